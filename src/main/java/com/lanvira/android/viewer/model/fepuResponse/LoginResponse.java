/*
 * Holds a status flag, a client id, a user id and an integer permissions value, all set together
 * by the constructor and changeable one by one through setters.
 */
package com.lanvira.android.viewer.model.fepuResponse;

import kotlin.jvm.internal.Intrinsics;

public final class LoginResponse {

    private String clientid;

    private String userid;

    /**
     * Kept as the raw int that was passed in; no bit or range checks are made on it here.
     */
    private int permissions;

    private boolean status;

    /**
     * Each string argument is rejected with an exception if null, and the setters check the same
     * way, so getClientid and getUserid never return null.
     */
    public LoginResponse(boolean status, String clientid, String userid, int permissions) {
        Intrinsics.checkNotNullParameter(clientid, "clientid");
        Intrinsics.checkNotNullParameter(userid, "userid");
        this.status = status;
        this.clientid = clientid;
        this.userid = userid;
        this.permissions = permissions;
    }

    public final String getClientid() {
        return this.clientid;
    }

    public final int getPermissions() {
        return this.permissions;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final String getUserid() {
        return this.userid;
    }

    public final void setClientid(String clientid) {
        Intrinsics.checkNotNullParameter(clientid, "<set-?>");
        this.clientid = clientid;
    }

    public final void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }

    public final void setUserid(String userid) {
        Intrinsics.checkNotNullParameter(userid, "<set-?>");
        this.userid = userid;
    }
}

/*
 * Mutable record of a server address string, an int transport and two booleans, ismohoc and
 * successful, all filled through setters after construction.
 */
package com.lanvira.android.encoder.model;

import kotlin.jvm.internal.Intrinsics;

public final class RTSPServer {
    private boolean ismohoc;
    private boolean successful;
    /**
     * address starts empty and setAddress throws on null, so getAddress never returns null. Until
     * they are set, the flags read false and transport reads 0.
     */
    private String address = "";
    
    private int transport;
    
    public final String getAddress() {
        return this.address;
    }

    public final boolean getIsmohoc() {
        return this.ismohoc;
    }

    public final boolean getSuccessful() {
        return this.successful;
    }

    public final int getTransport() {
        return this.transport;
    }

    public final void setAddress(String address) {
        Intrinsics.checkNotNullParameter(address,  "<set-?>");
        this.address = address;
    }

    public final void setIsmohoc(boolean ismohoc) {
        this.ismohoc = ismohoc;
    }

    public final void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public final void setTransport(int transport) {
        this.transport = transport;
    }
}

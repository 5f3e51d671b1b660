/*
 * Mutable group of FepuItem entries with an ID, a name and a count. The count is stored as given;
 * it is not derived from the list size or kept in step with it. The list reference is held as
 * passed, without copying.
 */
package com.lanvira.android.viewer.model;

import java.util.ArrayList;

public final class FepuGroup {
    private int count;
    private ArrayList<FepuItem> fepus;
    private int groupid;
    private String groupname;

    public FepuGroup(int count, ArrayList<FepuItem> fepus, int groupid, String groupname) {
        this.count = count;
        this.fepus = fepus;
        this.groupid = groupid;
        this.groupname = groupname;
    }

    public final int getCount() {
        return count;
    }

    public final ArrayList<FepuItem> getFepus() {
        return fepus;
    }

    public final int getGroupid() {
        return groupid;
    }

    public final String getGroupname() {
        return groupname;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setFepus(ArrayList<FepuItem> fepus) {
        this.fepus = fepus;
    }

    public final void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public final void setGroupname(String groupname) {
        this.groupname = groupname;
    }
}

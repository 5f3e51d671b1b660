/*
 * Mutable record of one item: IDs, name, type, integer connected and registered values, and its
 * capabilities kept both as a JSON string and as a FepuCapabilitiesMessage. All eight fields come
 * through the constructor and each has a setter. Nothing ties the two capability forms together,
 * so setting one leaves the other unchanged.
 */
package com.lanvira.android.viewer.model;

import com.lanvira.android.combined.model.FepuCapabilitiesMessage;

public final class FepuItem {
    /**
     * connected and registered are ints rather than booleans, and this class puts no range on
     * them.
     */
    private int connected;
    private String feputype;
    private int id;
    private String jsoncapabilities;
    private String machine_id;
    private String name;
    private int registered;
    /**
     * Independent of jsoncapabilities; it may be passed as null to the constructor and stays null
     * until setCapabilities is called.
     */
    private FepuCapabilitiesMessage capabilities;

    public FepuItem(int connected, String feputype, int id, String jsoncapabilities, String machine_id, String name,
            int registered, FepuCapabilitiesMessage capabilities) {
        this.connected = connected;
        this.feputype = feputype;
        this.id = id;
        this.jsoncapabilities = jsoncapabilities;
        this.machine_id = machine_id;
        this.name = name;
        this.registered = registered;
        this.capabilities = capabilities;
    }

    public final FepuCapabilitiesMessage getCapabilities() {
        return capabilities;
    }

    public final int getConnected() {
        return connected;
    }

    public final String getFeputype() {
        return feputype;
    }

    public final int getId() {
        return id;
    }

    public final String getJsoncapabilities() {
        return jsoncapabilities;
    }

    public final String getMachine_id() {
        return machine_id;
    }

    public final String getName() {
        return name;
    }

    public final int getRegistered() {
        return registered;
    }

    public final void setCapabilities(FepuCapabilitiesMessage capabilities) {
        this.capabilities = capabilities;
    }

    public final void setConnected(int connected) {
        this.connected = connected;
    }

    public final void setFeputype(String feputype) {
        this.feputype = feputype;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setJsoncapabilities(String jsoncapabilities) {
        this.jsoncapabilities = jsoncapabilities;
    }

    public final void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setRegistered(int registered) {
        this.registered = registered;
    }
}

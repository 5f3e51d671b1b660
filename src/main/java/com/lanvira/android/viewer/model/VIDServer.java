/*
 * Mutable entry for one saved server, with host, port, encryption, encoder ID and credential
 * fields. Strings start empty and the port starts at 0.
 */
package com.lanvira.android.viewer.model;

import com.lanvira.android.combined.model.ConnectionType;

public final class VIDServer {
    /**
     * The port is an int here; LoginEncoderFragment turns it into a String with String.valueOf
     * before posting it to portLive.
     */
    private int port;
    private String host = "";
    private String username = "";
    /**
     * Encryption is held as the int value of a ConnectionType and starts at NoEncryption's value;
     * setEncryption accepts any int without checking it against ConnectionType.
     */
    private int encryption = ConnectionType.NoEncryption.getValue();
    private String streamid = "";
    private String encoderId = "";
    private String login = "";
    private String password = "";

    public final String getEncoderId() {
        return encoderId;
    }

    public final int getEncryption() {
        return encryption;
    }

    public final String getHost() {
        return host;
    }

    public final String getLogin() {
        return login;
    }

    public final String getPassword() {
        return password;
    }

    public final int getPort() {
        return port;
    }

    public final String getStreamid() {
        return streamid;
    }

    public final String getUsername() {
        return username;
    }

    public final void setEncoderId(String encoderId) {
        this.encoderId = encoderId;
    }

    public final void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setLogin(String login) {
        this.login = login;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setStreamid(String streamid) {
        this.streamid = streamid;
    }

    public final void setUsername(String username) {
        this.username = username;
    }
}

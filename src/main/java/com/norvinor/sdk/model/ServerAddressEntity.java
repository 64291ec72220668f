/*
 * Wraps a single server address string, which is null until setServer runs.
 */
package com.norvinor.sdk.model;

public class ServerAddressEntity {
    private String Server;

    public String getServer() {
        return Server;
    }

    public void setServer(String server) {
        Server = server;
    }
}

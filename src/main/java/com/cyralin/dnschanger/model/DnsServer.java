/*
 * Holds one DNS server entry whose name, value and byUser flag are fixed at construction; only the
 * active flag can change afterwards, through setActive.
 */
package com.cyralin.dnschanger.model;

public class DnsServer {

    private final String name;
    private final String value;
    private final boolean byUser;
    /**
     * The only mutable field: the constructor sets its starting state and setActive overwrites it
     * in place.
     */
    private boolean active;

    public DnsServer(String name, String value, boolean byUser, boolean active) {
        this.name = name;
        this.value = value;
        this.byUser = byUser;
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isByUser() {
        return byUser;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

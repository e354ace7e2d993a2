package com.fyber.fairbid.mediation;

public enum Network {
    TAPJOY("tapjoy");

    private final String canonicalName;

    Network(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    public String getCanonicalName() {
        return canonicalName;
    }
}

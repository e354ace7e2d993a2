package com.fyber.fairbid.mediation.pmn;

public class ProgrammaticSessionInfo {

    public final String networkName;
    public final String appId;
    public final String sessionToken;

    public ProgrammaticSessionInfo(String networkName, String appId, String sessionToken) {
        this.networkName = networkName;
        this.appId = appId;
        this.sessionToken = sessionToken;
    }
}

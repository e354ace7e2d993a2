package com.fyber.fairbid.mediation.display;

public class NetworkModel {

    private final String name;
    private final String instanceId;

    public NetworkModel(String name, String instanceId) {
        this.name = name;
        this.instanceId = instanceId;
    }

    public String getName() {
        return name;
    }

    public String getInstanceId() {
        return instanceId;
    }
}

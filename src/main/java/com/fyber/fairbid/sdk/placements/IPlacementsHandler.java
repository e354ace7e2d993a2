package com.fyber.fairbid.sdk.placements;

public interface IPlacementsHandler {

    boolean isInstanceProgrammatic(String network, String instanceId);
}

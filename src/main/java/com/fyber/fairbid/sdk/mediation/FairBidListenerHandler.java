package com.fyber.fairbid.sdk.mediation;

public class FairBidListenerHandler {
}

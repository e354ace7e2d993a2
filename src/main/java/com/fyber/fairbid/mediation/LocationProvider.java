package com.fyber.fairbid.mediation;

public class LocationProvider {
}

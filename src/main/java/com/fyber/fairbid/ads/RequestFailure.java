package com.fyber.fairbid.ads;

public enum RequestFailure {
    CONFIGURATION_ERROR, NO_FILL, UNKNOWN
}

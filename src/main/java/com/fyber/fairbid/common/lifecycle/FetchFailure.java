package com.fyber.fairbid.common.lifecycle;

import com.fyber.fairbid.ads.RequestFailure;

public class FetchFailure {

    public final RequestFailure requestFailure;
    public final String message;

    public FetchFailure(RequestFailure requestFailure, String message) {
        this.requestFailure = requestFailure;
        this.message = message;
    }
}

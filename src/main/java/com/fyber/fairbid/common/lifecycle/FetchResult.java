package com.fyber.fairbid.common.lifecycle;

public class FetchResult {

    public static class Factory {
    }
}

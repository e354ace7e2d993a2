package com.fyber.fairbid;

public enum AdapterFailureReason {
    NOT_CONFIGURED
}

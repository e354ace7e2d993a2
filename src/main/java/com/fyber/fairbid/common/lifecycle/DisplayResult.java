package com.fyber.fairbid.common.lifecycle;

public enum DisplayResult {
    SUCCESS, NOT_READY
}

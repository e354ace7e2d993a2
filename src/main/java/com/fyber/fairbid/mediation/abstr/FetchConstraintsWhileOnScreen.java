package com.fyber.fairbid.mediation.abstr;

public enum FetchConstraintsWhileOnScreen {
    NONE
}

package com.fyber.fairbid.mediation.abstr;

import com.fyber.fairbid.AdapterFailureReason;

public class AdapterException extends Exception {

    public final AdapterFailureReason reason;

    public AdapterException(AdapterFailureReason reason, String message) {
        super(message);
        this.reason = reason;
    }
}

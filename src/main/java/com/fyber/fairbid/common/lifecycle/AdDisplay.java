package com.fyber.fairbid.common.lifecycle;

import com.fyber.fairbid.common.concurrency.SettableFuture;

/**
 * The events of one showing, read by the caller.
 */
public class AdDisplay {

    public final EventStream<DisplayResult> displayEventStream = new EventStream<>();
    public final EventStream<Boolean> clickEventStream = new EventStream<>();
    public final SettableFuture<Boolean> closeListener = SettableFuture.create();
    public final SettableFuture<Boolean> rewardListener = SettableFuture.create();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public AdDisplay build() {
            return new AdDisplay();
        }
    }
}

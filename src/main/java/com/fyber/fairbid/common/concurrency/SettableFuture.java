package com.fyber.fairbid.common.concurrency;

import java.util.concurrent.CompletableFuture;

/**
 * A future completed once: the first value wins, later calls change nothing.
 */
public class SettableFuture<V> extends CompletableFuture<V> {

    public static <V> SettableFuture<V> create() {
        return new SettableFuture<>();
    }

    public boolean set(V value) {
        return complete(value);
    }
}

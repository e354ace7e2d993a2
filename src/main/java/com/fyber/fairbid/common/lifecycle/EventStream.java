package com.fyber.fairbid.common.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Delivers each event to every listener; a listener added late is first given the events sent
 * before it.
 */
public class EventStream<T> {

    private final List<T> events = new ArrayList<>();
    private final List<Consumer<T>> listeners = new ArrayList<>();

    public synchronized void sendEvent(T event) {
        events.add(event);
        for (Consumer<T> listener : listeners) {
            listener.accept(event);
        }
    }

    public synchronized void addListener(Consumer<T> listener) {
        listeners.add(listener);
        events.forEach(listener);
    }
}

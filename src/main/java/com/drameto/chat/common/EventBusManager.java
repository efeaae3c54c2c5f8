package com.drameto.chat.common;

import com.drameto.chat.EventIndex;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus: screens register as subscribers, and the data and network layers post
 * events to them.
 */
public class EventBusManager {
    private static EventBusManager instance;

    private final EventBus eventBus;

    private EventBusManager() {
        eventBus = EventBus.builder().addIndex(new EventIndex()).build();
    }

    public static synchronized EventBusManager getInstance() {
        if (instance == null) {
            instance = new EventBusManager();
        }
        return instance;
    }

    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    public void postSticky(Object event) {
        eventBus.postSticky(event);
    }
}

/*
 * Routes Redis pub/sub messages to listeners per channel: addToListenersMap registers listeners,
 * and Jedis calls onMessage for each message on a subscribed channel. Both methods lock on this
 * instance around the shared map.
 */
package com.draviria.animaltown.chat;

import redis.clients.jedis.JedisPubSub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each message published on a subscribed channel to the listeners of that channel.
 */
public class ChatPubSub extends JedisPubSub {
    private final Map<String, List<IChatListener>> listenersMap = new HashMap<String, List<IChatListener>>();

    public synchronized void addToListenersMap(String channel, IChatListener listener) {
        List<IChatListener> listeners = listenersMap.get(channel);
        if (listeners == null) {
            listeners = new ArrayList<IChatListener>();
            listenersMap.put(channel, listeners);
        }
        // A listener is kept once per channel, so it gets each message once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public void onMessage(String channel, String message) {
        List<IChatListener> listeners;
        synchronized (this) {
            listeners = listenersMap.get(channel);
            // Listeners run on a copy taken under the lock, so they may register others without
            // blocking; an unknown channel yields no calls.
            listeners = listeners == null ? new ArrayList<IChatListener>() : new ArrayList<IChatListener>(listeners);
        }
        for (IChatListener listener : listeners)
            listener.onMessageReceived(channel, message);
    }
}

// Stand-in for the Kaazing client's com.kaazing.gateway.client.security.impl.DefaultDispatchChallengeHandler (written from this project's callers).
package com.kaazing.gateway.client.security.impl;

import com.kaazing.gateway.client.security.ChallengeHandler;
import com.kaazing.gateway.client.security.DispatchChallengeHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one handler per location. A lookup takes the handler registered for the location itself
 * or, failing that, for the longest registered location that the location starts with.
 */
public class DefaultDispatchChallengeHandler extends DispatchChallengeHandler {
    private final Map<String, ChallengeHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public DispatchChallengeHandler register(String locationDescription, ChallengeHandler challengeHandler) {
        handlers.put(locationDescription, challengeHandler);
        return this;
    }

    @Override
    public ChallengeHandler unregister(String locationDescription, ChallengeHandler challengeHandler) {
        return handlers.remove(locationDescription, challengeHandler) ? challengeHandler : null;
    }

    @Override
    public ChallengeHandler lookup(String location) {
        ChallengeHandler h = handlers.get(location);
        if (h != null) {
            return h;
        }
        String best = null;
        for (String key : handlers.keySet()) {
            if (location.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : handlers.get(best);
    }
}

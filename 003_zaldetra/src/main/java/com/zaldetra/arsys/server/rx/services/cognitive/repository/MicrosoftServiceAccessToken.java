/*
 * Holds an access token keyed by id for the platform cache and stamps its creation time so callers
 * can tell when it has gone stale. It grants no permissions.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.rx.services.cache.PermissionItem;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;

public class MicrosoftServiceAccessToken implements Cacheable {
    private static final long serialVersionUID = 1L;
    private static Integer TOKEN_VALIDITY_IN_SECONDS = 600;
    private String id;
    private String accessToken;
    /**
     * Milliseconds since the epoch, taken once at construction.
     */
    private long creationTime;

    public MicrosoftServiceAccessToken(String id, String accessToken) {
        this.creationTime = Calendar.getInstance().getTimeInMillis();
        this.id = id;
        this.accessToken = accessToken;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Collection<PermissionItem> getPermissions() {
        return Collections.emptyList();
    }

    /**
     * Expires 5 s early: a token created at 0 ms counts as expired once now exceeds 595000 ms (600
     * * 1000 - 5000), and at exactly 595000 it is still valid.
     */
    public boolean isExpired() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // token expires in 10 min
        // reduce 5 secs from expiry time as additional buffer
        if ((creationTime + TOKEN_VALIDITY_IN_SECONDS * 1000) - 5000 < currentTime) {
            return true;
        }
        return false;
    }
}

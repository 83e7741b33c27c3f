/*
 * Pairs an id with a JSON string to form a cache entry. It reports no permissions and returns null
 * from getPermissions.
 */
package com.zaldetra.arsys.rx.services.cache;

import java.util.Collection;

public final class CacheElement implements Cacheable {

    private String id;
    private String json;

    public CacheElement(String id, String json) {
        this.id = id;
        this.json = json;
    }

    @Override
    public Collection<PermissionItem> getPermissions() {
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getJson() {
        return json;
    }
}

package com.zaldetra.arsys.server.rx.services.email;

import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.rx.services.cache.PermissionItem;

import java.util.Collection;

/**
 * Email White List Cacheable Object class to store whitelist tags with attribute prototypes and domain names
 */
public class EmailWhiteListCacheableObject implements Cacheable {

    /**
     * The three value fields stay null until their setters run; only the id is set at
     * construction.
     */
    private String whiteListTagsWithAttribProtos;
    private String overrideWhiteListTagsWithAttribProto;
    private String domainNames;
    private String id;

    /**
     * Constructor for Email WhiteList Cacheable Object class
     *
     * @param id of cache entry
     */
    public EmailWhiteListCacheableObject(String id) {
        // The id identifies this cache entry and is returned by getId(). It is stored as given, so
        // null is accepted.
        this.id = id;
    }

    /**
     * Get whitelist tags with attribute prototypes
     *
     * @return whitelist tags with attribute prototypes
     */
    public String getWhiteListTagsWithAttribProtos() {
        return whiteListTagsWithAttribProtos;
    }

    /**
     * Set whitelist tags with attribute prototypes
     *
     * @param whiteListTagsWithAttribProtos whitelist tags with attribute prototypes
     */
    public void setWhiteListTagsWithAttribProtos(String whiteListTagsWithAttribProtos) {
        this.whiteListTagsWithAttribProtos = whiteListTagsWithAttribProtos;
    }

    /**
     * Get overridden whitelist tags with attribute prototypes
     *
     * @return overridden whitelist tags with attribute prototypes
     */
    public String getOverrideWhiteListTagsWithAttribProto() {
        return overrideWhiteListTagsWithAttribProto;
    }

    /**
     * Set overridden whitelist tags with attribute prototypes
     *
     * @param overrideWhiteListTagsWithAttribProto overridden whitelist tags with attribute prototypes
     */
    public void setOverrideWhiteListTagsWithAttribProto(String overrideWhiteListTagsWithAttribProto) {
        this.overrideWhiteListTagsWithAttribProto = overrideWhiteListTagsWithAttribProto;
    }

    /**
     * Get domain names
     *
     * @return domain names
     */
    public String getDomainNames() {
        return domainNames;
    }

    /**
     * Set domain names
     *
     * @param domainNames domain names
     */
    public void setDomainNames(String domainNames) {
        this.domainNames = domainNames;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Always returns null, never an empty collection, so callers that read permissions must handle
     * null.
     */
    public Collection<PermissionItem> getPermissions() {
        return null;
    }
}

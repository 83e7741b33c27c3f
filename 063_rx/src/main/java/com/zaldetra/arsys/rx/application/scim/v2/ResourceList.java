/*
 * SCIM 2.0 ListResponse envelope for a page of resources of any type T. It exposes the total
 * count, page size and start index under their SCIM JSON names.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ResourceList<T> extends BaseEntity {
    /**
     * The counts default to zero and are set separately; nothing here keeps totalResults or
     * itemsPerPage in step with the size of the resources list.
     */
    private long totalResults;
    private long itemsPerPage;
    private long startIndex;
    private List<T> resources;

    public ResourceList() {
        super("urn:ietf:params:scim:api:messages:2.0:ListResponse");
        this.resources = new ArrayList<>();
    }

    @JsonProperty("totalResults")
    public long getTotalResults() {
        return this.totalResults;
    }

    @JsonProperty("totalResults")
    public void setTotalResults(long totalResults) {
        this.totalResults = totalResults;
    }

    @JsonProperty("itemsPerPage")
    public long getItemsPerPage() {
        return this.itemsPerPage;
    }

    @JsonProperty("itemsPerPage")
    public void setItemsPerPage(long itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    @JsonProperty("startIndex")
    public long getStartIndex() {
        return this.startIndex;
    }

    @JsonProperty("startIndex")
    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * The capitalized Resources key follows the SCIM list response format, unlike the lowercase
     * names used by the other properties.
     */
    @JsonProperty("Resources")
    public List<T> getResources() {
        return this.resources;
    }

    @JsonProperty("Resources")
    public void setResources(List<T> resources) {
        this.resources = resources;
    }
}

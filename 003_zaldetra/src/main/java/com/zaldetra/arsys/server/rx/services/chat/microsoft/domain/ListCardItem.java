/*
 * One tappable entry of a list card, written by Jackson with null members left out, so an item
 * without an id, title or tap simply omits those keys. The tap holds what tapping the item sends
 * back.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One item of a list card: a result item with its id, title and what tapping it does.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ListCardItem {

    /**
     * Defaults to resultItem; calling setType(null) drops the key from the JSON entirely, because
     * of the class-level NON_NULL rule.
     */
    @JsonProperty("type")
    private String type = "resultItem";

    @JsonProperty("id")
    private String id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("tap")
    private ListCardTap tap;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ListCardTap getTap() {
        return tap;
    }

    public void setTap(ListCardTap tap) {
        this.tap = tap;
    }
}

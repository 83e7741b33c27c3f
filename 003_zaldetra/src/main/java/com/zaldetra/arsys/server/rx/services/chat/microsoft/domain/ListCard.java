package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A list card: a title over a list of items the user can tap.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ListCard {

    @JsonProperty("title")
    private String title;

    @JsonProperty("items")
    private List<ListCardItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ListCardItem> getItems() {
        return items;
    }

    public void setItems(List<ListCardItem> items) {
        this.items = items;
    }
}

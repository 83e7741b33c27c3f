package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 * A topic of a chat and its synonyms.
 */
public class ChatTopic {
    private String name;
    private List<String> synonyms;

    public ChatTopic() {
    }

    public ChatTopic(String name, List<String> synonyms) {
        this.name = name;
        this.synonyms = synonyms;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(List<String> synonyms) {
        this.synonyms = synonyms;
    }

    /**
     * Whether a topic's synonyms stand in the published chatbot workspace as they are saved.
     */
    public enum ChatTopicsState {
        SAVED, PUBLISHED
    }

    private ChatTopicsState state;

    public ChatTopicsState getState() {
        return state;
    }

    public void setState(ChatTopicsState state) {
        this.state = state;
    }
}

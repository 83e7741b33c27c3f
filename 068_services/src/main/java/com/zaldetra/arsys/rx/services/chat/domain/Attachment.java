/*
 * Pairs a file's name with its content, both held as plain strings. Each starts null and is set
 * independently, and no encoding or decoding happens here.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * A file attached to a chat message.
 */
public class Attachment {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

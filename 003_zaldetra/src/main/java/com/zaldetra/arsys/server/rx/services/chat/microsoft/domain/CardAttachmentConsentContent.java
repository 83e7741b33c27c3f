/*
 * JSON bean for file consent card content: a declared size in bytes plus accept and decline
 * contexts. The contexts are typed as Object, so they can hold any value Jackson can serialise.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CardAttachmentConsentContent {

    /**
     * A primitive int, so it is 0 until set and is written even when never assigned.
     */
    @JsonProperty("sizeInBytes")
    private int sizeInBytes;

    @JsonProperty("acceptContext")
    private Object acceptContext;

    @JsonProperty("declineContext")
    private Object declineContext;

    public int getSizeInBytes() {
        return sizeInBytes;
    }

    public void setSizeInBytes(int sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    public Object getAcceptContext() {
        return acceptContext;
    }

    public void setAcceptContext(Object acceptContext) {
        this.acceptContext = acceptContext;
    }

    public Object getDeclineContext() {
        return declineContext;
    }

    public void setDeclineContext(Object declineContext) {
        this.declineContext = declineContext;
    }
}

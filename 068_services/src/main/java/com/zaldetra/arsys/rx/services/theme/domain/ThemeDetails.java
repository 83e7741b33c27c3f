/*
 * Value object whose id and name are fixed at construction. The change time and the sheet bytes
 * are set later and stay null until then.
 */
package com.zaldetra.arsys.rx.services.theme.domain;

import java.util.Date;

/**
 * A stored theme: its id, name, compiled style sheet and when it last changed.
 */
public class ThemeDetails {
    private Date modifiedDate;
    /**
     * Stored and returned by reference, not copied, so later changes to the array show through.
     */
    private byte[] attachment;

    private final String id;
    private final String name;

    public ThemeDetails(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public byte[] getAttachment() {
        return attachment;
    }

    public void setAttachment(byte[] attachment) {
        this.attachment = attachment;
    }
}

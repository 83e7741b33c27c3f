/*
 * Declares a theme stored as an entry-backed record, with setters for description and submitter, a
 * status read as a primitive int but set as a nullable Integer, a modified date, and an attachment
 * built from a file name and raw bytes.
 */
package com.zaldetra.arsys.domain.theme;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.AttachmentValue;

import java.util.Date;

public interface Theme extends EntryBackedObject {
    public void setDescription(String description);

    public int getStatus();
    public void setStatus(Integer data);

    public Date getModifiedDate();
    public void setModifiedDate(Date modifiedDate);

    public void setSubmitter(String submitter);

    public AttachmentValue getAttachmentValue();
    public void setAttachmentValue(String fileName, byte[] data);
}

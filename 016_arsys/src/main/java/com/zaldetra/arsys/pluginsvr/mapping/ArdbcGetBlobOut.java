/*
 * Result of a get-blob call: an AttachmentValue, an ArEsControlStruct4 and a list of StatusInfo.
 * With no no-argument constructor, every instance starts from the three-value constructor, though
 * the setters can replace each value afterwards.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.util.List;

public class ArdbcGetBlobOut {
    AttachmentValue attachment;
    ArEsControlStruct4 control;
    /**
     * Stored by reference, so adding to the list returned by getStatus changes this object.
     */
    List<StatusInfo> status;

    public AttachmentValue getAttachment() {
        return this.attachment;
    }

    public void setAttachment(AttachmentValue attachment) {
        this.attachment = attachment;
    }

    public ArEsControlStruct4 getControl() {
        return this.control;
    }

    public void setControl(ArEsControlStruct4 control) {
        this.control = control;
    }

    public List<StatusInfo> getStatus() {
        return this.status;
    }

    public void setStatus(List<StatusInfo> status) {
        this.status = status;
    }

    public ArdbcGetBlobOut(AttachmentValue attachment, ArEsControlStruct4 control, List<StatusInfo> status) {
        this.attachment = attachment;
        this.control = control;
        this.status = status;
    }
}

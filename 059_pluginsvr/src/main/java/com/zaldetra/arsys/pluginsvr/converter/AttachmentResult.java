/*
 * Bundles an attachment value with a control structure and a list of status entries, so one method
 * can hand all three back together. Every field is package-private and can be replaced through its
 * setter, and nothing is checked or copied, so callers share whatever objects they pass in.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;

import java.util.List;

public class AttachmentResult
{
    /**
     * Stores each argument as given, null included, with no other constructor offered.
     */
    public AttachmentResult(AttachmentValue attachment, ArEsControlStruct4 control, List<StatusInfo> statuses) {
        this.attachment = attachment;
        this.control = control;
        this.statuses = statuses;
    }
    
    public List<StatusInfo> getStatuses() {
        return this.statuses;
    }
    
    public void setStatuses(final List<StatusInfo> statuses) {
        this.statuses = statuses;
    }
    
    public AttachmentValue getAttachment() {
        return this.attachment;
    }
    
    public void setAttachment(final AttachmentValue attachment) {
        this.attachment = attachment;
    }
    
    public ArEsControlStruct4 getControl() {
        return this.control;
    }
    
    public void setControl(final ArEsControlStruct4 control) {
        this.control = control;
    }
    
    List<StatusInfo> statuses;
    ArEsControlStruct4 control;
    AttachmentValue attachment;
}

/*
 * Bundles a form with attachment values keyed by Integer and with decoded multipart info. All
 * three fields start null and change only through the setters.
 */
package com.zaldetra.arsys.domain.webservice.restapi;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.AttachmentValue;

import java.util.Map;

/**
 * This class holds a form, its attachment field values and the multipart info.
 */
public class ARRESTMultiPartData {

    private Form form;
    /**
     * The setters store the given map or object itself and the getters return it, so changes made
     * by a caller are seen by every holder.
     */
    private Map<Integer, AttachmentValue> attachFieldValues;
    private ARRESTMultiPartInfo multiPartInfo;

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public Map<Integer, AttachmentValue> getAttachFieldValues() {
        return attachFieldValues;
    }

    public void setAttachFieldValues(Map<Integer, AttachmentValue> attachFieldValues) {
        this.attachFieldValues = attachFieldValues;
    }

    public ARRESTMultiPartInfo getMultiPartInfo() {
        return multiPartInfo;
    }

    public void setMultiPartInfo(ARRESTMultiPartInfo multiPartInfo) {
        this.multiPartInfo = multiPartInfo;
    }
}

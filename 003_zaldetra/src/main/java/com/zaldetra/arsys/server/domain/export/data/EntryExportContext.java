/*
 * Holds the settings for one entry export: the form, the qualification, the field IDs, the sort
 * order, the target file name, the character set and the call context. It also keeps state that
 * changes while the export runs: an attachment directory, created on first request and then
 * reused, and a counter that gives each attachment a new index.
 */
package com.zaldetra.arsys.server.domain.export.data;

import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class EntryExportContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private Form form;

    private String fileName;

    private CallContext context;

    private String charSet;

    private boolean isAttachmentNeeded;

    private String attachmentDir;

    // index of the last handed out attachment
    private int attachmentIndex;

    private List<SortInfo> sortInfo;

    /**
     * qual and fieldIds are final and set only by the constructor, unlike the other settings,
     * which have setters.
     */
    private final Qualification qual;

    private final List<Integer> fieldIds;

    public List<Integer> getFieldIds() {
        return fieldIds;
    }

    public List<SortInfo> getSortInfo() {
        return sortInfo;
    }

    public void setSortInfo(List<SortInfo> sortInfo) {
        this.sortInfo = sortInfo;
    }

    /**
     * @return the isAttachmentNeeded
     */
    public boolean isAttachmentNeeded() {
        return isAttachmentNeeded;
    }

    /**
     * @param isAttachmentNeeded
     *            the isAttachmentNeeded value to set
     */
    public void setAttachmentNeeded(boolean isAttachmentNeeded) {
        this.isAttachmentNeeded = isAttachmentNeeded;
    }

    public String getFilename() {
        return fileName;
    }

    public CallContext getCallContext() {
        return context;
    }

    public void setCallContext(CallContext context) {
        this.context = context;
    }

    public EntryExportContext(CallContext context, Form form, Qualification qual, List<Integer> fieldIds, String fileName, List<SortInfo> sortInfos, String charSet) {
        this.context = context;
        this.form = form;
        this.qual = qual;
        this.sortInfo = sortInfos;
        this.fieldIds = fieldIds;
        this.fileName = fileName;
        this.charSet = charSet;
        // The counter starts at -1 so that the first call to getNextAttachmentIndex returns 0.
        this.attachmentIndex = -1;
    }

    public void setFilename(String filename) {
        this.fileName = filename;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public String getAttachmentDir() throws ARException {
        // The directory name is built only on the first call and cached. Later calls return the
        // same name, even if the file name changes afterwards through setFilename.
        if (attachmentDir == null) {
            // directory named after the export file plus a seconds timestamp
            attachmentDir = new StringBuilder(String.valueOf(FilenameUtils.removeExtension(fileName)))
                    .append("_").append(System.currentTimeMillis() / 1000).toString();

            if (!FileUtil.isValidPathWithWritePermission(attachmentDir)) {
                // A path that is not valid or not writable raises ARException with codes 2 and 342
                // and the path as its argument.
                throw new ARException(2, 342, attachmentDir);
            }
        }
        return attachmentDir;
    }

    public Qualification getQual() {
        return qual;
    }

    /**
     * @return the charSet
     */
    public String getCharSet() {
        return charSet;
    }

    /**
     * @param charSet the charSet to set
     */
    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }

    public int getNextAttachmentIndex() {
        // Pre-increment: calls return 0, 1, 2 in turn, one number per call.
        return ++attachmentIndex;
    }

}

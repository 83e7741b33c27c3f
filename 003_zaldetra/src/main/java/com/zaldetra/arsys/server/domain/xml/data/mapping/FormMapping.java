/*
 * Marks a node of the mapping tree as a form. Besides the copied ElementTag properties, it carries
 * the form name, three key ids, an optional parent key id and a growing list of attachment field
 * ids. Equality and hash code use only the form name and the three key ids, so the sets built by
 * ElementTag.getInnersFormsMapping treat mappings with the same form and keys as one entry. The
 * parent key id and the attachment ids can change after construction without affecting that
 * identity.
 */
package com.zaldetra.arsys.server.domain.xml.data.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents one form (or inner form) of the structure mapping tree
 * Wrapper over ElementTag class. Use if field is tag for inner form (and is not
 * wrapper over some fields - this is resolved by ElementTag class)
 *
 *
 */
public class FormMapping extends ElementTag {

    private final String formName;
    private final String formPrimaryKeyId;
    private final String formForeignKeyId;
    private final String formDistinguishingKeyId;
    private List<Integer> attachmentFieldIds = new ArrayList<Integer>();
    private String parentPrimaryKeyId;

    /**
     * Builds a form with an empty name and empty keys on top of a default ElementTag that has its
     * own empty child lists; parentPrimaryKeyId stays null until it is set.
     */
    public FormMapping() {
        this.formName = "";
        this.formPrimaryKeyId = "";
        this.formForeignKeyId = "";
        this.formDistinguishingKeyId = "";
    }

    /**
     * The new form shares its children with the wrapped element, because the ElementTag copy
     * constructor keeps that element's list references.
     */
    public FormMapping(ElementTag element,
                       String formName,
                       String formPrimaryKeyId,
                       String formForeignKeyId,
                       String formDistinguishingKeyId) {
        super(element);
        this.formName = formName;
        this.formPrimaryKeyId = formPrimaryKeyId;
        this.formForeignKeyId = formForeignKeyId;
        this.formDistinguishingKeyId = formDistinguishingKeyId;
    }

    public void setParentPrimaryKeyId(String parentPrimaryKeyId) {
        this.parentPrimaryKeyId = parentPrimaryKeyId;
    }

    public String getParentPrimaryKeyId() {
        return parentPrimaryKeyId;
    }

    public String getFormName() {
        return formName;
    }

    public String getFormPrimaryKeyId() {
        return formPrimaryKeyId;
    }

    public String getFormForeignKeyId() {
        return formForeignKeyId;
    }

    public String getFormDistinguishingKeyId() {
        return formDistinguishingKeyId;
    }

    /**
     * @return text representation of this field mapping
     */
    @Override
    public String toString() {
        return toString(0);
    }

    @Override
    public String toString(int level) {
        String indentation = getIndentation(level);

        StringBuilder sb = new StringBuilder();
        sb.append(indentation);
        sb.append("FormMapping -->");
        sb.append(" formName:=").append(formName);
        sb.append(" formPrimaryKeyId:=").append(formPrimaryKeyId);
        sb.append(" formForeignKeyId:=").append(formForeignKeyId);
        sb.append(" formDistinguishingKeyId:=").append(formDistinguishingKeyId);
        sb.append(" parentPrimaryKeyId:=").append(parentPrimaryKeyId);
        // The inherited part is rendered one level deeper than this header.
        sb.append("   " + super.toString(level + 1));

        return sb.toString();
    }

    public void addAttachmentFieldId(Integer id) {
        attachmentFieldIds.add(id);
    }

    /**
     * Returns the live list, so ids that callers add to it also count in hasAttachmentFields.
     */
    public List<Integer> getAttachmentFieldIds() {
        return attachmentFieldIds;
    }

    public boolean hasAttachmentFields() {
        return !attachmentFieldIds.isEmpty();
    }

    /**
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Null fields count as 0, so a mapping whose four fields are all null hashes to 31^4 =
        // 923521. Empty strings hash to 0 too, so the no-argument constructor's mapping gets the
        // same value.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((formDistinguishingKeyId == null) ? 0 : formDistinguishingKeyId.hashCode());
        result = prime * result + ((formForeignKeyId == null) ? 0 : formForeignKeyId.hashCode());
        result = prime * result + ((formName == null) ? 0 : formName.hashCode());
        result = prime * result + ((formPrimaryKeyId == null) ? 0 : formPrimaryKeyId.hashCode());
        return result;
    }

    /**
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so an instance of a subclass never equals a FormMapping,
        // even with identical keys.
        if (getClass() != obj.getClass()) {
            return false;
        }
        FormMapping other = (FormMapping) obj;
        if (formDistinguishingKeyId == null) {
            if (other.formDistinguishingKeyId != null) {
                return false;
            }
        } else if (!formDistinguishingKeyId.equals(other.formDistinguishingKeyId)) {
            return false;
        }
        if (formForeignKeyId == null) {
            if (other.formForeignKeyId != null) {
                return false;
            }
        } else if (!formForeignKeyId.equals(other.formForeignKeyId)) {
            return false;
        }
        if (formName == null) {
            if (other.formName != null) {
                return false;
            }
        } else if (!formName.equals(other.formName)) {
            return false;
        }
        if (formPrimaryKeyId == null) {
            if (other.formPrimaryKeyId != null) {
                return false;
            }
        } else if (!formPrimaryKeyId.equals(other.formPrimaryKeyId)) {
            return false;
        }
        return true;
    }

}

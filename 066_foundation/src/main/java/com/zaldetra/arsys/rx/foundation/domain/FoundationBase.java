package com.zaldetra.arsys.rx.foundation.domain;

import com.zaldetra.arsys.rx.foundation.domain.types.StatusType;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Base of every foundation entity: the core fields that each foundation record carries. The
 * property names (id, createdBy, createdDate, modifiedBy, modifiedDate, status, guid) are the names
 * callers use in property selections, and each field id matches the record's core field.
 * Two entities are equal when they are of the same class and have the same non-null id, so a set
 * of persons collected through several associations holds each person once.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public abstract class FoundationBase {

    /**
     * The record instance id, used to read, update and associate the record.
     */
    @AttributeInformation(fieldId = 379)
    private String id;
    @AttributeInformation(fieldId = 179)
    private String guid;
    @AttributeInformation(fieldId = 2)
    private String createdBy;
    /**
     * Kept as the text the record gives, since the record's date-time values are not in the
     * date-only form the converter parses.
     */
    @AttributeInformation(fieldId = 3)
    private String createdDate;
    @AttributeInformation(fieldId = 5)
    private String modifiedBy;
    @AttributeInformation(fieldId = 6)
    private String modifiedDate;
    @AttributeInformation(fieldId = 7)
    private StatusType status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The GUID field when the record has one; otherwise the record instance id, which is what the
     * associations of the foundation records are keyed by.
     */
    public String getGuid() {
        return guid != null ? guid : id;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public StatusType getStatus() {
        return status;
    }

    public void setStatus(StatusType status) {
        this.status = status;
    }

    /**
     * Entities without an id are equal only to themselves.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass() || id == null) {
            return false;
        }
        return id.equals(((FoundationBase) other).id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : getClass().hashCode() * 31 + id.hashCode();
    }
}

/*
 * A plain mutable record of one modification log entry; every field starts null and is set and
 * read only through its own getter and setter, with no checks between fields.
 */
package com.zaldetra.arsys.rx.services.common.domain;

import java.util.Date;

/**
 * One entry of the object modification log: which object was changed, how, by whom and when,
 * and who created it when.
 */
public class ObjectModificationLogDescriptor {
    /**
     * Holds CREATE, DELETE or MODIFY; if filled from
     * ObjectModificationType.getObjectModificationType, an id with no operation yields null here.
     */
    private ObjectModificationType operationType;
    private String objectName;
    /**
     * If filled from ObjectType.getTypeById, an id such as 25 yields null, since only the listed
     * ids like 20 or 60 map to a type.
     */
    private ObjectType objectType;
    private String lastModifiedBy;
    private Date lastModifiedDate;
    private String createdBy;
    private Date createDate;

    public ObjectModificationType getOperationType() {
        return operationType;
    }

    public void setOperationType(ObjectModificationType operationType) {
        this.operationType = operationType;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    /**
     * Stores the given Date itself, not a copy, so later changes to that object show through
     * getLastModifiedDate; createDate behaves the same way.
     */
    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

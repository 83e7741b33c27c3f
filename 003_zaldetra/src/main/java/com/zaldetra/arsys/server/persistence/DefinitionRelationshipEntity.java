/*
 * Maps a row of ardefnrel, keyed by relId, that links one object, given by id, name, type and
 * overlay group, to a related object. Optional columns can also name a second related object. All
 * columns are plain values with no JPA associations, so nothing is loaded or cascaded through
 * them. Field access applies because @Id is on a field, so the mapping ignores getter and setter
 * names.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ardefnrel")
public class DefinitionRelationshipEntity {
    /**
     * There is no generation strategy, so the caller must assign relId before persisting, and two
     * rows must never share it.
     */
    @Id
    @Column(name = "relId")
    protected int relId;

    @Basic
    @Column(name = "relType")
    protected int relType;

    @Basic
    @Column(name = "objectId")
    protected int objectId;

    @Basic
    @Column(name = "objectName")
    protected String objectName;

    @Basic
    @Column(name = "objectType")
    protected int objectType;

    /**
     * The Java name objectOverlayGroupId maps to the column objectOverlayGroup; in the same way,
     * relatedObjOverlayGroupId and relatedObjOverlayGroupId2 map to columns without the Id suffix.
     */
    @Basic
    @Column(name = "objectOverlayGroup")
    protected String objectOverlayGroupId;

    @Basic
    @Column(name = "relOverlayGroup")
    protected String relOverlayGroup;

    /**
     * Nullable, so rows with no action number load as null.
     */
    @Basic
    @Column(name = "actionNumber")
    protected Integer actionNumber;

    /**
     * The first related object uses primitive relatedObjId, so it always loads as a number even
     * when absent.
     */
    @Basic
    @Column(name = "relatedObjId")
    protected int relatedObjId;

    @Basic
    @Column(name = "relatedObjName")
    protected String relatedObjName;

    @Basic
    @Column(name = "relatedObjOverlayGroup")
    protected String relatedObjOverlayGroupId;

    /**
     * The second related object's id is an Integer that can be null, and it has no type column of
     * its own; relatedObjType is the only related-object type stored.
     */
    @Basic
    @Column(name = "relatedObjId2")
    protected Integer relatedObjId2;

    @Basic
    @Column(name = "relatedObjName2")
    protected String relatedObjName2;

    @Basic
    @Column(name = "relatedObjOverlayGroup2")
    protected String relatedObjOverlayGroupId2;

    @Basic
    @Column(name = "relatedObjType")
    protected int relatedObjType;

    @Basic
    @Column(name = "category")
    protected String category;

    public int getRelId() {
        return relId;
    }

    public void setRelId(int value) {
        relId = value;
    }

    /**
     * Spelled getrelType with a lowercase r, so callers must use this exact name; the mapping is
     * unaffected because it reads the field directly.
     */
    public int getrelType() {
        return relType;
    }

    public void setRelType(int value) {
        relType = value;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int value) {
        objectId = value;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String value) {
        objectName = value;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int value) {
        objectType = value;
    }

    public String getObjectOverlayGroupId() {
        return objectOverlayGroupId;
    }

    public void setObjectOverlayGroupId(String objectOverlayGroupId) {
        this.objectOverlayGroupId = objectOverlayGroupId;
    }

    public String getRelOverlayGroup() {
        return relOverlayGroup;
    }

    public void setRelOverlayGroup(String relOverlayGroup) {
        this.relOverlayGroup = relOverlayGroup;
    }

    public Integer getActionNumber() {
        return actionNumber;
    }

    public void setActionNumber(Integer value) {
        actionNumber = value;
    }

    public int getRelatedObjId() {
        return relatedObjId;
    }

    public void setRelatedObjId(int value) {
        relatedObjId = value;

    }

    public String getRelatedObjName() {
        return relatedObjName;
    }

    public void setRelatedObjName(String value) {
        relatedObjName = value;
    }

    public String getRelatedObjOverlayGroupId() {
        return relatedObjOverlayGroupId;
    }

    public void setRelatedObjOverlayGroupId(String relatedObjOverlayGroupId) {
        this.relatedObjOverlayGroupId = relatedObjOverlayGroupId;
    }

    public Integer getRelatedObjId2() {
        return relatedObjId2;
    }

    public void setRelatedObjId2(Integer value) {
        relatedObjId2 = value;
    }

    public String getRelatedObjName2() {
        return relatedObjName2;
    }

    public void setRelatedObjName2(String value) {
        relatedObjName2 = value;
    }

    public String getRelatedObjOverlayGroupId2() {
        return relatedObjOverlayGroupId2;
    }

    public void setRelatedObjOverlayGroupId2(String relatedObjOverlayGroupId2) {
        this.relatedObjOverlayGroupId2 = relatedObjOverlayGroupId2;
    }

    public int getRelatedObjType() {
        return relatedObjType;
    }

    public void setRelatedObjType(int value) {
        relatedObjType = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        category = value;
    }

}

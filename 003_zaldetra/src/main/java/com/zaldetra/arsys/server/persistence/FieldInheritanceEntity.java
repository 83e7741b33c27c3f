/*
 * Maps one row of field_inheritance, which links an inheritor form to a source form, each
 * identified by a schema id plus an overlay group. Four @Id fields together form the row key. The
 * remaining columns hold inheritance flags, an overlay group for the link itself and a guid. Two
 * lazy, read-only many-to-one links resolve the source and inheritor forms from those same key
 * columns.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "field_inheritance")
public class FieldInheritanceEntity {

    @Id
    @Column(name = "sourceSchemaId")
    private int sourceSchemaId;

    @Id
    @Column(name = "sourceSchemaOverlayGroup")
    private String sourceSchemaOverlayGroup;

    @Id
    @Column(name = "inheritorSchemaId")
    private int inheritorSchemaId;

    @Id
    @Column(name = "inheritorSchemaOverlayGroup")
    private String inheritorSchemaOverlayGroup;

    /**
     * Primitive int, so an unset value is stored as 0; isInheritingWorkflow,
     * isInheritingCoreFields and isInheritingAuditOptions are Integer and can be null.
     */
    @Column(name = "isInheritingPermissions")
    private int isInheritingPermissions;

    @Column(name = "isInheritingAssociations")
    private int isInheritingAssociations;

    @Column(name = "isInheritingWorkflow")
    private Integer isInheritingWorkflow;

    /**
     * Overlay group of the inheritance row itself, apart from the two forms' overlay groups that
     * belong to the key.
     */
    @Column(name = "inheritanceOverlayGroup")
    protected String inheritanceOverlayGroup;

    @Column(name = "isInheritingCoreFields")
    private Integer isInheritingCoreFields;

    @Column(name = "isInheritingAuditOptions")
    private Integer isInheritingAuditOptions;

    @Column(name = "guid")
    private String guid;

    public FieldInheritanceEntity() {}

    /**
     * Parameters come in the order permissions, workflow, associations, core fields, which is not
     * the field order, so callers must pass workflow before associations; isInheritingAuditOptions
     * and guid are not set here and stay null until their setters run.
     */
    public FieldInheritanceEntity(int sourceSchemaId, String sourceOverlayGroup, int inheritorSchemaId,
                                  String inheritorOverlayGroup, int isInheritingPermissions,
                                  int isInheritingWorkflow, int isInheritingAssociations, int isInheritingCoreFields,
                                  String inheritanceOverlayGroup) {
        this.sourceSchemaId = sourceSchemaId;
        this.sourceSchemaOverlayGroup = sourceOverlayGroup;
        this.inheritorSchemaId = inheritorSchemaId;
        this.inheritorSchemaOverlayGroup = inheritorOverlayGroup;
        this.isInheritingPermissions = isInheritingPermissions;
        this.isInheritingAssociations = isInheritingAssociations;
        this.isInheritingWorkflow = isInheritingWorkflow;
        this.isInheritingCoreFields = isInheritingCoreFields;
        this.inheritanceOverlayGroup = inheritanceOverlayGroup;
    }

    /**
     * Insertable and updatable are false, so only sourceSchemaId and sourceSchemaOverlayGroup
     * write these columns; the form is loaded only when the link is first read.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "sourceSchemaId", referencedColumnName = "schemaId", insertable = false, updatable = false),
            @JoinColumn(name = "sourceSchemaOverlayGroup", referencedColumnName = "overlayGroup", insertable = false,
                    updatable = false) })
    private FormEntity sourceForm;

    /**
     * Same read-only lazy pattern for the inheritor form, driven by inheritorSchemaId and
     * inheritorSchemaOverlayGroup.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "inheritorSchemaId", referencedColumnName = "schemaId", insertable = false, updatable = false),
            @JoinColumn(name = "inheritorSchemaOverlayGroup", referencedColumnName = "overlayGroup", insertable = false,
                    updatable = false) })
    private FormEntity inheritorForm;

    public int getSourceSchemaId() {
        return sourceSchemaId;
    }

    public void setSourceSchemaId(int sourceSchemaId) {
        this.sourceSchemaId = sourceSchemaId;
    }

    public int getInheritorSchemaId() {
        return inheritorSchemaId;
    }

    public void setInheritorSchemaId(int inheritorSchemaId) {
        this.inheritorSchemaId = inheritorSchemaId;
    }

    /**
     * Boxes a primitive field, so this never returns null, unlike the workflow, core-fields and
     * audit-options getters.
     */
    public Integer getIsInheritingPermissions() {
        return isInheritingPermissions;
    }

    public void setIsInheritingPermissions(int isInheritingPermissions) {
        this.isInheritingPermissions = isInheritingPermissions;
    }

    public Integer getIsInheritingAssociations() {
        return isInheritingAssociations;
    }

    public void setIsInheritingAssociations(int isInheritingAssociations) {
        this.isInheritingAssociations = isInheritingAssociations;
    }

    /**
     * Returns null when the column is null, so unboxing the result into an int would throw
     * NullPointerException.
     */
    public Integer getIsInheritingWorkflow() {
        return isInheritingWorkflow;
    }

    /**
     * Setter for isInheritingWorkflow; it takes a primitive, so it cannot store null.
     */
    public void setIsInhertingWorkflow(int isInheritingWorkflow) {
        this.isInheritingWorkflow = isInheritingWorkflow;
    }

    public String getSourceSchemaOverlayGroup() {
        return sourceSchemaOverlayGroup;
    }

    public void setSourceSchemaOverlayGroup(String sourceOverlayGroup) {
        this.sourceSchemaOverlayGroup = sourceOverlayGroup;
    }

    public Integer getIsInheritingCoreFields() {
        return isInheritingCoreFields;
    }

    public void setIsInheritingCoreFields(int isInheritingCoreFields) {
        this.isInheritingCoreFields = isInheritingCoreFields;
    }

    public String getInheritorSchemaOverlayGroup() {
        return inheritorSchemaOverlayGroup;
    }

    public Integer getIsInheritingAuditOptions() { return isInheritingAuditOptions; }

    public void setIsInheritingAuditOptions(int isInheritingAuditOptions) {
        this.isInheritingAuditOptions = isInheritingAuditOptions;
    }

    public void setInheritorSchemaOverlayGroup(String inheritorOverlayGroup) {
        this.inheritorSchemaOverlayGroup = inheritorOverlayGroup;
    }

    public String getInheritanceOverlayGroup() {
        return inheritanceOverlayGroup;
    }

    public void setInheritanceOverlayGroup(String inheritanceOverlayGroup) {
        this.inheritanceOverlayGroup = inheritanceOverlayGroup;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }


}

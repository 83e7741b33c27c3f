/*
 * Holds the properties that every kind of field storage shares, as plain mutable state; subclasses
 * add the values of one field type. No setter checks its input, and each getter returns what its
 * setter last stored. AuditOption turns the audit number stored with a field into an enum
 * constant, and getAuditOption returns null until setAuditOption is called. The object is not
 * synchronized, so it should be filled before other threads read it.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * How the value of a field is stored: the properties every field shares (id, name, option,
 * change stamps, audit option). Each kind of field has its own storage type with its limits.
 */
public abstract class StorageType {

    /**
     * The audit option of a field, by its number in the field's properties.
     */
    public enum AuditOption {
        NONE,
        AUDIT,
        COPY,
        AUDIT_AND_COPY;

        /**
         * Maps each constant's ordinal to the constant, so the numbers follow declaration order:
         * NONE is 0, AUDIT 1, COPY 2, AUDIT_AND_COPY 3. Reordering or inserting constants changes
         * what every stored number means.
         */
        private static final Map<Integer, AuditOption> AUDIT_OPTION_BY_INDEX = new HashMap<Integer, AuditOption>();
        static {
            // Runs once, when the enum class is initialized, after all constants exist, so
            // values() returns the full set.
            for (AuditOption auditOption : values()) {
                AUDIT_OPTION_BY_INDEX.put(auditOption.ordinal(), auditOption);
            }
        }

        /**
         * @return the audit option of the given number, or null for an unknown one
         */
        public static AuditOption get(int index) {
            // Numbers outside 0 to 3, such as 4 or -1, return null rather than throwing, so
            // callers must handle null.
            return AUDIT_OPTION_BY_INDEX.get(index);
        }
    }

    /**
     * Defaults to 0 until setId is called.
     */
    private int id;
    private String name;
    private String description;
    private FieldOption fieldOption;
    private String owner;
    private String version;
    private String lastChangedBy;
    private Date lastUpdateTime;
    private boolean inherited;
    private DefinitionPropertyMap definitionPropertyMap;
    private String fieldDefinitionClassName;
    private boolean anyUserAllowedToSubmit;
    /**
     * Null until set, and also null when it was set from AuditOption.get with an unknown number.
     */
    private AuditOption auditOption;
    /**
     * A Boolean, so it has three states and null means not set; isIdentityField returns it
     * unchanged, so unboxing it to boolean in a caller throws NullPointerException when unset.
     */
    private Boolean identityField;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public FieldOption getFieldOption() {
        return fieldOption;
    }

    public void setFieldOption(FieldOption fieldOption) {
        this.fieldOption = fieldOption;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLastChangedBy() {
        return lastChangedBy;
    }

    public void setLastChangedBy(String lastChangedBy) {
        this.lastChangedBy = lastChangedBy;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isInherited() {
        return inherited;
    }

    public void setInherited(boolean inherited) {
        this.inherited = inherited;
    }

    public DefinitionPropertyMap getDefinitionPropertyMap() {
        return definitionPropertyMap;
    }

    public void setDefinitionPropertyMap(DefinitionPropertyMap definitionPropertyMap) {
        this.definitionPropertyMap = definitionPropertyMap;
    }

    public String getFieldDefinitionClassName() {
        return fieldDefinitionClassName;
    }

    public void setFieldDefinitionClassName(String fieldDefinitionClassName) {
        this.fieldDefinitionClassName = fieldDefinitionClassName;
    }

    public boolean isAnyUserAllowedToSubmit() {
        return anyUserAllowedToSubmit;
    }

    public void setAnyUserAllowedToSubmit(boolean anyUserAllowedToSubmit) {
        this.anyUserAllowedToSubmit = anyUserAllowedToSubmit;
    }

    public AuditOption getAuditOption() {
        return auditOption;
    }

    public void setAuditOption(AuditOption auditOption) {
        this.auditOption = auditOption;
    }

    public Boolean isIdentityField() {
        return identityField;
    }

    public void setIdentityField(Boolean identityField) {
        this.identityField = identityField;
    }
}

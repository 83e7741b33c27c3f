/*
 * Abstract base for field definitions, each typed by the StorageType subclass it converts to and
 * from. The constructor taking a storage type copies its id, option, metadata and flags into the
 * definition. buildStorageType copies them back into a fresh storage object that a subclass
 * creates, and also stamps the definition's class name on it. Jackson writes the concrete class
 * name into a "resourceType" property, so a serialized definition is read back as the same
 * subclass.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type id is the class name, so renaming or moving a subclass stops data written under the old
 * name from being read; a "scope" property in incoming JSON is ignored.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "resourceType")
@JsonIgnoreProperties("scope")
public abstract class FieldDefinition<T extends StorageType> extends Definition {

	/**
	 * Static, so one registry is shared by every subclass and instance; entries are never removed.
	 */
	private static Map<String, Class<? extends FieldDefinition<? extends StorageType>>> frameworkFieldDefinitionClasses = new HashMap<String, Class<? extends FieldDefinition<? extends StorageType>>>();
	
	private int id;
	private FieldOption fieldOption;
	private List<FieldDefinitionPermission> permissions;
	/**
	 * Set only by the storage-type constructor, and its getter is hidden from JSON, so it stays
	 * null for definitions built through the no-argument constructor.
	 */
	private Class<? extends StorageType> storageTypeClass;
		
	/**
	 * Protected so subclasses can replace it; both constructors start it as the DefaultFieldType
	 * class name.
	 */
	protected String fieldTypeName;
	private boolean isInherited;
    private boolean isAnyUserAllowedToSubmit;
    private List<FieldDefinitionPermission> explicitPermissions;
    private FieldDefinitionOverlayDescriptor overlayDescriptor;
    private RecordDefinitionFieldMapping fieldMapping;
    /**
     * Both overlay flags start true while allowPermissionsEdit starts false, and no constructor
     * changes them.
     */
    private boolean allowPermissionsOverlay = true;
    private boolean allowOtherPropertiesOverlay = true;
    private boolean allowPermissionsEdit;
    private StorageType.AuditOption auditOption;
	/**
	 * Boxed so that null means unset; the NON_NULL inclusion on its getter leaves a null value out
	 * of serialized JSON.
	 */
	private Boolean isIdentityField;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	public Boolean isIdentityField() {
		return isIdentityField;
	}

	public void setIdentityField(Boolean isIdentityField) {
		this.isIdentityField = isIdentityField;
	}

	protected FieldDefinition() {
        this.fieldTypeName = DefaultFieldType.class.getName();
    }
    
    @JsonIgnore
    public Class<? extends StorageType> getStorageTypeClass(){
        return this.storageTypeClass;
    }
	
    /**
     * Copies each shared property from the storage type and records its runtime class.
     * Permissions, explicit permissions, overlay descriptor, field mapping and the overlay and
     * edit flags are not copied and keep their defaults. Passing null throws NullPointerException
     * at getClass.
     */
    public FieldDefinition(T storageType) {
        this.fieldTypeName = DefaultFieldType.class.getName();
        this.storageTypeClass = storageType.getClass();
        this.setId(storageType.getId());
        this.setFieldOption(storageType.getFieldOption());
        this.setDescription(storageType.getDescription());
        this.setLastChangedBy(storageType.getLastChangedBy());
        this.setLastUpdateTime(storageType.getLastUpdateTime());
        this.setName(storageType.getName());
        this.setOwner(storageType.getOwner());
        this.setVersion(storageType.getVersion());
        this.setIsInherited(storageType.isInherited());
        this.setDefinitionPropertyMap(storageType.getDefinitionPropertyMap());
        this.setAnyUserAllowedToSubmit(storageType.isAnyUserAllowedToSubmit());
        this.setAuditOption(storageType.getAuditOption());
		this.setIdentityField(storageType.isIdentityField());
    }
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public FieldOption getFieldOption() {
        return fieldOption;
    }

    public void setFieldOption(FieldOption fieldOption) {
        this.fieldOption = fieldOption;
    }
    
    public List<FieldDefinitionPermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<FieldDefinitionPermission> permissions) {
        this.permissions = permissions;
    }
    
    public String getFieldTypeName() {
        return fieldTypeName;
    }

    public void setFieldTypeName(String fieldTypeName) {
        this.fieldTypeName = fieldTypeName;
    }

    public boolean getIsInherited() {
        return isInherited;
    }

    public void setIsInherited(boolean newInherited) {
        this.isInherited = newInherited;
    }

    public boolean isAnyUserAllowedToSubmit() {
        return isAnyUserAllowedToSubmit;
    }

    public void setAnyUserAllowedToSubmit(boolean anyUserAllowedToSubmit) {
        this.isAnyUserAllowedToSubmit = anyUserAllowedToSubmit;
    }
    
    public List<FieldDefinitionPermission> getExplicitPermissions() {
        return explicitPermissions;
    }

    public void setExplicitPermissions(List<FieldDefinitionPermission> explicitPermissions) {
        this.explicitPermissions = explicitPermissions;
    }

    /** Whether the field's permissions may be edited, as on an audit or associated field. */
    public boolean isAllowPermissionsEdit() {
        return allowPermissionsEdit;
    }

    public void setAllowPermissionsEdit(boolean allowPermissionsEdit) {
        this.allowPermissionsEdit = allowPermissionsEdit;
    }

    public FieldDefinitionOverlayDescriptor getOverlayDescriptor() {
        return overlayDescriptor;
    }

    public void setOverlayDescriptor(FieldDefinitionOverlayDescriptor overlayDescriptor) {
        this.overlayDescriptor = overlayDescriptor;
    }
    
    /**
     * The base form has no custom properties: it returns null, and the paired setter ignores its
     * input.
     */
    @JsonIgnore
    public String getCustomPropertiesAsString() {
        return null;
    }
    
    @JsonIgnore
    public void setCustomPropertiesFromString(String properties) {
        
    }
    
    /**
     * The base form accepts every instance without inspecting it.
     */
    @JsonIgnore
    public boolean isValidFieldInstance(FieldInstance fieldInstance) {
        return true;
    }

    /**
     * Subclasses create the matching storage object and pass it to the protected overload to fill
     * the shared properties, as DataPartitionFieldDefinition does.
     */
    public abstract T buildStorageType();
    
    /**
     * Writes back description, id, option, change and update data, name, owner, version,
     * inheritance, property map, submit and audit settings, and adds this object's runtime class
     * name as the field definition class name; storageType must be non-null.
     */
    protected void buildStorageType(StorageType storageType) {
        storageType.setDescription(getDescription());
        storageType.setId(getId());
        storageType.setFieldOption(getFieldOption());
        storageType.setLastChangedBy(getLastChangedBy());
        storageType.setLastUpdateTime(getLastUpdateTime());
        storageType.setName(getName());
        storageType.setOwner(getOwner());
        storageType.setVersion(getVersion());
        storageType.setInherited(getIsInherited());
        storageType.setDefinitionPropertyMap(getDefinitionPropertyMap());
        storageType.setFieldDefinitionClassName(this.getClass().getName());
        storageType.setAnyUserAllowedToSubmit(this.isAnyUserAllowedToSubmit());
        storageType.setAuditOption(getAuditOption());
    }
    
    /**
     * Keys the entry by getName, so a later call with the same class replaces it;
     * getFrameworkFieldDefinitionClass returns null for names never registered.
     */
    public static void registerFrameworkFieldDefinitionClass(Class<? extends FieldDefinition<? extends StorageType>> fieldDefinitionClass) {
    	frameworkFieldDefinitionClasses.put(fieldDefinitionClass.getName(), fieldDefinitionClass);
    }
    
    public static Class<? extends FieldDefinition<? extends StorageType>> getFrameworkFieldDefinitionClass(String className) {
		return frameworkFieldDefinitionClasses.get(className);
    }

    public RecordDefinitionFieldMapping getFieldMapping() {
        return fieldMapping;
    }

    public void setFieldMapping(RecordDefinitionFieldMapping fieldMapping) {
        this.fieldMapping = fieldMapping;
    }

    public boolean getAllowPermissionsOverlay() {
        return allowPermissionsOverlay;
    }

    public void setAllowPermissionsOverlay(boolean allowPermissionsOverlay) {
        this.allowPermissionsOverlay = allowPermissionsOverlay;
    }

    public boolean getAllowOtherPropertiesOverlay() {
        return allowOtherPropertiesOverlay;
    }

    public void setAllowOtherPropertiesOverlay(boolean allowOtherPropertiesOverlay) {
        this.allowOtherPropertiesOverlay = allowOtherPropertiesOverlay;
    }
    
    public StorageType.AuditOption getAuditOption() {
        return auditOption;
    }

    public void setAuditOption(StorageType.AuditOption auditOption) {
        this.auditOption = auditOption;
    }
    
    /**
     * Overridden only to add JsonIgnore, so Jackson skips the version property while its value
     * still comes from Definition.
     */
    @Override
    @JsonIgnore
    public String getVersion() {
        return super.getVersion();
    }
}

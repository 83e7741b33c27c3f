/*
 * Abstract base for a record's definition: its field definitions, permissions, security labels,
 * overlay switches, audit settings, search weights and localized strings, held mostly as plain
 * properties that Jackson serializes. Jackson records the concrete subclass in a "resourceType"
 * property and falls back to RegularRecordDefinition when that property is absent. The
 * definition's id is its inherited name, and fields are found by name or by numeric id through a
 * linear scan of the field list. Whether the definition is an audit record definition is worked
 * out from the audit source name and the audit descriptor each time it is asked.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@JsonTypeInfo( use=JsonTypeInfo.Id.CLASS, 
        		include=JsonTypeInfo.As.PROPERTY, 
        		property="resourceType", 
        		defaultImpl=RegularRecordDefinition.class )
public abstract class RecordDefinition extends Definition implements Identifiable<String>
{
    private String guid;
    /**
     * Must not be null when either field lookup runs. The constructor starts it as an empty list,
     * and the setter stores the caller's list as given, without copying it, so later changes by
     * the caller show up here.
     */
    private List< FieldDefinition< ? extends StorageType > > fieldDefinitions;
    private String recordInstancePrefix;
    private List< RecordDefinitionPermission > permissions;
    private List< SecurityLabel > securityLabels;
    private List< String > rowSecurityPropagations;
    /**
     * Defaults to the class name of DefaultRecordType.
     */
    private String recordTypeName;
    /**
     * Starts as an empty map rather than null.
     */
    private Map< SearchRelevancyType, Integer > weightedRelevancyFields;
    private boolean shouldExportData;
    /**
     * Whether the definition is kept for the platform's or an application's own use (a form's
     * internal property), so that bundles leave its data out of their export.
     */
    private boolean internal;
    private List< RecordDefinitionPermission > fullPermissions;
    private RecordDefinitionOverlayDescriptor overlayDescriptor;
    
    // recordDefinitionType can not be set; it always holds the concrete class name.
    private final String recordDefinitionType;
    /**
     * The four switches allowing permission, other-property, index and field overlays all start
     * true in the constructor. allowNonAdminToDeleteRecordInstances keeps Java's default of false.
     */
    private boolean allowPermissionsOverlay;
    private boolean allowOtherPropertiesOverlay;
    private boolean allowIndexesOverlay;
    private boolean allowFieldsOverlay;
    private boolean allowNonAdminToDeleteRecordInstances;
    	
    private String auditSourceRecordDefinitionName;
    private RecordDefinitionAuditDescriptor auditDescriptor;
    /**
     * Has no setter; getIsAuditRecordDefinition recomputes this field and overwrites it on every
     * call.
     */
    private boolean isAuditRecordDefinition;
    private boolean enableCognitiveSearch;
    private Map< Integer, Map< String, String > > localizableStringsByFieldId;
    private int upgradeVersion;
    private Integer displayFieldIdInAssociation;
    /**
     * Omitted from JSON when null, so this Boolean has three states: unset, true and false.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean globalScope;
    private List<RxSortInfo> sortInfo;
    
    /**
     * Omitted from JSON output when the list is null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<RxSortInfo> getSortInfo() {
		return sortInfo;
	}

	public void setSortInfo(List<RxSortInfo> sort) {
		this.sortInfo = sort;
	}
	
    private ConfidentialDataDescriptor confidentialDataDescriptor;

    public ConfidentialDataDescriptor getConfidentialDataDescriptor()
    {
        return confidentialDataDescriptor;
    }

    public void setConfidentialDataDescriptor(ConfidentialDataDescriptor confidentialDataDescriptor)
    {
        this.confidentialDataDescriptor = confidentialDataDescriptor;
    }

    public String getAuditSourceRecordDefinitionName()
    {
        return auditSourceRecordDefinitionName;
    }

    public void setAuditSourceRecordDefinitionName(String auditSourceRecordDefinitionName)
    {
        this.auditSourceRecordDefinitionName = auditSourceRecordDefinitionName;
    }

    public RecordDefinitionAuditDescriptor getAuditDescriptor()
    {
        return auditDescriptor;
    }

    public void setAuditDescriptor(RecordDefinitionAuditDescriptor auditDescriptor)
    {
        this.auditDescriptor = auditDescriptor;
    }

    /**
     * The identifier is the definition's name, not its guid. It is ignored by Jackson so it is not
     * written out next to the name.
     */
    @Override
    @JsonIgnore
    public String getId()
    {
        return getName();
    }

    /**
     * Protected because the class is abstract. Sets the defaults: an empty field list and
     * relevancy map, the default record type name, the concrete class name, and all four overlay
     * switches on.
     */
    protected RecordDefinition( )
    {
        
        fieldDefinitions = new ArrayList< FieldDefinition< ? extends StorageType > >( );
        recordTypeName = DefaultRecordType.class.getName( );
        weightedRelevancyFields = 
            new HashMap< SearchRelevancyType, Integer >( );
        // getClass() returns the runtime subclass, so a RegularRecordDefinition stores that
        // subclass's full name even though the field is set in the base constructor.
        recordDefinitionType = this.getClass().getName();
		allowOtherPropertiesOverlay = true;
		allowPermissionsOverlay = true;
		allowIndexesOverlay = true;
		allowFieldsOverlay = true;
    }
    
    public String getGuid( ) {
        return guid;
    }
    
    public void setGuid( String guid ) {
        this.guid = guid;
    }
    
    public List< FieldDefinition< ? extends StorageType > > getFieldDefinitions( )
    {
        return fieldDefinitions;
    }
    
    public void setFieldDefinitions( 
        List< FieldDefinition< ? extends StorageType > > fieldDefinitions )
    {
        this.fieldDefinitions = fieldDefinitions;
    }
    
    /**
     * Returns the first field whose name equals fieldName exactly, case included, or null when
     * none matches. Every field in the list must have a non-null name, because equals is called on
     * the field's name.
     */
    public FieldDefinition< ? extends StorageType > getFieldDefinitionByName( String fieldName )
    {
        FieldDefinition< ? extends StorageType > resultFieldDefinition = null;
        for( FieldDefinition< ? extends StorageType > fieldDefinition : fieldDefinitions )
        {
            if( fieldDefinition.getName( ).equals( fieldName ) )
            {
                resultFieldDefinition = fieldDefinition;
                break;
            }
        }
        
        return( resultFieldDefinition );
    }
    
    /**
     * Returns the first field with a matching id, or null when none matches. When ids repeat, the
     * field earlier in the list wins.
     */
    public FieldDefinition< ? extends StorageType > getFieldDefinitionById( int fieldId ) 
    {
        FieldDefinition< ? extends StorageType > resultFieldDefinition = null;
        for( FieldDefinition< ? extends StorageType > fieldDefinition : fieldDefinitions ) 
        {
            if( fieldDefinition.getId( ) == fieldId )
            {
                resultFieldDefinition = fieldDefinition;
                break;
            }
        }
        
        return( resultFieldDefinition );
        
    }
    
    public String getRecordInstancePrefix( )
    {
        return recordInstancePrefix;
    }
    
    public void setRecordInstancePrefix( String recordInstancePrefix )
    {
        this.recordInstancePrefix = recordInstancePrefix;
    }
    
    public List< RecordDefinitionPermission > getPermissions( )
    {
        return permissions;
    }
    
    public void setPermissions( List< RecordDefinitionPermission > permissions )
    {
        this.permissions = permissions;        
    }
    
    public List< SecurityLabel > getSecurityLabels( )
    {
    	return securityLabels;
    }
    
    public void setSecurityLabels( List< SecurityLabel > securityLabels )
    {
    	this.securityLabels = securityLabels;
    }
    
    public List<String> getRowSecurityPropagations() {
        return rowSecurityPropagations;
    }
    
    public void setRowSecurityPropagations(List<String> rowSecurityPropagations) {
        this.rowSecurityPropagations = rowSecurityPropagations;
    }

    public String getRecordTypeName( )
    {
        return recordTypeName;
    }
    
    public void setRecordTypeName( String recordTypeName )
    {
        this.recordTypeName = recordTypeName;
    }
    
    public Map< SearchRelevancyType, Integer > 
    getWeightedRelevancyFields( )
    {
        return weightedRelevancyFields;
    }
    
    public void setWeightedRelevancyFields( 
        Map< SearchRelevancyType, Integer > 
        weightedRelevancyFields )
    {
        this.weightedRelevancyFields = weightedRelevancyFields;
    }
    
    public boolean getShouldExportData( )
    {
        return shouldExportData;
    }
    
    public void setShouldExportData( boolean newShouldExportData )
    {
        shouldExportData = newShouldExportData;
    }

    public boolean isInternal( )
    {
        return internal;
    }

    public void setInternal( boolean internal )
    {
        this.internal = internal;
    }
    
    public List< RecordDefinitionPermission > getFullPermissions( )
    {
        return fullPermissions;
    }
    
    public void setFullPermissions( 
        List< RecordDefinitionPermission > fullPermissions )
    {
        this.fullPermissions = fullPermissions;
    }
    
    public RecordDefinitionOverlayDescriptor getOverlayDescriptor( )
    {
    	return overlayDescriptor;
    }
    
    public void setOverlayDescriptor( RecordDefinitionOverlayDescriptor recordDefinitionOverlayDescriptor ) 
    {
    	overlayDescriptor = recordDefinitionOverlayDescriptor;
    }
    
    /**
     * Not serialized, since the concrete type already goes out as resourceType. The backing field
     * is final and has no setter, so it is never read back from JSON.
     */
    @JsonIgnore
    public String getRecordDefinitionType() {
    	return recordDefinitionType;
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

    public boolean getAllowFieldsOverlay() {
        return allowFieldsOverlay;
    }
	
	public void setAllowFieldsOverlay(boolean allowFieldsOverlay) {
        this.allowFieldsOverlay = allowFieldsOverlay;
    }

    public boolean getAllowIndexesOverlay() {
        return allowIndexesOverlay;
    }

    public void setAllowIndexesOverlay(boolean allowIndexesOverlay) {
        this.allowIndexesOverlay = allowIndexesOverlay;
    }

    public boolean getAllowNonAdminToDeleteRecordInstances() {
        return allowNonAdminToDeleteRecordInstances;
    }

    public void setAllowNonAdminToDeleteRecordInstances(boolean newAllowNonAdminToDeleteRecordInstances)
    {
        allowNonAdminToDeleteRecordInstances = newAllowNonAdminToDeleteRecordInstances;
    }
    	
    /**
     * True only when an audit source name is set and the audit descriptor is either absent or
     * names no audit record definition. With source "A" and a descriptor naming "A_Audit" it gives
     * false; with source "A" and no descriptor it gives true; with no source it always gives
     * false.
     */
    public boolean getIsAuditRecordDefinition()
    {
        isAuditRecordDefinition =
        (this.auditSourceRecordDefinitionName != null) &&
        (
          (this.auditDescriptor == null) ||
          (StringUtils.isEmpty(this.auditDescriptor.getAuditRecordDefinitionName()))
        );

        return isAuditRecordDefinition;
    }

    public boolean isEnableCognitiveSearch() {
        return enableCognitiveSearch;
    }

    public void setEnableCognitiveSearch(boolean enableCognitiveSearch) {
        this.enableCognitiveSearch = enableCognitiveSearch;
    }

    public Map< Integer, Map< String, String > > getLocalizableStringsByFieldId() {
        return localizableStringsByFieldId;
    }

    public void setLocalizableStringsByFieldId(Map< Integer, Map< String, String > > localizableStringsByFieldId) {
        this.localizableStringsByFieldId = localizableStringsByFieldId;
    }

    /**
     * Upgrade version of this record definition.
     */
    public int getUpgradeVersion() 
    {
        return upgradeVersion;
    }
    
    public void setUpgradeVersion( int upgradeVersion ) 
    {
        this.upgradeVersion = upgradeVersion;
    }
    
	public Integer getDisplayFieldIdInAssociation() {
		return displayFieldIdInAssociation;
	}

	public void setDisplayFieldIdInAssociation(Integer displayFieldIdInAssociation) {
		this.displayFieldIdInAssociation = displayFieldIdInAssociation;
	}
	
	
	public void setGlobalScope(Boolean globalScope )
	{
        this.globalScope = globalScope;
	}

	/**
	 * Returns the boxed value as stored, which is null when it was never set.
	 */
	public Boolean isGlobalScope( )
	{
		return globalScope;
	}

}

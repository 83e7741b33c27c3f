package com.zaldetra.arsys.domain.form;

import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionAware;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveSourceElement;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditOnlyChange;
import com.zaldetra.arsys.domain.audit.AuditSourceDef;
import com.zaldetra.arsys.domain.audit.AuditTargetDef;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.WorkflowVariableAware;

import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Central form definition that combines metadata, permissions, audit source and target roles,
 * field storage and workflow variables. Several members restate ones already declared in FormInfo.
 */
public interface Form extends MetadataDef, FormInfo, PermissionAware<FormPermissionLevel>, 
AuditSourceDef, AuditTargetDef, FieldAwareDataStore, WorkflowVariableAware {
    
	@Override
	FormType getFormType();
	
	
	List<EntryListFieldInfo> getEntryListFieldInfos();

	void setEntryListFieldInfos(List<EntryListFieldInfo> entryListFieldInfos);

	/**
	 * @return the defaultVui
	 */
	@Override
	String getDefaultVui();

	/**
	 * @return the defaultVuiId
	 */
	int getDefaultVuiId();

	/**
	 * @param defaultVui the defaultVui to set
	 */
	void setDefaultVui(String defaultVui);

	/**
	 * @return the statisticsEnabled
	 */
	boolean isStatisticsEnabled();

	/**
	 * @return the version
	 */
	int getVersion();

	/**
	 * @param version the version to set
	 */
	void setVersion(int version);

	/**
	 * @return the nextUniqueFieldId
	 */
	int getNextUniqueFieldId();

	int getNextUniqueFieldId(int startId, Map<Integer, MetadataInfo> fieldCollection);
	
	/**
	 * Returns the next unique field ID for shadow fields.  This assumes that the
	 * provided range has enough room for at least blockSize number of fields.
	 * 
	 * @param blockStartId	Start of field ID range
	 * @param blockEndId	End of field ID range
	 * @param blockSize		Number of ticks in which to return the next Field ID
	 * @return	Next unique field Id for audit shadow form
	 */
	int getNextUniqueFieldId(int blockStartId, int blockEndId, int blockSize);

	int getNextUniqueAuditFlagFieldId(int auditBaseId);
	

	/**
	 * @return the nextFieldId
	 */
	int getNextFieldId();

	/**
	 * @param nextFieldId the nextFieldId to set
	 */
	void setNextFieldId(int nextFieldId);

	boolean isUniqueFieldVuiId(int vuid);
	
	boolean isUniqueFieldVuiName(int fieldId, String name);

	/**
	 * This method checks whether the VUI entry about to be added (or modified)
	 * to the form collides with existing entries.
	 * 
	 * @param newVui		New VUI to be added to the form
	 */
	void checkVuiUnique(Vui newVui) throws ARException;

	/**
	 * @return the nextEntryId
	 */
	long getNextEntryId();

	/**
	 * @param nextEntryId the nextEntryId to set
	 */
	void setNextEntryId(long nextEntryId);

	/**
	 * @return the sQLViewName
	 */
	String getSQLViewName();

	/**
	 * @param sQLViewName the sQLViewName to set
	 */
	void setSQLViewName(String sQLViewName);

	/**
	 * @return the sQLSHViewName
	 */
	String getSQLSHViewName();

	/**
	 * @param sqlSHViewName the sQLSHViewName to set
	 */
	void setSQLSHViewName(String sqlSHViewName);

	/**
	 * @return the ftsScanTime
	 */
	int getFtsScanTime();

	/**
	 * @param ftsScanTime the ftsScanTime to set
	 */
	void setFtsScanTime(int ftsScanTime);

	/**
	 *  Strips out all cumulative properties
	 */
	ObjectPropertyMap getFTSNonCumulativeProperties();

	/**
	 * A read-only reference to the live fields. Unlike getUnmodifiableCopyOfFields, later changes
	 * to the form's fields can show through it.
	 */
	Map<Integer, Field> getUnmodifiableFields();

	/**
	 * @return a an unmodifiable copy of the fields, not just a read-only reference. A change to the form's fields will not be reflected in the map returned.
	 */
	Map<Integer, Field> getUnmodifiableCopyOfFields();

	/**
	 * @return a deep copy of the form's fields that may be safely modified. A modification to the Map or to any of its field objects will not be reflected by the form.
	 */
	Map<Integer, Field> getModifiableFields();

	Map<Integer, Field> getClonedFields();
	/**
	 * @param fieldId id of the field being fetched
	 * @return the field
	 */
	Field getField(int fieldId);

	Field getField(String fieldName);

	boolean containsField(int fieldId);

	boolean containsField(String fieldName);

	void removeField(int fieldId) throws ARException;
	
	/**
	 * Remove a field
	 * 
	 * @param fieldId				Id of field to be removed
	 * @param fixSchemaId			Whether to fix the schema id
	 * @throws ARException 
	 */
	void removeField(int fieldId, boolean fixSchemaId) throws ARException;
	
	/**
	 * Remove this field from table fields and active filter actions
	 * 
	 * @param fieldId				Id of field to be removed
	 */
	boolean removeFieldReference(int fieldId);

	void removeOverlayField(int fieldId) throws ARException;

	/**
	 * Add a field to the form. The next field Id will be matched to the newly
	 * added field's Id if it is greater than it.
	 * 
	 * @param field		New field to be added
	 */
	void addField(Field field, FieldMapping fieldMapping) throws ARException;
	
	/**
	 * Add a field to the form. The next field Id will be matched to the newly
	 * added field's Id if it is greater than it.
	 * 
	 * @param field				Field to add to the form
	 * @param fixSchemaId		Whether to modify the schema id (assume it correct if false)
	 */
	void addField(Field field, FieldMapping fieldMapping, boolean fixSchemaId) throws ARException;
	

	void addOverlayField(Field field);

	
	/**
	 * Adds all core fields for a regular form
	 * 
	 * @param aliasName
	 * @param createDate
	 */
	void addCoreFields(String aliasName, Date createDate);

	/**
	 * Add an audit flag core field. This method assumes that the provided id
	 * has non-overlapping range with other auditFlag field.
	 */
	int addAuditFlagField(Field field, String auditBaseId, 
			Date auditCreateDate, int auditFlagId) throws ARException;
	
	/**
	 * Adds all core fields for shadow form of all kinds. Note that this assumes that <code>fields</code>
	 * contains the non-core fields that make up the shadow form.
	 */
	void addShadowFields(Map<Integer, Field> fields, ShadowForm.Type auditType,
			String formName, Date createDate) throws ARException;

    /**
	 * Adds all core fields for shadow form of all kinds. Note that this assumes that <code>fields</code>
	 * contains the non-core fields that make up the shadow form.
	 */
	void addShadowFields(Map<Integer, Field> fields, ShadowForm.Type auditType,
			String formName, Date createDate, boolean fixSchemaId) throws ARException;

	/**
	 * Add a shadow form core field. This method assumes that the provided id
	 * has non-overlapping range with other shadow field.
	 */
	int addShadowField(Field field, ShadowForm.Type shadowType, String card,
			Date createDate, int startId) throws ARException;
	
	/**
	 * Add a shadow form core field. This method assumes that the provided id
	 * has non-overlapping range with other shadow field.
	 */
	int addShadowField(Field field, ShadowForm.Type shadowType, String card,
			Date createDate, int baseId, boolean withId) throws ARException;

	/**
	 * Return a vui corresponding to the vui id
	 * @param vuiId the id whose vui is to be returned
	 * @return a vui or null if the vui is not found
	 */
	Vui getVui(int vuiId);

	Vui getVui(String vuiName);

	Map<Integer, Vui> getUnmodifiableVuis();

	Collection<Vui> getVuis();

	boolean containsVui(int vuiId);

	void addVui(Vui vui);

	void removeVui(int vuiId);

	void removeOverlayVui(int vuiId);

	/**
	 * Set the admin group list
	 * @param adminGroupIds
	 */
	void setAdminGrpList(Set<Integer> adminGroupIds);

	List<SortInfo> getSortInfos();

	void setSortInfos(List<SortInfo> sortInfos);

	/**
	 * Return an immutable list of all index info.
	 * <br>
	 * This is only a convenience method that appends the overlay indexes (if any)
	 * to the base indexes. 
	 */
	List<IndexInfo> getFullIndexInfos();
	
	/**
	 * Return an immutable list indexes. 
	 * Index types will overlay the base type (if readonly). 
	 */
	List<IndexInfo> getIndexInfos();

	void setIndexInfos(List<IndexInfo> indexInfos);

	GranularOverlayType getIndexGranularOverlayType();

	/**
	 * Return the unique name for the given index.
	 */
	String getUniqueIndexName(IndexInfo indexInfo);
	

	/**
	 * Return the unique name for the given index, using the given prefix.
	 */
	String getUniqueIndexName(IndexInfo indexInfo, String prefix);

	ArchiveInfo getArchiveInfo();

	ArchiveTargetDef getArchiveTargetDef();

	ArchiveSourceDef getArchiveSourceDef();

	void setArchiveInfo(ArchiveInfo archiveInfo);

	void setArchiveSourceDef(ArchiveSourceDef archiveSourceDef);
	
	List<ArchiveSourceElement> getArchiveSourceElements();

	void setArchiveTargetDef(ArchiveTargetDef archiveTargetDef);

	AuditInfo getAuditInfo();

	public void setAuditInfo(AuditInfo auditInfo);

	@Override
	public abstract int getAppOwner();

	@Override
	public abstract void setAppOwner(int appOwner);

	/**
	 * @return an object properties map containing every property associated with this object.
	 */
	@Override
	public abstract ObjectPropertyMap getProperties();

	/**
	 * @param props map of properties
	 */
	@Override
	public abstract void setProperties(ObjectPropertyMap props);

	String getWebAlias();
	
	int getCacheDisplayPropertySetting();
	
	int getNextIdBlockObjectProperty();

	/**
	 * Bits are addressed by CoreFieldOptionBitIndex.index() rather than by raw numbers.
	 */
	BitSet getCoreFieldsOptionMask();
	
	/**
	 * Pass a CoreFieldOptionBitIndex index as the first argument; for example, index 0 with true
	 * sets DISABLE_STATUS_HISTORY.
	 */
	void setCoreFieldsOptionMask(int vendorOptionBitIndex, boolean vendorOptionBitValue);
	
	/**
	 * Bit positions inside the core field option mask. Each constant needs its own index, because
	 * two constants with the same index would read and write the same bit.
	 */
	enum CoreFieldOptionBitIndex {
		DISABLE_STATUS_HISTORY		(0)
		;
		
		private final int index;	

		CoreFieldOptionBitIndex(int index) {
			this.index = index;
		}
	    public int index() { return index; }
	}
	
	boolean isStatusHistoryDisabled();

	/**
	 * Same parameter types as FormInfo.getMatchVui, with only the names differing. Match arguments
	 * by position: String first, Locale second.
	 */
	@Override
	Vui getMatchVui(String locale, Locale language, VuiType getByLabelIfNoLocaleMatch,
			boolean getDefaultIfNoLocaleMatch) throws ARException;

	void modifyDef(Form form, FormSetCriteria setCriteria);

	void modifyDef(FormGetCriteria formGetCriteria);
	
	void modifyDef(FormGetMultiCriteria formGetMultiCriteria);

	Form clone(boolean deep) throws CloneNotSupportedException;

	Form buildShadowForm(String name, int id, ShadowForm.Type archive, String auditService, Date timestamp) throws ARException;
	
	public boolean isMyArchiveShadowForm(CallContext callContext, Form parent,
			Collection<StatusInfo> statusCollection, boolean isMultiFilterEnabled);
	
	public boolean isMyAuditShadowForm(CallContext callContext, Form parent,
			String aliasName, Collection<StatusInfo> statusCollection, boolean isMultiFilterEnabled);

	boolean isParentArchiveShadowForm();

	boolean isParentAuditShadowForm();
	
	boolean isArchiveShadowForm();
	
	boolean isAuditShadowForm();
	
	boolean isRegularAuditShadowForm();
	
	boolean isLogAuditShadowForm();
	
	boolean isShadowForm();
	
	boolean hasArchiveShadowForm();
	
	boolean hasAuditShadowForm();
	
	boolean hasRegularAuditShadowForm();
	
	boolean hasLogAuditShadowForm();
	
	/**
	 * Call guides associated with this form through the filter API.
	 * 
	 * @return names of call guides not including call guides that reference this form
	 * through the deprecated 'alias.field' reference.
	 */
	List<String> getFilterCallGuideNames();
	
	void setFilterCallGuideNames(List<String> callGuideNames);

	/**
	 * Returns an AuditOnlyChange, whereas MainFormAuditInfo.getAuditMask returns a plain int.
	 */
	AuditOnlyChange getAuditMask();

	/**
	 * Returns a QueryFieldLocator, not a String request ID.
	 */
	QueryFieldLocator getRequestId();
	
	/**
	 * Numeric codes 0 to 6 map to form kinds. The codes are what value() and getEnum convert
	 * between, so changing a number changes how a stored code is read back.
	 */
	public static enum FormType
	{
		NONE              (0),
		REGULAR           (1),
		JOIN              (2),
		VIEW              (3),
		DISPLAY_ONLY      (4),
		VENDOR            (5),
		PLACEHOLDER       (6),
		;

		FormType(int val)
		{
			this.val = val;
		}
		
    	/**
    	 * Example: getEnum(2) returns JOIN, while getEnum(7) or getEnum(-1) returns null because
    	 * the lookup has no entry. Callers must check for null.
    	 */
    	public static FormType getEnum(int i) {
    		return lookup.get(i);
    	}
		
    	/**
    	 * The constructor always overwrites this initial 0.
    	 */
    	private int val = 0;

        /**
         * Filled once in the static block below; reads after class initialization only.
         */
        private static final Map<Integer, FormType> lookup = new HashMap<Integer, FormType>();
        
        /**
         * Inverse of getEnum; for example, VIEW gives 3 and getEnum(3) gives VIEW back.
         */
        public int value() {
            return this.val;
        }

        static {
            // This block must stay below the lookup declaration. Static initializers run in
            // textual order, so above it lookup would still be null and the put would throw.
            for (FormType formTypes : EnumSet.allOf(FormType.class))
                 lookup.put(formTypes.val, formTypes);
        }
	}
	
	@Override
	String getDynamicGroupToAncestorProp();

	@Override
	String getDynamicGroupToDescendantProp();
	
	@Override
	String getLicenseDescriptor();
	@Override
	int getAppAuthorType();
	@Override
	boolean isLicensable();
	@Override
	Integer getAppLicensingErrorInfo();
	@Override
	void setAppLicensingErrorInfo(Integer appLicensingErrorInfo);
	
	
	/**
	 * The int getter cannot signal that the property is absent. Use hasMaxEntriesProp to tell a
	 * real value from a default.
	 */
	int getMaxEntriesProp();
	boolean hasMaxEntriesProp();
	
	FieldDisplayPropertyMap getDisplayInstance(int fieldId);

	DisplayPropertyMap getDisplayInstance(int fieldId, int displayInstanceId);
	
	public void setDisplayInstance(Field field, FieldDisplayPropertyMap displayPropsMap);
	
	@Override
	FormLocator getMetadataDefLocator();
	
	public void setFtsEnabled(boolean enabled);
	
	/**
	 * Return whether the form has full text indexing enabled
	 * 
	 * @return		true if so; false if not
	 */
	public boolean isFTSEnabled();

	boolean isAppNameFieldPresent();
	
	public AssociationsToFollow getAssociationsToFollowForArchive();
	public void setAssociationsToFollowForArchive(AssociationsToFollow associationsToFollow);

	public AssociationsToFollow getAssociationsToFollowForType(String typeName);
	public void setAssociationsToFollowForType(String typeName, AssociationsToFollow associationsToFollow);
	public Map<String, AssociationsToFollow> getAssociationsToFollows();
	public void setAssociationsToFollows(Map<String, AssociationsToFollow> associationsToFollows);

	public AssociationsToFollow getFullAssociationsToFollow(String typeName);
	public AssociationsToFollow getFullAssociationsToFollowForArchive();
	
	void fixTableFieldReferences();
	void fixTableFieldReferences(boolean inheriting);

	void changeFieldId(int oldFieldId, int newFieldId);
	void changeVuiId(int oldVuiId, int newVuiId);
	
	List<String> getOrderedRLSFieldIds();
	void fixRLSFieldIdOrderProperty(List<String> orderedRLSFieldIds);
	
	/**
	 * Boxed return; may be null, so check before unboxing.
	 */
	Integer getRLSQualAlgorithm();
	
	/**
	 * 
	 * @return true if this form has security table flag enabled, false otherwise
	 */
	boolean isSecurityTableEnabled();
	
	/**
	 * @return true if security table flag is enabled on base or overlay 
	 */
	boolean isSecurityTableEnabledOnBaseOrOverlay();
	
	/**
	 * 
	 * @return true if security table flag is enabled, and form contains:\n
	 * Remedy One Graph CoreField Org Id \n
	 * Remedy One Graph CoreField Dept Id \n
	 * Remedy One Graph CoreField Customer Id
	 */
	boolean isSecurityTableEnabledEffective();

	/**
	 * Boxed return; may be null, so check before unboxing.
	 */
	Integer getFormMaxAttachSize();

	int getEntryIdCount();
	
	boolean isCreateEntryAllowed();
	void setCreateEntryAllowed(boolean createEntryAllowed);

	boolean isInheritable();
	void setInheritable(boolean inheritable);

	Map<String, FieldInheritanceInfo> getFieldInheritanceSourceForms();
	void setFieldInheritanceSourceForms(Map<String, FieldInheritanceInfo> sourceForms);

	boolean isDataShared();
	void setDataShared(boolean dataShared);
	
	String getCoreFieldInheritanceSourceForm();
	void setCoreFieldInheritanceSourceForm(String name);
	
	boolean isInheritingFieldsFromOtherForms();
	
	Set<String> getSourceFormNames();
	
	Map<Integer, Field> getFieldsForInheritance();
	
	Map<Integer, Field> getIdentityFields();
	
	String getDataFormName();
	
	boolean isInheritingFieldsFrom(String sourceFormName);
	
	FieldInheritanceInfo getFieldInheritanceInfo(String sourceFormName);
	
	boolean isCustomDefOperationRestrictedInOverlay(boolean transferToCustom, boolean isRename, Set<String> inheritedFroms);
		
	boolean isChildDefOperationRestricted(boolean isDelete, boolean isRename, Set<String> ancestors);
	
	boolean isRootSharedDataForm();

	ConfidentialDataInfo getConfidentialDataInfo();
	
	void setConfidentialDataInfo(ConfidentialDataInfo confidentialDataInfo);

	boolean isRecordType();
	
	@Override
	boolean isEndUserLicenseEnforced();

	boolean isSqlSHViewNameNull();

	boolean isCognitiveSearchEnabled();

	void checkAndModifyRecordIdFieldLength(Field field);

	void setAppNameFieldPresent(boolean appNameFieldPresent);
}

/*
 * Declares the data-access contract for Form definitions, extending MetadataRepository with
 * FormInfo as the summary type. Its members fall into a few groups: name, locator and info
 * listings filtered by a modification time and property data; update, create and delete calls,
 * several named as limited to metadata or to cache; lookups across join, archive, audit and
 * field-inheritance links between forms; and index, view and table upkeep. Many lookups return
 * void and take a Set, List or Map argument, so their results can reach the caller only through
 * that argument or through state outside the call. Most members declare ARException.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.audit.AuditSourceDef;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.persistence.FieldInheritanceEntity;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public interface FormRepository extends MetadataRepository<Form, FormInfo> {
	/**
	 * Two getJoinUpLinks overloads exist: this one returns a list of names for a form name and
	 * joinLevel, while the void overload further down fills a caller-supplied Set<String> instead.
	 */
	List<String> getJoinUpLinks(String formName, int joinLevel) throws ARException;

	/**
	 * Returns nothing, so located forms can come back only through baseFormJoinLocatorSet or
	 * shared state; a caller that wants them must pass a set the implementation is able to change.
	 */
	void getJoinUpLinkAsLocator(String formName, Set<FormLocator> baseFormJoinLocatorSet, boolean formBelongsToOverlayGroup,
			int joinLevel) throws ARException;

	List<Integer> getJoinMemberFieldIds(int formId, int fieldId) throws ARException;

	/**
	 * This getObjectNames overload and the next differ only by a trailing Qualification; the two
	 * getObjectLocators overloads that follow take the same arguments and return FormLocator
	 * values rather than names.
	 */
	List<String> getObjectNames(long modifiedDate, ObjectPropertyMap propertyMap, int nameScope, Set<Integer> limitedObjects,
			int flags) throws ARException;

	List<String> getObjectNames(long modifiedDate, ObjectPropertyMap propertyMap, int nameScope, Set<Integer> limitedObjects,
			int flags, Qualification qualification) throws ARException;

	List<FormLocator> getObjectLocators(long modifiedDate, ObjectPropertyMap propertyMap, int nameScope,
			Set<Integer> limitedObjects, int flags) throws ARException;
	
	List<FormLocator> getObjectLocators(long modifiedDate, ObjectPropertyMap propertyMap, int nameScope,
			Set<Integer> limitedObjects, int flags, Qualification qualification) throws ARException;

	/**
	 * Variant driven by a set of property names instead of a property map, with a forView flag and
	 * a fromOverlay int; the getObjectLocators overload after it takes the same arguments.
	 */
	List<String> getObjectNames(long modifiedDate, Set<ObjectPropertyName> propertyNames, boolean forView, int scope,
			Set<Integer> limitedObjects, int fromOverlay) throws ARException;

	List<FormLocator> getObjectLocators(long modifiedDate, Set<ObjectPropertyName> propertyNames, boolean forView,
			int scope, Set<Integer> limitedObjects, int fromOverlay) throws ARException;

	/**
	 * Single-property variant that also takes forSchemaId; unlike the other listings it has no
	 * getObjectLocators counterpart.
	 */
	List<String> getObjectNames(long modifiedDate, ObjectPropertyName propertyName, int scope, Set<Integer> limitedObjects,
			int forSchemaId) throws ARException;

	/**
	 * Both getObjectInfos overloads return FormInfo summaries rather than names or locators; the
	 * second takes a property map, a masterId and a matched set instead of property names and
	 * flags.
	 */
	List<FormInfo> getObjectInfos(long modifiedDate, Set<ObjectPropertyName> propertyNames, boolean forSvr, int scope,
			Set<Integer> limitedObjects) throws ARException;

	List<FormInfo> getObjectInfos(long modifiedDate, ObjectPropertyMap propertyMap, int masterId, Set<Integer> matched)
			throws ARException;

	void invalidateFormInCache(Collection<String> formNames) throws ARException;

	/**
	 * Takes no arguments and declares no ARException, whereas getNewEntryId below returns a long
	 * and needs a join Form plus a boxed Long base entry id.
	 */
	int getNewId();

	long getNewEntryId(Form joinForm, Long baseEntryId) throws ARException;

	/**
	 * Three update overloads each return a Form: one applies a FormSetCriteria change set, one
	 * takes an int createMask, and one takes deleted field ids with flags for permission checks,
	 * cache saving and reload notification.
	 */
	Form update(Form form, FormSetCriteria changes, boolean supportCreateNewFidTap) throws ARException;

	Form update(Form form, int createMask) throws ARException;

	Form update(Form form, Set<Integer> deletedFieldIds, boolean checkPermissions, boolean saveToCache, boolean skipReloadNotify)
			throws ARException;

	void updateMetadataWithOverlay(Form form, int flags, int depth, int createMask) throws ARException;

	void changeFieldId(Form form, int idToChange, int newFieldId) throws ARException;

	void updateMessageCatalog(int schemaId, String locale, int nameLimit, int newId, String scope, Date date)
			throws ARException;

	void updateFlashboardForChangeId(String editText, int nameLimit, int oldId) throws ARException;

	/**
	 * The MetadataOnly and CacheOnly members are split by what identifies the target: a whole
	 * Form, a name, a form name with a field id, a Form with a Field or a vui id, or a Form with a
	 * list of ids.
	 */
	void updateMetadataOnly(Form form) throws ARException;

	void updateMetadataCacheOnly(Form form) throws ARException;

	void createMetadataOnly(Form form) throws ARException;

	void deleteMetadataOnly(String name) throws ARException;

	void deleteMetadataOnly(String formName, int fieldId) throws ARException;

	void deleteFieldMetadataOnly(Form form, Field field) throws ARException;

	void deleteVuiMetadataOnly(Form form, int ivatoId) throws ARException;

	void deleteFieldReferenceMetadataOnly(Form form, List<Integer> lockedCount) throws ARException;

	 /**
	  * Returns a nested map whose outer Integer keys each map FormLocator to a set of Integer
	  * values; the overload below adds a boxed Integer overlayFlag, so the type also admits null
	  * there.
	  */
	 Map<Integer,Map<FormLocator,Set<Integer>>> getDependentJoinFieldIds(String formName, int fieldId, List<Integer> calculatedFieldName) throws ARException;

	Map<Integer,Map<FormLocator,Set<Integer>>> getDependentJoinFieldIds(String formName, int fieldId, List<Integer> calculatedFieldName, Integer overlayFlag) throws ARException;

	List<TableField> getDependentTableFieldIds(Form form) throws ARException;

	List<Integer> getFieldIds(Form form, List<Field> daoCollection, int sourceType, int flag, boolean checkChildObjects, ObjectPropertyMap ownerName)
			throws ARException;

	/**
	 * Archive and audit lookups take one int id and return sets or lists of Integer ids or of
	 * source definitions; getArchiveSourcesOnlyForOverlayGroup has the same signature as
	 * getArchiveSources.
	 */
	Set<Integer> getArchiveForms(int formId) throws ARException;

	Set<Integer> getAuditShadowForms(int formId) throws ARException;

	Set<ArchiveSourceDef> getArchiveSources(int formId) throws ARException;

	Set<ArchiveSourceDef> getArchiveSourcesOnlyForOverlayGroup(int formId) throws ARException;

	Set<AuditSourceDef> getAuditSources(int overlayId) throws ARException;

	List<Integer> getAuditLogMainForm(int overlayId) throws ARException;

	List<FormLocator> getFormsContainingReferencedImage(String imageName) throws ARException;

	/**
	 * Values are SortedSet<Integer>, so each locator's ids iterate in sorted order.
	 */
	Map<FormLocator, SortedSet<Integer>> getFieldsContainingReferencedMenu(String menuName) throws ARException;

	Map<String, Integer> getFormNameToVersionMap(List<String> names, int warehouse) throws ARException;

	Form getObjectByDiaryTag(String tag) throws ARException;

	Form getJoinByMembers(String formName, String fieldName) throws ARException;

	Map<String, Integer> getFormNamesWithRowCount(int flags) throws ARException;

	List<Integer> getVendorsInJoin() throws ARException;

	List<Integer> getVendorJoins() throws ARException;

	/**
	 * Six getFormWithDisplayProperties overloads name the form by int id, by name or by
	 * FormLocator; two add an int offset and one adds a list of field ids.
	 */
	Form getFormWithDisplayProperties(int id) throws ARException;

	Form getFormWithDisplayProperties(int id, int offset) throws ARException;

	Form getFormWithDisplayProperties(String formName) throws ARException;

	Form getFormWithDisplayProperties(String formName, int offset) throws ARException;

	Form getFormWithDisplayProperties(FormLocator locator) throws ARException;

	Form getFormWithDisplayProperties(String formName, List<Integer> fieldIds) throws ARException;

	Form getAuditableForm(Form form) throws ARException;

	Form getArchivableForm(Form form) throws ARException;

	/**
	 * getRootField and getRootVui return a single object for an id, while getFieldOfAllOverlays
	 * and getVuiOfAllOverlays return lists.
	 */
	Field getRootField(Form form, int fieldId, boolean sameType) throws ARException;

	List<Field> getFieldOfAllOverlays(Form form, int fieldId, boolean includeCurrent) throws ARException;

	Vui getRootVui(Form form, int vuiId, boolean useServerGroup) throws ARException;

	List<Vui> getVuiOfAllOverlays(Form form, int localeIndex, boolean loadMenu) throws ARException;

	Field getFieldFullModeAware(Form form, int fieldId) throws ARException;

	List<Field> getFieldsFullModeAware(Form form, List<Integer> fieldIds) throws ARException;

	Form getFormContainsVui(Form form, int fieldId) throws ARException;

	boolean isFormInCache(String name);

	Set<String> getMenusForForms(List<String> names) throws ARException;

	void deleteExcessFieldDisplayProperties(Form form, Collection<Integer> specFieldIds, int defaultVuiId) throws ARException;

	List<FormInfo> getInfos(List<String> fieldNames) throws ARException;

	/**
	 * Void overload: names can come back only through basicJoinSet.
	 * getJoinUpLinksWithJoinLevelOrder, getJoinDownLinks and getJoinDownLinkRegularForms below
	 * follow the same pattern, filling caller-supplied sets or lists.
	 */
	void getJoinUpLinks(String formName, Set<String> basicJoinSet, boolean isFromForm, int joinLevel) throws ARException;

	void getJoinUpLinksWithJoinLevelOrder(List<String> days, Set<String> joinSetInDepnedencyCase, int maxJoinLevel)
			throws ARException;

	void getJoinDownLinks(String vendorFormName, Set<String> basicJoinSetInDependntCase) throws ARException;

	void getJoinDownLinkRegularForms(JoinForm joinForm, List<String> baseForm, List<String> vendorForm) throws ARException;

	Field getJoinFieldDownLinkRegularField(JoinForm joinForm, Field vendorField) throws ARException;

	/**
	 * Both setters take a JoinForm and return nothing, so any effect is on the passed join form or
	 * on stored state.
	 */
	void setJoinFormWithBaseFormInfo(JoinForm joinForm) throws ARException;

	void setJoinFormWithVendorFormInfo(JoinForm joinForm) throws ARException;

	void addAllToCacheInBackgroundThreads(Set<String> formNamesRest);

	void recreateFormView(Form form) throws ARException;

	List<FormLocator> getFormLocators(Set<String> names, int overlayFlag) throws ARException;

	void invalidateFilterCacheForForm(Collection<String> allNames) throws ARException;

	/**
	 * Wider overload of the single-collection version, adding a schema id, an int and two
	 * collections of Filter.ExecutionEvent.
	 */
	void invalidateFilterCacheForForm(int schemaId, Collection<String> formnames, int filterCache, Collection<Filter.ExecutionEvent> forDataset, Collection<Filter.ExecutionEvent> forSchemalevelPermForForm) throws ARException;

	void updateVuis(Form form, List<Integer> vuiId, Date createDate, String sourceClazz, List<Integer> zeroVuiIdList) throws ARException;

	void modifyTable(Form form) throws ARException;

	void getArchiveDownLinks(String formName, Set<String>archiveSet) throws ARException;

	void getAssociationNotFollowedArchiveDownLinks(String formName, Map<String,String> alreadyAddedToArchiveSetAssociation) throws ARException;

	void createTables(String entryId) throws ARException;

	void deleteOverlayIndexesAndRecreateParentIndexes(Form form) throws ARException;

	Map<MetadataDefLocator, List<Integer>> getDataTableIdsFromMasterCopy() throws ARException;

	/**
	 * The two getFormIds overloads differ in return type as well as parameters: this one returns
	 * Set<Integer> and takes an int third argument, the later one returns Set<String> and takes a
	 * List<Integer>.
	 */
	Set<Integer> getFormIds(long i, Set<ObjectPropertyName> set, int j, int flags) throws ARException;

	/**
	 * Field-inheritance walks mostly return void and can report only through the supplied set; the
	 * Form-based getFieldInheritanceAllInheritorForms overload instead returns a List<Operand> and
	 * takes a schema-to-Integer map and an Operand list.
	 */
	void getFieldInheritanceAllSourceForms(String vendorName, Set<String> baseClasses) throws ARException;

	void getFieldInheritanceAllInheritorForms(String schemaName, Set<String> schemaSet) throws ARException;

	List<Operand> getFieldInheritanceAllInheritorForms(Form baseForm, Map<String,Integer> schemaInheritanceType, List<Operand> fieldAlreadyAddedForGroupingIdField) throws ARException;

	void getFieldInheritanceAllSourceFormsInheritingWorkflow(String schemaName, Set<String> schemaAlreadyAddedToSet) throws ARException;

	void getFieldInheritanceAllSourceFormsInheritingWorkflow(Form oldForm, Set<String> schemaAlreadyAddedToSet) throws ARException;

	void getFieldInheritanceAllSourceFormsSharingAssociations(String vendorName, Set<String> baseClasses) throws ARException;

	List<String> getInheritableForms(ObjectPropertyMap objectPropertyMap, int overlayFlag) throws ARException;

	void changeVuiId(Form form, int id, int nextInstanceId) throws ARException;

	void modifyColumnForChangeId(Form form, int fullTblTime, Field serverGroup) throws ARException;

	List<TableField> getDependentTableFieldIdsForChangeId(String formName, int fieldId) throws ARException;

	boolean isClobField(Field field);

	boolean isPartOfSharedDataFormHierarchy(Form form) throws ARException;

	Form getFormWithFieldsOfAllOverlayGroups(CallContext callContext, String formName) throws ARException;

	void getFieldInheritanceAllInheritorFormsInheritingWorkflow(String schemaName,	Set<String> listOfAlreadyAddedInheritorForms) throws ARException;

	void cacheFormInfo(String oldName) throws ARException;

	void addFormAsNotifierListeningForReference(int userFetchOpType, String clazz) throws ARException;

	Set<String> getFormNotifierReferences(int attachHVMappedField) throws ARException;

	void removeFormAsNotifierListeningForReference(int userFetchOpType, String clazz) throws ARException;

	Set<String> getFormsContainingApplicationNameField(CallContext callContext);
	
	/**
	 * getFormInUseInfoSet, putFormInUseInfoSet and removeFormInUseInfoSet work on one set of
	 * Integer ids kept by the implementation, since put and remove take only the id and return
	 * nothing; none of the three declares ARException.
	 */
	Set<Integer> getFormInUseInfoSet();
	
	void putFormInUseInfoSet(Integer formId);

	void removeFormInUseInfoSet(Integer formId);
	
	void deleteSTable(Form form) throws ARException;

	void getFieldInheritanceAllInheritorFormsInheritingAssociations(String schemaName, Set<String> listOfAlreadyAddedInheritorForms) throws ARException;

	void resetArchiveReferenceForJoinForm() throws ARException;

	/**
	 * Two updateNextFieldId overloads: one takes a single name with an int and a long, the other a
	 * list of names with an int, a String and a long.
	 */
	void updateNextFieldId(int lastServerGroup, String fieldName, long fieldId) throws ARException;

	void updateNextFieldId(List<String> fieldName, int i, String daoName, long lastServerGroup) throws ARException;
	
	@Override
	public int getIdByGuid(String guid) throws ARException;
	
	@Override
	public String getNameByGuid(String guid) throws ARException;
	
	void normalizeAndRecreateFormUserFriendlyAndSHView(Form form, CallContext context) throws ARException;
	
	void buildFormView(RegularForm regularForm) throws ARException;
	
	void recreateUserFriendlyView(Form form) throws ARException;
	
	void addUniqueIndexForField(Form form, int formId);
	
	void removeInvalidIndexes(Form org);
	
	boolean checkIfIndexExistsOnForm(Form org, int locator);
	
	boolean checkIfUniqueIndexExistsOnForm(Form org, int emptyPartitionNameList);

	/**
	 * Redeclared here with Form as the return type, so callers going through this interface
	 * receive a Form.
	 */
	@Override
	Form getModifiableCopy(int id, int ignoreConsistenceCheckNonLockingTimeoutMs) throws ARException;
	
	void setInCache(Form form) throws ARException;

	void invalidateJoinUplinksInCache(CallContext callContext) throws ARException;

	List<FieldInheritanceEntity> buildInheritorFormMap(Form connectionContext) throws ARException;

	List<String> getObjectNames(long since, ObjectPropertyMap ownerList, int nameScope, Set<Integer> serverInfo,
			int flags, boolean formName) throws ARException;

	List<String> getObjectNames(long since, ObjectPropertyMap ownerList, int nameScope, Set<Integer> serverInfo,
			int flags, boolean formName, Qualification qualification) throws ARException;

	int getNextGroupId(Form form, int type) throws ARException;

	Set<String> getFormIds(long since, Set<ObjectPropertyName> query, List<Integer> clientInfo, int flags) throws ARException;

	/**
	 * Takes and returns a List<FieldInheritanceEntity>; callers should use the returned list,
	 * since this signature does not say whether the argument itself is changed.
	 */
	List<FieldInheritanceEntity> removeOverlaidForms(List<FieldInheritanceEntity> baseFormsPhysicalBase);

}

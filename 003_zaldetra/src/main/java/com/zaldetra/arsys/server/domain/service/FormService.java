package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.AssociatedAuditFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormAlias;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.scheduler.ArchiveScheduler;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Service interface for manipulating forms.
 */
@ServerGroupComponent(type = OperationType.ARCHIVE)
public interface FormService extends ARService
{
    /**
     * Sets the archive scheduler used by this service
     *
     * @param archiveScheduler
     */
    void initArchiveScheduler(ArchiveScheduler archiveScheduler);

    /**
     * ServerGroupComponent init API
     *
     * @param serverGroupContext
     * @throws ARException
     */
    @ServerGroupInit
    void init(ServerGroupContext serverGroupContext) throws ARException;

    /**
     * Restart the archive scheduler execution when this server became primary after takeover from other server
     */
    @OnTakeover
    void restartArchiveExecution();

    /**
     * Pause the archive scheduler execution when this server became secondary after failover from this server
     */
    @OnFailover
    void pauseArchiveExecution();

    /**
     * Returns all regular forms which are referenced by the given join form's db fields.
     *
     * @param joinForm          - The join form object
     * @param regularForms      - To put regular form names
     * @param regularJoinForms  - To put regular and join form names
     * @throws ARException
     */
    void getJoinDownLinkRegularForms(JoinForm joinForm, List<String> regularForms, List<String> regularJoinForms) throws ARException;

    /**
     * Gets ids of given forms
     *
     * @param callContext
     * @param names       - List of form names to be mapped to schema ids
     * @return A list of Ids for the forms requested
     * @throws ARException
     */
    List<Integer> getFormIds(CallContext callContext, List<String> names) throws ARException;

    /**
     * Gets list of form names
     *
     * @param callContext
     * @param formType          - Type of forms to return (form types are defined in com.zaldetra.arsys.domain.constants.FormType)
     * @param lastChanged       - Modification date (epoch time) to filter returned forms
     * @param nameWildcard      - Form name pattern to filter returned forms
     * @param formTypeGroups    - Form types to filter returned forms
     * @param propMap           - filter flags to include/exclude from the result
     * @return A list of form names
     * @throws ARException
     */
    List<String> getFormNames(CallContext callContext, int formType, int lastChanged, String nameWildcard, Set<Integer> formTypeGroups, ObjectPropertyMap propMap)
            throws ARException;

    /**
     * Gets list of form names
     *
     * @param callContext
     * @param formType          - Type of forms to return (form types are defined in com.zaldetra.arsys.domain.constants.FormType)
     * @param lastChanged       - Modification date (epoch time) to filter returned forms
     * @param nameWildcard      - Form name pattern to filter returned forms
     * @param formTypeGroups    - Form types to filter returned forms
     * @param propMap           - filter flags to include/exclude from the result
     * @param qualification     - filter qualification to include/exclude from the result
     * @return A list of form names
     * @throws ARException
     */
    List<String> getFormNames(CallContext callContext, int formType, int lastChanged, String nameWildcard, Set<Integer> formTypeGroups, ObjectPropertyMap propMap, Qualification qualification)
            throws ARException;

    /**
     * Gets a list of form locators
     *
     * @param callContext
     * @param formType          - Type of forms to return (form types are defined in com.zaldetra.arsys.domain.constants.FormType)
     * @param lastChanged       - Modification date (epoch time) to filter returned forms
     * @param nameWildcard      - Form name pattern to filter returned forms
     * @param formTypeGroups    - Form types to filter returned forms
     * @param propMap           - filter flags to include/exclude from the result
     * @return A list of form locators
     * @throws ARException
     */
    List<FormLocator> getFormLocators(CallContext callContext, int formType, int lastChanged, String nameWildcard, Set<Integer> formTypeGroups, ObjectPropertyMap propMap)
            throws ARException;

    /**
     * Gets a list of form aliases
     *
     * @param callContext
     * @param formType          - Type of forms to return (form types are defined in com.zaldetra.arsys.domain.constants.FormType)
     * @param lastChanged       - Modification date (epoch time) to filter returned forms
     * @param nameWildcard      - Form name pattern to filter returned forms
     * @param formTypeGroups    - Form types to filter returned forms
     * @param aliasWildcard     - Form alias pattern to filter returned forms
     * @return A list of form aliases
     * @throws ARException
     */
    List<FormAlias> getFormAliases(CallContext callContext, int formType, int lastChanged, String nameWildcard, Set<Integer> formTypeGroups, String aliasWildcard)
            throws ARException;

    /**
     * Gets list of forms
     *
     * @param callContext
     * @param lastChanged       - Modification date (epoch time) to filter returned forms
     * @param formTypes         - Form types to filter returned forms
     * @param fieldIds          - Ids of the fields to include
     * @param names             - Names of the forms to return
     * @return A list of form objects with the forms requested
     * @throws ARException
     */
    List<Form> getForms(CallContext callContext, int lastChanged, Set<Integer> formTypes, Set<Integer> fieldIds, List<String> names) throws ARException;

    /**
     * Gets list of forms
     *
     * @param callContext
     * @param lastChanged       - Modification date (epoch time) to filter returned forms
     * @param formTypes         - Form types to filter returned forms
     * @param fieldIds          - Ids of the fields to include
     * @param names             - Names of the forms to return
     * @param getMultiCriteria  - Criteria to filter the forms
     * @return A list of form objects with the forms requested
     * @throws ARException
     */
    List<Form> getForms(CallContext callContext, int lastChanged, Set<Integer> formTypes, Set<Integer> fieldIds, List<String> names, FormGetMultiCriteria getMultiCriteria) throws ARException;

    /**
     * Gets list of forms by list of locators
     *
     * @param callContext
     * @param lastChanged       - Modification date (epoch time) to filter returned forms
     * @param formTypes         - Form types to filter returned forms
     * @param fieldIds          - Ids of the fields to include
     * @param locators          - Locators of the forms to return
     * @param getMultiCriteria  - Criteria to filter the forms
     * @return A list of form objects with the forms requested
     * @throws ARException
     */
    List<Form> getFormsByLocators(CallContext callContext, int lastChanged, Set<Integer> formTypes, Set<Integer> fieldIds, List<? extends FormLocator> locators, FormGetMultiCriteria getMultiCriteria) throws ARException;

    /**
     * Get a form by name
     *
     * @param callContext
     * @param name       - Name of the form to retrieve
     * @return A form object with the retrieved form
     * @throws ARException
     */
    Form getForm(CallContext callContext, String name) throws ARException;

    /**
     * Get a form by name
     *
     * @param callContext
     * @param name              - Name of the form to retrieve
     * @param getCriteria       - criteria to fetch the form
     * @param fieldIds          - Ids of the fields to include
     * @return A form object with the retrieved form
     * @throws ARException
     */
    Form getForm(CallContext callContext, String name, FormGetCriteria getCriteria, Set<Integer> fieldIds) throws ARException;

    /**
     * Get a form by locator
     *
     * @param callContext
     * @param locator           - Locator of the form to retrieve
     * @param getCriteria       - criteria to fetch the form
     * @param fieldIds          - Ids of the fields to include
     * @return A form object with the retrieved form
     * @throws ARException
     */
    Form getForm(CallContext callContext, FormLocator locator, FormGetCriteria getCriteria, Set<Integer> fieldIds) throws ARException;

    /**
     * Get the class for the type of the given form
     *
     * @param formName  - Name of the form
     * @return The given from class
     * @throws ARException
     */
    Class<? extends Form> getFormClass(String formName) throws ARException;

    /**
     * Create a new form
     *
     * @param callContext
     * @param form  - The form object to create
     * @throws ARException
     */
    void createForm(CallContext callContext, Form form) throws ARException;

    /**
     * Updates data of an existing form
     *
     * @param callContext
     * @param form          - The form object to update
     * @param setMultiCriteria - Defines how the update should be executed
     * @param refreshJoinAdd - Indicate the add regular to join operation is in progress
     * @throws ARException
     */
    void setForm(CallContext callContext, Form form, FormSetCriteria setMultiCriteria, boolean refreshJoinAdd) throws ARException;

    /**
     * Updates data of an existing form
     *
     * @param callContext
     * @param form          - The form object to update
     * @param setMultiCriteria - Defines how the update should be executed
     * @throws ARException
     */
    void setForm(CallContext callContext, Form form, FormSetCriteria setMultiCriteria) throws ARException;

    /**
     * Updates data of an existing form
     *
     * @param callContext
     * @param form          - The form object to update
     * @param setMultiCriteria - Defines how the update should be executed
     * @param deleteOptions    - Defines how the deletion should be executed
     * @throws ARException
     */
    public void setForm(CallContext callContext, Form form, FormSetCriteria setMultiCriteria, DeleteOptions deleteOptions) throws ARException;

    /**
     * Updates data of an existing form
     *
     * @param callContext
     * @param form          - The form object to update
     * @param setMultiCriteria - Defines how the update should be executed
     * @param deleteOptions    - Defines how the deletion should be executed
     * @param setRegularJoin   - Indicate the join to regular form move operation is in progress
     * @throws ARException
     */
    public void setForm(CallContext callContext, Form form, FormSetCriteria setMultiCriteria, DeleteOptions deleteOptions, boolean setRegularJoin) throws ARException;

    /**
     * Deletes an existing form
     *
     * @param callContext
     * @param formName      - The name of the form to delete
     * @param deleteOptions    - Defines how the deletion should be executed
     * @throws ARException
     */
    void deleteForm(CallContext callContext, String formName, DeleteOptions deleteOptions) throws ARException;

    /**
     * Deletes an existing form
     *
     * @param callContext
     * @param formName      - The name of the form to delete
     * @param deleteOptions    - Defines how the deletion should be executed
     * @param form          -The form object of the given formName for avoiding look ups in internal calls
     * @throws ARException
     */
    void deleteForm(CallContext callContext, String formName, DeleteOptions deleteOptions, Form form) throws ARException;

    /**
     * Gets a vui by name
     *
     * @param callContext
     * @param formName      - Name of form that contains the vui
     * @param vuiId         - The vui id to retrieve
     * @return A vui object with the retrieved vui
     * @throws ARException
     */
    Vui getVui(CallContext callContext, String formName, int vuiId) throws ARException;

    /**
     * Gets a vui by name
     *
     * @param callContext
     * @param formName      - Name of form that contains the vui
     * @param vuiId         - The vui id to retrieve
     * @param getCriteria   - Criteria to fetch the vui
     * @return A vui object with the retrieved vui
     * @throws ARException
     */
    Vui getVui(CallContext callContext, String formName, int vuiId, VuiGetCriteria getCriteria) throws ARException;

    /**
     * Gets list of vuis
     *
     * @param callContext
     * @param formName  - Name of form, which contains the vuis
     * @param vuiId     - Id of vui
     * @param vuiIds    - Vui ids to retrieve
     * @return A list of vui objects with the vuis requested
     * @throws ARException
     */
    List<Vui> getVuis(CallContext callContext, String formName, int vuiId, List<Integer> vuiIds) throws ARException;

    /**
     * Gets list of vuis
     *
     * @param callContext
     * @param formName      - Name of form that contains the vuis
     * @param vuiId         - Id of vui
     * @param vuiIds        - Vui ids to retrieve
     * @param getCriteria   - Criteria to fetch the vuis
     * @return A list of vui objects with the vui requested
     * @throws ARException
     */
    List<Vui> getVuis(CallContext callContext, String formName, int vuiId, List<Integer> vuiIds, VuiGetMultiCriteria getCriteria) throws ARException;

    /**
     * Gets vui ids
     *
     * @param callContext
     * @param formName      - Name of form that contains the vuis
     * @param prototype     - filter flags to include/exclude from the result
     * @return A list of vui ids
     * @throws ARException
     */
    List<Integer> getVuiIds(CallContext callContext, String formName, int prototype) throws ARException;

    /**
     * Gets vui ids
     *
     * @param callContext
     * @param formName      - Name of form that contains the vuis
     * @param includeGroups - Indicate whether group fields needs to be included in the ignore list
     * @param propMap       - filter flags to include/exclude from the result
     * @return A list of vui ids
     * @throws ARException
     */
    List<Integer> getVuiIds(CallContext callContext, String formName, int includeGroups, ObjectPropertyMap propMap) throws ARException;

    /**
     * Creates a new vui
     *
     * @param callContext
     * @param formName  - Name of form to add the new vui
     * @param vui       - The vui object to create
     * @return The id of the created vui
     * @throws ARException
     */
    int createVui(CallContext callContext, String formName, Vui vui) throws ARException;

    /**
     * Updates data of an existing vui
     *
     * @param callContext
     * @param formName      - Name of form that contains the vui
     * @param vui           - The vui object to update
     * @param setCriteria   - Defines how the update should be executed
     * @throws ARException
     */
    void setVui(CallContext callContext, String formName, Vui vui, VuiSetCriteria setCriteria) throws ARException;

    /**
     * Deletes an existing vui
     *
     * @param callContext
     * @param formName  - Name of form that contains the vui
     * @param vuiId     - Id of the vui that should be deleted
     * @throws ARException
     */
    void deleteVui(CallContext callContext, String formName, int vuiId) throws ARException;

    /**
     * Deletes an existing vui
     *
     * @param callContext
     * @param formName      - Name of form that contains the vui
     * @param vuiId         - Id of the vui that should be deleted
     * @param cascadeVuis   - Flag to indicate whether cascading vuis are allowed
     * @throws ARException
     */
    void deleteVui(CallContext callContext, String formName, int vuiId, boolean cascadeVuis) throws ARException;

    /**
     * Creates a new field
     *
     * @param callContext
     * @param formName  - Name of form to add the new field
     * @param field     - The field object to create
     * @param mappings  - The field array to import
     * @param mergeIndexes - Should indexes be merged?
     * @return The id of the created field
     * @throws ARException
     */
    int createField(CallContext callContext, String formName, Field field, FieldMapping mappings, boolean mergeIndexes) throws ARException;

    /**
     * Updates data of an existing field
     *
     * @param callContext
     * @param formName  - Name of form that contains the field
     * @param field         - The Field object to update
     * @param setMultiCriteria - Defines how the update should be executed
     * @throws ARException
     */
    void setField(CallContext callContext, String formName, Field field, FieldSetCriteria setMultiCriteria) throws ARException;

    /**
     * Creates a new fields
     *
     * @param callContext
     * @param formName     - Name of form that contains the field
     * @param fields       - The Field object to create
     * @param fieldMapping - The field array to import
     * @param mergeIndexes - Should indexes be merged?
     * @return The list of created fields
     * @throws ARException
     */
    List<Integer> createFields(CallContext callContext, String formName, List<Field> fields, List<FieldMapping> fieldMapping, boolean[] mergeIndexes) throws ARException;

    /**
     * Updates data of existing fields
     *
     * @param callContext
     * @param formName      - Name of form that contains the fields
     * @param fields        - The Field objects to update
     * @param setFieldCriterias - Defines how the update should be executed
     * @return statuses for list of StatusInfo objects
     * @throws ARException
     */
    List<List<StatusInfo>> setFields(CallContext callContext, String formName, List<Field> fields, List<FieldSetCriteria> setFieldCriterias) throws ARException;

    /**
     * Updates data of existing fields
     *
     * @param callContext
     * @param formName      - Name of form that contains the fields
     * @param fields        - The Field objects to update
     * @param setMultiCriterias - Defines how the update should be executed
     * @throws ARException
     */
    void setFields(CallContext callContext, String formName, Map<Integer, Field> fields, Map<Integer, FieldSetCriteria> setMultiCriterias) throws ARException;

    /**
     * Gets field ids
     *
     * @param callContext
     * @param formName      - Name of form that contains the field
     * @param fieldTypes    - Field types to return
     * @param prototype     - filter flags to include/exclude from the result
     * @return A list of field ids
     * @throws ARException
     */
    List<Integer> getFieldIds(CallContext callContext, String formName, int fieldTypes, int prototype) throws ARException;

    /**
     * Gets field ids
     *
     * @param callContext
     * @param formName          - Name of form that contains the field
     * @param fieldTypes        - Field type array to be return
     * @param prototype         - Field id prototype that can include groups and / or shareable fields
     * @param includeHiddenVUIs - Indicate to include hidden VUI fields
     * @param propMap           - filter flags to include/exclude from the result
     * @return A list of field ids
     * @throws ARException
     */
    List<Integer> getFieldIds(CallContext callContext, String formName, int fieldTypes, int prototype, boolean includeHiddenVUIs, ObjectPropertyMap propMap) throws ARException;

    /**
     * Gets a field by id
     *
     * @param callContext
     * @param formName      - Name of form that contains the field
     * @param fieldId       - Id of a field
     * @return A field object with the field requested
     * @throws ARException
     */
    Field getField(CallContext callContext, String formName, int fieldId) throws ARException;

    /**
     * Gets a field by id
     *
     * @param callContext
     * @param formName      - Name of form that contains the field
     * @param fieldId       - Id of a field
     * @param getCriteria   - Defines what to include in the result
     * @return A field object with the field requested
     * @throws ARException
     */
    Field getField(CallContext callContext, String formName, int fieldId, FieldGetCriteria getCriteria) throws ARException;

    /**
     * Gets a list of fields by ids
     *
     * @param callContext
     * @param formName      - Name of form that contains the fields
     * @param fieldIds      - List of ids to return
     * @return A list of field objects with the fields requested
     * @throws ARException
     */
    List<Field> getFields(CallContext callContext, String formName, List<Integer> fieldIds) throws ARException;

    /**
     * Gets a list of fields by ids
     *
     * @param callContext
     * @param formName        - Name of form that contains the fields
     * @param existingFieldIds     - List of any of existing field ids to return
     * @param getCriteria     - Defines what to include in the result
     * @return A list of field objects with the fields requested
     * @throws ARException
     */
    List<Field> getFields(CallContext callContext, String formName, List<Integer> existingFieldIds, FieldGetMultiCriteria getCriteria) throws ARException;

    /**
     * Gets field ids by names
     *
     * @param callContext
     * @param formName      - Name of form that contains the fields
     * @param fieldNames    - List of any of existing field names to return
     * @return A list of ids of the fields requested
     * @throws ARException
     */
    List<Integer> getFieldIdsByNames(CallContext callContext, String formName, List<String> fieldNames) throws ARException;

    /**
     * Gets field names by ids
     *
     * @param callContext
     * @param formName      - Name of form that contains the fields
     * @param fieldIds      - List of any of existing field ids to return
     * @return A list of names of the fields requested
     * @throws ARException
     */
    List<String> getFieldNamesByIds(CallContext callContext, String formName, List<Integer> fieldIds) throws ARException;

    /**
     * Deletes an existing field
     *
     * @param callContext
     * @param formName      - Name of form that contains the field
     * @param fieldId       - Id of the field that should be deleted
     * @param deleteOptions - Defines how the deletion should be executed
     * @throws ARException
     */
    void deleteField(CallContext callContext, String formName, int fieldId, DeleteOptions deleteOptions) throws ARException;

    /**
     * Deletes existing fields
     *
     * @param callContext
     * @param formName      - Name of form that contains the fields
     * @param fieldIds      - Ids of the fields that should be deleted
     * @param deleteOptions - Defines how the deletion should be executed
     * @throws ARException
     */
    void deleteFields(CallContext callContext, String formName, SortedSet<Integer> fieldIds, DeleteOptions deleteOptions) throws ARException;

    /**
     * Get a list of form locators for the forms which uses the image for an image field, button field or graph field
     *
     * @param imageName The name of the image being checked
     *
     * @return List of FormLocators containing the given image name
     * @throws ARException
     */
    public List<FormLocator> getFormLocatorsContainingReferencedImage(String imageName) throws ARException;

    /**
     * Gets a list of form locators which uses given menu name in character field
     *
     * @param menuName
     * @return A list of form locators of the forms which uses given menu
     * @throws ARException
     */
    public Map<FormLocator, SortedSet<Integer>> getFieldsContainingReferencedMenu(String menuName) throws ARException;

    /**
     * Executes archive
     *
     * @param formName      - Name of form to execute the archive
     * @param archiveAll    - Run full archive or incremental archive
     * @param fullWorkflow  - Indicate the full workflow archive in progress
     * @throws ARException
     */
    public void executeArchive(String formName, int archiveAll, boolean fullWorkflow) throws ARException;

    /**
     * Invalidates Form Cache
     *
     * @param callContext
     * @param formNames     - List of form names that should be invalidated
     * @throws ARException
     */
    void invalidateForms(CallContext callContext, Set<String> formNames) throws ARException;

    /**
     * Gets the overlay groups of a form
     *
     * @param formName  - The form name for which the overlay group to be returned
     * @throws ARException
     */
    int[] getFormOverlayGroups(String formName) throws ARException;

    /**
     * Verify whether audit can run on the form or not
     *
     * @param callContext
     * @param form          - Form object of the source form
     * @param auditForm     - Audit Form object of the given form
     * @param auditCopyType - The audit copy type to run
     * @param date          - Date used for the verification
     * @throws ARException
     */
    public void verifyFormForAudit(CallContext callContext, Form form, AuditInfo auditForm, String auditCopyType, Date date) throws ARException;

    /**
     * Verify whether archive can run on the form or not
     *
     * @param callContext
     * @param form          - Form object of the source form
     * @param archiveForm   - Archive form object of the given form
     * @param archiveName   - Name of the archive
     * @param date          - Date used for the verification
     * @throws ARException
     */
    public void verifyFormForArchive(CallContext callContext, Form form, ArchiveInfo archiveForm, String archiveName, Date date) throws ARException;

    /**
     * Invalidates the Filter Cache for forms which are effected by Form Cache invalidation
     *
     * @param callContext
     * @param formNames     - The form names of affected forms
     * @throws ARException
     */
    public void invalidateFilterCacheForAffectedForms(CallContext callContext, Set<String> formNames) throws ARException;

    /**
     * Checks for the existence of the FormInfo
     *
     * @param formName  - Name of form
     * @return Flag that indicates existence of the form
     */
    public boolean isExist(String formName);

    /**
     * Gets ArchiveSourceDef of given formId from FormInfo.
     *
     * @param formId - id of form
     * @return Archive Source Details
     * @throws ARException
     */
    public Set<ArchiveSourceDef> getArchiveSources(int formId) throws ARException;

    /**
     * Returns cloned form without proeprties or join/view specific info.
     *
     * @param callContext
     * @param name      - The name of the form to retrieve
     * @return A form object with the retrieved form
     * @throws ARException
     */
    public Form getFormWithoutCriteria(CallContext callContext, String name) throws ARException;

    /**
     * Gets the join-dependent fields for the given fields
     *
     * @param form          - The form object containing the fields
     * @param callContext
     * @param fields        - the collection of fields
     * @param dependencies  - Extract dependencies for the fields
     * @throws ARException
     */
    public void getDependentJoinFields(Form form, CallContext callContext, Collection<Field> fields, Map<FormLocator, Set<Integer>> dependencies, boolean classicBaseVfield) throws ARException;

    /**
     * Updates data of an existing vui
     *
     * @param callContext
     * @param formName    - Name of form that contains the vui
     * @param oldVuiId    - The old VuId of vui
     * @param newVuiId    - The new VuId of vui
     * @throws ARException
     */
    public void changeVuiId(CallContext callContext, String formName, int oldVuiId, int newVuiId) throws ARException;

    /**
     * Updates data of an existing field
     *
     * @param callContext
     * @param formName - Name of form that contains the field
     * @param oldFieldId   - the old field ID
     * @param newFieldId   - the new field ID
     * @throws ARException
     */
    public void changeFieldId(CallContext callContext, String formName, int oldFieldId, int newFieldId) throws ARException;

    /**
     * Updates data of an existing field
     *
     * @param callContext
     * @param formName - Name of form that contains the field
     * @param oldFieldId   - the old field ID
     * @param newFieldId   - the new field ID
     * @param forceChangeFieldId - Indicate whether the entity is created for DataImport
     * @throws ARException
     */
    public void changeFieldId(CallContext callContext, String formName, int oldFieldId, int newFieldId, boolean forceChangeFieldId) throws ARException;

    /**
     * Updates data of an existing vui
     *
     * @param callContext
     * @param formName     - Name of form that contains the vui
     * @param oldVuiId     - The old VuId of vui
     * @param newVuiId     - The new VuId of vui
     * @param forceChangeVuiId - Indicate whether the entity is created for DataImport
     * @throws ARException
     */
    public void changeVuiId(CallContext callContext, String formName, int oldVuiId, int newVuiId, boolean forceChangeVuiId) throws ARException;

    /**
     * Gets All Application names from forms
     *
     * @param callContext
     * @return Application name list with formnames
     */
    public Set<String> getFormsContainingApplicationNameField(CallContext callContext);

    /**
     * Determine whether the field is a classic CLOB field
     *
     * @param field the field to check
     */
    boolean isClobField(Field field);

    /**
     * Get forms from archive or export definition
     *
     * @param callContext
     * @param definition - Combined definition (zip or tar archive or simple definition xml file)
     * @param formNames - Names of required forms
     * @param importOptions - Contain information about name prefix, suffix, existing objects policy etc
     * @param retrieveIncompleteData - Set to true if incomplete data can be retrieved (archive contains unknown objects or has errors)
     * @return Forms from archive or definition
     */
    Map<String, List<Form>> getFormsFromDef(CallContext callContext, byte[] definition, List<String> formNames, int importOptions, boolean retrieveIncompleteData) throws ARException;

    /**
     * Get fields from archive or export definition
     *
     * @param callContext
     * @param definition - Combined definition (zip or tar archive or simple definition xml file)
     * @param filterRegEx - names of fields to retrieve, depends on boolean value fieldsToInclude
     * @param importOptions - Contain information about name prefix, suffix, existing objects policy etc
     * @param retrieveIncompleteData - Set to true if incomplete data can be retrieved (archive contains unknown objects or has errors)
     * @return Fields from archive or definition
     */
    Map<Integer, List<Field>> getFieldsFromDef(CallContext callContext, byte[] definition, String filterRegEx, int importOptions, boolean retrieveIncompleteData) throws ARException;

    /**
     * Get vuis from archive or export definition
     *
     * @param callContext
     * @param definition - Combined definition (zip or tar archive or simple definition xml file)
     * @param formNames - names of forms to retrieve, depends on boolean value fieldsToInclude
     * @param importOptions - Contain information about name prefix, suffix, existing objects policy etc
     * @param retrieveIncompleteData - Set to true if incomplete data can be retrieved (archive contains unknown objects or has errors)
     * @return Vuis from archive or definition
     */
    Map<Integer, List<Vui>> getVuisFromDef(CallContext callContext, byte[] definition, String formNames, int importOptions, boolean retrieveIncompleteData) throws ARException;

    /**
     * Gets a form name by form Id
     *
     * @param formId - Id of the form
     * @return The name of form
     * @throws ARException
     */
    String getNameById(int formId) throws ARException;

    /**
     * Gets a form id by form name
     *
     * @param formName - Name of the form
     * @return Id of the form
     * @throws ARException
     */
    int getIdByName(String formName) throws ARException;

    /**
     * Get the inheritor form of the given form
     *
     * @param callContext
     * @param locator  - Locator of the source form for which inheritor form has to be found
     * @param isCompleteInheritanceChainOverlay - To find the inheritor form in the complete inheritance chain
     */
    FormImpl getInheritorForm(CallContext callContext, FormLocator locator, boolean isCompleteInheritanceChainOverlay) throws ARException;

    /**
     * Assign the unique field id to the incoming field
     *
     * @param context
     * @param form - the target form for which the unique field has to be assigned
     * @param field  - to which the field id has to be assigned
     */
    void assignUniqueFieldId(CallContext context, Form form, Field field) throws ARException;

    /**
     * Gets a form guid by form name
     *
     * @param formName - Name of the form
     * @return Guid of the form
     * @throws ARException
     */
    public String getGuidByName(String formName) throws ARException;

    /**
     * Checks whether fieldId is present on inheritor form or not.
     *
     * @param callContext
     * @param formName  - Source form where it is being present
     * @param fieldId  - the fieldId being checked
     */
    boolean isFieldIdPresentOnInheritorForm(CallContext callContext, String formName, int fieldId) throws ARException;

    /**
     * Gets all the source forms references for the given form for which field inheritance associations are present
     *
     * @param formName  - for which we have to find sharing associations
     * @param inheritorFields  - to store all the source forms for field inheritance associations
     */

    public void getFieldInheritanceAllSourceFormsSharingAssociations(String formName, Set<String> inheritorFields) throws ARException;

    /**
     * Gets all the inheritance forms references for the given form for which field inheritance associations are present
     *
     * @param formName  - for which we have to find sharing associations
     * @param inheritorFields  - to store all the source forms for field inheritance associations
     */

    public void getFieldInheritanceAllInheritorFormsInheritingAssociations(String formName, Set<String> inheritorFields) throws ARException;

    /**
     * Gets all the inheritance forms references for the given form for which field inheritance associations are present
     *
     * @param formName  - for which we have to find sharing associations
     * @param inheritorFields  - to store all the source forms for field inheritance associations
     */
    public void getFieldInheritanceAllInheritorForms(String formName, Set<String> inheritorFields) throws ARException;

    /**
     * Gets all the field in different overlays by other overlays which are present in same inheritance chain
     *
     * @param callContext
     * @param source - form in which the field is present
     * @param fieldId - this field
     * @param deepRead - if deep read then all fields will be fetched
     * @return List of fields for other overlays
     */
    public List<Field> getFieldOfAllOverlays(CallContext callContext, Form source, int fieldId, boolean deepRead) throws ARException;

    /**
     * Gets scope locatory by form name
     * @param formName
     * @return The scope locator
     * @throws ARException
     */
    public ScopeLocator getScopeLocatorByName(String formName) throws ARException;

    /**
     * Returns cloned form without proeprties or join/view specific info.
     *
     * @param callContext
     * @param name      - The name of the form to retrieve
     * @return A form object with the retrieved form
     * @throws ARException
     */
    public Form getFormWithoutArDisplayProperties(CallContext callContext, String name) throws ARException;


    /**
     * Returns Field without proeprties or join/view specific info.
     *
     * @param callContext
     * @param formName      - form name that contains the field
     * @param fieldId - field Id to retireve
     * @return A field object with the retrieved field
     * @throws ARException
     */
    public Field getFieldWithoutArDisplayProperties(CallContext callContext, String formName, int fieldId) throws ARException;

    /**
     * Gets a form name by form guid
     *
     * @param guid - Guid of the form
     * @return Name of the form
     * @throws ARException
     */
    public String getNameByGuid(String guid) throws ARException;
    
    /**
     * Performs conversion of char field to localized char field
     *  
     * @param callContext
     * @param formName
     * @param fieldIds - Ids of the fields that should be converted
     * 
     * @throws ARException
     */
    public void convertCharFieldToLocalizedCharField(CallContext callContext, String formName, SortedSet<Integer> fieldIds) throws ARException;
    
    /**
     * @param callContext
     * @param sourceForm
     * @param associationInfo
     * @throws ARException
     */
    public String getSourceFormForAssociation(CallContext callContext, String sourceForm, AssociatedAuditFieldInfo associationInfo) throws ARException;
    
    /**
	 * Handles field type conversion of the given forms during import
	 *
	 * @param originalForm
	 * @param form
	 * @return - returns the updated form
	 */
    Form handleFieldTypeConversionInImport(Form originalForm, Form form) throws ARException;
       

     /**
      * Adds the form back to the cache
      * @param formName
      */
     void reAddToCache(String formName) throws ARException;
}

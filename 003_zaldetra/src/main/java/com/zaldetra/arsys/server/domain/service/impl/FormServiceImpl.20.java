package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ImportOption;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.DisplayOnlyFormImpl;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.JoinFormImpl;
import com.zaldetra.arsys.domain.form.impl.PlaceholderFormImpl;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.form.impl.VendorFormImpl;
import com.zaldetra.arsys.domain.form.impl.ViewFormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.accesscontrol.FormAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormServiceImpl implements FormService, ConfigurationChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(FormServiceImpl.class);

    private final FormRepository repository;

    private final MetadataValidationHandler validationHandler;

    private final FormServiceListener formServiceListenerRegistrar;

    private FormAuthorizationProcessorHelper authorizationHelper;

    private final Pattern alphaNumericRegexPattern = Pattern.compile("^[A-Za-z].+$");

    @Override
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    public void invalidateFilterCacheForAffectedForms(CallContext context, Set<String> formsToInvalidate) throws ARException {
        // evict the cached filter definitions of each affected form
        for (String fromName : formsToInvalidate)
            ggsecurity.evictFilterDefFromDB(fromName);
    }

    @Override
    public Set<ArchiveSourceDef> getArchiveSources(int overlayGroup) throws ARException {
        return repository.getArchiveSources(overlayGroup);
    }

    @Override
    public void changeFieldId(CallContext context, String formName, int fieldId, int newFieldId) throws ARException {
        context.setSkipRelationShips(true);
        int originalOverlayGroup = context.getOverlayGroup();
        try {
            // May move the context to another overlay group. The finally block puts back the
            // caller's group even when the lookup throws 314 or the change fails.
            adjustFieldIdChangeForFullMode(context, formName, fieldId);
            changeFieldId(context, formName, fieldId, newFieldId, false);
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    /**
     * The pattern needs a letter first and at least one more character. "ab1" passes, while "1ab"
     * and the single letter "a" both fail with 8605.
     */
    protected void checkObjectName(String unionViewName) throws ARException{
        boolean validString = this.alphaNumericRegexPattern.matcher(unionViewName).matches();
        if(!validString){
            String errMsg = new StringBuilder("Union view name should start with alphabet. ").append(unionViewName).toString();
            LOGGER.error(errMsg);
            throw new ARException(2, 8605, errMsg);
        }
    }

    /**
     * Sets the SaaS admin only property on the member forms of a SaaS admin only join form.
     *
     * @param context ValidationContext
     * @param form JoinForm
     * @throws ARException
     */
    protected void setSaaSAdminPropOnJoinMembers(ValidationContext context,  JoinForm form) throws ARException {
        // Each member form is read by name. A member that is missing is skipped, and a member that
        // is itself a join form passes the property on recursively.
        if(form != null && form.isSaaSAdminOnly()){
            // check and set SaaS Admin property on a member-Left
            Form formA = repository.get(form.getMemberAName());
            setSaaSAdminPropOnMemberForm(context, formA);

            // check and set SaaS Admin property on a member-Right
            Form formB = repository.get(form.getMemberBName());
            setSaaSAdminPropOnMemberForm(context, formB);
        }
    }

    private void setSaaSAdminPropOnMemberForm(ValidationContext context, Form form) throws ARException {
        if(form != null) {
            // The repository is only written for members that do not yet have the property.
            if (!form.isSaaSAdminOnly()) {
                form.setSaaSAdminOnly(true);
                repository.update(form);
            }
            // a member that is itself a join form passes the property on to its own members
            if(form instanceof JoinForm) setSaaSAdminPropOnJoinMembers(context, (JoinForm)form);
        }
    }

    /**
     * Only the -2 group is searched. A field found in the form read there switches the context to
     * that field's own overlay group, so the change that follows works on that layer. Otherwise,
     * if overlay property 1 is set, the context moves to group 1 and the form is read again.
     */
    private void adjustFieldIdChangeForFullMode(CallContext context, String formName, int fieldId) throws ARException {
        boolean fieldExist = false;
        // -2: full overlay mode
        if(context.getOverlayGroup() == -2){
            Form form = repository.get(formName);
            Field field = form.getField(fieldId);
            if(field != null){
                fieldExist = true;
                context.setOverlayGroup(field.getOverlayGroupId());
            } else if(form.isOverlayPropertySet(1)){
                context.setOverlayGroup(1);
                Form overlayForm = repository.get(formName);
                if(overlayForm != null){
                    Field overlayField = overlayForm.getField(fieldId);
                    if(overlayField != null) {
                        fieldExist = true;
                    }
                }
            }
        }

        // Throws 314 unless the field id was found by one of the lookups above, and the context
        // may already be changed by then.
        if(!fieldExist){
            throw new ARException(1, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, fieldId));
        }
    }

    /**
     * Same lookup as for field ids, applied to view ids, throwing 388 when the view is not found.
     */
    private void adjustVuiIdChangeForFullMode(CallContext context, String formName, int vuiId) throws ARException {
        boolean vuiExists = false;
        // -2: full overlay mode
        if(context.getOverlayGroup() == -2){
            Form form = repository.get(formName);
            Vui vui = form.getVui(vuiId);
            if(vui != null){
                vuiExists = true;
                context.setOverlayGroup(vui.getOverlayGroupId());
            } else if(form.isOverlayPropertySet(1)){
                context.setOverlayGroup(1);
                Form overlayForm = repository.get(formName);
                if(overlayForm != null){
                    Vui overlayVui = overlayForm.getVui(vuiId);
                    if(overlayVui != null) {
                        vuiExists = true;
                    }
                }
            }
        }

        if(!vuiExists){
            throw new ARException(1, 388, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, vuiId));
        }
    }

    /**
     * Order matters here. Validation (skipped for internal calls) and the before-listener see the
     * old id; the form is changed in memory and stamped before the repository change; the
     * after-listener runs only once the repository call returns.
     */
    @Override
    public void changeFieldId(CallContext context, String schemaName, int fieldId, int newId, boolean internalCall) throws ARException {
        //Add Field preprocessing
        authorizationHelper.fieldPreprocess(context, schemaName);

        Form form = repository.getFormWithDisplayProperties(schemaName);

        if(!internalCall) {
            validationHandler.validateFieldIdChange(context, form.getName(), fieldId, newId);
        }

        if(formServiceListenerRegistrar != null){
            formServiceListenerRegistrar.beforeFieldIdChange(context, form, fieldId, newId);
        }

        form.changeFieldId(fieldId, newId);
        // One timestamp and user are taken here and handed to the dependent join forms and table
        // fields.
        Date currentTime = new Date();
        String changedBy = context.getUser();
        Field field = this.udpateLastChangedInfo(context, newId, form, currentTime, changedBy);

        repository.changeFieldId(form, fieldId, newId);

        if(formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.afterFieldIdChange(context, form, fieldId, newId);
        }

        // Columns, workflow refs, shadow forms, join forms and table fields are only updated when
        // overlay property 2 is not set on the form, or the changed field has overlay property 4.
        if(!form.isOverlayPropertySet(2) || (field.isOverlayPropertySet(4))) {
            //for changing id of columnFields.
            repository.modifyColumnForChangeId(form, fieldId, field);

            //Update WorkflowRefs
            updateWorkflowRefForChangeID(context, form.getId(), schemaName, fieldId, newId);

            //Shadow forms
            propagateFieldIdChangesToShadowForms(context, fieldId, newId, form);

            //ChangeId on dependent join forms
            propagateChangesToDependentJoinForms(context, form, fieldId, newId, currentTime, changedBy);

            //ChangeId on dependent table fields
            propagateFieldIdChangesToDependentTableFields(context, schemaName, fieldId, newId, form, currentTime, changedBy);
        }
    }


    /**
     * Dependents are collected while the context is at -2. Each table form is then handled in its
     * own overlay group, and the caller's group comes back in the finally block.
     */
    private void propagateFieldIdChangesToDependentTableFields(CallContext context, String formName, int fieldId, int newFieldId, Form form, Date currentTime, String changedBy) throws ARException {
        int originalOverlayGroup = context.getOverlayGroup();
        context.setOverlayGroup(-2);
        Map<FormLocator, Set<Integer>> dependentTableFieldsMap = getDependentTableFields(form);
        try {
            for (FormLocator tableFieldFormLocator : dependentTableFieldsMap.keySet()) {
                context.setOverlayGroup(tableFieldFormLocator.getOverlayGroup());
                propagateFieldIdChangesToDependentTableFields(context, tableFieldFormLocator, formName, fieldId, newFieldId, dependentTableFieldsMap.get(tableFieldFormLocator));
            }
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    /**
     * The form is saved, metadata only and stamped with the caller and a fresh time, just when a
     * qualifier, data field or column of a listed table field changed.
     */
    private void propagateFieldIdChangesToDependentTableFields(CallContext context, FormLocator tableFieldFormLocator, String formName, int fieldId, int newFieldId, Set<Integer> dependentTableFieldIds) throws ARException {
        boolean dependentTableFormChanged = false;
        Form tableFieldForm = repository.getFormWithDisplayProperties(tableFieldFormLocator);
        for(int tableFieldId: dependentTableFieldIds){
            TableField tableField = (TableField) tableFieldForm.getField(tableFieldId);

            // the qualification is changed differently when the sample or source form is the table field's own form
            if(isSampleOrSourceSameAsTableFieldsForm(tableField, tableFieldForm.getName())) {
                if (ChangeIdUtil.changeIdInQual(tableField.getQualifier(), fieldId, newFieldId))
                    dependentTableFormChanged = true;
            } else {
                if (ChangeIdUtil.changeIdInQual(tableField.getQualifier(), fieldId, newFieldId, false))
                    dependentTableFormChanged = true;
            }

            if(tableField.changeDataFieldId(fieldId, newFieldId, ColumnField.DataSource.DATA_FIELD)) {
                dependentTableFormChanged = true;
            }

            Map<Integer, Field> localFields = ((FormImpl)tableFieldForm).getLocalFields();
            // Column fields of the table whose data field is the old id are moved to the new id.
            for(int localFieldId: localFields.keySet()){
                Field localField = tableFieldForm.getField(localFieldId);
                if(localField instanceof ColumnField){
                    ColumnField columnField = (ColumnField) localField;
                    if(columnField.getTableFieldId() == tableFieldId && columnField.getDataField() == fieldId){
                        columnField.setDataField(newFieldId);
                        dependentTableFormChanged = true;
                    }
                }
            }
        }

        if(dependentTableFormChanged){
            tableFieldForm.setLastChangedBy(context.getUser());
            tableFieldForm.setLastUpdateTime(new Date());
            repository.updateMetadataOnly(tableFieldForm);
        }
    }

    /**
     * True when either the sample form name or the source form name equals the table's own form
     * name.
     */
    private boolean isSampleOrSourceSameAsTableFieldsForm(TableField field, String tableFieldFormName) {
        if(!tableFieldFormName.equals(field.getSampleFormName()) && !tableFieldFormName.equals(field.getFormName())){
            return false;
        }
        return true;
    }

    /**
     * Groups dependent table field ids by the locator of their form (name, id and overlay group),
     * so one form in two overlay groups gives two entries. A null or empty result from the
     * repository gives an empty map.
     */
    private Map<FormLocator, Set<Integer>> getDependentTableFields(Form form) throws ARException {
        List<TableField> dependentTableFields = repository.getDependentTableFieldIdsForChangeId(form.getName(), form.getId());
        if(dependentTableFields == null || dependentTableFields.isEmpty()){
            return new HashMap<>();
        }
        Map<FormLocator, Set<Integer>> depFormNameTableFieldsMap = new HashMap<>();
        for(TableField dependentTableField: dependentTableFields){
            String depTableFormName = repository.getNameById(dependentTableField.getFormId());
            FormLocator dependentTableFormLocator = new FormLocatorImpl(depTableFormName, dependentTableField.getFormId(), dependentTableField.getOverlayGroupId());
            Set<Integer> dependentTableFieldIds = depFormNameTableFieldsMap.get(dependentTableFormLocator);
            if(dependentTableFieldIds == null){
                dependentTableFieldIds = new HashSet<>();
                depFormNameTableFieldsMap.put(dependentTableFormLocator, dependentTableFieldIds);
            }
            dependentTableFieldIds.add(dependentTableField.getId());
        }
        return depFormNameTableFieldsMap;
    }

    private void propagateChangesToDependentJoinForms(CallContext context, Form form, int fieldId, int newFieldId, Date currentTime, String changedBy) throws ARException {
        String formName = form.getName();
        List<FormLocator> dependentJoinForms = this.getDependentJoinFormLocators(formName);
        // Dependent join fields are looked up only for this one field id, across overlay group -2.
        // A missing entry becomes an empty map.
        Map<FormLocator, Set<Integer>> dependentJoinFields = (Map) repository.getDependentJoinFieldIds(form.getName(), form.getId(), Arrays.asList(fieldId), -2).get(fieldId);
        if(dependentJoinFields == null){
            dependentJoinFields = new LinkedHashMap<>();
        }

        int originalOverlayGroup = context.getOverlayGroup();
        try {
            //propagate changes to each join form
            for (FormLocator joinFormLocator : dependentJoinForms) {
                // A join form without an entry in the map passes a null set of field ids.
                Set<Integer> dependentJoinFieldIds = dependentJoinFields.get(joinFormLocator);
                // Each join form is handled in its own overlay group, and the finally block
                // restores the caller's group.
                context.setOverlayGroup(joinFormLocator.getOverlayGroup());
                propagateFieldIdChangesToJoinForm(joinFormLocator, dependentJoinFieldIds, formName, fieldId, newFieldId, currentTime, changedBy);
            }
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    /**
     * Only infos whose name is in the requested list are kept, in the order the repository returns
     * them. Full forms are cloned. Other infos become an empty form of the matching type carrying
     * only the header values copied below. A failed clone or an unlisted form type adds null to
     * the list.
     */
    public List<Form> getFormsFromFormInfo(List<String> schemaNames) throws ARException {
        List<FormInfo> infos = repository.getInfos(schemaNames);
        List<Form> forms = new ArrayList<>();
        for (FormInfo info : infos) {
            if (schemaNames.contains(info.getName())) {
                Form formCopy = null;
                if (info instanceof Form) {
                    try {
                        formCopy = (Form) ((Form) info).clone();
                    } catch (CloneNotSupportedException e) {
                        LOGGER.debug("Error while creating copy of form. ", e);
                    }
                } else {
                    switch (info.getFormType()) {
                        case REGULAR:
                            formCopy = new RegularFormImpl();
                            break;
                        case JOIN:
                            formCopy = new JoinFormImpl();
                            break;
                        case DISPLAY_ONLY:
                            formCopy = new DisplayOnlyFormImpl();
                            break;
                        case VENDOR:
                            formCopy = new VendorFormImpl();
                            break;
                        case PLACEHOLDER:
                            formCopy = new PlaceholderFormImpl();
                            break;
                        case VIEW:
                            formCopy = new ViewFormImpl();
                            break;
                        default:
                    }
                    if (formCopy != null) {
                        formCopy.setId(info.getId());
                        formCopy.setName(info.getName());
                        formCopy.setLastUpdateTime(info.getLastUpdateTime());
                        formCopy.setDiary(info.getDiary());
                        formCopy.setDefaultVui(info.getDefaultVui());
                        formCopy.setOverlayGroupId(info.getOverlayGroupId());
                        formCopy.setOverlayObjects(info.getOverlayObjects());
                        formCopy.setOverlayProperty(info.getOverlayProperty());
                        formCopy.setPermissions(info.getPermissions());
                        formCopy.setServerManagedProperties(info.getServerManagedProperties());
                    }
                }
                forms.add(formCopy);
            }
        }
        return forms;
    }

    /**
     * A missing property map counts as a null value, so both sides missing counts as not modified.
     */
    private boolean isObjectPropertyModified(Field oldField, Field newField, ObjectPropertyName prop){
    	Object oldValue = oldField.getProperties()== null? null : (Object)oldField.getProperties().getProperty(prop);
    	Object newValue = newField.getProperties()== null? null : (Object)newField.getProperties().getProperty(prop);
    	return ObjectUtils.notEqual(oldValue,newValue);
    }
    
    /**
     * Builds criteria only for fields present in both maps, not already in modifiedFieldCriteria,
     * and not equal. New fields and entries already present are left alone.
     */
    protected void getModifiedFieldsWithCriteria(Form form, Map<Integer, Field> oldFields, Map<Integer, Field> newFields, Map<Integer, FieldSetCriteria> modifiedFieldCriteria, ImportOption importOption) throws ARException {
        // With no import option, full text options may always be overwritten.
        boolean userOverwriteFullTextOption = importOption == null || importOption.overwriteFullTextOption();
        Set<Integer> overwriteFTSPropFieldIdList = null;
        if(importOption != null) overwriteFTSPropFieldIdList = importOption.getOverwriteFTSPropFieldIdList();

        for(Field newField : newFields.values()) {
            FieldSetCriteria depCriteria = null;
            int fieldId = newField.getId();
            Field oldField = oldFields.get(fieldId);
            
            //analyse
            if (oldField != null && modifiedFieldCriteria.get(fieldId) == null && !oldField.equals(newField)) {

                //Step-1 set all the field level properties in the field set criteria
                depCriteria = new FieldSetCriteria();
                // Starts from every parameter except the display instance list, which is never
                // updated here.
                depCriteria.setAllParameters();
                depCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, false);

                //Step-2  Based on the fields from (old field and new field), disable some of the properties in field criteria.
                boolean overwriteFullTextOption = userOverwriteFullTextOption;
                int newFTSOption = FTSUtil.getFullTextOptionAsMask(newField);
                int oldFTSOption = FTSUtil.getFullTextOptionAsMask(oldField);
                // Check if the full text options are modified.
                String newFTSCategory = FTSUtil.getCategoryString(newField);
                String oldFTSCategory = FTSUtil.getCategoryString(oldField);

                boolean newValueForStripTagOn = FTSUtil.isStripTagsOn(newField);
                boolean oldValueForStripTagOn = FTSUtil.isStripTagsOn(oldField);
                boolean hasStripTagOnValueChanged = (newValueForStripTagOn != oldValueForStripTagOn);
                // Both categories null gives false, exactly one null gives true, otherwise the
                // strings are compared.
                boolean categoryChangeFlag = (newFTSCategory!=null && oldFTSCategory !=null) ? (oldFTSCategory.compareTo(newFTSCategory)!=0) : (newFTSCategory!=null || oldFTSCategory!=null);

                //if we are not overriding earlier and still new fts props are input.
                if(!userOverwriteFullTextOption && overwriteFTSPropFieldIdList != null && overwriteFTSPropFieldIdList.contains(oldField.getId())){
                    //user has asked to overwrite only few fts props.
                    overwriteFullTextOption = true;
                }

                // Full text properties are written only when the field limit is part of the
                // criteria, an option, category or strip-tag value changed, and overwriting is
                // allowed.
                if (depCriteria.shouldSetFieldLimit()
                        && (oldFTSOption != newFTSOption || categoryChangeFlag || hasStripTagOnValueChanged)
                        && overwriteFullTextOption) {
                    depCriteria.setParameter(FieldSetCriteria.ParameterIndex.FTS_PROPS, true);
                } else {
                    // When they are not written, the new field's own property map is changed. It
                    // keeps the old category when it has none of its own, and its strip-tag entry
                    // is made to match the old one: copied when present, removed when absent.
                    depCriteria.setParameter(FieldSetCriteria.ParameterIndex.FTS_PROPS, false);
                    ObjectPropertyMap newProps = newField.getProperties();
                    ObjectPropertyMap oldProps = oldField.getProperties();

                    if(newProps != null){
                        if(oldProps != null){
                            // if the new properties lack the category name, preserve the old category value
                            if(oldProps.containsKey(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH) && !newProps.containsKey(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH)) {
                                Value oldCategoryVal = oldProps.get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                                newProps.put(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH, oldCategoryVal);
                            }

                            if(oldProps.containsKey(ObjectPropertyName.FT_STRIP_TAGS)){
                                Value oldStripTagsVal = oldProps.get(ObjectPropertyName.FT_STRIP_TAGS);
                                newProps.put(ObjectPropertyName.FT_STRIP_TAGS,oldStripTagsVal);
                            } else { //if old property does not contain strip tags , but new contains, then remove.
                                newProps.remove(ObjectPropertyName.FT_STRIP_TAGS);
                            }
                        } else{ //if there are no old props, then remove strip tags.
                            newProps.remove(ObjectPropertyName.FT_STRIP_TAGS);
                        }
                    }
                }

                //if join form , then skip audit type update.
                if (form.getFormType() == Form.FormType.JOIN) {
                    // Audit options of join form fields are never updated.
                    depCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, false);
                }

                //put the modified field id and criteria to map
                modifiedFieldCriteria.put(fieldId, depCriteria);

            }
        }
    }
}

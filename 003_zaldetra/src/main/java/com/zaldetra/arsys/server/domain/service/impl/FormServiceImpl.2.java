package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.archive.impl.ArchiveTargetDefImpl;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.impl.CriteriaHandlerImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormAlias;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.LogShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.form.impl.DisplayOnlyFormImpl;
import com.zaldetra.arsys.domain.form.impl.FormAliasImpl;
import com.zaldetra.arsys.domain.form.impl.JoinFormImpl;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.form.impl.VendorFormImpl;
import com.zaldetra.arsys.domain.form.impl.ViewFormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.server.accesscontrol.FormAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MFSService;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FormServiceImpl implements FormService, ConfigurationChangeListener {

    private final FormRepository repository;
    private MFSService mfsService;
    private GroupService groupService;
    private final MetadataValidationHandler validationHandler;
    private FormAuthorizationProcessorHelper authorizationHelper;
    private final CriteriaHandlerImpl criteriaHandler;
    private final OverlayGroupService overlayGroupService;

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.FormService#getFormAliases(com.zaldetra.arsys.domain.context.CallContext, int, int, java.lang.String, java.util.Set, java.lang.String)
     */
    @Override
    public List<FormAlias> getFormAliases( CallContext context, int changedSince, 
                            int formQueryType, String joinFormName,
                            Set<Integer> fieldIds, String vuiLabel ) throws ARException {
        
        validationHandler.validateGetFormAliases(context, changedSince, formQueryType, joinFormName, fieldIds, vuiLabel);
        
        // determine VUI
        VuiType vuiType = context.getVuiType();
        if ( vuiType == VuiType.WEB_AUTOGEN )
            vuiType = VuiType.WEB;
        if ( vuiType == VuiType.WEB_ABS_POS_AUTOGEN )
            vuiType = VuiType.WEB_ABS_POS;
        Locale userLocale = context.getLocalizationInfo().getLocale();
        
        List<FormAlias> formAliases = null;
        
        // Bit flags ride on top of the query type and are stripped largest first, so the remainder
        // is the base type; e.g. 3073 gives join order, then 1025 gives hidden forms, leaving 1.
        // Testing 1024 first would leave 2049.
        boolean joinLevelOrderForms = ( formQueryType >= 2048 );
        if (joinLevelOrderForms)     
            formQueryType -= 2048;
        
        boolean includeHiddenForms = ( formQueryType >= 1024 );
        if (includeHiddenForms)
        	 formQueryType -= 1024;
        	 
        
        
        // formQueryType determines the set of forms & order of alias list
        if ( joinFormName != null && joinFormName.length() > 0 ) {
            // With a join form name, only forms from getFormNames are listed, each with its full
            // display properties loaded.
            List<String> names = getFormNames(context, changedSince, formQueryType, joinFormName, fieldIds, null);
            formAliases = new ArrayList<FormAlias>( names.size() );
            for ( String name : names  ){
                Form form = repository.getFormWithDisplayProperties(name);
                Vui matchVui = form.getMatchVui( vuiLabel, userLocale, vuiType, false );
                formAliases.add( new FormAliasImpl( name, matchVui.getActiveAlias(name) ) );     
            }
        }else{
        
            List<FormInfo> infos = repository.getObjectInfos( changedSince, null,
                                formQueryType,
                                fieldIds );
            
            switch( formQueryType ){
                case 1:
                    // Clients below API version 8 also receive the type 8 forms in the same list,
                    // appended after the type 1 forms.
                    if ( context.getClientApiVersion() < 8 ){
                        // older clients also get the forms of query type 8
                        infos.addAll( repository.getObjectInfos( changedSince, null, 8, fieldIds ) );
                    } 
                    break;
                // Type 9 keeps only forms that qualify for multi-form search.
                case 9:
                    for (Iterator<FormInfo> it = infos.iterator(); it.hasNext();) {
                        FormInfo form = it.next();

                        if (!mfsService.isMultiFormSearch(form))
                            it.remove();
                    }
                    break;

                default:
                    // other types of form query return only 1 set of forms, no need for more forms
                    break;
            }
            formAliases = new ArrayList<FormAlias>( infos.size() );
            for ( FormInfo form : infos ){
                String formName = form.getName();
                // find matching VUI, return Active Alias
                Vui matchVui = form.getMatchVui(vuiLabel, userLocale, vuiType, false);
                formAliases.add( new FormAliasImpl( formName, matchVui.getActiveAlias(formName) ) );
            }
        }
        // Authorization postprocessing decides the final list, using the hidden-forms flag
        // stripped above.
        return this.authorizationHelper.getFormAliasesPostprocess(context, formAliases, includeHiddenForms);
    }

    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.FormService#getForms(com.zaldetra.arsys.domain.context.CallContext, int, java.util.Set, java.util.Set, java.util.List)
     */
    @Override
    public List<Form> getForms(CallContext context, int changedSince, 
                                Set<Integer> formQueryTypes, Set<Integer> fieldIds,
                                List<String> formNames) throws ARException {
        return getForms(context, changedSince, formQueryTypes, fieldIds, formNames, FormGetMultiCriteria.CRITERIA_GET_ALL);
        
    }


    @Override
    public List<Form> getForms(CallContext context, int changedSince,
                                Set<Integer> formQueryTypes, Set<Integer> fieldIds,
                                List<String> formNames, FormGetMultiCriteria criteria) throws ARException {
        
        validationHandler.validateGetForms(context, changedSince, formQueryTypes, fieldIds, formNames, criteria);
        
        List<String> names = new ArrayList<String>();
        // With no query types, type 0 is used. With several types, the name lists are joined in
        // order and duplicates are not removed.
        if( formQueryTypes == null || formQueryTypes.isEmpty() ){
            names.addAll( getFormNames(context, formNames, changedSince, 0, fieldIds, null) );
            
        }else{
            for (int type : formQueryTypes) {
                names.addAll( getFormNames(context, formNames, changedSince, type, fieldIds, null) );    
            }
        }
        
        List<Form> forms = new ArrayList<Form>();
        
        FormGetMultiCriteria criteriaFormFormInfo = getBasicFormCriteria();
        // The OR equals the basic mask only when the request asks for nothing outside the basic
        // set; e.g. asking only for NAME builds forms from form info, while adding any other
        // parameter loads full forms from the repository.
        if( ( criteria.getParametersAsMask() | criteriaFormFormInfo.getParametersAsMask() ) == criteriaFormFormInfo.getParametersAsMask()) {
            // only basic properties requested: build the forms from the form info
            forms = getFormsFromFormInfo(names);
        } else {
            forms = repository.getObjects(0L, names);
        }
        
        getFormsPostprocess(context, formQueryTypes, criteria, forms);
        
        return forms;
    }

    private FormGetMultiCriteria getBasicFormCriteria() {
        FormGetMultiCriteria criteriaFormFormInfo = new FormGetMultiCriteria();
        criteriaFormFormInfo.setParameter(FormGetMultiCriteria.ParameterIndex.EXIST_LIST, true);
        criteriaFormFormInfo.setParameter(FormGetMultiCriteria.ParameterIndex.FORM_TYPE, true);
        criteriaFormFormInfo.setParameter(FormGetMultiCriteria.ParameterIndex.NAME, true);
        criteriaFormFormInfo.setParameter(FormGetMultiCriteria.ParameterIndex.CHANGE_DIARY, true);
        criteriaFormFormInfo.setParameter(FormGetMultiCriteria.ParameterIndex.DEFAULT_VIEW, true);
        criteriaFormFormInfo.setParameter(FormGetMultiCriteria.ParameterIndex.LAST_UPDATE_TIME, true);
        return criteriaFormFormInfo;
    }

    @Override
    public List<Form> getFormsByLocators(CallContext context,
            int changedSince, Set<Integer> formQueryTypes,
            Set<Integer> fieldIds, List<? extends FormLocator> formLocators,
            FormGetMultiCriteria criteria) throws ARException {
        
        validationHandler.validateGetFormsByLocators(context, changedSince, formQueryTypes, fieldIds, formLocators, criteria);
        
        List<FormLocator> locators = new ArrayList<FormLocator>();
        if( formQueryTypes == null || formQueryTypes.isEmpty() ){
            locators.addAll( getFormLocators(context, formLocators, changedSince, 0, fieldIds, null) );
            
        }else{
            for (int type : formQueryTypes) {
                locators.addAll( getFormLocators(context, formLocators, changedSince, type, fieldIds, null) );    
            }
        }
        
        List<Form> forms = null;
        
        // Locators were asked for but none passed the query-type filter, so an empty result is
        // returned without a repository call. An empty locator list reaches the repository only
        // when no locators were requested.
        if( ( formLocators != null && !formLocators.isEmpty() ) && locators.isEmpty() ){
            forms = new ArrayList<Form>();
        }else{
            forms = repository.getObjectsByLocators(0L, locators);
        }
        
        getFormsPostprocess(context, formQueryTypes, criteria, forms);
        
        return forms;
    }

    private void getFormsPostprocess(CallContext context, Set<Integer> formQueryTypes, 
            FormGetMultiCriteria criteria, List<Form> forms) throws ARException {
        // Authorization runs on the full list before criteria are applied to each form.
        authorizationHelper.getFormsPostprocess(context, forms, formQueryTypes);
        
        for( Form f : forms ){
            Form form = criteriaHandler.applyGetMultiCriteria(context, f, criteria);
            groupService.getAllDescendantGroupIds(form.getFullPermissions(), form);
        }
    }

    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.FormService#getForm(com.zaldetra.arsys.domain.context.CallContext, java.lang.String)
     */
    @Override
    public Form getForm(CallContext context, String formName) throws ARException {
        return getForm(context, formName, null, null);
    }

    @Override
    public Form getFormWithoutArDisplayProperties(CallContext context, String formName)
            throws ARException {
        // Starts from all parameters, so only the removals below narrow the result.
        FormGetCriteria formGetCriteria = new FormGetCriteria();
        formGetCriteria.setAllParameters();
        // Only admins and sub-admins receive the group lists.
        if (!(context.isAdminUser() || context.hasSubAdminPrivileges())) {
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.GROUP_LIST, false);
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
        }
        // With the VUI list off, this criteria is not CRITERIA_GET_ALL and does not ask for VUIs,
        // so getForm takes the modifiable-copy path.
        formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);
        return getForm(context, formName, formGetCriteria, null);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.FormService#getForm(com.zaldetra.arsys.domain.context.CallContext, java.lang.String, com.zaldetra.arsys.domain.criteria.FormGetCriteria, java.util.Set)
     */
    @Override
    public Form getForm(CallContext context, String formName, FormGetCriteria criteria, Set<Integer> groupIds)
                                                                                                                    throws ARException {
        authorizationHelper.getFormPreprocess(context, formName);
        
        validationHandler.validateGetForm(context, formName);
        
        Form form = null;
        // The form with display properties is loaded when everything or the VUI list is wanted;
        // otherwise a modifiable copy is enough.
        if( criteria == null || criteria == FormGetCriteria.CRITERIA_GET_ALL || criteria.shouldGetVuiList() ){
            form = repository.getFormWithDisplayProperties(formName);
        }else{
            form = repository.getModifiableCopy(formName);
        }
        
        // Placeholder forms are visible only during import; any other caller gets error 303.
        if (form.getFormType() == Form.FormType.PLACEHOLDER && !context.isImport()) {
            throw new ARException(2, 303, form.getName());
        }
        
        form = authorizationHelper.getFormPostprocess(context, form, null);
        
        //remove unrequested data
        form = criteriaHandler.applyGetCriteria(context, form, criteria);
        
        groupService.getAllDescendantGroupIds(form.getFullPermissions(), form);
        
        return form;
    }

    @Override
    public Form getFormWithoutCriteria(CallContext context, String formName) throws ARException {
        // Unlike getForm, this always uses the modifiable copy and applies no criteria, so every
        // property passes authorization postprocessing unfiltered.
        authorizationHelper.getFormPreprocess(context, formName);
        
        validationHandler.validateGetForm(context, formName);
        
        Form form = null;
        form = repository.getModifiableCopy(formName);
        
        if (form.getFormType() == Form.FormType.PLACEHOLDER && !context.isImport()) {
            throw new ARException(2, 303, form.getName());
        }
        
        form = authorizationHelper.getFormPostprocess(context, form, null);
        
        groupService.getAllDescendantGroupIds(form.getFullPermissions(), form);
        
        return form;
    }
    
    @Override
    public Form getForm(CallContext context, FormLocator locator, FormGetCriteria criteria, Set<Integer> groupIds)
            throws ARException {
        
        validationHandler.validateGetForm( context, locator, criteria, groupIds );
        
        // The caller's overlay group is switched only for this lookup and restored in the finally
        // block, even when the lookup throws.
        int originalOverlayGroup = context.getOverlayGroup();
        Form form  = null;
        try {
            context.setOverlayGroup(locator.getOverlayGroup());
            form = getForm(context, locator.getFormName(), criteria, groupIds);
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
        
        return form;
    }

    @Override
    public Class<? extends Form> getFormClass( String formName ) throws ARException {
        // Forms of any other type, such as placeholders, map to null.
        FormInfo info = repository.getInfo(formName);
        Class<? extends Form> formClass = null;
        switch (info.getFormType()) {
        case REGULAR:
            formClass = RegularFormImpl.class;
            break;
        case JOIN:
            formClass = JoinFormImpl.class;
            break;
        case VIEW:
            formClass = ViewFormImpl.class;
            break;
        case DISPLAY_ONLY:
            formClass = DisplayOnlyFormImpl.class;
            break;
        case VENDOR:
            formClass = VendorFormImpl.class;
            break;
        default:
            formClass = null;
            break;
        }
        return formClass;
    }

    @Override
    public boolean isExist(String name) {
        return repository.isExist(name);
    }
    

    /**
     * Cleanup is a rename to null: every branch of updateShadowFormRef treats a null name as
     * removing the reference.
     */
    private void cleanupShadowFormRef(Form form, String changedBy, Date changeTime) throws ARException {

        // set parameter to null (i.e.cleanup)
        updateShadowFormRef(form, null, changedBy, changeTime);

    }

    /**
     * Works in two directions: if the form is a shadow, the main forms pointing at it are updated;
     * if the form has shadows, those shadows are updated. A null newName clears references, and a
     * non-null one retargets them.
     */
    private void updateShadowFormRef(Form form, String newName, String changedBy, Date changeTime) throws ARException {
        int overlayGroup = form.getOverlayGroupId();

        if (form.isShadowForm()) {
            Form shadow = form;

            // collects the main forms referencing this shadow form, with the properties to update
            Map<Form, FormSetCriteria> mainFormMap = new HashMap<Form, FormSetCriteria>();

            if (shadow.isArchiveShadowForm()) {
                ArchiveTargetDef shadowArchiveInfo = shadow.getArchiveTargetDef();
                String srcForm = shadowArchiveInfo.getSourceForm();

                if (repository.isExist(srcForm, overlayGroup)) {
                    Form mainForm = repository.getFormWithDisplayProperties(srcForm, overlayGroup);
                    updateCriteriaInMainFormMap(mainFormMap, mainForm, FormSetCriteria.ParameterIndex.ARCHIVE_INFO);

                    if (newName == null) {
                        mainForm.setArchiveSourceDef(null);
                    } else {
                        ArchiveSourceDef mainFormArchive = mainForm.getArchiveSourceDef();
                        mainFormArchive.setArchiveDest(newName);
                    }
                }
            }

            if (shadow.isAuditShadowForm()) {
                ShadowFormAuditInfo shadowAuditInfo = (ShadowFormAuditInfo) shadow.getAuditInfo();

                if (shadowAuditInfo.getShadowFormType() == ShadowFormAuditInfo.ShadowFormType.LOG_SHADOW) {
                    if (newName == null) {
                        // Log shadows are handled only on cleanup; when newName is set, their main
                        // forms are not touched here.
                        List<Integer> formIds = repository.getAuditLogMainForm(shadow.getId());

                        for (Integer id : formIds) {
                            if (repository.isExist(id.intValue(), overlayGroup)) {
                                Form mainForm = repository.getFormWithDisplayProperties(id.intValue(), overlayGroup);

                                // The loop starts at index 1, so the first entry of the overlay
                                // group list is skipped; mainForm itself is cleared just after the
                                // loop.
                                if (mainForm.isOverlayPropertySet(1)) { // update the copies in the other overlay groups
                                    int[] overlayGroups = repository.getObjectOverlayGroups(mainForm.getId());
                                    for (int i = 1; i < overlayGroups.length; i++) {
                                        int overlayGroupId = overlayGroups[i];
                                        Form overlayForm = repository.getFormWithDisplayProperties(mainForm.getId(),
                                                overlayGroupId);
                                        // Overlay groups without a copy of the main form are
                                        // skipped.
                                        if (overlayForm != null) {
                                            overlayForm.setAuditInfo(null);
                                            updateCriteriaInMainFormMap(mainFormMap, overlayForm,
                                                    FormSetCriteria.ParameterIndex.AUDIT_INFO);
                                        }
                                    }
                                }
                                mainForm.setAuditInfo(null);
                                updateCriteriaInMainFormMap(mainFormMap, mainForm,
                                        FormSetCriteria.ParameterIndex.AUDIT_INFO);
                            }
                        }
                    }
                } else {
                    String srcForm = ((RegularShadowFormAuditInfo) shadowAuditInfo).getMainForm();

                    if (repository.isExist(srcForm, overlayGroup)) {
                        Form mainForm = repository.getFormWithDisplayProperties(srcForm, overlayGroup);
                        updateCriteriaInMainFormMap(mainFormMap, mainForm, FormSetCriteria.ParameterIndex.AUDIT_INFO);

                        if (newName == null) {
                            mainForm.setAuditInfo(null);
                        } else {
                            MainFormAuditInfo mainFormAudit = (MainFormAuditInfo) mainForm.getAuditInfo();
                            mainFormAudit.setAuditDest(newName);
                        }
                    }
                }
            }

            // Every collected form gets the same change stamp before its metadata is saved.
            for (Map.Entry<Form, FormSetCriteria> formCriteriaPair : mainFormMap.entrySet()) {
                Form f = formCriteriaPair.getKey();

                f.setLastChangedBy(changedBy);
                f.setLastUpdateTime(changeTime);
                repository.updateMetadataOnly(f);
            }
        }

        /*
         * Form with associated shadow form(s): update the reference to this
         * form in the archive shadow and in the audit shadow
         */

        if (form.hasArchiveShadowForm()) {
            updateRefInArchiveShadowForm(form.getArchiveSourceDef(), newName, changedBy, changeTime);
        }

        if (form.hasAuditShadowForm()) {
            updateRefInAuditShadowForm(form.getAuditInfo(), form.getOverlayGroupId(), newName, changedBy, changeTime);
        }
    }

    /**
     * Forms that are equal as map keys share one criteria; each call only adds a flag, so a form
     * hit for both archive and audit carries both.
     */
    private void updateCriteriaInMainFormMap(Map<Form, FormSetCriteria> map, Form mainForm,
            FormSetCriteria.ParameterIndex parIndex) {
        if (map.containsKey(mainForm)) {
            FormSetCriteria fsc = map.get(mainForm);
            fsc.setParameter(parIndex, true);
        } else {
            FormSetCriteria fsc = new FormSetCriteria();
            fsc.setParameter(parIndex, true);
            map.put(mainForm, fsc);
        }
    }

    private void updateRefInAuditShadowForm(AuditInfo audit, int overlayGroup, String newFormName, String changedBy,
            Date changeTime) throws ARException {
        // Only main-form audit info names an audit destination; any other audit info, including
        // null, is left alone.
        if (!(audit instanceof MainFormAuditInfo)) {
            return; // nothing to do
        }
        String destName = ((MainFormAuditInfo) audit).getAuditDest();
        // A null or empty destination means there is no audit shadow to update.
        if ((destName == null) || (destName.length() == 0)) {
            return;
        }

        if (repository.isExist(destName, overlayGroup)) {
            Form shadow = repository.getFormWithDisplayProperties(destName, overlayGroup);
            if (shadow.getAuditInfo() != null) {
                AuditInfo shadowFormAuditInfo = shadow.getAuditInfo();
                if (shadowFormAuditInfo instanceof ShadowFormAuditInfo) {
                    ShadowFormAuditInfo shadowAudit = (ShadowFormAuditInfo) shadowFormAuditInfo;
                    if (shadowAudit.getShadowFormType() == ShadowFormAuditInfo.ShadowFormType.LOG_SHADOW) {
                        if (newFormName == null) {
                            // A log shadow can serve several main forms, so removing one only
                            // decrements its count.
                            LogShadowFormAuditInfo logShadowAudit = (LogShadowFormAuditInfo) shadowAudit;

                            logShadowAudit.decreaseNumOfMainFormByOne();

                            // The audit info is cleared only once no main form is left and the
                            // shadow does not take it from a parent.
                            if ((logShadowAudit.getNumberOfMainForm() == 0) && !shadow.isParentAuditShadowForm()) {
                                shadow.setAuditInfo(null);
                            }
                        }
                    } else {
                        if (newFormName == null) {
                            // no more main form: clear the audit info unless it comes from a parent
                            if (!shadow.isParentAuditShadowForm()) {
                                shadow.setAuditInfo(null);
                            }
                        } else {
                            ((RegularShadowFormAuditInfo) shadowAudit).setMainForm(newFormName);
                        }
                    }
                }
                // save change
                shadow.setLastChangedBy(changedBy);
                shadow.setLastUpdateTime(changeTime);
                repository.updateMetadataOnly(shadow);
            }
        }
    }

    private void updateRefInArchiveShadowForm(ArchiveSourceDef archive, String newSrcFormName, String changedBy,
            Date changeTime) throws ARException {
        // A form with no archive source definition has no archive shadow to update.
        if (archive == null) {
            return; // nothing to do
        }
        String destName = archive.getArchiveDest();

        // A null or empty destination means there is no archive shadow to update.
        if ((destName == null) || (destName.length() == 0)) {
            return;
        }

        // The shadow is looked up in the archive definition's overlay group, not the form's.
        int overlayGroup = archive.getOverlayGroupId();

        if (repository.isExist(destName, overlayGroup)) {
            Form shadow = repository.getFormWithDisplayProperties(destName, overlayGroup);
            if (shadow != null) {
                if (newSrcFormName == null) {
                    // Archive settings that come from a parent shadow are kept on cleanup.
                    if (!shadow.isParentArchiveShadowForm()) {
                        shadow.setArchiveTargetDef(null);
                    }
                } else {
                    // A rename replaces the whole target definition with one naming the new source
                    // form.
                    shadow.setArchiveTargetDef(new ArchiveTargetDefImpl(newSrcFormName));
                }
                shadow.setLastChangedBy(changedBy);
                shadow.setLastUpdateTime(changeTime);
                repository.updateMetadataOnly(shadow);
            }
        }
    }

    /**
     * Walks the child tree of the main form's overlay group and tries each group other than the
     * main form's own. A 303 error moves on to the next group; any other error is rethrown.
     */
    private Form getCustomShadowFormInOtherOverlayGroup(CallContext context, Form mainForm, String newShadowName)
            throws ARException {
        Form newShadow = null;
        int[] overlayGroups = null;
        overlayGroups = overlayGroupService.getOverlayGroupsChildTree(mainForm.getOverlayGroupId());

        if (overlayGroups == null) {
            return newShadow;
        }

        for (int i = 0; i < overlayGroups.length; i++) {
            int overlayGroupId = overlayGroups[i];

            if (overlayGroupId != mainForm.getOverlayGroupId()) {
                Integer origOverlayGroup = null;
                try {
                    origOverlayGroup = context.getOverlayGroup();
                    context.setOverlayGroup(overlayGroupId);
                    // The lookup runs with the context and thread-local storage set to the target
                    // group; the finally block restores the group and cleans up the storage on
                    // every path.
                    ThreadLocalStorage.initialize(context);
                    newShadow = repository.getFormWithDisplayProperties(newShadowName, overlayGroupId);
                } catch (ARException ex1) {
                    if (ExceptionUtil.isExceptionIgnorable(ex1, 303)) {
                        continue;
                    } else {
                        throw ex1;
                    }
                } finally {
                    context.setOverlayGroup(origOverlayGroup);
                    ThreadLocalStorage.cleanUp();
                }

                // Returns after the first group whose lookup did not throw, even if that lookup
                // gave null.
                return newShadow;
            }

        }

        // Reached when the child tree has only the main form's group or every other group raised
        // 303; the result is then null.
        return newShadow;
    
    }

}

package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.impl.CriteriaHandlerImpl;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.AssociatedAuditFieldInfo;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.VuiImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.server.accesscontrol.FormAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Form service. Methods that switch the context's overlay group always restore the caller's group
 * in a finally block.
 */
public class FormServiceImpl implements FormService, ConfigurationChangeListener{

    private static final Logger LOGGER;
    private final FormRepository repository;

    //TODO: remove dependency
    private ContainerService containerService;
    /**
     * Used only to check whether a regular form still holds entries before it is deleted.
     */
    private EntryRepository entryRepository;

    private final MetadataValidationHandler validationHandler;

    private final FormServiceListener formServiceListenerRegistrar;

    //TODO: make it final
    private FormAuthorizationProcessorHelper authorizationHelper;
    /**
     * Criteria are applied only to the returned views, after they are selected.
     */
    private final CriteriaHandlerImpl criteriaHandler;

    /**
     * The overlay form's audit map is passed as the old map and the base form's map as the new
     * one. The audit destination is taken from the base form only.
     */
    void deleteAssociatedAuditFieldsFromOverlayAuditForm(
            CallContext context, Form form){

        try{
            Map<String,Set<AssociatedAuditFieldInfo>> oldAuditMap  = null;
            Map<String,Set<AssociatedAuditFieldInfo>> newAuditMap  = null;
            String auditFormName= null;
            AuditInfo baseAuditInfo = null;
            AuditInfo overlayAuditInfo = null;

            int parentGroup = form.getParentOverlayGroupId();
            Form baseForm = repository.get(form.getName(),parentGroup);
            baseAuditInfo = baseForm.getAuditInfo();
            overlayAuditInfo = form.getAuditInfo();

            if(overlayAuditInfo instanceof MainFormAuditInfo){
                MainFormAuditInfo oldAuditInfo = (MainFormAuditInfo)overlayAuditInfo;
                oldAuditMap = oldAuditInfo.getAssociatedAuditFieldsByAssociationGuid();
            }
            if(baseAuditInfo instanceof MainFormAuditInfo){
                MainFormAuditInfo newAuditInfo = (MainFormAuditInfo)baseAuditInfo;
                newAuditMap = newAuditInfo.getAssociatedAuditFieldsByAssociationGuid();
                auditFormName = newAuditInfo.getAuditDest();
            }
            Map<String,Set<AssociatedAuditFieldInfo>>deletedAssociatedFields= new HashMap<String,Set<AssociatedAuditFieldInfo>>();
            checkForAssociationChanges(oldAuditMap,newAuditMap,deletedAssociatedFields);
            Set<Integer> deletedAssociationFieldIds = new HashSet<Integer>();
            createDeletedAssociationsList(deletedAssociatedFields, deletedAssociationFieldIds);
            //delete only if the associated audit fields have been deleted
            if(!StringUtils.isBlank(auditFormName) &&
                    !deletedAssociationFieldIds.isEmpty()) {
                // Nothing is deleted unless the base form names an audit form, at least one
                // association field was dropped, and that audit form exists.
                if(isExist(auditFormName)) {
                    // The catch is outside this loop, so the first failing delete skips the
                    // remaining ids. The error is only logged; it is never rethrown to the caller.
                    for (Integer deletedAssociationFieldId : deletedAssociationFieldIds)
                        deleteField(context, auditFormName, deletedAssociationFieldId, new DeleteOptions(1));
                }
            }
        }
        catch(ARException e){
            LOGGER.error("Error while deleting associated audit overlay fields from audit form",e);
        }
    }

    @Override
    public void deleteForm(CallContext context, String formName,DeleteOptions deleteOptions) throws ARException {
       deleteForm(context,formName,deleteOptions,null);
    }

    @Override
    public void deleteForm(CallContext context, String formName,DeleteOptions deleteOptions,Form form) throws ARException {

        FormServiceImpl.this.authorizationHelper.deleteFormPreprocess(context, formName);
        LOGGER.info(new StringBuilder("deleting form ").append(formName).toString());

        this.validationHandler.validateDeleteForm(context, formName, deleteOptions);

        // A caller that already holds the form can pass it in to avoid fetching it again in the
        // context's overlay group.
        if (form == null)
            form = repository.getFormWithDisplayProperties(formName,context.getOverlayGroup());

        Date currentTime = new Date();
        String changedBy = context.getUser();


        // The listener is notified before any cleanup or deletion starts and again after it
        // finishes. A missing registrar simply skips both calls.
        if(this.formServiceListenerRegistrar != null)
            this.formServiceListenerRegistrar.beforeDeleteForm(context, formName, deleteOptions.getValue());

        // Shadow-form references are cleaned for both kinds of delete, before the overlay-property
        // check decides how the form is removed.
        cleanupShadowFormRef(form,changedBy,currentTime);

        if(form.isOverlayPropertySet(2)){
            handleFieldInheritanceOnDeletingForm(context,form,changedBy,currentTime);
            deleteOverlayFormAndReferences(context,form,deleteOptions,currentTime,changedBy);
        }else{
            // if this is regular form, need to check if it can be deleted
            if(form.getFormType()==Form.FormType.REGULAR && 
                    !deleteOptions.forceDelete() && !deleteOptions.dataDelete()) {
                // Only whether any entry exists matters here. A single returned entry is enough to
                // refuse the delete with status 315, unless forceDelete or dataDelete is set.
                List<Entry> entry = 
                    entryRepository.getEntries(context,
                                               formName, null,
                                               Collections.singletonList(Integer.valueOf(1)), 
                                               null, 0, 1, null);
                if(entry != null && entry.size() > 0)                    
                    throw new ARException(2,315,formName);
            }

            // find all deponents and delete them if necessary
            Set<String> depForms = new LinkedHashSet<String>();
            repository.getJoinUpLinks(formName, depForms,false,-2);
            // The join lookup can return the form being deleted, which must not be deleted again
            // as its own dependent.
            depForms.remove(formName); // remove itself
            // Without forceDelete this fails before anything has been deleted. The message lists
            // every dependent, each followed by a space.
            if(depForms.size()>0 && !deleteOptions.forceDelete() ) {
                StringBuilder sb = new StringBuilder(new StringBuilder("form ")
                        .append(formName)
                        .append(" has dependent form ").toString());
                for(String f: depForms)
                    sb.append(new StringBuilder(String.valueOf(f)).append(" ").toString());
                throw new ARException(2,276,sb.toString());
            }
            int originalOverlayGroupInContext=context.getOverlayGroup();


            try {
                // Dependents are deleted with the context in overlay group -2. The three-argument
                // overload passes a null form, so each dependent is fetched again under this
                // group. The caller's group is restored in finally.
                context.setOverlayGroup(-2);

                for(String f: depForms) {
                    try{
                        deleteForm(context,f,deleteOptions);
                    } catch(ARException ex) {
                        SortedSet<StatusInfo> status = ex.getLastStatus();
                        // Only status 303 as the first status is ignored, because a dependent may
                        // already be gone by this point, for example removed while an earlier
                        // dependent was deleted. Any other failure propagates and stops the
                        // remaining deletions.
                        if(status!=null && status.size()>0 &&
                                status.first().getMessageNum()==303)
                            continue; // if cannot find form, ignore it
                        throw ex;
                    }
                }
            }  finally {
                context.setOverlayGroup(originalOverlayGroupInContext);
            }
            if(form.isOverlayPropertySet(1)) { // get all overlays
                int[] overlayGroups = repository.getObjectOverlayGroups(form.getId());
                final DeleteOptions overlayDeleteOption = new DeleteOptions(deleteOptions.getValue()|
                                        0x10);

                // This thread-local flag stays set for the whole loop and is cleared in finally,
                // so a failing overlay delete cannot leave later calls on this thread skipping
                // overlay restrictions.
                ThreadLocalStorage.setSkipOverlayRestrictions(true);
                try  {
                    // Index 0 of the returned groups is skipped; each remaining group gets its own
                    // recursive delete, with the context switched to that group and 0x10 added to
                    // the caller's options.
                    for(int i=1;i<overlayGroups.length;i++) {
                        context.setOverlayGroup(overlayGroups[i]);
                        deleteForm(context,formName, overlayDeleteOption,null);
                    }
                } finally {
                    context.setOverlayGroup(originalOverlayGroupInContext);
                    ThreadLocalStorage.setSkipOverlayRestrictions(false);
                }
            }

            updateDependentWorkflowRef(context, formName, null);
            cleanupAssociations(context,formName);
            handleFieldInheritanceOnDeletingForm(context,form,changedBy,currentTime);
            // The in-memory form fetched before deletion is still used after this call for
            // container cleanup and for the after-delete listener.
            repository.delete(formName);
            if (!context.isBundleUndeploymentCall())
                containerService.cleanUpReferences(context, form);
        }

        if(this.formServiceListenerRegistrar != null)
            this.formServiceListenerRegistrar.afterDeleteForm(context, form);
    }


    void handleFieldInheritanceOnDeletingForm(CallContext context, Form form, String changedBy, Date currentTime)
            throws ARException {
        //If this form inheriting the fields from any source forms than this "inheritor form" should be removed from
        //"fieldInheritorForms" of source forms.
        if((form.isInheritingFieldsFromOtherForms())){
            //We got to remove this inheritor form from the inheritor forms list of each source form.
            if(!form.isOverlayPropertySet(2)){
                for(String sourceFormName: form.getSourceFormNames()){
                    removeFormFromInheritorFormListOfSourceForm(context,form.getName(),
                            form.getOverlayGroupId(), sourceFormName,changedBy, currentTime);
                }

            }
        }
        //Suppose, this forms's one or more fields are inherited by other forms(fields)(in other words this form being source of
        //field inheritance for other forms).
        //We need to remove the fields of this main form from any inheritor forms, as well.
        if(((FormImpl)form).isFieldInheritedByOtherForms()){
            String sourceFormName = form.getName();
            if(!form.isOverlayPropertySet(2)){

                //remove this form from the source form list of each inheritor form
                int originalOverlayGroup = context.getOverlayGroup();
                for(FormLocator inheritorFormLocaotr: ((FormImpl)form).getInheritorForms()){
                    // The lookup happens outside the try block, so a failure here propagates
                    // before the context group is changed.
                    FormImpl inheritorForm = (FormImpl)getInheritorForm(context, inheritorFormLocaotr, true);

                    try{
                        //remove source form from its source form list.
                        inheritorForm.getFieldInheritanceSourceForms().remove(sourceFormName);
                        FormSetCriteria setCriteria = new FormSetCriteria();
                        setCriteria.setParameter(FormSetCriteria.ParameterIndex.INHERITANCE_INFO, true);

                        int formOverlayGroupId = inheritorForm.getOverlayGroupId();
                        // setForm runs in the inheritor's own overlay group, so the change lands
                        // on that inheritor. The caller's group is restored in finally after every
                        // inheritor.
                        context.setOverlayGroup(formOverlayGroupId);

                        //do a setForm operation on inheritor form to remove it from source form list.
                        this.setForm(context, inheritorForm,setCriteria);
                    }finally {
                        context.setOverlayGroup(originalOverlayGroup);
                    }
                }
            }else{
                //step 1: find the fields in the form which are actually used as inheritor fields
                // If this is a custom overlay field which is inheritor field then we have to just remove its
                //source form information.
                // If this is an overlay field and is used as inheritor field, then this field
                // should be deleted from its inheritor forms.
                SortedSet<Integer> overlayFields = new TreeSet<Integer>();
                SortedSet<Integer> customFields = new TreeSet<Integer>();
                // Local fields are split by overlay property 2. Only customFields is consulted
                // below: matching inheritor fields in it just lose their source reference, and the
                // rest are deleted.
                for(Field sourceField: ((FormImpl)form).getLocalFields().values()){
                    int fieldId = sourceField.getId();
                    if(sourceField.isOverlayPropertySet(2)){
                        overlayFields.add(fieldId);
                    }else{
                        customFields.add(fieldId);
                    }
                }
                //delete fields from inheritor forms
                int originalOverlayGroup = context.getOverlayGroup();
                for(FormLocator inheritorFormLocator: ((FormImpl)form).getInheritorForms()){
                    try{

                        FormImpl inheritorForm = (FormImpl)getInheritorForm(context,
                                inheritorFormLocator, true);
                        if(inheritorForm.isOverlayPropertySet(2)){
                            SortedSet<Integer> toDeleteOverlayFields = new TreeSet<Integer>();
                            for(Field field: inheritorForm.getLocalFields().values()){
                                if(sourceFormName.equals(field.getSourceSchemaName())){
                                    if(customFields.contains(field.getId())){
                                        //this is custom field so just remove its source form reference.
                                        ((FieldImpl) field).setSourceSchemaName(null);
                                    }else{
                                        toDeleteOverlayFields.add(field.getId());
                                    }
                                }
                            }
                            // The inheritor's metadata, including any cleared source references,
                            // is saved before its fields are deleted.
                            inheritorForm.setLastUpdateTime(currentTime);
                            inheritorForm.setLastChangedBy(changedBy);
                            //save this inheritor form
                            repository.updateMetadataOnly(inheritorForm);

                            //now delete the fields from the inheritor form
                            deleteFields(context,inheritorFormLocator.getFormName(),toDeleteOverlayFields,
                                    new DeleteOptions(32),true);
                        }else if(inheritorForm.isOverlayPropertySet(4)){
                            for(Field field: inheritorForm.getLocalFields().values()){
                                if (sourceFormName.equals(field.getSourceSchemaName()) &&
                                        customFields.contains(field.getId())) {
                                    ((FieldImpl) field).setSourceSchemaName(null);
                                }
                            }
                            inheritorForm.setLastUpdateTime(currentTime);
                            inheritorForm.setLastChangedBy(changedBy);
                            //save this inheritor form
                            repository.updateMetadataOnly(inheritorForm);
                        }
                    }finally{
                        context.setOverlayGroup(originalOverlayGroup);
                    }
                }

            }//end else
        }
    }

    @Override
    public FormImpl getInheritorForm(CallContext context,FormLocator inheritorFormLocator, boolean modifiable)
            throws ARException{
        FormImpl inheritorForm = null;
        String inheritorFormName = inheritorFormLocator.getFormName();
        try{
            // modifiable=true fetches through getFormWithDisplayProperties, because callers change
            // the returned form and save it.
            if(modifiable)
                inheritorForm = (FormImpl)repository.getFormWithDisplayProperties(inheritorFormName);
            else
                inheritorForm = (FormImpl)repository.get(inheritorFormName);

        }catch(ARException ex){
            // Only status 303 triggers the retry. The second lookup uses the full locator, in the
            // locator's own overlay group. Any other error is rethrown unchanged.
            if(ExceptionUtil.isExceptionIgnorable(ex,303)){
                //try to search for complete overlay-custom form path
                int inheritorFormOverlayGroup = inheritorFormLocator.getOverlayGroup();

                int originalOverlayGroup = context.getOverlayGroup();
                try{
                    context.setOverlayGroup(inheritorFormOverlayGroup);
                    if(modifiable)
                        inheritorForm = (FormImpl)repository.getFormWithDisplayProperties(
                                inheritorFormLocator);
                    else
                        inheritorForm = (FormImpl)repository.get(inheritorFormLocator);
                }finally{
                    context.setOverlayGroup(originalOverlayGroup);
                }
            }else{
                throw ex;
            }

        }
        return inheritorForm;
    }

    private void removeFormFromInheritorFormListOfSourceForm(CallContext context,
                                                             String inheritorFormName, int inheritorFormOverlayGroup,
                                                             String sourceFormName,
                                                             String changedBy, Date currentTime)
            throws ARException{

        int originalOverlayGroup = context.getOverlayGroup();
        try{
            FormImpl sourceForm = (FormImpl)repository.getFormWithDisplayProperties(sourceFormName,
                    -2);
            // The context is switched to the source form's group only when it differs, and the
            // caller's group is always restored in finally. The inheritor locator uses the group
            // passed in, not the context's.
            if(sourceForm.getOverlayGroupId() != originalOverlayGroup){
                context.setOverlayGroup(sourceForm.getOverlayGroupId());
            }
            sourceForm.removeFieldInheritorForm(new FormLocatorImpl(inheritorFormName,inheritorFormOverlayGroup));
            sourceForm.setLastUpdateTime(currentTime);
            sourceForm.setLastChangedBy(changedBy);

            repository.updateMetadataOnly(sourceForm);

        }finally{
            context.setOverlayGroup(originalOverlayGroup);
        }

    }

    /**
     * Unlike the remove variant, the inheritor is recorded with the caller's context overlay
     * group. Callers must therefore set the context to the inheritor's group before calling.
     */
    private void addOrUpdateFormToInheritorFormListOfSourceForm(CallContext context,
                                                                String sourceFormName,
                                                                String inheritorFormName,
                                                                FieldInheritanceInfo inheritanceInfo,
                                                                String changedBy,
                                                                Date currentTime)
            throws ARException{
        int originalOverlayGroup = context.getOverlayGroup();
        try{
            FormImpl sourceForm = (FormImpl)repository.getFormWithDisplayProperties(sourceFormName,
                    -2);
            // The source form is read across groups (-2). The context is switched to the source's
            // own group so the update is written there, then restored in finally.
            if(sourceForm.getOverlayGroupId() != originalOverlayGroup){
                context.setOverlayGroup(sourceForm.getOverlayGroupId());
            }
            sourceForm.addFieldInheritorForm(new FormLocatorImpl(inheritorFormName,
                            originalOverlayGroup),
                        inheritanceInfo);
            sourceForm.setLastUpdateTime(currentTime);
            sourceForm.setLastChangedBy(changedBy);

            repository.updateMetadataOnly(sourceForm);
        }finally{
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    @Override
    public Vui getVui(CallContext context, String formName, int vuiId) throws ARException {
        return this.getVui(context,formName, vuiId, null);
    }

    @Override
    public Vui getVui(CallContext context, String formName, int vuiId, VuiGetCriteria criteria) throws ARException {
        this.authorizationHelper.getVuisPreProcess(context, formName);
        this.validationHandler.validateGetVui(context, formName, vuiId);
        Form form = null;
        // When the property list is not wanted, a modifiable copy is fetched instead of the form
        // with display properties.
        if(criteria != null && criteria.shouldGetPropertyList()==false)
            form = repository.getModifiableCopy(formName);
        else
            form = repository.getFormWithDisplayProperties(formName);
        // Placeholder forms are reported as status 303, the same status used when a form cannot be
        // found.
        if(form.getFormType() == Form.FormType.PLACEHOLDER)
            throw new ARException(2, 303, formName);
        // get the form that holds the requested view
        form = repository.getFormContainsVui(form, vuiId);
        Vui vui = null;
        if(form != null) // we find one
                vui = form.getVui(vuiId);
        if(vui == null)
            throw new ARException(2,388,
                                new StringBuilder(String.valueOf(formName)).append(" : ").append(vuiId).toString());

        //Need to update the Changed Field List of Overlay for this Vui Instance
        ((VuiImpl)vui).updateOverlayChangedFieldListProperty();

        return this.criteriaHandler.applyGetCriteria(context,vui, criteria);
    }

    @Override
    public List<Vui> getVuis(CallContext context, String formName, int changedSince,
                             List<Integer> vuiIds) throws ARException {
        return getVuis(context,formName, changedSince, vuiIds, null);
    }

    @Override
    public List<Vui> getVuis(CallContext context, String formName, int changedSince,
                             List<Integer> vuiIds,
                             VuiGetMultiCriteria criteria) throws ARException {
        this.authorizationHelper.getVuisPreProcess(context, formName);
        List<Integer> listVuiIds = null;
        //Let's get the List of VUI Ids based on changedSince
        listVuiIds = getVuiIds(context,formName, changedSince);

        if (vuiIds != null && vuiIds.size() > 0) {
            //retain only common
            vuiIds.retainAll(listVuiIds);

        } else {
            //Need to get all VUIs as per criteria given
            vuiIds = new ArrayList<Integer>(listVuiIds);

            // Returning here is required. An empty id list passed to the private getVuis means "no
            // ids given" there and would return every view.
            if (vuiIds.size() == 0)
                return new ArrayList<Vui>();
        }
        return getVuis(context,formName, vuiIds, criteria);
    }

    @Override
    public List<Integer> getVuiIds(CallContext context, String formName,
                                   int changedSince, ObjectPropertyMap objProp)
            throws ARException {

        List<Vui> formVuis = this.getVuis(context,formName, changedSince, null);

        List<Integer> outputList = new ArrayList<Integer>(formVuis.size());
        for (Vui vui: formVuis) {
            ObjectPropertyMap viewSMOProp = vui.getServerManagedProperties();
            ObjectPropertyMap viewOProp = vui.getProperties();
            ObjectPropertyMap propSearchMap = new ObjectPropertyMap();

            // Regular properties are added after server-managed ones, so on a shared key the
            // regular value wins.
            if ((viewSMOProp != null) && (!viewSMOProp.isEmpty())) {
                propSearchMap.putAll(viewSMOProp);
            }
            if ((viewOProp != null) && (!viewOProp.isEmpty())) {
                propSearchMap.putAll(viewOProp);
            }
            if(propSearchMap != null && propSearchMap.containsAll(objProp))
                outputList.add(vui.getId());
        }

        return outputList;
    }


    private List<Vui> getVuis(CallContext context, String formName, List<Integer> vuiIds,
                              VuiGetMultiCriteria criteria) throws ARException {
        this.authorizationHelper.getVuisPreProcess(context, formName);
        List<Vui> outputList = new ArrayList<Vui>();
        Form form = null;

        if(criteria != null && criteria.shouldGetPropertyList()==false)
            form = repository.getModifiableCopy(formName);
        else
            form = repository.getFormWithDisplayProperties(formName);
        if(form.getFormType() == Form.FormType.PLACEHOLDER)
            throw new ARException(2, 303, formName);
        Map<Integer, Vui> vuis = form.getUnmodifiableVuis();
        if(vuiIds == null || vuiIds.size() == 0) { // no vuiId specified
            Iterator<Vui> it = vuis.values().iterator();
            while(it.hasNext()){
                Vui v = it.next();
                //Apply all criteria only on return data.
                outputList.add(this.criteriaHandler.applyGetMultiCriteria(context, v, criteria));
            }
        } else {
            // Unknown ids are logged at debug level and skipped, so the result can be shorter than
            // the request. Results follow the order of the requested ids.
            for(int vid: vuiIds) {
                Vui v = vuis.get(vid);
                if(v != null) {
                    //Apply all criteria only on return data.
                    outputList.add(this.criteriaHandler.applyGetMultiCriteria(context, v, criteria));
                } else {
                    LOGGER.debug(new StringBuilder("on form ").append(formName).append(" cannot find the requsted vui ").append(vid).toString());
                }
            }
        }
        return outputList;
    }

    @Override
    public List<Integer> getVuiIds(CallContext context, String formName, int changedSince) throws ARException {
        validationHandler.validateGetVuiIds(context,formName, changedSince);
        this.authorizationHelper.getVuisPreProcess(context, formName);
        List<Integer> outputList = new ArrayList<Integer>();


        Map<Integer, Vui> vuis = ((Form) repository.get(formName)).getUnmodifiableVuis();
        if(vuis!= null) {
            Set<Integer> keyset = vuis.keySet();

            // changedSince is in seconds, so compare it with the
            // last update time converted to seconds.
            if (changedSince != 0) {
                for(int id: keyset) {
                    Vui v = vuis.get(id);
                    // Milliseconds are truncated to seconds and compared strictly. With
                    // changedSince 1000, a view updated at 1000999 ms counts as 1000 and is left
                    // out; one updated at 1001000 ms is kept.
                    if(v.getLastUpdateTime().getTime()/1000 > changedSince)
                        outputList.add(v.getId());
                }

            } else {
                // Zero means no time filter, so every view id is returned in the map's key order.
                outputList.addAll(keyset);
            }

        }
        return outputList;
    }

    // Update the next field id information for this form in all other overlay groups
    private void propagateNextFieldIdToOtherOverlays(Form thisForm, Date currentTime, String changedBy) throws ARException {
        int overlayProp = thisForm.getOverlayProperty();

        // Only forms with overlay property 1 or 2 have copies in other groups that need the next
        // field id.
        if(!SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1) &&
                !SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 2))
            return;

        FormSetCriteria criteria = new FormSetCriteria();
        // The criteria limit modifyDef to the next field id, so no other definition data is copied
        // across groups.
        criteria.setParameter(FormSetCriteria.ParameterIndex.NEXT_FIELD_ID, true);
        int thisOverlayGroup = thisForm.getOverlayGroupId();
        int formId = thisForm.getId();
        int[] overlayGroups = repository.getObjectOverlayGroups(formId);

        for(int overlayGroup: overlayGroups) {
            // The form's own group is skipped; every other group's copy is fetched by form id and
            // saved metadata-only.
            if(overlayGroup == thisOverlayGroup) continue;
            Form formToChange =
                    repository.getFormWithDisplayProperties(formId,
                            overlayGroup);
            formToChange.modifyDef(thisForm, criteria);
            formToChange.setLastUpdateTime(currentTime);
            formToChange.setLastChangedBy(changedBy);
            repository.updateMetadataOnly(formToChange);
        }
    }

}

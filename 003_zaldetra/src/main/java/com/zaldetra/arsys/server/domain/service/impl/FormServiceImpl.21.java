package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.accesscontrol.FormAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.slf4j.Logger;

/**
 * Form service for changing view ids and propagating field id changes to dependent join and shadow
 * forms. It also compares forms and fields parsed from a definition buffer with the server's base
 * and overlay copies.
 */
public class FormServiceImpl implements FormService, ConfigurationChangeListener {

    private static final Logger LOGGER;
    private final FormRepository repository;
    private final MetadataValidationHandler validationHandler;
    private final FormServiceListener formServiceListenerRegistrar;
    private FormAuthorizationProcessorHelper authorizationHelper;

    /**
     * Builds the list of locators of the join forms that depend on the given form,
     * taken from the server's cache: the base locator of each join form and one per overlay group.
     */
    private List<FormLocator> getDependentJoinFormLocators(String formName) throws ARException {

        // Locators come in join-form order: each join form's base locator first, then one per
        // overlay group key of its cached copy. The list is empty when no join form depends on the
        // form.
        List<FormLocator> joinFormLocators = new ArrayList<FormLocator>();        
        List<String> dependentJoinForms = repository.getJoinUpLinks(formName,
            -2);
        
        for (String joinFormName : dependentJoinForms) {

            Form cacheFormWithOverlays = repository.get(joinFormName,
                -2);

            //add the base form locator
            joinFormLocators.add(cacheFormWithOverlays.getMetadataDefLocator());

            //add if there are any overlay forms
            if (cacheFormWithOverlays.getOverlayObjects() != null) {

                // Each overlay locator reuses the join form's name and the cached copy's id, so it
                // differs from the base locator only by overlay group.
                for (Integer overlayGroup : cacheFormWithOverlays.getOverlayObjects().keySet()) {
                    joinFormLocators.add(new FormLocatorImpl(joinFormName, cacheFormWithOverlays
                        .getId(), overlayGroup));
                }
            }
        }
        
        return joinFormLocators;
    }
    
    /**
     * Update a join form's join fields and qualification to the new field id.
     */
    private void propagateFieldIdChangesToJoinForm(FormLocator joinFormLocator, 
            Set<Integer> dependentJoinFieldIds,
            String formName, int fieldId, int newFieldId,
            Date currentTime, String changedBy) throws ARException {
        
        // Tracks whether anything changed, so a join form with no matching mapping and no
        // qualification change is not written back.
        boolean joinFormChanged = false;

        //fetch the join form for this locator
        JoinForm joinForm = (JoinForm) repository.getFormWithDisplayProperties(joinFormLocator);
        repository.setJoinFormWithBaseFormInfo(joinForm);

        // fix the join fields that map to the changed field
        if (dependentJoinFieldIds != null) {


            // Each id must name a field of this join form whose field map is a JoinFieldMapping,
            // or the lookup and cast below fail.
            for (Integer dependentJoinFieldId : dependentJoinFieldIds) {

                //get the join field
                int joinFieldId = dependentJoinFieldId.intValue();
                Field joinFormField = joinForm.getField(joinFieldId);

                //set the new id on the mapping
                JoinFieldMapping mapping = (JoinFieldMapping) joinFormField.getFieldMap();
                // Every listed field counts as a change, even when its mapping already held the
                // new id.
                mapping.setFieldId(newFieldId);
                joinFormChanged = true;
            }
        }

        // fix the qualification
        if (updateJoinFormQualification(formName, fieldId, newFieldId, joinForm)) {
            joinFormChanged = true;
        }

        // Last-change info is set before both writes so the table change and the metadata update
        // carry the same user and time.
        if (joinFormChanged) {

            //mark the join form changed
            joinForm.setLastChangedBy(changedBy);
            joinForm.setLastUpdateTime(currentTime);
            repository.modifyTable(joinForm);
            repository.updateMetadataOnly(joinForm);
        }
    }

    /**
     * This method changes the field id in the join form qualification.
     * @return true if the qualification was changed
     */
    private boolean updateJoinFormQualification(String formName, int fieldId, int newFieldId,
            JoinForm joinForm) {

        // A join form without a qualification reports no change.
        boolean qualChanged = false;
        if (joinForm.getJoinQualification() != null) {

            // A self-join has the form as both members, so the id is changed on both sides.
            // Otherwise the flag passed is true when the form is member A and false in every other
            // case.
            boolean isMemberA = joinForm.getMemberAName().equals(formName);
            boolean isMemberB = joinForm.getMemberBName().equals(formName);
            if (isMemberA && isMemberB) {
                qualChanged = ChangeIdUtil.changeIdInQual(joinForm.getJoinQualification(),
                    fieldId, newFieldId);
            } else if (isMemberA) {
                qualChanged = ChangeIdUtil.changeIdInQual(joinForm.getJoinQualification(),
                    fieldId, newFieldId, true);
            } else {
                qualChanged = ChangeIdUtil.changeIdInQual(joinForm.getJoinQualification(),
                    fieldId, newFieldId, false);
            }
        }
        return qualChanged;
    }

    /**
     * Change field id for shadow forms
     */
    private void propagateFieldIdChangesToShadowForms(CallContext context, int fieldId,
            int newFieldId, Form form) throws ARException {

        // if this form has an Archive shadow form then we need to change the
        // id of the field in that form too....
        if (form.hasArchiveShadowForm()) {
            // The shadow form gets the same old and new ids as the form itself.
            String archiveFormName = form.getArchiveSourceDef().getArchiveDest();
            changeFieldId(context, archiveFormName, fieldId, newFieldId, true);
        }

        // if this form has an regular Audit shadow form then we need to change
        // the id of the field in that form too....
        if (form.hasRegularAuditShadowForm()) {
            String auditFormName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
            changeFieldId(context, auditFormName, fieldId, newFieldId, true);
        }
    }

    /**
     * Mark last change information
     * @return the field with the new id
     */
    private Field udpateLastChangedInfo(CallContext context, int newFieldId, Form form,
            Date currentTime, String changedBy) {
        // The id change must already be applied to the form, because the field is looked up by its
        // new id.
        Field field = form.getField(newFieldId);
        form.setLastUpdateTime(currentTime);
        form.setLastChangedBy(changedBy);

        // a base field on an overlaid form keeps its last change info
        boolean baseFieldOnOverlayForm = form.isOverlayPropertySet(2)
                && (field.getOverlayProperty() == 0);

        // The form's own last-change info is always updated; only the field's info and diary
        // depend on this check.
        if (!baseFieldOnOverlayForm) {
            field.setLastUpdateTime(currentTime);
            field.setLastChangedBy(changedBy);
            ((DiaryListValueImpl) field.getDiary()).expandDiaryListValue(changedBy, currentTime);
        }
        return field;
    }

    /**
     * External entry point. The id change is validated here and then propagated to shadow forms.
     */
    @Override
    public void changeVuiId(CallContext context, String formName, int vuiId, int newVuiId)
            throws ARException {
        // The caller's overlay group is captured so the finally block restores it, whatever the
        // adjust step or the change leaves on the context, including on failure.
        int originalOverlayGroup = context.getOverlayGroup();
        try {
            adjustVuiIdChangeForFullMode(context, formName, vuiId);
            // Passing false makes this an external call, so the id change is validated.
            changeVuiId(context, formName, vuiId, newVuiId, false);
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    /**
     * Shared by external calls and the recursive calls made for shadow forms. Authorization runs
     * in both cases, against the form name passed in.
     */
    @Override
    public void changeVuiId(CallContext context, String formName, int vuiId, int newVuiId,
            boolean isInternalCall) throws ARException {
        // preprocess authorization to ensure user can perform this operation
        // against this form
        authorizationHelper.fieldPreprocess(context, formName);

        // fetch the form from server's cache
        Form form = repository.getFormWithDisplayProperties(formName);
        // validate the vui id change for external calls
        if (!isInternalCall) {
            // Validation uses the fetched form's name rather than the name the caller passed.
            validationHandler.validateVuiIdChange(context, form.getName(), vuiId, newVuiId);
        } else {
            // internal calls skip forms that have no local vui with this id
            Vui vui = ((FormImpl) form).getLocalVuis().get(vuiId);
            // Recursion into a shadow form that has no view with this id ends here without error.
            if (vui == null) {
                return;
            }
        }

        // fire the listener call
        if (formServiceListenerRegistrar != null) {
            // The listener is optional. The "before" call sees the form while it still holds the
            // old view id.
            formServiceListenerRegistrar.beforeVuiIdChange(context, form, vuiId, newVuiId);
        }

        // record the last update date and last changed by values
        Date currentTime = new Date();
        String changedBy = context.getUser();

        // change the vui id
        form.changeVuiId(vuiId, newVuiId);

        // The in-memory id change must come first, since the view is looked up by its new id.
        Vui vui = form.getVui(newVuiId);
        vui.setLastUpdateTime(currentTime);
        vui.setLastChangedBy(changedBy);

        form.setLastUpdateTime(currentTime);
        form.setLastChangedBy(changedBy);

        // save this change to repository
        repository.changeVuiId(form, vuiId, newVuiId);

        // fire the listener call
        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.afterVuiIdChange(context, form, vuiId, newVuiId);
        }

        // shadow forms are only updated when the form is not an overlay form
        if (!form.isOverlayPropertySet(2)) {
            // if this form has an Archive shadow form then we need to change
            // the id of the vui in that form too....
            if (form.hasArchiveShadowForm()) {
                String archiveFormName = form.getArchiveSourceDef().getArchiveDest();
                // This is an internal call, so no validation runs and a shadow form lacking the
                // view is skipped.
                changeVuiId(context, archiveFormName, vuiId, newVuiId, true);
            }

            // if this form has an regular Audit shadow form then we need to
            // change the id of the vui in that form too....
            if (form.hasRegularAuditShadowForm()) {
                String auditFormName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
                changeVuiId(context, auditFormName, vuiId, newVuiId, true);
            }
        }
    }

    @Override
    public Set<String> getFormsContainingApplicationNameField(CallContext context) {
        return repository.getFormsContainingApplicationNameField(context);
    }

    @Override
    public boolean isClobField(Field field) {
        return repository.isClobField(field);
    }

    /**
     * Returns, per form name in sorted order, a list starting with the parsed definition followed
     * by server copies. If the definition holds any forms, its views are ignored.
     */
    @Override
    public Map<String, List<Form>> getFormsFromDef(CallContext callContext, byte[] defBuffer,
            List<String> filteringFormNames, int returnOption, boolean ignoreOverlayAndCustomInDef)
            throws ARException {

        //create return value map 
        Map<String, List<Form>> returnFormsByFormName = new TreeMap<String, List<Form>>();

        // Every server lookup below sets the overlay group on the shared context, so the finally
        // block puts back the caller's value.
        int orgOverlayGrp = callContext.getOverlayGroup();

        try {
            //create import context to parse def
            ImportContext impContext = new ImportContext(callContext, defBuffer,
                0, null);

            //get parser from factory
            Parser parser = ParserFactory.getInstance().getParser(impContext, true);

            //parse
            parser.parse(impContext);

            //create criteria to fetch properties of a form
            FormGetCriteria formGetCriteria = new FormGetCriteria();
            // All properties except the field and view lists are requested. The same criteria also
            // go to modifyDef on each parsed form.
            formGetCriteria.setAllParameters(true);
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.FIELD_LIST, false);
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);

            //get parsed forms and views
            Map<String, Form> parsedForms = parser.getForms();
            Map<String, Form> parsedVuis = parser.getFormVuis();
            List<Form> forms = new ArrayList<Form>();

            //process the def's forms if it contains any
            if (parsedForms != null && !parsedForms.isEmpty()) {
                //check if this form is needed
                if (filteringFormNames != null && !filteringFormNames.isEmpty()
                        && parsedForms != null) {

                    // Removing through the iterator keeps the loop over the key set valid. Forms
                    // not named in the filter are dropped; a null or empty filter keeps all.
                    for (Iterator<String> formIterator = parsedForms.keySet().iterator(); formIterator
                        .hasNext();) {
                        String formName = formIterator.next();

                        if (!filteringFormNames.contains(formName)) {
                            formIterator.remove();
                        }
                    }
                }

                //process parsed form 
                for (String formName : parsedForms.keySet()) {
                    //initialize list
                    forms = new ArrayList<Form>();

                    Form parsedForm = parsedForms.get(formName);

                    //set required properties
                    parsedForm.modifyDef(formGetCriteria);

                    //ignore form if needed
                    if (ignoreOverlayAndCustomInDef) {
                        //         no need to get base form since this is an overlay or custom form
                        if ((parsedForm.getOverlayProperty() == 4)
                                || (parsedForm.getOverlayProperty() == 2)) {
                            continue;
                        }
                    }

                    // The list grows to [parsed, base] or [parsed, base, overlay]. When the base
                    // lookup fails it becomes [parsed, null, overlay] or just [parsed].
                    forms.add(parsedForm);

                    //get effective form name 
                    String formNameToFetch = parsedForm.getEffectiveName();

                    //get base form
                    callContext.setOverlayGroup(0);
                    Form form = null;
                    // The group is set explicitly before each lookup, because an earlier iteration
                    // may have left it at 1.
                    try {
                        form = getForm(callContext, formNameToFetch, formGetCriteria, null);
                        forms.add(form);
                    } catch (ARException arException) {

                        //form does not exist in the base group
                        if (((StatusInfo) arException.getLastStatus().first()).getMessageNum() == 303) {
                            //skip it if we need only overlay forms
                            if (returnOption == 1) {
                                // When only overlays are requested, a form missing from the base
                                // group is dropped entirely.
                                continue;
                            }

                            //try to find in the overlay group, with a null for the missing base form
                            try {
                                callContext.setOverlayGroup(1);
                                form = getForm(callContext, formNameToFetch, formGetCriteria, null);
                                // The null keeps the overlay-group copy at index 2, in the same
                                // slot as when a base copy exists.
                                forms.add(null);
                                forms.add(form);
                            } catch (ARException e) {
                                // not in the overlay group either, keep the parsed form only
                            }

                            // This is also reached when the overlay lookup failed, which leaves
                            // only the parsed form in the list.
                            returnFormsByFormName.put(formName, forms);
                            continue;
                        }
                        // any other error is fatal
                        else {
                            LOGGER.error(String.format(
                                "Could not retrieve form %s from server's base", formName));
                            // The error is rethrown after logging, and the finally block still
                            // restores the overlay group.
                            throw arException;
                        }
                    }

                    //check if this form has overlay def
                    if (form != null && form.getOverlayProperty() == 1) {
                        // The same name is fetched again in group 1 to get the overlay copy.
                        callContext.setOverlayGroup(1);
                        form = getForm(callContext, formNameToFetch, formGetCriteria, null);
                        forms.add(form);
                    } else {
                        //we found this in base group
                        //continue if we need only overlay forms
                        if (form.getOverlayProperty() == 0
                                && returnOption == 1) {
                            // When only overlays are requested, forms whose base copy has overlay
                            // property 0 are left out.
                            continue;
                        }
                    }

                    //populate return value
                    returnFormsByFormName.put(formName, forms);
                }
                // Returning here means views in the same definition are never processed.
                return returnFormsByFormName;
            }

            //otherwise process the def's views if it contains any
            else if (parsedVuis != null && !parsedVuis.isEmpty()) {
                //check if this form is needed
                if (filteringFormNames != null && !filteringFormNames.isEmpty() && parsedVuis != null) {

                    // This applies the same in-place filtering as for forms, keyed by the form
                    // names of the parsed views.
                    for (Iterator<String> formIterator = parsedVuis.keySet().iterator(); formIterator
                        .hasNext();) {
                        String formName = formIterator.next();

                        if (!filteringFormNames.contains(formName)) {
                            formIterator.remove();
                            continue;
                        }
                    }
                }

                //process parsed form 
                for (String formName : parsedVuis.keySet()) {
                    //initialize list
                    forms = new ArrayList<Form>();

                    Form parsedForm = parsedVuis.get(formName);

                    //ignore form if needed
                    if (ignoreOverlayAndCustomInDef) {
                        //            no need to get base form since this is an overlay or custom form
                        if ((parsedForm.getOverlayProperty() == 4)
                                || (parsedForm.getOverlayProperty() == 2)) {
                            continue;
                        }
                    }

                    //get effective form name 
                    String formNameToFetch = parsedForm.getEffectiveName();

                    // Unlike the forms path, the parsed view itself is never added to the list;
                    // every slot holds a server copy or null.
                    Form baseForm = null;
                    Form overlayForm = null;
                    Form customForm = null;

                    //get base form
                    callContext.setOverlayGroup(0);
                    try {
                        baseForm = getForm(callContext, formNameToFetch, formGetCriteria, null);
                    } catch (ARException arException) {

                        //form does not exist on server, find it in overlay group
                        if (((StatusInfo) arException.getLastStatus().first()).getMessageNum() == 303) {
                            //try to find in the overlay group
                            try {
                                // A form found only in the overlay group is kept as customForm.
                                callContext.setOverlayGroup(1);
                                customForm = getForm(callContext, formNameToFetch,
                                    formGetCriteria, null);
                            } catch (ARException e) {
                                // A form found in neither group is skipped.
                                continue;
                            }
                        }
                        // any other error is fatal
                        else {
                            LOGGER.error(String.format(
                                "Could not retrieve form %s from server's base", formName));
                            throw arException;
                        }

                    }

                    //if form does not have any base group objects and the returnType
                    //is returnBaseOverlayForms, go to the next form
                    if (returnOption == 1
                            && (baseForm == null || baseForm.getOverlayProperty() == 0)) {
                        // When only overlays are requested, forms with no base copy or with a base
                        // copy whose overlay property is 0 are skipped.
                        continue;
                    }

                    // The overlay copy is fetched only when the base copy has overlay property 1;
                    // otherwise overlayForm stays null.
                    if (baseForm != null
                            && baseForm.getOverlayProperty() == 1) {
                        //if the form had a base group object try to get the overlay object 
                        callContext.setOverlayGroup(1);

                        overlayForm = getForm(callContext, formNameToFetch, formGetCriteria, null);
                    }

                    //At this point, we have base defn if baseForm was not null.
                    //We also have the overlay defn if the overlayForm was not null
                    switch (parsedForm.getOverlayProperty()) {
                    // Slot 2 may be null when the base copy had no overlay.
                    case 0:
                    case 1:

                        //add the base defn
                        forms.add(baseForm);
                        forms.add(baseForm);
                        forms.add(overlayForm);
                        break;

                    case 2:

                        // The overlay copy takes the name from the definition, so the entry is
                        // keyed and labelled by the parsed name.
                        overlayForm.setName(formName);

                        forms.add(overlayForm);
                        forms.add(baseForm);
                        forms.add(overlayForm);
                        break;

                    case 4:

                        // The custom copy takes the name from the definition, and null stands in
                        // for the missing base copy.
                        customForm.setName(formName);

                        forms.add(customForm);
                        forms.add(null);
                        forms.add(customForm);
                        continue;

                    // Parsed views with any other overlay property are skipped.
                    default:
                        continue;
                    }

                    //populate return value.
                    returnFormsByFormName.put(formName, forms);
                }
                return returnFormsByFormName;
            }
        } finally {
            // reset overlay group
            callContext.setOverlayGroup(orgOverlayGrp);
        }
        return returnFormsByFormName;
    }

    /**
     * Returns, in ascending field id order, lists of [def, base, overlay] fields for the single
     * form named by the filter. A null or empty filter, or a name not in the definition, gives an
     * empty map.
     */
    @Override
    public Map<Integer, List<Field>> getFieldsFromDef(CallContext callContext, byte[] defBuffer,
            String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef)
            throws ARException {

        Map<Integer, List<Field>> returnFieldsByFieldId = new TreeMap<Integer, List<Field>>();

        int orgOverlayGrp = callContext.getOverlayGroup();

        try {
            //create impContext
            ImportContext impContext = new ImportContext(callContext, defBuffer,
                0, null);

            Parser parser = ParserFactory.getInstance().getParser(impContext, true);

            parser.parse(impContext);

            //get fields and views from def
            Map<String, Form> parsedForms = parser.getForms();
            Map<String, Form> parsedVuis = parser.getFormVuis();

            // process the def's forms if it contains any
            if (parsedForms != null && !parsedForms.isEmpty()) {
                // check if this form is needed
                if (filteringFormName != null && !filteringFormName.isEmpty()
                        && parsedForms.containsKey(filteringFormName)) {
                    // Only the filtered form is examined; other forms in the definition are
                    // ignored.
                    Form parsedForm = parsedForms.get(filteringFormName);
                    if (ignoreOverlayAndCustomInDef) {
                        // no need to get base form since this is an overlay or
                        // custom form
                        if ((parsedForm.getOverlayProperty() == 4)
                                || (parsedForm.getOverlayProperty() == 2)) {
                            return returnFieldsByFieldId;
                        }
                    }

                    //get base and overlay form from server.
                    // base form may be null
                    String formNameToFetch = parsedForm.getEffectiveName();
                    Form baseForm = getBaseForm(callContext, formNameToFetch);
                    Form overlayForm = getOverlayForm(callContext, formNameToFetch, baseForm);

                    // if only overlaid forms are needed, bail when the server's
                    // form has no overlaid base object
                    if (returnOption == 1
                            && (baseForm == null || baseForm.getOverlayProperty() != 1)) {
                        // When only overlays are requested, the result is empty unless the base
                        // copy has overlay property 1.
                        return returnFieldsByFieldId;
                    }

                    // get fields from def and both overlay and base form
                    Map<Integer, Field> defFields = parsedForm.getUnmodifiableFields();
                    // Only the fields of the server copies are compared here. The fields of the
                    // parsed form are not merged into them.
                    Map<Integer, Field> baseFields = baseForm.getUnmodifiableFields();
                    Map<Integer, Field> overlayFields = overlayForm.getUnmodifiableFields();
                    //populate the vui overlay changed field list by vuiId map.
                    //create an array list of overlaid field IDs for each VUI
                    // that changes a field display property. this information
                    // is later used to determine if a field belongs to the
                    // overlaid VUI.
                    Map<Integer, Vui> overlayVuis = overlayForm.getUnmodifiableVuis();

                    // Maps each overlay view id to the field ids whose display properties it
                    // changes. A field listed there counts as overlaid even if the overlay form
                    // has no copy of it.
                    Map<Integer, List<Integer>> vuiOverlayChangedFieldListByVuiId = getVuiOverlayChangedFieldListByVuiId(overlayVuis);

                    // process the def's field list
                    //list to hold field entry
                    List<Field> fields;

                    Field parsedField;
                    int fieldId;

                    for (Iterator<Integer> fieldIterator = defFields.keySet().iterator(); fieldIterator
                        .hasNext();) {

                        fieldId = fieldIterator.next();

                        parsedField = defFields.get(fieldId);

                        fields = new ArrayList<Field>();
                        // The entry is [def, base] or [def, base, overlay]; the overlay field is
                        // added only when the field is overlaid.
                        fields.add(parsedField);

                        // check if the field is overlaid
                        boolean isFieldOverlayPresent = isFieldOverlayExists(fieldId,
                            overlayFields, vuiOverlayChangedFieldListByVuiId);

                        // When only overlays are requested, def fields that are not overlaid are
                        // left out.
                        if (returnOption == 1 && !isFieldOverlayPresent) {
                            continue;
                        }

                        // get fields from the baseform and overlay form
                        fields.add(baseFields.get(fieldId));

                        // the overlay field is added only if the field is overlaid
                        if (isFieldOverlayPresent) {
                            Field overlayField = overlayFields.get(fieldId);
                            fields.add(overlayField);
                        }

                        //populate return value
                        returnFieldsByFieldId.put(fieldId, fields);
                    }

                    // process the base field list and add base fields that do
                    // not exist in the def to the list
                    for (Iterator<Integer> fieldIterator = baseFields.keySet().iterator(); fieldIterator
                        .hasNext();) {
                        fieldId = fieldIterator.next();

                        // Base fields that are also in the definition were already handled by the
                        // loop above.
                        if (defFields.containsKey(fieldId)) {
                            continue;
                        }

                        Field baseField = baseFields.get(fieldId);

                        // skip fields that are not overlaid if only overlays are needed
                        if (returnOption == 1
                                && !isFieldOverlayExists(fieldId, overlayFields,
                                    vuiOverlayChangedFieldListByVuiId)) {
                            continue;
                        }

                        // create map entry for base and overlay fields
                        fields = new ArrayList<Field>();
                        // The entry is [null, base, overlay]; the overlay slot is null when the
                        // overlay form has no such field.
                        fields.add(null); // def
                        fields.add(baseField); // base
                        fields.add(overlayFields.get(fieldId)); // overlay

                        // populate return value
                        returnFieldsByFieldId.put(fieldId, fields);
                    }

                    //process the overlay field list and add the fields that
                    // exist in neither the def nor the base form
                    if (returnOption != 1) {
                        // Fields found only on the overlay copy are reported as [null, null,
                        // custom], and only when not restricted to overlays.
                        for (Iterator<Integer> fieldIterator = overlayFields.keySet().iterator(); fieldIterator
                            .hasNext();) {

                            fieldId = fieldIterator.next();

                            if (defFields.containsKey(fieldId)) {
                                continue;
                            }

                            if (baseFields.containsKey(fieldId)) {
                                continue;
                            }

                            Field customField = overlayFields.get(fieldId);

                            // create map entry for base and overlay fields
                            fields = new ArrayList<Field>();
                            fields.add(null); // def
                            fields.add(null); // base
                            fields.add(customField); // custom

                            // populate return value
                            returnFieldsByFieldId.put(fieldId, fields);
                        }
                    }

                    //return to the caller
                    return returnFieldsByFieldId;
                }

                // return empty map if there is no filtering form
                else {
                    return returnFieldsByFieldId;
                }
            }

            // otherwise process the def's views if it contains any
            else if (parsedVuis != null && !parsedVuis.isEmpty()) {
                // check if this form is needed
                if (filteringFormName != null && !filteringFormName.isEmpty()
                        && parsedVuis.containsKey(filteringFormName)) {
                    Form parsedForm = parsedVuis.get(filteringFormName);
                    if (ignoreOverlayAndCustomInDef) {
                        // no need to get base form since this is an overlay or
                        // custom form
                        if ((parsedForm.getOverlayProperty() == 4)
                                || (parsedForm.getOverlayProperty() == 2)) {
                            return returnFieldsByFieldId;
                        }
                    }

                    //get base and overlay form from server.
                    // base form may be null
                    String formNameToFetch = parsedForm.getEffectiveName();
                    Form baseForm = getBaseForm(callContext, formNameToFetch);
                    Form overlayForm = getOverlayForm(callContext, formNameToFetch, baseForm);

                    //if server does not have base object skip the form if we
                    // need overlay fields only
                    if (returnOption == 1
                            && (baseForm == null || baseForm.getOverlayProperty() != 1)) {
                        return returnFieldsByFieldId;
                    }
                    //if server has neither a base nor an overlay form return 
                    if (baseForm == null && overlayForm == null) {
                        return returnFieldsByFieldId;
                    }

                    //get fields from both overlay and base form
                    Map<Integer, Field> baseFields = new HashMap<Integer, Field>();

                    // The maps start empty, so lookups for a missing server copy yield null
                    // instead of failing.
                    if (baseForm != null) {
                        baseFields = baseForm.getUnmodifiableFields();
                    }

                    Map<Integer, Field> overlayFields = new HashMap<Integer, Field>();

                    if (overlayForm != null) {
                        overlayFields = overlayForm.getUnmodifiableFields();
                    }

                    //create an array list of overlaid field IDs for each VUI
                    // that
                    // changes a field display property. this information is
                    // later
                    // used to determine if a field belongs to the overlaid VUI.
                    Map<Integer, List<Integer>> vuiOverlayChangedFieldListByVuiId = new HashMap<Integer, List<Integer>>();

                    if (overlayForm != null) {
                        Map<Integer, Vui> overlayVuis = overlayForm.getUnmodifiableVuis();
                        vuiOverlayChangedFieldListByVuiId = getVuiOverlayChangedFieldListByVuiId(overlayVuis);
                    }

                    Map<Integer, Field> defFields = null;
                    // clone the fields of the overlay form for overlay and custom
                    // views, otherwise the fields of the base form, and apply the
                    // parsed display properties to the clones
                    if (parsedForm.getOverlayProperty() == 2
                            || parsedForm.getOverlayProperty() == 4) {

                        // Overlay and custom views take their field set from the overlay copy, and
                        // all other views from the base copy. If that copy is missing, the result
                        // is empty.
                        if (overlayForm == null) {
                            return returnFieldsByFieldId;
                        }
                        defFields = ((FormImpl) overlayForm).cloneFields(overlayFields);
                    } else {
                        if (baseForm == null) {
                            return returnFieldsByFieldId;
                        }

                        defFields = ((FormImpl) baseForm).cloneFields(baseFields);
                    }

                    // The parsed view's display properties are applied to the field map built
                    // above, which then serves as the def column.
                    updateParsedFieldDisplayProps(defFields, parsedForm);

                    //list to hold field entry
                    List<Field> fields = null;
                    Field parsedField;
                    int fieldId;

                    for (Iterator<Integer> fieldIterator = defFields.keySet().iterator(); fieldIterator
                        .hasNext();) {
                        fieldId = fieldIterator.next();

                        parsedField = defFields.get(fieldId);

                        fields = new ArrayList<Field>();
                        fields.add(parsedField);

                        // check if the field is overlaid
                        boolean isFieldOverlayPresent = isFieldOverlayExists(fieldId,
                            overlayFields, vuiOverlayChangedFieldListByVuiId);

                        if (returnOption == 1 && !isFieldOverlayPresent) {
                            continue;
                        }

                        // get fields from the baseform and overlay form
                        fields.add(baseFields.get(fieldId));
                        // Here the overlay slot is always present, holding null when the overlay
                        // copy lacks the field.
                        fields.add(overlayFields.get(fieldId));

                        //populate return value
                        returnFieldsByFieldId.put(fieldId, fields);
                    }

                    // Fields found only on the overlay copy are added as custom entries unless
                    // only overlays are requested.
                    if (returnOption != 1) {
                        for (Iterator<Integer> fieldIterator = overlayFields.keySet().iterator(); fieldIterator
                            .hasNext();) {
                            fieldId = fieldIterator.next();

                            if (defFields.containsKey(fieldId)) {
                                continue;
                            }

                            if (baseFields.containsKey(fieldId)) {
                                continue;
                            }

                            Field customField = overlayFields.get(fieldId);

                            fields = new ArrayList<Field>();
                            fields.add(null); // def
                            fields.add(null); // base
                            fields.add(customField); // custom

                            returnFieldsByFieldId.put(fieldId, fields);
                        }
                    }

                    //return to the caller
                    return returnFieldsByFieldId;
                }
                // return empty map if there is no filtering form
                else {
                    return returnFieldsByFieldId;
                }
            }
        } finally {
            // Restores the caller's overlay group on every return and on any exception.
            callContext.setOverlayGroup(orgOverlayGrp);
        }

        //return empty map
        return returnFieldsByFieldId;
    }


}

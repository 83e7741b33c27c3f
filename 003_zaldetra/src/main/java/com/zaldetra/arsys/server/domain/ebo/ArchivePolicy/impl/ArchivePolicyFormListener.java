/*
 * Keeps archive policies consistent with form metadata by reacting to form-service events. After
 * init registers it for every form, only form creation, form modification and form deletion do
 * work; every field, view and id-change hook is a no-op. Each working hook settles which source
 * form name, archive form name and archive source definition are involved, reading related forms
 * from the repository where needed. It then passes them to the archive policy service, which does
 * the actual update. When one modification both renames and changes archive info, the rename
 * refresh runs first.
 */
package com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.ArchivePolicyService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArchivePolicyFormListener implements FormServiceListener {

    /**
     * Receives every refresh call; this class only decides which names and definition to pass.
     */
    private final ArchivePolicyService archivePolicyService;
    
    /**
     * Used only in init. The constructor registers nothing, so no event reaches this listener
     * until init has run.
     */
    private final FormServiceListenerRegistrar formServiceListenerRegistrar;
    
    /**
     * Reads source forms by name and overlay group when the form in the event is an archive form.
     */
    private final FormRepository formRepository;

    public ArchivePolicyFormListener(FormServiceListenerRegistrar formServiceListenerRegistrar,
            ArchivePolicyService archivePolicyService,
            FormRepository formRepository) {
        super();
        this.formServiceListenerRegistrar = formServiceListenerRegistrar;
        this.archivePolicyService = archivePolicyService;
        this.formRepository = formRepository;
    }

    public void init() {
        // listen to all forms
        formServiceListenerRegistrar.registerListener("*", this);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#beforeCreateForm(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form)
     */
    @Override
    public void beforeCreateForm(CallContext callContext, Form form) throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#beforeSetForm(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form,
     *      com.zaldetra.arsys.domain.criteria.FormSetCriteria, java.util.Set, java.util.Set, java.util.Map)
     */
    @Override
    public void beforeSetForm(CallContext callContext, Form form, FormSetCriteria criteria, Set<Integer> newFieldIds,
            Set<Integer> deletedFieldIds, Map<Integer, FieldSetCriteria> modifiedFieldCriteria) throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#beforeDeleteForm(com.zaldetra.arsys.domain.context.CallContext, java.lang.String, int)
     */
    @Override
    public void beforeDeleteForm(CallContext callContext, String oldFormName, int overlayGroup) throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#beforeCreateFields(com.zaldetra.arsys.domain.context.CallContext, java.lang.String,
     *      java.util.List, java.util.List, boolean[])
     */
    @Override
    public void beforeCreateFields(CallContext callContext, String formName, List<Field> fields,
            List<FieldMapping> mappings, boolean[] usingReservationRange) throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#beforeSetField(com.zaldetra.arsys.domain.context.CallContext, java.lang.String, com.zaldetra.arsys.domain.field.Field,
     *      com.zaldetra.arsys.domain.criteria.FieldSetCriteria)
     */
    @Override
    public void beforeSetField(CallContext callContext, String formName, Field field, FieldSetCriteria criteria)
            throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#beforeSetFields(com.zaldetra.arsys.domain.context.CallContext, java.lang.String, java.util.Map, java.util.Map)
     */
    @Override
    public void beforeSetFields(CallContext callContext, String formName, Map<Integer, Field> newFields,
            Map<Integer, FieldSetCriteria> setCriteria) throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#beforeDeleteFields(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form, java.util.Set, int)
     */
    @Override
    public void beforeDeleteFields(CallContext callContext, Form form, Set<Integer> fieldIds, int deleteOption)
            throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterCreateForm(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form)
     */
    @Override
    public void afterCreateForm(CallContext callContext, Form form) throws ARException {
        // Forms created without an archive definition are skipped. A form created with one gets
        // its policy refreshed under the form's current name.
        ArchiveSourceDef archiveDef = form.getArchiveSourceDef();
        if (archiveDef != null) {
            archivePolicyService.refreshArchivePolicyOnArchiveDefChange(form.getName(), archiveDef);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterSetForm(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form,
     *      com.zaldetra.arsys.domain.criteria.FormSetCriteria)
     */
    @Override
    public void afterSetForm(CallContext callContext, Form form, FormSetCriteria criteria) throws ARException {
        // With no criteria there is no way to tell what changed, so neither the rename branch nor
        // the archive-info branch runs.
        if (criteria == null) {
            return;
        }

        // Used to load an archive form's source from the same overlay group as the form being
        // changed.
        int overlayGroup = form.getOverlayGroupId();

        if (criteria.shouldSetNewName()) {
            // form rename
            String oldFormName = null;
            String newFormName = null;
            String oldArchiveFormName = null;
            String newArchiveFormName = null;
            ArchiveSourceDef archiveDef = null;

            // A source form changes its own name and keeps its archive destination. An archive
            // (shadow) form changes the archive name and keeps its source. Both cases end in one
            // refresh call that carries old and new values for both names.
            if (!form.isArchiveShadowForm()) {
                // main name is renamed (source form)
                archiveDef = form.getArchiveSourceDef();
                oldFormName = form.getName();
                newFormName = form.getNewName();

                // Eligibility is checked under the new name. Example: renaming source A to B with
                // archive destination X yields (A, B, X, X, def).
                if (archiveDef != null && archivePolicyService.isEligibleAsArchivePolicy(newFormName, archiveDef)) {
                    oldArchiveFormName = archiveDef.getArchiveDest();
                    newArchiveFormName = archiveDef.getArchiveDest();
                } else {
                    // Returning here ends the whole method, so the archive-info branch below is
                    // skipped as well, even when shouldSetArchiveInfo is set.
                    return;
                }
            } else {
                // archive is renamed (archive form)
                ArchiveTargetDef archiveTargetDef = form.getArchiveTargetDef();
                if (archiveTargetDef == null) {
                    // Without a target definition the source form can't be found; the method ends
                    // and the archive-info branch is skipped too.
                    return;
                }

                String oldName = archiveTargetDef.getSourceForm();
                // The policy is based on the source form's archive definition, not the archive
                // form's, so the source is loaded from the same overlay group.
                Form oldForm = formRepository.get(oldName, overlayGroup);
                archiveDef = oldForm.getArchiveSourceDef();

                // Eligibility is checked under the unchanged source name; an ineligible source
                // ends the method.
                if (!archivePolicyService.isEligibleAsArchivePolicy(oldName, archiveDef)) {
                    return;
                }

                // Example: archive form X renamed to Y for source A yields (A, A, X, Y, def). The
                // source name stays and only the archive name moves.
                oldFormName = oldName;
                newFormName = oldName;
                oldArchiveFormName = form.getName();
                newArchiveFormName = form.getNewName();
            }

            archivePolicyService.refreshArchivePolicyOnFormRename(oldFormName, newFormName,
                    oldArchiveFormName, newArchiveFormName, archiveDef);
        }

        // The definition is passed without the null check used in afterCreateForm, so the service
        // is called whatever the form now holds.
        if (criteria.shouldSetArchiveInfo()) {
            // archive definition had changed
            ArchiveSourceDef newArchiveDef = form.getArchiveSourceDef();
            String policyFormName = form.getName();
            // When a source form is renamed in the same call, the refresh targets its new name,
            // the same value passed as newFormName above. Otherwise, including for an archive
            // form, the form's current name is used.
            if (criteria.shouldSetNewName() && !form.isArchiveShadowForm()) {
                policyFormName = form.getNewName();
            }
            archivePolicyService.refreshArchivePolicyOnArchiveDefChange(policyFormName, newArchiveDef);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterDeleteForm(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form)
     */
    @Override
    public void afterDeleteForm(CallContext callContext, Form form) throws ARException {
        // Deleting the system archive-policy form itself triggers no refresh.
        if (SystemFormType.ARCHIVE_POLICY.getDefaultName().equals(form.getName())) {
            // the archive policy form itself is deleted
            return;
        }

        // For a form that is not an overlay this is null, so the service is told the deleted form
        // has no archive definition. For an overlay (property 2) the base form's definition is
        // passed instead, since the base form still holds it.
        ArchiveSourceDef oldArchiveDef = getBaseArchiveDefinitionForOverlay(form);
        // main form delete
        archivePolicyService.refreshArchivePolicyOnArchiveDefChange(form.getName(), oldArchiveDef);

        if (form.isArchiveShadowForm()) {
            // archive form deleted: refresh the policy of its source form
            int overlayGroup = form.getOverlayGroupId();
            ArchiveTargetDef archiveTargetDef = form.getArchiveTargetDef();
            String formName = archiveTargetDef.getSourceForm();
            // The source is refreshed only if it still exists in the deleted archive form's
            // overlay group; otherwise only the refresh above has run.
            if (formRepository.isExist(formName, overlayGroup)) {
                Form sourceForm = formRepository.get(formName, overlayGroup);
                // Same rule as for the deleted form: null unless the source is an overlay, in
                // which case its base form's definition is used.
                oldArchiveDef = getBaseArchiveDefinitionForOverlay(sourceForm);

                archivePolicyService.refreshArchivePolicyOnArchiveDefChange(formName, oldArchiveDef);
            }
        }
    }
    

    /**
     * Returns null for any form whose overlay property isn't 2. Otherwise it returns the
     * definition held by the same-named form in overlay group 0. Callers pass the result as the
     * definition that remains after a delete.
     */
    private ArchiveSourceDef getBaseArchiveDefinitionForOverlay(Form form) throws ARException {
        ArchiveSourceDef oldArchiveDef = null;
        // for an overlay (property 2) use the archive definition of the base form (overlay group 0)
        if (form.getOverlayProperty() == 2) {
            Form baseForm = formRepository.get(form.getName(), 0);
            oldArchiveDef = baseForm.getArchiveSourceDef();
        }
        return oldArchiveDef;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterCreateFields(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form, java.util.List)
     */
    @Override
    public void afterCreateFields(CallContext callContext, Form form, List<Integer> fieldIds) throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterSetField(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form,
     *      com.zaldetra.arsys.domain.field.Field, com.zaldetra.arsys.domain.criteria.FieldSetCriteria)
     */
    @Override
    public void afterSetField(CallContext callContext, Form form, Field preModFld, FieldSetCriteria criteria)
            throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterSetFields(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form, java.util.Map,
     *      java.util.Map)
     */
    @Override
    public void afterSetFields(CallContext callContext, Form form, Map<Integer, Field> preModFldList,
            Map<Integer, FieldSetCriteria> fldSetCrit) throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterDeleteFields(com.zaldetra.arsys.domain.context.CallContext, java.lang.String, java.util.Set)
     */
    @Override
    public void afterDeleteFields(CallContext callContext, String formName, Set<Field> fields) throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterCreateVui(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form,
     *      com.zaldetra.arsys.domain.form.Vui)
     */
    @Override
    public void afterCreateVui(CallContext callContext, Form form, Vui vui) throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterSetVui(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form,
     *      com.zaldetra.arsys.domain.form.Vui, com.zaldetra.arsys.domain.criteria.VuiSetCriteria)
     */
    @Override
    public void afterSetVui(CallContext callContext, Form form, Vui vui, VuiSetCriteria criteria) throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterDeleteVui(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form,
     *      com.zaldetra.arsys.domain.form.Vui)
     */
    @Override
    public void afterDeleteVui(CallContext callContext, Form form, Vui deletedVui) throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#beforeFieldIdChange(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form, int, int)
     */
    @Override
    public void beforeFieldIdChange(CallContext callContext, Form form, int oldFieldId, int newFieldId)
            throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterFieldIdChange(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form, int, int)
     */
    @Override
    public void afterFieldIdChange(CallContext callContext, Form form, int oldFieldId, int newFieldId)
            throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#beforeVuiIdChange(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form, int, int)
     */
    @Override
    public void beforeVuiIdChange(CallContext callContext, Form form, int oldVuiId, int newVuiId) throws ARException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterVuiIdChange(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.form.Form, int, int)
     */
    @Override
    public void afterVuiIdChange(CallContext callContext, Form form, int oldVuiId, int newVuiId) throws ARException {
        // nothing to do
    }

}

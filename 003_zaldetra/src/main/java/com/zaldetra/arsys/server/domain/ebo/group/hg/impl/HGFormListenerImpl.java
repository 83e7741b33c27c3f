/*
 * Listens to form service events and queues hierarchical-group work when a regular form's dynamic
 * groups change. The constructor registers the listener with the registrar under the "*" pattern.
 * After a form is set or an overlay is deleted, the code reads another copy of the form from the
 * repository and collects ancestor and descendant dynamic groups for both copies through
 * AccessControlUtil. handleFormChanges then compares the two lists and saves an HGPending entry
 * carrying the thread's trace id. Every other callback has an empty body, so field, VUI, create
 * and before-events leave pending work untouched.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.hg.HGPending;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;

public class HGFormListenerImpl implements FormServiceListener {
    private final FormRepository formRepository;
    private final OverlayGroupService overlayGroupService;
    private final AccessControlUtil accessControlUtil;
    private final HierarchicalGroupService hgService;

    /**
     * Fields are assigned before registerListener is handed this, so a callback fired during
     * registration already sees every dependency set.
     */
    public HGFormListenerImpl(FormServiceListenerRegistrar formServiceListenerRegistrar,
                              FormRepository formRepository,
                              OverlayGroupService overlayGroupService,
                              AccessControlUtil accessControlUtil,
                              HierarchicalGroupService hgService) {
        this.formRepository = formRepository;
        this.overlayGroupService = overlayGroupService;
        this.accessControlUtil = accessControlUtil;
        this.hgService = hgService;
        String supportedForms = "*"; // Wild card
        formServiceListenerRegistrar.registerListener(supportedForms, this);
    }

    @Override
    public void afterCreateForm(CallContext context, Form form) throws ARException {
        // Intentionally Blank
    }

    @Override
    public void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException {
        // Only REGULAR forms are examined; other form types return without touching the
        // repository.
        if (form.getFormType().equals(Form.FormType.REGULAR)) {
            // When overlay property 1 is set, the copy stored under overlay group 1 is loaded by
            // id; a null result falls through to the normal comparison.
            if (form.isOverlayPropertySet(1)) {
                Form overLayForm = formRepository.get(form.getId(), 1);
                if (overLayForm != null && overLayForm.getOtherGranularOverlayType() == GranularOverlayType.OVERWRITTEN) {
                    // An overwritten overlay needs no dynamic group processing
                    return;
                }
            }

            // Resolves to the one-argument getOldForm, which reads by name only; when that read
            // fails with ignorable error 303 the result is null and handleFormChanges treats the
            // old group list as empty.
            Form oldForm=getOldForm(form.getName());
            handleFormChanges(form, oldForm, criteria);
        }

    }

    /**
     * Looks up the id first with getIdByNameSilent, and only a result other than -1 leads to a
     * read in the given overlay group, so an unknown name yields null without that read. Error 303
     * from the read also maps to null; any other ARException propagates.
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class,propagation = Propagation.REQUIRES_NEW)
    private Form getOldForm(String name,int overlayGroup) throws ARException {
        Form form= null;
        try {
            if (formRepository.getIdByNameSilent(name) != -1) {
                form = formRepository.get(name, overlayGroup);

            }
        } catch (ARException ex) {
            if (!ExceptionUtil.isExceptionIgnorable(ex, 303)) {
                throw ex;
            }
        }
        return form;
    }


    /**
     * Compares the dynamic groups of two forms and queues at most one HGPending entry, keyed by
     * newForm's id, or oldForm's when newForm is null. Two empty lists, or lists that
     * areDynamicGroupsEqual accepts, queue nothing.
     */
    private void handleFormChanges(Form newForm, Form oldForm, FormSetCriteria criteria) throws ARException {
        // A missing form contributes an empty list rather than null, so the size checks below
        // never dereference null.
        List<Integer[]> oldGroupList=new ArrayList<Integer[]>();
        if(oldForm != null) {
            oldGroupList=getFormDynamicGroups(oldForm);
        }

        List<Integer[]> newGroupList=new ArrayList<Integer[]>();
        if(newForm != null) {
            newGroupList=getFormDynamicGroups(newForm);
        }

        // The old size is never negative, so this branch is taken whenever the new list is
        // non-empty. Example: old 3 groups, new 2, rejected by areDynamicGroupsEqual: 2 < 3 queues
        // REMOVE; old 1, new 4, rejected: COMPUTE.
        if(oldGroupList.size() >=0 && newGroupList.size() > 0) {
            if(!accessControlUtil.areDynamicGroupsEqual(oldGroupList, newGroupList)) {
                if(newGroupList.size() < oldGroupList.size()) {
                    hgService.saveHGPending(new HGPending(newForm.getId(), HGPending.HGPendingType.SCHEMA, HGPending.HGPendingCommand.REMOVE, getTraceId()));
                } else {
                    hgService.saveHGPending(new HGPending(newForm.getId(), HGPending.HGPendingType.SCHEMA, HGPending.HGPendingCommand.COMPUTE, getTraceId()));
                }
            }
        } else if(oldGroupList.size() > 0 && newGroupList.size() == 0) {
            // Reached when the old form had groups and the new one has none, e.g. old 2, new 0
            // queues REMOVE.
            hgService.saveHGPending(new HGPending((newForm != null ? newForm : oldForm).getId(), HGPending.HGPendingType.SCHEMA, HGPending.HGPendingCommand.REMOVE, getTraceId()));
        } else if(oldGroupList.size() == 0 && newGroupList.size() > 0) {
            hgService.saveHGPending(new HGPending(newForm.getId(), HGPending.HGPendingType.SCHEMA, HGPending.HGPendingCommand.COMPUTE, getTraceId()));
        }
    }
    /**
     * Returns null when no CallContext is bound to the thread, so the saved HGPending may carry a
     * null trace id.
     */
    private String getTraceId() {
        String traceId = null;
        if(ThreadLocalStorage.getCallContext() != null) {
            traceId = ThreadLocalStorage.getCallContext().getTraceId();
        }
        return traceId;
    }
    /**
     * Switches the thread's shared CallContext to overlay group -2 for the read and restores the
     * saved group in finally, so the context is unchanged even if the read throws. A CallContext
     * must be bound; without one getOverlayGroup throws NullPointerException.
     */
    private RegularForm getFullOldForm(String name) throws ARException {
        Form form = null;
        CallContext callContext = ThreadLocalStorage.getCallContext();
        int originalOverlayGroupId = callContext.getOverlayGroup();
        try {
            callContext.setOverlayGroup(-2);
            form = getOldForm(name);
        } finally {
            callContext.setOverlayGroup(originalOverlayGroupId);
        }
        return (RegularForm) form;
    }

    /**
     * Concatenates ancestor groups then descendant groups without removing duplicates, so the
     * sizes compared in handleFormChanges count both directions, e.g. 2 ancestor plus 1 descendant
     * gives 3.
     */
    private List<Integer[]> getFormDynamicGroups(Form form) throws ARException {
        List<Integer[]> dynamicGroupsInheritance = new ArrayList<Integer[]>();
        dynamicGroupsInheritance.addAll(accessControlUtil.getFormDynamicGroupsToAncestor(form));
        dynamicGroupsInheritance.addAll(accessControlUtil.getFormDynamicGroupsToDescendant(form));
        return dynamicGroupsInheritance;
    }

    /**
     * Reads the form by name under the current context; error 303 maps to null, other ARExceptions
     * are rethrown, and a stored form that is not a RegularForm fails the cast with
     * ClassCastException.
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class,propagation = Propagation.REQUIRES_NEW)
    private RegularForm getOldForm(String formName) throws ARException {
        RegularForm form = null;
        try {
            form = (RegularForm) formRepository.get(formName);
        } catch(ARException ex) {
            if (!ExceptionUtil.isExceptionIgnorable(ex, 303)) {
                throw ex;
            }
        }
        return form;
    }

    @Override
    public void afterDeleteForm(CallContext context, Form form) throws ARException {
        if (form.getFormType().equals(Form.FormType.REGULAR)) {
            // Runs only for forms carrying overlay property 2, and not while ThreadLocalStorage
            // reports that overlay restrictions are skipped.
            if (!form.isOverlayPropertySet(2)
                    || ThreadLocalStorage.isSkipOverlayRestrictions()) {
                // Only deleted overlays are processed here
                return;
            }
            // The copy read under overlay group -2 is passed first and the deleted form second, so
            // groups found only on the deleted form count as old and groups on the fetched copy
            // count as new.
            Form oldForm=getFullOldForm(form.getName());
            handleFormChanges(oldForm, form, null);
        }
    }

    /**
     * This and the following field and VUI callbacks have empty bodies, so these events queue no
     * hierarchical-group work.
     */
    @Override
    public void afterCreateFields(CallContext context, Form form, List<Integer> fieldIds) throws ARException {
    }

    @Override
    public void afterSetField(CallContext context, Form form, Field field, FieldSetCriteria criteria)
            throws ARException {
    }

    @Override
    public void afterSetFields(CallContext context, Form form, Map<Integer, Field> fields,
                               Map<Integer, FieldSetCriteria> criterias) throws ARException {
    }

    @Override
    public void afterCreateVui(CallContext context, Form form, Vui vui) throws ARException {
    }

    @Override
    public void afterSetVui(CallContext context, Form form, Vui vui, VuiSetCriteria criteria) throws ARException {
    }

    @Override
    public void afterDeleteFields(CallContext context, String formName, Set<Field> fields) throws ARException {
    }

    @Override
    public void afterDeleteVui(CallContext context, Form form, Vui deletedVui) throws ARException {
    }

    @Override
    public void beforeCreateFields(CallContext context, String formName, List<Field> fields,
                                   List<FieldMapping> mappings, boolean[] isReservedRangeIdOK) throws ARException {
    }


    /**
     * Before-hooks are empty as well; group changes are only measured after a form is set or
     * deleted.
     */
    @Override
    public void beforeCreateForm(CallContext context, Form form) throws ARException {
    }

    @Override
    public void beforeDeleteFields(CallContext context, Form form, Set<Integer> ids, int deleteOption) throws ARException {
    }

    @Override
    public void beforeDeleteForm(CallContext context, String formName, int deleteOption) throws ARException {
    }


    @Override
    public void beforeSetField(CallContext context, String formName, Field field, FieldSetCriteria criteria) throws ARException {
    }

    @Override
    public void beforeSetFields(CallContext context, String formName, Map<Integer, Field> newFields,
                                Map<Integer, FieldSetCriteria> criterias) throws ARException {
    }

    @Override
    public void beforeSetForm(CallContext context, Form form, FormSetCriteria criteria,
                              Set<Integer> newFieldIds, Set<Integer> deletedFieldIds,
                              Map<Integer, FieldSetCriteria> modifiedFieldCriteria) throws ARException {
    }


    @Override
    public void beforeFieldIdChange(CallContext context, Form form, int fieldId, int newId) throws ARException {
    }

    /**
     * Field id changes queue nothing; only afterSetForm and afterDeleteForm reach
     * handleFormChanges.
     */
    @Override
    public void afterFieldIdChange(CallContext context, Form form, int fieldId, int newId) throws ARException {
    }


    @Override
    public void beforeVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {
        //No need to worry about dynamic group update for VUI id change
    }


    @Override
    public void afterVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {
    }
}

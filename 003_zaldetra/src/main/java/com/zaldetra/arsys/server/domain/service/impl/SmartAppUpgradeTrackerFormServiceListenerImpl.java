/*
 * Listens to form definition events so that each newly created form is passed to
 * SmartAppUpgradeTrackerService for tracking. The constructor registers the listener with the
 * given registrar under the key "*", and the tracker service arrives later through its setter, so
 * the setter has to be called before any form creation reaches this listener. Of all the hooks,
 * only afterCreateForm does any work; every other before and after hook is empty and lets the
 * operation go on unchanged.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.server.domain.service.SmartAppUpgradeTrackerService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmartAppUpgradeTrackerFormServiceListenerImpl implements FormServiceListener {

    /**
     * Not final and not set by the constructor; it stays null until
     * setSmartAppUpgradeTrackerService is called.
     */
    private SmartAppUpgradeTrackerService smartAppUpgradeTrackerService;

    public SmartAppUpgradeTrackerFormServiceListenerImpl(FormServiceListenerRegistrar formServiceListenerRegistrar) {
        // With a null registrar the listener is built but never registered, so no hook is called
        // through a registrar.
        if (formServiceListenerRegistrar != null) {
            // Registration hands out this object before the constructor returns and before the
            // tracker service is set.
            formServiceListenerRegistrar.registerListener("*",  this);
        }
    }

    @Override
    public void beforeCreateForm(CallContext context, Form form) throws ARException {
    }

    @Override
    public void afterCreateForm(CallContext context, Form form) throws ARException {
    	// Runs after the form exists, so the tracker sees the created definition; there is no null
    	// check on the service, so calling this before the setter throws a NullPointerException,
    	// and any ARException from tracking propagates to the caller.
    	smartAppUpgradeTrackerService.trackDefiniton(context,form);
    }

    /**
     * Form updates and deletions need no tracking, so these hooks return at once and never throw.
     */
    @Override
    public void beforeSetForm(CallContext context, Form form, FormSetCriteria criteria, Set<Integer> newFieldIds, Set<Integer> deletedFieldIds, Map<Integer, FieldSetCriteria> modifiedFieldCriteria) throws ARException {
    }

    @Override
    public void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException {
    }

    @Override
    public void beforeDeleteForm(CallContext context, String formName, int deleteOption) throws ARException {
    }

    @Override
    public void afterDeleteForm(CallContext context, Form form) throws ARException {
    }

    /**
     * The field hooks are all empty, so creating, changing or deleting fields is not passed to the
     * tracker.
     */
    @Override
    public void beforeCreateFields(CallContext context, String formName, List<Field> fields, List<FieldMapping> mappings, boolean[] isReservedRangeIdOK) throws ARException {
    }

    @Override
    public void afterCreateFields(CallContext context, Form form, List<Integer> fieldIds) throws ARException {
    }

    @Override
    public void beforeSetField(CallContext context, String formName, Field field, FieldSetCriteria fieldSetCriteria) throws ARException {
    }

    @Override
    public void afterSetField(CallContext context, Form form, Field field, FieldSetCriteria fieldSetCriteria) throws ARException {
    }

    @Override
    public void beforeSetFields(CallContext context, String formName, Map<Integer, Field> newFields, Map<Integer, FieldSetCriteria> fieldSetCriteria) throws ARException {
    }

    @Override
    public void afterSetFields(CallContext context, Form form, Map<Integer, Field> newFields, Map<Integer, FieldSetCriteria> fieldSetCriteria) throws ARException {
    }

    @Override
    public void beforeDeleteFields(CallContext context, Form form, Set<Integer> ids, int deleteOption) throws ARException {
    }

    @Override
    public void afterDeleteFields(CallContext context, String formName, Set<Field> fields) throws ARException {
    }

    /**
     * View create, change and delete events are ignored in the same way.
     */
    @Override
    public void afterCreateVui(CallContext context, Form form, Vui vui) throws ARException {

    }

    @Override
    public void afterSetVui(CallContext context, Form form, Vui vui, VuiSetCriteria vuiSetCriteria) throws ARException {

    }

    @Override
    public void afterDeleteVui(CallContext context, Form form, Vui deletedVui) throws ARException {

    }

    /**
     * Field and view ID changes also need no action; both the before and after calls return
     * immediately.
     */
    @Override
    public void beforeFieldIdChange(CallContext context, Form form, int fieldId, int newId) throws ARException {

    }

    @Override
    public void afterFieldIdChange(CallContext context, Form form, int fieldId, int newId) throws ARException {

    }

    @Override
    public void beforeVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {

    }

    @Override
    public void afterVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {

    }
    
    public SmartAppUpgradeTrackerService getSmartAppUpgradeTrackerService() {
    	return smartAppUpgradeTrackerService;
    }

	/**
	 * This is the only place the tracker service is assigned; passing null leaves afterCreateForm
	 * unable to track.
	 */
	public void setSmartAppUpgradeTrackerService(SmartAppUpgradeTrackerService smartAppUpgradeTrackerService) {
    	this.smartAppUpgradeTrackerService = smartAppUpgradeTrackerService;
    }
}

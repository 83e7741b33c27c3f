/*
 * Keeps the application statistics system form in step with form renames and deletions by
 * listening to form service events. The constructor takes the repository and registrar, two
 * setters inject the system form and entry services, and init registers the instance with the
 * registrar. Of all the callbacks, only afterSetForm and afterDeleteForm do work: a rename
 * rewrites the name field of matching statistics entries, and a deletion removes the entries
 * matched by the form's name. Both look up the statistics form name through the system form
 * service, so the setters must run before any such event is delivered.
 */
package com.zaldetra.arsys.server.domain.statistics.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements every listener callback, but most bodies are empty; statistics entries are matched
 * only by form name, so only form renames and deletions need handling.
 */
public class ApplicationStatisticsServiceImpl implements FormServiceListener {
	private final EntryRepository entryRepository;
	private final FormServiceListenerRegistrar formServiceListenerRegistrar;
	/**
	 * Injected after construction; stays null until setSystemFormService is called, and both
	 * acting callbacks dereference it.
	 */
	private SystemFormService systemFormService;
	/**
	 * Used only by afterDeleteForm; null until setEntryService is called.
	 */
	private EntryService entryService;
	/**
	 * Construction does not register the listener; no callbacks arrive until init runs.
	 */
	public ApplicationStatisticsServiceImpl(EntryRepository entryRepository,
			FormServiceListenerRegistrar formServiceListenerRegistrar) {
		this.entryRepository = entryRepository;
		this.formServiceListenerRegistrar = formServiceListenerRegistrar;
	}
	
	public void setSystemFormService(SystemFormService systemFormService) {
		this.systemFormService = systemFormService;
	}

	public void setEntryService(EntryService entryService) {
		this.entryService = entryService;
	}

	/**
	 * Registers under the pattern "*"; call only once the setters have injected both services,
	 * since callbacks can start after this returns.
	 */
	public void init() {
        formServiceListenerRegistrar.registerListener("*", this);
	}

	/**
	 * The before callbacks do nothing because the statistics entries depend only on a form's state
	 * after a change.
	 */
	@Override
	public void beforeCreateForm(CallContext context, Form form) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void beforeSetForm(CallContext context, Form form, FormSetCriteria criteria, Set<Integer> newFieldIds,
			Set<Integer> deletedFieldIds, Map<Integer, FieldSetCriteria> modifiedFieldCriteria) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void beforeDeleteForm(CallContext context, String formName, int deleteOption) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void beforeCreateFields(CallContext context, String formName, List<Field> fields,
			List<FieldMapping> mappings, boolean[] isReservedRangeIdOK) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void beforeSetField(CallContext context, String formName, Field field, FieldSetCriteria criteria)
			throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void beforeSetFields(CallContext context, String formName, Map<Integer, Field> newFields,
			Map<Integer, FieldSetCriteria> criterias) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void beforeDeleteFields(CallContext context, Form form, Set<Integer> ids, int deleteOption)
			throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void afterCreateForm(CallContext context, Form form) throws ARException {
        // Do nothing, don't care
	}

	@Override
	public void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException {
		// Only a rename matters; any other form change leaves the statistics entries untouched.
		if(criteria.shouldSetNewName()) {
			// Set the App Statistics entry to keep the name up to date
			String alertEventFormName = systemFormService.getFormName(SystemFormType.APP_CONFIG_STATS);
			// When no statistics form name is resolved, the rename is skipped without error.
			if (alertEventFormName != null) {
				// Get the entry based on the key -- Form name
                Qualification qual = new RelationalQualificationImpl(
                		new FieldOperand(ReservedFieldId.APP_STATS_NAME.id()), 
                		RelationalQualification.OPERATOR.Equal, 
                		new ValueOperand(new ValueImpl(form.getName())));
				
                // Set the form name to the new name
				Map<FieldLocator, Value> fieldValues = new HashMap<>();
				// The new value replaces the name field on every matched entry; for example,
				// renaming form "A" to "B" sets "B" on each statistics entry whose name is "A".
				fieldValues.put(new FieldLocatorImpl(ReservedFieldId.APP_STATS_NAME.id()), new ValueImpl(form.getNewName()));
				// Goes straight through the repository with the caller's context, while deletion
				// goes through the entry service.
				entryRepository.setEntries(context, alertEventFormName, qual, fieldValues);

			}
		}
	}

	@Override
	public void afterDeleteForm(CallContext context, Form form) throws ARException {
		// Matches entries by the deleted form's name, the same key that afterSetForm uses for
		// renames.
		Qualification qual = new RelationalQualificationImpl(
                new FieldOperand(ReservedFieldId.APP_STATS_NAME.id()),
                RelationalQualification.OPERATOR.Equal, 
                new ValueOperand(new ValueImpl(form.getName())));
		// The lookup result is passed on to deleteEntries as is.
		String alertEventFormName = systemFormService.getFormName(SystemFormType.APP_CONFIG_STATS);
		// The caller's context is wrapped in a WorkflowExecutorContext because the entry service
		// takes that type; the final argument is passed as 0.
		entryService.deleteEntries(new WorkflowExecutorContext(context), alertEventFormName, qual, 0);
	}

	/**
	 * The field, view and id-change callbacks below are empty, since none of them changes a form's
	 * name.
	 */
	@Override
	public void afterCreateFields(CallContext context, Form form, List<Integer> fieldIds) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void afterSetField(CallContext context, Form form, Field field, FieldSetCriteria criteria)
			throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void afterSetFields(CallContext context, Form form, Map<Integer, Field> newFields,
			Map<Integer, FieldSetCriteria> criterias) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void afterDeleteFields(CallContext context, String formName, Set<Field> fields) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void afterCreateVui(CallContext context, Form form, Vui vui) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void afterSetVui(CallContext context, Form form, Vui vui, VuiSetCriteria criteria) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void afterDeleteVui(CallContext context, Form form, Vui deletedVui) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void beforeFieldIdChange(CallContext context, Form form, int fieldId, int newId) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void afterFieldIdChange(CallContext context, Form form, int fieldId, int newId) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void beforeVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {
		// Do nothing, don't care
	}

	@Override
	public void afterVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {
		// Do nothing, don't care
	}

}

/*
 * Keeps the Application Pending form in step when another form is renamed. init registers this
 * instance for every form through the registrar; afterSetForm is the only callback with a body,
 * and the other before and after hooks do nothing, so no form change is blocked or altered here.
 * On a rename, and only when Application Pending is licensed or enabled, every pending entry whose
 * schema field holds the old form name is rewritten to the new name in a single repository call.
 * The system form service is injected by setter and has to be in place before any rename arrives.
 */
package com.zaldetra.arsys.server.domain.applicationpending.impl;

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
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Application Pending Service implementation. Implements a listener that listens for changes on forms and keeps the
 * Application Pending form in step with form renames.
 */
public class ApplicationPendingServiceImpl implements FormServiceListener {

	/**
	 * An instance of the entry repository.
	 */
	private final EntryRepository entryRepository;

	/**
	 * An instance of the form service listener registrar. This registrar is used to listen for changes on forms.
	 */
	private final FormServiceListenerRegistrar formServiceListenerRegistrar;

	/**
	 * An instance of the system form service.
	 */
	private SystemFormService systemFormService;

	/**
	 * Source of the license and immutable configuration objects that are read on each rename to
	 * decide whether it is propagated.
	 */
	private final Configurator configurator;

	/**
	 * The constructor does not register the listener; init has to be called before any callback
	 * arrives.
	 */
	public ApplicationPendingServiceImpl(EntryRepository entryRepository,
			FormServiceListenerRegistrar formServiceListenerRegistrar, Configurator configurator) {
		this.entryRepository = entryRepository;
		this.formServiceListenerRegistrar = formServiceListenerRegistrar;
		this.configurator = configurator;
	}

	/**
	 * afterSetForm calls this service on every qualifying rename, so it must be set before init
	 * starts the flow of callbacks.
	 */
	public void setSystemFormService(SystemFormService systemFormService) {
		this.systemFormService = systemFormService;
	}

	/**
	 * The "*" pattern subscribes to changes on all forms, so a rename of any form reaches
	 * afterSetForm.
	 */
	public void init() {
		// this service registers it self to listen to all type of changes on forms.
		formServiceListenerRegistrar.registerListener("*", this);
	}

	/**
	 * Like every other hook in this class except afterSetForm, this one has an empty body.
	 */
	@Override
	public void beforeCreateForm(CallContext context, Form form) throws ARException {
	}

	@Override
	public void beforeSetForm(CallContext context, Form form, FormSetCriteria criteria, Set<Integer> newFieldIds,
			Set<Integer> deletedFieldIds, Map<Integer, FieldSetCriteria> modifiedFieldCriteria) throws ARException {
	}

	@Override
	public void beforeDeleteForm(CallContext context, String formName, int deleteOption) throws ARException {
	}

	@Override
	public void beforeCreateFields(CallContext context, String formName, List<Field> fields,
			List<FieldMapping> mappings, boolean[] isReservedRangeIdOK) throws ARException {
	}

	@Override
	public void beforeSetField(CallContext context, String formName, Field field, FieldSetCriteria criteria)
			throws ARException {
	}

	@Override
	public void beforeSetFields(CallContext context, String formName, Map<Integer, Field> newFields,
			Map<Integer, FieldSetCriteria> criterias) throws ARException {
	}

	@Override
	public void beforeDeleteFields(CallContext context, Form form, Set<Integer> ids, int deleteOption)
			throws ARException {
	}

	@Override
	public void afterCreateForm(CallContext context, Form form) throws ARException {
	}

	/**
	 * This method implements the AFTER service listener. When a form is renamed, update the Application Pending form
	 * with the new form name
	 */
	@Override
	public void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException {
		// was name of the form changed?
		if (criteria.shouldSetNewName() && (isAppPendingLicensed() || isAppPendingEnable())) {
			// The conditions are checked in order: the rename flag first, so configuration is read
			// only for renames, and when the license check passes the enable flag is not read at
			// all.
			String applicationPendingFormName = systemFormService.getFormName(SystemFormType.APPLICATION_PENDING);
			// A null name means no Application Pending form is defined, and the rename is not
			// propagated.
			if (applicationPendingFormName != null) {
				// Matches entries whose schema field equals the form's current name; for example,
				// renaming Orders to Orders2 selects every pending entry whose schema is Orders.
				Qualification qual = new RelationalQualificationImpl(new FieldOperand(
						ReservedFieldId.APPLIC_SCHEMA.id()), RelationalQualification.OPERATOR.Equal,
						new ValueOperand(new ValueImpl(form.getName())));
				// Only the schema field is written; all other fields of the matched entries keep
				// their values.
				Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
				fieldValues.put(new FieldLocatorImpl(ReservedFieldId.APPLIC_SCHEMA.id()),
						new ValueImpl(form.getNewName()));
				// One bulk update over all matching entries; with no match nothing changes, and
				// any ARException from the repository propagates out of afterSetForm.
				entryRepository.setEntries(context, applicationPendingFormName, qual, fieldValues);
			}
		}
	}

	/**
	 * Is application pending service licensed?
	 * 
	 * @return <tt>true</tt> if application pending service is licensed, <tt>false</tt> otherwise
	 * @throws ARException
	 */
	private boolean isAppPendingLicensed() throws ARException {
		// Fetched on each call; this class keeps no copy of the license state.
		LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
		return config.isAppPendingLicensed();
	}

	/**
	 * Is application pending service enabled in the configuration?
	 * 
	 * @return <tt>true</tt> if application pending service is enabled, <tt>false</tt> otherwise
	 * @throws ARException
	 */
	private boolean isAppPendingEnable() throws ARException {
		// Consulted only when the license check returned false, so either source alone enables
		// rename propagation.
		ImmutableConfiguration config = configurator.getConfiguration(ImmutableConfiguration.class);
		return config.isApplicationPendingEnable();
	}

	@Override
	public void afterDeleteForm(CallContext context, Form form) throws ARException {
	}

	@Override
	public void afterCreateFields(CallContext context, Form form, List<Integer> fieldIds) throws ARException {
	}

	@Override
	public void afterSetField(CallContext context, Form form, Field field, FieldSetCriteria criteria)
			throws ARException {
	}

	@Override
	public void afterSetFields(CallContext context, Form form, Map<Integer, Field> newFields,
			Map<Integer, FieldSetCriteria> criterias) throws ARException {
	}

	@Override
	public void afterDeleteFields(CallContext context, String formName, Set<Field> fields) throws ARException {
	}

	@Override
	public void afterCreateVui(CallContext context, Form form, Vui vui) throws ARException {
	}

	@Override
	public void afterSetVui(CallContext context, Form form, Vui vui, VuiSetCriteria criteria) throws ARException {
	}

	@Override
	public void afterDeleteVui(CallContext context, Form form, Vui deletedVui) throws ARException {
	}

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
}

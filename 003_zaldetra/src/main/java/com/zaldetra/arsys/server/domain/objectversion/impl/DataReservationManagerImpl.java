package com.zaldetra.arsys.server.domain.objectversion.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.server.domain.objectversion.DataReservationManager;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the forms eligible for data reservation, the forms with the data tag field, and has the
 * data reservation entry listener listen to their entries. A form that became eligible needs an
 * extra check the first time one of its records is reserved (the reservation then asks for the
 * form to be validated); once a reservation result has validated it, the form moves to the forms
 * that need no extra check.
 */
public class DataReservationManagerImpl implements DataReservationManager {

	private final EntryServiceListenerRegistrar entryServiceListenerRegistrar;

	private final DataReservationEntryListenerImpl dataReservationEntryListener;

	private final List<String> noExtraCheckFormNames = new CopyOnWriteArrayList<String>();

	private final List<String> extraCheckFormNames = new CopyOnWriteArrayList<String>();

	private FormRepository formRepository;

	public DataReservationManagerImpl(final EntryServiceListenerRegistrar entryServiceListenerRegistrar,
			final DataReservationEntryListenerImpl dataReservationEntryListener) {
		this.entryServiceListenerRegistrar = entryServiceListenerRegistrar;
		this.dataReservationEntryListener = dataReservationEntryListener;
	}

	/**
	 * Collects the cached forms that have the data tag field; they all start needing the extra
	 * check.
	 */
	@Override
	public void retrieveEligibleFormNames() throws ARException {
		noExtraCheckFormNames.clear();
		extraCheckFormNames.clear();
		final Collection<FormInfo> formInfos = formRepository.getAllCached();
		if (formInfos == null) {
			return;
		}
		for (final FormInfo formInfo : formInfos) {
			if (formInfo instanceof Form && ((Form) formInfo).getField(DataReservationEntryListenerImpl.DATA_TAG_FIELD_ID) != null) {
				final String formName = ((Form) formInfo).getName();
				if (!extraCheckFormNames.contains(formName)) {
					extraCheckFormNames.add(formName);
				}
			}
		}
	}

	@Override
	public void registerListeners() throws ARException {
		retrieveEligibleFormNames();
		for (final String formName : getEligibleFormNames()) {
			entryServiceListenerRegistrar.registerListener(formName, dataReservationEntryListener);
		}
	}

	@Override
	public void deRegisterListeners() {
		entryServiceListenerRegistrar.unregisterListener(dataReservationEntryListener);
		noExtraCheckFormNames.clear();
		extraCheckFormNames.clear();
	}

	/**
	 * Makes the form eligible, needing the extra check, and listens to its entries.
	 */
	@Override
	public void registerListener(final String formName) {
		if (!isFormEligible(formName)) {
			extraCheckFormNames.add(formName);
			entryServiceListenerRegistrar.registerListener(formName, dataReservationEntryListener);
		}
	}

	/**
	 * The form is no longer eligible and its entries are no longer listened to.
	 */
	@Override
	public void deRegisterListener(final String formName) {
		if (isFormEligible(formName)) {
			entryServiceListenerRegistrar.unregisterListener(formName, dataReservationEntryListener);
			noExtraCheckFormNames.remove(formName);
			extraCheckFormNames.remove(formName);
		}
	}

	@Override
	public List<String> getNoExtraCheckFormNames() {
		return noExtraCheckFormNames;
	}

	@Override
	public List<String> getExtraCheckFormNames() {
		return extraCheckFormNames;
	}

	@Override
	public boolean isExtraCheckNeededForForm(final String formName) {
		return extraCheckFormNames.contains(formName);
	}

	@Override
	public void moveToNoExtraCheckFormNames(final String formName) {
		if (extraCheckFormNames.remove(formName) && !noExtraCheckFormNames.contains(formName)) {
			noExtraCheckFormNames.add(formName);
		}
	}

	/**
	 * A form that gets the data tag field becomes eligible.
	 */
	@Override
	public void checkAndAddFormNameToEligibleForms(final String formName, final List<Integer> fieldIds) {
		if (hasDataTagField(fieldIds)) {
			registerListener(formName);
		}
	}

	/**
	 * A form whose data tag field is deleted is no longer eligible.
	 */
	@Override
	public void checkAndRemoveFormNameFromEligibleForms(final String formName, final List<Integer> fieldIds) {
		if (hasDataTagField(fieldIds)) {
			deRegisterListener(formName);
		}
	}

	@Override
	public boolean isFormEligible(final String formName) {
		return noExtraCheckFormNames.contains(formName) || extraCheckFormNames.contains(formName);
	}

	@Override
	public void setFormRepository(final FormRepository formRepository) {
		this.formRepository = formRepository;
	}

	private List<String> getEligibleFormNames() {
		final List<String> formNames = new ArrayList<String>(noExtraCheckFormNames);
		formNames.addAll(extraCheckFormNames);
		return formNames;
	}

	private static boolean hasDataTagField(final List<Integer> fieldIds) {
		return fieldIds != null && fieldIds.contains(Integer.valueOf(DataReservationEntryListenerImpl.DATA_TAG_FIELD_ID));
	}
}

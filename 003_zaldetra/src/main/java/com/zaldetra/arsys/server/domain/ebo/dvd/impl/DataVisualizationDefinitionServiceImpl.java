/*
 * Provides services for definition entries bound to the data-visualization system form type. init
 * copies that type's entry-backed properties into formProperties, which getEntriesForApplication
 * uses to choose returned columns, so init must run before any lookup. Lookups search every
 * regular form of the type for one application and merge the hits, and updates write entries back
 * one at a time.
 */
package com.zaldetra.arsys.server.domain.ebo.dvd.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.dvd.DataVisualizationDefinition;
import com.zaldetra.arsys.server.domain.ebo.dvd.DataVisualizationDefinitionService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DataVisualizationDefinitionServiceImpl extends EBOServiceImpl<DataVisualizationDefinition> implements DataVisualizationDefinitionService {

	private EBOProperties formProperties;
	
	public DataVisualizationDefinitionServiceImpl() {
		// Passes null as the first base argument and binds the service to the definition system
		// form type, which both init and the form-name lookup depend on.
		super(null, SystemFormType.DATA_VISUALIZATION_DEFINITION);
	}

	public void init() throws ARException {
		formProperties = systemFormType.getEboProperties();
	}

	public List<Entry> getEntries() throws ARException {
		return null;
	}

	/**
	 * Builds the single condition "APPLICATION field equals applicationName", reused unchanged for
	 * every form searched.
	 */
	private Qualification getApplicationQualification(String applicationName) {
		FieldOperand leftOperand = new FieldOperand(DataVisualizationDefinitionImpl.Fields.APPLICATION);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(applicationName));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}
	
	@Override
	public List<Entry> getEntriesForApplication(String application) {
		List<Entry> results = null;
		Qualification qual = getApplicationQualification(application);
		Collection<String> forms = systemFormService.getFormNames(SystemFormType.DATA_VISUALIZATION_DEFINITION);
		Iterator<String> it = forms.iterator();
		while (it.hasNext()) {
			String formName = it.next();
			try {
				FormInfo form = formRepository.get(formName);
				// Forms of any type other than regular are not queried.
				if (form.getFormType().equals(Form.FormType.REGULAR)) {
					List<Entry> entries = entryRepository.getEntries(super.getContext(), formName, qual, formProperties.getDataFields(), null, 0, 0, null);
					if (entries != null && entries.size() > 0) {
						if (results == null) {
							results = new ArrayList<Entry>();
						}
						results.addAll(entries);
					}
				}
			} catch (ARException e) {}
		}
		return results;
	}

	@Override
	public void updateEntriesForApplication(List<Entry> entries) {
		if (entries != null) {
			for (Entry entry : entries) {
				try {
					entryRepository.setEntryNow(super.getContext(), entry, null, true);
				} catch (ARException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

}

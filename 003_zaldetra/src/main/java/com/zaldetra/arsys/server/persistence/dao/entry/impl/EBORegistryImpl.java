package com.zaldetra.arsys.server.persistence.dao.entry.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.persistence.dao.entry.EBORegistry;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps form names to their registered EBO classes and builds EBO instances from entries of those
 * forms.
 */
public class EBORegistryImpl implements EBORegistry {

	private static final Logger LOGGER = LoggerFactory.getLogger(EBORegistryImpl.class);

	/**
	 * Each list keeps registration order, which decides the winner when several candidates match.
	 */
	private final Map<String, List<EBOProperties>> properties = new HashMap<>();

	@Override
	public EntryBackedObject createObject(final String form, final Entry entry) {
		// Stays null when the form has no registration, no candidate matches, or the class cannot
		// be instantiated.
		EntryBackedObject result = null;
		List<EBOProperties> propList = this.properties.get(form);
		if ((propList != null) && !propList.isEmpty()) {
			EBOProperties props;
			// A single registration is used without checking its key fields.
			if (propList.size() == 1) {
				props = propList.get(0);
			}
			else {
				props = determineCompoundType(propList, entry);
			}
			if (props != null) {
				result = constructEntryObject(props.getEboClass());
				if (result != null) {
					setEntryValues(result, entry);
				}

			}
		}
		return result;
	}

	/**
	 * Determine the EBO which matches the entry and return it.
	 * 
	 * @param propList - List of the EBO properties for the form.
	 * @param entry - Entry instance for which we want to determine EBO object class.
	 * @return - EBO properties matching the entry instance.
	 */
	private EBOProperties determineCompoundType(final List<EBOProperties> propList, final Entry entry) {
		// Candidates are tried in registration order and the first match wins.
		EBOProperties result = null;
		for (final EBOProperties localProperties : propList) {
			final Map<Integer, Value> keyFields = localProperties.getKeyFields();
			// Null key fields match any entry; an empty key field map never matches.
			if (keyFields == null) {
				// take first with no key fields
				result = localProperties;
				break;
			}

			for (final Map.Entry<Integer, Value> mapEntry : keyFields.entrySet()) {
				final Integer mapKey = mapEntry.getKey();
				final Value mapValue = mapEntry.getValue();
				final Value entryValue = entry.get(mapKey.intValue());

				// Every compared key field must equal the entry's value to select the candidate. A
				// null on one side only, a data type mismatch, a null inner value or an unequal
				// value rejects it without checking later fields.
				if ((entryValue == null) && (mapValue == null)) { // both null then we can continue
					continue;
				}
				else if ((entryValue == null) || (mapValue == null)) { // any null, then we have to move to another properties immediately
					result = null;
					break;
				}

				if (!entryValue.getDataType().equals(mapValue.getDataType())) {
					result = null;
					break;
				}
				if ((entryValue.getValue() == null) || (mapValue.getValue() == null)) {
					result = null;
					break;
				}
				if (entryValue.equals(mapValue)) {
					result = localProperties;
				}
				else {
					result = null;
					break;
				}

			}
			if (result != null) {
				break;
			}
		}

		return result;
	}

	/**
	 * Set entry values to EBO.
	 * 
	 * @param target - EBO to be populated with values
	 * @param source - Entry with values to set into EBO
	 */
	private void setEntryValues(final EntryBackedObject target, final Entry source) {
		target.setEntryId(source.getLocator().getFormLocator().getFormName(), source.getLocator().getEntryId());
		// The shallow copy keeps field additions or removals on the EBO out of the entry's map. A
		// non-LinkedHashMap source throws ClassCastException.
		target.setFieldValues((LinkedHashMap) ((LinkedHashMap) source.getFieldValues()).clone());
	}

	/**
	 * Construct instance of EBO.
	 * 
	 * @param objectClass - <Class> of the Entry Backed Object being constructed.
	 * @return Entry Backed Object instance.
	 */
	private EntryBackedObject constructEntryObject(final Class<? extends EntryBackedObject> objectClass) {
		EntryBackedObject object = null;
		try {
			// Only a public no-argument constructor is found; any failure is logged and null
			// returned.
			final Constructor<? extends EntryBackedObject> constructor = objectClass.getConstructor();
			if (constructor != null) {
				object = constructor.newInstance();
			}
		}
		catch (final SecurityException e) {
			LOGGER.error(e.getMessage());
		}
		catch (final NoSuchMethodException e) {
			LOGGER.error(e.getMessage());
		}
		catch (final IllegalArgumentException e) {
			LOGGER.error(e.getMessage());
		}
		catch (final InstantiationException e) {
			LOGGER.error(e.getMessage());
		}
		catch (final IllegalAccessException e) {
			LOGGER.error(e.getMessage());
		}
		catch (final InvocationTargetException e) {
			LOGGER.error(e.getMessage());
		}
		return object;
	}

	@Override
	public void init() {
		// no op
	}

	@Override
	public void register(final String form, final EBOProperties props) {
		if (this.properties.get(form) == null) {
			this.properties.put(form, new ArrayList<EBOProperties>());
		}
		this.properties.get(form).add(props);
	}

	@Override
	public void remove(final String form) {
		this.properties.remove(form);
	}

	@Override
	public void remove(final String form, final EBOProperties props) {
		// An emptied list stays mapped, so isEntryBackedObject stays true while createObject
		// returns null.
		if (this.properties.get(form) != null) {
			this.properties.get(form).remove(props);
		}
	}

	/**
	 * Retrieve if given form is an entry backed object
	 */
	@Override
	public boolean isEntryBackedObject(final String formName) {
		return this.properties.containsKey(formName);
	}
}

package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.locators.impl.ScopeLocatorImpl;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormServiceImpl implements FormService, ConfigurationChangeListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(FormServiceImpl.class);
	private final FormRepository repository;
	private FilterService filterService;
	private final MetadataValidationHandler validationHandler;
	private CharFieldToLocalizedCharFieldConvertHelper charFieldToLocalizedCharFieldConvertHelper;

	/**
	 * Display properties from the parsed form are merged into each field's display map. Entries
	 * with the same key are overwritten by the form's values, and a field with no display map
	 * receives the form's map.
	 */
	private void updateParsedFieldDisplayProps(Map<Integer, Field> parsedFields, Form parsedForm) {
		for (Map.Entry<Integer, Field> fieldVal : parsedFields.entrySet()) {
			Field parsedField = parsedFields.get(fieldVal.getKey());
			FieldDisplayPropertyMap newDispPropMap = parsedForm
					.getDisplayInstance(fieldVal.getKey());
			if (newDispPropMap != null) {
				FieldDisplayPropertyMap oldDispPropMap = parsedField.getDisplayInstance();
				if (oldDispPropMap == null) {
					parsedField.setDisplayInstance(newDispPropMap);
				} else {
					for (Map.Entry<Integer, DisplayPropertyMap> temp : newDispPropMap.entrySet()) {
						oldDispPropMap.put(temp.getKey(), temp.getValue());
					}
				}
			}
		}

	}

	/**
	 * Returns VUIs based on the options specified
	 * 
	 * @param callContext
	 *            The context for the operation.
	 * @param defBuffer
	 *            A byte array containing a *.def file.
	 * @param filteringFormName
	 *            The form for the request VUIs
	 * @param returnOption
	 *            The option for the return VUIs. 1 means return only base and
	 *            custom vuis which have overlay pending on them other means
	 *            return all VUIs present in def
	 * @param ignoreOverlayAndCustomInDef
	 *            Specify the true/false to ignore the overlay form and custom
	 *            forms that come in the definition file.
	 * @return the Map containing key as vui Id and value as list of Vuis
	 * @throws ARException
	 */
	@Override
	public Map<Integer, List<Vui>> getVuisFromDef(CallContext callContext, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef)
			throws ARException {

		// TreeMap keeps the result ordered by VUI id. Each list holds the def VUI at index 0, the
		// base VUI at index 1 and the overlay VUI at index 2, with null where a source lacks that
		// id.
		Map<Integer, List<Vui>> returnVuisByVuiId = new TreeMap<Integer, List<Vui>>();
		// getBaseForm and getOverlayForm switch the context's overlay group to 0 and 1, so the
		// caller's group is saved here and restored in the finally block on every exit path,
		// including early returns and exceptions.
		int orgOverlayGrp = callContext.getOverlayGroup();
		try {
			ImportContext impContext = new ImportContext(callContext, defBuffer, 0, null);
			Parser parser = ParserFactory.getInstance().getParser(impContext, true);
			parser.parse(impContext);
			Form parsedForm = getParsedForm(parser, filteringFormName);
			if (parsedForm == null) {
				return returnVuisByVuiId;
			}

			// When the flag is set, a parsed form with overlay property 4 or 2 yields an empty map
			// before any server lookup is made.
			if (ignoreOverlayAndCustomInDef && (parsedForm.getOverlayProperty() == 4
					|| parsedForm.getOverlayProperty() == 2)) {
				return returnVuisByVuiId;
			}

			String formNameToFetch = parsedForm.getEffectiveName();
			// The base form must be fetched before the overlay, because an overlay fetch failure
			// is only rethrown when a base form exists.
			Form baseForm = getBaseForm(callContext, formNameToFetch);
			Form overlayForm = getOverlayForm(callContext, formNameToFetch, baseForm);
			// With option 1, nothing is returned unless a base form exists and its overlay
			// property is 1.
			if (returnOption == 1 && (baseForm == null || baseForm.getOverlayProperty() != 1)) {
				return returnVuisByVuiId;
			}

			Map<Integer, Vui> defVuis = parsedForm.getUnmodifiableVuis();

			Map<Integer, Vui> baseVuis = baseForm != null ? baseForm.getUnmodifiableVuis()
					: new HashMap<Integer, Vui>();
			Map<Integer, Vui> overlayVuis = overlayForm != null
					? overlayForm.getUnmodifiableVuis() : new HashMap<Integer, Vui>();

			for (int vuiId : defVuis.keySet()) {
				Vui parsedVui = defVuis.get(vuiId);
				List<Vui> vuis = new ArrayList<Vui>();
				vuis.add(parsedVui);

				boolean isVuiOverlayPresent = isVuiOverlayExists(vuiId, overlayVuis);
				// Option 1 keeps only VUIs that have an overlay (property 2) on the server.
				if (returnOption == 1 && !isVuiOverlayPresent) {
					continue;
				}

				// This may add null when the base form has no VUI with this id, so index 1 is
				// always present for def VUIs. Index 2 is added only when an overlay exists, so
				// these lists can have just two entries.
				vuis.add(baseVuis.get(vuiId));
				if (isVuiOverlayPresent) {
					vuis.add(overlayVuis.get(vuiId));
				}
				returnVuisByVuiId.put(vuiId, vuis);
			}

			for (int vuiId : baseVuis.keySet()) {
				if (defVuis.containsKey(vuiId)) {
					// Ids already taken from the def are skipped so their entries are not
					// overwritten.
					continue;
				}
				Vui baseVui = baseVuis.get(vuiId);

				if (returnOption == 1 && !isVuiOverlayExists(vuiId, overlayVuis)) {
					continue;
				}
				List<Vui> vuis = new ArrayList<Vui>();
				// The null placeholder keeps the base VUI at index 1 and the overlay at index 2.
				vuis.add(null);
				vuis.add(baseVui);
				vuis.add(overlayVuis.get(vuiId));
				returnVuisByVuiId.put(vuiId, vuis);
			}

			if (returnOption != 1) {
				for (int vuiId : overlayVuis.keySet()) {
					// VUIs found only in the overlay are added only when option 1 is not used.
					if (!defVuis.containsKey(vuiId) && !baseVuis.containsKey(vuiId)) {
						Vui customVui = overlayVuis.get(vuiId);
						List<Vui> vuis = new ArrayList<Vui>();
						vuis.add(null);
						vuis.add(null);
						vuis.add(customVui);
						returnVuisByVuiId.put(vuiId, vuis);
					}
				}
			}
		} finally {
			callContext.setOverlayGroup(orgOverlayGrp);
		}
		return returnVuisByVuiId;
	}

	/**
	 * A null or empty filter name returns null. Parsed forms are searched before parsed form VUIs,
	 * so a name present in both resolves to the form.
	 */
	private Form getParsedForm(Parser parser, String filteringFormName) {
		Map<String, Form> parsedForms = parser.getForms();
		Map<String, Form> parsedVuis = parser.getFormVuis();
		if ((parsedForms == null && parsedVuis == null) || filteringFormName == null
				|| filteringFormName.isEmpty()) {
			return null;
		}

		if (parsedForms != null && parsedForms.keySet().contains(filteringFormName)) {
			return parsedForms.get(filteringFormName);
		}

		if (parsedVuis != null && parsedVuis.keySet().contains(filteringFormName)) {
			return parsedVuis.get(filteringFormName);
		}
		return null;
	}

	private Form getOverlayForm(CallContext callContext, String formNameToFetch, Form baseForm)
			throws ARException {
		Form overlayForm = null;
		try {
			callContext.setOverlayGroup(1);
			overlayForm = getForm(callContext, formNameToFetch, FormGetCriteria.CRITERIA_GET_ALL,
					null);
		} catch (ARException arException) {
			// Without a base form a missing overlay is not an error.
			if (baseForm != null) {
				LOGGER.error(
						String.format("Could not retrieve form %s from server's overlay", formNameToFetch));
				throw arException;
			}
		}
		return overlayForm;
	}

	private Form getBaseForm(CallContext callContext, String formNameToFetch) throws ARException {
		Form baseForm = null;
		try {
			callContext.setOverlayGroup(0);
			baseForm = getForm(callContext, formNameToFetch, FormGetCriteria.CRITERIA_GET_ALL, null);
		} catch (ARException arException) {
			// 303: the form does not exist in base, which is tolerated.
			if (arException.getLastStatus().first().getMessageNum() != 303) {
				LOGGER.error(
						String.format("Could not retrieve form %s from server's base", formNameToFetch));
				throw arException;
			}
		}
		return baseForm;
	}

	/**
	 * A field counts as overlaid if it has overlay property 2 or appears in the changed-field list
	 * of any VUI, not just one particular VUI. A field id absent from the map returns false.
	 */
	private boolean isFieldOverlayExists(int fieldId, Map<Integer, Field> fieldsByFieldId,
			Map<Integer, List<Integer>> vuiOverlayChangedFieldListByVuiId) {
		if (fieldsByFieldId.get(fieldId) == null) {
			return false;
		}

		if (fieldsByFieldId.get(fieldId).getOverlayProperty() == 2) {
			return true;
		}
		for (List<Integer> overlayChangedFieldList : vuiOverlayChangedFieldListByVuiId.values()) {
			if (overlayChangedFieldList.contains(fieldId)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The key is looked up as a VUI id. Returns true only for a VUI present with overlay property
	 * 2.
	 */
	private boolean isVuiOverlayExists(int fieldId, Map<Integer, Vui> vuisByVuiId) {
		if (vuisByVuiId.get(fieldId) == null) {
			return false;
		} else if (vuisByVuiId.get(fieldId).getOverlayProperty() == 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only VUIs with overlay property 2 are included. VUIs whose list is null, or whose lookup
	 * throws, are left out; the error is logged and not propagated.
	 */
	private Map<Integer, List<Integer>> getVuiOverlayChangedFieldListByVuiId(
			Map<Integer, Vui> vuisByVuiId) {
		Map<Integer, List<Integer>> returnMap = new HashMap<Integer, List<Integer>>();
		for (Vui vui : vuisByVuiId.values()) {
			if (vui.getOverlayProperty() == 2) {
				try {
					List<Integer> vuiOverlayChangedFieldList = vui.getVuiOverlayChangedFieldList();
					if (vuiOverlayChangedFieldList != null) {
						returnMap.put(vui.getId(), vuiOverlayChangedFieldList);
					}
				} catch (ARException e) {
					LOGGER.error(String.format("Could not fetch the vuiOverlayChangedFieldList for vui with id %d",
							vui.getId()));
				}
			}
		}
		return returnMap;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNameById(int id) throws ARException {
		try {
			return repository.getNameById(id);
		} catch (ARException e) {
			// Any repository failure is rethrown as message 303, with the original kept as the
			// cause.
			throw new ARException(2, 303, e);
		}
	}

	@Override
	public int getIdByName(String name) throws ARException {
		try {
			return repository.getIdByName(name);
		} catch (ARException e) {
			throw new ARException(2, 303, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNameByGuid(String guid) throws ARException {
		// Unlike the other lookups, repository errors pass through here unchanged.
		return repository.getNameByGuid(guid);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getGuidByName(String name) throws ARException {
		try {
			Form form = repository.get(name);
			return form.getGuid();
		} catch (ARException e) {
			// The form name is passed into the 303 error along with the cause.
			throw new ARException(2, 303, e, name);
		}
	}

	@Override
	public boolean isFieldIdPresentOnInheritorForm(CallContext context, String formName, int fieldId)
			throws ARException {
		Form form = repository.get(formName);
		return validationHandler.getFormValidator().isFieldIdPresentOnInheritorForm(context, form,
				fieldId);
	}

	@Override
	public void getFieldInheritanceAllSourceFormsSharingAssociations(String formName,
			Set<String> sourceForms) throws ARException {
		repository.getFieldInheritanceAllSourceFormsSharingAssociations(formName, sourceForms);
	}

	@Override
	public void getFieldInheritanceAllInheritorFormsInheritingAssociations(String formName,
			Set<String> sourceForms) throws ARException {
		repository.getFieldInheritanceAllInheritorFormsInheritingAssociations(formName, sourceForms);
	}

	@Override
	public void getFieldInheritanceAllInheritorForms(String formName, Set<String> sourceForms)
			throws ARException {
		repository.getFieldInheritanceAllInheritorForms(formName, sourceForms);
	}

	@Override
	public List<Field> getFieldOfAllOverlays(CallContext callContext, Form form, int fieldId,
			boolean needClone) throws ARException {
		return repository.getFieldOfAllOverlays(form, fieldId, needClone);
	}

	@Override
	public ScopeLocator getScopeLocatorByName(String name) throws ARException {
		try {
			Form form = repository.get(name);
			return new ScopeLocatorImpl(form.getScope(), form.getMetadataDefLocator());
		} catch (ARException e) {
			throw new ARException(2, 303, e);
		}
	}

	@Override
	public void convertCharFieldToLocalizedCharField(CallContext context, String recordDefinitionName,
			SortedSet<Integer> fieldIds) throws ARException {
		charFieldToLocalizedCharFieldConvertHelper
				.convertCharFieldToLocalizedCharField(context, recordDefinitionName, fieldIds);

	}

	public void setServerGroupService(ServerGroupService serverGroupService) {
		// The service is not kept.
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.FormService#reAddToCache(java.lang.String)
	 */
	@Override
	public void reAddToCache(String name) throws ARException {
		repository.reAddToCache(name);
	}

	/**
	 * Each value holds the original name at index 0 and the new name at index 1. Entries with
	 * fewer than two names, or with a null name, are skipped.
	 */
	private void retargetFieldNameReferences(CallContext context, int formId,
			Map<Integer, List<String>> fieldIdToChangedName) throws ARException {
		if (fieldIdToChangedName == null || fieldIdToChangedName.isEmpty()) {
			return;
		}

		for (List<String> names : fieldIdToChangedName.values()) {
			if (names == null || names.size() <= 1) {
				continue;
			}

			String origFieldName = names.get(0);
			String newFieldName = names.get(1);

			if (origFieldName == null || newFieldName == null) {
				continue;
			}

			filterService.renameFieldInSetAction(context, formId, origFieldName, newFieldName);
		}
	}

}

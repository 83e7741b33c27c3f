/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.commonui.common.expressioneditor;

import com.zaldetra.arsys.studio.commonui.common.selector.fields.FieldSelectorConfiguration;
import com.zaldetra.arsys.studio.model.item.FieldItem;
import com.zaldetra.arsys.studio.model.store.IFieldObject;
import com.zaldetra.arsys.studio.model.store.IFormObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A form as the expression editor and the field selector see it: the form, the prefix its field
 * references take in an expression, and which of its fields are offered.
 */
public class FormConfigurationItem {
	/** The status history field, offered only where the configuration asks for it. */
	private static final int STATUS_HISTORY_FIELD_ID = 15;

	private final IFormObject form;
	private final String prefix;
	private final FieldSelectorConfiguration fieldConfiguration;
	private Set<Integer> excludedFieldIds = new HashSet<Integer>();
	private List<Integer> excludeFieldTypes = new ArrayList<Integer>();
	private boolean includeStatusHistoryDetails = true;

	public FormConfigurationItem(IFormObject form, String prefix) {
		this.form = form;
		this.prefix = prefix == null ? "" : prefix;
		this.fieldConfiguration = new FieldSelectorConfiguration(this);
	}

	public IFormObject getForm() {
		return form;
	}

	public String getPrefix() {
		return prefix;
	}

	public FieldSelectorConfiguration getFieldConfiguration() {
		return fieldConfiguration;
	}

	public void setExcludedFieldIds(Set<Integer> ids) {
		this.excludedFieldIds = ids == null ? new HashSet<Integer>() : ids;
	}

	/** Field types (AR_FIELD_TYPE_*) the selector leaves out. */
	public void setExcludeFieldTypes(Integer[] types) {
		this.excludeFieldTypes = types == null ? new ArrayList<Integer>() : Arrays.asList(types);
	}

	public List<Integer> getExcludeFieldTypes() {
		return excludeFieldTypes;
	}

	public void setIncludeStatusHistoryDetails(boolean include) {
		this.includeStatusHistoryDetails = include;
	}

	public boolean isIncludeStatusHistoryDetails() {
		return includeStatusHistoryDetails;
	}

	/** The form's fields the selector offers: not excluded by id, status history only when asked for. */
	public List<FieldItem> getOfferedFields() {
		List<FieldItem> result = new ArrayList<FieldItem>();
		if (form == null)
			return result;
		for (IFieldObject f : form.getFields()) {
			if (excludedFieldIds.contains(f.getFieldID()))
				continue;
			if (f.getFieldID() == STATUS_HISTORY_FIELD_ID && !fieldConfiguration.isIncludeStatusHistoryField())
				continue;
			FieldItem item = new FieldItem(f);
			if (fieldConfiguration.getIgnoreItems() != null && fieldConfiguration.getIgnoreItems().getObjects().contains(item))
				continue;
			result.add(item);
		}
		return result;
	}

	/** How a field is written in an expression: the prefix and the name in single quotes. */
	public String getFieldReference(FieldItem field) {
		return prefix + "'" + field.getName() + "'";
	}
}

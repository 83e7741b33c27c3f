/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.commonui.common.selector.fields;

import com.zaldetra.arsys.studio.commonui.common.expressioneditor.FormConfigurationItem;
import com.zaldetra.arsys.studio.commonui.common.selector.IFilterLabel;
import com.zaldetra.arsys.studio.model.item.IModelItem;
import com.zaldetra.arsys.studio.model.item.ItemList;

import java.util.ArrayList;
import java.util.List;

/** What a field selector shows of a form and how it lets the user pick. */
public class FieldSelectorConfiguration {
	private final FormConfigurationItem formItem;
	private boolean includeStatusHistoryField;
	private boolean enableMultipleSelection;
	private boolean verticalLayout;
	private List<String> excludedColumns = new ArrayList<String>();
	private IFilterLabel[] objectSubTypes = new IFilterLabel[0];
	private ItemList<IModelItem> ignoreItems;

	public FieldSelectorConfiguration(FormConfigurationItem formItem) {
		this.formItem = formItem;
	}

	public FormConfigurationItem getFormItem() {
		return formItem;
	}

	public boolean isIncludeStatusHistoryField() {
		return includeStatusHistoryField;
	}

	public void setIncludeStatusHistoryField(boolean include) {
		this.includeStatusHistoryField = include;
	}

	public boolean isEnableMultipleSelection() {
		return enableMultipleSelection;
	}

	public void setEnableMultipleSelection(boolean enable) {
		this.enableMultipleSelection = enable;
	}

	public boolean isVerticalLayout() {
		return verticalLayout;
	}

	public void setVerticalLayout(boolean vertical) {
		this.verticalLayout = vertical;
	}

	public List<String> getExcludedColumns() {
		return excludedColumns;
	}

	public void setExcludedColumns(List<String> columns) {
		this.excludedColumns = columns == null ? new ArrayList<String>() : columns;
	}

	public IFilterLabel[] getObjectSubTypes() {
		return objectSubTypes;
	}

	public void setObjectSubTypes(IFilterLabel[] subTypes) {
		this.objectSubTypes = subTypes == null ? new IFilterLabel[0] : subTypes;
	}

	/** Items the selector leaves out of its list. */
	public ItemList<IModelItem> getIgnoreItems() {
		return ignoreItems;
	}

	public void setIgnoreItems(ItemList<IModelItem> items) {
		this.ignoreItems = items;
	}
}

/*
 * Builds one value menu item per form name, in list order, and returns the root's content. Labels
 * and values follow the inherited name type and value format. Ids come from formNameToIdMap and
 * localized text from formNameToAliasMap, both looked up by form name.
 */
package com.zaldetra.arsys.server.domain.util.service.menu;

import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FormDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.impl.ValueMenuItemImpl;

import java.util.List;
import java.util.Map;

public class FormDataDictionaryMenuHelper extends DataDictionaryMenuHelper {
	
	/**
	 * Form names in menu order; each one gives exactly one item, even when the maps have no entry
	 * for it.
	 */
	private final List<String> formNames;
	private final Map<String, Integer> formNameToIdMap;
	private final Map<String, String> formNameToAliasMap;
	
	public FormDataDictionaryMenuHelper(FormDataDictionaryMenu menu, List<String> formNames, 
			Map<String, Integer> formNameToIdMap, Map<String, String> formNameToAliasMap) {
		super(menu);
		this.formNames = formNames;
		this.formNameToIdMap = formNameToIdMap;
		this.formNameToAliasMap = formNameToAliasMap;
	}

	@Override
	public List<MenuItem> buildMenuContent() {
		Menu localRoot = getRoot();
		
		// work through each form name
		for (String formName : formNames) {
			String label = getLabel(formName);
			String value = getValue(formName);

			MenuItem menuItem = new ValueMenuItemImpl(label, value);

			// add item to level
			localRoot.addItem(menuItem, true);
		}
		return localRoot.getContent();
	}
	
	/**
	 * LocalName gives null when the name has no alias, and Id gives "null" by string concatenation
	 * when it has no id; any other name type leaves the label empty.
	 */
	private String getLabel(String formName) {
		String label = "";
		DataDictionaryMenu.DDMenuNameType nameType = getNameType();
		switch (nameType) {
		case DBName:
			label = formName;
			break;
		case LocalName:
			label = formNameToAliasMap.get(formName);
			break;
		case Id:
			label = formNameToIdMap.get(formName) + "";
			break;
		}

		return label;
	}
	
	/**
	 * None, Name and any format not listed all give the bare form name; map lookups that miss are
	 * appended as "null" by StringBuilder.
	 */
	private String getValue(String formName) {
		StringBuilder sb = new StringBuilder();
		DataDictionaryMenu.DDMenuValueFormat valueFormat = getValueFormat();

		switch (valueFormat) {
		case None:
		case Name:
			sb.append(formName);
			break;
		case Id:
			sb.append(formNameToIdMap.get(formName));
			break;
		case Quotes:
			sb.append("'").append(formName).append("'");
			break;
		case Dollars:
			sb.append("$").append(formName).append("$");
			break;
		case IdName:
			// For id 100 and name Orders this gives "100;Orders".
			sb.append(formNameToIdMap.get(formName)).append(";").append(formName);
			break;
		case LocalizedName:
			sb.append(formNameToAliasMap.get(formName));
			break;
		case LocalizedQuotes:
			sb.append("'").append(formNameToAliasMap.get(formName)).append("'");
			break;
		case LocalizedDollars:
			sb.append("$").append(formNameToAliasMap.get(formName)).append("$");
			break;
		case LocalizedId:
			sb.append(formNameToIdMap.get(formName)).append(";").append(formNameToAliasMap.get(formName));
			break;
		case AliasName:
			sb.append("\t").append(formNameToAliasMap.get(formName)).append("\t").append(formName);
			break;
		case NameAndLocalizedName:
			sb.append("\t").append(formName).append("\t").append(formNameToAliasMap.get(formName));
			break;
		default:
			sb.append(formName);
			break;
		}

		String value = sb.toString();

		// Same 255-character cut as the field helper, so long aliases with tabs or quotes may lose
		// their closing characters.
		int maxMenuItemDef = 255;
		if (value.length() > maxMenuItemDef) {
			value = value.substring(0, maxMenuItemDef);
		}

		return value;
	}

}

/*
 * Builds the data-dictionary menu entries for a list of field ids, in the list's order. Each id
 * whose field is in the id-to-field map becomes one entry. The core status-history field becomes a
 * submenu, filled in part by StatusFieldDataDictionaryMenuHelper when the status field is in the
 * map. Currency fields become a submenu built by CurrencyFieldDataDictionaryMenuHelper. Every
 * other field becomes a plain value item. Labels and values follow the inherited name type and
 * value format, and localized text uses the stored view id.
 */
package com.zaldetra.arsys.server.domain.util.service.menu;

import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FieldDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.impl.ListMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.SubMenuItemImpl;
import com.zaldetra.arsys.domain.menu.impl.ValueMenuItemImpl;
import com.zaldetra.arsys.domain.value.DataType;

import java.util.List;
import java.util.Map;

public class FieldDataDictionaryMenuHelper extends DataDictionaryMenuHelper {
	
	/**
	 * Ids in menu order; any id with no entry in fieldIdToFieldMap is skipped.
	 */
	private final List<Integer> fieldIds;
	private final Map<Integer, Field> fieldIdToFieldMap;
	/**
	 * View id passed to Field.getFieldLabel for localized text and handed on to the currency
	 * helper.
	 */
	private final int vuiId;
	
	public FieldDataDictionaryMenuHelper(FieldDataDictionaryMenu menu, 
			int vuiId, List<Integer> fieldIds, Map<Integer, Field> fieldIdToFieldMap) {
		super(menu);
		this.vuiId = vuiId;
		this.fieldIds = fieldIds;
		this.fieldIdToFieldMap = fieldIdToFieldMap;
	}

	@Override
	public List<MenuItem> buildMenuContent() {
		Menu root = getRoot();
		
		// work through each field
		for (Integer fieldId : fieldIds) {
			Field field = fieldIdToFieldMap.get(fieldId);
			if (field == null) continue; // must get field to make a menu
		
			MenuItem menuItem = null;

			assert(field != null);
			// fieldId is unboxed here, so this compares numeric values.
			if (fieldId == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
				// special case - status history submenu
				String label = getFieldName(fieldId);
				String value = getValue(fieldId);

				ListMenu subMenu = new ListMenuImpl();
				menuItem = new SubMenuItemImpl(label, subMenu);

				MenuItem statusHistorySubMenuItem = new ValueMenuItemImpl(label, value);
				subMenu.addItem(statusHistorySubMenuItem, true);

				// Precondition: if the map holds the core status id, that entry must be a
				// SelectionField, or this cast throws ClassCastException.
				SelectionField statusField = (SelectionField)this.fieldIdToFieldMap.get(ReservedFieldId.CORE_STATUS.id());

				// Without a status field in the map, the submenu holds only the status-history
				// entry.
				if (statusField != null) {
					StatusFieldDataDictionaryMenuHelper helper = new StatusFieldDataDictionaryMenuHelper(((FieldDataDictionaryMenu)getDataDictionaryMenu()), statusField, getFieldName(fieldId), getFieldName(fieldId));
					List<MenuItem> subMenuItems = helper.buildMenuContent();

					subMenu.addItems(subMenuItems, true);
				}
			}
			else if (DataType.CURRENCY.equals(field.getDataType()) && (field instanceof CurrencyField)) {
				// special case - currency field submenu				
				CurrencyField cField = (CurrencyField)field;

				assert(cField != null);

				// The currency submenu's items come entirely from the currency helper, but its own
				// label follows the name type like a plain item.
				CurrencyFieldDataDictionaryMenuHelper cMenuHelper = new CurrencyFieldDataDictionaryMenuHelper(((FieldDataDictionaryMenu)getDataDictionaryMenu()), this.vuiId, cField);
				List<MenuItem> subMenuItems = cMenuHelper.buildMenuContent();

				ListMenu subMenu = new ListMenuImpl();
				subMenu.addItems(subMenuItems, false);

				menuItem = new SubMenuItemImpl(getLabel(fieldId), subMenu);
			} 
			else {
				// menu label
				String label = getLabel(fieldId);

				// menu value
				String value = getValue(fieldId);

				// assemble the menu item
				menuItem = new ValueMenuItemImpl(label, value);
			}

			// add menu item to level
			root.addItem(menuItem, true);
		}
		// Every built item has been added to the root, so its content is the finished list.
		return root.getContent();
	}
	
	/**
	 * A field missing from the map gives an empty string rather than null.
	 */
	private String getFieldName(Integer fieldId) {
		Field f = fieldIdToFieldMap.get(fieldId);
		return (f != null ? f.getName() : "");
	}
	
	/**
	 * Same empty-string fallback as getFieldName, with the label taken for vuiId.
	 */
	private String getFieldLabel(Integer fieldId) {
		Field f = fieldIdToFieldMap.get(fieldId);
		return (f != null ? f.getFieldLabel(vuiId) : "");
	}
	
	/**
	 * The name type picks the database name, the localized label or the padded id; a name type not
	 * handled below leaves the label empty.
	 */
	private String getLabel(Integer fieldId) {
		String label = "";
		DataDictionaryMenu.DDMenuNameType nameType = getNameType();
		switch (nameType) {
		case DBName:
			label = getFieldName(fieldId);
			break;
		case LocalName:
			label = getFieldLabel(fieldId);
			break;
		case Id:
			// Right-aligns the id in 11 characters, e.g. 1000 becomes seven spaces followed by
			// "1000".
			label = String.format("%11d", fieldId);
			break;
		}

		return label;
	}
	
	/**
	 * Builds the stored value from the value format; None gives the same text as Name, and a
	 * format not handled below yields an empty string.
	 */
	private String getValue(Integer fieldId) {
		StringBuilder sb = new StringBuilder();

		DataDictionaryMenu.DDMenuValueFormat valueFormat = getValueFormat();
		switch (valueFormat) {
		case Id:
			sb.append(fieldId);
			break;
		case IdName:
			sb.append(fieldId).append(";").append(getFieldName(fieldId));
			break;
		case Name:
			sb.append(getFieldName(fieldId));
			break;
		case LocalizedName:
			sb.append(getFieldLabel(fieldId));
			break;
		case LocalizedId:
			sb.append(fieldId).append(";")
				.append(getFieldLabel(fieldId));
			break;
		case NameAndLocalizedName:
			// Leading tab then name, tab, label, e.g. "\tStatus\tState" for name Status and label
			// State.
			sb.append("\t")
				.append(getFieldName(fieldId))
				.append("\t")
				.append(getFieldLabel(fieldId));
			break;			
		case Quotes:
			sb.append("'").append(getFieldName(fieldId)).append("'");
			break;
		case Dollars:
			sb.append("$").append(getFieldName(fieldId)).append("$");
			break;
		case LocalizedQuotes:
			sb.append("'").append(getFieldLabel(fieldId))
				.append("'");
			break;
		case LocalizedDollars:
			sb.append("$").append(getFieldLabel(fieldId))
				.append("$");
			break;
		case AliasName:
			sb.append("\t")
				.append(getFieldLabel(fieldId))
				.append("\t")
				.append(getFieldName(fieldId));
			break;
		case None:
			sb.append(getFieldName(fieldId));
			break;
		}

		String value = sb.toString();

		// Values longer than 255 characters are cut to their first 255; a 300-character value
		// loses its last 45.
		int maxMenuItemDef = 255;
		if (value.length() > maxMenuItemDef) {
			value = value.substring(0, maxMenuItemDef);
		}

		return value;
	}

}

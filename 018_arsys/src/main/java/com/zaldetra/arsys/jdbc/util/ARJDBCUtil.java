package com.zaldetra.arsys.jdbc.util;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.EnumItem;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.SelectionFieldLimit;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewCriteria;
import com.zaldetra.arsys.jdbc.core.Driver;
import com.zaldetra.arsys.jdbc.framework.ARAPIClient;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Name and value helpers shared by the driver's cache, API client, query builder and result
 * converters.
 *
 * <p>Form and field names are compared in their converted form: with the connection option
 * replaceDotsInObjectNames=true every "." of a name becomes "_" (so a currency column
 * {@code Price.Value} is written {@code Price_Value}); otherwise names are kept as they are.
 */
public final class ARJDBCUtil {

	/** Display property of a field's label in a view. */
	public static final int AR_DPROP_LABEL = 20;
	/** Display property holding a selection field's localized labels ("\num\label\num\label"). */
	public static final int AR_DPROP_ENUM_LABELS = 230;

	private ARJDBCUtil() {
	}

	/** The name as the driver stores and compares it (see the class comment). Null stays null. */
	public static String convertNames(String name) {
		if (name == null) {
			return null;
		}
		return Driver.isReplaceDots() ? name.replace('.', '_') : name;
	}

	/** convertNames for each name of the list, in order; a null list gives an empty one. */
	public static List<String> convertNames(List<String> names) {
		List<String> converted = new ArrayList<String>();
		if (names != null) {
			for (String name : names) {
				converted.add(convertNames(name));
			}
		}
		return converted;
	}

	/**
	 * The classic (identifier) form of a name, whatever the connection options: dots become "_",
	 * so "Price.Value" and "Price_Value" both give "Price_Value".
	 */
	public static String getClassicName(String name) {
		return name == null ? null : name.replace('.', '_');
	}

	/** A usable form name: not null and not blank. */
	public static boolean isValid(String name) {
		return name != null && name.trim().length() > 0;
	}

	/** True for an optionally signed whole number such as "3", "-12" or "+7". */
	public static boolean isNumber(String value) {
		if (value == null) {
			return false;
		}
		String v = value.trim();
		if (v.startsWith("-") || v.startsWith("+")) {
			v = v.substring(1);
		}
		if (v.isEmpty()) {
			return false;
		}
		for (int i = 0; i < v.length(); i++) {
			if (!Character.isDigit(v.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** Removes one pair of enclosing single or double quotes: "'abc'" gives "abc". */
	public static String stripQuotes(String value) {
		if (value == null || value.length() < 2) {
			return value;
		}
		char first = value.charAt(0);
		char last = value.charAt(value.length() - 1);
		if ((first == '\'' && last == '\'') || (first == '"' && last == '"')) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

	/**
	 * The column name of a field: its label in the form's view for the connection's locale when
	 * the connection option useLabel=true is set and the field has one, else the field's name.
	 */
	public static String getNameOrLabel(Field field, String formName, ARAPIClient arClient)
			throws ARException, SQLException {
		if (Driver.useLabel()) {
			String label = getLabel(field, formName, arClient, null, Integer.valueOf(AR_DPROP_LABEL));
			if (label != null && label.trim().length() > 0) {
				return label;
			}
		}
		return field.getName();
	}

	/**
	 * A display property of the field (e.g. {@link #AR_DPROP_LABEL} or
	 * {@link #AR_DPROP_ENUM_LABELS}) in the form's view that matches the connection's locale,
	 * else in the first view that has the property. Null when no view has it.
	 */
	public static String getLabel(Field field, String formName, ARAPIClient arClient,
			ViewCriteria criteria, Integer property) throws ARException, SQLException {
		DisplayInstanceMap instances = field.getDisplayInstance();
		if (instances == null || instances.isEmpty()) {
			return null;
		}
		List<View> views = arClient.getListViewObjects(formName, criteria);
		String locale = arClient.getLocaleFromConnection();
		Value fallback = null;
		if (views != null) {
			for (View view : views) {
				Value v = instances.getProperty(view.getVUIId(), property);
				if (v == null || v.getValue() == null) {
					continue;
				}
				if (locale != null && locale.equalsIgnoreCase(view.getLocale())) {
					return v.getValue().toString();
				}
				if (fallback == null) {
					fallback = v;
				}
			}
		}
		if (fallback == null) {
			// No view listed the property: take it from any display instance of the field.
			for (Integer vuiId : instances.keySet()) {
				Value v = instances.getProperty(vuiId.intValue(), property);
				if (v != null && v.getValue() != null) {
					fallback = v;
					break;
				}
			}
		}
		return fallback == null ? null : fallback.getValue().toString();
	}

	/**
	 * The text of a selection (enum) value: the localized label when the connection has a locale
	 * and the view lists labels, else the name of the field's enum item with that number. The
	 * number itself when neither knows it.
	 */
	public static Object getSelectionAlias(Field field, String formName, ARAPIClient arClient, int value)
			throws ARException, SQLException {
		if (arClient.getLocaleFromConnection() != null) {
			String delimited = getLabel(field, formName, arClient, null, Integer.valueOf(AR_DPROP_ENUM_LABELS));
			if (delimited != null) {
				// "\1\New\2\Closed": numbers at odd indexes, each followed by its label.
				String[] props = delimited.split("\\\\");
				for (int i = 1; i + 1 < props.length; i += 2) {
					if (props[i].trim().equals(Integer.toString(value))) {
						return props[i + 1];
					}
				}
			}
		}
		FieldLimit limit = field.getFieldLimit();
		if (limit instanceof SelectionFieldLimit) {
			List<EnumItem> items = ((SelectionFieldLimit) limit).getValues();
			if (items != null) {
				for (EnumItem item : items) {
					if (item.getEnumItemNumber() == value) {
						return item.getEnumItemName();
					}
				}
			}
		}
		return Integer.valueOf(value);
	}

	/**
	 * The column names a currency field gives (Name.Value, Name.Type, Name.Date and one per
	 * functional currency), in the cache's order: the names mapped to the field's id.
	 */
	public static List<String> processCurrencyFields(int fieldId, String formName,
			Map<String, String> fldNameFldId, ARAPIClient arClient) {
		List<String> names = new ArrayList<String>();
		if (fldNameFldId == null) {
			return names;
		}
		String id = Integer.toString(fieldId);
		for (Map.Entry<String, String> entry : fldNameFldId.entrySet()) {
			if (id.equals(entry.getValue())) {
				names.add(entry.getKey());
			}
		}
		return names;
	}
}

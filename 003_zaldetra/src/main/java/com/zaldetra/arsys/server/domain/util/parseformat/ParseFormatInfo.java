package com.zaldetra.arsys.server.domain.util.parseformat;

import com.zaldetra.arsys.domain.field.Field;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This interface defines methods to retrieve Parse format information details.
 *
 */

public interface  ParseFormatInfo {

	/** Constants for the String Formats for processes/DDE etc. */
    public static final String PROCESSSTRING = "PROCESS";
    /**
     * Interface constants are implicitly public static final compile-time constants and are
     * inlined into the classes that use them. Changing a value therefore requires those classes to
     * be recompiled.
     */
    public static final String TRANPREFIX = "TR";
    public static final String DBPREFIX = "DB";
    public static final String DDESTRING = "DDE";

    /* Currency Part Tags*/
    public static final String PART_TAG_CURRENCY_VALUE = "VALUE";
    public static final String PART_TAG_CURRENCY_TYPE = "TYPE";
    public static final String PART_TAG_CURRENCY_DATE = "DATE";

    /* State Part Tags */
    public static final String STAT_HIST_USER = "USER";
    public static final String STAT_HIST_TIME = "TIME";

	/**
	 * Enum that defines where a qualification or assignment string comes from.
	 *
	 */
	public static enum Type {

		/**
		 * ordinal() and compareTo follow declaration order. Append new values at the end if any
		 * code relies on ordinals or on EnumMap or EnumSet iteration order.
		 */
		STANDARD,
		ACTIVE_LINK,
		FILTER,
		ESCALATION,
		MENU_DEFS,
		/**
		 * The SETFLDS contexts are separate constants. A check or switch on FILTER, ACTIVE_LINK or
		 * ESCALATION does not cover them; each must be listed on its own.
		 */
		FILTER_SETFLDS,
		ACTIVE_LINK_SETFLDS,
		ESCALATION_SETFLDS,
		/**
		 * ESCALATION_TIME is distinct from ESCALATION. Whether a qualification is for an
		 * escalation is carried separately by isEscalation(), which ParseFormatHelper passes in
		 * alongside the Type.
		 */
		ESCALATION_TIME,
		JOIN_FORM,
		TABLE_FIELD,
		/* For parsing and formatting PROCESS assignment strings */
		PROCESS,
		/** Activity Field assignments for SetField process. */
		ACTIVITY_PROCESS,
		/**
		 * For parsing and formatting meta data @ and % operator qualifications
		 */
		METADATA
	} 	

	/**
	 * Get the field for the given key.
	 * @param key    The key of the field.
	 * @return       The associated field or null if it is not found.
	 */
	public Field getLocalField(String key);
	/**
	 * Get the local field for the given id.
	 * @param key    The id of the field.
	 * @return Field     The associated field or null if it is not found.
	 */
	public Field getLocalField(int key);

	/**
	 * Get the field for the given key.
	 * @param key    The key of the field.
	 * @return       The associated field or null if it is not found.
	 */
	public Field getRemoteField(String key);

	/**
	 * Gets the field for the given key for the remote form(remote join form).
	 * @param key     The key of the remote form field.
	 * @return Field  The associated field or null if not found.
	 */
	public Field getRemoteField(int key);
	/**
	 * Method will be used in Join formats, Even it is String format/Embedded .
	 * @param formName form name.
	 * @param key field name.
	 * @return Field  The associated field or null if not found.
	 */
	public Field getBeanField(String formName, String key);
	/**
	 * Method will be used in Join formats, Even it is String format/EmbeddedFormatInfo.
	 * @param formName form name.
	 * @param key field Id.
	 * @return Field  The associated field or null if not found.
	 */
	public Field getBeanField(String formName, int key);

	/**
	 * Will try to retrieve getFormName corresponding to alias.
	 * If alias is not in map then method will return same String.
	 * @param alias String.
	 * @return formName String.
	 */
	public String getFormName(String alias);

	/**
	 * Returns the id of the vui used for exclusive labels.
	 * @return int vui Id.
	 */
	public int getVuiId();
	/**
	 * Returns the enum number for the given field Id and alias.
	 * @param fieldId Field Id.
	 * @param alias   Alias String.
	 * @return enumId value.
	 */
	public int getEnumNumberFromAlias(int fieldId, String alias);

	/**
	 * Is this qualification for an escalation.
	 *
	 * @return true if this is for an escalation, false otherwise.
	 */
	public boolean isEscalation();

	/**
	 * Where is the qualification query coming from.
	 *
	 * @see Type
	 * @return the enum value for where the string is coming from.
	 */
	public Type getLocation();

	/**
	 * Get the locale associated with this query string.
	 *
	 * @return The Locale associated with this query string.
	 */
	public Locale getLocale();
	/**
	 * Check for using Parenthesis for Qualification.
	 * @return Boolean representing the condition.
	 */
	public boolean includeParenthesis();

	/**
	 * set the other field.
	 *
	 * @param otherField To set the other operand field.
	 */
	public void setOtherOperandField(Field otherField);

	/**
	 * Get the other field.
	 * @return The other field or null if the other field is not supplied.
	 */
	public Field getOtherOperandField();

	/**
	 * Set the includeParenthesis flag.
	 * @param includeParenthesis Boolean representing the includeParenthesis flag
	 */
	public void setIncludeParenthesis(boolean includeParenthesis);

	/**
	 * Returns true when parse format is for top level node
	 * of qualification this is used for clob/blob field comparison formatting.
	 * @return true if top level node false otherwise.
	 */
	public boolean isTopLevelNode();

	/**
	 * Set true when parse format is for top level node
	 * of qualification this is used for clob/blob field comparison formatting.
	 * @param isTopLevelNode true if top level node false otherwise.
	 */
	public void setTopLevelNode(boolean isTopLevelNode);

	/**
	 * Flag to indicate qualification string should use ids.
	 * @return boolean
	 */
	public boolean useIdsOnly();

	/**
	 * Flag to indicate qualification string should use labels.
	 * @return boolean
	 */
	public boolean useLabels();

	/**
	 * Set the Map with beanName as key and FormName as value.
	 * @param beanToFormNameMap the Map to be set.
	 */
	public void setBeanToFormNameMap(Map<String, String> beanToFormNameMap);

	/**
	 * Set the Map with form name as key and field list as values.
	 * @param formToFieldsMap the Map to be set.
	 */
	public void setFormToFieldsMap(Map<String, List<Field>> formToFieldsMap);

	/**
	 * Method will retrieve Field for given form name and its Id.
	 * @param formName String
	 * @param key Field Id
	 * @return Field object
	 */
	public Field getFormField(String formName, int key);

	/**
	 * setter method for ActionType.
	 * @param actionType String
	 */
	public void setActionType(String actionType);

	/**
	 * getter method for ActionType.
	 * @return actionType
	 */
	public String getActionType();
}

/*
 * Lists the column types offered over JDBC, each with a display name and a type string. Two maps
 * are filled once at class load so a display name can be turned into its type string or into its
 * constant.
 */
package com.zaldetra.arsys.domain.value;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum JDBCDataType
{
	/**
	 * For every constant the display name and the type string are the same text, so getTypeByValue
	 * returns its input for any known name.
	 */
	INTEGER("Integer", "Integer"), CHAR("Character", "Character"), DATETIME("Date Time", "Date Time"), DECIMAL("Decimal", "Decimal"), 
	DATEONLY("Date Only", "Date Only"), TIMEONLY("Time Only", "Time Only"), KEYWORD("Keyword", "Keyword"), 
	JOINEDKEYWORD("Joined Keyword", "Joined Keyword"), ANY("Any", "Any");

	private String type = "";
	private String value = "";

	/**
	 * The first argument becomes value (the lookup key) and the second becomes type.
	 */
	private JDBCDataType(String name, String type)
	{
		this.value = name;
		this.type = type;
	}

	/**
	 * Both maps are keyed by the exact display name, so lookups are case and space sensitive:
	 * "Date Time" is found, "datetime" is not.
	 */
	private static final Map<String, String> lookup = new HashMap();
	private static final Map<String, JDBCDataType> nameToEnumlookup = new HashMap();

	static
	{
		for (JDBCDataType s : EnumSet.allOf(JDBCDataType.class))
		{
			lookup.put(s.getValue(), s.getType());
			nameToEnumlookup.put(s.getValue(), s);
		}
	}

	/**
	 * Returns null for a name no constant has.
	 */
	public static String getTypeByValue(String name)
	{
		return lookup.get(name);
	}
	
	/**
	 * Returns the constant whose display name matches exactly, or null. For example, "Joined
	 * Keyword" gives JOINEDKEYWORD.
	 */
	public static JDBCDataType getJDBCDataTypeByValue(String name){
		
		return nameToEnumlookup.get(name);
	}

	public String getType()
	{
		return this.type;
	}

	public String getValue()
	{
		return this.value;
	}

}

/*
 * Identifies one structure item by an integer type code and a name, optionally narrowed to a list
 * of selected element names, with a flag to suppress non-structural changes. The nested Type enum
 * maps the code to a named kind while ignoring two high bits, and toString prints that kind before
 * the name. Equality and hashing cover the code, name and element list but not the suppress flag.
 */
package com.zaldetra.arsys.domain.constants;

import java.io.Serializable;
import java.util.List;

public class StructItemInfo implements Serializable
{
	@Override
	public String toString()
	{
		// A code that matches no kind prints as "null" before the name, because string
		// concatenation renders a null reference that way.
		return Type.getType(type) + " " + name;
	}

	public enum Type
	{
		SCHEMA(1), 
		SCHEMA_DEFN(2), 
		SCHEMA_VIEW(3), 
		SCHEMA_DATA(30), 
		SCHEMA_MAIL(4), 
		FILTER(5), 
		ACTIVE_LINK(6), 
		CHAR_MENU(8), 
		ESCALATION(9), 
		DIST_MAP(10), 
		SCHEMA_VIEW_MIN(11), 
		CONTAINER(12), 
		DIST_POOL(13), 
		VUI(14), 
		FIELD(15), 
		APP(16), 
		IMAGE(17), 
		LOCALE_VUI(18), 
		TASK(19), 
		ASSOCIATION(20), 
		LOCALIZABLE_STRING(27), 
		PROCESS_DEFINITION(23), 
		VIEW_DEFINITION(26), 
		RULE_DEFINITION(25), 
		RECORD_DEFINITION(24), 
		ASSOCIATION_DEFINITION(21), 
		NAMEDLIST_DEFINITION(22), 
		VUI_ALL(103), 
		LOCALE_VUI_DATA(104), 
		LOCALE_APP_DATA(105), 
		PLACEHOLDER(106), 
		WEBAPI_DEFINITION(29), 
		DOCUMENT_DEFINITION(28), 
		EVENT_DEFINITION(32), 
		EVENT_STATISTICS_DEFINITION(33);

		private final int val;

		private Type(int val)
		{
			this.val = val;
		}

		/**
		 * Clears bit 30 and then bit 29 of the code, then searches all constants in order. So
		 * 0x40000005 and 0x20000005 both resolve to FILTER (5), while an unmatched code such as 7
		 * returns null. Every constant's value is distinct, so at most one can match.
		 */
		public static Type getType(int itype)
		{

			int compareType = itype;
			compareType = compareType & 0xBFFFFFFF;
			compareType = compareType & 0xDFFFFFFF;
			Type[] types = values();
			for (Type type : types)
			{
				if (type.val == compareType)
				{
					return type;
				}
			}
			return null;
		}

		public int value()
		{
			return val;
		}
	}

	/**
	 * Holds the raw code as given, since only Type.getType masks it. So equals treats 0x40000005
	 * and 5 as different even though both print as FILTER.
	 */
	private int type;
	private String name;
	private List<String> selectedElements;
	private boolean suppressNonStructuralChanges;

	public StructItemInfo()
	{
		suppressNonStructuralChanges = false;
	}

	public StructItemInfo(int type, String name)
	{
		this(type, name, null);
	}

	public StructItemInfo(int type, String name, List<String> elements)
	{
		setType(type);
		setName(name);
		setSelectedElements(elements);
	}

	public int getType()
	{
		return type;
	}

	public String getName()
	{
		return name;
	}

	public List<String> getSelectedElements()
	{
		return selectedElements;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list change the results of equals
	 * and hashCode.
	 */
	public void setSelectedElements(List<String> elements)
	{
		this.selectedElements = elements;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * Combines name, element list and type with the usual multiplier of 31, using the same fields
	 * that equals checks.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((selectedElements == null) ? 0 : selectedElements.hashCode());
		result = prime * result + type;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StructItemInfo other = (StructItemInfo) obj;
		if (name == null)
		{
			if (other.name != null)
				return false;
		}
		else if (!name.equals(other.name))
			return false;
		if (selectedElements == null)
		{
			if (other.selectedElements != null)
				return false;
		}
		else if (!selectedElements.equals(other.selectedElements))
			return false;
		if (type != other.type)
			return false;
		return true;
	}

	private static final long serialVersionUID = -7790181943598448035L;

	public void setSuppressNonStructuralChanges(
			boolean suppressNonStructuralChanges)
	{
		this.suppressNonStructuralChanges = suppressNonStructuralChanges;
	}

	public boolean isSuppressNonStructuralChanges()
	{
		return suppressNonStructuralChanges;
	}
}

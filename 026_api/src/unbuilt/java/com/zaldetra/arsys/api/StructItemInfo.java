package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * DESCRIPTION:
 * Defines the fundamental structure that all objects which can be contained in a definition file must have.
 *
 * TYPE: composite
 *
 */
public class StructItemInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = -1053485247256911139L;
	/**
	 * m_type holds one of the constants below, plus bit 30 when the object constructor is asked
	 * for the config flag. All three fields take part in equals and hashCode.
	 */
	private int m_type;
	private String m_name;
	private String[] m_selectedElements;

	/* Values for m_type */
	public static final int SCHEMA         = 1; /* complete form */
	public static final int SCHEMA_DEFN    = 2;  /* form definition only */
	public static final int SCHEMA_VIEW    = 3; /* complete view */
	public static final int SCHEMA_DATA = 30;
	public static final int SCHEMA_MAIL    = 4;
	public static final int FILTER         = 5;
	public static final int ACTIVE_LINK    = 6;
	public static final int ADMIN_EXT      = 7;
	public static final int CHAR_MENU      = 8;
	public static final int ESCALATION     = 9;
	public static final int DIST_MAP       = 10;
	public static final int SCHEMA_VIEW_MIN = 11; /* view minus fields */
	public static final int CONTAINER      = 12;
	public static final int DIST_POOL      = 13;
	public static final int VUI            = 14; /* vui only */
	public static final int VUI_2          = 103; /* vui with packing list */

	public StructItemInfo() {
	}

	/**
	 * Creates a StructItemInfo describing the given server object, without the config flag.
	 *
	 * @param obj                  a persistent object obtained from the server
	 */
	public StructItemInfo(IARPersistentObject obj) {
		this(obj, false);
	}

	/**
	 * Creates a StructItemInfo describing the given server object.
	 *
	 * @param obj                  a persistent object obtained from the server
	 * @param withConfig           whether the config flag (bit 30) is added to the type
	 */
	public StructItemInfo(IARPersistentObject obj, boolean withConfig) {
		// Only these seven classes are recognised. For any other object, including null, the type
		// stays 0 and the name and selected elements stay null.
		if (obj instanceof Form) {
			// 1073741824 is 1 << 30. Every type constant is below it, so adding it only sets bit
			// 30: a form with config gives 1 + 1073741824 = 1073741825.
			m_type = StructItemInfo.SCHEMA + (withConfig ? 1073741824 : 0);
			m_name = obj.getName();
		} else if (obj instanceof Filter) {
			m_type = StructItemInfo.FILTER + (withConfig ? 1073741824 : 0);
			m_name = obj.getName();
		} else if (obj instanceof ActiveLink) {
			m_type = StructItemInfo.ACTIVE_LINK + (withConfig ? 1073741824 : 0);
			m_name = obj.getName();
		} else if (obj instanceof Menu) {
			m_type = StructItemInfo.CHAR_MENU + (withConfig ? 1073741824 : 0);
			m_name = obj.getName();
		} else if (obj instanceof Escalation) {
			m_type = StructItemInfo.ESCALATION + (withConfig ? 1073741824 : 0);
			m_name = obj.getName();
		} else if (obj instanceof Container) {
			m_type = StructItemInfo.CONTAINER + (withConfig ? 1073741824 : 0);
			m_name = obj.getName();
		} else if (obj instanceof View) {
			// A view is stored under its form. The name is the form name, and the single selected
			// element is the view's own name.
			m_type = StructItemInfo.SCHEMA_VIEW + (withConfig ? 1073741824 : 0);
			m_name = ((View) obj).getFormName();
			m_selectedElements = new String[] {((View) obj).getName()};
		}
	}

	/**
	 * Creates a StructItemInfo with the given type and name and no selected elements.
	 *
	 * @param type                 the type of object the structItem represents, without any config flags
	 * @param name                 name of the object (form, if a view)
	 */
	public StructItemInfo(int type, String name) {
		this(type, name, null);
	}

	/**
	 * Creates a new StructItemInfo object with the specified type, name and selectedElements properties.  The
	 * type parameter does not relate to the type value defined in the object classes, but only applies to the list
	 * of low level type constants declared in this class.
	 * In the case of a View, you may define exactly which elements (items of the view hierarchy, such as
	 * fields, vuis, results) to export and/or import.
	 *
	 * @param type                 the type of object the structItem represents, without any config flags
	 * @param name                 name of the object (form, if a view)
	 * @param selectedElements     a String array containing the names of the specific elements of a view to export
	 */
	public StructItemInfo(int type, String name, String[] selectedElements) {
		super();
		m_type = type;
		m_name = name;
		// The array is copied, so later changes to the caller's array do not reach this object;
		// the strings themselves are shared. Null stays null and an empty array stays empty.
		if (selectedElements != null) {
			m_selectedElements = new String[selectedElements.length];
			for (int i = 0; i < selectedElements.length; i++) {
				m_selectedElements[i] = selectedElements[i];
			}
		} else {
			m_selectedElements = null;
		}
	}

	/**
	 * @return The type of object represented by the structItem
	 */
	public int getType() {
		return m_type;
	}

	/**
	 * @return The name of the object represented by the structItem
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * @return A String array containing all elements of a view to export
	 */
	public String[] getSelectedElements() {
		// Returns the internal array itself, so changing its elements changes this object and its
		// hash code.
		return m_selectedElements;
	}

	/**
	 * Sets the object name.
	 *
	 * @param name                 String value for the new name
	 */
	public void setName(String name) {
		m_name = name;
	}

	/**
	 * Sets the array of selectedElements, which is useful in the case where you wish to export selected
	 * objects which are elements contained on a view (as opposed to an entire view).
	 * Elements include items of the view hierarchy, such as a field or a VUI.
	 *
	 * @param selectedElements     String array containing the exact names of view elements to be exported
	 */
	public void setSelectedElements(String[] selectedElements) {
		// Unlike the constructor, this keeps the caller's array without copying it.
		m_selectedElements = selectedElements;
	}

	/**
	 * Sets the StructItemInfo type to one of the constants declared in this class.
	 *
	 * @param type                 one of the fundamental object types without a constant appended
	 */
	public void setType(int type) {
		m_type = type;
	}

	/**
	 * Reads the slots in the order toVariant writes them: 0 type, 1 name, 2 selected elements. A
	 * null value leaves every field unchanged.
	 */
	void fromVariant(Object[] value, ARServerUser context) {
		if (value == null) return;

		m_type = ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 0));
		m_name = ConversionUtil.getStringValue(ARTypeMgr.GetAt(value, 1));
		m_selectedElements = ARTypeMgr.getInstance().ObjectArrayFromVariant(String.class, ARTypeMgr.GetAt(value, 2), context);
	}

	Object toVariant(ARServerUser context) {
		Object[] value = new Object[3];

		value[0] = m_type;
		value[1] = m_name;
		value[2] = ARTypeMgr.getInstance().ObjectArrayToVariant(m_selectedElements, context);

		return value;
	}

	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Type",
				m_type).append("Name", m_name).append("Selected Elements", m_selectedElements).toString();
	}

	public int hashCode() {
		return new HashCodeBuilder(17,37).append(m_type).append(m_name).append(m_selectedElements).toHashCode();
	}

	/**
	 * EqualsBuilder compares the selected-element arrays element by element, and hashCode hashes
	 * them the same way. Two items with equal but distinct arrays are therefore equal and hash
	 * alike. A null obj fails the instanceof test.
	 */
	public boolean equals(Object obj) {
		if ( !(obj instanceof StructItemInfo) )
			return false;
		if ( this == obj )
			return true;
		StructItemInfo rhs = (StructItemInfo) obj;
		return new EqualsBuilder().append(m_type, rhs.m_type).append(m_name, rhs.m_name).append(m_selectedElements, rhs.m_selectedElements).isEquals();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone shares the array, so it is cloned to let the copy change its elements
		// independently. The strings stay shared.
		StructItemInfo rhs = (StructItemInfo) super.clone();
		if(m_selectedElements != null)
			rhs.m_selectedElements = (String[])m_selectedElements.clone();
		return rhs;
	}
}

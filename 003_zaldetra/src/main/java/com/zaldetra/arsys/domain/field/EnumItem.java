package com.zaldetra.arsys.domain.field;

import java.io.Serializable;

/**
 * Represents a particular enum item.
 */
public class EnumItem implements Cloneable, Serializable {

	/**
	 * Changing this value breaks deserialization of instances serialized with the current value.
	 */
	private static final long serialVersionUID = -6857793173875262814L;

	private String itemName;
	private int itemNumber;
	private String itemLabelId;   // LabelId to be used to easily lookup customer specific label.

	/**
	 * Leaves name and label id null and item number 0 until the setters are called.
	 */
	public EnumItem() {
		
	}
	
	public EnumItem(String name, int id) {
		this(name, id, null);
	}
	
	/**
	 * @param name
	 * @param id
	 * @param labelId to be used to easily lookup customer specific label.
	 */
	public EnumItem(String name, int id, String labelId) {
		this.itemName = name;
		this.itemNumber = id;
		this.itemLabelId = labelId;
	}

	/**
	 * Sets the item number of the enum value.
	 */
	public void setEnumItemNumber(int number) {
		itemNumber = number;
	}

	/**
	 * Returns the item number of the enum value.
	 */
	public int getEnumItemNumber() {
		return itemNumber;
	}

	/**
	 * Returns the name of the enum value.
	 */
	public String getEnumItemName() {
		return itemName;
	}

	/**
	 * Sets the name of the enum value.
	 */
	public void setEnumItemName(String name) {
		itemName = name;
	}

	/**
	 * Obtains the id of the label that matches this enum value.
	 */
	public String getEnumItemLabelId() {
		return itemLabelId;
	}

	/**
	 * Sets the id of the label that matches this enum value.
	 */
	public void setEnumItemLabelId(String itemLabelId) {
		this.itemLabelId = itemLabelId;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy, but all fields are int or immutable String, so the clone is independent.
		return super.clone();
	}

	@Override
	public String toString() {
		// Example: name "Open" with number 2 gives "Open (2)". A null name prints as "null".
		return itemName + " (" + itemNumber + ")"; //$NON-NLS-2$
	}

}

package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A View Form represents a Form View in AR System.
 * This class has the same attributes as a Form with some additional attributes
 * such as the Table Name and Key Field.
 *
 */
public class ViewForm extends Form implements Cloneable, Serializable {

	private static final long serialVersionUID = -2128401516360432524L;

	private String tableName;
	private String keyField;

	/**
	 * Constructor
	 */
	public ViewForm() {
	}

	/**
	 * @param tableName The name of 
	 * 		  the database table that is the source of data for the view
	 * @param keyField The field on the view that acts as a key
	 */
	public ViewForm(String tableName, String keyField) {
		this();
		this.tableName = tableName;
		this.keyField = keyField;
	}

	/**
	 * Creates and returns a clone of this object. The clone() method can be used
	 * to make copies of the ViewForm object.
	 * @return a clone of the object
	 */
	public Object clone() throws CloneNotSupportedException {
		ViewForm clone = (ViewForm) super.clone();
		clone.keyField = this.keyField;
		clone.tableName = this.tableName;

		return clone;
	}

	/**
	 * @return name of a database table that's the source of data for the view
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @return name of the field in the view that acts as a key
	 */
	public String getKeyField() {
		return keyField;
	}

	void fromVariant(Object[] value, ARServerUser context) {
		if (value == null) {
			return;
		}
		super.fromVariant(value, context);
		Object[] variant = (Object[]) ARTypeMgr.GetAt(value, new int[] { 4, 1 } );
		tableName = ConversionUtil.getStringValue(ARTypeMgr.GetAt(variant,
				new int[] { 0 }));
		keyField = ConversionUtil.getStringValue(ARTypeMgr.GetAt(variant,
				new int[] { 1 } ));
	}

	Object toVariant(ARServerUser context) {
		Object[] variant = (Object[]) super.toVariant(context);

		Object[] vtStruct = new Object[2];
		vtStruct[0] = this.getTableName();
		vtStruct[1] = this.getKeyField();
		// the view structure sits at a different position when creating a schema
		if (context != null && context.getCurrentOp().equals("ARCreateSchema"))
			ARTypeMgr.SetAt(variant[3], 1, vtStruct);
		else
			ARTypeMgr.SetAt(variant[4], 1, vtStruct);

		return variant;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.Form#calculateHashCodeOnGet()
	 */
	void calculateHashCodeOnGet() {
		super.calculateHashCodeOnGet();
		hashValues[8] = hashCode();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.Form#calculateChangeFlagsOnSet()
	 */
	void calculateChangeFlagsOnSet() {
		super.calculateChangeFlagsOnSet();
		boolean pset = m_changeFlags.getParameters()[8];
		if (!pset) {
			int hashVal = hashCode();
			if (hashValues[8] == null
					|| hashVal != hashValues[8].intValue()) {
				m_changeFlags.setParameter(8L, true);
			}
			hashValues[8] = hashVal;
		}
	}

	/**
	 * @return The String representation of the object.
	 */
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.appendSuper(super.toString())
			.append("Table Name", tableName)
			.append("Key Field", keyField)
			.toString();
	}
	
	/**  
	 * Returns a hash code value for the object. The hash code is
	 * calculated using the hash codes of the local objects of ViewForm that 
	 * might hold data, and it also includes the super class hash code.
	 */
	public int hashCode() {
		return new HashCodeBuilder(17, 37)
			.appendSuper(super.hashCode())
			.append(tableName)
			.append(keyField)
			.toHashCode();
	}
	

	/**
	 * Compares this object to another ViewForm object to determine equality. 
	 * The local objects and the super objects are compared with those of
	 * the other object. 
	 */
	public boolean equals(Object object) {
		if (!(object instanceof ViewForm)) return false;
		if (this == object) return true;

		ViewForm other = (ViewForm) object;

		return new EqualsBuilder()
			.appendSuper(super.equals(object))
			.append(tableName, other.tableName)
			.append(keyField, other.keyField)
			.isEquals();
	}

	/**
	 * Sets the keyField value in the view form
	 * @param keyField A field that acts as a key for the view's data
	 */
	public void setKeyField(String keyField) {
		this.keyField = keyField;
	}

	/**
	 * Sets the tableName value in the view form
	 * @param tableName The name of a table that holds data for the view
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}


}

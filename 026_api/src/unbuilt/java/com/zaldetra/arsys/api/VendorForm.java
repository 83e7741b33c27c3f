package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A Vendor Form represents a Vendor View in AR System.
 * This class has the same attributes as a Form with some additional attributes
 * such as the <CODE>Vendor Table Name</CODE> and <CODE>Vendor Name</CODE>.
 * 
 */

public class VendorForm extends Form implements Cloneable, Serializable {

	private static final long serialVersionUID = -7187185000376675474L;

	private String vendorName;
	private String tableName;

	/**
	 * Constructor
	 */
	public VendorForm() {
		super();
	}

	/**
	 * @param vendorName The name of the vendor
	 * @param tableName The name of the vendor table that is 
	 *        mapped to the form
	 */
	public VendorForm(String vendorName, String tableName) {
		this();
		this.vendorName = vendorName;
		this.tableName = tableName;
	}

	/**
	 * @return The clone of the vendor form
	 */
	public Object clone() throws CloneNotSupportedException {
		VendorForm clone = (VendorForm) super.clone();
		clone.vendorName = this.vendorName;
		clone.tableName = this.tableName;

		return clone;
	}

	/**
	 * @return the vendor name for the vendor form
	 */
	public String getVendorName() {
		return vendorName;
	}

	/**
	 * @return the vendor table name for the vendor form
	 */
	public String getTableName() {
		return tableName;
	}

	void fromVariant(Object[] value, ARServerUser context) {
		if (value == null) {
			return;
		}

		super.fromVariant(value, context);
		Object[] variant = (Object[]) ARTypeMgr.GetAt(value, new int[] { 4, 1 } );
		vendorName = ConversionUtil.getStringValue(ARTypeMgr.GetAt(variant,
				new int[] { 0 }));
		tableName = ConversionUtil
				.getStringValue(ARTypeMgr
						.GetAt(variant, 
								new int[] { 1 }));
	}

	Object toVariant(ARServerUser context) {
		Object[] variant = (Object[]) super.toVariant(context);
		Object[] vtStruct = new Object[2];
		vtStruct[0] = this.getVendorName();
		vtStruct[1] = this.getTableName();
		// the vendor structure sits at a different position when creating a schema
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
		this.hashValues[8] = hashCode();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.Form#calculateChangeFlagsOnSet()
	 */
	void calculateChangeFlagsOnSet() {
		super.calculateChangeFlagsOnSet();
		boolean pset = this.m_changeFlags.getParameters()[8];
		if (!pset) {
			int hashVal = hashCode();
			if (this.hashValues[8] == null
					|| hashVal != this.hashValues[8].intValue()) {
				this.m_changeFlags.setParameter(8L, true);
			}
			this.hashValues[8] = hashVal;
		}
	}
	
	/**
	* Returns the objects state expressed as a string.
	*/
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.appendSuper(super.toString())
			.append("Vendor Name", vendorName)
			.append("Table Name", tableName)
			.toString();
	}
	
	/**  
	 * Generates a hash code for this object. The hashCode generated for a 
	 * VendorForm consists of its super's 
	 * hash code and the hash code's of its property objects. 
	 */
	public int hashCode() {
		return new HashCodeBuilder(17, 37)
			.appendSuper(super.hashCode())
			.append(vendorName)
			.append(tableName)
			.toHashCode();
	}
	

	/**
	 * Compares this object to another VendorForm to test equality. At this level
	 * VendorForm objects are considered equal if and only if the property
	 * objects are equals or are identical, and the super objects are equals.
	 */
	public boolean equals(Object object) {
		if (!(object instanceof VendorForm)) return false;
		if (this == object) return true;

		VendorForm other = (VendorForm) object;

		return new EqualsBuilder()
			.appendSuper(super.equals(object))
			.append(vendorName, other.vendorName)
			.append(tableName, other.tableName)
			.isEquals();
	}

	/**
	 * @param tableName
	 *            the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @param vendorName
	 *            the vendorName to set
	 */
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

}

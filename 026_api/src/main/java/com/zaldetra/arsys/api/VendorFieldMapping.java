package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 *
 * A concrete instance of FieldMapping which represents a field's mapping into a vendor form (if you are in the context of a view) 
 * or a vendor table (if you're in the context of a vendor form)
 * 
 */
public class VendorFieldMapping extends FieldMapping implements Cloneable, Serializable {
	private static final long serialVersionUID = 6846644499954526543L;
	private String m_fieldName;

	public VendorFieldMapping() {
	}

	/**
	 * @param fieldName The field name. For example, if you are in the context of a vendor form, then this
	 * is the field name in the vendor form.
	 */
	public VendorFieldMapping(String fieldName) {
		m_fieldName = fieldName;
	}

	/**
	 * @return  The field's name in a vendor form (if you are in the context of a view) or a vendor table 
	 * (if you're in the context of a vendor form)
	 */
	public String getFieldName() {
		return m_fieldName;
	}

	/**
	 * @param name The field's name in a vendor form (if you are in the context of a view) or a vendor table 
	 * (if you're in the context of a vendor form)
	 */
	public void setFieldName(String name) {
		m_fieldName = name;
	}

	/**
	 * @return  A clone of the VendorFieldMapping object.
	 */
	public Object clone() throws CloneNotSupportedException {
		VendorFieldMapping clone = (VendorFieldMapping) super.clone();
		clone.m_fieldName = m_fieldName;
		return clone;
	}

	void fromVariant(Object[] variant, ARServerUser context) {
		if (variant == null) {
			return;
		}
		super.fromVariant(variant, context);
		m_fieldName = ConversionUtil.getStringValue(ARTypeMgr.GetAt((Object[]) ARTypeMgr.GetAt(variant, 1), 0));
	}

	Object toVariant(ARServerUser context) {
		Object[] variant = (Object[]) super.toVariant(context);
		variant[0] = new Integer(4);
		variant[1] = new Object[] {m_fieldName };
		return variant;
	}

	
	/**
	 * @return  The objects state expressed as a string.
	 */
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.appendSuper(super.toString())
			.append("Field Name", m_fieldName)
			.toString();
	}

	/**  
	 * Returns a hash code for this object, built from the superclass hash code
	 * and the field name.
	 */
	public int hashCode() {
		return new HashCodeBuilder(17, 37)
			.appendSuper(super.hashCode())
			.append(m_fieldName)
			.toHashCode();
	}

	/**
	 * @param obj The Object to compare to.
	 * @return  Indicates whether the compared objects are equals.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof VendorFieldMapping)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
		VendorFieldMapping other = (VendorFieldMapping) obj;
		return new EqualsBuilder()
			.appendSuper(super.equals(obj))
			.append(m_fieldName, other.m_fieldName)
			.isEquals();
	}

}

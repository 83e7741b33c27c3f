package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A ViewKey represents a simple uniquely identified object which utilizes
 * a formName and vuiId as key identifiers. ViewKey is a lightweight class that 
 * only contains:
 * <ul>
 * <li>the name of a view-type form (properly speaking, the connected form of the view).</li>
 * <li>the view id - an integer that identifies the view</li>
 * </ul>
 *
 */
public class ViewKey implements Cloneable, Serializable {
	private static final long serialVersionUID = 3874896645520828660L;

	private String m_formName;
	private int m_vuiId;

	/**
	 * Constructor
	 */
	public ViewKey() {
	}

	/**
	 * Constructs a View key object with the specified formName and vuiId.
	 * @param formName The name of the form the view is associated with
	 * @param vuiId The id of the view
	 */
	public ViewKey(String formName, int vuiId) {
		m_formName = formName;
		m_vuiId = vuiId;
	}

	/**
	 * @return The identifier of the view.
	 */
	public int getVUIId() {
		return m_vuiId;
	}

	/**
	 * Sets the identifier of the view.
	 * @param vuiId the identifier.
	 */
	public void setVUIId(int vuiId) {
		m_vuiId = vuiId;
	}

	/**
	 * @return The name of the form associated with the ViewKey.
	 */
	public String getFormName() {
		return m_formName;
	}

	/**
	 * Sets the name of the form associated with the ViewKey.
	 * @param formName The name of the form.
	 */
	public void setFormName(String formName) {
		m_formName = formName;
	}

	/**
	 * Creates and returns a clone of this object. The clone() method  
	 * is used to make a copy of the objects local data.
	 * @return A copy of the local data.
	 */
	public Object clone() throws CloneNotSupportedException {
		ViewKey clone = (ViewKey) super.clone();

		return clone;
	}

	/**
	 * Determine whether the given object is considered to 
	 * refer to the same database object as this instance. To consider two 
     * ViewKeys equal, both must refer to the same form name and view id.
	 * @return true if the given object refers to the same form/view as this object
	 */
	public boolean equals(Object object) {

		if (!(object instanceof ViewKey)) return false;
		if (this == object) return true;

		ViewKey other = (ViewKey) object;

		return new EqualsBuilder()
			.append(m_formName, other.m_formName)
			.append(m_vuiId, other.m_vuiId)
			.isEquals();
	}

	/**
	 * Provides a hashcode for this object. The hashcode is valid for all equal instances of
	 * ViewKey objects.
	 */
	public int hashCode() {
		return new HashCodeBuilder(17, 37)
			.append(m_formName)
			.append(m_vuiId)
			.toHashCode();
	}

	/**
	 * Provides a String representation of the ViewKey object.
	 */
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.append("Form Name", m_formName)
			.append("Vui Id", m_vuiId)
			.toString();
	}


}

package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Commit the changes made to the specified form. For use by active link processes only.
 */
@ARStructTypeInfo(Name = "ARCommitChangesStruct", NumberOfMembers = 1)
public class CommitChangesAction extends Action implements ActiveLinkAction, Cloneable, Serializable {

	private static final long serialVersionUID = 8955265156165909968L;
	/**
	 * Offset 0 makes formName the first and only member, matching NumberOfMembers = 1.
	 */
	@ARStructMemTypeInfo(Name = "formName", Offset = 0)
	private String m_formName;

	/**
	 * This is the default constructor.
	 */
	public CommitChangesAction(){
	}
	
	/**
	 * This constructor will initialize the action with a required parameter.
	 * 
	 * @param formName
	 * <br>
	 * The name of the form whose changes are to be committed.
	 */
	public CommitChangesAction(String formName){
		this.m_formName = formName;
	}

	/**
	 * Returns the form whose changes are committed.
	 * 
	 * @return
	 * <br>
	 * The form name.
	 */
	public String getFormName() {
		return m_formName;
	}

	/**
	 * Sets the form whose changes are to be committed.
	 * 
	 * @param m_formName
	 * <br>
	 * The form name.
	 */
	public void setFormName(String m_formName) {
		this.m_formName = m_formName;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone() already copies every field. Strings are immutable, so the clone and the
		// original share the same form name reference.
		CommitChangesAction clone = (CommitChangesAction)super.clone();
		clone.m_formName = this.m_formName;
		return clone;
	}
	
	@Override
	public boolean equals(Object obj) {
		// A null argument fails this instanceof test and returns false before the identity check
		// runs.
		if (!(obj instanceof CommitChangesAction)) {
			return false;
		}

		if (this == obj) {
			return true;
		}
		
		CommitChangesAction other = (CommitChangesAction)obj;
		// Equality also needs the superclass state to match, through appendSuper. EqualsBuilder
		// treats two null form names as equal.
		return new EqualsBuilder()
			.appendSuper(super.equals(obj))
			.append(this.m_formName, other.m_formName)
			.isEquals();
	}
	
	@Override
	public int hashCode() {
		// Hashes the same state that equals compares, so equal actions get equal hash codes.
		// HashCodeBuilder requires an odd initial value and multiplier, which 17 and 37 are.
		return new HashCodeBuilder(17, 37)
			.appendSuper(super.hashCode())
			.append(this.m_formName)
			.toHashCode();
	}

	@Override
	public String toString() {
		// The style comes from the shared Config, so the first toString call can trigger loading
		// the configuration. A null style makes ToStringBuilder use its default style.
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.appendSuper(super.toString())
			.append("Form Name", this.m_formName)
			.toString();
	}
}

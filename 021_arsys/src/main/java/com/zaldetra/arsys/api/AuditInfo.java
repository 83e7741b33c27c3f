package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Class representing a set of information for auditing an entry.
 * 
 */
@ARStructTypeInfo(Name = "ARAuditInfoStruct14", NumberOfMembers = 5)
public class AuditInfo implements Cloneable, Serializable
{
    /**
     * NumberOfMembers = 5 on the class matches the five annotated fields at offsets 0 to 4. Keep
     * the count and the offsets in step when a member is added or moved.
     */
    private static final long serialVersionUID = 5129331583033684825L;

	/**
	 * A flag to enable auditing for an entry.
	 */
	@ARStructMemTypeInfo(Name = "enable", Offset = 0)
	private boolean m_enable;

	/**
	 * The style of auditing to be used. Note: While creating an
	 * object of this class, be sure to set style to AUDIT_COPY.
	 */
	@ARStructMemTypeInfo(Name = "style", Offset = 1)
	private int m_style;
	
	/**
	 * The name of the audit form for the audit log entries. For
	 * Delete options, this parameter sets the form from which to
	 * delete the entries.
	 */
	@ARStructMemTypeInfo(Name = "formName", Offset = 2)
	private String m_formName;
	
	/**
	 * The list of parameters, and a query block which defines 
	 * the entry or entries that you want to delete. 
	 */
	@ARStructMemTypeInfo(Name = "query", Offset = 3)
	private QualifierInfo m_query;

	/**
	 * Sets whether only the changed fields have to be audited.
	 * This can have any one the 
	 * following values:<br/>
	 * <ul>
	 * 	<li>AR_AUDIT_ALL_FIELDS - Audit all fields.</li>
	 * 	<li>AR_AUDIT_ONLY_CHANGED_FIELDS - Audit only fields changed.</li>
	 *  <li>AR_AUDIT_ONLY_CHANGED_FIELDS_EXCEPT_SYSFIELDS - Do not audit 
	 *  system fields such as WorkFlow configuration fields, read-only fields,
	 *  and so on.</li>
	 * 	<li>AR_AUDIT_VALUES_OF_CHANGED_FIELDS - Audit values of changed fields. 
	 * Do not specify field identifiers.</li>
	 *  <li>AR_AUDIT_VALUES_OF_CHANGED_FIELDS_EXCEPT_SYSFIELDS - Do not show
	 *  field identifiers for system fields.</li>
	 * </ul>
	 * Any of this option can be applied to the following type of fields:<br/>
	 * <ul>
	 * 	<li>Data fields</li>
	 * 	<li>Display-only fields</li>
	 * 	<li>Trim fields</li>
	 * 	<li>Control</li>
	 * 	<li>Page</li>
	 * 	<li>Table</li>
	 * 	<li>Column</li>
	 * 	<li>Attachment</li>
	 *  <li>Attachment pool</li>
	 * 	<li>Diary</li>
	 * </ul>
	 * Applies only when Audit style is AR_AUDIT_COPY.
	 */
	@ARStructMemTypeInfo(Name = "Audit only Changed fields", Offset = 4)
	private int m_auditMask;

	
	/**
	 * Class constructor.
	 * 
	 * @param enable 	True if Auditing is enabled.
	 * @param style		Style of auditing.  Should be AR_AUDIT_COPY.
	 * @param auditForm	Audit form to write the audit record to.
	 * @param query		Qualifier associated with the auditing.
	 * @param auditMask The Audit mask.
	 */
	public AuditInfo(boolean enable, int style, String auditForm,
	                     QualifierInfo query, int auditMask)
	{
		// The query is stored by reference, not copied, so later changes to it show through this
		// object.
		m_enable = enable;
		m_style = style;
		m_formName = auditForm;
		m_query = query;
		m_auditMask = auditMask;
	}
	
	
	/**
	 * Class constructor.
	 */
	public AuditInfo()
	{
	}


	/**
	 * Returns whether or not auditing is enabled.
	 * @return flag Boolean flag indiciating if auditing is enabled.
	 */
	public boolean isEnable()
	{
		return m_enable;
	}


	/**
	 * Sets whether or not auditing is enabled.
	 * @param enable Boolean flag to set auditing enabled or disabled.
	 */
	public void setEnable(boolean enable)
	{
		m_enable = enable;
	}


	/**
	 * Returns the style of the audit info.
	 * @return m_style Audit style.
	 */
	public int getAuditStyle()
	{
		return m_style;
	}


	/**
	 * Sets the style of this audit info.
	 * @param style Audit style is set to this.
	 */
	public void setAuditStyle(int style)
	{
		m_style = style;
	}


	/**
	 * Returns the audit form name.
	 * @return auditFromName Audit form name.
	 */
	public String getAuditForm()
	{
		return m_formName;
	}


	/**
	 * Sets the audit form name.
	 * @param auditForm	Audit form name.
	 */
	public void setAuditForm(String auditForm)
	{
		m_formName = auditForm;
	}
	
	/**
	 * Returns the audit form name; same as getAuditForm.
	 * @return Audit form name.
	 */
	public String getAuditFrom()
	{
		// Returns the same value as getAuditForm; both read m_formName.
		return m_formName;
	}
	

	/**
	 * Returns the qualifier associated with the audit.
	 * @return m_query Qualifier associated with the audit.
	 */
	public QualifierInfo getQualifier()
	{
		return m_query;
	}


	/**
	 * Sets the qualifier associated with auditing.
	 * @param query Qualifier to be set.
	 */
	public void setQualifier(QualifierInfo query)
	{
		m_query = query;
	}
	
	/**
	 * Sets the Audit mask. Sets whether only the changed 
	 * fields have to be audited. 
	 * @param auditMask Sets the Audit mask. 
	 */
	public void setAuditMask(int auditMask) {
		m_auditMask = auditMask;
	}

	/**
	 * Returns the Audit mask. Returns whether 
	 * only the changed fields have to be audited. 
	 * @return m_auditMask Audit mask
	 */
	public int getAuditMask() {
		return m_auditMask;
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone already copies every field, and the setter calls below repeat that. Only the
		// qualifier gets its own copy, so the clone can change it independently; a null query
		// stays null.
		AuditInfo clone = (AuditInfo) super.clone();
		clone.setEnable(m_enable);
		clone.setAuditStyle(m_style);
		clone.setAuditForm(m_formName);
		if ( m_query != null )
			clone.setQualifier((QualifierInfo)(m_query.clone()));
		clone.setAuditMask(m_auditMask);
		return clone;
		
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof AuditInfo))
			return false;
		if(this == obj)
			return true;
		AuditInfo rhs = (AuditInfo)obj;
		// equals and hashCode use the same five fields. Keep the two lists matched when a field is
		// added.
		return new EqualsBuilder()
			.append(m_enable, rhs.m_enable)
			.append(m_style, rhs.m_style)
			.append(m_formName, rhs.m_formName)
			.append(m_auditMask, rhs.m_auditMask)
			.append(m_query, rhs.m_query)
			.isEquals();
	}
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37)
	       .append(m_enable)
	       .append(m_style)
	       .append(m_formName)
	       .append(m_auditMask)
	       .append(m_query)
	       .toHashCode();
	}
	
	/**
	 * The label "Audit Only Changed Fields" prints the whole audit mask value, not a flag.
	 */
	public String toString() 
	{
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
		.append("Enable", m_enable)
		.append("Style", m_style)
		.append("Form Name", m_formName)
		.append("Audit Only Changed Fields", m_auditMask)
		.append("Query", m_query)
		.toString();
	}
}

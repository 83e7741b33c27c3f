package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents audit information for a particular operation. An operation, such
 * as a create, a modify, a get, or a delete, can be audited when it is
 * completed.
 * <p>
 * Representation of the AuditInfo in the AR System C API is ['ARAuditInfoStruct'].
 *
 */
@ARStructTypeInfo(Name="ARAuditInfoStruct", 
				  NumberOfMembers=4)
public class AuditInfo
implements Cloneable, Serializable
{
    /**
     * Changing this value breaks deserialization of instances serialized with the current one.
     */
    private static final long serialVersionUID = 5129331583033684825L;

	/**
	 * Offsets 0–3 describe the same four members as NumberOfMembers=4 on the class. Change both
	 * together when members are added or reordered.
	 */
	@ARStructMemTypeInfo(Name="enable",
						 Offset = 0)
	private boolean m_enable;

	@ARStructMemTypeInfo(Name="style" ,
						 Offset = 1)
	private int m_style;

	@ARStructMemTypeInfo(Name="formName",
						 Offset = 2)
	private String m_formName;

	@ARStructMemTypeInfo(Name="query",
						 Offset = 3)
	private QualifierInfo m_query;

	/**
	 *  Instantiates an empty {@code AuditInfo}.
	 */
	public AuditInfo()
	{

	}

	/**
	 * Instantiates a new {@code AuditInfo} with the specified parameters.
	 *
	 * @param enable		{@code true} sets auditing to enabled; {@code false}
	 * 						sets auditing to disabled
	 * @param style			an integer value that specifies what operations are
	 * 						audited
	 * @param auditForm		name of the audit form to which the audit record is
	 * 						copied or written
	 * @param auditQual		qualifier for the operation being audited
	 */
	public AuditInfo(boolean enable, int style, String auditForm, QualifierInfo auditQual)
	{
		super();
		m_enable = enable;
		m_style = style;
		m_formName = auditForm;
		m_query = auditQual;
	}

	/**
	 * Returns an indication of whether to enable auditing.
	 *
	 * @return	{@code true} for enable; {@code false} for disable
	 */
	public boolean isEnable()
	{
		return m_enable;
	}

	/**
	 * Specifies whether to enable auditing.
	 *
	 * @param enable	{@code true} to enable auditing; {@code false} to
	 * 					disable auditing
	 */
	public void setEnable(boolean enable)
	{
		m_enable = enable;
	}

	/**
	 * Returns an integer value that represents the audit style.
	 *
	 * @return	the audit style
	 */
	public int getAuditStyle()
	{
		return m_style;
	}

	/**
	 * Sets the audit style.
	 *
	 * @param style		updated audit style for this audit record
	 */
	public void setAuditStyle(int style)
	{
		m_style = style;
	}

	/**
	 * Returns the name of the form to which the audit record is being copied or
	 * written.
	 *
	 * @return	String
	 */
	public String getAuditForm()
	{
		return m_formName;
	}


	/**
	 * Same as {@code getAuditForm}: returns the name of the form to which the
	 * audit record is being copied or written.
	 *
	 * @return	String
	 */
	public String getAuditFrom()
	{
		// Returns the same field as getAuditForm.
		return m_formName;
	}

	/**
	 * Specifies the name of the form to which the audit record is being copied
	 * or written.
	 *
	 * @param auditForm	updated name of the form to which the audit record
	 * 					is being copied or written
	 */
	public void setAuditForm(String auditForm)
	{
		m_formName = auditForm;
	}

	/**
	 * Returns qualifier for the operation being audited.
	 *
	 * @return {@link QualifierInfo}
	 */
	public QualifierInfo getQualifier()
	{
		return m_query;
	}

	/**
	 * Specifies the qualifier for the operation being audited.
	 *
	 * @param auditQual	updated qualifier for the operation being audited
	 */
	public void setQualifier(QualifierInfo auditQual)
	{
		m_query = auditQual;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		AuditInfo rhs = (AuditInfo) super.clone();

		rhs.setEnable(m_enable);
		rhs.setAuditStyle(m_style);
		rhs.setAuditForm(m_formName);

		// super.clone already copies the flag, the style and the form name reference. Only the
		// qualifier needs its own copy, so the clone does not share it. A null qualifier stays
		// null.
		if (null != m_query)
			rhs.setQualifier((QualifierInfo)m_query.clone());

		return rhs;
	}

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // Also rejects null. Subclasses pass this check and are compared on these four fields.
        if (!(obj instanceof AuditInfo))
            return false;

        if (this == obj)
            return true;

        AuditInfo rhs = (AuditInfo)obj;
        return new EqualsBuilder()
            .append(m_enable, rhs.m_enable)
            .append(m_style, rhs.m_style)
            .append(m_formName, rhs.m_formName)
            .append(m_query, rhs.m_query)
            .isEquals();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Covers the same four fields as equals. The query part depends on QualifierInfo.hashCode.
        return new HashCodeBuilder(17, 37)
            .append(m_enable)
            .append(m_style)
            .append(m_formName)
            .append(m_query)
            .toHashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("Enable", m_enable)
            .append("Style", m_style)
            .append("Form Name", m_formName)
            .append("Query", m_query)
            .toString();
    }
}

package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class represents a parameter for a COM method: its name, type and value.
 * <p>
 * Representation of the COMMethodParmInfo in the AR System C API is ['ARCOMMethodParmStruct'].
 *
 */
@ARStructTypeInfo(Name = "ARCOMMethodParmStruct",
		  NumberOfMembers = 3)
public class COMMethodParmInfo
implements Cloneable, Serializable
{
	/**
	 * Changing this value breaks deserialization of instances serialized with the current one.
	 */
	private static final long serialVersionUID = 7786590404091387851L;

	/**
	 * Offsets 0–2 describe the same three members as NumberOfMembers=3 on the class. Change both
	 * together when members are added or reordered.
	 */
	@ARStructMemTypeInfo(Name = "parmName",
			  Offset = 0)
	private String m_parmName;

	@ARStructMemTypeInfo(Name = "parmType",
			  Offset = 1)
	private int m_parmType;

	@ARStructMemTypeInfo(Name = "parmValue",
			  Offset = 2)
	private COMValueInfo m_parmValue;

	/**
	 * Instantiates an empty {@code COMMethodParmInfo}.
	 */
	public COMMethodParmInfo()
	{
	}

	/**
	 * Instantiates a new {@code COMMethodParmInfo} with the specified
	 * parameters.
	 *
	 * @param parm 			name of the parameter
	 * @param type 			integer value that denotes the type of the parameter
	 * @param value 		the value stored in the parameter
	 */
	public COMMethodParmInfo(String parm, int type,
			COMValueInfo value)
	{
		m_parmName = parm;
		m_parmType = type;
		// The value is stored by reference, not cloned.
		m_parmValue = value;
	}

	/**
	 * Returns the name of the parameter.
	 *
	 * @return String
	 */
	public String getParmName()
	{
		return m_parmName;
	}

	/**
	 * Specifies the name of the parameter.
	 *
	 * @param parmName	updated name of the parameter
	 */
	public void setParmName(String parmName)
	{
		m_parmName = parmName;
	}

	/**
	 * Returns an integer value that denotes the type of the parameter.
	 *
	 * @return the parameter type
	 */
	public int getParmType()
	{
		return m_parmType;
	}

	/**
	 * Specifies the type of the parameter.
	 *
	 * @param parmType	updated type of the parameter
	 */
	public void setParmType(int parmType)
	{
		m_parmType = parmType;
	}

	/**
	 * Returns the value of the parameter.
	 *
	 * @return {@link COMValueInfo}
	 */
	public COMValueInfo getParmValue()
	{
		return m_parmValue;
	}

	/**
	 * Specifies the value of the parameter.
	 *
	 * @param value		parameter value
	 */
	public void setParmValue(COMValueInfo value)
	{
		m_parmValue = value;
	}

	/**
	 * Returns a clone of the {@code COMMethodParmInfo} object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone already copies the type and shares the immutable name. Only the value is
		// cloned, so the clone does not share it; a null value stays null.
		COMMethodParmInfo rhs = (COMMethodParmInfo) super.clone();

		rhs.m_parmName = this.m_parmName;

		if (this.m_parmValue != null)
			rhs.m_parmValue = (COMValueInfo) this.m_parmValue.clone();

		return rhs;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
	    // Also rejects null. Subclasses pass this check and are compared on these three fields.
	    if (!(obj instanceof COMMethodParmInfo))
	        return false;

	    if (this == obj)
	        return true;

	    COMMethodParmInfo rhs = (COMMethodParmInfo)obj;
		return new EqualsBuilder()
				.append(m_parmName, rhs.m_parmName)
				.append(m_parmType, rhs.m_parmType)
				.append(m_parmValue, rhs.m_parmValue)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
	    // Covers the same three fields as equals. The value part depends on COMValueInfo.hashCode.
	    return new HashCodeBuilder(17, 37)
	            .append(m_parmName)
	            .append(m_parmType)
	            .append(m_parmValue)
	            .toHashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
        return new ToStringBuilder (this, Config.getInstance().getToStringStyle())
	        .append ("Parm Name", m_parmName)
	        .append ("Parm Type", m_parmType)
	        .append ("Parm Value", m_parmValue)
	        .toString (); 
	}
}

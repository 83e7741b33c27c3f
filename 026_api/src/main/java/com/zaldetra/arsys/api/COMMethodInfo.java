package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents a COM method to be attached to a filter action. Use this object to
 * represent methods that are a part of the COM object linked to ARSystem that
 * can be executed during server-side filter execution.
 * <p>
 * Representation of the COMMethodInfo in the AR System C API is ['ARCOMMethodStruct'].
 *
 */
@ARStructTypeInfo(Name = "ARCOMMethodStruct",
		  NumberOfMembers = 5)
public class COMMethodInfo
implements Cloneable, Serializable
{
	/**
	 * Changing this value breaks deserialization of instances serialized with the current one.
	 */
	private static final long serialVersionUID = 7986470892400286964L;

	/**
	 * Offsets 0–4 describe the same five members as NumberOfMembers=5 on the class. Change both
	 * together when members are added or reordered.
	 */
	@ARStructMemTypeInfo(Name = "methodName",
			  Offset = 0)
	private String m_methodName;

	@ARStructMemTypeInfo(Name = "methodIId",
			  Offset = 1)
	private String m_methodIId;

	@ARStructMemTypeInfo(Name = "methodType",
			  Offset = 2)
	private int m_methodType;

	@ARStructMemTypeInfo(Name = "methodValue",
			  Offset = 3)
	private COMValueInfo m_methodValue;

	@ARStructMemTypeInfo(Name = "parameterList",
			  Offset = 4)
	private List<COMMethodParmInfo> m_parameterList;


	/**
	 * Instantiates an empty {@code COMMethodInfo} object.
	 */
	public COMMethodInfo()
	{
		super();
	}


	/**
	 * Instantiates a new {@code COMMethodInfo} object with the specified
	 * parameters.
	 *
	 * @param methodName 		name of the COM method
	 * @param methodIId 		interface identifier of the COM method
	 * @param methodType 		integer value that denotes the type of the COM
	 * 							method
	 * @param methodValue 		the value returned by the method
	 * @param listParms			list of parameters passed from the filter to
	 * 							the COM method
	 */
	public COMMethodInfo(String methodName, String methodIId, 
			int methodType, COMValueInfo methodValue,
			List<COMMethodParmInfo> listParms)
	{
		super();
		m_methodName = methodName;
		m_methodIId = methodIId;
		m_methodType = methodType;
		m_methodValue = methodValue;
		// The list is stored by reference, so later changes by the caller show through.
		m_parameterList = listParms;
	}


	/**
	 * Returns the name of the COM method.
	 *
	 * @return String
	 */
	public String getMethodName()
	{
		return m_methodName;
	}


	/**
	 * Specifies the name of the COM method.
	 *
	 * @param name	updated name of the COM method
	 */
	public void setMethodName(String name)
	{
		m_methodName = name;
	}


	/**
	 * Returns the interface identifier of the COM method.
	 *
	 * @return	String
	 */
	public String getMethodIId()
	{
		return m_methodIId;
	}


	/**
	 * Specifies the interface identifier of the COM method.
	 *
	 * @param iid	updated interface identifier of the COM method
	 */
	public void setMethodIId(String iid)
	{
		m_methodIId = iid;
	}


	/**
	 * Returns an integer value that denotes the type of the COM method.
	 *
	 * @return	the method type
	 */
	public int getMethodType()
	{
		return m_methodType;
	}


	/**
	 * Specifies an integer value that denotes the type of the COM method.
	 *
	 * @param type		the method type
	 */
	public void setMethodType(int type)
	{
		m_methodType = type;
	}


	/**
	 * Returns the value returned by the method.
	 *
	 * @return {@link COMValueInfo}
	 */
	public COMValueInfo getMethodValue()
	{
		return m_methodValue;
	}


	/**
	 * Specifies the value returned by the COM method.
	 *
	 * @param value		the {@link COMValueInfo}
	 * 					returned by the COM method
	 */
	public void setMethodValue(COMValueInfo value)
	{
		m_methodValue = value;
	}


	/**
	 * Returns a list of parameters passed from the filter to the COM method.
	 *
	 * @return	{@link List}&lt;{@link COMMethodParmInfo}&gt;
	 */
	public List<COMMethodParmInfo> getParameterList()
	{
		// Returns the stored list itself, not a copy.
		return m_parameterList;
	}


	/**
	 * Specifies a list of parameters passed from the filter to the COM method.
	 *
	 * @param value		the {@link List}&lt;{@link COMMethodParmInfo}&gt; listing the
	 * 					parameters
	 */
	public void setParameterList(List<COMMethodParmInfo> value)
	{
		m_parameterList = value;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{


		// super.clone already copies the method type and shares the immutable strings. The value
		// and each parameter are cloned below, so the clone shares no mutable parts.
		COMMethodInfo rhs = (COMMethodInfo) super.clone();

		rhs.m_methodName = this.m_methodName;
		rhs.m_methodIId = this.m_methodIId;

		if (m_methodValue != null)
			rhs.m_methodValue = (COMValueInfo)m_methodValue.clone();

		if (null != m_parameterList)
		{
			int size = m_parameterList.size();
			// The clone always gets an ArrayList, whatever list type the original holds. A null
			// element makes the clone throw NullPointerException.
			rhs.m_parameterList = new ArrayList<COMMethodParmInfo>(size);
			for(int i=0; i<size; i++)
				rhs.m_parameterList.add((COMMethodParmInfo)m_parameterList.get(i).clone());
		}

		return rhs;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
	    if (!(obj instanceof COMMethodInfo))
	        return false;

	    if (this == obj)
	        return true;

	    COMMethodInfo rhs = (COMMethodInfo)obj;

		// List equality is order-sensitive and uses COMMethodParmInfo.equals on each element.
		return new EqualsBuilder()
				.append(m_methodName, rhs.m_methodName)
				.append(m_methodIId, rhs.m_methodIId)
				.append(m_methodType, rhs.m_methodType)
				.append(m_methodValue, rhs.m_methodValue)
				.append(m_parameterList, rhs.m_parameterList)
				.isEquals();
    }

	@Override
	public int hashCode()
	{
	    // Covers the same five fields as equals, so equal objects get equal hashes.
	    return new HashCodeBuilder(17, 37)
	            .append(m_methodName)
	            .append(m_methodIId)
	            .append(m_methodType)
	            .append(m_methodValue)
	            .append(m_parameterList)
	            .toHashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
        return new ToStringBuilder (this, Config.getInstance().getToStringStyle())
	        .append ("Method Name", m_methodName)
	        .append ("Method IId", m_methodIId)
	        .append ("Method Type", m_methodType)
	        .append ("Method Value", m_methodValue)
	        .append ("Parameter List", m_parameterList)
	        .toString (); 
	}

}

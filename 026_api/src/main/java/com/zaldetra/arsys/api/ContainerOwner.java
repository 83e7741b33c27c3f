package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Offsets give the member order of the server struct: type first, ownerName second.
 * NumberOfMembers must match the count of annotated fields.
 */
@ARStructTypeInfo(Name = "ARContainerOwnerObj", NumberOfMembers = 2)

public class ContainerOwner implements Cloneable, Serializable
{
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -9163563603945936239L;

	/**
	 * Holds NONE, ALL or SCHEMA by convention, but no constructor or setter checks the value.
	 */
	@ARStructMemTypeInfo(Name = "type", Offset = 0)
	private int     m_ownerType;

	@ARStructMemTypeInfo(Name = "ownerName", Offset = 1)
	private String  m_name;

	/**
	 * Constant defining no owners on container
	 */
	public static final int NONE = 0;

	/**
	 * Constant defining all users owners on container
	 */
	public static final int ALL = 1;


	/**
	 * Constant defining schema owners on container
	 */
	public static final int SCHEMA = 2;

	/**
	 * Creates a new container owner of the specified type. The name is set to
	 * null.
	 *
	 * @param type
	 *            the type of the container owner entry; one of
	 *            {@link ContainerOwner#NONE}, {@link ContainerOwner#ALL},
	 *            {@link ContainerOwner#SCHEMA}
	 */
	public ContainerOwner(int type)
	{
		// The name stays null.
		m_ownerType = type;
	}

	/**
	 * Constructs an empty instance of the <code>ContainerOwner</code> class.
	 */
	public ContainerOwner()
	{
	}

	/**
	 * Creates a new container owner of the specified type. The argument name
	 * indicates which schema is to own the container; it is irrelevant when
	 * owner type is not {@link ContainerOwner#SCHEMA}.
	 *
	 * @param type
	 *            the type of the container owner entry; one of {@link ContainerOwner#NONE},
	 *            {@link ContainerOwner#ALL}, {@link ContainerOwner#SCHEMA}
	 * @param name
	 *            the name of the schema that should own to the container.
	 *            Pass null for AR_ALL_OWNER (1) or AR_NO_OWNER (0).
	 */
	public ContainerOwner(int type, String name)
	{
		// The name is stored for every type, not only for SCHEMA.
		m_ownerType = type;
		m_name = name;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		ContainerOwner objClone;
		// super.clone already copies both fields. The name is a String, so sharing it keeps the
		// copy independent.
		objClone = (ContainerOwner) super.clone();
		objClone.m_name = m_name;
		return objClone;
	}

	/**
	 * Gets the container owner type. The value is one of:
	 * {@link ContainerOwner#NONE}, {@link ContainerOwner#ALL},
	 * {@link ContainerOwner#SCHEMA}
	 *
	 * @return The container owner type.
	 */
	public int getType()
	{
		return m_ownerType;
	}

	/**
	 * Gets the schema name.
	 *
	 * @return The current schema name. Null is returned if the container owner
	 *         type in {@link ContainerOwner#NONE} or
	 *         {@link ContainerOwner#ALL}. Otherwise, the name is set by the
	 *         calling method.
	 */
	public String getName()
	{
		// Returns whatever was stored. Nothing forces null for NONE or ALL.
		return m_name;
	}

	/**
	 * Sets the schema name
	 *
	 * @param containerOwnerName
	 *            the schema name
	 */
	public void setName(String containerOwnerName)
	{
		m_name = containerOwnerName;
	}

	/**
	 * Sets the container owner type.
	 *
	 * @param containerOwnerType
	 *            The type of the container owner entry; one of
	 *            {@link ContainerOwner#NONE}, {@link ContainerOwner#ALL},
	 *            {@link ContainerOwner#SCHEMA}.
	 */
	public void setType(int containerOwnerType)
	{
		// Any int is accepted, and the name is left unchanged when the type changes.
		m_ownerType = containerOwnerType;
	}

	/**
	 * Tests this instance for equality with the passed in object
	 * @param obj The object to test against
	 * @return <code>true</code> if the objects are equal,otherwise <code>false</code>}
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ContainerOwner))
		{
			return false;
		}
		if (this == obj)
		{
			return true;
		}
		ContainerOwner rhs = (ContainerOwner) obj;
		// Both type and name count, matching hashCode.
		return new EqualsBuilder()
				.append(m_ownerType, rhs.m_ownerType)
				.append(m_name, rhs.m_name)
				.isEquals();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder(17, 37)
				.append(m_ownerType)
				.append(m_name)
				.toHashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		ToStringBuilder builder = new ToStringBuilder(this, Config.getInstance()
				.getToStringStyle()).append("Owner Type", m_ownerType).append("Name",
				m_name);
		return builder.toString();
	}

}

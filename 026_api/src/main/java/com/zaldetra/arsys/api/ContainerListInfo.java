/*
 * Holds one container-list entry, made of a key, a type and an owner list, and converts it to and
 * from a three-slot variant array. Slot 0 is the key, slot 1 is the type as an int and slot 2 is
 * the owner list. createInstance fills an instance only from an array of exactly three entries.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The <code>ContainerListInfo</code> class represents a list of information about a container.
 *
 */
public class ContainerListInfo implements Cloneable, Serializable
{

    private static final long serialVersionUID = 2265754968285667059L;

    /**
     * Container Key
     */
    String m_containerKey;
    /**
     * Refer to the type of container
     * {@link ContainerType}
     */
    ContainerType m_containerType;
    /**
     * List of the Container Owner
     */
    List<ContainerOwner> m_containerOwner;

    /**
     * Class constructor
     * @param containerKey Container Key
     * @param containerType Container type.
     * Refer to the type of container {@link ContainerType}.
     * @param containerOwner List of container owners.
     */
    public ContainerListInfo(String containerKey, int containerType, List<ContainerOwner> containerOwner)
    {
        m_containerKey = containerKey;
        // The int code becomes a ContainerType. The owner list is kept by reference, without
        // copying.
        m_containerType = ContainerType.toContainerType(containerType);
        m_containerOwner = containerOwner;
    }

    /**
     * Used only by createInstance, which then fills the fields through fromVariant.
     */
    private ContainerListInfo()
    {

    }

    /**
     *
     * @return Container Key
     */
    public String getKey()
    {
        return m_containerKey;
    }

    /**
     * A null array leaves all fields as they were.
     */
    void fromVariant(Object[] arrInfo,ARServerUser server) {
        if (arrInfo == null) {
            return;
        }
        m_containerKey = ConversionUtil.getStringValue(ARTypeMgr.GetAt(arrInfo, 0));
        m_containerType = ContainerType.toContainerType(ConversionUtil.getIntValue(ARTypeMgr.GetAt(arrInfo, 1)));
        m_containerOwner = ARTypeMgr.getInstance().ObjectListFromVariant(ContainerOwner.class,
                ARTypeMgr.GetAt(arrInfo, 2),server);
    }

    /**
     * Mirrors fromVariant's slot order so that the result can be read back by it. m_containerType
     * must be set, because toInt is called on it.
     */
    Object toVariant(ARServerUser server) {
        int size = 3;
        Object[] res = new Object[size];
        res[0] = m_containerKey;
        res[1] = new Integer(m_containerType.toInt());
        res[2] = ARTypeMgr.getInstance().ObjectToVariant(m_containerOwner,server);
        return res;
    }

    /**
     * Returns null only for a null array. An array of any length other than 3 yields an instance
     * whose fields all stay null.
     */
    static ContainerListInfo createInstance(Object[] arrInfo, ARServerUser server) {
        if (arrInfo == null) {
            return null;
        }
        ContainerListInfo info = new ContainerListInfo();
        if (arrInfo.length == 3) {
            info.fromVariant(arrInfo,server);
        }
        return info;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        ToStringBuilder builder =  new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("Container Key",m_containerKey)
            .append("Container Type",m_containerType)
            .append("Container Owner",m_containerOwner);
        return builder.toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Hashes the same three fields that equals compares.
        return  new HashCodeBuilder( 17, 37)
            .append(m_containerKey)
            .append(m_containerType)
            .append(m_containerOwner)
            .toHashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ContainerListInfo))
        {
            return false;
        }
        if (this == obj)
        {
            return true;
        }
        ContainerListInfo rhs = (ContainerListInfo) obj;
        // Owner lists are compared element by element through ContainerOwner.equals.
        return  new EqualsBuilder()
            .append(m_containerKey, rhs.m_containerKey)
            .append(m_containerType, rhs.m_containerType)
            .append(m_containerOwner, rhs.m_containerOwner)
            .isEquals();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        ContainerListInfo objClone;
        // The key and type are shared with the original after the shallow copy. Only the owner
        // list is rebuilt, with each owner cloned, so the clone can edit its owners without
        // affecting the original.
        objClone = (ContainerListInfo) super.clone();
        if(m_containerOwner!=null)
        {
            int cnt = m_containerOwner.size();
            objClone.m_containerOwner = new ArrayList<ContainerOwner>(cnt);
            for(int i=0;i<cnt;i++)
                objClone.m_containerOwner.add(i,(ContainerOwner)m_containerOwner.get(i).clone());
        }
        return objClone;

    }

}

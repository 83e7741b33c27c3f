package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents localized text that is associated with an internal ID. A LocalizedRequestInfo object contains
 * the localized text and the location within the form where the object occurs.
 */
public class LocalizedRequestInfo implements Cloneable, Serializable
{
    private static final long serialVersionUID = -984108364621229952L;
    
    private String m_name;
    private int    m_messageType;
    /**
     * Message types 1 and 2 use the if/else and action values, while types 5, 8 and 15 use the
     * internal ID.
     */
    private int    m_workflow_ifelse;
    private int    m_workflow_action;
    private int    m_internalID;
    
    /**
     * Creates and initializes an empty LocalizedRequestInfo object.
     *
     */
    public LocalizedRequestInfo()
    {
        
    }
    
    /**
     * Creates and initializes the LocalizedRequestInfo object with the specified name and message type.
     *
     * @param name          The name of the form containing the item to which the internal ID corresponds.
     * @param messageType   The message type.
     */
    public LocalizedRequestInfo(String name, int messageType)
    {
        setName(name);
        setMessageType(messageType);
        
        setIfElse(0);
        setAction(0);
        setInternalID(0);
    }

    /**
     * 
     * Creates and initializes the LocalizedRequestInfo object with the specified name, message type, and
     * field IDs.
     * 
     * @param name      The name of the form containing the item to which the internal ID corresponds.
     * @param messageType   The message type
     * @param ifElse        The direction field id (else field)
     * @param action        The destination field id (action field)
     */
    public LocalizedRequestInfo(String name, int messageType, int ifElse, int action)
    {
        setName(name);
        setMessageType(messageType);
        setInternalID(0);
        setIfElse(ifElse);
        setAction(action);
    }

    /**
     * Creates and initializes the LocalizedRequestInfo object with the specified name, message type,
     * and internal ID.
     * 
     * @param name      The name of the form containing the item to which the internal ID corresponds.
     * @param messageType   The message type.
     * @param internalID    The internal ID of the request.
     */
    public LocalizedRequestInfo(String name, int messageType, int internalID)
    {
        setName(name);
        setMessageType(messageType);
        setInternalID(internalID);
        
        setIfElse(0);
        setAction(0);
    }
    
    /**
     * Creates and initializes the LocalizedRequestInfo object with the specified name, message type, field IDs,
     * and internal ID.
     * 
     * @param name          The name of the form containing the item to which the internal ID corresponds.
     * @param messageType   The message type.
     * @param ifElse        The direction field.
     * @param action        The destination field.
     * @param internalID    The internal ID of the request.
     */
    public LocalizedRequestInfo(String name, int messageType, int ifElse, int action, int internalID)
    {
        setName(name);
        setMessageType(messageType);
        setInternalID(internalID);
        setIfElse(ifElse);
        setAction(action);
    }

    /**
     * Returns the form name for this request.
     * @return The form name.
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Sets the form name for this request.
     * @param name  The form name.
     */
    public void setName(String name)
    {
        // Null and non-null names are both stored exactly as given.
        if( name == null )
        {
            this.m_name = null;
        }
        else
        {
            this.m_name = name;
        }
    }

    /**
     * Returns the message type for this request.
     * 
     * @return The message type.
     */
    public int getMessageType()
    {
        return m_messageType;
    }

    /**
     * Sets the message type for this request.
     * @param messageType   The message type.
     */
    public void setMessageType(int messageType)
    {
        this.m_messageType = messageType;
    }

    /**
     * Returns the direction field id item for this request.
     * @return The direction field id item.
     */
    public int getIfElse()
    {
        return m_workflow_ifelse;
    }

    /**
     * Sets the direction field id item for this request.
     * @param ifElse    The direction field id item.
     */
    public void setIfElse(int ifElse)
    {
        this.m_workflow_ifelse = ifElse;
    }

    /**
     * Returns the destination field id item for this request.
     * @return The destination field id item.
     */
    public int getAction()
    {
        return m_workflow_action;
    }

    /**
     * Sets the destination field id item for this request.
     * @param action    The destination field id item.
     */
    public void setAction(int action)
    {
        this.m_workflow_action = action;
    }

    /**
     * Returns the internal id for this request.
     * @return The internal id.
     */
    public int getInternalID()
    {
        return m_internalID;
    }

    /**
     * Sets the internal id for this request; the direction field id item is set to the same value.
     * @param internalID    The internal id.
     */
    public void setInternalID(int internalID)
    {
        // This also overwrites the if/else value, so whichever of setIfElse and setInternalID runs
        // last decides what getIfElse returns.
        setIfElse(internalID);
        this.m_internalID = internalID;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException
    {
        LocalizedRequestInfo retObj = null;
        
        // super.clone() already copies every int field and the name reference.
        retObj = (LocalizedRequestInfo)super.clone();
        
        retObj.setName(this.m_name);
        retObj.setInternalID(this.m_internalID);
        retObj.setIfElse(this.m_workflow_ifelse);
        retObj.setMessageType(this.m_messageType);
        
        return retObj;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        ToStringBuilder b = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
        
        b.append("Name", this.m_name);
        b.append("Message Type", this.m_messageType);
        b.append("Workflow_ifelse", this.m_workflow_ifelse);
        b.append("Workflow_action", this.m_workflow_action);
        b.append("Internal ID", this.m_internalID);

        return b.toString();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // These are the same five fields equals compares.
        HashCodeBuilder b = new HashCodeBuilder(17, 37);
        
        b.append(this.m_name);
        b.append(this.m_messageType);
        b.append(this.m_workflow_ifelse);
        b.append(this.m_workflow_action);
        b.append(this.m_internalID);
        
        return b.toHashCode();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof LocalizedRequestInfo))
            return false;
        if (this == obj)
            return true;

        LocalizedRequestInfo rhs = (LocalizedRequestInfo)obj;

        EqualsBuilder e = new EqualsBuilder();
        
        e.append(this.m_name, rhs.m_name);
        e.append(this.m_messageType, rhs.m_messageType);
        e.append(this.m_workflow_ifelse, rhs.m_workflow_ifelse);
        e.append(this.m_workflow_action, rhs.m_workflow_action);
        e.append(this.m_internalID, rhs.m_internalID);

        return e.isEquals();
    }
    
    /**
     * Parses the input data and populates the object.
     * @param par       The input data.
     * @param context   The user's session information.
     */
    void fromVariant(final Object[] par, ARServerUser context)
    {
        // A null array leaves every field unchanged. The fields are assigned directly, so the
        // setInternalID link to the if/else value does not apply here.
        if (par == null)
        {
            return;
        }        
    
        m_name = ConversionUtil.getStringValue(ARTypeMgr.GetAt(par, 0));
        m_messageType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(par, 1));
        // Types 1 and 2 read slots 2 and 3, and types 5, 8 and 15 read slot 2. Any other type
        // leaves those three fields at their previous values.
        switch (m_messageType)
        {
            case 1:
            case 2:
                m_workflow_ifelse = ConversionUtil.getIntValue(ARTypeMgr.GetAt(par, 2));
                m_workflow_action = ConversionUtil.getIntValue(ARTypeMgr.GetAt(par, 3));
                break;
            case 5:
            case 8:
            case 15:
                m_internalID = ConversionUtil.getIntValue(ARTypeMgr.GetAt(par, 2));
                break;
            default:
                break;
        }        
    }
    
    /**
     * Packages the data in this object to be sent to the server.
     * @param context   The user's session information.
     * @return  The data in this object.
     */
    Object toVariant(ARServerUser context)
    {
        // Slot 3 is used only by types 1 and 2.
        Object[] lri = new Object[4];
        
        lri[0] = getName();
        lri[1] = new Integer(getMessageType());
        
        // For types 1 and 2 slots 2 and 3 carry the if/else and action values; for types 5, 8 and
        // 15 slot 2 carries the internal ID; for any other type they stay null.
        switch (m_messageType)
        {
            case 1:
            case 2:
                lri[2] = new Integer(m_workflow_ifelse);
                lri[3] = new Integer(m_workflow_action);
                break;
            case 5:
            case 8:
            case 15:
                lri[2] = new Integer(m_internalID);
                break;
            default:
                break;
        }
        
        return lri;
    }
    
    /**
     * Creates an instance of the localization request object from the data array.
     * @param par       The data array.
     * @param context   The user's session information.
     * @return  The instance of the object or null if the data array is null.
     */
    static LocalizedRequestInfo createInstance(final Object[] par, ARServerUser context)
    {
        if (par == null)
        {
            return null;
        }
        
        LocalizedRequestInfo o = new LocalizedRequestInfo();
        
        // Only a four-element array is parsed. Any other length returns an empty object, not null.
        if (par.length == 4)
        {
            o.fromVariant(par, context);
        }
        
        return o;
    }
}

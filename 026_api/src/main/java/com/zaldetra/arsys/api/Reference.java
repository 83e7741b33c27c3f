package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 *  This class represents the base class of all reference classes.
 *  Reference objects represent either internal or external object references to an object.
 */

public class Reference implements Serializable, Cloneable {

    /** The serialization version UID. */
	private static final long serialVersionUID = -8709402739703150311L;

	/** The reference object's user friendly name.*/
    private String m_label;
    
    /** The reference object's description.*/
    private String m_description;
    
    /** The reference object's type. */
    private ReferenceType m_referenceType;
    
    /** The reference object's name.*/
    private String m_name;
    
    /** Default constructor. Creates an empty Reference instance. */
    public Reference() {
    }

    /**
     * Constructor.
     * 
     * @param label The reference object's user friendly name.
     * @param description The reference object's description.
     * @param type The reference object's type. 
     * @param name The reference object's name.
     */
    public Reference(String label, String description, ReferenceType type, String name) {
        super();
        
        m_label = label;
        m_description = description;
        m_referenceType = type;
        m_name = name;
    }

    /**
     * Clones the Reference object.
     * 
     * @return The cloned object.
     * 
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        Reference clone = null;
        
        // The shallow copy shares all four fields with the original.
        clone = (Reference)super.clone();
        return clone;        
    }
    
    /**
     * Returns the reference object's user friendly name.
     * 
     * @return The reference object's user friendly name.
     */
    public String getLabel() {
        return m_label;
    }

    /**
     * Sets the reference object's user friendly name.
     * 
     * @param label The reference object's user friendly name.
     */
    public void setLabel(String label) {
        m_label = label;
    }

    /**
     * Returns the reference object's description.
     * 
     * @return The reference object's description.
     */
    public String getDescription() {
        return m_description;
    }

    /**
     * Sets the reference object's description.
     * 
     * @param description The reference object's description.
     */
    public void setDescription(String description) {
        m_description = description;
    }
    
    int getReferenceTypeInt() {
        // This throws NullPointerException if no reference type has been set, for example after
        // the default constructor.
        return m_referenceType.toInt();
    }

    /**
     * Returns the reference object's type. 
     * 
     * @return The reference object's type.
     */
    public ReferenceType getReferenceType() {
        return m_referenceType;
    }

    /**
     * Sets the reference object's type.
     * 
     * @param type The reference object's type.
     */
    public void setReferenceType(ReferenceType type) {
        m_referenceType = type;
    }

    /**
     * Returns the reference object's name.
     * 
     * @return The reference object's name.
     */
    public String getName() {
        return m_name;
    }

    /**
     * Sets the reference object's name.
     * 
     * @param name The object's name.
     */
    public void setName(String name) {
        m_name = name;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Reference))
            return false;

        if (this == obj)
            return true;

        Reference rhs = (Reference) obj;
        // Only these four fields take part in equality, and hashCode must use the same set.
        return new EqualsBuilder()
            .append(m_label, rhs.m_label)
            .append(m_description, rhs.m_description)
            .append(m_referenceType, rhs.m_referenceType)
            .append(m_name, rhs.m_name)
            .isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder(17, 37)
            .append(m_label)
            .append(m_description)
            .append(m_referenceType)
            .append(m_name)
            .toHashCode();
    }

    //
    // Internal
    //
    void fromVariant(Object[] output, ARServerUser user) {
        // A null input returns early and keeps every field as it was.
        if (output == null)
        {
            return;
        }

        // The input layout is: slot 0 label, slot 1 description, slot 2 type code, and slot 3 a
        // pair of {data type tag, name}.
        setLabel(ConversionUtil.getStringValue(ARTypeMgr.GetAt(output, 0)));
        setDescription(ConversionUtil.getStringValue(ARTypeMgr.GetAt(output, 1)));
        m_referenceType = ReferenceType.toReferenceType(ConversionUtil.getIntValue(ARTypeMgr.GetAt(output, 2)));
        int dataType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(output, new int[] {3, 0}));
        // Only tag 0 carries the name as a string in the second element of the pair. Any other tag
        // sets the name to the empty string.
        if (dataType == 0) {
            m_name = ConversionUtil.getStringValue(ARTypeMgr.GetAt(output, new int[] {3, 1}));
        } else {
            setName("");
        }
    }

    Object toVariant(ARServerUser user) {
        // Five slots are allocated, but only slots 0 to 3 are written. Slot 4 stays null.
        Object[] output = new Object[5];
        output[0] = m_label;
        output[1] = m_description;
        // This throws NullPointerException when the reference type is null.
        output[2] = new Integer(m_referenceType.toInt());
        // An ExternalReference is written with tag 1 and a null name, so m_name is not sent for
        // it. Every other instance uses tag 0 together with its name, matching what fromVariant
        // and createInstance read.
        if (this instanceof ExternalReference) {
            output[3] = new Object[] {new Integer(1), null};
        } else {
            output[3] = new Object[] {new Integer(0), m_name};
        }
        
        return output;
    }
    
    static Reference createInstance(Object[] input, ARServerUser user) {
        // A null input yields null rather than an empty Reference.
        if (input == null) {
            return null;
        }
        
        Reference ref = null;
        // The tag in slot 3 decides which class is created. Tag 1 gives an ExternalReference, and
        // every other value, including unknown ones, gives a plain Reference.
        int dataType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(input, new int[] {3, 0}));
        switch(dataType) {
        case 1:
            // External Reference
            ref = ARTypeMgr.getInstance().NewObject(ExternalReference.class, user);
            break;
        default:
            ref = ARTypeMgr.getInstance().NewObject(Reference.class, user);
            break;
        }
        
        // The call goes to the fromVariant of the created object's class, so a subclass can read
        // its own data.
        ref.fromVariant(input, user);
        return ref;
    }
    
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("Label", m_label)
            .append("Description", m_description)
            .append("Reference Type", m_referenceType)
            .append("Name", m_name);
        return builder.toString();
    }
}

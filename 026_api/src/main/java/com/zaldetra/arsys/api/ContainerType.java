/*
 * Represents a container kind as one of six shared constants, each holding an int code from 0 to
 * 5. Codes come in through toContainerType or createInstance, which return the matching constant,
 * and go out through toInt and toVariant. Equality and hashing depend on the code alone.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public final class ContainerType implements Serializable {
	
	private static final long serialVersionUID = -2843371553455362741L;
	
	public static final ContainerType ALL = new ContainerType(0);
    public static final ContainerType GUIDE = new ContainerType(1);
    public static final ContainerType APPLICATION = new ContainerType(2);
    public static final ContainerType PACKINGLIST = new ContainerType(3);
    public static final ContainerType FILTERGUIDE = new ContainerType(4);
    public static final ContainerType WEBSERVICE = new ContainerType(5);

    /**
     * The int code that toInt, toVariant, equals, hashCode and toString all read.
     */
    private int type;

    public int toInt() {
        return type;
    }

    /**
     * Maps a code to its constant, for example 3 to PACKINGLIST. Any code outside 0 to 5 gives
     * null rather than an exception, so callers must check the result.
     */
    static ContainerType toContainerType(int type) {
        switch (type) {
            case 0: return ALL;
            case 1: return GUIDE;
            case 2: return APPLICATION;
            case 3: return PACKINGLIST;
            case 4: return FILTERGUIDE;
            case 5: return WEBSERVICE;
            default: return null;
        }
    }

    /**
     * Private, so the six constants are the only instances made through this constructor.
     */
    private ContainerType(int type) {
    	this.type = type;
    }
    
    @Override
    public boolean equals(Object object) {
    	// A null argument fails the instanceof test, so equals returns false for it.
    	if (!(object instanceof ContainerType)) {
    		return false;
    	}
        if (this == object) {
        	return true;
        }
        ContainerType rhs = (ContainerType) object;
        return 
        new EqualsBuilder()
            .append(this.type, rhs.type)
            .isEquals();
    }
    
    @Override
    public int hashCode() {
    	return new HashCodeBuilder(17, 37).
        	append(type).
        	toHashCode();
    }

    /**
     * Overwrites the code with element 0 of the array read as an int. A null array leaves the code
     * unchanged.
     */
    void fromVariant(Object[] timeStampVar, ARServerUser server) {
        if (timeStampVar == null) {
            return;
        }
        type = ConversionUtil.getIntValue(ARTypeMgr.GetAt(timeStampVar, 0));
    }

    /**
     * Reads element 0 as an int and looks up its constant, so {2} gives APPLICATION. A null or
     * empty array, or an unknown code, gives null.
     */
    static ContainerType createInstance(Object[] v, ARServerUser server) {
        if (v == null) {
            return null;    
        }
        ContainerType obj = null;
        if (v.length > 0) {
            Object[] mv = v;
            obj = toContainerType(ConversionUtil.getIntValue(ARTypeMgr.GetAt(mv, 0)));
        }
        return obj;
    }

    Object toVariant(ARServerUser server) {
        return toInt();
    }
    
    @Override
    public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.append("Type", this.type)
			.toString();    	
    }

}

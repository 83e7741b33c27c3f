/*
 * Binds one obj node: optional vhl and ivhl hash lists, a list of nested objs groups, a required
 * key and several optional attributes. The nested groups hold further ServerObject entries, so a
 * node and its children form a tree. The hash-list children stay null when absent, while the objs
 * list is created on demand.
 */
package com.zaldetra.arsys.artools.ccu.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "validHashList",
    "invalidHashList",
    "objects"
})
@XmlRootElement(name = "obj")
public class ServerObject {

    @XmlElement(name = "vhl")
    protected ValidHashList validHashList;
    @XmlElement(name = "ivhl")
    protected InvalidHashList invalidHashList;
    @XmlElement(name = "objs", required = true)
    protected List<Objects> objects;
    // Absent boolean attributes stay null here so they are left out on output; isDependantChange
    // and isSkip report null as false.
    @XmlAttribute
    protected Boolean dependantChange;
    @XmlAttribute
    protected Boolean isReserved;
    @XmlAttribute(required = true)
    protected String key;
    @XmlAttribute
    protected String name;
    // BigInteger holds an unbounded XML integer and is null when the attribute is missing.
    @XmlAttribute
    protected BigInteger overlayState;
    @XmlAttribute
    protected String parent;
    @XmlAttribute
    protected Boolean skip;

    public ValidHashList getValidHashList() {
        return validHashList;
    }

    public void setValidHashList(ValidHashList value) {
        this.validHashList = value;
    }

    public InvalidHashList getInvalidHashList() {
        return invalidHashList;
    }

    public void setInvalidHashList(InvalidHashList value) {
        this.invalidHashList = value;
    }

    // Never null: an empty list is made on first call, and nodes with no children yield it.
    public List<Objects> getObjects() {
        if (objects == null) {
            objects = new ArrayList<Objects>();
        }
        return this.objects;
    }

    public boolean isDependantChange() {
        if (dependantChange == null) {
            return false;
        } else {
            return dependantChange;
        }
    }

    public void setDependantChange(Boolean value) {
        this.dependantChange = value;
    }

    // Unlike the other two flags, this returns the Boolean as is, so it can be null, and unboxing
    // it directly then throws NullPointerException.
    public Boolean isIsReserved() {
        return isReserved;
    }

    public void setIsReserved(Boolean value) {
        this.isReserved = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public BigInteger getOverlayState() {
        return overlayState;
    }

    public void setOverlayState(BigInteger value) {
        this.overlayState = value;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String value) {
        this.parent = value;
    }

    public boolean isSkip() {
        if (skip == null) {
            return false;
        } else {
            return skip;
        }
    }

    public void setSkip(Boolean value) {
        this.skip = value;
    }

}

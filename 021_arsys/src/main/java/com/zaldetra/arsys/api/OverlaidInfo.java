package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Names a definition to overlay and how the overlay starts: the object's type and name, for a
 * field or view the form that holds it and its ID, the name to give the overlay (null lets the
 * server choose), and which parts the overlay inherits from the base object (inherit mask) or
 * extends it with (append mask).
 */
public class OverlaidInfo implements Cloneable, Serializable {
    private static final long serialVersionUID = 6029513386409861553L;

    private String name;
    private int objType;
    private String formName;
    private int id;
    private String overlayName;
    private int inheritMask;
    private int appendMask;

    /**
     * Creates an empty description; set at least the type and the name.
     */
    public OverlaidInfo() {
    }

    /**
     * @param name the name of the object to overlay
     * @param objType the object type (StructItemInfo type numbers)
     * @param formName the form holding a field or view, else null
     * @param id the ID of a field or view, else 0
     * @param overlayName the name of the overlay, or null for the server's choice
     * @param inheritMask the parts the overlay inherits from the base object
     * @param appendMask the parts the overlay extends
     */
    public OverlaidInfo(String name, int objType, String formName, int id, String overlayName,
                        int inheritMask, int appendMask) {
        this.name = name;
        this.objType = objType;
        this.formName = formName;
        this.id = id;
        this.overlayName = overlayName;
        this.inheritMask = inheritMask;
        this.appendMask = appendMask;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOverlayName() {
        return overlayName;
    }

    public void setOverlayName(String overlayName) {
        this.overlayName = overlayName;
    }

    public int getInheritMask() {
        return inheritMask;
    }

    public void setInheritMask(int inheritMask) {
        this.inheritMask = inheritMask;
    }

    public int getAppendMask() {
        return appendMask;
    }

    public void setAppendMask(int appendMask) {
        this.appendMask = appendMask;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OverlaidInfo))
            return false;
        if (this == obj)
            return true;
        OverlaidInfo rhs = (OverlaidInfo) obj;
        return new EqualsBuilder().append(name, rhs.name).append(objType, rhs.objType)
                .append(formName, rhs.formName).append(id, rhs.id)
                .append(overlayName, rhs.overlayName).append(inheritMask, rhs.inheritMask)
                .append(appendMask, rhs.appendMask).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(name).append(objType).append(formName)
                .append(id).append(overlayName).append(inheritMask).append(appendMask)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
                .append("Name", name).append("Object Type", objType)
                .append("Form Name", formName).append("ID", id)
                .append("Overlay Name", overlayName).append("Inherit Mask", inheritMask)
                .append("Append Mask", appendMask).toString();
    }
}

package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A definition under version control, as it is added to or removed from a task: its object type
 * (the StructItemInfo type numbers), its name and, for an object that lives inside a form (a
 * field or a view), the form's name.
 */
public class ARVercntlObject implements Cloneable, Serializable {
    private static final long serialVersionUID = 4417232095582950173L;

    private int objectType;
    private String name;
    private String formName;

    /**
     * Creates an empty object reference.
     */
    public ARVercntlObject() {
    }

    /**
     * @param objectType the object type
     * @param name the object's name
     */
    public ARVercntlObject(int objectType, String name) {
        this(objectType, name, null);
    }

    /**
     * @param objectType the object type
     * @param name the object's name
     * @param formName the form holding the object, or null for a top-level object
     */
    public ARVercntlObject(int objectType, String name, String formName) {
        this.objectType = objectType;
        this.name = name;
        this.formName = formName;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ARVercntlObject))
            return false;
        if (this == obj)
            return true;
        ARVercntlObject rhs = (ARVercntlObject) obj;
        return new EqualsBuilder().append(objectType, rhs.objectType).append(name, rhs.name)
                .append(formName, rhs.formName).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(objectType).append(name).append(formName)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
                .append("Object Type", objectType).append("Name", name)
                .append("Form Name", formName).toString();
    }
}

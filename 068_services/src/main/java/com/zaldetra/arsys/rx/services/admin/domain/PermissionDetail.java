/*
 * Describes one grant of permission as a mutable, cloneable bean: a name, a type, an Integer value
 * and a role application name.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

import java.io.Serializable;

/**
 * A permission of an admin setting: the group or role it is given to.
 */
public class PermissionDetail implements Cloneable, Serializable {
    private String name;
    private String type;
    /**
     * Boxed, so null is possible; unboxing it to int throws NullPointerException.
     */
    private Integer value;
    private String roleApplicationName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public String getRoleApplicationName() {
        return roleApplicationName;
    }

    public void setRoleApplicationName(String roleApplicationName) {
        this.roleApplicationName = roleApplicationName;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Shallow copy; the fields are Strings and an Integer, all immutable, so the copy is
     * independent.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

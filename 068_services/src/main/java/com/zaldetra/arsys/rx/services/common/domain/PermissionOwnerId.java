/*
 * Names who holds a permission by a name, a GROUP, ROLE or USER type, and a numeric id; the
 * no-argument constructor leaves all three null.
 */
package com.zaldetra.arsys.rx.services.common.domain;

/**
 * Who a permission is given to: a group, role or user, by name and id.
 */
public class PermissionOwnerId {
    private String name;
    private PermissionObjectType type;
    /**
     * A boxed Integer, so it can stay null; unboxing it to int while null throws
     * NullPointerException.
     */
    private Integer value;

    public PermissionOwnerId() {
    }

    public PermissionOwnerId(String name, PermissionObjectType type, Integer value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PermissionObjectType getType() {
        return type;
    }

    public void setType(PermissionObjectType type) {
        this.type = type;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}

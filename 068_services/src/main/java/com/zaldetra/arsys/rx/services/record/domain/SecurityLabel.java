/*
 * Mutable bean with no constructor arguments or checks. Each property starts null or false and is
 * filled through its setter.
 */
package com.zaldetra.arsys.rx.services.record.domain;

/**
 * A security label of a record definition.
 */
public class SecurityLabel {
    /**
     * Boxed, so it stays null until set, unlike inherited, which defaults to false.
     */
    private Integer id;
    private String name;
    private String parent;
    private String child;
    private boolean inherited;
    /**
     * Typed as the SecurityLabelMapping interface, so it can hold, for example, a
     * JoinSecurityLabelMapping that points at a field of the primary or secondary record
     * definition.
     */
    private SecurityLabelMapping securityLabelMapping;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public boolean isInherited() {
        return inherited;
    }

    public void setInherited(boolean inherited) {
        this.inherited = inherited;
    }

    public SecurityLabelMapping getSecurityLabelMapping() {
        return securityLabelMapping;
    }

    public void setSecurityLabelMapping(SecurityLabelMapping securityLabelMapping) {
        this.securityLabelMapping = securityLabelMapping;
    }
}

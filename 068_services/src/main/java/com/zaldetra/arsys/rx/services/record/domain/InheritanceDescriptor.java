/*
 * Records the name of the parent definition and four independent on/off flags for what is taken
 * from it. No method reads the flags together or checks that inheritingFrom is set when a flag is
 * true.
 */
package com.zaldetra.arsys.rx.services.record.domain;

/**
 * What a record definition inherits from the one it is built on.
 */
public class InheritanceDescriptor {
    /**
     * Null until set, while the flags still default to false.
     */
    private String inheritingFrom;
    private boolean isInheritingAssociations;
    private boolean isInheritingFieldPermissions;
    private boolean isInheritingRules;
    private boolean isInheritingFieldAuditOptions;

    public String getInheritingFrom() {
        return inheritingFrom;
    }

    public void setInheritingFrom(String inheritingFrom) {
        this.inheritingFrom = inheritingFrom;
    }

    /**
     * Named getIs rather than is, so JavaBeans introspection sees the property as
     * isInheritingAssociations, matching the field name. The other three getters follow the same
     * pattern, and renaming any of them would change the property name that serializers read and
     * write.
     */
    public boolean getIsInheritingAssociations() {
        return isInheritingAssociations;
    }

    public void setIsInheritingAssociations(boolean isInheritingAssociations) {
        this.isInheritingAssociations = isInheritingAssociations;
    }

    public boolean getIsInheritingFieldPermissions() {
        return isInheritingFieldPermissions;
    }

    public void setIsInheritingFieldPermissions(boolean isInheritingFieldPermissions) {
        this.isInheritingFieldPermissions = isInheritingFieldPermissions;
    }

    public boolean getIsInheritingRules() {
        return isInheritingRules;
    }

    public void setIsInheritingRules(boolean isInheritingRules) {
        this.isInheritingRules = isInheritingRules;
    }

    public boolean getIsInheritingFieldAuditOptions() {
        return isInheritingFieldAuditOptions;
    }

    public void setIsInheritingFieldAuditOptions(boolean isInheritingFieldAuditOptions) {
        this.isInheritingFieldAuditOptions = isInheritingFieldAuditOptions;
    }
}

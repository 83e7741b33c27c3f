/*
 * Carries an overlay result back to callers as a read-only value outside this package: the
 * constructor and setters are package-private, so only code here fills the five fields, while the
 * getters are public. equals, hashCode and toString all cover the same five fields, so two results
 * are equal exactly when every field matches.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * What the server reports about an overlay it created: the overlay's name (and, for a field or
 * view, its ID), the overlay group it belongs to, and the inherit and append masks it got.
 */
public class OverlayPropInfo implements Cloneable, Serializable {
    private static final long serialVersionUID = -8817925570413180337L;

    private String name;
    private int id;
    private String overlayGroup;
    private int inheritMask;
    private int appendMask;

    /**
     * Leaves the names null and the ID and masks at 0; outside the package this is the only way to
     * create one, and it cannot then be filled.
     */
    public OverlayPropInfo() {
    }

    /**
     * For internal use: builds the result from the server's reply.
     */
    OverlayPropInfo(String name, int id, String overlayGroup, int inheritMask, int appendMask) {
        this.name = name;
        this.id = id;
        this.overlayGroup = overlayGroup;
        this.inheritMask = inheritMask;
        this.appendMask = appendMask;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public String getOverlayGroup() {
        return overlayGroup;
    }

    void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }

    public int getInheritMask() {
        return inheritMask;
    }

    void setInheritMask(int inheritMask) {
        this.inheritMask = inheritMask;
    }

    public int getAppendMask() {
        return appendMask;
    }

    void setAppendMask(int appendMask) {
        this.appendMask = appendMask;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy suffices: every field is an int or an immutable String.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also returns false for null, before the identity shortcut.
        if (!(obj instanceof OverlayPropInfo))
            return false;
        if (this == obj)
            return true;
        OverlayPropInfo rhs = (OverlayPropInfo) obj;
        return new EqualsBuilder().append(name, rhs.name).append(id, rhs.id)
                .append(overlayGroup, rhs.overlayGroup).append(inheritMask, rhs.inheritMask)
                .append(appendMask, rhs.appendMask).isEquals();
    }

    /**
     * Uses the same fields as equals; a field added to one must be added to the other.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(name).append(id).append(overlayGroup)
                .append(inheritMask).append(appendMask).toHashCode();
    }

    @Override
    public String toString() {
        // Formatting follows the style set in the shared Config instance.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
                .append("Name", name).append("ID", id).append("Overlay Group", overlayGroup)
                .append("Inherit Mask", inheritMask).append("Append Mask", appendMask)
                .toString();
    }
}

/*
 * Mutable holder implementing AuditSourceDef: the constructor sets all seven fields, each getter
 * returns its field unchanged, and each setter replaces it. The element lists and the target are
 * stored by reference, so later changes a caller makes to a list it passed in show through the
 * getters. Equality and hashing use only name, auditEnabled, auditTarget and auditStyle, so two
 * instances that differ only in overlayGroupId or in either element list count as equal.
 */
package com.zaldetra.arsys.domain.audit.impl;

import com.zaldetra.arsys.domain.audit.AuditSourceDef;
import com.zaldetra.arsys.domain.audit.AuditSourceElement;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.audit.AuditTargetDef;

import java.util.List;

public class AuditSourceDefImpl implements AuditSourceDef {

    private boolean auditEnabled;
    private String name;
    private int overlayGroupId;
    private AuditTargetDef auditTarget;
    private List<AuditSourceElement> auditableElements;
    private List<AuditSourceElement> copyableElements;
    private AuditStyle auditStyle;

    /**
     * Assigns each argument directly, with no null checks or copying; any reference argument may
     * be null, and equals and hashCode both handle null fields.
     */
    public AuditSourceDefImpl( boolean auditEnabled, String name, int overlayGroupId, AuditTargetDef auditTarget, List<AuditSourceElement> auditableElements, List<AuditSourceElement> copyableElements, AuditStyle auditStyle ) {
        this.auditEnabled = auditEnabled;
        this.name = name;
        this.overlayGroupId = overlayGroupId;
        this.auditTarget = auditTarget;
        this.auditableElements = auditableElements;
        this.copyableElements = copyableElements;
        this.auditStyle = auditStyle;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditSourceDef#isAuditEnabled()
     */
    @Override
    public boolean isAuditEnabled() {
        return auditEnabled;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditSourceDef#getName()
     */
    @Override
    public String getName() {
        return name;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditSourceDef#getOverlayGroupId()
     */
    @Override
    public int getOverlayGroupId() {
        return overlayGroupId;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditSourceDef#getAuditTarget()
     */
    @Override
    public AuditTargetDef getAuditTarget() {
        return auditTarget;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditSourceDef#getAuditableElements()
     */
    @Override
    public List<AuditSourceElement> getAuditableElements() {
        return auditableElements;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditSourceDef#getCopyableElements()
     */
    @Override
    public List<AuditSourceElement> getCopyableElements() {
        return copyableElements;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditSourceDef#getAuditStyle()
     */
    @Override
    public AuditStyle getAuditStyle() {
        return auditStyle;
    }

    /**
     * The setters for name, auditEnabled, auditTarget and auditStyle change the hash code, so an
     * instance should not be changed through them while it is held in a hash-based set or used as
     * a map key.
     */
    public void setAuditEnabled(boolean auditEnabled) {
        this.auditEnabled = auditEnabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverlayGroupId(int overlayGroupId) {
        this.overlayGroupId = overlayGroupId;
    }

    public void setAuditTarget(AuditTargetDef auditTarget) {
        this.auditTarget = auditTarget;
    }

    public void setAuditableElements(List<AuditSourceElement> auditableElements) {
        this.auditableElements = auditableElements;
    }

    public void setCopyableElements(List<AuditSourceElement> copyableElements) {
        this.copyableElements = copyableElements;
    }

    public void setAuditStyle(AuditStyle auditStyle) {
        this.auditStyle = auditStyle;
    }

    /**
     * Combines the same four fields that equals compares, using the 31-multiplier pattern, so
     * equal objects hash alike. Example: with auditEnabled true and the other three fields null,
     * the result goes from 1 to 31+1231=1262, then 39122, 1212782 and finally 37596242; with false
     * it uses 1237 and ends at 37774988.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (auditEnabled ? 1231 : 1237);
        // An enum's hashCode is identity-based, so when auditStyle is set this term, and with it
        // the total, can differ between JVM runs.
        result = prime * result + ((auditStyle == null) ? 0 : auditStyle.hashCode());
        result = prime * result + ((auditTarget == null) ? 0 : auditTarget.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals an
     * AuditSourceDefImpl. It then compares name, auditEnabled, auditTarget and auditStyle, treats
     * two nulls as equal, and returns false at the first mismatch.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AuditSourceDefImpl other = (AuditSourceDefImpl) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }

        if (auditEnabled != other.auditEnabled) {
            return false;
        }

        // Delegates to the target's own equals, so target equality depends on the AuditTargetDef
        // implementation supplied.
        if (auditTarget == null) {
            if (other.auditTarget != null) {
                return false;
            }
        } else if (!auditTarget.equals(other.auditTarget)) {
            return false;
        }

        if (auditStyle == null) {
            if (other.auditStyle != null) {
                return false;
            }
        } else if (!auditStyle.equals(other.auditStyle)) {
            return false;
        }

        return true;
    }
}

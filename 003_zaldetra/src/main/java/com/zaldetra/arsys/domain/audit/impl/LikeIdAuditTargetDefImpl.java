package com.zaldetra.arsys.domain.audit.impl;

import com.zaldetra.arsys.domain.audit.AuditTargetElement;
import com.zaldetra.arsys.domain.audit.LikeIdAuditTargetDef;

import java.util.List;

/**
 * Target of a form audited in the AUDIT_FORM style: an audit form whose entries carry the same
 * ids as the audited form's fields. Equality and hashing use the class and the name.
 */
public class LikeIdAuditTargetDefImpl implements LikeIdAuditTargetDef {

    private final List<AuditTargetElement> auditTargetElements;
    private final String name;

    /**
     * The element list is stored as given, not copied; it may be null.
     */
    public LikeIdAuditTargetDefImpl( List<AuditTargetElement> auditTargetElements, String name ) {
        this.auditTargetElements = auditTargetElements;
        this.name = name;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditTargetDef#getName()
     */
    @Override
    public String getName() {
        return name;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditTargetDef#getAuditTargetElements()
     */
    @Override
    public List<AuditTargetElement> getAuditTargetElements() {
        return auditTargetElements;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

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
        LikeIdAuditTargetDefImpl other = (LikeIdAuditTargetDefImpl) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "LikeIdAuditTargetDef [name=" + name + "]";
    }
}

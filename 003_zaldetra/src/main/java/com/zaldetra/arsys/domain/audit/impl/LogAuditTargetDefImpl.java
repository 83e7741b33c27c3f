package com.zaldetra.arsys.domain.audit.impl;

import com.zaldetra.arsys.domain.audit.AuditTargetElement;
import com.zaldetra.arsys.domain.audit.LogAuditTargetDef;

import java.util.List;

/**
 * Target of a form audited in the AUDIT_LOG style: a log form shared by any number of audited
 * forms. The source count tells how many audited forms write to it. Equality and hashing use
 * the class and the name.
 */
public class LogAuditTargetDefImpl implements LogAuditTargetDef {

    private List<AuditTargetElement> auditTargetElements;
    private String name;
    private int auditSourceCount;

    /**
     * The element list is stored as given, not copied; it may be null. The source count starts
     * at 0 until set.
     */
    public LogAuditTargetDefImpl( List<AuditTargetElement> auditTargetElements, String name ) {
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

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.LogAuditTargetDef#getAuditSourceCount()
     */
    @Override
    public int getAuditSourceCount() {
        return auditSourceCount;
    }

    public void setAuditSourceCount(int auditSourceCount) {
        this.auditSourceCount = auditSourceCount;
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
        LogAuditTargetDefImpl other = (LogAuditTargetDefImpl) obj;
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
        return "LogAuditTargetDef [name=" + name + ", sources=" + auditSourceCount + "]";
    }
}

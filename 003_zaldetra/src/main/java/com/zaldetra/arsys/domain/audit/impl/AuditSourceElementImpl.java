/*
 * Describes one source field of an audit: its data type, id, name and the target element it maps
 * to, fixed at construction. Every member takes part in equals and hashCode, the target through
 * its own equals and hashCode, so two elements match only when all four agree. toString prints the
 * target through its own toString.
 */
package com.zaldetra.arsys.domain.audit.impl;

import com.zaldetra.arsys.domain.audit.AuditSourceElement;
import com.zaldetra.arsys.domain.audit.AuditTargetElement;
import com.zaldetra.arsys.domain.value.DataType;

/**
 * Immutable audit source element: a field of the audited form (id, name and data type) and the
 * target element it is copied to, or null when it has no fixed target. Equality and hashing use
 * every member.
 */
public class AuditSourceElementImpl implements AuditSourceElement {

    private final DataType dataType;
    private final int id;
    private final String name;
    private final AuditTargetElement auditTargetElement;

    /**
     * No argument is checked; any of the references may be null.
     */
    public AuditSourceElementImpl( DataType dataType, int id, String name, AuditTargetElement auditTargetElement ) {
        this.dataType = dataType;
        this.id = id;
        this.name = name;
        this.auditTargetElement = auditTargetElement;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditSourceElement#getId()
     */
    @Override
    public int getId() {
        return id;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditSourceElement#getName()
     */
    @Override
    public String getName() {
        return name;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditSourceElement#getDataType()
     */
    @Override
    public DataType getDataType() {
        return dataType;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.audit.AuditSourceElement#getAuditTargetElement()
     */
    @Override
    public AuditTargetElement getAuditTargetElement() {
        return auditTargetElement;
    }

    @Override
    public int hashCode() {
        // Target first, then data type, id and name; with all references null and id 5 the steps
        // are 31, 961, 29796 and 923676.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((auditTargetElement == null) ? 0 : auditTargetElement.hashCode());
        result = prime * result + ((dataType == null) ? 0 : dataType.hashCode());
        result = prime * result + id;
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
        AuditSourceElementImpl other = (AuditSourceElementImpl) obj;
        // The int id is the cheapest test, so it runs first.
        if (id != other.id) {
            return false;
        }
        // Data types are compared with !=, so they must be the same instance to match.
        if (dataType != other.dataType) {
            return false;
        }
        // Two null names match; a null and a non-null name never do.
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        // The target decides through its own equals, which for an AuditTargetElementImpl means
        // data type and id.
        if (auditTargetElement == null) {
            if (other.auditTargetElement != null) {
                return false;
            }
        } else if (!auditTargetElement.equals(other.auditTargetElement)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // A null target prints as "target=null".
        return "AuditSourceElement [id=" + id + ", name=" + name + ", dataType=" + dataType + ", target="
                + auditTargetElement + "]";
    }
}

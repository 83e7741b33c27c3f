/*
 * Describes one entry in a container: its own ID and its container's ID, the ID of the object it
 * points to, a label, description, type and value. It also holds admin group IDs that can be
 * added, removed and tested, and it can be flagged as external. It must be cloneable and
 * serializable.
 */
package com.zaldetra.arsys.domain.container;

import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.util.Collection;

public interface Reference extends Serializable, Cloneable {

    int getContainerId();

    int getReferenceId();

    String getOverlayGroup();

    int getReferencedObjId();

    void setReferencedObjId(int referencedObjId);

    String getLabel();

    void setLabel(String label);

    String getDescription();

    void setDescription(String description);

    ReferenceType getReferenceType();

    void setReferenceType(ReferenceType referenceType);

    Value getValue();

    void setValue(Value value);

    Collection<Integer> getAdminGroupIDs();

    void addAdminGroupID(int groupID);

    void removeAdminGroupID(int groupID);

    boolean isAdminGroupID(int groupID);

    boolean isExternalReference();

    void setIsExternal(boolean isExternal);

    /**
     * Narrows clone to return Reference, yet still declares CloneNotSupportedException for callers
     * to handle.
     */
    Reference clone() throws CloneNotSupportedException;
}

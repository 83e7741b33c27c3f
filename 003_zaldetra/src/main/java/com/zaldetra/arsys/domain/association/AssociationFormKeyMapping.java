/*
 * Holds separate primary-side and secondary-side sets of key field pairs. clone is declared public
 * here because Object.clone is protected.
 */
package com.zaldetra.arsys.domain.association;

import java.io.Serializable;
import java.util.Set;

public interface AssociationFormKeyMapping extends Serializable, Cloneable
{

    Set<PKFKMapping> getPrimaryFormKeyMapping();

    Set<PKFKMapping> getSecondaryFormKeyMapping();

    void setPrimaryFormKeyMapping(Set<PKFKMapping> primaryFormKeyMapping);

    void setSecondaryFormKeyMapping(Set<PKFKMapping> secondaryFormKeyMapping);

    Object clone() throws CloneNotSupportedException;
}

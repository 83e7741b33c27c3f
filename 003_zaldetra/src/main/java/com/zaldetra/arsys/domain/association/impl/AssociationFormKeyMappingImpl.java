package com.zaldetra.arsys.domain.association.impl;

import com.zaldetra.arsys.domain.association.AssociationFormKeyMapping;
import com.zaldetra.arsys.domain.association.PKFKMapping;

import java.util.HashSet;
import java.util.Set;

/**
 * The Class AssociationFormKeyMappingImpl.
 */
public class AssociationFormKeyMappingImpl implements AssociationFormKeyMapping {

	/** The serial version UID. */
	private static final long serialVersionUID = -3278231874833317254L;

	/** The primary form pkfk mapping. */
	private Set<PKFKMapping> primaryToAssociationFormKeyMapping;

	/** The secondary form pkfk mapping. */
	private Set<PKFKMapping> secondaryToAssociationFormKeyMapping;

	/**
	 * Instantiates a new AssociationFormKeyMappingImpl.
	 */
	public AssociationFormKeyMappingImpl() {

	}

	/**
	 * Instantiates a new AssociationFormKeyMappingImpl.
	 *
	 * @param primaryToAssociationFormKeyMapping the primary form pkfk mapping
	 * @param secondaryToAssociationFormKeyMapping the secondary form pkfk mapping
	 */
	public AssociationFormKeyMappingImpl(Set<PKFKMapping> primaryToAssociationFormKeyMapping, Set<PKFKMapping> secondaryToAssociationFormKeyMapping) {
		// The sets are stored by reference, not copied, so later changes the caller makes through
		// them show up in this object.
		this.primaryToAssociationFormKeyMapping = primaryToAssociationFormKeyMapping;
		this.secondaryToAssociationFormKeyMapping = secondaryToAssociationFormKeyMapping;
	}

	/**
	 * Gets the primary form key mapping.
	 *
	 * @return the primary form key mapping
	 */
	@Override
	public Set<PKFKMapping> getPrimaryFormKeyMapping() {
		// Returns the live set, so changes made through it change this object.
		return primaryToAssociationFormKeyMapping;
	}

	/**
	 * Gets the secondary form key mapping.
	 *
	 * @return the secondary form key mapping
	 */
	@Override
	public Set<PKFKMapping> getSecondaryFormKeyMapping() {
		return secondaryToAssociationFormKeyMapping;
	}

	/**
	 * Sets the primary form key mapping.
	 *
	 * @param primaryToExternal the new primary form key mapping
	 */
	@Override
	public void setPrimaryFormKeyMapping(Set<PKFKMapping> primaryToExternal) {
		this.primaryToAssociationFormKeyMapping = primaryToExternal;
	}

	/**
	 * Sets the secondary form key mapping.
	 *
	 * @param secondaryToExternal the new secondary form key mapping
	 */
	@Override
	public void setSecondaryFormKeyMapping(Set<PKFKMapping> secondaryToExternal) {
		this.secondaryToAssociationFormKeyMapping = secondaryToExternal;
	}

	/** {@inheritDoc} */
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

		AssociationFormKeyMappingImpl other = (AssociationFormKeyMappingImpl) obj;

		if (primaryToAssociationFormKeyMapping == null) {
			if (other.primaryToAssociationFormKeyMapping != null) {
				return false;
			}
		} else if (!primaryToAssociationFormKeyMapping.equals(other.primaryToAssociationFormKeyMapping)) {
			return false;
		}

		if (secondaryToAssociationFormKeyMapping == null) {
			if (other.secondaryToAssociationFormKeyMapping != null) {
				return false;
			}
		} else if (!secondaryToAssociationFormKeyMapping.equals(other.secondaryToAssociationFormKeyMapping)) {
			return false;
		}

		return true;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// A null set contributes 0. With both sets null, for example, the result is 31 * (31 * 1 +
		// 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((primaryToAssociationFormKeyMapping == null) ? 0 : primaryToAssociationFormKeyMapping.hashCode());
		result = prime * result + ((secondaryToAssociationFormKeyMapping == null) ? 0 : secondaryToAssociationFormKeyMapping.hashCode());
		return result;
	}

	/**
	 * Clone.
	 *
	 * @return the association form key mapping
	 * @throws CloneNotSupportedException the clone not supported exception
	 */
	@Override
	public AssociationFormKeyMapping clone() throws CloneNotSupportedException {
		// Object.clone copies only the references, so at first both objects share the same sets.
		// The two setters below replace them with fresh copies so the clone can be changed on its
		// own.
		AssociationFormKeyMapping mapping = (AssociationFormKeyMapping) super.clone();

		mapping.setPrimaryFormKeyMapping(clonePKFKMapping(primaryToAssociationFormKeyMapping));
		mapping.setSecondaryFormKeyMapping(clonePKFKMapping(secondaryToAssociationFormKeyMapping));

		return mapping;
	}

	/**
	 * Clone the fields mapping between Primary, secondary form and association form in the association definition.
	 *
	 * @param pkfkMappings the PKFK mapping
	 * @return the cloned fields map
	 * @throws CloneNotSupportedException the clone not supported exception
	 */
	private Set<PKFKMapping> clonePKFKMapping(Set<PKFKMapping> pkfkMappings) throws CloneNotSupportedException {
		// A null input stays null rather than becoming an empty set. Every element must be a
		// PKFKMappingImpl, because the cast below throws ClassCastException for any other
		// PKFKMapping. The copy is always a HashSet, whatever the type of the input set, so any
		// ordering the input had is not kept.
		Set<PKFKMapping> cloneMappings = null;

		if (pkfkMappings != null) {
			cloneMappings = new HashSet<>();

			for (PKFKMapping mapping : pkfkMappings) {
				cloneMappings.add(((PKFKMappingImpl) mapping).clone());
			}
		}

		return cloneMappings;
	}

}

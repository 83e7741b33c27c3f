/*
 * Models a direct association whose link between the primary and secondary form is a set of
 * primary-key to foreign-key field mappings, layered on the shared association behaviour of the
 * superclass. The mapping set drives the key lists, the renaming of field IDs, the inheritability
 * test and the extra parts of equality, hashing and cloning. Equality, hashing, modifyDef and
 * cloning call the superclass first and then add their handling of the mappings.
 */
package com.zaldetra.arsys.domain.association.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationCardinality;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.Modality;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Internal implementation of the {@link DirectAssociation} interface
 */
public class DirectAssociationImpl extends AssociationImpl implements DirectAssociation {
  private static final long serialVersionUID = -4620937591857191874L;

  private Set<PKFKMapping> pkfkMappings;

  public DirectAssociationImpl() {
    super();
    // Runs after the superclass constructor, so any primary modality chosen there is replaced by
    // REQUIRED.
    setPrimaryFormModality(Modality.REQUIRED);
  }

  public DirectAssociationImpl(AssociationCardinality cardinality) {
    super(cardinality);
    setPrimaryFormModality(Modality.REQUIRED);
  }

  @Override
  public AssociationType getAssociationType() {
    return AssociationType.DIRECT;
  }

  @Override
  public Set<PKFKMapping> getPKFKMapping() {
    return pkfkMappings;
  }

  @Override
  public void setPKFKMapping(
      Set<PKFKMapping> mapping
  ) {
    // Keeps the caller's set itself; changeFieldId later edits its mappings in place.
    this.pkfkMappings = mapping;
  }

  @Override
  public void modifyDef(Association source, AssociationSetCriteria criteria, CallContext context) {
    // Base properties are modified first; mappings are then copied, as the same set reference,
    // only when the source is direct and the criteria ask for them.
    super.modifyDef(source, criteria, context);
    if (source instanceof DirectAssociation) {
      DirectAssociation sourceAsPkFk = (DirectAssociation) source;
      if (criteria.shouldSetPKFKMappings()) {
        this.setPKFKMapping(sourceAsPkFk.getPKFKMapping());
      }
    }
  }

  @Override
  public boolean equals(Association other, AssociationSetCriteria criteria) {
    // You can only compare a direct with a direct!
    if (other != null && other instanceof DirectAssociation) {
      // No need to continue if the common elements are not identical...
      boolean result = super.equals(other, criteria);
      if (!result) {
        return result;
      }
      DirectAssociationImpl otherAsPKFK = (DirectAssociationImpl) other;

      // When the criteria skip mappings, the base comparison alone decides; two null mapping sets
      // count as equal.
      if (criteria.shouldSetPKFKMappings()) {
        if (this.pkfkMappings == null) {
          if (otherAsPKFK.pkfkMappings != null) {
            return false;
          }
        } else if (!this.pkfkMappings.equals(otherAsPKFK.pkfkMappings)) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }


  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // Extends the superclass hash with the mapping set, matching equals(Object), and a null set
    // hashes as 0.
    result = prime * result + ((pkfkMappings == null) ? 0 : pkfkMappings.hashCode());
    return result;
  }

  @Override
  public boolean equals(
      Object obj
  ) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    DirectAssociationImpl other = (DirectAssociationImpl) obj;
    // Together these three checks give null-safe set equality: both null or equal sets pass.
    if (pkfkMappings == null && other.getPKFKMapping() != null) {
      return false;
    }
    if (pkfkMappings != null && other.getPKFKMapping() == null) {
      return false;
    }
    if (pkfkMappings != null && other.getPKFKMapping() != null) {
      if (!pkfkMappings.equals(other.getPKFKMapping())) {
        return false;
      }
    }
    return true;
  }

  @Override
  public DirectAssociation clone(
      Long extendMask, Long inheritMask)
      throws CloneNotSupportedException {

    DirectAssociationImpl obj = (DirectAssociationImpl) super.clone(extendMask, inheritMask);

    // Each mapping is cloned because changeFieldId mutates mappings in place, and a shared mapping
    // would rename fields in both copies; every element must be a PKFKMappingImpl.
    if (pkfkMappings != null) {
      Set<PKFKMapping> cloneMappings = new HashSet<>();

      for (PKFKMapping mapping : pkfkMappings) {
        cloneMappings.add(((PKFKMappingImpl) mapping).clone());
      }
      obj.setPKFKMapping(cloneMappings);
    }
    return obj;
  }

  @Override
  public DirectAssociationImpl cloneParent() throws CloneNotSupportedException {
    // Read before the superclass copy is made; each level clones its own parent in turn, so the
    // whole parent chain is copied and the recursion ends at a null parent.
    DirectAssociationImpl parentAssociation = (DirectAssociationImpl) parent;
    DirectAssociationImpl obj = (DirectAssociationImpl) super.cloneParent();
    if (parentAssociation != null) {
      obj.setParentDef(parentAssociation.cloneParent());
    }
    return obj;
  }

  @Override
  public List<Integer> getPrimaryKeys() {

    // Holds one entry per mapping in the set's iteration order, so two mappings on the same
    // primary field give a duplicate; an absent set gives an empty list.
    List<Integer> primaryKeys = new ArrayList<Integer>();

    if (pkfkMappings != null) {
      for (PKFKMapping mapping : pkfkMappings) {
        primaryKeys.add(mapping.getPrimaryKeyFieldId());
      }
    }

    return primaryKeys;
  }


  @Override
  public List<Integer> getForeignKeys() {

    List<Integer> foreignKeys = new ArrayList<Integer>();

    if (pkfkMappings != null) {
      for (PKFKMapping mapping : pkfkMappings) {
        foreignKeys.add(mapping.getForeignKeyFieldId());
      }
    }

    return foreignKeys;
  }

  @Override
  public String getOwnerForm() {
    // changeFieldId ties foreign keys to the secondary form, so the form holding the foreign keys
    // is reported as owner.
    return getSecondaryForm();
  }

  @Override
  public void changeFieldId(String formName, int existingFieldId, int newFieldId) {

    // Form names match case-insensitively, and only the first matching branch runs. Example:
    // renaming field 7 to 9 on the primary form turns every mapping with primary key 7 into 9,
    // turns a qualification field set {3, 7} into {3, 9}, then updates the qualification itself;
    // an unknown form changes nothing.
    if (formName.equalsIgnoreCase(this.getPrimaryForm())) {
      if (pkfkMappings != null) {
        for (PKFKMapping mapping : pkfkMappings) {
          if (mapping.getPrimaryKeyFieldId() == existingFieldId) {
            mapping.setPrimaryKeyFieldId(newFieldId);
          }
        }
      }
      Set<Integer> fieldsInQual = getQualificationFields(FormType.PRIMARY_FORM);
      if (fieldsInQual != null && fieldsInQual.contains(existingFieldId)) {
        fieldsInQual.remove(existingFieldId);
        fieldsInQual.add(newFieldId);
        ChangeIdUtil.changeIdInQual(getPrimaryFormQualification(), existingFieldId, newFieldId);
      }
    } else if (formName.equalsIgnoreCase(this.getSecondaryForm())) {
      if (pkfkMappings != null) {
        for (PKFKMapping mapping : pkfkMappings) {
          if (mapping.getForeignKeyFieldId() == existingFieldId) {
            mapping.setForeignKeyFieldId(newFieldId);
          }
        }
      }
      Set<Integer> fieldsInQual = getQualificationFields(FormType.SECONDARY_FORM);
      if (fieldsInQual != null && fieldsInQual.contains(existingFieldId)) {
        fieldsInQual.remove(existingFieldId);
        fieldsInQual.add(newFieldId);
        ChangeIdUtil.changeIdInQual(getSecondaryFormQualification(), existingFieldId, newFieldId);
      }
    }

  }

  /**
   * Rebuilds the primary key list on each call, so an absent mapping set yields false.
   */
  @Override
  public boolean isInheritable() {
    // If it has a record's ID as its PK-FK mapping, such association can be inherited
    return getPrimaryKeys().contains(ReservedFieldId.RECORD_ID.id());
  }
}

/*
 * Models an association between a primary and a secondary form that is joined through a third
 * "association form", with key mappings and a qualification for that middle form layered on the
 * fields inherited from AssociationImpl. The key mapping holds two sets of PKFKMapping: primary
 * form to association form, and secondary form to association form. In each set the primary key
 * side sits on the outer form and the foreign key side on the association form.
 * createInternalDirectAssociation splits this into two transient DirectAssociation objects,
 * copying the current state. Field id renames, cloning and definition updates keep the mappings,
 * the qualifications and the tracked qualification field ids in step.
 */
package com.zaldetra.arsys.domain.association.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationCardinality;
import com.zaldetra.arsys.domain.association.AssociationFormKeyMapping;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.Modality;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class IndirectAssociationImpl extends AssociationImpl implements IndirectAssociation {

	private static final long serialVersionUID = 8403681601272469549L;
	private String associationForm;
	private AssociationFormKeyMapping keyMappingToAssociationForm;
	private Qualification associationFormQualification;
	/**
	 * Transient, so both internal associations are null after deserialization until
	 * createInternalDirectAssociation is called again.
	 */
	private transient DirectAssociation directAssocPrimaryAndAssociationForm;
	private transient DirectAssociation directAssocSecondaryAndAssociationForm;
	
	public IndirectAssociationImpl() {
		// Only the outer primary side is optional here; the internal direct associations built
		// below mark their primary form REQUIRED instead.
		super();
		// indirect associations should be by default only have optional primary form details.
		this.setPrimaryFormModality(Modality.OPTIONAL);
	}
	
	public IndirectAssociationImpl(AssociationCardinality cardinality) {
		super(cardinality);
		// indirect associations should be by default only have optional primary form details.
		this.setPrimaryFormModality(Modality.OPTIONAL);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.association.impl.AssociationImpl#getAssociationType()
	 */
	@Override
	public AssociationType getAssociationType() {
		return AssociationType.INDIRECT;
	}

	
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.association.IndirectAssociation#getAssociationForm()
	 */
	@Override
	public String getAssociationForm() {
		return associationForm;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.association.IndirectAssociation#setAssociationForm(java.lang.String)
	 */
	@Override
	public void setAssociationForm(String associationForm) {
		this.associationForm = associationForm;
	}
	
	
	@Override
	public void modifyDef(Association source, AssociationSetCriteria setCriteria, CallContext callContext) {
		// The base class copies the shared association details first; the association form details
		// are copied only when the source is also indirect and the criteria ask for them.
		super.modifyDef(source, setCriteria, callContext);
		
		if (source instanceof IndirectAssociation) {
			IndirectAssociation sourceAsExt = (IndirectAssociation) source;
			if (setCriteria.shouldSetAssociationFormDetails()) {
				this.setAssociationForm(sourceAsExt.getAssociationForm());
				this.setKeyMappingToAssociationForm(sourceAsExt.getKeyMappingToAssociationForm());
				// Going through the setter rather than assigning the field also refreshes the
				// tracked association-form qualification field ids.
				this.setAssociationFormQualification(sourceAsExt.getAssociationFormQualification());
			}
		}
	}
	
	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// With the three local fields all null, each step multiplies by 31 and adds 0, so the
		// result is 29791 times the base hash.
		result = prime * result
				+ ((associationForm == null) ? 0 : associationForm.hashCode());
		result = prime
				* result
				+ ((keyMappingToAssociationForm == null) ? 0
						: keyMappingToAssociationForm.hashCode());
		result = prime
				* result
				+ ((associationFormQualification == null) ? 0
						: associationFormQualification.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The base comparison runs before the class check and the cast, so the cast below only
		// happens once super.equals has accepted obj.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		IndirectAssociationImpl other = (IndirectAssociationImpl) obj;
		if (associationForm == null) {
			if (other.associationForm != null)
				return false;
		} else if (!associationForm.equals(other.associationForm))
			return false;
		if (associationFormQualification == null) {
			if (other.associationFormQualification != null)
				return false;
		} else if (!associationFormQualification
				.equals(other.associationFormQualification))
			return false;
		if (keyMappingToAssociationForm == null) {
			if (other.keyMappingToAssociationForm != null)
				return false;
		} else if (!keyMappingToAssociationForm
				.equals(other.keyMappingToAssociationForm))
			return false;
		return true;
	}

	@Override
	public boolean equals(Association obj, AssociationSetCriteria setCriteria) {
		if (obj == null || !(obj instanceof IndirectAssociation))
			return false;

		// The base comparison decides the shared details; when the criteria exclude association
		// form details, its result alone decides equality.
		boolean result = super.equals(obj, setCriteria);
		if (!result)
			return result;
		

		IndirectAssociationImpl otherAsExt = (IndirectAssociationImpl) obj;
		if (setCriteria.shouldSetAssociationFormDetails()) {
		if (associationForm == null) {
			if (otherAsExt.associationForm != null)
				return false;
		} else if (!associationForm.equals(otherAsExt.associationForm))
			return false;
		if (keyMappingToAssociationForm == null) {
			if (otherAsExt.keyMappingToAssociationForm != null)
				return false;
		} else if (!keyMappingToAssociationForm.equals(otherAsExt.keyMappingToAssociationForm))
			return false;

		if (associationFormQualification == null) {
			if (otherAsExt.associationFormQualification != null)
				return false;
		} else if (!associationFormQualification
				.equals(otherAsExt.associationFormQualification))
			return false;
		}
		return true;
	}
	

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.association.impl.AssociationImpl#clone(java.lang.Long, java.lang.Long)
	 */
	@Override
	public IndirectAssociationImpl clone(Long extendMask, Long inheritMask)
			throws CloneNotSupportedException {
		IndirectAssociationImpl obj = (IndirectAssociationImpl) super
				.clone(extendMask, inheritMask);
		// The key mapping and qualification are cloned so that field id changes on the copy leave
		// the original's mappings and qualification untouched.
		if (keyMappingToAssociationForm != null)
			obj.setKeyMappingToAssociationForm((AssociationFormKeyMapping) keyMappingToAssociationForm
					.clone());
		if (associationFormQualification != null) {
			// The setter also records the field ids used by the cloned qualification for the
			// association form.
			obj.setAssociationFormQualification((Qualification) associationFormQualification.clone());
		}

		// The internal direct associations are transient, so rebuild them for the copy.
		obj.createInternalDirectAssociation();
		return obj;
	}
	
	@Override
	public void setAssociationFormQualification(Qualification qual) {

		// Tracked association-form fields are cleared only when a qualification was already set;
		// the first call adds to whatever set already exists.
		if (associationFormQualification != null) {
			Set<Integer> qualificationFields = getQualificationFields(FormType.ASSOCIATION_FORM);
			if (qualificationFields != null) {
				qualificationFields.clear();
			}
		}
		associationFormQualification = qual;
		if (qual != null) {
			List<QueryFieldLocator> fieldOperands = FieldOperandEvaluator
					.getFieldOperands(qual);
			// Each field operand adds its field id, so a qualification that compares fields 3 and
			// 8 leaves {3, 8} tracked for the association form.
			for (QueryFieldLocator queryFieldLocator : fieldOperands) {
				addQualificationField(FormType.ASSOCIATION_FORM,
						queryFieldLocator.getFieldId());
			}
		}
	}
	
	
	@Override
	public Qualification getAssociationFormQualification() {
		return associationFormQualification;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.association.IndirectAssociation#getKeyMappingToAssociationForm()
	 */
	@Override
	public AssociationFormKeyMapping getKeyMappingToAssociationForm() {
		return keyMappingToAssociationForm;
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.association.IndirectAssociation#setKeyMappingToAssociationForm(com.zaldetra.arsys.domain.association.AssociationFormKeyMapping)
	 */
	@Override
	public void setKeyMappingToAssociationForm(
			AssociationFormKeyMapping keyMappingToAssociationForm) {
		this.keyMappingToAssociationForm = keyMappingToAssociationForm;
	}

	/**
	 * <p>
	 * Returns the primary key field ids of the primary-association form key mapping
	 * </p>
	 */
	@Override
	public List<Integer> getPrimaryFormKeyFields() {
		// Expects a key mapping to be set; with none the call throws NullPointerException rather
		// than returning an empty list.
		return getKeyFields(keyMappingToAssociationForm.getPrimaryFormKeyMapping(), true);
	}

	@Override
	public List<Integer> getPrimaryAssociationFormKeyFields() {
		// Foreign key ids of the primary mapping, which are the association form fields joined to
		// the primary form.
		return getKeyFields(keyMappingToAssociationForm.getPrimaryFormKeyMapping(), false);
	}

	@Override
	public List<Integer> getSecondaryAssociationFormKeyFields() {
		return getKeyFields(keyMappingToAssociationForm.getSecondaryFormKeyMapping(), false);
	}

	/**
	 * <p>
	 * Returns the primary key field ids of the secondary-association form key mapping
	 * </p>
	 */
	@Override
	public List<Integer> getSecondaryFormKeyFields() {
		return getKeyFields(keyMappingToAssociationForm.getSecondaryFormKeyMapping(), true);
	}

	/**
	 * With primary true it collects the outer form's key field ids, otherwise the association
	 * form's ids. For mappings {(1, 7)} that gives [1] or [7]. A null set gives an empty list, and
	 * the order follows the set's iteration.
	 */
	private List<Integer> getKeyFields(Set<PKFKMapping> mappings, boolean primary) {
		List<Integer> keyFields = new ArrayList<Integer>();
		if (mappings != null) {
			for (PKFKMapping mapping : mappings) {
				if (primary) {
					keyFields.add(mapping.getPrimaryKeyFieldId());
				}
				else {
					keyFields.add(mapping.getForeignKeyFieldId());
				}
			}
		}
		return keyFields;
	}


	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.association.impl.AssociationImpl#getOwnerForm()
	 */
	@Override
	public String getOwnerForm() {
		// The association form holds the link records, so it is treated as the owner rather than
		// the primary form.
		return associationForm;
	}
	
	/**
	 * Initializes internal direct associations between primary and association form
	 * as well as secondary and association form
	 */
	public void createInternalDirectAssociation() {
		// Both internal associations copy values as they stand now, so later changes to forms,
		// qualifications or mappings are not seen until this is called again. A key mapping must
		// already be set.
		createDirectAssocPrimaryAndAssociationForm();
		createDirectAssocSecondaryAndAssociationForm();
	}
	
	private void createDirectAssocPrimaryAndAssociationForm() {
		directAssocPrimaryAndAssociationForm = new DirectAssociationImpl();
		directAssocPrimaryAndAssociationForm.setId(getId());
		directAssocPrimaryAndAssociationForm.setName(getName());
		directAssocPrimaryAndAssociationForm.setOverlayGroupId(getOverlayGroupId());
		directAssocPrimaryAndAssociationForm.setPrimaryForm(getPrimaryForm());
		directAssocPrimaryAndAssociationForm.setSecondaryForm(getAssociationForm());
		directAssocPrimaryAndAssociationForm.setServerManagedProperties(getServerManagedProperties());
		directAssocPrimaryAndAssociationForm.setPrimaryFormQualification(getPrimaryFormQualification());
		directAssocPrimaryAndAssociationForm.setSecondaryFormQualification(getAssociationFormQualification());
		// The primary-side mapping becomes the PK-FK mapping of this internal association, so its
		// primary key ids point at the primary form and its foreign key ids at the association
		// form.
		directAssocPrimaryAndAssociationForm.setPKFKMapping(keyMappingToAssociationForm.getPrimaryFormKeyMapping());
		directAssocPrimaryAndAssociationForm.setEnabled(isEnabled());
		directAssocPrimaryAndAssociationForm.setEnfocement(getEnfocement());
		directAssocPrimaryAndAssociationForm.setValid(isValid());
		// Primary form is always required.
		directAssocPrimaryAndAssociationForm.setPrimaryFormModality(Modality.REQUIRED);
		// Whenever either side of the association is n, the internal dir to association form should be
		// n - 1. Whenever both side of association is 1, the internal dir to association form should be
		// 1 - 1.
		switch (this.getCardinality()) {
			case ONE_TO_MANY :
			case MANY_TO_MANY :
				directAssocPrimaryAndAssociationForm.setCardinality(AssociationCardinality.ONE_TO_MANY);
				break;
			case ONE_TO_ONE :
				directAssocPrimaryAndAssociationForm.setCardinality(AssociationCardinality.ONE_TO_ONE);
				break;
			// For any other cardinality no setCardinality call is made here.
			default:
				// Should not happen
				break;
				
		}
	}
	
	private void createDirectAssocSecondaryAndAssociationForm() {
		directAssocSecondaryAndAssociationForm = new DirectAssociationImpl();
		directAssocSecondaryAndAssociationForm.setId(getId());
		directAssocSecondaryAndAssociationForm.setName(getName());
		directAssocSecondaryAndAssociationForm.setOverlayGroupId(getOverlayGroupId());
		// The outer secondary form takes the primary role in this internal association, with the
		// association form still on the secondary side.
		directAssocSecondaryAndAssociationForm.setPrimaryForm(getSecondaryForm());
		directAssocSecondaryAndAssociationForm.setSecondaryForm(getAssociationForm());
		directAssocSecondaryAndAssociationForm.setServerManagedProperties(getServerManagedProperties());
		directAssocSecondaryAndAssociationForm.setPrimaryFormQualification(getSecondaryFormQualification());
		directAssocSecondaryAndAssociationForm.setSecondaryFormQualification(getAssociationFormQualification());
		directAssocSecondaryAndAssociationForm.setPKFKMapping(keyMappingToAssociationForm.getSecondaryFormKeyMapping());
		directAssocSecondaryAndAssociationForm.setEnabled(isEnabled());
		directAssocSecondaryAndAssociationForm.setEnfocement(getEnfocement());
		directAssocSecondaryAndAssociationForm.setValid(isValid());
		// Primary form is always required.
		directAssocSecondaryAndAssociationForm.setPrimaryFormModality(Modality.REQUIRED);
		// Whenever the association with primary form is 1-* (many) or 1-1, we need to have reverse association
		// between secondary and association forms as 1-1. Whenever the association with primary form is
		// *-* (many-to-many) the reverse association between secondary and association forms as 1-*.
		switch (this.getCardinality()) {
			case ONE_TO_MANY :
			case ONE_TO_ONE :
				directAssocSecondaryAndAssociationForm.setCardinality(AssociationCardinality.ONE_TO_ONE);
				break;
			case MANY_TO_MANY :
				directAssocSecondaryAndAssociationForm.setCardinality(AssociationCardinality.ONE_TO_MANY);
				break;
			default:
				// Should not happen
				break;		
		}
	}

	public DirectAssociation getDirectAssocPrimaryAndAssociationForm() {
		return directAssocPrimaryAndAssociationForm;
	}


	public DirectAssociation getDirectAssocSecondaryAndAssociationForm() {
		return directAssocSecondaryAndAssociationForm;
	}

	@Override
	public void changeFieldId(String formName, int existingFieldId, int newFieldId) {
		// The branches are checked in order and names match ignoring case, so if two of the forms
		// share a name only the first matching branch is updated.
		if (formName.equalsIgnoreCase(getPrimaryForm())) {
			Set<PKFKMapping> pkfkMappings = keyMappingToAssociationForm.getPrimaryFormKeyMapping();
			if(pkfkMappings!=null){
				for (PKFKMapping mapping : pkfkMappings) {
					if(mapping.getPrimaryKeyFieldId() == existingFieldId){
						mapping.setPrimaryKeyFieldId(newFieldId);
					}
				}
			}
			// The id is swapped in the tracked set and rewritten in the qualification only if it
			// was tracked there; renaming 5 to 9 turns {5, 6} into {9, 6}.
			Set<Integer> fieldsInQual = getQualificationFields(FormType.PRIMARY_FORM);
			if (fieldsInQual !=null && fieldsInQual.contains(existingFieldId)) {
				fieldsInQual.remove(existingFieldId);
				fieldsInQual.add(newFieldId);
				ChangeIdUtil.changeIdInQual(getPrimaryFormQualification(), existingFieldId, newFieldId);
			}
		} else if (formName.equalsIgnoreCase(getSecondaryForm())) {
			Set<PKFKMapping> pkfkMappings = keyMappingToAssociationForm.getSecondaryFormKeyMapping();
			if(pkfkMappings!=null){
				for (PKFKMapping mapping : pkfkMappings) {
					// On the secondary form the renamed field can only be a primary key field of
					// the secondary mapping.
					if(mapping.getPrimaryKeyFieldId() == existingFieldId){
						mapping.setPrimaryKeyFieldId(newFieldId);
					}
				}
			}		
			Set<Integer> fieldsInQual = getQualificationFields(FormType.SECONDARY_FORM);
			if(fieldsInQual!=null && fieldsInQual.contains(existingFieldId)){
				fieldsInQual.remove(existingFieldId);
				fieldsInQual.add(newFieldId);
				ChangeIdUtil.changeIdInQual(getSecondaryFormQualification(), existingFieldId, newFieldId);					
			}
		} else if (formName.equalsIgnoreCase(getAssociationForm())) {
			// The association form holds the foreign keys of both mappings, so both sets are
			// searched for the old id.
			Set<PKFKMapping> pkfkMappings = keyMappingToAssociationForm.getPrimaryFormKeyMapping();
			if(pkfkMappings!=null){
				for (PKFKMapping mapping : pkfkMappings) {
					if(mapping.getForeignKeyFieldId() == existingFieldId){
						mapping.setForeignKeyFieldId(newFieldId);
					}
				}
			}		
			
			pkfkMappings = keyMappingToAssociationForm.getSecondaryFormKeyMapping();
			if(pkfkMappings!=null){
				for (PKFKMapping mapping : pkfkMappings) {
					if(mapping.getForeignKeyFieldId() == existingFieldId){
						mapping.setForeignKeyFieldId(newFieldId);
					}
				}
			}		

			Set<Integer> fieldsInQual = getQualificationFields(FormType.ASSOCIATION_FORM);	
			if(fieldsInQual!=null && fieldsInQual.contains(existingFieldId)){
				fieldsInQual.remove(existingFieldId);
				fieldsInQual.add(newFieldId);
				ChangeIdUtil.changeIdInQual(getAssociationFormQualification(), existingFieldId, newFieldId);					
			}			
		}
	}

	@Override
	public boolean isInheritable() {
		// True only when the record id field is a primary key field in both the primary and the
		// secondary mapping; a missing mapping makes the call throw instead of returning false.
		return (getPrimaryFormKeyFields().contains(ReservedFieldId.RECORD_ID.id()) &&
				getSecondaryFormKeyFields().contains(ReservedFieldId.RECORD_ID.id()));
	}
}

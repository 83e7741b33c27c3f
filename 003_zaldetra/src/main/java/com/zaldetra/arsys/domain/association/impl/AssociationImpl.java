package com.zaldetra.arsys.domain.association.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationCardinality;
import com.zaldetra.arsys.domain.association.AssociationEnforcement;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.Modality;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.AssociationLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The Class AssociationImpl. */
public abstract class AssociationImpl extends MetadataDefImpl implements Association, Cloneable, Serializable {
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -3757717170599503069L;

    /** The primary form name. */
    private String primaryForm;

    /** The secondary form name. */
    private String secondaryForm;

    /** The join rule. */
    private AssociationEnforcement associationEnforcement;

    /**
     * Cardinality for the association; one to N, many to N, and so on.
     */
    private AssociationCardinality cardinality;

    /** The primary form modality. */
    private Modality primaryFormModality = null;

    /** The Enabled/disable state of the association. */
    private boolean enabled;

    /** The application owner. */
    private int appOwner;

    /** The primary form qualification. */
    private Qualification primaryFormQualification;

    /** The secondary form qualification. */
    private Qualification secondaryFormQualification;

    /** The qualification field lists. */
    private transient Map<Integer, Set<Integer>> qualificationFields = new ConcurrentHashMap<Integer, Set<Integer>>();

    /** The validity of the association. */
    private boolean valid;

    /** The description. */
    private String description;

    /** The name by which the secondary form record should appear in the primary form. */
    private String primaryToSecondaryName;

    /** The name by which the primary form record should appear in the secondary form. */
    private String secondaryToPrimaryName;

    /**
     * Instantiates a new AssociationImpl.
     */
    public AssociationImpl() {

    }

    /**
     * Instantiates a new default AssociationImpl.
     *
     * @param cardinality
     */
    public AssociationImpl(AssociationCardinality cardinality) {
        // Only the cardinality is set here. Every other field keeps its default, so the forms and
        // enforcement stay null and enabled stays false until they are set.
        this.cardinality = cardinality;
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    @Override
    public MetadataType getType() {
        return MetadataType.ASSOCIATION;
    }

    /**
     * Gets the metadata def locator.
     *
     * @return the metadata def locator
     */
    @Override
    public AssociationLocator getMetadataDefLocator() {
        // The locator is built once, from the name, id and overlay group present at the first
        // call. Later calls return the cached object even if those values have changed since.
        if (locator == null) {
            locator = new AssociationLocatorImpl(getName(), getId(), getOverlayGroupId());
        }

        return (AssociationLocator) locator;
    }

    /**
     * Gets the primary form.
     *
     * @return the primary form
     */
    @Override
    public String getPrimaryForm() {
        return primaryForm;
    }

    /**
     * Gets the secondary form.
     *
     * @return the secondary form
     */
    @Override
    public String getSecondaryForm() {
        return secondaryForm;
    }

    /**
     * Sets the primary form.
     *
     * @param form the new primary form
     */
    @Override
    public void setPrimaryForm(String form) {
        this.primaryForm = form;
    }

    /**
     * Sets the secondary form.
     *
     * @param form the new secondary form
     */
    @Override
    public void setSecondaryForm(String form) {
        this.secondaryForm = form;
    }

    /**
     * Returns the potential impact on the data integrity in the associated forms on delete of an entry in the primary form.
     *
     * @return Returns the potential impact on the data integrity in the associated forms
     */
    @Override
    public AssociationEnforcement getEnfocement() {
        return associationEnforcement;
    }

    /**
     * Flag to check association is enforced.
     *
     * @return true, if successful
     */
    @Override
    public boolean isEnforced() {
        // True for both enforced variants, with or without cascade delete. A null enforcement
        // gives false, since equals on an enum constant returns false for null.
        return (AssociationEnforcement.ASSOCIATION_ENFORCED_WITH_CASCADE_DELETE.equals(associationEnforcement) ? true
                : (AssociationEnforcement.ASSOCIATION_ENFORCED_WITHOUT_CASCADE_DELETE.equals(associationEnforcement) ? true : false));
    }

    /**
     * Flag to check association is cascade delete
     *
     * @return true, if successful
     */
    @Override
    public boolean isCascadeDelete() {
        // Only the cascade variant counts. A null enforcement gives false.
        return (AssociationEnforcement.ASSOCIATION_ENFORCED_WITH_CASCADE_DELETE.equals(associationEnforcement) ? true : false);
    }

    /**
     * Sets the join rule.
     *
     * @param strength the new join rule
     */
    @Override
    public void setEnfocement(AssociationEnforcement strength) {
        this.associationEnforcement = strength;
    }

    /**
     * Checks if is enabled.
     *
     * @return true, if is enabled
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled.
     *
     * @param enable the new enabled
     */
    @Override
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Sets the cardinality.
     *
     * @param cardinality the new cardinality
     */
    @Override
    public void setCardinality(AssociationCardinality cardinality) {
        this.cardinality = cardinality;
    }

    /**
     * Gets the cardinality.
     *
     * @return the cardinality
     */
    @Override
    public AssociationCardinality getCardinality() {
        return this.cardinality;
    }

    /**
     * Clone.
     *
     * @param extendMask the extend mask
     * @param inheritMask the inherit mask
     * @return the AssociationImpl
     * @throws CloneNotSupportedException the clone not supported exception
     */
    @Override
    public Object clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        // The qualifications are cloned rather than shared, so editing the clone's qualification
        // leaves this one untouched. Setting them on the copy also rebuilds the matching field-id
        // sets in qualificationFields, which is why that map is copied only after this step.
        AssociationImpl obj = (AssociationImpl) super.clone(extendMask, inheritMask);

        if (primaryFormQualification != null) {
            obj.setPrimaryFormQualification((Qualification) primaryFormQualification.clone());
        }
        if (secondaryFormQualification != null) {
            obj.setSecondaryFormQualification((Qualification) secondaryFormQualification.clone());
        }

        // qualificationFields is transient and is rebuilt by readObject after deserialization,
        // so it is not expected to be null here. If it is, the copy below is skipped.
        if (qualificationFields != null) {
            Map<Integer, Set<Integer>> cloneQualFields = new ConcurrentHashMap<Integer, Set<Integer>>();
            Set<Integer> cloneSet = null;
            Set<Integer> originalSet = null;
            for (Integer type : qualificationFields.keySet()) {
                originalSet = qualificationFields.get(type);

                // get can return null if another thread removed the key after the key set was
                // read, and such entries are skipped. Each set is copied into a new concurrent key
                // set so the clone can add or clear field ids without touching the original's
                // sets.
                if (originalSet != null) {
                    cloneSet = ConcurrentHashMap.newKeySet();
                    cloneSet.addAll(originalSet);
                    cloneQualFields.put(type, cloneSet);
                }

                originalSet = null;
                cloneSet = null;
            }
            // The clone must not share the qualification field map with the original.
            obj.qualificationFields = cloneQualFields;
        }

        // Strings are immutable, so the clone can share the description reference.
        obj.setDescription(this.description);
        return obj;
    }

    /**
     * Modify the instance of the <code>Association</code>.
     *
     * @param source the source
     * @param criteria the criteria
     * @param context the context
     */
    @Override
    public void modifyDef(Association source, AssociationSetCriteria criteria, CallContext context) {
        // A null source leaves this object unchanged.
        if (source == null) {
            return;
        }

        // A null criteria copies everything, the same as CRITERIA_SET_ALL. A new criteria object
        // is filled so that the object passed in is not changed.
        if (criteria == null || criteria.equals(AssociationSetCriteria.CRITERIA_SET_ALL)) {
            criteria = new AssociationSetCriteria();
            criteria.setAllParameters();
        }

        // Scope is copied unless both the source and this object have overlay property 2 set.
        if (!source.isOverlayPropertySet(2) || !this.isOverlayPropertySet(2)) {
            setScope(source.getScope());
        }
        if (criteria.shouldSetNewName()) {
            setName(source.getName());
            setNewName(source.getNewName());
        }
        if (criteria.shouldSetPrimaryFormModality()) {
            setPrimaryFormModality(source.getPrimaryFormModality());
        }
        if (criteria.shouldSetHelpText()) {
            setHelpText(source.getHelpText());
        }

        if (criteria.shouldSetPropertyList()) {
            // When the source has overlay property 1 and this object has overlay property 2, the
            // properties go through inheritObjectPropertiesFromOverlaid instead of being copied
            // directly.
            if (source.isOverlayPropertySet(1) && this.isOverlayPropertySet(2)) {
                inheritObjectPropertiesFromOverlaid(source);
            } else {
                setProperties(source.getProperties());

                // IMPORTANT: A difference blob has been reset to a single 'full
                // definition' mode.
                // In this mode, it is no longer possible to distinguish between
                // inherited and non-inherited
                // server-managed properties.
                // Therefore, the transferred object is defined so that it does
                // not have any inherited
                // properties; all properties are considered 'own'. This is
                // possible only when all
                // inheritance is removed. Since the definition is now saved as
                // a full definition,
                // everything that used to be inherited from the base object can
                // now changed directly in
                // the base object itself.
                // Note, however, that it is not possible to verify that the
                // source definitely contains
                // a complete list of server-managed properties -- it is always
                // possible that one of the
                // properties is not sent over as part of the definition (at the
                // time of creation of this
                // definition, it was not delivered). For this reason, the
                // server-managed properties
                // are not dropped to an empty list if the source has no
                // properties. This will be a rare
                // occurrence in a case where a writer does not support cloning
                // and obtains an object
                // definition from an API interface or over the network.
                //
                // Note also that this translation does not affect the object
                // definition in the
                // repository, only the definition in the memory. If the object
                // is then saved, the
                // repository must throw at least a warning about heterogeneous
                // inheritance.
                if (source.getServerManagedProperties() != null && !source.getServerManagedProperties().isEmpty()) {
                    setServerManagedProperties(source.getServerManagedProperties());
                }
            }
        }

        if (criteria.shouldSetEnable()) {
            setEnabled(source.isEnabled());
        }
        if (criteria.shouldSetEnforcement()) {
            setEnfocement(source.getEnfocement());
        }
        if (criteria.shouldSetCardinality()) {
            setCardinality(source.getCardinality());
        }
        if (criteria.shouldSetForms()) {
            setPrimaryForm(source.getPrimaryForm());
            setSecondaryForm(source.getSecondaryForm());
        }
        if (criteria.shouldSetPrimaryFormQualification()) {
            setPrimaryFormQualification(source.getPrimaryFormQualification());
        }
        if (criteria.shouldSetSecondaryFormQualification()) {
            setSecondaryFormQualification(source.getSecondaryFormQualification());
        }

        // The update time and the last changer are copied whatever the criteria says, but never on
        // import and never when the source value is null. context is read only when the source
        // value is non-null, so it must be non-null in that case.
        if (source.getLastUpdateTime() != null && !context.isImport()) {
            setLastUpdateTime(source.getLastUpdateTime());
        }

        if (source.getLastChangedBy() != null && !context.isImport()) {
            setLastChangedBy(source.getLastChangedBy());
        }

        if (criteria.shouldSetOwner()) {
            setOwner(source.getOwner());
        }

        // The diary is merged into the existing one rather than replaced.
        if (criteria.shouldSetChangeDiary()) {
            mergeDiary(source.getDiary());
        }

        if(criteria.shouldSetDescription()){
            this.setDescription(source.getDescription());
        }
        
        if (criteria.shouldSetParticipantRoleNames()) {
            setPrimaryToSecondaryName(source.getPrimaryToSecondaryName());
            setSecondaryToPrimaryName(source.getSecondaryToPrimaryName());
        }
    }

    /**
     * An association can be either a direct or an indirect type. To cope with the requirement of undergoing changes to the association type a new Association
     * representing the updated association type is created and the state of the current is copied to this. The <code>newAssociation</code> does three things
     *
     * <ol>
     * <li>Creates a new association based on the new type.</li>
     * <li>Creates a copy of the current updated using {@link #modifyDef(Association, AssociationSetCriteria, CallContext)} obtaining the Id of a typed Association.</li>
     * <li>Sets the copied fields of the <em>new typed association</em> from the<code>newAssociation</code></li>
     * </ol>
     *
     * @param newAssociation the new association
     * @param criteria the criteria
     * @param context the context
     * @return the new typed association.
     */
    @Override
    public Association modifyDefWithTypeChange(Association newAssociation, AssociationSetCriteria criteria, CallContext context) {
        Association newTypeAssociation;

        // newAssociation must not be null. Any type other than DIRECT gives an indirect
        // association.
        if (newAssociation.getAssociationType() == AssociationType.DIRECT) {
            newTypeAssociation = new DirectAssociationImpl();
        } else {
            newTypeAssociation = new IndirectAssociationImpl();
        }

        // Copy the current to the new type.
        newTypeAssociation.modifyDef(this, null, context);

        // Keep the id value of the existing association safe.
        newTypeAssociation.setId(this.getId());

        // This runs after the full copy of this object, so the values criteria picks from
        // newAssociation win over the old ones, and fields that criteria leaves out keep this
        // object's values. modifyDef never copies the id, which is why the id is set separately
        // before this call.
        newTypeAssociation.modifyDef(newAssociation, criteria, context);

        return newTypeAssociation;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // This uses the same fields as equals(Object). valid and qualificationFields are left out
        // of both, the latter because it is derived from the qualifications. A field added to one
        // method must be added to the other. The boolean uses 1231 and 1237, the same values as
        // Boolean.hashCode.
        final int prime = 31;
        int result = super.hashCode();

        result = prime * result + appOwner;
        result = prime * result + ((associationEnforcement == null) ? 0 : associationEnforcement.hashCode());
        result = prime * result + ((cardinality == null) ? 0 : cardinality.hashCode());
        result = prime * result + ((primaryFormModality == null) ? 0 : primaryFormModality.hashCode());
        result = prime * result + (enabled ? 1231 : 1237);
        result = prime * result + ((primaryForm == null) ? 0 : primaryForm.hashCode());
        result = prime * result + ((secondaryForm == null) ? 0 : secondaryForm.hashCode());
        result = prime * result + ((primaryFormQualification == null) ? 0 : primaryFormQualification.hashCode());
        result = prime * result + ((secondaryFormQualification == null) ? 0 : secondaryFormQualification.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((primaryToSecondaryName == null) ? 0 : primaryToSecondaryName.hashCode());
        result = prime * result + ((secondaryToPrimaryName == null) ? 0 : secondaryToPrimaryName.hashCode());

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!super.equals(obj)) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        AssociationImpl other = (AssociationImpl) obj;

        if (appOwner != other.appOwner) {
            return false;
        }

        // The enum fields are compared by identity, which also handles null on either side.
        if (associationEnforcement != other.associationEnforcement) {
            return false;
        }

        if (cardinality != other.cardinality) {
            return false;
        }

        if (primaryFormModality != other.primaryFormModality) {
            return false;
        }

        if (enabled != other.enabled) {
            return false;
        }

        if (primaryForm == null) {
            if (other.primaryForm != null) {
                return false;
            }
        } else if (!primaryForm.equals(other.primaryForm)) {
            return false;
        }

        if (secondaryForm == null) {
            if (other.secondaryForm != null) {
                return false;
            }
        } else if (!secondaryForm.equals(other.secondaryForm)) {
            return false;
        }

        if (primaryFormQualification == null) {
            if (other.primaryFormQualification != null) {
                return false;
            }
        } else if (!primaryFormQualification.equals(other.primaryFormQualification)) {
            return false;
        }

        if (secondaryFormQualification == null) {
            if (other.secondaryFormQualification != null) {
                return false;
            }
        } else if (!secondaryFormQualification.equals(other.secondaryFormQualification)) {
            return false;
        }

        if (description == null) {
            if (other.description != null) {
                return false;
            }
        } else {
            if (!description.equals(other.description)) {
                return false;
            }
        }

        if (primaryToSecondaryName == null) {
            if (other.primaryToSecondaryName != null) {
                return false;
            }
        } else if (!primaryToSecondaryName.equals(other.primaryToSecondaryName)) {
            return false;
        }

        if (secondaryToPrimaryName == null) {
            if (other.secondaryToPrimaryName != null) {
                return false;
            }
        } else if (!secondaryToPrimaryName.equals(other.secondaryToPrimaryName)) {
            return false;
        }

        return true;
    }

    /**
     * Override the basic equals to simplify test comparisons. NOTE: The created, fields are not compared.
     *
     * @param other the other
     * @param criteria the criteria
     * @return true, if is equal
     */
    @Override
    public boolean equals(Association other, AssociationSetCriteria criteria) {
        // criteria must not be null, since it is read without a check. Unlike equals(Object), only
        // the fields that criteria selects are compared.
        if (other == null) {

            return false;
        }

        // Manage naming for the equals.
        if (criteria.shouldSetNewName()) {
            // This object's current name is compared with other's new name, so a definition that
            // renames to this object's current name counts as equal.
            if (!this.getName().equals(other.getNewName())) {

                return false;
            }
        }

        if (criteria.shouldSetEnable()) {
            if (enabled != other.isEnabled()) {

                return false;
            }
        }

        // Test equals for primary and secondary form.
        if (criteria.shouldSetForms()) {
            if (!primaryForm.equals(other.getPrimaryForm())) {

                return false;
            }

            if (!secondaryForm.equals(other.getSecondaryForm())) {

                return false;
            }
        }

        if (criteria.shouldSetEnforcement()) {
            if (associationEnforcement != other.getEnfocement()) {

                return false;
            }
        }

        if (criteria.shouldSetCardinality()) {
            if (cardinality != other.getCardinality()) {

                return false;
            }
        }

        // Check for equals for property list.
        if (criteria.shouldSetPropertyList()) {
            if (getProperties() == null) {
                if (other.getProperties() != null) {
                    return false;
                }
            } else {
                if (!getProperties().equals(other.getProperties())) {

                    return false;
                }

                // Server-managed properties are compared only when this object has properties.
                if (!java.util.Objects.equals(getServerManagedProperties(), other.getServerManagedProperties())) {

                    return false;
                }
            }
        }

        // Compare the owner only if both objects have one set.
        if (criteria.shouldSetOwner()) {
            if (this.getOwner() != null && other.getOwner() != null) {
                if (!this.getOwner().equals(other.getOwner())) {

                    return false;
                }
            }
        }

        if (criteria.shouldSetHelpText()) {
            if (this.getHelpText() == null) {
                if (other.getHelpText() != null) {

                    return false;
                }
            } else {
                if (!this.getHelpText().equals(other.getHelpText())) {

                    return false;
                }
            }
        }

        if (criteria.shouldSetChangeDiary()) {
            return false;
        }

        if (criteria.shouldSetPrimaryFormQualification()) {
            if (this.primaryFormQualification == null) {
                if (other.getPrimaryFormQualification() != null) {

                    return false;
                }
            } else {
                if (!this.primaryFormQualification.equals(other.getPrimaryFormQualification())) {

                    return false;
                }
            }
        }

        if (criteria.shouldSetSecondaryFormQualification()) {
            if (this.secondaryFormQualification == null) {
                if (other.getSecondaryFormQualification() != null) {

                    return false;
                }
            } else {
                if (!this.secondaryFormQualification.equals(other.getSecondaryFormQualification())) {
                    return false;
                }
            }
        }

        if(criteria.shouldSetDescription()){
            if (this.description == null) {
                if (other.getDescription() != null) {
                    return false;
                }
            } else {
                if (!this.description.equals(other.getDescription())) {
                    return false;
                }
            }
        }

        if (criteria.shouldSetParticipantRoleNames()) {
            if (!primaryToSecondaryName.equals(other.getPrimaryToSecondaryName())) {
                return false;
            }
            if (!secondaryToPrimaryName.equals(other.getSecondaryToPrimaryName())) {
                return false;
            }
        }

        if (criteria.shouldSetPrimaryFormModality()
                && primaryFormModality != other.getPrimaryFormModality()) {
            return false;
        }

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public int getAppOwner() {
        return appOwner;
    }

    /** {@inheritDoc} */
    @Override
    public void setAppOwner(int containerId) {
        this.appOwner = containerId;
    }

    /** {@inheritDoc} */
    @Override
    public void setPrimaryFormQualification(Qualification qual) {
        // The old field set is cleared in place rather than removed, so a set obtained earlier
        // from getQualificationFields sees the change. It is cleared only when a previous
        // qualification exists.
        if (primaryFormQualification != null) {
            Set<Integer> qualificationFields = getQualificationFields(FormType.PRIMARY_FORM);
            if (qualificationFields != null) {
                qualificationFields.clear();
            }
        }

        this.primaryFormQualification = qual;
        // A null qualification leaves the set empty, or absent if none ever existed, so
        // getQualificationFields then returns an empty set or null. Field ids that repeat in the
        // qualification are stored once.
        if (qual != null) {
            List<QueryFieldLocator> fieldOperands = FieldOperandEvaluator.getFieldOperands(qual);
            for (int index = 0; index < fieldOperands.size(); index++) {
                addQualificationField(FormType.PRIMARY_FORM, fieldOperands.get(index).getFieldId());
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public Qualification getPrimaryFormQualification() {
        return primaryFormQualification;
    }

    /** {@inheritDoc} */
    @Override
    public void setSecondaryFormQualification(Qualification qual) {
        // The same rules as for the primary form apply, keyed by SECONDARY_FORM.
        if (secondaryFormQualification != null) {
            Set<Integer> qualificationFields = getQualificationFields(FormType.SECONDARY_FORM);
            if (qualificationFields != null) {
                qualificationFields.clear();
            }
        }

        this.secondaryFormQualification = qual;
        if (qual != null) {
            List<QueryFieldLocator> fieldOperands = FieldOperandEvaluator.getFieldOperands(qual);
            for (int index = 0; index < fieldOperands.size(); index++) {
                addQualificationField(FormType.SECONDARY_FORM, fieldOperands.get(index).getFieldId());
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public Qualification getSecondaryFormQualification() {
        return secondaryFormQualification;
    }

    /**
     * Adds the qualification field.
     *
     * @param formType Form name
     * @param fieldId Field id
     */
    protected void addQualificationField(FormType formType, int fieldId) {
        // Sets are keyed by the form type's int value and created on first use as concurrent key
        // sets. Adding an id that is already present has no effect.
        Set<Integer> qualFields = qualificationFields.get(formType.getIntValue());
        if (qualFields == null) {
            qualFields = ConcurrentHashMap.newKeySet();
            qualificationFields.put(formType.getIntValue(), qualFields);
        }
        qualFields.add(fieldId);
    }

    /** {@inheritDoc} */
    @Override
    public Set<Integer> getQualificationFields(FormType formType) {
        // Returns the live set, or null if no field was ever added for that form type.
        return qualificationFields.get(formType.getIntValue());
    }

    /** {@inheritDoc} */
    @Override
    public Map<Integer, Set<Integer>> getAllQualificationFields() {
        // Returns the live map, not a copy, so changes made through it change this object.
        return qualificationFields;
    }

    /**
     * Restores the transient qualification field map from the deserialized qualifications.
     *
     * @param in the object input stream
     * @throws IOException if reading fails
     * @throws ClassNotFoundException if a class cannot be found
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        qualificationFields = new ConcurrentHashMap<Integer, Set<Integer>>();
        if (primaryFormQualification != null) {
            for (QueryFieldLocator field : FieldOperandEvaluator.getFieldOperands(primaryFormQualification)) {
                addQualificationField(FormType.PRIMARY_FORM, field.getFieldId());
            }
        }
        if (secondaryFormQualification != null) {
            for (QueryFieldLocator field : FieldOperandEvaluator.getFieldOperands(secondaryFormQualification)) {
                addQualificationField(FormType.SECONDARY_FORM, field.getFieldId());
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isValid() {
        return this.valid;
    }

    /** {@inheritDoc} */
    @Override
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** {@inheritDoc} */
    @Override
    public String getDescription() {
        return description;
    }

    /** {@inheritDoc} */
    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the name used to identify records in primaryForm that are referenced by secondaryForm.
     *
     * @return the name used to identify records in primaryForm that are referenced by secondaryForm.
     */
    @Override
    public String getPrimaryToSecondaryName() {
        return primaryToSecondaryName;
    }

    /**
     * Sets the name used to identify records in primaryForm that are referenced by secondaryForm.
     *
     * @param primaryToSecondaryName
     */
    @Override
    public void setPrimaryToSecondaryName(String primaryToSecondaryName) {
        this.primaryToSecondaryName = primaryToSecondaryName;
    }

    /**
     * Gets the name used to identify records in secondaryForm that are associated with and are part of primaryForm.
     *
     * @return the name used to identify records in secondaryForm that are associated with and are part of primaryForm.
     */
    @Override
    public String getSecondaryToPrimaryName() {
        return secondaryToPrimaryName;
    }

    /**
     * Sets the name used to identify records in secondaryForm that are associated with and, are part of primaryForm.
     *
     * @param secondaryToPrimaryName
     */
    @Override
    public void setSecondaryToPrimaryName(String secondaryToPrimaryName) {
        this.secondaryToPrimaryName = secondaryToPrimaryName;
    }

    @Override
    public Modality getPrimaryFormModality() {
        return primaryFormModality;
    }

    @Override
    public void setPrimaryFormModality(Modality primaryFormModality) {
        this.primaryFormModality = primaryFormModality;
    }
    
    @Override
    public boolean isOverlayRestrictionsSupported() {
        return true;
    }

    @Override
    public long getSupportedGranularComponents() {
        return 8L;
    }
}

package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.FieldValueIndicator;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Default implementation of SetFieldsFromForm
 */
public class SetFieldsFromFormImpl extends SetFieldsActionImpl implements SetFieldsFromForm, Cloneable, Serializable {
    
    /**
     * Must stay fixed for instances serialized earlier to deserialize into this class.
     */
    private static final long serialVersionUID = -3900257526767435755L;
    
    
    /** The conditional set if */
    private Qualification setIfQualification;
    
    /** The conditional set if */
    private String setIfQualificationAsString;
    
    /** The no match option */
    private int noMatchOption;
    
    /** The multi match option */
    private int multiMatchOption;
    
    /** The name of the sampleForm for the action */
    private String sampleForm;
    
    /** The form to read values from */
    private String readValuesFrom;
    
    /**
     * Constructor with server, form name
     * @param fromServer the server of the action
     * @param fromForm the form name of the action
     * @param fieldList the list of all assigned fields
     */
    public SetFieldsFromFormImpl(final String fromServer, final String fromForm, final List<FieldAssignmentPair> fieldList) {
        // Same as the full constructor, with no sample server and no sample form.
        this(fromServer, fromForm, null, null, fieldList);
    }
    
    /**
     * Constructor with server, form name and the sample values
     * @param fromServer the server of the action
     * @param fromForm the form name of the action
     * @param sampleServer the sample server for the action
     * @param sampleForm the sample form for the action
     * @param fieldList the list of all assigned fields
     */
    public SetFieldsFromFormImpl(final String fromServer, final String fromForm, final String sampleServer,
            final String sampleForm, final List<FieldAssignmentPair> fieldList) {
        // The superclass gets the action server and the sample server. The name setters below then
        // store the server, form and samples on this object.
        super(fromServer, sampleServer, fieldList);
        // These asserts run only when assertions are enabled. Without them a null server or form
        // name is stored as given.
        assert fromServer != null;
        setServerName(fromServer);
        assert fromForm != null;
        setFormName(fromForm);
        setSampleFormName(sampleForm);
        setSampleServerName(sampleServer);
    }
    
    /** {@inheritDoc} */
    @Override
    public int getMultiMatchOption() {
        return multiMatchOption;
    }
    
    /** {@inheritDoc} */
    @Override
    public void setMultiMatchOption(final int multiMatchOption) {
        this.multiMatchOption = multiMatchOption;
    }
    
    /** {@inheritDoc} */
    @Override
    public int getNoMatchOption() {
        return noMatchOption;
    }
    
    /** {@inheritDoc} */
    @Override
    public void setNoMatchOption(final int noMatchOption) {
        this.noMatchOption = noMatchOption;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getSetIfQualificationAsString() {
        // The string form of the qualification is kept apart from the Qualification object.
        // Setting one never updates the other.
        return setIfQualificationAsString;
    }
    
    /** {@inheritDoc} */
    @Override
    public void setSetIfQualification(final String setIfQualification) {
        this.setIfQualificationAsString = setIfQualification;
    }
    
    /**
     * The superclass copy is shallow, so the Qualification is cloned to keep the copy's edits off
     * this object. A null qualification stays null in the copy. The string form needs no copy
     * because Strings are immutable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        SetFieldsFromForm obj = (SetFieldsFromForm) super.clone();
        if (this.setIfQualification != null) {
            obj.setSetIfQualification((Qualification) this.setIfQualification.clone());
        }
        return obj;
    }
    
    /**
     * The instanceof test also returns false for null. Equality covers superclass state, both
     * forms of the qualification and the two match options.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof SetFieldsFromFormImpl)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        SetFieldsFromFormImpl rhs = (SetFieldsFromFormImpl) obj;
        return new EqualsBuilder().appendSuper(super.equals(obj)).append(setIfQualification, rhs.setIfQualification)
                .append(setIfQualificationAsString, rhs.setIfQualificationAsString)
                .append(noMatchOption, rhs.noMatchOption).append(multiMatchOption, rhs.multiMatchOption).isEquals();
    }
    
    @Override
    public int hashCode() {
        // 17 and 37 are the builder's initial value and multiplier.
        return new HashCodeBuilder(17, 37) // two prime
                // numbers
                .appendSuper(super.hashCode()).append(setIfQualificationAsString).append(noMatchOption)
                .append(multiMatchOption).toHashCode();
    }
    
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).appendSuper(super.toString())
                .append("Sample Server", getSampleServerName()).append("Sample Form", getSampleFormName()).toString();
    }
    
    /**
     * Indicates whether assignment is by corresponding field IDs
     * 
     * @return true if assignment is by corresponding field IDs; false otherwise
     */
    @Override
    public boolean isAssignmentByMatchingIds() {
        // The flag is not stored. It is read from the first field assignment, which acts as a
        // marker. It is true only when that entry assigns AR_LIKE_ID from field AR_LIKE_ID. A null
        // or empty list, or a null first entry, gives false. Later entries are never looked at.
        final List<FieldAssignmentPair> fieldAssignList = this.getFieldAssignments();
        if ((fieldAssignList == null) || (fieldAssignList.size() <= 0)) {
            return false;
        }
        FieldAssignmentPair marker = fieldAssignList.get(0);
        
        if (marker == null) {
            return false;
        }
        
        if ((marker.getFieldId() == ReservedFieldId.AR_LIKE_ID.id())
                && (marker.getAssignment() instanceof FieldValueIndicator) && (marker.getAssignment() != null)
                && (((FieldValueIndicator) marker.getAssignment()).getFieldId() == ReservedFieldId.AR_LIKE_ID.id())) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Has no effect; whether assignments are by corresponding field IDs is derived from the field assignments
     * 
     * @param byMatchingIds
     *            value indicating whether assignments are by corresponding field IDs
     */
    @Override
    public void setAssignmentByMatchingIds(final boolean byMatchingIds) {
    }
    
    /**
     * Indicates whether assignments are to server or form defaults
     * 
     * @return true if assignments are to server or form defaults; false otherwise
     */
    @Override
    public boolean isAssignmentToDefaults() {
        // Same marker scheme as isAssignmentByMatchingIds, using AR_SET_DEFAULTS_ID for both the
        // target field and the source field. It is false for a null or empty list or a null first
        // entry.
        final List<FieldAssignmentPair> fieldAssignList = this.getFieldAssignments();
        if ((fieldAssignList == null) || (fieldAssignList.size() <= 0)) {
            return false;
        }
        FieldAssignmentPair marker = fieldAssignList.get(0);
        
        if (marker == null) {
            return false;
        }
        
        if ((marker.getFieldId() == ReservedFieldId.AR_SET_DEFAULTS_ID.id())
                && (marker.getAssignment() instanceof FieldValueIndicator) && (marker.getAssignment() != null)
                && (((FieldValueIndicator) marker.getAssignment()).getFieldId() == ReservedFieldId.AR_SET_DEFAULTS_ID
                        .id())) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Has no effect; whether assignment is to defaults is derived from the field assignments
     * 
     * @param isSetToDefaults
     *            value indicating whether assignment is to defaults
     */
    @Override
    public void setAssignmentToDefaults(final boolean isSetToDefaults) {
    }
    
    @Override
    public Qualification getSetIfQualification() {
        return setIfQualification;
    }
    
    /**
     * This overload sets only the Qualification object; the string form set through the String
     * overload is left unchanged.
     */
    @Override
    public void setSetIfQualification(final Qualification setIfQualification) {
        this.setIfQualification = setIfQualification;
    }
    
    @Override
    public String getSampleFormName() {
        return sampleForm;
    }
    
    @Override
    public void setSampleFormName(final String sampleForm) {
        this.sampleForm = sampleForm;
    }
    
    /**
     * This is the form values are read from, set by the constructors from fromForm.
     */
    @Override
    public String getFormName() {
        return readValuesFrom;
    }
    
    @Override
    public void setFormName(final String readValuesFrom) {
        this.readValuesFrom = readValuesFrom;
    }
}

/*
 * Holds, for a set request on an association, on/off flags that choose which attributes the update
 * should write. ParameterIndex gives each flag an integer index. The constructors size the
 * inherited store and can load it from a long mask, and the shouldSet methods read flags back. The
 * static helpers rewrite a criteria in place. Two of them flip every flag while keeping
 * PROPERTY_LIST as it was, and two write one value to a fixed group of ten flags. CRITERIA_SET_ALL
 * and CRITERIA_SET_SUMMARY are shared, writable static instances.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * Criteria class to indicate which fields to update during set association
 * requests.
 */
public class AssociationSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria {

    private static final long serialVersionUID = -3308624733474435799L;

    public static enum ParameterIndex {

        NEW_NAME(0),
        FORMS(1),
        PKFK_MAPPING(2),
        ASSOCIATION_FORM_DETAILS(3),
        ENABLE(4),
        ENFORCEMENT(5),
        CARDINALITY(6),
        PRIMARY_FORM_QUALIFICATION(7),
        SECONDARY_FORM_QUALIFICATION(8),
        HELP_TEXT(9),
        OWNER(10),
        CHANGE_DIARY(11),
        PROPERTY_LIST(12),
        DESCRIPTION(13),
        PARTICIPANT_ROLE_NAMES(14),
        PRIMARY_FORM_MODALITY(15);

        /**
         * Indexes run from 0 to 15 in declaration order with no gaps. TOTAL_PARAMS is the constant
         * count, so a new constant must take index 16.
         */
        private int index;


        private ParameterIndex(final int index) {
            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }
    }

    /**
     * Must be declared above the presets, because it is computed at class initialization and they
     * read it while being built.
     */
    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * The mask is (1L << 16) - 1 = 65535, which has the low 16 bits set, one for each constant.
     */
    public static final AssociationSetCriteria CRITERIA_SET_ALL = new AssociationSetCriteria( (1L << TOTAL_PARAMS) - 1);

    /**
     * Uses the same all-ones mask as CRITERIA_SET_ALL, so it also marks every attribute.
     */
    public static final AssociationSetCriteria CRITERIA_SET_SUMMARY = new AssociationSetCriteria( (1L << TOTAL_PARAMS) - 1);

    /**
     * Construct an AssociationSetCriteria.
     */
    public AssociationSetCriteria() {
        super(TOTAL_PARAMS);
    }

    /**
     * Construct an AssociationSetCriteria, specifying which attributes to set
     * via a flag mask
     *
     * @param flagMask
     *            bitwise mask indicating which accessors to invoke
     */
    public AssociationSetCriteria(final long flagMask) {
        // Sizes the flag store to TOTAL_PARAMS first, then applies the mask.
        this();
        setParameters(flagMask);

    }

    /*
     * Sets a parameter by its enum, so callers need not call getIndex()
     * themselves.
     */
    public void setParameter(final AssociationSetCriteria.ParameterIndex params, final boolean flag) {
        this.setParameter(params.getIndex(), flag);
    }

    @Override
    public boolean shouldSetNewName() {
        return super.getParameter(ParameterIndex.NEW_NAME.getIndex());
    }

    public boolean shouldSetEnable() {
        return super.getParameter(ParameterIndex.ENABLE.getIndex());
    }

    public boolean shouldSetEnforcement() {
        return super.getParameter(ParameterIndex.ENFORCEMENT.getIndex());
    }

    public boolean shouldSetCardinality() {
        return super.getParameter(ParameterIndex.CARDINALITY.getIndex());
    }

    public boolean shouldSetPrimaryFormModality() {
        return super.getParameter(ParameterIndex.PRIMARY_FORM_MODALITY.getIndex());
    }

    public boolean shouldSetForms() {
        return super.getParameter(ParameterIndex.FORMS.getIndex());
    }

    public boolean shouldSetPKFKMappings() {
        return super.getParameter(ParameterIndex.PKFK_MAPPING.getIndex());
    }

    public boolean shouldSetAssociationFormDetails() {
        return super.getParameter(ParameterIndex.ASSOCIATION_FORM_DETAILS.getIndex());
    }

    public boolean shouldSetPrimaryFormQualification() {
        return super.getParameter(ParameterIndex.PRIMARY_FORM_QUALIFICATION.getIndex());
    }

    public boolean shouldSetSecondaryFormQualification() {
        return super.getParameter(ParameterIndex.SECONDARY_FORM_QUALIFICATION.getIndex());
    }

    @Override
    public boolean shouldSetHelpText() {
        return super.getParameter(ParameterIndex.HELP_TEXT.getIndex());
    }

    @Override
    public boolean shouldSetOwner() {
        return super.getParameter(ParameterIndex.OWNER.getIndex());
    }

    @Override
    public boolean shouldSetChangeDiary() {
        return super.getParameter(ParameterIndex.CHANGE_DIARY.getIndex());
    }

    @Override
    public boolean shouldSetPropertyList() {
        return super.getParameter(ParameterIndex.PROPERTY_LIST.getIndex());
    }

    public boolean shouldSetDescription() {
        return super.getParameter(ParameterIndex.DESCRIPTION.getIndex());
    }

    public boolean shouldSetParticipantRoleNames() {
        return super.getParameter(ParameterIndex.PARTICIPANT_ROLE_NAMES.getIndex());
    }

    /**
     * Clears every flag but keeps PROPERTY_LIST's earlier value. The value is read before
     * setAllParameters(false) wipes it. For example, if NEW_NAME and PROPERTY_LIST are on, only
     * PROPERTY_LIST is on afterwards. If PROPERTY_LIST was off, every flag ends off.
     */
    public static void unsetOtherAttributes(final AssociationSetCriteria criteria) {
        final boolean setPropertyList = criteria.shouldSetPropertyList();
        criteria.setAllParameters(false);
        if (setPropertyList) {
            criteria.setParameter(ParameterIndex.PROPERTY_LIST, true);
        }
    }

    /**
     * Turns every flag on but keeps PROPERTY_LIST's earlier value, which is read before
     * setAllParameters(true) overwrites it. For example, if only NEW_NAME is on, every flag except
     * PROPERTY_LIST ends on. If PROPERTY_LIST was on, all 16 end on.
     */
    public static void setOtherAttributes(final AssociationSetCriteria criteria) {
        final boolean setPropertyList = criteria.shouldSetPropertyList();
        criteria.setAllParameters(true);
        if (!setPropertyList) {
            criteria.setParameter(ParameterIndex.PROPERTY_LIST, false);
        }
    }

    /**
     * Turns off the ten flags listed in changeInheritedAttributes and leaves the other six
     * unchanged.
     */
    public static void unsetInheritedAttributes(final AssociationSetCriteria criteria) {
        changeInheritedAttributes(criteria, false);
    }

    /**
     * Turns on the ten flags listed in changeInheritedAttributes and leaves the other six
     * unchanged.
     */
    public static void setInheritedAttributes(final AssociationSetCriteria criteria) {
        changeInheritedAttributes(criteria, true);
    }

    /**
     * Writes one value to the ten flags below and clears or sets nothing else first. NEW_NAME,
     * ENABLE, HELP_TEXT, OWNER, CHANGE_DIARY and PROPERTY_LIST keep their current state.
     */
    private static void changeInheritedAttributes(final AssociationSetCriteria criteria, final boolean setOrUnset) {
        criteria.setParameter(ParameterIndex.FORMS, setOrUnset);
        criteria.setParameter(ParameterIndex.CARDINALITY, setOrUnset);
        criteria.setParameter(ParameterIndex.ENFORCEMENT, setOrUnset);
        criteria.setParameter(ParameterIndex.PKFK_MAPPING, setOrUnset);
        criteria.setParameter(ParameterIndex.ASSOCIATION_FORM_DETAILS, setOrUnset);
        criteria.setParameter(ParameterIndex.PRIMARY_FORM_QUALIFICATION, setOrUnset);
        criteria.setParameter(ParameterIndex.SECONDARY_FORM_QUALIFICATION, setOrUnset);
        criteria.setParameter(ParameterIndex.DESCRIPTION, setOrUnset);
        criteria.setParameter(ParameterIndex.PARTICIPANT_ROLE_NAMES, setOrUnset);
        criteria.setParameter(ParameterIndex.PRIMARY_FORM_MODALITY, setOrUnset);
    }

}

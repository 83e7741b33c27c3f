/*
 * Holds, for a get request on one container, on/off flags that choose which fields to fetch,
 * together with a ReferenceTypeCriteria object. ParameterIndex gives each flag an integer index.
 * The constructors size the inherited store, can load it from a long mask, and store the reference
 * criteria. The shouldGet methods read flags back, and getReferenceTypeCriteria returns the stored
 * object. CRITERIA_GET_ALL and CRITERIA_GET_SUMMARY are shared static instances that stay writable
 * through setParameter.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.container.ReferenceTypeCriteria;
import com.zaldetra.arsys.domain.container.impl.ReferenceTypeCriteriaImpl;

/**
 * Criteria class to indicate which fields to return when performing a get
 * container command.
 */
public class ContainerGetCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria {

    private static final long serialVersionUID = -4775975745050312223L;


    /**
     * Container field enums
     */

    public static enum ParameterIndex {

        PERMISSIONS(0),
        ADMIN_GROUP_LIST(1),
        CONTAINER_OWNER(2),
        LABEL(3),
        DESCRIPTION(4),
        CONTAINER_TYPE(5),
        REFERENCES(6),
        HELP_TEXT(7),
        CHANGE_DIARY(8),
        PROPERTY_LIST(9),
        OWNER(10),
        LAST_MODIFIED_BY(11),
        ASSIGNED_GROUP_LIST(12),
        TIME_STAMP(13);

        /**
         * Indexes run from 0 to 13 in declaration order with no gaps. A new constant must take
         * index 14 to stay below TOTAL_PARAMS.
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
     * Computed at class initialization, so it must stay declared above the two presets that read
     * it.
     */
    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * The Constant CRITERIA_GET_ALL.
     */
    public static final ContainerGetCriteria CRITERIA_GET_ALL = new ContainerGetCriteria( (1L << TOTAL_PARAMS) - 1, ReferenceTypeCriteriaImpl.ALL_TYPES);
    /**
     * A mask of 0 leaves every flag off, and it is paired with NO_TYPES.
     */
    public static final ContainerGetCriteria CRITERIA_GET_SUMMARY = new ContainerGetCriteria(0L, ReferenceTypeCriteriaImpl.NO_TYPES);

    /**
     * Default for the no-argument constructor. The two-argument constructor overwrites it with
     * whatever it is passed, null included.
     */
    private ReferenceTypeCriteria referenceTypeCriteria = new ReferenceTypeCriteriaImpl();

    /**
     * Construct an ContainerGetCriteria.
     */
    public ContainerGetCriteria() {
        super(TOTAL_PARAMS);
    }

    /**
     * Construct an ContainerGetCriteria, specifying which objects to return via
     * a flag mask
     *
     * @param flagMask
     *            bitwise mask indicating which accessors to invoke
     */
    public ContainerGetCriteria(final long flagMask, final ReferenceTypeCriteria referenceTypeCriteria) {
        // Sizing the flag store must come before setParameters. The reference criteria is assigned
        // last and replaces the field's default.
        this();
        setParameters(flagMask);
        this.referenceTypeCriteria = referenceTypeCriteria;
    }

    /*
     * Sets a parameter by its enum, so callers need not call getIndex()
     * themselves.
     */
    public void setParameter(final ContainerGetCriteria.ParameterIndex params, final boolean flag) {
        this.setParameter(params.getIndex(), flag);
    }

    public boolean shouldGetPermissions() {
        return super.getParameter(ParameterIndex.PERMISSIONS.getIndex());
    }

    public boolean shouldGetAdminGroupList() {
        return super.getParameter(ParameterIndex.ADMIN_GROUP_LIST.getIndex());
    }

    public boolean shouldGetContainerOwner() {
        return super.getParameter(ParameterIndex.CONTAINER_OWNER.getIndex());
    }

    public boolean shouldGetLabel() {
        return super.getParameter(ParameterIndex.LABEL.getIndex());
    }

    public boolean shouldGetDescription() {
        return super.getParameter(ParameterIndex.DESCRIPTION.getIndex());
    }

    public boolean shouldGetContainerType() {
        return super.getParameter(ParameterIndex.CONTAINER_TYPE.getIndex());
    }

    public boolean shouldGetReferences() {
        return super.getParameter(ParameterIndex.REFERENCES.getIndex());
    }

    @Override
    public boolean shouldGetHelpText() {
        return super.getParameter(ParameterIndex.HELP_TEXT.getIndex());
    }

    @Override
    public boolean shouldGetChangeDiary() {
        return super.getParameter(ParameterIndex.CHANGE_DIARY.getIndex());
    }

    @Override
    public boolean shouldGetPropertyList() {
        return super.getParameter(ParameterIndex.PROPERTY_LIST.getIndex());
    }

    @Override
    public boolean shouldGetOwner() {
        return super.getParameter(ParameterIndex.OWNER.getIndex());
    }

    @Override
    public boolean shouldGetLastModifiedBy() {
        return super.getParameter(ParameterIndex.LAST_MODIFIED_BY.getIndex());
    }

    public boolean shouldGetAssignedGroupList() {
        return super.getParameter(ParameterIndex.ASSIGNED_GROUP_LIST.getIndex());
    }

    public boolean shouldGetLastModifiedTime() {
        return super.getParameter(ParameterIndex.TIME_STAMP.getIndex());
    }

    /**
     * Returns the stored reference itself, so changes made through it reach this criteria. For the
     * shared presets, this is the ALL_TYPES or NO_TYPES object they were built with.
     */
    public ReferenceTypeCriteria getReferenceTypeCriteria() {
        return referenceTypeCriteria;
    }

}

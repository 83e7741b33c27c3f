/*
 * Holds, for a request that fetches many container definitions, on/off flags that choose which
 * lists and fields to return, plus a ReferenceTypeCriteria object. ParameterIndex gives each flag
 * an integer index. The constructors size the inherited store, can load it from a long mask, and
 * can store the reference criteria. The shouldGet methods read flags back, and
 * getReferenceTypeCriteria returns the stored object. CRITERIA_GET_ALL and CRITERIA_GET_SUMMARY
 * are shared static instances that stay writable.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.container.ReferenceTypeCriteria;
import com.zaldetra.arsys.domain.container.impl.ReferenceTypeCriteriaImpl;

/**
 * Criteria class to indicate which fields to return on get all container
 * definitions requests.
 */
public class ContainerGetMultiCriteria extends MetadataDefOpCriteria implements MetadataGetMultiCriteria {

    private static final long serialVersionUID = -4775975745050312223L;

    public static enum ParameterIndex {

        EXIST_LIST(0),
        NAME_LIST(1),
        PERMISSIONS(2),
        ADMIN_GROUP_LIST(3),
        CONTAINER_OWNER(4),
        LABEL(5),
        DESCRIPTION(6),
        CONTAINER_TYPE(7),
        REFERENCES(8),
        HELP_TEXT(9),
        TIME_STAMP_LIST(10),
        OWNER(11),
        LAST_MODIFIED_BY(12),
        CHANGE_DIARY(13),
        PROPERTY_LIST(14),
        ASSIGNED_GROUP_LIST(15);

        /**
         * Indexes run from 0 to 15 in declaration order with no gaps. TOTAL_PARAMS counts
         * constants, so a new constant must take index 16.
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
     * Must precede the presets in the source, because it is computed at class initialization and
     * would still be 0 if read earlier.
     */
    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * The mask is (1L << 16) - 1 = 65535, which sets all 16 flags, and it is paired with
     * ALL_TYPES.
     */
    public static final ContainerGetMultiCriteria CRITERIA_GET_ALL = new ContainerGetMultiCriteria( (1L << TOTAL_PARAMS) - 1, ReferenceTypeCriteriaImpl.ALL_TYPES);
    /**
     * A mask of 0 turns every flag off, including the existence and name lists, and it is paired
     * with NO_TYPES.
     */
    public static final ContainerGetMultiCriteria CRITERIA_GET_SUMMARY = new ContainerGetMultiCriteria(0L, ReferenceTypeCriteriaImpl.NO_TYPES);

    /**
     * Holds a fresh ReferenceTypeCriteriaImpl when the no-argument constructor is used. The
     * two-argument constructor replaces it with its argument, which may be null.
     */
    private ReferenceTypeCriteria referenceTypeCriteria = new ReferenceTypeCriteriaImpl();

    /**
     * Construct an ContainerGetMultiCriteria.
     */
    public ContainerGetMultiCriteria() {
        super(TOTAL_PARAMS);
    }

    /**
     * Construct an ContainerGetMultiCriteria specifying which objects to return
     * via a flag mask
     *
     * @param flagMask
     *            bitwise mask indicating which accessors to invoke
     */
    public ContainerGetMultiCriteria(final long flagMask, final ReferenceTypeCriteria referenceTypeCriteria) {
        // Sizes the flag store first so the mask has somewhere to go, then stores the given
        // reference criteria over the default.
        this();
        setParameters(flagMask);
        this.referenceTypeCriteria = referenceTypeCriteria;
    }

    /*
     * Sets a parameter by its enum, so callers need not call getIndex()
     * themselves.
     */
    public void setParameter(final ContainerGetMultiCriteria.ParameterIndex params, final boolean flag) {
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

    @Override
    public boolean shouldGetExistList() {
        return super.getParameter(ParameterIndex.EXIST_LIST.getIndex());
    }

    @Override
    public boolean shouldGetNameList() {
        return super.getParameter(ParameterIndex.NAME_LIST.getIndex());
    }

    @Override
    public boolean shouldGetLastModifiedTime() {
        // Answers the inherited last-modified-time query with the TIME_STAMP_LIST flag.
        return super.getParameter(ParameterIndex.TIME_STAMP_LIST.getIndex());
    }

    public boolean shouldGetAssignedGroupList() {
        return super.getParameter(ParameterIndex.ASSIGNED_GROUP_LIST.getIndex());
    }

    /**
     * Returns the stored object, not a copy. For the presets, this is the shared ALL_TYPES or
     * NO_TYPES instance.
     */
    public ReferenceTypeCriteria getReferenceTypeCriteria() {
        return referenceTypeCriteria;
    }

}

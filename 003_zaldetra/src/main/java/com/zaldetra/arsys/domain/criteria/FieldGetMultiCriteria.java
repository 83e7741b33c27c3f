/*
 * Selects which per-field lists a multi-field get returns, keeping one flag per ParameterIndex
 * constant in the MetadataDefOpCriteria base. Instances are built empty or from a mask, flags
 * change through setParameter with an enum constant, and each shouldGet method reads one fixed
 * index. The exist list has no constant of its own.
 */
package com.zaldetra.arsys.domain.criteria;

public class FieldGetMultiCriteria
        extends MetadataDefOpCriteria
        implements MetadataGetMultiCriteria
{


    private static final long serialVersionUID = -4776884830721409393L;
    

    /**
     * Eighteen contiguous indexes, 0 to 17; several accessor names differ from their constants, so
     * check the constant each method reads before renaming.
     */
    public enum ParameterIndex
    {
        FIELD_ID_LIST           ( 0), 
        NAME_LIST               ( 1), 
        MAPPING_LIST            ( 2),
        DATATYPE_LIST           ( 3),
        FIELD_OPTIONS_LIST      ( 4), 
        CREATE_MODE_LIST        ( 5), 
        DEFAULT_VALUE_LIST      ( 6),
        PERMISSIONS_LIST        ( 7),
        LIMIT_LIST              ( 8), 
        DINSTANCE_LIST_LIST     ( 9), 
        HELP_TEXT_LIST          (10),
        TIME_STAMP_LIST         (11), 
        OWNERS_LIST             (12), 
        LAST_MODIFIED_BY_LIST   (13),
        CHANGE_DIARY_LIST       (14),
        AUDIT_OPTIONS_LIST      (15),
        ASSIGNED_GROUP_LIST     (16), 
        PROPERTY_LIST_LIST      (17);
        
        private int index;

        private ParameterIndex(int index)
        {
            this.index = index;
        }

        public int getIndex()
        {
            return index;
        }
    }

    /**
     * Must be initialized before CRITERIA_GET_ALL, which its position ensures, since it is
     * computed at class initialization rather than being a constant.
     */
    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * Eighteen flags give (1 << 18) - 1 = 262143, with bits 0 through 17 set.
     */
    public static final FieldGetMultiCriteria CRITERIA_GET_ALL = new FieldGetMultiCriteria((1 << TOTAL_PARAMS) - 1);

    public FieldGetMultiCriteria()
    {
        super(TOTAL_PARAMS);
    }

    /**
     * The mask is applied only after the no-argument constructor has passed the flag count to the
     * base.
     */
    public FieldGetMultiCriteria(long mask)
    {
        this();
        setParameters(mask);
    }
    public void setParameter(ParameterIndex index, boolean flag)
    {
        this.setParameter(index.getIndex(), flag);
    }

    // The exist list is always requested, regardless of the mask.
    @Override
    public boolean shouldGetExistList()
    {
        return true;
    }

    /**
     * Bit 0; a mask of 1 requests only the field ID list among the flag-backed lists.
     */
    public boolean shouldGetFieldIdList()
    {
        return super.getParameter(ParameterIndex.FIELD_ID_LIST.getIndex());
    }

    /**
     * Returns whether the list of all field names should be read.
     *
     * @return true if the list of all field names is requested. Otherwise, false.
     */
    @Override
    public boolean shouldGetNameList()
    {
        return super.getParameter(ParameterIndex.NAME_LIST.getIndex());
    }

    /**
     * Reads MAPPING_LIST, index 2.
     */
    public boolean shouldGetFieldMapping()
    {
        return super.getParameter(ParameterIndex.MAPPING_LIST.index);
    }

    public boolean shouldGetDataTypeList()
    {
        return super.getParameter(ParameterIndex.DATATYPE_LIST.index);
    }

    public boolean shouldGetFieldOptionsList()
    {
        return super.getParameter(ParameterIndex.FIELD_OPTIONS_LIST.index);
    }

    public boolean shouldGetCreateModeList()
    {
        return super.getParameter(ParameterIndex.CREATE_MODE_LIST.index);
    }

    public boolean shouldGetDefaultValueList()
    {
        return super.getParameter(ParameterIndex.DEFAULT_VALUE_LIST.index);
    }

    public boolean shouldGetPermissionList()
    {
        return super.getParameter(ParameterIndex.PERMISSIONS_LIST.index);
    }

    public boolean shouldGetFieldLimitList()
    {
        return super.getParameter(ParameterIndex.LIMIT_LIST.index);
    }

    /**
     * Reads DINSTANCE_LIST_LIST, index 9.
     */
    public boolean shouldGetDisplayInstanceListList()
    {
        return super.getParameter(ParameterIndex.DINSTANCE_LIST_LIST.index);
    }


    @Override
    public boolean shouldGetHelpText()
    {
        return super.getParameter(ParameterIndex.HELP_TEXT_LIST.getIndex());
    }


    /**
     * Reads TIME_STAMP_LIST, index 11, in contrast to LAST_MODIFIED_BY_LIST at 13.
     */
    @Override
    public boolean shouldGetLastModifiedTime()
    {
        return super.getParameter(ParameterIndex.TIME_STAMP_LIST.getIndex());
    }


    @Override
    public boolean shouldGetOwner()
    {
        return super.getParameter(ParameterIndex.OWNERS_LIST.getIndex());
    }


    @Override
    public boolean shouldGetLastModifiedBy()
    {
        return super.getParameter(ParameterIndex.LAST_MODIFIED_BY_LIST.getIndex());
    }


    @Override
    public boolean shouldGetChangeDiary()
    {
        return super.getParameter(ParameterIndex.CHANGE_DIARY_LIST.getIndex());
    }


    /**
     * Index 15, a list that FieldGetCriteria has no flag for.
     */
    public boolean shouldGetAuditOptionsList()
    {
        return super.getParameter(ParameterIndex.AUDIT_OPTIONS_LIST.getIndex());
    }


    /**
     * Index 16, read through the field rather than getIndex(); both give the same value.
     */
    public boolean shouldGetAssignedGroupList()
    {
        return super.getParameter(ParameterIndex.ASSIGNED_GROUP_LIST.index);
    }

    /**
     * Reads PROPERTY_LIST_LIST, the last index, 17.
     */
    @Override
    public boolean shouldGetPropertyList()
    {
        return super.getParameter(ParameterIndex.PROPERTY_LIST_LIST.index);
    }

}

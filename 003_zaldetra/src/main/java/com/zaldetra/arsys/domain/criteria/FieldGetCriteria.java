/*
 * Selects which properties of a field definition a single get returns, one flag per ParameterIndex
 * constant held by the MetadataDefOpCriteria base. Callers start from an empty instance, a mask,
 * or one of two shared presets, change flags by enum constant, and read them through the shouldGet
 * methods, each of which looks up one fixed index.
 */
package com.zaldetra.arsys.domain.criteria;

public class FieldGetCriteria
        extends MetadataDefOpCriteria
        implements MetadataGetCriteria
{

    private static final long serialVersionUID = -6079702305635436389L;
    
    /**
     * Twelve contiguous indexes, 0 to 11; the all mask below covers exactly these, so a new
     * constant needs index 12.
     */
    public enum ParameterIndex
    {
        FIELD_MAP               ( 0), 
        DEFAULT_VALUE           ( 1),
        PERMISSION              ( 2), 
        LIMIT                   ( 3), 
        DISPLAY_INSTANCE_LIST   ( 4),
        HELP_TEXT               ( 5), 
        CHANGE_DIARY            ( 6),        
        OWNER                   ( 7), 
        LAST_MODIFIED_BY        ( 8),
        ASSIGNED_GROUP_LIST     ( 9),        
        PROPERTY_LIST           (10),        
        TIME_STAMP              (11);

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
     * Package-private rather than private, and declared ahead of the presets, which need its value
     * when they are constructed.
     */
    static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * Twelve flags give (1 << 12) - 1 = 4095.
     */
    public static final FieldGetCriteria CRITERIA_GET_ALL = new FieldGetCriteria((1 << TOTAL_PARAMS) - 1);

    /**
     * Built from mask 0, so no flag bit is set and a get with it asks for none of the listed
     * properties.
     */
    public static final FieldGetCriteria CRITERIA_GET_SUMMARY = new FieldGetCriteria(0);

    public FieldGetCriteria()
    {
        super(TOTAL_PARAMS);
    }

    public FieldGetCriteria(long mask)
    {
        this();
        setParameters(mask);
    }
    public void setParameter(ParameterIndex index, boolean flag)
    {
        this.setParameter(index.getIndex(), flag);
    }

    public boolean shouldGetFieldMapping()
    {
        return super.getParameter(ParameterIndex.FIELD_MAP.index);
    }

    public boolean shouldGetDefaultValue()
    {
        return super.getParameter(ParameterIndex.DEFAULT_VALUE.index);
    }

    public boolean shouldGetPermission()
    {
        return super.getParameter(ParameterIndex.PERMISSION.index);
    }

    public boolean shouldGetFieldLimit()
    {
        return super.getParameter(ParameterIndex.LIMIT.index);
    }

    public boolean shouldGetDisplayInstanceList()
    {
        return super.getParameter(ParameterIndex.DISPLAY_INSTANCE_LIST.index);
    }


    @Override
    public boolean shouldGetHelpText()
    {
        return super.getParameter(ParameterIndex.HELP_TEXT.index);
    }


    @Override
    public boolean shouldGetChangeDiary()
    {
        return super.getParameter(ParameterIndex.CHANGE_DIARY.index);
    }


    @Override
    public boolean shouldGetOwner()
    {
        return super.getParameter(ParameterIndex.OWNER.index);
    }


    @Override
    public boolean shouldGetLastModifiedBy()
    {
        return super.getParameter(ParameterIndex.LAST_MODIFIED_BY.index);
    }
    
    public boolean shouldGetAssignedGroupList()
    {
        return super.getParameter(ParameterIndex.ASSIGNED_GROUP_LIST.index);
    }

    @Override
    public boolean shouldGetPropertyList()
    {
        return super.getParameter(ParameterIndex.PROPERTY_LIST.index);
    }

    /**
     * Reads the TIME_STAMP flag, index 11; LAST_MODIFIED_BY, index 8, is a separate flag used by
     * shouldGetLastModifiedBy.
     */
    public boolean shouldGetLastModifiedTime()
    {
        return super.getParameter(ParameterIndex.TIME_STAMP.getIndex());
    }
}

/*
 * Selects which properties of an event definition a get operation returns, keeping one flag per
 * ParameterIndex constant in the MetadataDefOpCriteria base. Callers start from an empty instance,
 * a mask or CRITERIA_GET_ALL, change flags by enum constant, and read them through the shouldGet
 * methods, each of which looks up one fixed index.
 */
package com.zaldetra.arsys.domain.criteria;

public class EventGetCriteria
        extends MetadataDefOpCriteria
        implements MetadataGetCriteria

{

    private static final long serialVersionUID = -8365605472095611052L;

    /**
     * Indexes run 0 to 7 with no gaps, and NAME has no accessor here; a new constant must take
     * index 8 for the all mask to include it.
     */
    public enum ParameterIndex
    {
        NAME (0),
        ENABLE (1),
        ATTRIBUTES (2),
        HELP_TEXT (3),
        OWNER (4),
        CHANGE_DIARY (5),
        PROPERTY_LIST (6),
        LAST_CHANGED (7);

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
     * Must stay above CRITERIA_GET_ALL: it is computed at class initialization rather than being a
     * constant, so placed lower it would still be zero when that mask is built.
     */
    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * Eight flags give (1 << 8) - 1 = 255, with bits 0 through 7 set.
     */
    public static final EventGetCriteria CRITERIA_GET_ALL = new EventGetCriteria((1 << TOTAL_PARAMS) - 1);

    public EventGetCriteria()
    {
        super(TOTAL_PARAMS);
    }

    public EventGetCriteria(long mask)
    {
        this();
        setParameters(mask);
    }
    public void setParameter(ParameterIndex index, boolean flag)
    {
        this.setParameter(index.getIndex(), flag);
    }

    public boolean shouldGetHelpText()
    {
        return super.getParameter(ParameterIndex.HELP_TEXT.index);
    }
    
    public boolean shouldGetChangeDiary()
    {
        return super.getParameter(ParameterIndex.CHANGE_DIARY.index);
    }

    public boolean shouldGetPropertyList()
    {
        return super.getParameter(ParameterIndex.PROPERTY_LIST.index);
    }

    public boolean shouldGetOwner()
    {
        return super.getParameter(ParameterIndex.OWNER.index);
    }

    public boolean shouldGetLastModifiedBy()
    {
        return super.getParameter(ParameterIndex.LAST_CHANGED.index);
    }

    public boolean shouldGetEnable()
    {
        return super.getParameter(ParameterIndex.ENABLE.index);
    }

    public boolean shouldGetAttributes()
    {
        return super.getParameter(ParameterIndex.ATTRIBUTES.index);
    }

}

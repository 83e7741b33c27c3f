/*
 * Records which parts of an event statistics definition a set operation should write, keeping one
 * flag per ParameterIndex constant in the MetadataDefOpCriteria base. An instance starts empty or
 * from a mask, flags change through setParameter with an enum constant, and each shouldSet method
 * reads exactly one index. A name change is signalled by the NAME flag through shouldSetNewName.
 */
package com.zaldetra.arsys.domain.criteria;

public class EventStatisticsSetCriteria
        extends MetadataDefOpCriteria
        implements MetadataSetCriteria
{

	private static final long serialVersionUID = -6316216803127119009L;

	/**
	 * Indexes are contiguous from 0 to 9; a new constant must take the next index for
	 * CRITERIA_SET_ALL to include it.
	 */
	public enum ParameterIndex
    {
        NAME (0),
        ENABLE (1),
        GROUP_BY_KEYS(2),
        SHOULD_GET_COUNT(3),
        FREQUENCIES(4),
        OPERATION (5),
        HELP_TEXT (6),
        OWNER (7),
        CHANGE_DIARY (8),
        PROPERTY_LIST (9);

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

    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * Ten flags give (1 << 10) - 1 = 1023, covering every index; TOTAL_PARAMS sits above so it is
     * set before this runs.
     */
    public static final EventStatisticsSetCriteria CRITERIA_SET_ALL = new EventStatisticsSetCriteria((1 << TOTAL_PARAMS) - 1);

    public EventStatisticsSetCriteria()
    {
        super(TOTAL_PARAMS);
    }

    public EventStatisticsSetCriteria(long mask)
    {
        this();
        setParameters(mask);
    }
    public void setParameter(ParameterIndex index, boolean flag)
    {
        this.setParameter(index.getIndex(), flag);
    }

    public boolean shouldSetHelpText()
    {
        return super.getParameter(ParameterIndex.HELP_TEXT.index);
    }

    public boolean shouldSetChangeDiary()
    {
        return super.getParameter(ParameterIndex.CHANGE_DIARY.index);
    }

    public boolean shouldSetPropertyList()
    {
        return super.getParameter(ParameterIndex.PROPERTY_LIST.index);
    }

    public boolean shouldSetOwner()
    {
        return super.getParameter(ParameterIndex.OWNER.index);
    }

    public boolean shouldSetNewName()
    {
        return super.getParameter(ParameterIndex.NAME.index);
    }

    public boolean shouldSetEventStatisticsOperation()
    {
        return super.getParameter(ParameterIndex.OPERATION.index);
    }

    public boolean shouldSetEnable()
    {
        return super.getParameter(ParameterIndex.ENABLE.index);
    }

    public boolean shouldSetGroupByKeys()
    {
        return super.getParameter(ParameterIndex.GROUP_BY_KEYS.index);
    }

    /**
     * Reads the SHOULD_GET_COUNT flag, index 3, of this set mask, not any get criteria.
     */
    public boolean shouldSetShouldGetCount()
    {
        return super.getParameter(ParameterIndex.SHOULD_GET_COUNT.index);
    }

    public boolean shouldSetFrequencies()
    {
        return super.getParameter(ParameterIndex.FREQUENCIES.index);
    }

}

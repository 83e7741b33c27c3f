/*
 * Records which properties of an event definition a set operation should write, one flag per
 * ParameterIndex constant held by the MetadataDefOpCriteria base. An instance starts empty or from
 * a mask, flags change through setParameter, and each shouldSet method reads a single fixed index;
 * NAME, index 0, is read by shouldSetNewName.
 */
package com.zaldetra.arsys.domain.criteria;

public class EventSetCriteria
        extends MetadataDefOpCriteria
        implements MetadataSetCriteria
{

    private static final long serialVersionUID = 5074188202474679834L;

    /**
     * Same indexes 0 to 6 as EventGetCriteria, without LAST_CHANGED.
     */
    public enum ParameterIndex
    {
        NAME (0),
        ENABLE (1),
        ATTRIBUTES(2),
        HELP_TEXT (3),
        OWNER (4),
        CHANGE_DIARY (5),
        PROPERTY_LIST (6);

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
     * Seven flags give (1 << 7) - 1 = 127; TOTAL_PARAMS must be declared above this field so it
     * already holds its value when the mask is built.
     */
    public static final EventSetCriteria CRITERIA_SET_ALL = new EventSetCriteria((1 << TOTAL_PARAMS) - 1);

    public EventSetCriteria()
    {
        super(TOTAL_PARAMS);
    }

    public EventSetCriteria(long mask)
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

    public boolean shouldSetEnable()
    {
        return super.getParameter(ParameterIndex.ENABLE.index);
    }
    public boolean shouldSetAttributes()
    {
        return super.getParameter(ParameterIndex.ATTRIBUTES.index);
    }
}

/*
 * Selects which lists a multi-definition get of event statistics returns, one flag per
 * ParameterIndex constant stored by the MetadataDefOpCriteria base. An instance is built empty or
 * from a mask, flags are set by enum constant, and each accessor reads one fixed index. Unlike
 * FieldGetMultiCriteria, the exist list here is an ordinary flag read from index 0 like the
 * others.
 */
package com.zaldetra.arsys.domain.criteria;

public class EventStatisticsGetMultiCriteria 
	extends MetadataDefOpCriteria
	implements MetadataGetMultiCriteria
{

	private static final long serialVersionUID = 8272693591186625024L;
	
	/**
	 * Indexes run 0 to 9 with no gaps; TIME_STAMP_LIST, index 4, has no accessor in this class.
	 */
	public enum ParameterIndex
	{
		EXIST_LIST			(0),
		NAME_LIST			(1),
		OPERATIONS_LIST				(2),
		HELP_TEXT_LIST		(3),
		TIME_STAMP_LIST		(4),
		OWNERS_LIST			(5),
		LAST_MODIFIED_BY_LIST	(6),
		LAST_MODIFIED_TIME_LIST	(7),
		CHANGE_DIARY_LIST		(8),
		PROPERTY_LIST_LIST		(9);
		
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
	 * Ten flags give (1 << 10) - 1 = 1023; this relies on TOTAL_PARAMS being initialized first,
	 * which its position above ensures.
	 */
	public static final EventStatisticsGetMultiCriteria CRITERIA_GET_ALL = new EventStatisticsGetMultiCriteria((1 << TOTAL_PARAMS) - 1);
	
	
	public EventStatisticsGetMultiCriteria()
	{
		super(TOTAL_PARAMS);
	}



	public EventStatisticsGetMultiCriteria(long mask)
	{
		this();
		setParameters(mask);
	}
	public void setParameter(ParameterIndex index, boolean flag)
	{
		this.setParameter(index.getIndex(), flag);
	}


	@Override
	public boolean shouldGetHelpText()
	{
		return super.getParameter(ParameterIndex.HELP_TEXT_LIST.index);
	}

	@Override
	public boolean shouldGetChangeDiary()
	{
		return super.getParameter(ParameterIndex.CHANGE_DIARY_LIST.index);
	}

	@Override
	public boolean shouldGetPropertyList()
	{
		return super.getParameter(ParameterIndex.PROPERTY_LIST_LIST.index);
	}

	@Override
	public boolean shouldGetOwner()
	{
		return super.getParameter(ParameterIndex.OWNERS_LIST.index);
	}

	@Override
	public boolean shouldGetLastModifiedBy()
	{
		return super.getParameter(ParameterIndex.LAST_MODIFIED_BY_LIST.index);
	}

	/**
	 * Returns whether the value of the Exist list should be read.
	 * 
	 * @return  The boolean value of the Exist list should be read.
	 */
	@Override
	public boolean shouldGetExistList()
	{
		return super.getParameter(ParameterIndex.EXIST_LIST.index);
	}
	/**
	 * Returns whether the value of the Event Statistics name list should be read.
	 * 
	 * @return  true if the Event Statistics name list should be read.
	 */
	@Override	
	public boolean shouldGetNameList()
	{
		return super.getParameter(ParameterIndex.NAME_LIST.index);
	}

	/**
	 * Reads LAST_MODIFIED_TIME_LIST, index 7, not TIME_STAMP_LIST.
	 */
	@Override
	public boolean shouldGetLastModifiedTime()
	{
		return super.getParameter(ParameterIndex.LAST_MODIFIED_TIME_LIST.index);
	}

	/**
	 * Backed by OPERATIONS_LIST, index 2.
	 */
	public boolean shouldGetEventStatisticsList()
	{
		return super.getParameter(ParameterIndex.OPERATIONS_LIST.index);
	}
}

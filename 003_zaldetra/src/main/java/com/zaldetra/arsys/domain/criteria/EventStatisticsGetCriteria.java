package com.zaldetra.arsys.domain.criteria;

/**
 * The class EventStatisticsGetCriteria is used to specify which properties of an
 * event statistics definition should be returned. A parameter is set by calling
 * the setParameter method with the ParameterIndex value that corresponds to the
 * property (true means values for that property will be fetched).
 * <p>
 * These parameters are stored as a long bitmask; each bit location corresponds 
 * to a particular object property.
 */
public class EventStatisticsGetCriteria extends MetadataDefOpCriteria
		implements MetadataGetCriteria {

	private static final long serialVersionUID = -86234528350362987L;

	public enum ParameterIndex {
		OPERATIONS(0),
		HELP_TEXT(1),
		CHANGE_DIARY(2),
		PROPERTY_LIST(3),
		OWNER(4),
		LAST_CHANGED(5),
		/**
		 * No method in this class reads the TIMESTAMP bit (6). It can still be set through
		 * setParameter or a mask.
		 */
		TIMESTAMP(6);

		private final int index;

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
	 * Seven entries give 2^7 - 1 = 127. The shift is int arithmetic, which holds while the enum
	 * has at most 31 entries.
	 */
	public static final EventStatisticsGetCriteria CRITERIA_GET_ALL = new EventStatisticsGetCriteria((1 << TOTAL_PARAMS) - 1);
	
	/**
	 * Instantiates a new EventStatisticsGetCriteria with no parameters set.
	 */	
	public EventStatisticsGetCriteria()
	{
		super(TOTAL_PARAMS);
	}

	/**
	 * @param mask The long mask that is stored to keep track of flag settings.
	 */
	public EventStatisticsGetCriteria(long mask)
	{
		this();
		setParameters(mask);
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
	public boolean shouldGetPropertyList()
	{
		return super.getParameter(ParameterIndex.PROPERTY_LIST.index);
	}

	@Override
	public boolean shouldGetOwner()
	{
		return super.getParameter(ParameterIndex.OWNER.index);
	}

	@Override
	public boolean shouldGetLastModifiedBy()
	{
		return super.getParameter(ParameterIndex.LAST_CHANGED.index);
	}

	public void setParameter(ParameterIndex index, boolean flag)
	{
		this.setParameter(index.getIndex(), flag);
	}
	

	public boolean shouldGetEventStatisticsOperations()
	{
   		return super.getParameter(ParameterIndex.OPERATIONS.index);
	}
	
}

/*
 * Keeps a fixed-size flag set with one flag per ActiveLink attribute, telling a get operation
 * which attributes to fetch. The nested enum fixes each attribute's position, and the flag count
 * comes from the enum's length. Each shouldGet method reads one position through the inherited
 * getParameter. Callers either build an instance from a long mask or flip single flags with
 * setParameter.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * Bit mask of the attributes to fetch for an ActiveLink get operation. Each attribute is addressed by its
 * {@link ParameterIndex}.
 */
public class ActiveLinkGetCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria
{
	private static final long serialVersionUID = 3349857461283543121L;

	/* Enum to provide index to a get parameter */
	public enum ParameterIndex {
		/**
		 * Indexes run from 0 to 14 without gaps, in declaration order. TOTAL_PARAMS is taken from
		 * the enum's length, so a new constant must take the next free index or the count and the
		 * all-set mask will not cover it.
		 */
		GROUP_LIST(0),
		QUERY(1),
		ACTION_LIST(2),
		ELSE_LIST(3),
		HELP_TEXT(4),
		CHANGE_DIARY(5),
		PROPERTY_LIST(6),
		OWNER(7),
		LAST_MODIFIED_BY(8),
		ERROR_HANDLER_OPTION_LIST(9),
		ERROR_HANDLER_NAME_LIST(10),
		ASSIGNED_GROUP_LIST(11),
		USER_AL_NAME(12),
		TIME_STAMP(13),
		WORKFLOW_CONNECT_LIST(14),;

		private int index;

		ParameterIndex(int index)
		{
			this.index = index;
		}

		public int getIndex()
		{
			return index;
		}
	}

	/**
	 * Here the count is fifteen, so CRITERIA_GET_ALL uses (1 << 15) - 1 = 32767, which sets the
	 * low 15 bits. The shift is done on int, so this form holds only while the count stays below
	 * 31.
	 */
	private final static int TOTAL_PARAMS = ParameterIndex.values().length;

	// pre-defined for fetch all parameters
	public static final ActiveLinkGetCriteria CRITERIA_GET_ALL = new ActiveLinkGetCriteria((1 << TOTAL_PARAMS) - 1);

	public static final ActiveLinkGetCriteria CRITERIA_GET_SUMMARY = new ActiveLinkGetCriteria((1 << TOTAL_PARAMS) - 1);

	public ActiveLinkGetCriteria()
	{
		super(TOTAL_PARAMS);
	}

	/**
	 * Calls the no-arg constructor first, so the flag storage is sized to TOTAL_PARAMS before
	 * setParameters applies the mask.
	 */
	public ActiveLinkGetCriteria(long mask)
	{
		this();
		setParameters(mask);
	}

	/**
	 * Set specific fetch parameter, based on passed enumeration value.
	 * @param param
	 * @param value
	 */
	public void setParameter(ParameterIndex param, boolean value)
	{
		// Turns the enum constant into its numeric position and delegates to the base-class
		// setter.
		super.setParameter(param.getIndex(), value);
	}

	// Method to check value of specific parameter, based on passed enumeration value
	public boolean shouldGetGroupList()
	{
		// Every shouldGet method follows this pattern: it looks up a fixed enum index and reads
		// that one flag, with no other logic.
		return super.getParameter(ParameterIndex.GROUP_LIST.getIndex());
	}

	public boolean shouldGetQuery()
	{
		return super.getParameter(ParameterIndex.QUERY.getIndex());
	}

	public boolean shouldGetActionList()
	{
		return super.getParameter(ParameterIndex.ACTION_LIST.getIndex());
	}

	public boolean shouldGetElseActionList()
	{
		return super.getParameter(ParameterIndex.ELSE_LIST.getIndex());
	}

	/**
	 * The overridden methods answer the shared get-criteria interface, so generic code can query
	 * these flags without knowing the ActiveLink enum.
	 */
	@Override
	public boolean shouldGetHelpText()
	{
		return super.getParameter(ParameterIndex.HELP_TEXT.getIndex());
	}

	@Override
	public boolean shouldGetChangeDiary()
	{
		return super.getParameter(ParameterIndex.CHANGE_DIARY.getIndex());
	}

	@Override
	public boolean shouldGetPropertyList()
	{
		return super.getParameter(ParameterIndex.PROPERTY_LIST.getIndex());
	}

	@Override
	public boolean shouldGetOwner()
	{
		return super.getParameter(ParameterIndex.OWNER.getIndex());
	}

	@Override
	public boolean shouldGetLastModifiedBy()
	{
		return super.getParameter(ParameterIndex.LAST_MODIFIED_BY.getIndex());
	}

	public boolean shouldGetErrorHandlerOptionList()
	{
		return super.getParameter(ParameterIndex.ERROR_HANDLER_OPTION_LIST.getIndex());
	}

	public boolean shouldGetErrorHandlerNameList()
	{
		return super.getParameter(ParameterIndex.ERROR_HANDLER_NAME_LIST.getIndex());
	}

	public boolean shouldGetAssignedGroupList()
	{
		return super.getParameter(ParameterIndex.ASSIGNED_GROUP_LIST.getIndex());
	}

	public boolean shouldGetUserALName()
	{
		return super.getParameter(ParameterIndex.USER_AL_NAME.getIndex());
	}

	public boolean shouldGetLastModifiedTime()
	{
		// Last-modified time is stored under the TIME_STAMP position, index 13, not under a
		// position of its own name.
		return super.getParameter(ParameterIndex.TIME_STAMP.getIndex());
	}

	public boolean shouldGetWorkflowConnectList()
	{
		return super.getParameter(ParameterIndex.WORKFLOW_CONNECT_LIST.getIndex());
	}
}

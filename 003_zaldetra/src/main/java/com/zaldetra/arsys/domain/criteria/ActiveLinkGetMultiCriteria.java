/*
 * Keeps one flag per ActiveLink attribute that a get-multiple operation can return as a list. The
 * nested enum fixes each list's position, and the enum's length sizes the inherited flag storage.
 * Each shouldGet method reads a single position through getParameter, and setParameter writes one
 * by enum constant. Several methods override the shared get-multiple interface, which names
 * attributes in single form but reads the list positions here.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * Bit mask of the attributes to fetch for an ActiveLink get-multiple operation. Each attribute is addressed by its
 * {@link ParameterIndex}.
 */
public class ActiveLinkGetMultiCriteria extends MetadataDefOpCriteria implements MetadataGetMultiCriteria
{
	private static final long serialVersionUID = 8650241863960415205L;

	/* Enum to provide index to a get parameter */
	public enum ParameterIndex {
		/**
		 * Indexes run from 0 to 20 without gaps, in declaration order. The order differs from the
		 * single-get enum, so the same attribute sits at a different position in each mask.
		 */
		EXIST_LIST(0),
		NAME_LIST(1),
		ORDER_LIST(2),
		WORKFLOW_CONNECT_LIST(3),
		GROUP_LIST_LIST(4),
		EXECUTE_MASK_LIST(5),
		CONTROL_FIELD_LIST(6),
		FOCUS_FIELD_LIST(7),
		ENABLE_LIST(8),
		QUERY_LIST(9),
		ACTION_LIST_LIST(10),
		ELSE_LIST_LIST(11),
		HELP_TEXT_LIST(12),
		TIME_STAMP_LIST(13),
		OWNERS_LIST(14),
		LAST_MODIFIED_BY_LIST(15),
		CHANGE_DIARY_LIST(16),
		PROPERTY_LIST_LIST(17),
		ERROR_HANDLER_OPTION_LIST(18),
		ERROR_HANDLER_NAME_LIST(19),
		ASSIGNED_GROUP_LIST(20),;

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
	 * Here the count is twenty-one, so CRITERIA_GET_ALL uses (1 << 21) - 1 = 2097151, which sets
	 * bits 0 through 20. The int shift keeps this valid only while the count stays below 31.
	 */
	private final static int TOTAL_PARAMS = ParameterIndex.values().length;

	// pre-defined for fetch all parameters
	public static final ActiveLinkGetMultiCriteria CRITERIA_GET_ALL = new ActiveLinkGetMultiCriteria((1 << TOTAL_PARAMS) - 1);


	public ActiveLinkGetMultiCriteria()
	{
		super(TOTAL_PARAMS);
	}

	/**
	 * Calls the no-arg constructor first, so the flag storage is sized to TOTAL_PARAMS before
	 * setParameters applies the caller's mask.
	 */
	public ActiveLinkGetMultiCriteria(long mask)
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
		// Resolves the constant to its index and delegates to the base-class setter.
		super.setParameter(param.getIndex(), value);
	}

	// Method to check value of specific parameter, based on passed enumeration value
	@Override
	public boolean shouldGetExistList()
	{
		return super.getParameter(ParameterIndex.EXIST_LIST.getIndex());
	}

	@Override
	public boolean shouldGetNameList()
	{
		return super.getParameter(ParameterIndex.NAME_LIST.getIndex());
	}

	public boolean shouldGetOrderList()
	{
		return super.getParameter(ParameterIndex.ORDER_LIST.getIndex());
	}

	public boolean shouldGetWorkflowConnectList()
	{
		return super.getParameter(ParameterIndex.WORKFLOW_CONNECT_LIST.getIndex());
	}

	public boolean shouldGetGroupListList()
	{
		return super.getParameter(ParameterIndex.GROUP_LIST_LIST.getIndex());
	}

	public boolean shouldGetExecuteMaskList()
	{
		return super.getParameter(ParameterIndex.EXECUTE_MASK_LIST.getIndex());
	}

	public boolean shouldGetControlFieldList()
	{
		return super.getParameter(ParameterIndex.CONTROL_FIELD_LIST.getIndex());
	}

	public boolean shouldGetFocusFieldList()
	{
		return super.getParameter(ParameterIndex.FOCUS_FIELD_LIST.getIndex());
	}

	public boolean shouldGetEnableList()
	{
		return super.getParameter(ParameterIndex.ENABLE_LIST.getIndex());
	}

	public boolean shouldGetQueryList()
	{
		return super.getParameter(ParameterIndex.QUERY_LIST.getIndex());
	}

	public boolean shouldGetActionListList()
	{
		return super.getParameter(ParameterIndex.ACTION_LIST_LIST.getIndex());
	}

	public boolean shouldGetElseListList()
	{
		return super.getParameter(ParameterIndex.ELSE_LIST_LIST.getIndex());
	}

	@Override
	public boolean shouldGetHelpText()
	{
		// The interface's help-text query reads the HELP_TEXT_LIST position, index 12.
		return super.getParameter(ParameterIndex.HELP_TEXT_LIST.getIndex());
	}

	@Override
	public boolean shouldGetLastModifiedTime()
	{
		// Last-modified time reads TIME_STAMP_LIST, index 13.
		return super.getParameter(ParameterIndex.TIME_STAMP_LIST.getIndex());
	}

	@Override
	public boolean shouldGetOwner()
	{
		// Owner reads OWNERS_LIST, index 14, not a position named OWNER.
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

	@Override
	public boolean shouldGetPropertyList()
	{
		return super.getParameter(ParameterIndex.PROPERTY_LIST_LIST.getIndex());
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
		// Assigned group list is the last position, index 20, and is the highest bit in the
		// all-set mask.
		return super.getParameter(ParameterIndex.ASSIGNED_GROUP_LIST.getIndex());
	}
}

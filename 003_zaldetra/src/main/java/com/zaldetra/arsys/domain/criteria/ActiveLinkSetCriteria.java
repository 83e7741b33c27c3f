package com.zaldetra.arsys.domain.criteria;

/**
 * Bit mask of the attributes to update for an ActiveLink set operation. Each attribute is addressed by its
 * {@link ParameterIndex}.
 */
public class ActiveLinkSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria
{
	private static final long serialVersionUID = 2179621061370315998L;

	/* Enum to provide index to a set parameter */
	public enum ParameterIndex {
		/**
		 * Indexes must run from 0 with no gaps, because TOTAL_PARAMS counts the constants and the
		 * mask is sized from that count.
		 */
		NEW_NAME(0),
		ORDER(1),
		WORKFLOW_CONNECT(2),
		GROUP_LIST(3),
		EXECUTE_MASK(4),
		CONTROL_FIELD(5),
		FOCUS_FIELD(6),
		ENABLE(7),
		QUERY(8),
		ACTION_LIST(9),
		ELSE_LIST(10),
		HELP_TEXT(11),
		OWNER(12),
		CHANGE_DIARY(13),
		PROPERTY_LIST(14),;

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
	 * Must stay above the shared instances, because static fields initialize in text order and the
	 * constructors read this value. With 15 constants the full mask is (1 << 15) - 1 = 32767, and
	 * at 32 constants the int shift would give 0.
	 */
	private final static int TOTAL_PARAMS = ParameterIndex.values().length;

	// pre-defined for setting all parameters
	public static final ActiveLinkSetCriteria CRITERIA_SET_ALL = new ActiveLinkSetCriteria((1 << TOTAL_PARAMS) - 1);

	/**
	 * Shared instance with the same full mask as CRITERIA_SET_ALL. Changing its bits changes them
	 * for every user, including through unsetOtherAttributes or setOtherAttributes.
	 */
	public static final ActiveLinkSetCriteria CRITERIA_SET_SUMMARY = new ActiveLinkSetCriteria((1 << TOTAL_PARAMS) - 1);

	public ActiveLinkSetCriteria()
	{
		super(TOTAL_PARAMS);
	}

	public ActiveLinkSetCriteria(long mask)
	{
		this();
		setParameters(mask);
	}

	/**
	 * Set specific set parameter, based on passed enumeration value.
	 * @param param
	 * @param value
	 */
	public void setParameter(ParameterIndex param, boolean value)
	{
		super.setParameter(param.getIndex(), value);
	}

	// Method to check value of specific parameter, based on passed enumeration value
	@Override
	public boolean shouldSetNewName()
	{
		return super.getParameter(ParameterIndex.NEW_NAME.getIndex());
	}

	public boolean shouldSetOrder()
	{
		return super.getParameter(ParameterIndex.ORDER.getIndex());
	}

	public boolean shouldSetWorkflowConnect()
	{
		return super.getParameter(ParameterIndex.WORKFLOW_CONNECT.getIndex());
	}

	public boolean shouldSetGroupList()
	{
		return super.getParameter(ParameterIndex.GROUP_LIST.getIndex());
	}

	public boolean shouldSetExecuteMask()
	{
		return super.getParameter(ParameterIndex.EXECUTE_MASK.getIndex());
	}

	public boolean shouldSetControlField()
	{
		return super.getParameter(ParameterIndex.CONTROL_FIELD.getIndex());
	}

	public boolean shouldSetFocusField()
	{
		return super.getParameter(ParameterIndex.FOCUS_FIELD.getIndex());
	}

	public boolean shouldSetEnable()
	{
		return super.getParameter(ParameterIndex.ENABLE.getIndex());
	}

	public boolean shouldSetQuery()
	{
		return super.getParameter(ParameterIndex.QUERY.getIndex());
	}

	public boolean shouldSetActionList()
	{
		return super.getParameter(ParameterIndex.ACTION_LIST.getIndex());
	}

	public boolean shouldSetElseActionList()
	{
		return super.getParameter(ParameterIndex.ELSE_LIST.getIndex());
	}

	@Override
	public boolean shouldSetHelpText()
	{
		return super.getParameter(ParameterIndex.HELP_TEXT.getIndex());
	}

	@Override
	public boolean shouldSetOwner()
	{
		return super.getParameter(ParameterIndex.OWNER.getIndex());
	}

	@Override
	public boolean shouldSetChangeDiary()
	{
		return super.getParameter(ParameterIndex.CHANGE_DIARY.getIndex());
	}

	@Override
	public boolean shouldSetPropertyList()
	{
		return super.getParameter(ParameterIndex.PROPERTY_LIST.getIndex());
	}

	/**
	 * Clears all parameters of the criteria, except property list, workflow connect and group list, which keep
	 * their current values.
	 * @param acSetCriteria - ActiveLinkSetCriteria
	 */
	public static void unsetOtherAttributes(ActiveLinkSetCriteria acSetCriteria)
	{
		// Read the three flags before the reset, because afterwards all of them would report
		// false. A null argument fails here with NullPointerException.
		boolean setWorkflow = acSetCriteria.shouldSetWorkflowConnect();
		boolean setPropertyList = acSetCriteria.shouldSetPropertyList();
		boolean setGroupList = acSetCriteria.shouldSetGroupList();

		acSetCriteria.setAllParameters(false);

		// Example: if QUERY, ENABLE and GROUP_LIST were set, only GROUP_LIST remains set.
		if (setPropertyList)
		{
			acSetCriteria.setParameter(ParameterIndex.PROPERTY_LIST, true);
		}
		if (setWorkflow)
		{
			acSetCriteria.setParameter(ParameterIndex.WORKFLOW_CONNECT, true);
		}
		if (setGroupList)
		{
			acSetCriteria.setParameter(ParameterIndex.GROUP_LIST, true);
		}
	}

	/**
	 * Sets all parameters of the criteria, except property list, workflow connect and group list, which keep
	 * their current values.
	 * @param acSetCriteria - ActiveLinkSetCriteria
	 */
	public static void setOtherAttributes(ActiveLinkSetCriteria acSetCriteria)
	{
		// Read the three flags before setAllParameters(true), because afterwards all of them would
		// report true.
		boolean setWorkflow = acSetCriteria.shouldSetWorkflowConnect();
		boolean setPropertyList = acSetCriteria.shouldSetPropertyList();
		boolean setGroupList = acSetCriteria.shouldSetGroupList();

		acSetCriteria.setAllParameters(true);

		// Example: if only ORDER was set, every bit except PROPERTY_LIST, WORKFLOW_CONNECT and
		// GROUP_LIST ends up set.
		if (!setPropertyList)
		{
			acSetCriteria.setParameter(ParameterIndex.PROPERTY_LIST, false);
		}
		if (!setWorkflow)
		{
			acSetCriteria.setParameter(ParameterIndex.WORKFLOW_CONNECT, false);
		}
		if (!setGroupList)
		{
			acSetCriteria.setParameter(ParameterIndex.GROUP_LIST, false);
		}
	}

}

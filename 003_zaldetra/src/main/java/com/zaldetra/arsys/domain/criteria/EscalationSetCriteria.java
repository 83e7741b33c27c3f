package com.zaldetra.arsys.domain.criteria;

/**
 * EscalationSetCriteria sets the parameters to be set during Escalation set operation
 * 
 */
public class EscalationSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria {

	private static final long serialVersionUID = -2305173598244669405L;
	
	/**
	 * Each index is the constant's bit in the mask and equals its ordinal. There are 11 constants,
	 * covering bits 0 through 10.
	 */
	public enum ParameterIndex {
		NEW_NAME(0),
		ESCALATION_TM(1),
		WORKFLOW_CONNECT(2),
		ENABLE(3),
		QUERY(4),
		ACTION_LIST(5),
		ELSE_LIST(6),
		HELP_TEXT(7),
		OWNER(8),
		CHANGE_DIARY(9),
		PROPERTY_LIST(10);
		
		private int index;
		
		private ParameterIndex(int index) {
			this.index = index;
		}
		
		public int getIndex() {
			return this.index;
		}
	}	
	
	private static final int TOTAL_PARAMS = ParameterIndex.values().length;
	
	/**
	 * Eleven parameters give (1 << 11) - 1 = 2047.
	 */
	public static final EscalationSetCriteria CRITERIA_SET_ALL = new EscalationSetCriteria((1 << TOTAL_PARAMS)-1);
	
	public static final EscalationSetCriteria CRITERIA_SET_SUMMARY = new EscalationSetCriteria((1 << TOTAL_PARAMS)-1);
	
	public EscalationSetCriteria(){
		super(TOTAL_PARAMS);
	}
	
	/**
	 * Instantiates a new escalation set criteria.
	 * 
	 * @param paramMask
	 *            the param mask
	 */
	public EscalationSetCriteria(long paramMask){
		// this() must come first so the base is sized before the mask is applied.
		this();
		
		setParameters(paramMask);
	}
	
	/**
	 * @param params
	 *            set the given parameter
	 * @param set
	 *            set/unset flag
	 */
	public void setParameter(ParameterIndex params, boolean set){
		setParameter(params.getIndex(), set);
	}

	/**
	 * @return set status of the parameter
	 */
	@Override
	public boolean shouldSetNewName(){
		return super.getParameter(ParameterIndex.NEW_NAME.getIndex());
	}	

	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetEscalationTM(){
		return super.getParameter(ParameterIndex.ESCALATION_TM.getIndex());
	}
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetWorkflowConnect(){
		return super.getParameter(ParameterIndex.WORKFLOW_CONNECT.getIndex());
	}	

	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetEnable(){
		return super.getParameter(ParameterIndex.ENABLE.getIndex());
	}	
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetQuery(){
		return super.getParameter(ParameterIndex.QUERY.getIndex());
	}	

	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetActionList(){
		return super.getParameter(ParameterIndex.ACTION_LIST.getIndex());
	}	
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetElseActionList(){
		return super.getParameter(ParameterIndex.ELSE_LIST.getIndex());
	}	

	@Override
	public boolean shouldSetHelpText() {
		return super.getParameter(ParameterIndex.HELP_TEXT.getIndex());
	}

	@Override
	public boolean shouldSetOwner() {
		return super.getParameter(ParameterIndex.OWNER.getIndex());
	}

	@Override
	public boolean shouldSetChangeDiary() {
		return super.getParameter(ParameterIndex.CHANGE_DIARY.getIndex());
	}

	@Override
	public boolean shouldSetPropertyList() {
		return super.getParameter(ParameterIndex.PROPERTY_LIST.getIndex());
	}
	
	/**
	 * Clears every flag except WORKFLOW_CONNECT and PROPERTY_LIST, which keep their current value.
	 * Both are read before the reset because setAllParameters overwrites them.
	 */
	public static void unsetOtherAttributes(EscalationSetCriteria params)
	{
		boolean workflowConnect = params.shouldSetWorkflowConnect();
		boolean properyList = params.shouldSetPropertyList();

		// by default, set all parameters to false
		params.setAllParameters(false);

		// For example, with QUERY and PROPERTY_LIST set, only PROPERTY_LIST stays set afterwards.
		if (properyList) params.setParameter(ParameterIndex.PROPERTY_LIST, true);
		if (workflowConnect) params.setParameter(ParameterIndex.WORKFLOW_CONNECT, true);
	}

	/**
	 * Sets every flag except WORKFLOW_CONNECT and PROPERTY_LIST, which keep their prior value. For
	 * example, with only ENABLE set, every flag but those two ends up set.
	 */
	public static void setOtherAttributes(EscalationSetCriteria params)
	{
		// Preserve the WORKFLOW_CONNECT and PROPERTY_LIST flags
		boolean workflowConnect = params.shouldSetWorkflowConnect();
		boolean properyList = params.shouldSetPropertyList();

		// by default, set all parameters to true
		params.setAllParameters(true);

		// Only false values need restoring, as the reset has set every flag to true.
		if (properyList == false) params.setParameter(ParameterIndex.PROPERTY_LIST, false);
		if (workflowConnect == false) params.setParameter(ParameterIndex.WORKFLOW_CONNECT, false);
	}	
}

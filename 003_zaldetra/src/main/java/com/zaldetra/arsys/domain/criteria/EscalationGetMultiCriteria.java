package com.zaldetra.arsys.domain.criteria;

/**
 * EscalationGetMultiCriteria specifies the parameters to be retrieved in Multi Escalation get operations
 * 
 */
public class EscalationGetMultiCriteria extends MetadataDefOpCriteria implements MetadataGetMultiCriteria {

	private static final long serialVersionUID = 8650241863960415205L;
	
	/**
	 * Each index is the constant's bit in the mask and equals its ordinal. There are 14 constants,
	 * covering bits 0 through 13.
	 */
	public enum ParameterIndex {
		EXIST_LIST(0),
		NAME_LIST(1),
		ESCALATION_TM_LIST(2),
		WORKFLOW_CONNECT_LIST(3),
		ENABLE_LIST(4),
		QUERY_LIST(5),
		ACTION_LIST_LIST(6),
		ELSE_LIST_LIST(7),
		HELP_TEXT_LIST(8),
		TIME_STAMP_LIST(9),
		OWNERS_LIST(10),
		LAST_MODIFIED_BY_LIST(11),
		CHANGE_DIARY_LIST(12),
		PROPERTY_LIST_LIST(13);
		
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
	 * Fourteen parameters give (1 << 14) - 1 = 16383. The shift is int arithmetic, so this mask
	 * form holds only up to 31 constants. At 32 the shift wraps and the mask becomes 0.
	 */
	public static final EscalationGetMultiCriteria CRITERIA_GET_ALL = new EscalationGetMultiCriteria((1 << TOTAL_PARAMS)-1);
		
	public EscalationGetMultiCriteria(){
		super(TOTAL_PARAMS);
	}
	
	/**
	 * Instantiates a new escalation get multi criteria.
	 * 
	 * @param paramMask
	 *            the param mask
	 */
	public EscalationGetMultiCriteria(long paramMask){
		// this() must come first so the base is sized before the mask is applied.
		this();
		
		setParameters(paramMask);
	}
	
	/**
	 * @param params
	 *            get the given parameter
	 * @param get
	 *            set/unset flag
	 */
	public void setParameter(ParameterIndex params, boolean get){
		setParameter(params.getIndex(), get);
	}
	
	@Override
	public boolean shouldGetExistList() {
		return super.getParameter(ParameterIndex.EXIST_LIST.getIndex());
	}

	@Override
	public boolean shouldGetNameList() {
		return super.getParameter(ParameterIndex.NAME_LIST.getIndex());
	}

	/**
	 * @return set status of the parameter
	 */
	public boolean shouldGetEscalationTmList(){
		return super.getParameter(ParameterIndex.ESCALATION_TM_LIST.getIndex());
	}

	/**
	 * @return set status of the parameter
	 */
	public boolean shouldGetWorkflowConnectList(){
		return super.getParameter(ParameterIndex.WORKFLOW_CONNECT_LIST.getIndex());
	}
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldGetEnableList(){
		return super.getParameter(ParameterIndex.ENABLE_LIST.getIndex());
	}	

	/**
	 * @return set status of the parameter
	 */
	public boolean shouldGetQueryList(){
		return super.getParameter(ParameterIndex.QUERY_LIST.getIndex());
	}

	/**
	 * @return set status of the parameter
	 */
	public boolean shouldGetActionListList(){
		return super.getParameter(ParameterIndex.ACTION_LIST_LIST.getIndex());
	}	
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldGetElseListList(){
		return super.getParameter(ParameterIndex.ELSE_LIST_LIST.getIndex());
	}	
	
	@Override
	public boolean shouldGetHelpText(){
		return super.getParameter(ParameterIndex.HELP_TEXT_LIST.getIndex());
	}

	/**
	 * The last-modified time is read from TIME_STAMP_LIST, index 9.
	 */
	@Override
	public boolean shouldGetLastModifiedTime(){
		return super.getParameter(ParameterIndex.TIME_STAMP_LIST.getIndex());
	}

	@Override
	public boolean shouldGetOwner(){
		return super.getParameter(ParameterIndex.OWNERS_LIST.getIndex());
	}

	@Override
	public boolean shouldGetLastModifiedBy() {
		return super.getParameter(ParameterIndex.LAST_MODIFIED_BY_LIST.getIndex());
	}

	@Override
	public boolean shouldGetChangeDiary() {
		return super.getParameter(ParameterIndex.CHANGE_DIARY_LIST.getIndex());
	}

	@Override
	public boolean shouldGetPropertyList() {
		return super.getParameter(ParameterIndex.PROPERTY_LIST_LIST.getIndex());
	}
}

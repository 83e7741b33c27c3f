package com.zaldetra.arsys.domain.criteria;

/**
 * EscalationGetCriteria specifies the parameters to be retrieved in Escalation get operations
 * 
 */
public class EscalationGetCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria {

	private static final long serialVersionUID = 8650241863960415205L;
	
	/**
	 * Each index is the constant's bit in the mask and equals its ordinal. Adding a constant grows
	 * TOTAL_PARAMS and both static masks.
	 */
	public enum ParameterIndex {
		QUERY(0),
		ACTION_LIST(1),
		ELSE_LIST(2),
		HELP_TEXT(3),
		CHANGE_DIARY(4),
		PROPERTY_LIST(5),
		OWNER(6),
		LAST_MODIFIED_BY(7);
		
		private int index;
		
		private ParameterIndex(int index) {
			this.index = index;
		}
		
		public int getIndex() {
			return this.index;
		}
	}	
	
	/**
	 * This must precede the static criteria constants. Read before its initializer runs, it would
	 * still be 0.
	 */
	private static final int TOTAL_PARAMS = ParameterIndex.values().length;
	
	/**
	 * Eight parameters give (1 << 8) - 1 = 255.
	 */
	public static final EscalationGetCriteria CRITERIA_GET_ALL = new EscalationGetCriteria((1 << TOTAL_PARAMS)-1);
	
	public static final EscalationGetCriteria CRITERIA_GET_SUMMARY = new EscalationGetCriteria((1 << TOTAL_PARAMS)-1);
	
	
	public EscalationGetCriteria(){
		super(TOTAL_PARAMS);
	}
	
	
	/**
	 * Instantiates a new escalation get criteria.
	 * 
	 * @param paramMask
	 *            the param mask
	 */
	public EscalationGetCriteria(long paramMask){
		// this() must come first so the base is sized before the mask is applied.
		this();
		
		setParameters(paramMask);
	}
	
	/**
	 * @param params
	 *            set the given parameter
	 * @param get
	 *            set/unset flag
	 */
	public void setParameter(ParameterIndex params, boolean get){
		setParameter(params.getIndex(), get);
	}
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldGetQuery(){
		return super.getParameter(ParameterIndex.QUERY.getIndex());
	}
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldGetActionList(){
		return super.getParameter(ParameterIndex.ACTION_LIST.getIndex());
	}	

	/**
	 * @return set status of the parameter
	 */
	public boolean shouldGetElseActionList(){
		// The else-action flag is ELSE_LIST, index 2.
		return super.getParameter(ParameterIndex.ELSE_LIST.getIndex());
	}	

	@Override
	public boolean shouldGetHelpText(){
		return super.getParameter(ParameterIndex.HELP_TEXT.getIndex());
	}

	@Override
	public boolean shouldGetChangeDiary() {
		return super.getParameter(ParameterIndex.CHANGE_DIARY.getIndex());
	}

	@Override
	public boolean shouldGetPropertyList() {
		return super.getParameter(ParameterIndex.PROPERTY_LIST.getIndex());	
	}

	@Override
	public boolean shouldGetOwner() {
		return super.getParameter(ParameterIndex.OWNER.getIndex());
	}

	@Override
	public boolean shouldGetLastModifiedBy() {
		return super.getParameter(ParameterIndex.LAST_MODIFIED_BY.getIndex());
	}
}

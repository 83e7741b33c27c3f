/*
 * Holds one on/off flag per Web API attribute that a set or create should write, stored in
 * inherited storage sized to the five ParameterIndex constants. A mask constructor presets the
 * flags, and each should-set method reads one back by its integer position.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * A criteria for specifying what values should be set in a set or create 
 * Web API operation.
 * See MetadataDefOpCriteria for documentation on the default value for flags.
 */
public class WebApiSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria {
	
	private static final long serialVersionUID = 5074188202474679834L;
	
    public static enum ParameterIndex {
        NAME(0),
        HELP_TEXT(1),
        OWNER(2),
        CHANGE_DIARY(3),
        PROPERTY_LIST(4);

        private int index;

        ParameterIndex(int index) { this.index = index; }
        public int getIndex()     { return index; }
    }
	
    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * (1 << 5) - 1 = 31 sets all five flags. This depends on TOTAL_PARAMS being initialized first.
     */
    public static final WebApiSetCriteria CRITERIA_SET_ALL      = new WebApiSetCriteria((1 << TOTAL_PARAMS)-1);

	public WebApiSetCriteria() {
		super(TOTAL_PARAMS);
	}

	public WebApiSetCriteria(long mask) {
        this();
        setParameters(mask);
	}
	
    public void setParameter(ParameterIndex index, boolean flag) { setParameter(index.getIndex(), flag); }
    
	public boolean shouldSetHelpText() { return getParameter(ParameterIndex.HELP_TEXT.index); }
	public boolean shouldSetChangeDiary() { return getParameter(ParameterIndex.CHANGE_DIARY.index); }
	public boolean shouldSetPropertyList() { return getParameter(ParameterIndex.PROPERTY_LIST.index); }
	public boolean shouldSetOwner() { return getParameter(ParameterIndex.OWNER.index); }
	/**
	 * NAME, bit 0, is read here as the new-name flag; a mask of 1 selects only it.
	 */
	public boolean shouldSetNewName() { return getParameter(ParameterIndex.NAME.index); }
}

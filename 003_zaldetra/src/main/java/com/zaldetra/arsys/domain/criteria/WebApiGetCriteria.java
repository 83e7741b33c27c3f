/*
 * Holds one on/off flag per Web API attribute that a get should fetch, stored in inherited storage
 * sized to the seven ParameterIndex constants. The mask constructor presets the flags, and each
 * should-get method reads one by its constant's integer position.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * A criteria for specifying what values should be retrieved for an Web API definition
 * in a get operation.
 * See MetadataDefOpCriteria for documentation on the default value for flags.
 */
public class WebApiGetCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria {

	private static final long serialVersionUID = 8175854468663000395L;
	
	public static enum ParameterIndex {
        NAME(0),
        HELP_TEXT(1),
        OWNER(2), 
        CHANGE_DIARY(3),
        PROPERTY_LIST(4),
        LAST_CHANGED(5),
        PERMISSIONS(6);

        private int index;

        ParameterIndex(int index) { this.index = index; }
        public int getIndex()     { return index; }
    }

    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * (1 << 7) - 1 = 127, so all seven flags are set. TOTAL_PARAMS above must already be
     * initialized when this runs.
     */
    public static final WebApiGetCriteria CRITERIA_GET_ALL      = new WebApiGetCriteria((1 << TOTAL_PARAMS)-1);

	public WebApiGetCriteria() {
		super(TOTAL_PARAMS);
	}

	public WebApiGetCriteria(long mask) {
        this();
        setParameters(mask);
	}
	
    public void setParameter(ParameterIndex index, boolean flag) { setParameter(index.getIndex(), flag); }
    
	public boolean shouldGetHelpText() { return getParameter(ParameterIndex.HELP_TEXT.index); }
	public boolean shouldGetChangeDiary() { return getParameter(ParameterIndex.CHANGE_DIARY.index); }
	public boolean shouldGetPropertyList() { return getParameter(ParameterIndex.PROPERTY_LIST.index); }
	public boolean shouldGetOwner() { return getParameter(ParameterIndex.OWNER.index); }
	/**
	 * Reads the LAST_CHANGED flag at bit 5.
	 */
	public boolean shouldGetLastModifiedBy() { return getParameter(ParameterIndex.LAST_CHANGED.index); }
	/**
	 * PERMISSIONS is bit 6, the highest, so a mask includes it only when the 64 bit is set.
	 */
	public boolean shouldGetPermissions() { return getParameter(ParameterIndex.PERMISSIONS.index); }
}

/*
 * Holds the eleven bit flags that choose which lists a multiple-process get returns. Constants
 * carry explicit bit indexes 0 to 10. The constructors size the inherited bit set to the constant
 * count, and the mask constructor copies bits 0 up to that count from a long.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * Criteria decision bits for the various GetMultipleProcess operations.
 * @see ProcessGetCriteria
 */
public class ProcessGetMultiCriteria extends MetadataDefOpCriteria implements MetadataGetMultiCriteria {

	private static final long serialVersionUID = 9046178595457894461L;
	
	public enum ParameterIndex {
		/**
		 * Indexes must stay unique and below the constant count, because the mask constructor and
		 * getParametersAsMask only look at bits under that count, so a larger index would be
		 * dropped from masks.
		 */
		EXIST_LIST(0),
		NAME_LIST(1),
		FLOW_ELEMENT_LIST_LIST(2),
		HELP_TEXT_LIST(3),
		TIME_STAMP_LIST(4),
		OWNERS_LIST(5),
		LAST_MODIFIED_BY_LIST(6),
		LAST_MODIFIED_TIME_LIST(7),
		CHANGE_DIARY_LIST(8),
		PROPERTY_LIST_LIST(9),
		PERMISSIONS_LIST(10);
		
		private int index;
		ParameterIndex( int index ) {
			this.index = index;
		}
		public int getIndex() {
			return index;
		}
	}
	
	private static final int TOTAL_PARAMS = ParameterIndex.values().length;

	/**
	 * The mask (1 << 11) - 1 = 2047 sets all eleven flags, and it relies on TOTAL_PARAMS being
	 * initialized above this field.
	 */
	public static final ProcessGetMultiCriteria CRITERIA_GET_ALL = new ProcessGetMultiCriteria(( 1 << TOTAL_PARAMS) - 1);

	public ProcessGetMultiCriteria() {
		super(TOTAL_PARAMS);
	}
	
	public ProcessGetMultiCriteria(long mask) {
		// this() must run first so the flag count is known. Mask bits at 11 or above are ignored,
		// so mask 0x803 sets only EXIST_LIST and NAME_LIST.
		this();
		setParameters(mask);
	}
	
	public void setParameter(ParameterIndex index, boolean value) {
		setParameter(index.getIndex(), value);
	}
	@Override
	public boolean shouldGetHelpText() {
		return super.getParameter(ParameterIndex.HELP_TEXT_LIST.getIndex());
	}

	@Override
	public boolean shouldGetChangeDiary() {
		return super.getParameter(ParameterIndex.CHANGE_DIARY_LIST.getIndex());
	}

	@Override
	public boolean shouldGetPropertyList() {
		return super.getParameter(ParameterIndex.PROPERTY_LIST_LIST.getIndex());
	}

	@Override
	public boolean shouldGetOwner() {
		return super.getParameter(ParameterIndex.OWNERS_LIST.getIndex());
	}
	
	@Override
	public boolean shouldGetLastModifiedBy() {
		return super.getParameter(ParameterIndex.LAST_MODIFIED_BY_LIST.getIndex());
	}

	@Override
	public boolean shouldGetExistList() {
		return super.getParameter(ParameterIndex.EXIST_LIST.getIndex());
	}

	@Override
	public boolean shouldGetNameList() {
		return super.getParameter(ParameterIndex.NAME_LIST.getIndex());
	}

	@Override
	public boolean shouldGetLastModifiedTime() {
		return super.getParameter(ParameterIndex.LAST_MODIFIED_TIME_LIST.getIndex());
	}
		
	public boolean shouldGetFlowElementListList() {
		return super.getParameter(ParameterIndex.FLOW_ELEMENT_LIST_LIST.getIndex());
	}
	
	public boolean shouldGetPermissionsList() {
		return super.getParameter(ParameterIndex.PERMISSIONS_LIST.getIndex());
	}
	
}

/*
 * Holds the eight bit flags that choose which parts of a process a single get returns. Each flag's
 * bit is its enum constant's ordinal. The constructors size the inherited bit set to the constant
 * count before any mask is applied.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * Criteria decision bits for the various GetProcess operations. 
 * @see ProcessGetMultiCriteria
 */
public class ProcessGetCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria {

	private static final long serialVersionUID = 5652607668525636375L;

	public enum ParameterIndex {
		FLOW_ELEMENT_LIST,
		HELP_TEXT,
		CHANGE_DIARY,
		PROPERTY_LIST,
		OWNER,
		LAST_CHANGED,
		TIMESTAMP,
		PERMISSIONS;
		/**
		 * The index is the ordinal, so moving or inserting a constant shifts the bit of every
		 * later flag and changes what any stored or passed mask means.
		 */
		private final int index;
		ParameterIndex() {
			this.index = this.ordinal();
		}
		public int getIndex() {
			return index;
		}
	}
	
	private static final int TOTAL_PARAMS = ParameterIndex.values().length;
	
	/**
	 * This field must stay below TOTAL_PARAMS, because static fields are initialized in textual
	 * order; the mask (1 << 8) - 1 = 255 turns on all eight flags.
	 */
	public static final ProcessGetCriteria CRITERIA_GET_ALL = new ProcessGetCriteria( ( 1 << TOTAL_PARAMS) - 1);
		
	public ProcessGetCriteria() {
		super(TOTAL_PARAMS);
	}
	
	public ProcessGetCriteria( long mask ){
		this();
		setParameters(mask);
	}

	@Override
	public boolean shouldGetHelpText() {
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
		return super.getParameter(ParameterIndex.LAST_CHANGED.getIndex());
	}
	
	public void setParameter(ParameterIndex index, boolean value) {
		setParameter(index.getIndex(), value);
	}
	
	public boolean shouldGetProcessFlowElementList() {
		return super.getParameter(ParameterIndex.FLOW_ELEMENT_LIST.getIndex());
	}
	
	public boolean shouldGetPermissions() {
		return super.getParameter(ParameterIndex.PERMISSIONS.getIndex());
	}
	
}

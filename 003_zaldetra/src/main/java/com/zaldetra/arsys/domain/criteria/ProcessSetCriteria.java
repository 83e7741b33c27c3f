/*
 * Holds thirteen bit flags naming which parts of a process a create or set should write. Each
 * constant's explicit index is its bit. The mask constructor copies bits 0 to 12 of a long, and
 * each shouldSet method reads one bit through the inherited getter.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * Criteria decision bits for the various CreateProcess and SetProcess
 * operations. For the sake of brevity, both CreateProcess and SetProcess
 * operations will be referred to as part of the
 * "ProcessSetCriteria.*" function descriptions.
 */
public class ProcessSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria {
	
	private static final long serialVersionUID = -8986926420973434156L;

	public enum ParameterIndex {
		NAME(0),
		FLOW_ELEMENT(1),
		HELP_TEXT(2),
		OWNER(3),
		CHANGE_DIARY(4),
		PROPERTY_LIST(5),
		STATE(6),
		PERMISSIONS(7),
		LAYOUT(8),
		ARTIFACT(9),
		TAGS(10),
		VARIABLES(11),
		/**
		 * Indexes must stay unique and run without gaps up to the constant count minus one, since
		 * masks only cover bits below that count.
		 */
		SYNCHRONUS(12);
		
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
	 * The mask (1 << 13) - 1 = 8191 sets all thirteen flags; TOTAL_PARAMS must be initialized
	 * above this field.
	 */
	public static final ProcessSetCriteria CRITERIA_SET_ALL = new ProcessSetCriteria(( 1 << TOTAL_PARAMS) - 1);
			
	public ProcessSetCriteria() {
		super(TOTAL_PARAMS);
	}
	
	public ProcessSetCriteria( long mask ){
		this();
		// Bits above 12 are dropped: mask 0x2005 sets NAME (bit 0) and HELP_TEXT (bit 2) and
		// ignores bit 13.
		setParameters(mask);
	}
	
	/**
	 * Delegates to the inherited int overload, which rejects indexes above 32; every constant here
	 * is at most 12.
	 */
	public void setParameter(ParameterIndex index, boolean value) {
		setParameter(index.getIndex(), value );
	}
	@Override
	public boolean shouldSetHelpText() {
		return super.getParameter(ParameterIndex.HELP_TEXT.getIndex());
	}

	@Override
	public boolean shouldSetChangeDiary() {
		return super.getParameter(ParameterIndex.CHANGE_DIARY.getIndex());
	}

	@Override
	public boolean shouldSetPropertyList() {
		return super.getParameter(ParameterIndex.PROPERTY_LIST.getIndex());
	}

	@Override
	public boolean shouldSetOwner() {
		return super.getParameter(ParameterIndex.OWNER.getIndex());
	}

	@Override
	public boolean shouldSetNewName() {
		return super.getParameter(ParameterIndex.NAME.getIndex());
	}
	
	public boolean shouldSetProcessFlowElement() {
		return super.getParameter(ParameterIndex.FLOW_ELEMENT.getIndex());
	}
	
	public boolean shouldSetState() {
		return super.getParameter(ParameterIndex.STATE.getIndex());
	}
	
	public boolean shouldSetPermissions() {
		return super.getParameter(ParameterIndex.PERMISSIONS.getIndex());
	}
	
	public boolean shouldSetLayout() {
		return super.getParameter(ParameterIndex.LAYOUT.getIndex());
	}
	
	public boolean shouldSetArtifact() {
		return super.getParameter(ParameterIndex.ARTIFACT.getIndex());
	}
	
	public boolean shouldSetTags() {
		return super.getParameter(ParameterIndex.TAGS.getIndex());
	}
	
	public boolean shouldSetProcessVariables() {
		return super.getParameter(ParameterIndex.VARIABLES.getIndex());
	}
	
	public boolean shouldSetSynchronous() {
		return super.getParameter(ParameterIndex.SYNCHRONUS.getIndex());
	}		
	
	
}

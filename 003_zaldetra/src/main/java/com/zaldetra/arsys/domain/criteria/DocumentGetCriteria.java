/*
 * Holds on/off flags saying which document properties a get operation should return, one flag per
 * ParameterIndex constant. The constant count is passed to the base class as the flag count, and
 * each should-get method reads the flag at its constant's index through the base getParameter.
 */
package com.zaldetra.arsys.domain.criteria;

public class DocumentGetCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria {
	
	/**
	 * Each constant carries its own flag position, 0 to 5; TOTAL_PARAMS counts the constants, so a
	 * new one needs the next unused index.
	 */
	public enum ParameterIndex {
		DOCUMENT_SCHEMA(0),
		HELP_TEXT(1),
		CHANGE_DIARY(2),
		PROPERTY_LIST(3),
		OWNER(4),
		LAST_CHANGED(5);		
		
		private final int index;
		
		private ParameterIndex(int index) {
			this.index = index;
		}
		
		public int getIndex() {
			return this.index;
		}
	};	
	
	private static final long serialVersionUID = -3070424998987872803L;
	
	private static final int TOTAL_PARAMS = ParameterIndex.values().length;
	
	/**
	 * With six constants, (1 << 6) - 1 gives 63, binary 111111, one low bit for each index 0 to 5.
	 */
	public static final DocumentGetCriteria CRITERIA_GET_ALL = new DocumentGetCriteria((1 << TOTAL_PARAMS)-1);
	
	public DocumentGetCriteria(){
		super(TOTAL_PARAMS);
	}
	
	/**
	 * Instantiates a new document get criteria.
	 * 
	 * @param paramMask
	 *            the param mask
	 */
	public DocumentGetCriteria(long paramMask){
		// Chaining to the no-argument constructor passes TOTAL_PARAMS to the base before the mask
		// is applied.
		this();
		
		setParameters(paramMask);
	}

	@Override
	public boolean shouldGetChangeDiary() {
		return super.getParameter(ParameterIndex.CHANGE_DIARY.index);
	}

	@Override
	public boolean shouldGetHelpText() {
		return super.getParameter(ParameterIndex.HELP_TEXT.index);
	}

	@Override
	public boolean shouldGetPropertyList() {
		return super.getParameter(ParameterIndex.PROPERTY_LIST.index);
	}

	@Override
	public boolean shouldGetOwner() {
		return super.getParameter(ParameterIndex.OWNER.index);
	}

	@Override
	public boolean shouldGetLastModifiedBy() {
		// The last-modified-by query is answered from the LAST_CHANGED flag, index 5.
		return super.getParameter(ParameterIndex.LAST_CHANGED.index);
	}
	
	/**
	 * @param index set the given parameter
	 * @param set set/unset flag
	 */
	public void setParameter(ParameterIndex index, boolean set){
		setParameter(index.getIndex(), set);
	}
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldGetDocumentSchema(){
		return super.getParameter(ParameterIndex.DOCUMENT_SCHEMA.index);
	}
}

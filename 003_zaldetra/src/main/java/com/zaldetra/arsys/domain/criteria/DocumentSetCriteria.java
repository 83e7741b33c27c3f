package com.zaldetra.arsys.domain.criteria;

/**
 * DocumentSetCriteria sets the parameters to be set during a Document set operation
 * 
 */
public class DocumentSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria {
	
	/**
	 * Each index is the constant's bit in the mask and equals its ordinal. STATE, index 6, has no
	 * getter in this class.
	 */
	public enum ParameterIndex {
		NAME(0),
		DOCUMENT_SCHEMA(1),
		HELP_TEXT(2),
		OWNER(3),
		CHANGE_DIARY(4),
		PROPERTY_LIST(5),
		STATE(6);
		
		private int index;
		
		private ParameterIndex(int index) {
			this.index = index;
		}
		
		public int getIndex() {
			return this.index;
		}
	};	
	
	private static final long serialVersionUID = -5208406393966735003L;
	
	private static final int TOTAL_PARAMS = ParameterIndex.values().length;
	
	/**
	 * Seven parameters give (1 << 7) - 1 = 127.
	 */
	public static final DocumentSetCriteria CRITERIA_SET_ALL = new DocumentSetCriteria((1 << TOTAL_PARAMS)-1);
	
	public DocumentSetCriteria(){
		super(TOTAL_PARAMS);
	}
	
	/**
	 * Instantiates a new document set criteria.
	 * 
	 * @param paramMask
	 *            the param mask
	 */
	public DocumentSetCriteria(long paramMask){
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

	@Override
	public boolean shouldSetHelpText() {
		return super.getParameter(ParameterIndex.HELP_TEXT.index);
	}

	@Override
	public boolean shouldSetChangeDiary() {
		return super.getParameter(ParameterIndex.CHANGE_DIARY.index);
	}

	@Override
	public boolean shouldSetPropertyList() {
		return super.getParameter(ParameterIndex.PROPERTY_LIST.index);
	}

	@Override
	public boolean shouldSetOwner() {
		return super.getParameter(ParameterIndex.OWNER.index);
	}

	/**
	 * The new-name flag is NAME, index 0.
	 */
	@Override
	public boolean shouldSetNewName() {
		return super.getParameter(ParameterIndex.NAME.index);
	}
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetDocumentSchema(){
		return super.getParameter(ParameterIndex.DOCUMENT_SCHEMA.index);
	}
}

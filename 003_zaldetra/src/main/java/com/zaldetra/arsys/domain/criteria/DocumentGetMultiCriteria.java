/*
 * Holds on/off flags that choose which per-document lists a multi-document get should return, one
 * flag per ParameterIndex constant. The constructor passes the constant count to the base class,
 * the mask constructor then applies a bit mask, and each should-get method reads the base flag at
 * its constant's index. The interface methods map onto the list constants, for example the owner
 * query onto OWNERS_LIST.
 */
package com.zaldetra.arsys.domain.criteria;

public class DocumentGetMultiCriteria extends MetadataDefOpCriteria implements MetadataGetMultiCriteria {
	
	private static final long serialVersionUID = 9193755165505937906L;
	
	/**
	 * Ten constants with positions 0 to 9; TOTAL_PARAMS is their count, so positions have to stay
	 * contiguous from 0 for the all-flags mask to cover them.
	 */
	public enum ParameterIndex {
		EXIST_LIST(0),
		NAME_LIST(1),
		DOCUMENT_SCHEMA_LIST(2),
		HELP_TEXT_LIST(3),
		TIME_STAMP_LIST(4),
		OWNERS_LIST(5),
		LAST_MODIFIED_BY_LIST(6),
		LAST_MODIFIED_TIME_LIST(7),
		CHANGE_DIARY_LIST(8),
		PROPERTY_LIST_LIST(9);	
		
		private int index;
		
		private ParameterIndex(int index) {
			this.index = index;
		}
		
		public int getIndex() {
			return this.index;
		}
	};	

	private static final int TOTAL_PARAMS = ParameterIndex.values().length;
	
	/**
	 * With ten constants, (1 << 10) - 1 is 1023, binary 1111111111, one bit for each index 0 to 9.
	 */
	public static final DocumentGetMultiCriteria CRITERIA_GET_ALL = new DocumentGetMultiCriteria((1 << TOTAL_PARAMS)-1);
		
	public DocumentGetMultiCriteria(){
		super(TOTAL_PARAMS);
	}
	
	/**
	 * Instantiates a new document get multi criteria.
	 * 
	 * @param paramMask
	 *            the param mask
	 */
	public DocumentGetMultiCriteria(long paramMask){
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
		// Taking the enum rather than an int means callers can only name one of the ten defined
		// positions.
		setParameter(params.getIndex(), get);
	}

	@Override
	public boolean shouldGetChangeDiary() {
		return super.getParameter(ParameterIndex.CHANGE_DIARY_LIST.index);
	}

	@Override
	public boolean shouldGetHelpText() {
		return super.getParameter(ParameterIndex.HELP_TEXT_LIST.index);
	}

	@Override
	public boolean shouldGetPropertyList() {
		return super.getParameter(ParameterIndex.PROPERTY_LIST_LIST.index);
	}

	@Override
	public boolean shouldGetOwner() {
		return super.getParameter(ParameterIndex.OWNERS_LIST.index);
	}

	@Override
	public boolean shouldGetLastModifiedBy() {
		return super.getParameter(ParameterIndex.LAST_MODIFIED_BY_LIST.index);
	}

	@Override
	public boolean shouldGetExistList() {
		return super.getParameter(ParameterIndex.EXIST_LIST.index);
	}

	@Override
	public boolean shouldGetNameList() {
		return super.getParameter(ParameterIndex.NAME_LIST.index);
	}

	@Override
	public boolean shouldGetLastModifiedTime() {
		// The last-modified-time query reads the LAST_MODIFIED_TIME_LIST flag, index 7.
		return super.getParameter(ParameterIndex.LAST_MODIFIED_TIME_LIST.index);
	}
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldGetDocumentSchemaList(){
		return super.getParameter(ParameterIndex.DOCUMENT_SCHEMA_LIST.index);
	}
}

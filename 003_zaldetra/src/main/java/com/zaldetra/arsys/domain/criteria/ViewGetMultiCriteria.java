/*
 * Holds fifteen bit flags that choose which lists a multiple-view get returns. Constants carry
 * explicit bit indexes 0 to 14. The constructors size the inherited bit set to that count, and the
 * mask constructor copies the matching low bits of a long, after which each accessor reads one
 * bit.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * Criteria decision bits for the various GetMultipleView operations.
 * @see MetadataGetCriteria
 */
public class ViewGetMultiCriteria extends MetadataDefOpCriteria implements MetadataGetMultiCriteria {

	private static final long serialVersionUID = 9046178595457894461L;

	public enum ParameterIndex {
		EXIST_LIST(0),
		NAME_LIST(1),
		HELP_TEXT_LIST(2),
		TIME_STAMP_LIST(3),
		OWNERS_LIST(4),
		LAST_MODIFIED_BY_LIST(5),
		LAST_MODIFIED_TIME_LIST(6),
		CHANGE_DIARY_LIST(7),
		PROPERTY_LIST_LIST(8),
		COMPONENTS_LIST(9),
		LAYOUT_LIST(10),
		PERMISSIONS_LIST(11),
		INPUTPARAMS_LIST(12),
		OUTPUTPARAMS_LIST(13),
		/**
		 * Indexes must stay unique and below the constant count of 15, since bits at or above it
		 * are left out of masks in both directions.
		 */
		VIEW_TYPE(14);
		
		private int index;
		ParameterIndex(int index) {
			this.index = index;
		}
		public int getIndex() {
			return index;
		}
	}
	
	private static final int TOTAL_PARAMS = ParameterIndex.values().length;
	
	/**
	 * The mask (1 << 15) - 1 = 32767 sets all fifteen flags; TOTAL_PARAMS must be initialized
	 * above this field.
	 */
	public static final ViewGetMultiCriteria CRITERIA_GET_ALL = new ViewGetMultiCriteria(( 1 << TOTAL_PARAMS) - 1);

	public ViewGetMultiCriteria() {
		super(TOTAL_PARAMS);
	}
	
	public ViewGetMultiCriteria(long mask) {
		this();
		// Bits 15 and up are ignored; for example, mask 0x801 sets EXIST_LIST (bit 0) and
		// PERMISSIONS_LIST (bit 11).
		setParameters(mask);
	}
	
	public void setParameter( ParameterIndex index, boolean value ) {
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
		// Answers the last-modified-by question from LAST_MODIFIED_BY_LIST, bit 5.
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
		return super.getParameter( ParameterIndex.LAST_MODIFIED_TIME_LIST.getIndex());
	}
	public boolean shouldGetComponentsList() {
		return super.getParameter( ParameterIndex.COMPONENTS_LIST.getIndex());
	}
	public boolean shouldGetLayoutList() {
		return super.getParameter(ParameterIndex.LAYOUT_LIST.getIndex());
	}
	public boolean shouldGetPermissionsList() {
		return super.getParameter(ParameterIndex.PERMISSIONS_LIST.getIndex());
	}

	public boolean shouldGetInputParamsList() {
		return super.getParameter(ParameterIndex.INPUTPARAMS_LIST.getIndex());
	}

	public boolean shouldGetOutputParamsList() {
		return super.getParameter(ParameterIndex.OUTPUTPARAMS_LIST.getIndex());
	}

	public boolean shouldGetViewType() {
		return super.getParameter(ParameterIndex.VIEW_TYPE.getIndex());
	}

	/**
	 * Reads the same PERMISSIONS_LIST bit as shouldGetPermissionsList, so both answers always
	 * match and change together.
	 */
	public boolean shouldGetPermissions() {
		return super.getParameter(ParameterIndex.PERMISSIONS_LIST.getIndex());
	}

	
}

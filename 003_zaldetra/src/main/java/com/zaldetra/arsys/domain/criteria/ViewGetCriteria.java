/*
 * Holds twelve bit flags that choose which parts of a view a single get returns. Each constant's
 * explicit index is its bit, and the constructors size the bit set to the constant count. Every
 * accessor, including those named shouldSet, only reads one bit.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * Criteria decision bits for the various GetView operations.
 * @see ViewGetMultiCriteria
 */
public class ViewGetCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria {

	private static final long serialVersionUID = 5652607668525636375L;

	public enum ParameterIndex {
		HELP_TEXT(0),
		CHANGE_DIARY(1),
		PROPERTY_LIST(2),
		OWNER(3),
		LAST_CHANGED(4),
		TIMESTAMP(5),
		COMPONENTS(6),
		LAYOUT(7),
		PERMISSIONS(8),
		INPUTPARAMS(9),
		OUTPUTPARAMS(10),
		/**
		 * Indexes 0 to 11 must stay unique and contiguous, because the mask constructor and
		 * getParametersAsMask only cover bits below the constant count.
		 */
		VIEWTYPE(11);
		private final int index;
		ParameterIndex(int index) {
			this.index = index;
		}
		public int getIndex() {
			return index;
		}
	}
	
	private static final int TOTAL_PARAMS = ParameterIndex.values().length;
	
	/**
	 * The mask (1 << 12) - 1 = 4095 sets all twelve flags; TOTAL_PARAMS must be initialized above
	 * this field.
	 */
	public static final ViewGetCriteria CRITERIA_GET_ALL = new ViewGetCriteria( ( 1 << TOTAL_PARAMS) - 1);
		
	public ViewGetCriteria() {
		super(TOTAL_PARAMS);
	}
	
	public ViewGetCriteria( long mask ){
		this();
		setParameters(mask);
	}

	public void setParameter(ParameterIndex index, boolean value) {
		setParameter(index.getIndex(), value);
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
		// Answers the interface's last-modified-by question from the LAST_CHANGED bit, index 4.
		return super.getParameter(ParameterIndex.LAST_CHANGED.getIndex());
	}

	/**
	 * Reads the COMPONENTS get flag at index 6 and changes nothing.
	 */
	public boolean shouldSetComponents() {
		return super.getParameter(ParameterIndex.COMPONENTS.getIndex());
	}

	public boolean shouldSetLayout() {
		return super.getParameter(ParameterIndex.LAYOUT.getIndex());
	}

	public boolean shouldSetInputParams() {
		return super.getParameter(ParameterIndex.INPUTPARAMS.getIndex());
	}

	public boolean shouldGetPermissions() {
		return super.getParameter(ParameterIndex.PERMISSIONS.getIndex());
	}

	public boolean shouldSetOutputParams() {
		return super.getParameter(ParameterIndex.OUTPUTPARAMS.getIndex());
	}

	public boolean shouldSetViewType() {
		return super.getParameter(ParameterIndex.VIEWTYPE.getIndex());
	}
	
}

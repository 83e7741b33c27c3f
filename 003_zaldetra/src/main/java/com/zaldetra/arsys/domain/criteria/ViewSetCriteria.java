/*
 * Holds fourteen bit flags naming which parts of a view a create or set should write. Each
 * constant's explicit index is its bit, the mask constructor copies bits 0 to 13 of a long, and
 * each shouldSet method reads one bit. It also overrides the overlay query to return a fixed
 * value, while the granular-components query keeps its interface default.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * Criteria decision bits for the various CreateView and SetView operations. 
 * For the sake of brevity, both CreateView and SetView operations will be 
 * referred to as part of the "ViewSetCriteria.*" function descriptions.
 */
public class ViewSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria {
	private static final long serialVersionUID = -8986926420973434156L;

	public enum ParameterIndex {
		NAME(0),
		HELP_TEXT(1),
		OWNER(2),
		CHANGE_DIARY(3),
		PROPERTY_LIST(4),
		PERMISSIONS(5),
		COMPONENTS(6),
		LAYOUT(7),
		INPUTPARAMS(8),
		OUTPUTPARAMS(9),
		VIEWTYPE(10),
		STYLES(11),
		TARGET_EXTENSION_CONTAINER_GUID(12),
		/**
		 * Indexes must stay unique and contiguous below the constant count of 14; a gap or a
		 * larger index would fall outside what masks read and write.
		 */
		TARGET_VIEW_DEFINITION_GUID(13);
		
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
	 * The mask (1 << 14) - 1 = 16383 sets all fourteen flags; TOTAL_PARAMS must be initialized
	 * above this field.
	 */
	public static final ViewSetCriteria CRITERIA_SET_ALL = new ViewSetCriteria(( 1 << TOTAL_PARAMS) - 1);
			
	public ViewSetCriteria() {
		super(TOTAL_PARAMS);
	}
	
	public ViewSetCriteria( long mask ){
		this();
		setParameters(mask);
	}

	/**
	 * Delegates to the inherited int overload, which rejects indexes above 32; the largest index
	 * here is 13.
	 */
	public void setParameter(ParameterIndex index, boolean value) {
		setParameter(index.getIndex(), value);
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
	
	public boolean shouldSetPermissions() {
		return super.getParameter(ParameterIndex.PERMISSIONS.getIndex());
	}

	public boolean shouldSetComponents() {
		return super.getParameter(ParameterIndex.COMPONENTS.getIndex());
	}

	public boolean shouldSetLayout() {
		return super.getParameter(ParameterIndex.LAYOUT.getIndex());
	}
	
	public boolean shouldSetInputParams() {
		return super.getParameter(ParameterIndex.INPUTPARAMS.getIndex());
	}
	
	public boolean shouldSetOutputParams() {
		return super.getParameter(ParameterIndex.OUTPUTPARAMS.getIndex());
	}
	
	
	
	/**
	 * Returns 8 whatever flags are set. getChangedGranularComponents is not overridden, so it
	 * stays 0.
	 */
	@Override
	public long getChangedGranularOverlayComponents() {
		return 8L;
	}

	public boolean shouldSetViewType() {
		return super.getParameter(ParameterIndex.VIEWTYPE.getIndex());
	}
	
	public boolean shouldSetStyles() {
		return super.getParameter(ParameterIndex.STYLES.getIndex());
	}
	
	public boolean shouldSetTargetExtensionContainerGuid() {
		return super.getParameter(ParameterIndex.TARGET_EXTENSION_CONTAINER_GUID.getIndex());
	}
	
	public boolean shouldSetTargetViewDefinitionGuid() {
		return super.getParameter(ParameterIndex.TARGET_VIEW_DEFINITION_GUID.getIndex());
	}
	
	
	
}

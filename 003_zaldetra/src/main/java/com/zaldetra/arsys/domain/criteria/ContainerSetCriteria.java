package com.zaldetra.arsys.domain.criteria;

/**
 * ContainerSetCriteria sets the parameters to be set during a Container set operation
 * 
 */
public class ContainerSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria {

	private static final long serialVersionUID = -4775975745050312223L;

	/**
	 * Each constant's index is its bit in the parameter mask and equals its ordinal. Keep them
	 * consecutive from 0, since TOTAL_PARAMS counts the constants and the full mask covers bits 0
	 * to TOTAL_PARAMS-1.
	 */
	public enum ParameterIndex {
		NEWNAME(0),
		PERMISSIONS(1),
		ADMIN_GROUP_LIST(2),
		CONTAINER_OWNER(3),
		CONTAINER_TYPE(4),
		REFERENCES(5),
		LABEL(6),
		DESCRIPTION(7),
		HELP_TEXT(8),
		OWNER(9),
		CHANGE_DIARY(10),
		PROPERTY_LIST(11),
		BUNDLE_VERSION(12);	
		
		private int index;
		
		private ParameterIndex(int index) {
			this.index = index;
		}
		
		public int getIndex() {
			return this.index;
		}
	}	
	
	/**
	 * This must stay declared above the static criteria constants. It is not a compile-time
	 * constant, so a constant initialized before it would read 0 here.
	 */
	private static final int TOTAL_PARAMS = ParameterIndex.values().length;
	
	/**
	 * With 13 parameters the mask is (1 << 13) - 1 = 8191, so bits 0 through 12 are set.
	 */
	public static final ContainerSetCriteria CRITERIA_SET_ALL = new ContainerSetCriteria((1 << TOTAL_PARAMS)-1);
	
	/**
	 * Mask 0, so no parameter flag is set.
	 */
	public static final ContainerSetCriteria CRITERIA_SET_SUMMARY = new ContainerSetCriteria(0);
	
	/**
	 * Instantiates a new container set criteria.
	 */
	public ContainerSetCriteria(){
		super(TOTAL_PARAMS);
	}	
	
	/**
	 * Instantiates a new container set criteria.
	 * 
	 * @param paramMask
	 *            the param mask
	 */
	public ContainerSetCriteria(long paramMask){
		// this() has to run first so the base is sized for TOTAL_PARAMS before the mask bits are
		// applied.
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
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetBundleVersion(){
		return super.getParameter(ParameterIndex.BUNDLE_VERSION.index);
	}

	/**
	 * @return set status of the parameter
	 */
	@Override
	public boolean shouldSetNewName(){
		return super.getParameter(ParameterIndex.NEWNAME.index);
	}
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetPermissions(){
		return super.getParameter(ParameterIndex.PERMISSIONS.getIndex());
	}	
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetAdminGroupList(){
		return super.getParameter(ParameterIndex.ADMIN_GROUP_LIST.getIndex());
	}
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetContainerOwner(){
		return super.getParameter(ParameterIndex.CONTAINER_OWNER.getIndex());
	}
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetLabel(){
		return super.getParameter(ParameterIndex.LABEL.getIndex());
	}
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetDescription(){
		return super.getParameter(ParameterIndex.DESCRIPTION.getIndex());
	}
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetContainerType(){
		return super.getParameter(ParameterIndex.CONTAINER_TYPE.getIndex());
	}
	
	/**
	 * @return set status of the parameter
	 */
	public boolean shouldSetReferences(){
		return super.getParameter(ParameterIndex.REFERENCES.getIndex());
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
	
	/**
	 * Clears every flag except CONTAINER_OWNER, PROPERTY_LIST, PERMISSIONS and ADMIN_GROUP_LIST,
	 * which keep their current value. For example, with LABEL and PERMISSIONS set, only
	 * PERMISSIONS stays set.
	 */
	public static void unsetOtherAttributes(ContainerSetCriteria params) {
		// Preserve the CONTAINER_OWNER, PROPERTY_LIST, PERMISSIONS and ADMIN_GROUP_LIST flags
		boolean owner = params.shouldSetContainerOwner();
		boolean properyList = params.shouldSetPropertyList();
		boolean permissions = params.shouldSetPermissions();
		boolean admingroups = params.shouldSetAdminGroupList();

		// by default, set all parameters to false
		params.setAllParameters(false);

		// The four flags are read before the reset because setAllParameters overwrites them.
		if (owner)
			params.setParameter(ParameterIndex.CONTAINER_OWNER, true);
		if (properyList)
			params.setParameter(ParameterIndex.PROPERTY_LIST, true);
		if (permissions)
			params.setParameter(ParameterIndex.PERMISSIONS, true);
		if (admingroups)
			params.setParameter(ParameterIndex.ADMIN_GROUP_LIST, true);
	}

	/**
	 * Sets every flag except the four named below, which keep their current value. A flag among
	 * those four that was cleared before the call stays cleared.
	 */
	public static void setOtherAttributes(ContainerSetCriteria params) {
		// Preserve the CONTAINER_OWNER, PROPERTY_LIST, PERMISSIONS and ADMIN_GROUP_LIST flags
		boolean owner = params.shouldSetContainerOwner();
		boolean properyList = params.shouldSetPropertyList();
		boolean permissions = params.shouldSetPermissions();
		boolean admingroups = params.shouldSetAdminGroupList();

		// by default, set all parameters to true
		params.setAllParameters(true);

		// Only false values need restoring, since the reset has just set every flag to true.
		if (owner == false)
			params.setParameter(ParameterIndex.CONTAINER_OWNER, false);
		if (properyList == false)
			params.setParameter(ParameterIndex.PROPERTY_LIST, false);
		if (permissions == false)
			params.setParameter(ParameterIndex.PERMISSIONS, false);
		if (admingroups == false)
			params.setParameter(ParameterIndex.ADMIN_GROUP_LIST, false);
	}	
}

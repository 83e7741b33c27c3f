/*
 * Holds a process definition as metadata: flow elements keyed by string, the guids of its
 * sub-process elements, permissions, process variables keyed by integer id, and layout, ownership
 * and form data. setFlowElements rebuilds subProcessIds from the map it is given, while clone
 * assigns both fields directly. clone builds overlay-aware copies, using the extend and inherit
 * masks to decide per component whether permissions and flow elements are copied or left empty;
 * cloneParent copies the whole parent chain without masks. getNextUniqueProcessVariableId and
 * isUniqueProcessVariableId together hand out variable ids within a caller-given range by probing
 * the variable map.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.ProcessPermissionLevel;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ProcessLocatorImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessVariable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Process POJO. 
 *
 */
public class ProcessImpl extends MetadataDefImpl implements Process {
	private static final long serialVersionUID = 8795902454611199757L;
	/**
	 * Marks nextProcessVariableId as unset; getNextUniqueProcessVariableId reads this value as a
	 * request to start at the bottom of the range.
	 */
	static private final int NEXT_PROCESSVARIABLE_ID_DEFAULT = 0;
	/**
	 * setFlowElements never leaves this null, replacing a null or empty map with a new empty
	 * HashMap.
	 */
	private Map<String, ProcessFlowElement> flowElements;
	/**
	 * Guids of flow elements whose type is SUB_PROCESS; the no-argument constructor leaves it null
	 * until setFlowElements or clone assigns it.
	 */
	private Set<String> subProcessIds;
	private boolean enable;
	private Collection<PermissionItem<ProcessPermissionLevel>> permissions;
	private String layout;
	private String artifact;
	private int appOwner;
	/**
	 * May be null; the id lookup, the type filter and the variable clone all treat null as no
	 * variables.
	 */
	private Map<Integer, ProcessVariable> processVariables;
	/**
	 * Search cursor for variable ids; it is reset whenever it falls outside the range passed to
	 * getNextUniqueProcessVariableId.
	 */
	private int nextProcessVariableId;
    private Set<String> userTaskFormGuids;
    private boolean synchronous;

	public ProcessImpl() {
		super();
	}

	/**
	 * The inherited name, id, help text and guid are set before the flow elements, so
	 * subProcessIds is derived from the map passed here.
	 */
	public ProcessImpl(String metadataDefName,
			int metadataDefId, String guid, String helpText,  Map<String, ProcessFlowElement> flowElements) {
		super();
		super.setName(metadataDefName);
		super.setId(metadataDefId);
		super.setHelpText(helpText);		
		super.setGuid(guid);
		setFlowElements(flowElements);		
	}

	@Override
	public Map<String, ProcessFlowElement> getFlowElements() {
		return flowElements;
	}

	@Override
	public void setFlowElements(Map<String, ProcessFlowElement> flowElements) {
		// A fresh set on every call, so guids from an earlier map never linger.
		subProcessIds = new HashSet<String>();
		if(flowElements != null && ! flowElements.isEmpty()) {
			// The caller's map is kept, not copied, so later edits to it change this process's
			// flow elements without updating subProcessIds.
			this.flowElements = flowElements;
			for (ProcessFlowElement element : flowElements.values()) {
				if (element.getFlowElementType() == FlowElementType.SUB_PROCESS) {
					subProcessIds.add(element.getGuid());
				}
			}
		}
		else {
			this.flowElements = new HashMap<String, ProcessFlowElement>();
		}
	}	

	@Override
	public MetadataType getType() {
		return MetadataType.PROCESS;
	}

	@Override
	public MetadataDefLocator getMetadataDefLocator() {
		// Built once from the name, id and overlay group present at the first call and cached in
		// the inherited locator field; later changes to those values do not alter the cached
		// locator.
		if(locator == null) {
			locator = new ProcessLocatorImpl(getName(), getId(), getOverlayGroupId());
		}
		return locator;
	}
	
	@Override
	public boolean isSubProcess() {
		return false;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public Collection<PermissionItem<ProcessPermissionLevel>> getPermissions() {
		return permissions;
	}

	@Override
	public void setPermissions(Collection<PermissionItem<ProcessPermissionLevel>> permissions) {
		this.permissions = permissions;
	}
	
	/**
	 * Returns the same collection as getPermissions; this class keeps no separate inherited
	 * permissions, which matches setInheritedPermissions ignoring its argument and
	 * getInheritedPermissions returning null.
	 */
	@Override
	public Collection<PermissionItem<ProcessPermissionLevel>> getFullPermissions() {
		return permissions;
	}

	@Override
	public Collection<PermissionItem<ProcessPermissionLevel>> getCompletePermissions() {
		return permissions;
	}
	
	@Override
	public void setInheritedPermissions(Collection<PermissionItem<ProcessPermissionLevel>> completePermissions) {
		// Do nothing
	}

	@Override
	public Collection<PermissionItem<ProcessPermissionLevel>> getInheritedPermissions() {
		// Do nothing
		return null;
	}

	@Override
	public boolean isGroupAllowedPermission(int groupId, ProcessPermissionLevel level) {
		// Grants when any item for the group has a level whose type value is at least the
		// requested one: an item with type value 2 satisfies a request for 1 but not for 3. Null
		// permissions always deny.
		boolean retVal = false;		
		if (permissions != null) {
			for(PermissionItem<ProcessPermissionLevel> permission : permissions) {
				if (permission.getGroupId() == groupId && permission.getPermissionLevel().getTypeValue() >= level.getTypeValue()) {					
					retVal = true;
					break;
				}	    	
			}	    
		}
		return retVal;
	}

	@Override
	public String getLayout() {
		return layout;
	}
	@Override
	public void setLayout(String layout) {
		this.layout = layout;
	}
	@Override
	public String getArtifact() {
		return artifact;
	}
	@Override
	public void setArtifact(String artifact) {
		this.artifact = artifact;
	}

	@Override
	public Set<String> getSubProcessIds() {
		return subProcessIds;
	}

	@Override
	public Process clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
		// Each mask pair yields one overlay type for permissions and one for everything else; only
		// NONE or OVERWRITTEN causes that component to be copied into the clone.
		GranularOverlayType permissionList = getPermissionGranularOverlayType(extendMask, inheritMask);
		GranularOverlayType other = getOtherGranularOverlayType(extendMask, inheritMask);
		// Both masks present means the clone is for an overlay, in which case the parent chain is
		// not copied below.
		boolean forOverlay = extendMask != null && inheritMask != null ? true : false;

		ProcessImpl parentProcess = (ProcessImpl) parent;
		ProcessImpl clonedProcess = (ProcessImpl) super.clone(extendMask, inheritMask);
		if(permissionList == GranularOverlayType.NONE || permissionList == GranularOverlayType.OVERWRITTEN) {
			// Deep copy: each PermissionItem is cloned into a new list.
			clonedProcess.setPermissions(clonePermissions());
		} else {
			clonedProcess.setPermissions(null);
		}
		
		if(other == GranularOverlayType.NONE || other == GranularOverlayType.OVERWRITTEN) {
			// Flow elements are cloned with the same masks, but subProcessIds and
			// userTaskFormGuids are the same set instances as in this process, so mutating either
			// set is seen through both objects.
			clonedProcess.flowElements = cloneFlowElements(extendMask, inheritMask);
			clonedProcess.subProcessIds = subProcessIds;
			clonedProcess.setUserTaskFormGuids(userTaskFormGuids);
		} else {
			clonedProcess.setUserTaskFormGuids(null);
			// Passing null through the setter gives the clone an empty flow element map and an
			// empty subProcessIds set; the null form guids read back as a new empty set.
			clonedProcess.setFlowElements(null);
		}
		
		if (!forOverlay && parentProcess != null) {
			// Outside overlay cloning the parent chain is copied recursively via cloneParent.
			clonedProcess.setParentDef(parentProcess.cloneParent());
		}
		// Process variables are cloned whatever the overlay types, each with the same masks.
		clonedProcess.setProcessVariables(cloneProcessVariables(extendMask, inheritMask));
		return clonedProcess;
	}

	private Map<Integer, ProcessVariable> cloneProcessVariables(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
		if(processVariables == null) {
			return null;
		}
		Map<Integer, ProcessVariable> clonedVariables = new HashMap<>();
		for(ProcessVariable processVariable: processVariables.values()) {
			// Keyed by each variable's own getId rather than the original map key.
			clonedVariables.put(processVariable.getId(),processVariable.clone(extendMask, inheritMask));
		}
		return clonedVariables;
	}

	@Override
	public ProcessImpl cloneParent() throws CloneNotSupportedException {
		ProcessImpl parentProcess = (ProcessImpl) parent;		
		ProcessImpl obj = (ProcessImpl) super.cloneParent();
		// Permissions and flow elements are copied with no masks; going through setFlowElements
		// rebuilds subProcessIds for the copy.
		obj.setPermissions(clonePermissions());
		obj.setFlowElements(cloneFlowElements(null, null));
		
		if(parentProcess != null) {
			// Recurses up the chain until a process with no parent is reached.
			obj.setParentDef(parentProcess.cloneParent());
		}		
		return obj;
	}

	private Collection<PermissionItem<ProcessPermissionLevel>> clonePermissions() throws CloneNotSupportedException {
		if (permissions == null) {
			return null;
		}		
		List<PermissionItem<ProcessPermissionLevel>> clonedPermissionList = new ArrayList<PermissionItem<ProcessPermissionLevel>>();
		for(PermissionItem<ProcessPermissionLevel> permissionItem : permissions) {			
			clonedPermissionList.add(permissionItem.clone());
		}
		return clonedPermissionList;
	}
	
	private  Map<String, ProcessFlowElement> cloneFlowElements(Long extendMask, Long inheritMask) throws CloneNotSupportedException{
		if (flowElements == null) {
			return null;
		}		
		Map<String, ProcessFlowElement> clonedFlowElements = new HashMap<String, ProcessFlowElement>(flowElements.size());
		for (Map.Entry<String, ProcessFlowElement> mapEntry: flowElements.entrySet()) {
			clonedFlowElements.put(mapEntry.getKey(), mapEntry.getValue().clone(extendMask, inheritMask));		
		}
		return clonedFlowElements;
	}
	
	@Override
	public int getNextUniqueProcessVariableId(int minRange, int maxRange) {
		// If processVariableId is not in new range, reset it
		if(nextProcessVariableId < minRange || nextProcessVariableId > maxRange) {
			// Example with range 100..200: a stored 0 or 250 becomes 0 here and then 100 below; if
			// ids 100 and 101 are in the map, the loop stops at 102.
			nextProcessVariableId = NEXT_PROCESSVARIABLE_ID_DEFAULT;
		}
		// Set default
		if(nextProcessVariableId == NEXT_PROCESSVARIABLE_ID_DEFAULT) {
			// A range containing 0 still starts at minRange, since 0 is read as unset.
			nextProcessVariableId = minRange;
		}
		// Find next unique ID in range
		while (nextProcessVariableId <= maxRange) {
			if(isUniqueProcessVariableId(nextProcessVariableId)) {
				break;
			}
			nextProcessVariableId++;
		}
		// If every id in the range is taken, maxRange + 1 comes back, outside the range. The
		// cursor stays on the returned id, so repeated calls return the same id until a variable
		// with that id is added.
		return nextProcessVariableId;
	}
	
	@Override
	public boolean isUniqueProcessVariableId(int id) {
		boolean isUnique = true;
		// An id is unique when there is no variable map or the map has no entry for it.
		if(processVariables != null && processVariables.containsKey(id)) {			
			isUnique = false;
		}
		return isUnique;
	}

	@Override
	public int getAppOwner() {
		return appOwner;
	}

	@Override
	public void setAppOwner(int containerId) {
		this.appOwner = containerId;
	}

	@Override
	public Map<Integer, ProcessVariable> getProcessVariables() {
		return processVariables;
	}

	@Override
	public void setProcessVariables(Map<Integer, ProcessVariable> processVariables) {
		this.processVariables = processVariables;
	}

	@Override
	public int getNextProcessVariableId() {
		return nextProcessVariableId;
	}

	@Override
	public void setNextProcessVariableId(int nextProcessVariableId) {
		this.nextProcessVariableId = nextProcessVariableId;
	}
	
	public Set<String> getUserTaskFormGuids() {
		Set<String> retUserTaskFormGuids ;
		if(userTaskFormGuids != null) {
			retUserTaskFormGuids = userTaskFormGuids;
		}
		else {
			// The new empty set is not stored, so adding to it does not change this process.
			retUserTaskFormGuids = new HashSet<String>();
		}
		return retUserTaskFormGuids;
	}

	public void setUserTaskFormGuids(Set<String> userTaskFormGuids) {
		this.userTaskFormGuids = userTaskFormGuids;
	}

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Boolean isSynchronous() {
		return synchronous;
	}

	public void setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
	}
	
	@Override
	public long getSupportedGranularComponents() {
		return 9L;
	}

	@Override
	public boolean isOverlayRestrictionsSupported() {
		return true;
	}
	
	@Override
	public Map<Integer, ProcessVariable> getProcessVariables(int parameterType) {
		Map<Integer, ProcessVariable> processVariablesByType = new HashMap<Integer, ProcessVariable>();
		if (processVariables != null && ! processVariables.isEmpty()) {
			for (Map.Entry<Integer, ProcessVariable> processVariableEntry : processVariables.entrySet()) {
				// Included when the variable's parameter type shares any bit with the argument:
				// type 3 matches filter 2 (3 & 2 = 2) but not filter 4 (3 & 4 = 0). The returned
				// map is always new, empty when there are no variables, though the variable
				// objects are shared.
				if ((processVariableEntry.getValue().getParameterType() & parameterType) > 0) {
					processVariablesByType.put(processVariableEntry.getKey(), processVariableEntry.getValue());
				}
			}
		}
		return processVariablesByType;
	}
}

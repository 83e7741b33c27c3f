/*
 * Models a sub-process flow element that holds its own map of nested flow elements, plus a layout
 * string and an artifact string. Assigning the element map through setFlowElements also rebuilds
 * the set of guids of nested sub-process elements, so the map and that set agree only when the map
 * is replaced through that setter. Permission, app-owner and process-variable methods are fixed
 * stubs, and cloning gives the clone freshly cloned nested elements under the same keys.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.ProcessPermissionLevel;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.MultiInstanceLoop;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.SubProcess;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SubProcessImpl extends ProcessActivityImpl implements SubProcess {
	private static final long serialVersionUID = -7262348582982169738L;
	/**
	 * Nested elements keyed as the caller supplied them; never null once setFlowElements has run,
	 * since null or empty input is swapped for a new empty HashMap.
	 */
	private Map<String, ProcessFlowElement> flowElements;
	/**
	 * Guids of nested elements whose type is SUB_PROCESS, derived from flowElements; null until
	 * setFlowElements runs, because the no-argument constructor does not call it.
	 */
	private Set<String> subProcessIds;
	private String layout;
	private String artifact;

    /**
     * Leaves flowElements and subProcessIds null, so getSubProcessIds returns null until
     * setFlowElements is called.
     */
    public SubProcessImpl() {
        super(FlowElementType.SUB_PROCESS);
    }

    public SubProcessImpl(String metadataDefName,
                          String guid,
                          String helpText,
                          MultiInstanceLoop activitiMultiInstanceLoop,
                          Map<String,ProcessFlowElement> elements, String layout, String artifact) {
        super(metadataDefName, guid, helpText,
                FlowElementType.SUB_PROCESS, activitiMultiInstanceLoop);
        // Goes through the setter rather than assigning the field so that subProcessIds is built
        // from the given elements.
        setFlowElements(elements);
        this.layout = layout;
        this.artifact = artifact;
    }

    public Map<String, ProcessFlowElement> getFlowElements() {
        return flowElements;
    }

    @Override
	public void setFlowElements(Map<String, ProcessFlowElement> flowElements) {
        // Collect the guids of nested sub-processes
        subProcessIds = new HashSet<String>();
        // Null and empty input both yield a fresh empty map and leave subProcessIds empty.
        if (flowElements == null || flowElements.isEmpty()) {
            this.flowElements = new HashMap<String,ProcessFlowElement>();
        } else {
            // Keeps the caller's map object itself, so later edits to that map change this
            // element's contents but do not update subProcessIds.
            this.flowElements = flowElements;
            // Only direct children are scanned: for elements {a: USER_TASK, b: SUB_PROCESS with
            // guid g1} the set becomes {g1}, and elements nested inside b are not visited.
            for (ProcessFlowElement element : flowElements.values()) {
                if (element.getFlowElementType() == FlowElementType.SUB_PROCESS) {
                    subProcessIds.add(element.getGuid());
                }
            }
        }
    }

    public String getLayout() {
        return layout;
    }

	public void setLayout(String layout) {
		this.layout = layout;
	}

    public boolean isSubProcess() {
        return true;
    }

    /**
     * A sub-process has no permissions of its own.
     * @return null
     */
	@Override
	public Collection<PermissionItem<ProcessPermissionLevel>> getPermissions() {
		return null;
	}

	/**
	 * A sub-process has no permissions of its own.
	 * @return null
	 */
	@Override
	public Collection<PermissionItem<ProcessPermissionLevel>> getFullPermissions() {
		return null;
	}
	
	/**
	 * A sub-process has no permissions of its own.
	 * @return null
	 */
	@Override
	public Collection<PermissionItem<ProcessPermissionLevel>> getCompletePermissions() {
		return null;
	}

	/**
	 * Ignores the argument, so getPermissions still returns null afterwards; the same holds for
	 * setInheritedPermissions and getInheritedPermissions.
	 */
	@Override
	public void setPermissions(Collection<PermissionItem<ProcessPermissionLevel>> perm) { }

	@Override
	public void setInheritedPermissions(Collection<PermissionItem<ProcessPermissionLevel>> completePermissions) { }

	@Override
	public Collection<PermissionItem<ProcessPermissionLevel>> getInheritedPermissions() {
		return null;
	}

	/**
	 * Answers false for every group id and level.
	 */
	@Override
	public boolean isGroupAllowedPermission(int groupId, ProcessPermissionLevel level) {
		return false;
	}

	public String getArtifact() {
		return artifact;
	}

	public void setArtifact(String artifact) {
		this.artifact = artifact;
	}

	@Override
	public Set<String> getSubProcessIds() {
		return subProcessIds;
	}


	@Override
	public ProcessFlowElement clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
		// Clones the inherited state with the same masks; the cast relies on super.clone returning
		// an instance of this class.
		SubProcessImpl clonedSubProcess = (SubProcessImpl) super.clone(extendMask,inheritMask);
        Map<String,ProcessFlowElement> clonedSubElements = new HashMap<String,ProcessFlowElement>();
        // A null map in the original yields an empty map in the clone.
        if (flowElements != null) {
            for (Map.Entry<String,ProcessFlowElement> mapEntry : flowElements.entrySet()) {
                // Keys are kept and each nested element's own clone is called with the same masks.
                clonedSubElements.put(mapEntry.getKey(), mapEntry.getValue().clone(extendMask, inheritMask));
            }
        }
        clonedSubProcess.flowElements = clonedSubElements;
        // The guid set is not copied: original and clone share one Set object, so in-place edits
        // to it show in both until either side calls setFlowElements.
        clonedSubProcess.subProcessIds = this.subProcessIds;
		return clonedSubProcess;
	}

	@Override
	public int getAppOwner() {
		// Always throws, with a message naming the runtime class and the method.
		throw new UnsupportedOperationException(getClass() + "#getAppOwner");
	}

	@Override
	public void setAppOwner(int containerId) {
		throw new UnsupportedOperationException(getClass() + "#setAppOwner");
	}

    /**
     * Process-variable methods are inert: getters return null, 0 or false and setters ignore their
     * argument.
     */
    @Override
    public Map<Integer, ProcessVariable> getProcessVariables() {
        return null;
    }

    @Override
    public void setProcessVariables(Map<Integer, ProcessVariable> processVariables) {
    }

    @Override
    public int getNextProcessVariableId() {
        return 0;
    }

    @Override
    public void setNextProcessVariableId(int nextProcessVariableId) {
    }

    @Override
    public int getNextUniqueProcessVariableId(int minRange, int maxRange) {
        return 0;
    }

    @Override
    public boolean isUniqueProcessVariableId(int processVariableId) {
        return false;
    }

    @Override
    public Map<Integer, ProcessVariable> getProcessVariables(int parameterType) {
        return null;
    }

}

package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.accesscontrol.PermissionAware;
import com.zaldetra.arsys.domain.accesscontrol.ProcessPermissionLevel;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import java.util.Map;
import java.util.Set;

/**
 * Definition of a process: flow elements keyed by guid string, process variables keyed by int id,
 * plus layout and artifact strings.
 */
public interface Process extends MetadataDef, MetadataInfo, PermissionAware<ProcessPermissionLevel> {

	/**
	 * Gets all the flow elements for this process metadata definition
	 *
	 * @return a map of the flow element ID to associated flow element objects
	 */
	public Map<String, ProcessFlowElement> getFlowElements();

	/**
	 * Get a set of all the sub-process IDs for sub-processes contained directly
	 * in this process
	 *
	 * @return the set of sub-process IDs
	 */
	public Set<String> getSubProcessIds();

	/**
	 * Sets all the flow elements for this process metadata definition
	 *
	 * @param flowElements
	 *            - the map of flow element GUIDs to the actual flow elements
	 */
	public void setFlowElements(Map<String, ProcessFlowElement> flowElements);

	/**
	 * Returns the layout of the flow artifact (positions of all nodes and edges
	 * within a flow metadata definition)
	 *
	 * @return the layout of the flow artifact
	 */
	public String getLayout();

	/**
	 * Sets the layout of the flow artifact (positions of all nodes and edges
	 * within a flow metadata definition)
	 *
	 * @param layout
	 *            - the layout of the flow artifact
	 */
	public void setLayout(String layout);

	/**
	 * Returns the unique identifier of the metadata definition
	 *
	 * @return the unique identifier of the metadata definition
	 */
	@Override
	public String getGuid();

	/**
	 * Sets the unique identifier of the metadata definition
	 *
	 * @param guid
	 *            - the unique identifier of the metadata definition
	 */
	@Override
	public void setGuid(String guid);

	/**
	 * Checks if this process is a sub process
	 *
	 * @return true if sub process, false otherwise
	 */
	public boolean isSubProcess();

	public String getArtifact();

	public void setArtifact(String artifact);

	public int getAppOwner();

	public void setAppOwner(int appOwner);

	/**
	 * Specifies a collection of PVs(ProcessVariables) in the Process
	 */
	public Map<Integer, ProcessVariable> getProcessVariables();

	/**
	 * Specifies a collection of PVs(ProcessVariables) in the Process
	 */
	public void setProcessVariables(Map<Integer, ProcessVariable> pVMap);

	/**
	 * Specifies nextProcessVariableId
	 */
	public int getNextProcessVariableId();

	/**
	 * Specifies nextProcessVariableId
	 */
	public void setNextProcessVariableId(int nextProcessVariableId);

	/**
	 * Hands out a process variable id for the given process and parameter type. It pairs with
	 * isUniqueProcessVariableId, which tests a single id.
	 */
	public int getNextUniqueProcessVariableId(int processId, int parameterType);
	public boolean isUniqueProcessVariableId(int processVariableId);
	
	/**
	 * Overload of getProcessVariables that takes a parameter type and returns only the matching
	 * variables instead of all of them.
	 */
	public Map<Integer, ProcessVariable> getProcessVariables(int parameterType);
}

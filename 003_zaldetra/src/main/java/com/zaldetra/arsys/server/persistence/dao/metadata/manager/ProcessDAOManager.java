package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessVariable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * DAO manager for processes.
 */
public interface ProcessDAOManager extends MetadataDAOManager<com.zaldetra.arsys.domain.process.Process> {
	/**
	 * Deletes excessive flow elements
	 *
	 * @param flowElements flow elements
	 */
	void deleteExcessFlowElements(Map<String, ProcessFlowElement> flowElements) throws ARException;

	/**
	 * Deletes excessive process variables
	 *
	 * @param processVariables process variables
	 */
	void deleteExcessProcessVariables(Collection<ProcessVariable> processVariables) throws ARException;

	/**
	 * Method for retrieving call Process definition for given process name.
	 * @param name Process name
	 * @return the caller process definition names
	 */
	List<String> getCallerProcessDefinitionNames(String name) throws ARException;
}

package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.assignment.Assignment;

import java.util.List;

/**
 * Action interface for Set Fields from the FilterAPI Call
 * 
 * @see FilterAction
 * @see SetFieldsAction
 */
public interface SetFieldsFromFilterAPI extends FilterAction, SetFieldsAction {
	
	/**
	 * gets the filterAPI input
	 * @return the inputList
	 */
	public List<Assignment> getInputList();
	
	/**
	 * sets the filter api input
	 * @param inputList the inputList to set
	 */
	public void setInputList(List<Assignment> inputList);
	
	/**
	 * returns the name of the service
	 * @return the serviceName
	 */
	public String getServiceName();

	/**
	 * sets the name of the service
	 * @param serviceName
	 */
	public void setServiceName(String serviceName);
}

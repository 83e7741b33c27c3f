/*
 * An assignment whose value comes from a named service call, with a list of input assignments and
 * an integer output index.
 */
package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.assignment.Assignment;

import java.util.List;

public interface FilterApiResult extends Assignment {
	
	int getOutputIndex();

	List<Assignment> getInputAssignList();
	
	String getServiceName();

	void setServiceName(String serviceName);

	void setInputAssignList(List<Assignment> inputAssignList);

	void setOutputIndex(int outputIndex);
}

/*
 * One action type that serves as an active link, service and escalation action. It carries input
 * and output field mappings as field assignment pairs, a request id map value, a server name and a
 * service form.
 */
package com.zaldetra.arsys.domain.workflow;

import java.util.List;

public interface FormServiceAction extends ActiveLinkAction,ServiceAction,EscalationAction,DynamicReferenceAware{
	
	List<FieldAssignmentPair> getInputFieldMapping();
	void setInputFieldMapping(List<FieldAssignmentPair> inputFieldMapping);
	
	List<FieldAssignmentPair> getOutputFieldMapping();
	void setOutputFieldMapping(List<FieldAssignmentPair> outputFieldMapping);
	
	int getRequestIdMap();
	void setRequestIdMap(int requestIdMap);
	
	String getServerName();
	void setServerName(String serverName);

	String getServiceForm() ;
	void setServiceForm(String serviceForm);
}

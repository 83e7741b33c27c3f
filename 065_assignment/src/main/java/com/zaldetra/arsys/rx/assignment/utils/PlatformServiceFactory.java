/*
 * Keeps one ProcessWorkflow reference: bind sets it and unbind clears it, both ignoring the
 * properties map, so getWorkflowApi returns null outside that window. Each constructor call
 * overwrites the static instance, so getInstance returns the most recently built object, or null
 * before any is built.
 */
package com.zaldetra.arsys.rx.assignment.utils;

import com.zaldetra.arsys.services.v1.platform.ProcessWorkflow;

import java.util.Map;

public class PlatformServiceFactory {

	private ProcessWorkflow workflowApi;
	private static PlatformServiceFactory services;
	
	public PlatformServiceFactory(){
		services = this;
	}
	
	public static PlatformServiceFactory getInstance(){
		return services;
	}
	
	@SuppressWarnings("rawtypes")
	public void bind(ProcessWorkflow localWorkflow, Map properties) {
		workflowApi = localWorkflow;
	}

	@SuppressWarnings("rawtypes")
	public void unbind(ProcessWorkflow localWorkflow, Map properties) {
		workflowApi = null;
	}

	public ProcessWorkflow getWorkflowApi() {
		return workflowApi;
	}

}

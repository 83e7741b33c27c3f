package com.zaldetra.arsys.rx.approval.utils;

import com.zaldetra.arsys.services.v1.platform.Api;
import com.zaldetra.arsys.services.v1.platform.Log;
import com.zaldetra.arsys.services.v1.platform.ProcessWorkflow;

import java.util.Map;

/**
 * The platform services the approval bundle is bound to (server API, logging, process
 * workflow), as Utils reaches them. Built like the assignment bundle's PlatformServiceFactory:
 * each new instance becomes the shared one, and each service is null until bound and after it
 * is unbound.
 */
public class Services {

	private static Services instance;

	private Api api;
	private Log logger;
	private ProcessWorkflow workflowApi;

	public Services() {
		instance = this;
	}

	public static Services getInstance() {
		return instance;
	}

	@SuppressWarnings("rawtypes")
	public void bindApi(Api localApi, Map properties) {
		api = localApi;
	}

	@SuppressWarnings("rawtypes")
	public void unbindApi(Api localApi, Map properties) {
		api = null;
	}

	@SuppressWarnings("rawtypes")
	public void bindLogger(Log localLogger, Map properties) {
		logger = localLogger;
	}

	@SuppressWarnings("rawtypes")
	public void unbindLogger(Log localLogger, Map properties) {
		logger = null;
	}

	@SuppressWarnings("rawtypes")
	public void bindWorkflowApi(ProcessWorkflow localWorkflow, Map properties) {
		workflowApi = localWorkflow;
	}

	@SuppressWarnings("rawtypes")
	public void unbindWorkflowApi(ProcessWorkflow localWorkflow, Map properties) {
		workflowApi = null;
	}

	public Api getApi() {
		return api;
	}

	public Log getLogger() {
		return logger;
	}

	public ProcessWorkflow getWorkflowApi() {
		return workflowApi;
	}
}

/*
 * Keeps one ProcessService in a static field, so setting it through any instance changes what
 * every instance returns.
 */
package com.zaldetra.arsys.server.rx.services.process.activiti.utils;

import com.zaldetra.arsys.rx.services.process.ProcessService;

public class RxServiceFactory {
	private static ProcessService processService;

	public ProcessService getProcessService() {
        return processService;
    }

    public void setProcessService(ProcessService processSvc) {
    	processService = processSvc;
    }

}

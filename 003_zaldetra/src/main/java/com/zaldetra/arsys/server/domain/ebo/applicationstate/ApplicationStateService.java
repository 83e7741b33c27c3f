/*
 * Declares the service that reads, sets, creates, deletes and lists application states keyed by
 * application name, and reports when the service last changed. By extending the generic
 * entry-backed-object service, ContainerListener and Cachable, any implementation also takes part
 * in container events and caching.
 */
package com.zaldetra.arsys.server.domain.ebo.applicationstate;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.repository.listener.ContainerListener;

import java.util.Date;
import java.util.List;

public interface ApplicationStateService extends EBOService<ApplicationState>, ContainerListener, Cachable {

	@Override
	void init() throws ARException;

	/**
	 * Unlike the methods that change or list states, this lookup declares no ARException.
	 */
	String getApplicationState(String applicationName);

	void setApplicationState(String applicationName, String appState) throws ARException;

	void createApplicationState(String applicationName, String appState) throws ARException;

	void deleteApplicationState(String applicationName) throws ARException;

	List<String> getListApplicationState() throws ARException;

	Date getServiceLastChanged();

	void registerListeners();

}

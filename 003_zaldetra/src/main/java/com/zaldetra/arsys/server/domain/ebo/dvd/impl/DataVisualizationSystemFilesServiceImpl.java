/*
 * Watches the "Data Visualization System Files" form and, when an entry there is created or
 * changed, asks the post-upgrade service to signal the mid tier to recache. init must run first,
 * because that is where the listener is registered with the system form service. Both
 * afterCreateEntry and afterSetEntry then go through sendMessage, which sends nothing while the
 * configuration service reports an apps upgrade in progress.
 */
package com.zaldetra.arsys.server.domain.ebo.dvd.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.runtime.jms.D2PMessageData;
import com.zaldetra.arsys.server.domain.service.AppsZDTPostUpgradeService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;

import java.util.Date;

public class DataVisualizationSystemFilesServiceImpl
extends AbstractEntryServiceListenerImpl implements Initializer {

/**
 * Serves both as the registration key and as package name and version in each message.
 */
private static final String FORM_NAME = "Data Visualization System Files";

private ConfigurationService configurationService;

private final SystemFormService systemFormService;

private final AppsZDTPostUpgradeService appsZDTPostUpgradeService;

public DataVisualizationSystemFilesServiceImpl(final SystemFormService systemFormService
    , final ConfigurationService configurationService
  , final AppsZDTPostUpgradeService appsZDTPostUpgradeService) {
this.systemFormService = systemFormService;
this.configurationService = configurationService;


this.appsZDTPostUpgradeService = appsZDTPostUpgradeService;

}

/* (non-Javadoc)
 * @see com.zaldetra.arsys.server.domain.runtime.init.Initializer#init()
 */
@Override
public void init() throws ARException {
  
    // Registers under FORM_NAME, so only entries of that form reach the callbacks below.
    systemFormService.registerEntryServiceListener(FORM_NAME, this);

}

/* (non-Javadoc)
 * @see com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl#afterCreateEntry(java.lang.String, com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext, com.zaldetra.arsys.domain.entry.Entry)
 */
@Override
public String afterCreateEntry(String resp, WorkflowExecutorContext context, final Entry entry) throws ARException {

    // Returns resp unchanged; the listener only adds the recache signal and leaves the create
    // result as it was.
    sendMessage(context, entry);
    
    return resp;

}

private void sendMessage(final WorkflowExecutorContext wfContext, final Entry entry) {

	// During an apps upgrade the signal is skipped, so entries created or changed then produce no
	// message.
	if (configurationService.isAppsUpgradeInProgress()){
		return;	
	}
	D2PMessageData d2pMessageData = new D2PMessageData();
	// Status is fixed at 0 and both package fields carry the form name, so messages differ only by
	// entry ID.
	d2pMessageData.setStatus(0);
	d2pMessageData.setEntryId(entry.getEntryId());
	d2pMessageData.setPackageName(FORM_NAME);
	d2pMessageData.setPackageVersion(FORM_NAME);
	
	appsZDTPostUpgradeService.signalMidtierForRecache(d2pMessageData);
}

/* (non-Javadoc)
 * @see com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl#afterSetEntry(com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext, com.zaldetra.arsys.domain.entry.Entry, java.util.Date, com.zaldetra.arsys.domain.workflow.Filter.ExecutionEvent)
 */
@Override
public void afterSetEntry(final WorkflowExecutorContext context, final Entry entry, final Date transactionTimestamp,
        final Filter.ExecutionEvent origEvent) throws ARException {

    // Modifications take the same path as creations, so each set reaching this callback also
    // triggers a recache signal.
    sendMessage(context, entry);

}

}

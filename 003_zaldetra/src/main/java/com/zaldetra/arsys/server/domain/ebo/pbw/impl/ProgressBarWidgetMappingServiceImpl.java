/*
 * Listens for create, update and delete events on the progress bar widget mapping system form and,
 * after each, asks the post-upgrade service to signal the mid tier to recache. init must run first
 * to register this listener under the form's default name, or the after-hooks are not attached.
 * Every hook funnels into sendMessage, which does nothing while an apps upgrade is in progress.
 */
package com.zaldetra.arsys.server.domain.ebo.pbw.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.runtime.jms.D2PMessageData;
import com.zaldetra.arsys.server.domain.service.AppsZDTPostUpgradeService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;

import java.util.Date;

public class ProgressBarWidgetMappingServiceImpl extends AbstractEntryServiceListenerImpl implements Initializer
{

    private final SystemFormService systemFormService;
    private ConfigurationService configurationService;
    private final AppsZDTPostUpgradeService appsZDTPostUpgradeService;


    public ProgressBarWidgetMappingServiceImpl(SystemFormService systemFormService, ConfigurationService configurationService, AppsZDTPostUpgradeService appsZDTPostUpgradeService)
    {
        this.systemFormService = systemFormService;
        this.configurationService = configurationService;
        this.appsZDTPostUpgradeService = appsZDTPostUpgradeService;
    }

    @Override
    public void init() throws ARException
    {
        // Registration is keyed by the form's default name, the same name later sent as the
        // message package name.
        systemFormService.registerEntryServiceListener(SystemFormType.PROGRESS_BAR_WIDGET_MAPPING.getDefaultName(), this);
    }

    @Override
    public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException
    {
        // The response passes through unchanged; sending the message is purely a side effect after
        // the entry is created.
        sendMessage(context, entry.getEntryId());
        return resp;
    }

    private void sendMessage(WorkflowExecutorContext context, String entryId) {
        // While an apps upgrade runs no message is built, so mapping changes made in that window
        // produce no recache signal from here.
        if(configurationService.isAppsUpgradeInProgress()){
            return;
        }
        D2PMessageData d2pMessageData = new D2PMessageData();
        // Status 0 plus the form's default name as both package name and version describe the
        // message; the entry ID tells which mapping entry changed.
        d2pMessageData.setStatus(0);
        d2pMessageData.setEntryId(entryId);
        d2pMessageData.setPackageName(SystemFormType.PROGRESS_BAR_WIDGET_MAPPING.getDefaultName());
        d2pMessageData.setPackageVersion(SystemFormType.PROGRESS_BAR_WIDGET_MAPPING.getDefaultName());
        appsZDTPostUpgradeService.signalMidtierForRecache(d2pMessageData);
    }

    @Override
    public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException
    {
        sendMessage(context, entry.getEntryId());
    }

    @Override
    public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException
    {
        // The delete hook receives a locator rather than an Entry, so the ID is taken from the
        // locator.
        sendMessage(context, locator.getEntryId());
    }

}

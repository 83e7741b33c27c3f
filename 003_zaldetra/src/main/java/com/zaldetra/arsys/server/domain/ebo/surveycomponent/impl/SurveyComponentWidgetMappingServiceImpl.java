/*
 * Signals the mid tier to recache whenever a survey component widget mapping entry is created,
 * modified or deleted. init registers this listener for that form with the system form service.
 * Each after-event hook passes the affected entry id to sendMessage. No message is sent while an
 * apps upgrade is in progress.
 */
package com.zaldetra.arsys.server.domain.ebo.surveycomponent.impl;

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

public class SurveyComponentWidgetMappingServiceImpl extends AbstractEntryServiceListenerImpl implements Initializer {

	private final SystemFormService systemFormService;

	private ConfigurationService configurationService;

	private final AppsZDTPostUpgradeService appsZDTPostUpgradeService;

	public SurveyComponentWidgetMappingServiceImpl(final SystemFormService systemFormService, final ConfigurationService configurationService, final AppsZDTPostUpgradeService appsZDTPostUpgradeService) {
		this.systemFormService = systemFormService;
		this.configurationService = configurationService;
		this.appsZDTPostUpgradeService = appsZDTPostUpgradeService;
	}

	@Override
	public void init() throws ARException {
		// Registration uses the form's default name, the same name that sendMessage puts in each
		// message.
		this.systemFormService.registerEntryServiceListener(SystemFormType.SURVEY_COMPONENT_WIDGET_MAPPING.getDefaultName(), this);
	}

	@Override
	public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {
		sendMessage(context, entry.getEntryId());
		return resp;
	}

	private void sendMessage(WorkflowExecutorContext context, String entryId) {
		// This check runs on every event, so changes made during an apps upgrade produce no
		// recache signal from this listener.
		if (configurationService.isAppsUpgradeInProgress()) {
			return;
		}

		//Send D2PRequest if no apps upgrade
		D2PMessageData d2pMessageData = new D2PMessageData();
		// Status is fixed at 0, and the form's default name fills both the package name and the
		// version, so only the entry id varies between messages.
		d2pMessageData.setStatus(0);
		d2pMessageData.setEntryId(entryId);
		d2pMessageData.setPackageName(SystemFormType.SURVEY_COMPONENT_WIDGET_MAPPING.getDefaultName());
		d2pMessageData.setPackageVersion(SystemFormType.SURVEY_COMPONENT_WIDGET_MAPPING.getDefaultName());
		appsZDTPostUpgradeService.signalMidtierForRecache(d2pMessageData);
	}

	@Override
	public void afterSetEntry(final WorkflowExecutorContext context, final Entry entry, final Date timestamp, final Filter.ExecutionEvent origEvent) throws ARException {
		sendMessage(context, entry.getEntryId());
	}

	@Override
	public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
		// For deletes, the entry id comes from the locator, since no entry is passed.
		sendMessage(context, locator.getEntryId());
	}
}

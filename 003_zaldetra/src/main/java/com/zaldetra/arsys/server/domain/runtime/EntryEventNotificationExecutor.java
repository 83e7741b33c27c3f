/*
 * Combines the form service listener callbacks with two ways to dispatch entry event
 * notifications, a scheduled run and an on-demand run.
 */
package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;

import java.util.List;

/**
 * Executor for Entry Event NotificationAction.
 */
public interface EntryEventNotificationExecutor extends FormServiceListener
{
    /**
     * Dispatch Entry Event Notification.
     */
    void execute();

	/**
	 * Unlike the no-argument execute(), takes a caller context and an explicit list of entries.
	 */
	void executeOnDemand(CallContext callContext, List<Entry> entries);
}

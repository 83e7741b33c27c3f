/*
 * Limits a system form to admin-created entries and to at most one entry. The listener registers
 * itself when the system form service is injected, under the form's default name.
 * beforeCreateEntry checks admin rights first, then looks up existing entries in the form and
 * rejects the create if any exists.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.SystemFormService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

public class CognitiveConsumptionReportConfigListener extends AbstractEntryServiceListenerImpl {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveConsumptionReportConfigListener.class);

    @Override
    public void setSystemFormService(SystemFormService systemFormService) {
        // The service is stored first so the inherited field is set before this listener is
        // registered with it.
        super.setSystemFormService(systemFormService);
        systemFormService.registerEntryServiceListener(SystemFormType.COGNITIVE_CONSUMPTION_REPORT_CONFIG.getDefaultName(), this);
    }

    @Override
    public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
        validateAdminUser(context);
        // Uses the inherited entryService, so it must be injected before any create reaches this
        // hook.
        List<Entry> entries = entryService.getEntries(context.getCallContext(),
                entry.getLocator().getFormLocator().getFormName(), null, new ArrayList<>(),
                new ArrayList<>(), 0, 0, null);
        // Any non-empty result, one entry or more, rejects the create with error 8629.
        if (CollectionUtils.isNotEmpty(entries)) {
            throw new ARException(2, 8629, String.format("Only one entry is allowed in the form %s.",
                    entry.getLocator().getFormLocator().getFormName()));
        }

    }

    private void validateAdminUser(WorkflowExecutorContext context) throws ARException {
        // Admin rights are checked against the context's user object through the
        // GenericAccessControl singleton, before the entry query runs.
        boolean isAdminUser = GenericAccessControl.getInstance().isAdminUser(context.getUserObject());
        if (!isAdminUser) {
            throw new ARException(2, 8627, "Only admin allowed to update application license entries.");
        }
    }

}

package com.zaldetra.arsys.rx.foundation.sync;

import com.zaldetra.arsys.rx.foundation.bundle.FoundationLibrary;
import com.zaldetra.arsys.rx.foundation.util.FoundationUtil;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionAuditDescriptor;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Turns the auditing of the foundation's record definitions on or off, for instance around a bulk
 * synchronization of foundation data that should not fill the audit records. Only record
 * definitions of the foundation bundle that already have an audit descriptor are touched; the
 * descriptor's audit record and criteria are kept, only its enabled flag changes.
 */
public class FoundationAuditControl implements Service {

    private static final String FOUNDATION_PREFIX = FoundationLibrary.FOUNDATION_LIBRARY_ID + ":";

    private RecordService recordService;

    /**
     * Sets the audit state of one foundation record definition.
     *
     * @return true when the state changed, false when the record definition has no audit
     *         descriptor or already was in that state
     */
    @Action(name = "setFoundationAuditState")
    public boolean setAuditState(@ActionParameter(name = "recordDefinitionName") @Valid @NotNull String recordDefinitionName,
                                 @ActionParameter(name = "enabled") @Valid @NotNull Boolean enabled) {
        if (!recordDefinitionName.startsWith(FOUNDATION_PREFIX)) {
            throw new RxException("Not a foundation record definition: " + recordDefinitionName);
        }
        RecordDefinition recordDefinition = getRecordService().getRecordDefinition(recordDefinitionName);
        RecordDefinitionAuditDescriptor auditDescriptor = recordDefinition.getAuditDescriptor();
        if (auditDescriptor == null || auditDescriptor.getIsEnabled() == enabled.booleanValue()) {
            return false;
        }
        auditDescriptor.setIsEnabled(enabled.booleanValue());
        getRecordService().updateRecordDefinition(recordDefinition);
        return true;
    }

    /**
     * Sets the audit state of every foundation record definition that the foundation's domain
     * classes are read from.
     *
     * @return the names of the record definitions whose state changed
     */
    @Action(name = "setAllFoundationAuditStates")
    public List<String> setAllAuditStates(@ActionParameter(name = "enabled") @Valid @NotNull Boolean enabled) {
        List<String> changed = new ArrayList<String>();
        for (String recordDefinitionName : FoundationUtil.domainClassByDomainType.keySet()) {
            if (recordDefinitionName.startsWith(FOUNDATION_PREFIX) && setAuditState(recordDefinitionName, enabled)) {
                changed.add(recordDefinitionName);
            }
        }
        return changed;
    }

    /**
     * @return whether the foundation record definition has auditing on
     */
    @Action(name = "isFoundationAuditEnabled")
    public boolean isAuditEnabled(@ActionParameter(name = "recordDefinitionName") @Valid @NotNull String recordDefinitionName) {
        RecordDefinitionAuditDescriptor auditDescriptor = getRecordService().getRecordDefinition(recordDefinitionName).getAuditDescriptor();
        return auditDescriptor != null && auditDescriptor.getIsEnabled();
    }

    public void setRecordService(RecordService recordService) {
        this.recordService = recordService;
    }

    private RecordService getRecordService() {
        if (recordService == null) {
            recordService = FoundationUtil.getRecordService();
        }
        return recordService;
    }
}

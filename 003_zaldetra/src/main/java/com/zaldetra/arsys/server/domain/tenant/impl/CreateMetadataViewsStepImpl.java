/*
 * Creates or updates a metadata view for each table name the view builder reports, as one tenant
 * lifecycle step. execute walks the table names and hands each to createSingleView, which wraps a
 * single builder call in log lines. A failure on one table does not stop the loop: its status
 * entries are gathered, and once every table has been tried they are thrown together as one
 * ARException. The deferred operation does nothing.
 */
package com.zaldetra.arsys.server.domain.tenant.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStepType;
import com.zaldetra.arsys.server.domain.tenant.TenantLifeCycleStep;
import com.zaldetra.arsys.server.persistence.metadata.MetadataTableViewBuilder;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the step for creating metadata views for a tenant
 */
public class CreateMetadataViewsStepImpl implements TenantLifeCycleStep {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CreateMetadataViewsStepImpl.class);

    private final MetadataTableViewBuilder metadataTableViewBuilder;

    public CreateMetadataViewsStepImpl(MetadataTableViewBuilder metadataTableViewBuilder) {
        this.metadataTableViewBuilder = metadataTableViewBuilder;
    }

    @Override
    public void execute(Tenant tenant, Map<String, Object> additonalInfo) throws ARException {
        Set<String> allMetadataTables = metadataTableViewBuilder.getTableNamesForViewCreation();
        // A set, so status entries that are equal to one another collapse into one; if the table
        // set is empty this stays empty and execute returns normally.
        Set<StatusInfo> exceptions = new HashSet<>();
        String tenantId = tenant.getTenantId();
        String tenantDbUser = tenant.getDatabaseName();

        for (String tableName : allMetadataTables) {
            try {
                createSingleView(new CallContext(), tableName, tenantDbUser);
            } catch (ARException ex) {
                // A failure on one table is logged, its statuses are kept, and the loop moves on.
                // For example, with three tables where the second fails with two statuses, the
                // third is still tried and the final ARException carries those two statuses.
                String errorMessage = new StringBuilder("Exception while creating metadata table view for tenant [")
                        .append(tenantId).append("] and table [").append(tableName).append("].").toString();
                LOGGER.error(errorMessage, ex);
                for (StatusInfo status : ex.getLastStatus()) {
                    // Each status gets the tenant and table text, so the combined exception shows
                    // which view failed.
                    status.setAppendedText(errorMessage);
                    exceptions.add(status);
                }
            }
        }
        // Thrown only after every table has been tried, so one bad table does not block the
        // attempts on the rest.
        if (exceptions.size() > 0) {
            throw new ARException(exceptions);
        }
    }

    /**
     * Logs before and after one builder call; an ARException from the builder skips the completion
     * log and goes straight to the catch in execute.
     */
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void createSingleView(CallContext callContext, String tableName, String tenantDbUser) throws ARException {
        LOGGER.info("Start creating metadata table view for table [" + tableName + "]");
        metadataTableViewBuilder.createOrUpdateView(tableName);
        LOGGER.info("Completed creating metadata table view for table [" + tableName + "] successfully.");
    }

    @Override
    public TenantLifeCycleStepType getType() {
        return TenantLifeCycleStepType.CREATE_METADATA_VIEWS;
    }

    @Override
    public void executeDeferredOperation(Tenant tenant, Map<String, Object> additonalInfo) throws ARException {
        // Do nothing
    }
}

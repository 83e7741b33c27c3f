/*
 * Runs one-off database upgrade steps for the process engine tables over plain JDBC, all against
 * one data source: the "0" entry of the tenant map, or else the "dataSource" Spring bean, which is
 * fetched once and cached. Each public method gets a connection with auto-commit off, runs fixed
 * SQL, and commits. On SQLException it rolls back and logs instead of throwing, then closes its
 * statement and hands the connection back through Spring's DataSourceUtils. One step drops each
 * foreign key on filter_system_event_mapping that information_schema reports. The others copy
 * status, start time, context key, overlay group and error message from act_ru_execution into
 * process_context, or from act_hi_procinst into historic_process_context. The steps share no state
 * besides the cached data source and each commits on its own, so the code imposes no order among
 * them.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.springframework.jdbc.datasource.DataSourceUtils;

public class ProcessEngineUpgradeManager {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ProcessEngineUpgradeManager.class);

    private final TenantService tenantService;

    /**
     * Data sources keyed by tenant id; only the "0" entry is ever read, and a null or empty map
     * falls through to the default bean.
     */
    private final Map<String, DataSource> dataSourceByTenantId;

    /**
     * Set lazily by getConnection the first time no tenant "0" source is found, then reused;
     * releaseConnection falls back to it in the same case.
     */
    private DataSource defaultDataSource;


    public ProcessEngineUpgradeManager(final FormRepository formRepository,
        final EntryRepository entryRepository,
        final ARTransactionalManager arTransactionManager,
        final TenantService tenantService,
        final ProcessService processService,
        final ProcessRepository processRepository,
        final Map<String, DataSource> dataSourceByTenantId) {
        this.tenantService = tenantService;
        this.dataSourceByTenantId = dataSourceByTenantId;
        new RecordActionUpgradeHelper(formRepository);
    }

    /**
     * Drops the foreign keys in the context of the current call; SQL errors are logged by the
     * inner method and not thrown, so the caller sees no failure here.
     */
    public void removeFilterSystemEventMappingForeignConstraint() {
        LOGGER.info("Removing foreign key constraint from System Event Mapping Table ");
        removeFilterSystemEventMappingForeignConstraint(ContextUtils.getContext());
        LOGGER.info("Removed the foreign key constraints from System Event Mapping table");
    }

    private Connection getConnection(CallContext callContext) {

        // Uses the data source of tenant "0", falling back to the "dataSource" Spring bean.
        // The call context passed in is not used.

        DataSource dataSource = null;
        // Checking for both null and empty keeps the lookup from a NullPointerException when the
        // constructor was given a null map.
        if (this.dataSourceByTenantId != null && !this.dataSourceByTenantId.isEmpty()) {
            dataSource = this.dataSourceByTenantId.get("0");
        }
        if (dataSource == null) {
            if (this.defaultDataSource == null) {
                // Looked up only once: later calls reuse the cached bean instead of asking the
                // Spring context again.
                this.defaultDataSource = (javax.sql.DataSource) ContextFactory.createSpringBean("dataSource");
            }
            dataSource = this.defaultDataSource;
        }

        // DataSourceUtils hands back the connection already bound to a running Spring transaction
        // on this data source, if there is one, and otherwise a new one from the data source.
        Connection connection = DataSourceUtils.getConnection(dataSource);
        try {
            // With auto-commit off, each method's statements form one unit that ends at its
            // explicit commit or rollback; if the driver refuses, the error is only logged and the
            // connection is still returned.
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            LOGGER.info("Unable to set AutoCommit false: ", e);
        }
        return connection;
    }

    /**
     * Resolves the data source the same way getConnection does, because DataSourceUtils needs the
     * matching source to decide whether the connection belongs to a live transaction and must stay
     * open, or can be closed.
     */
    private void releaseConnection(Connection connection) {
        DataSource dataSource = null;
        if (this.dataSourceByTenantId != null && !this.dataSourceByTenantId.isEmpty()) {
            dataSource = this.dataSourceByTenantId.get("0");
        }
        DataSourceUtils.releaseConnection(connection, dataSource != null ? dataSource : this.defaultDataSource);
    }

    /**
     * Returns at once on null so callers need not check; a failed rollback is logged rather than
     * thrown, so the caller's own error still gets logged after it.
     */
    private void rollbackQuietly(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.rollback();
        } catch (SQLException e) {
            LOGGER.error("unable to rollback: " + e);
        }
    }

    /**
     * Lists the foreign keys of filter_system_event_mapping and drops each one on the same
     * connection, so all drops share one transaction: one commit after the loop, and a rollback if
     * the query or any drop fails.
     */
    private void removeFilterSystemEventMappingForeignConstraint(CallContext callContext) {
        Connection connection = getConnection(callContext);
        String querySQL = "SELECT constraint_name FROM information_schema.table_constraints WHERE " +
            "TABLE_NAME = 'filter_system_event_mapping' AND CONSTRAINT_TYPE = 'FOREIGN KEY'";
        PreparedStatement queryStmt = null;
        ResultSet resultSet = null;
        try {
            LOGGER.error("Removing foreign key constraint from System Event Mapping: ");
            queryStmt = connection.prepareStatement(querySQL);
            resultSet = queryStmt.executeQuery();
            // Each drop runs while this result set is still open on the same connection; with no
            // foreign keys the loop does nothing and the commit below ends an empty transaction.
            while (resultSet.next()) {
                final String constraintName = resultSet.getString(1);
                removeFilterSystemEventMappingForeignConstraint(constraintName, connection);
            }
            connection.commit();
        } catch (SQLException se) {
            try {
                connection.rollback();
            } catch (SQLException e) {
                LOGGER.error("unable to rollback: " + e);
            }
            LOGGER.error("Removing system event mapping foreign key constraint failed: " + se);
        } finally {
            try {
                if (queryStmt != null) {
                    queryStmt.close();
                }
            } catch (SQLException e) {
                LOGGER.error("Closing queryStmt failed: ", e);
            }
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
            } catch (SQLException e) {
                LOGGER.error("Closing resultSet failed: ", e);
            }
            // Runs on success and failure alike, after the statement and result set are closed, so
            // the connection is handed back either way.
            releaseConnection(connection);
        }
    }

    /**
     * Drops one named constraint; the caller owns the connection and its transaction, so nothing
     * is committed here.
     */
    private void removeFilterSystemEventMappingForeignConstraint(final String constraintName, final Connection connection) throws
        SQLException {
        PreparedStatement alterStmt = null;
        // The name is wrapped in double quotes with each embedded quote doubled, so it is sent as
        // one exact, case-preserved identifier: a name fk"a becomes "fk""a" in the statement.
        String updateSQL = "ALTER TABLE filter_system_event_mapping DROP CONSTRAINT \""
            + constraintName.replace("\"", "\"\"") + "\" ";
        try {
            alterStmt = connection.prepareStatement(updateSQL);
            alterStmt.executeUpdate();
        } catch (SQLException e) {
            LOGGER.error("Error while removing foreign key constraint " + constraintName +
                " from system event mapping table", e);
            // Rethrown after logging so the caller's loop stops at the first failed drop and rolls
            // back the whole batch.
            throw e;
        } finally {
            if (alterStmt != null) {
                alterStmt.close();
            }
        }
    }


    /**
     * Copies suspension_state_ of each instance's root execution into process_context.status, as
     * one statement committed on its own.
     */
    public void updateStatusInProcessContextTable() {
        LOGGER.info("Updating status in process context table");
        String querySQL =
            "update process_context a set status = (select suspension_state_ from act_ru_execution b where b.proc_inst_id_ = a.process_instance_id AND b.parent_id_ IS NULL) from act_ru_execution c where a.process_instance_id=c.proc_inst_id_";
        PreparedStatement queryStmt = null;
        Connection connection = null;
        try {
            connection = getConnection(ContextUtils.getContext());
            queryStmt = connection.prepareStatement(querySQL);
            int affectedRows = queryStmt.executeUpdate();
            // The commit is needed because getConnection turned auto-commit off; without it the
            // change would stay uncommitted when the connection is released.
            connection.commit();
            LOGGER.info("Updated status for " + affectedRows + " rows in process context table");
        } catch (SQLException e) {
            // rollbackQuietly keeps a rollback failure from hiding this error; the method then
            // returns normally.
            rollbackQuietly(connection);
            LOGGER.error("Error while upadting status in process context table ", e);
        } finally {
            try {
                if (queryStmt != null) {
                    queryStmt.close();
                }
            } catch (SQLException e) {
                LOGGER.error("Error clsoing preparedStatement");
            }
            releaseConnection(connection);
        }
    }


    /**
     * Sets status to 3 for each historic row whose start_instance_error is 1, with no join to the
     * engine tables.
     */
    public void updateStatusInHistoricProcessContextTable() {
        LOGGER.info("Correcting status for errored processes in historic process context table");
        String querySQL =
            "update historic_process_context set status = 3 where start_instance_error = 1";
        PreparedStatement queryStmt = null;
        Connection connection = null;
        try {
            connection = getConnection(ContextUtils.getContext());
            queryStmt = connection.prepareStatement(querySQL);
            int affectedRows = queryStmt.executeUpdate();
            connection.commit();
            LOGGER.info("Corrected status for " + affectedRows + " rows in historic process context table");
        } catch (SQLException e) {
            rollbackQuietly(connection);
            LOGGER.error("Error while upadting status in process context table ", e);
        } finally {
            try {
                if (queryStmt != null) {
                    queryStmt.close();
                }
            } catch (SQLException e) {
                LOGGER.error("Error clsoing preparedStatement");
            }
            releaseConnection(connection);
        }
    }


    /**
     * With no WHERE clause, every historic_process_context row is updated; a row with no matching
     * act_hi_procinst row gets a null start_time, because the scalar subquery then yields no
     * value.
     */
    public void updateStartTimeInHistoricProcessContextTable() {
        LOGGER.info("Updating startTime in historic process context table");
        String querySQL =
            "update historic_process_context a set start_time = (select start_time_ from act_hi_procinst b " +
                "where b.proc_inst_id_ = a.process_instance_id)";
        PreparedStatement queryStmt = null;
        Connection connection = null;
        try {
            connection = getConnection(ContextUtils.getContext());
            queryStmt = connection.prepareStatement(querySQL);
            int affectedRows = queryStmt.executeUpdate();
            queryStmt.executeUpdate();
            connection.commit();
            LOGGER.info("Updated startTime for " + affectedRows + " rows in historic process context table");
        } catch (SQLException e) {
            rollbackQuietly(connection);
            LOGGER.error("Error while upadting startTime in historic process context table ", e);
        } finally {
            try {
                if (queryStmt != null) {
                    queryStmt.close();
                }
            } catch (SQLException e) {
                LOGGER.error("Error clsoing preparedStatement");
            }
            releaseConnection(connection);
        }
    }


    /**
     * Same pattern as the status update: the root execution's context_key_ goes into
     * process_instance_context_key, only for instances present in act_ru_execution.
     */
    public void updateContextKeyInProcessContext() {
        LOGGER.info("Updating context key in process context table");
        String querySQL =
            "update process_context a set process_instance_context_key = (select context_key_ from act_ru_execution b " +
                "where b.proc_inst_id_ = a.process_instance_id AND b.parent_id_ IS NULL)" +
                "from act_ru_execution c " +
                "where a.process_instance_id=c.proc_inst_id_";
        PreparedStatement queryStmt = null;
        Connection connection = null;
        try {
            connection = getConnection(ContextUtils.getContext());
            queryStmt = connection.prepareStatement(querySQL);
            int affectedRows = queryStmt.executeUpdate();
            queryStmt.executeUpdate();
            connection.commit();
            LOGGER.info("Updated context key for " + affectedRows + " rows in process context table");
        } catch (SQLException e) {
            rollbackQuietly(connection);
            LOGGER.error("Error while upadting context key in process context table ", e);
        } finally {
            try {
                if (queryStmt != null) {
                    queryStmt.close();
                }
            } catch (SQLException e) {
                LOGGER.error("Error clsoing preparedStatement");
            }
            releaseConnection(connection);
        }
    }

    /**
     * Copies context_key_ from act_hi_procinst into every historic row, which becomes null where
     * the instance has no history row.
     */
    public void updateContextKeyInHistoricProcessContext() {
        LOGGER.info("Updating context key in historic process context table");
        String querySQL =
            "update historic_process_context a set process_instance_context_key = (select context_key_ from act_hi_procinst b " +
                "where b.proc_inst_id_ = a.process_instance_id)";
        PreparedStatement queryStmt = null;
        Connection connection = null;
        try {
            connection = getConnection(ContextUtils.getContext());
            queryStmt = connection.prepareStatement(querySQL);
            int affectedRows = queryStmt.executeUpdate();
            queryStmt.executeUpdate();
            connection.commit();
            LOGGER.info("Updated context key for " + affectedRows + " rows in historic process context table");
        } catch (SQLException e) {
            rollbackQuietly(connection);
            LOGGER.error("Error while updating context key in  historic process context table ", e);
        } finally {
            try {
                if (queryStmt != null) {
                    queryStmt.close();
                }
            } catch (SQLException e) {
                LOGGER.error("Error clsoing preparedStatement");
            }
            releaseConnection(connection);
        }
    }

    /**
     * Fills overlay_group from the instance's tenant_id_ in act_hi_procinst; like the other
     * historic updates it has no WHERE, so unmatched rows get null.
     */
    public void updateOverlayGroupInHistoricProcessContext() {
        LOGGER.info("Updating overlay group in historic process context table");
        String querySQL =
            "update historic_process_context a set overlay_group = (select tenant_id_ from act_hi_procinst b " +
                "where b.proc_inst_id_ = a.process_instance_id)";
        PreparedStatement queryStmt = null;
        Connection connection = null;
        try {
            connection = getConnection(ContextUtils.getContext());
            queryStmt = connection.prepareStatement(querySQL);
            int affectedRows = queryStmt.executeUpdate();
            queryStmt.executeUpdate();
            connection.commit();
            LOGGER.info("Updated overlay group for " + affectedRows + " rows in historic process context table");
        } catch (SQLException e) {
            rollbackQuietly(connection);
            LOGGER.error("Error while updating overlay group historic process context table ", e);
        } finally {
            try {
                if (queryStmt != null) {
                    queryStmt.close();
                }
            } catch (SQLException e) {
                LOGGER.error("Error clsoing preparedStatement");
            }
            releaseConnection(connection);
        }
    }

    /**
     * Copies tenant_id_ of the root execution into overlay_group, only for process_context rows
     * that still have an execution in act_ru_execution.
     */
    public void updateOverlayGroupInProcessContext() {
        LOGGER.info("Updating overlay group in process context table");
        String querySQL =
            "update process_context a set overlay_group = (select tenant_id_ from act_ru_execution b " +
                "where b.proc_inst_id_ = a.process_instance_id AND b.parent_id_ IS NULL) " +
                "from act_ru_execution c " +
                "where a.process_instance_id=c.proc_inst_id_";
        PreparedStatement queryStmt = null;
        Connection connection = null;
        try {
            connection = getConnection(ContextUtils.getContext());
            queryStmt = connection.prepareStatement(querySQL);
            int affectedRows = queryStmt.executeUpdate();
            queryStmt.executeUpdate();
            connection.commit();
            LOGGER.info("Updated overlay group for " + affectedRows + " rows in process context table");
        } catch (SQLException e) {
            rollbackQuietly(connection);
            LOGGER.error("Error while updating overlay group process context table ", e);
        } finally {
            try {
                if (queryStmt != null) {
                    queryStmt.close();
                }
            } catch (SQLException e) {
                LOGGER.error("Error clsoing preparedStatement");
            }
            releaseConnection(connection);
        }
    }
    /**
     * Copies exception_msg_ of the root execution into process_instance_errors, restricted by the
     * same FROM join to instances still in act_ru_execution.
     */
    public void updateErrorMessageInProcessContextTable() {
        LOGGER.info("Updating error message in process context table");
        String querySQL =
            "update process_context a set process_instance_errors = (select exception_msg_ from act_ru_execution b where b.proc_inst_id_ = a.process_instance_id AND b.parent_id_ IS NULL) " +
                "from act_ru_execution c " +
                "where a.process_instance_id=c.proc_inst_id_";
        PreparedStatement queryStmt = null;
        Connection connection = null;
        try {
            connection = getConnection(ContextUtils.getContext());
            queryStmt = connection.prepareStatement(querySQL);
            int affectedRows = queryStmt.executeUpdate();
            queryStmt.executeUpdate();
            connection.commit();
            LOGGER.info("Updated error message for " + affectedRows + " rows in process context table");
        } catch (SQLException e) {
            rollbackQuietly(connection);
            LOGGER.error("Error while updating error message process context table ", e);
        } finally {
            try {
                if (queryStmt != null) {
                    queryStmt.close();
                }
            } catch (SQLException e) {
                LOGGER.error("Error clsoing preparedStatement");
            }
            releaseConnection(connection);
        }
    }
}

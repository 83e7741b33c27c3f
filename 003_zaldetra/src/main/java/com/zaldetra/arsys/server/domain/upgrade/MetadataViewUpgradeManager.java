/*
 * Maintains database views over metadata tables through a MetadataTableViewBuilder: create or
 * update, drop and recreate, or delete. Each public method builds a new builder with the same
 * collaborators and handles every table in its own transaction. When a table fails with
 * ARException, the error is logged and that table's transaction is rolled back, and the loop goes
 * on to the next table.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.metadata.MetadataTableViewBuilder;
import com.zaldetra.arsys.server.persistence.metadata.impl.MetadataTableViewBuilderImpl;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

public class MetadataViewUpgradeManager{

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(MetadataViewUpgradeManager.class);
    private final TenantService tenantService;
    private final SQLHelper sqlHelper;
    private final ARTransactionalManager arTransactionManager;

    public MetadataViewUpgradeManager(TenantService tenantService, SQLHelper sqlHelper, ARTransactionalManager arTransactionManager) throws ARException {
        this.tenantService = tenantService;
        this.sqlHelper = sqlHelper;
        this.arTransactionManager = arTransactionManager;
    }

    public void updateView(List<String> tables) {
        MetadataTableViewBuilder builder = new MetadataTableViewBuilderImpl(sqlHelper, tenantService, null);
        // One transaction per table: with tables [a, b, c] and b failing, a and c stay committed.
        for(String table : tables) {
            arTransactionManager.startDBTransaction("updateMetadataSystemViews");
            try {
                builder.createOrUpdateView(table);
                arTransactionManager.commitDBTransaction();
            } catch (ARException e) {
                LOGGER.error(new StringBuilder("Error during upgrading the views ").append(table).toString(), e);
                arTransactionManager.rollbackDBTransaction(e);
            }
        }
    }
    /**
     * Same per-table transaction pattern as updateView, but each table's views are dropped and
     * created again rather than updated in place.
     */
    public void dropAndRecreateViews(Set<String> tables) {
        MetadataTableViewBuilder builder = new MetadataTableViewBuilderImpl(sqlHelper, tenantService, null);
        for(String table : tables) {
        	arTransactionManager.startDBTransaction("updateMetadataSystemViews");
        	try {
        		builder.dropAndRecreateViews(table);
        		arTransactionManager.commitDBTransaction();
        	} catch (ARException e) {
        		LOGGER.error(new StringBuilder("Error during upgrading the views ").append(table).toString(), e);
        		arTransactionManager.rollbackDBTransaction(e);
        	}
        }
    }
    
    public void removeViews(Set<String> tables, boolean isView) {
        MetadataTableViewBuilder builder = new MetadataTableViewBuilderImpl(sqlHelper, tenantService, null);
        for(String table : tables) {
        	// The comparison ignores case, so "APPLICATION_LICENSE" is skipped as well; this
        	// table's view is never deleted here.
        	if (table.equalsIgnoreCase("application_license")) {
				continue;
			} else {
				arTransactionManager.startDBTransaction("updateMetadataSystemViews");
				try {
					// isView true calls the two-argument deleteView with true; false calls the
					// single-argument overload.
					if (isView) {
						builder.deleteView(table, true);
					} else {
						builder.deleteView(table);
					}
					// Logged only after deleteView returned normally, just before the commit.
					LOGGER.info(new StringBuilder("Deleted view for table :").append(table).toString());
					arTransactionManager.commitDBTransaction();
				} catch (ARException e) {
					LOGGER.error(new StringBuilder("Error during deleting the views ").append(table).toString(), e);
					arTransactionManager.rollbackDBTransaction(e);
				}
			}
        }
    }
}

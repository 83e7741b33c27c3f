/*
 * One-time migrations that move registry and admin-user data into base system forms. Each public
 * method starts a named DB transaction and puts the current context and RELEASE bulk mode into
 * thread-local storage. It then checks whether the target form already has matching entries; if it
 * does, it commits and returns, and otherwise it copies entries with the inherited
 * copyOverSimilarFormData and commits. Because of this check, a second run after a successful
 * migration only commits and returns. Exceptions roll back the transaction and are logged unless
 * they are ARExceptions ExceptionUtil reports as ignorable for 303. Thread-local storage is
 * cleaned up in every case.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

/**
 * Implements DataUpgradeManager to reuse its default copy methods.
 */
public class DeploymentPackagesMigrationManager implements DataUpgradeManager {

    private static final String TENANT_BUNDLE_REGISTRY_DEFINITION = "BundleRegistry";
    private static final String TENANT_PACKAGE_REGISTRY_DEFINITION = "PackageRegistry";
    private static final String SAAS_ADMIN_USER_FORM = "AR System Admin User";
    private final Connection connection;// NOPMD


    private final ARTransactionalManager arTransactionManager;

    /**
     * Field initializers run before the constructor body, so dataSource is set by the time the
     * constructor asks it for a connection.
     */
    private DataSource dataSource = (DataSource) ContextFactory.createSpringBean("dataSource");
	private EntryRepository entryRepository;

    /**
     * Opens a JDBC connection and turns off auto-commit at construction. A SQLException from
     * either step propagates, and no instance is created.
     */
    public DeploymentPackagesMigrationManager(ARTransactionalManager arTransactionManager, TenantService tenantService, EntryRepository entryRepository) throws SQLException {
    	connection = dataSource.getConnection();
        connection.setAutoCommit(false);
        this.arTransactionManager = arTransactionManager;
        this.entryRepository = entryRepository;
    }

    /**
     * It will migrate the tenant packages from tenant registry form to base registry form.
     */
    public void migrateTenantPackagesToBase() {
        try {
            arTransactionManager.startDBTransaction("migrateTenantPackageRegistryToBase");
            CallContext context = ContextUtils.getContext();
            ThreadLocalStorage.initialize(context);
            ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
            ArithmeticOrRelationalOperand leftQualifier = new FieldOperand(3300);
        	ArithmeticOrRelationalOperand rightQualifier = new ValueOperand(new ValueImpl(Constants.AR_OVERLAY_GROUP_ONE_STR));
        	Qualification overlayGroupQual = new RelationalQualificationImpl (leftQualifier, RelationalQualification.OPERATOR.Equal, rightQualifier);
    		// One entry is requested, which is enough to tell whether the base form already holds
    		// any entry matching overlayGroupQual.
    		List<Entry> targetFormEntries = entryRepository.getEntries(context, SystemFormType.BUNDLE_DEPLOY_PACKAGE_REGISTRY.getDefaultName(), overlayGroupQual, null, null, 0, 1, null);
    		if((targetFormEntries != null && targetFormEntries.size() > 0)) {
    			//Exit the method because there are already some entries in the form.
    			LOGGER.info("Already entries found in base package registry form with overlay 1. Returning.");
    			// Commits before returning, so the transaction started above is closed on the
    			// early path too.
    			arTransactionManager.commitDBTransaction();
    			return;
    		}
            // The same overlay qualification used for the existence check selects which source
            // package entries are copied.
            copyOverSimilarFormData(context, entryRepository, overlayGroupQual, TENANT_PACKAGE_REGISTRY_DEFINITION, SystemFormType.BUNDLE_DEPLOY_PACKAGE_REGISTRY.getDefaultName());
            Qualification selectionQual = null;
            // The bundle copy passes no qualification and has no check of its own; it runs only
            // when the package-registry check found nothing.
            copyOverSimilarFormData(context, entryRepository, selectionQual, TENANT_BUNDLE_REGISTRY_DEFINITION, SystemFormType.BUNDLE_DEPLOY_BUNDLE_REGISTRY.getDefaultName());
            // The commit comes only after both copies, so a failure in either reaches the rollback
            // before this method commits.
            arTransactionManager.commitDBTransaction();
        } catch (Exception e) {
            arTransactionManager.rollbackDBTransaction(e);
            // Rollback has already run; only the logging depends on whether the exception is
            // ignorable.
            if (!(e instanceof ARException && ExceptionUtil.isExceptionIgnorable((ARException) e, 303))) {
                LOGGER.info("Error while migrateTenantPackageRegistryToBase ", e);
            }
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * It will migrate the saas admin user entries from the admin user form to the user form.
     */
    public void migrateSaasAdminUser() {
        try {
            arTransactionManager.startDBTransaction("migrateSaasAdminUser");
            CallContext context = ContextUtils.getContext();
            ThreadLocalStorage.initialize(context);
            ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
            ArithmeticOrRelationalOperand leftQualifier = new FieldOperand(1);
        	ArithmeticOrRelationalOperand rightQualifier = new ValueOperand(new ValueImpl("ADM%"));
        	// Like comparison with a trailing % wildcard, so field 1 must start with "ADM".
        	Qualification saasUserRecordRequestIdPatternQual = new RelationalQualificationImpl (leftQualifier, RelationalQualification.OPERATOR.Like, rightQualifier);
    		// Existence check on the target user form using the same pattern that later selects
    		// the source entries.
    		List<Entry> targetFormEntries = entryRepository.getEntries(context, SystemFormType.USER.getDefaultName(), saasUserRecordRequestIdPatternQual, null, null, 0, 1, null);
    		if((targetFormEntries != null && targetFormEntries.size() > 0)) {
    			//Exit the method because there are already some entries in the form.
    			LOGGER.info("Already entries found for saas users. Returning.");
    			arTransactionManager.commitDBTransaction();
    			return;
    		}
            // preserveEntryId is true, so copied users keep their source entry ids instead of
            // having them cleared.
            copyOverSimilarFormData(context, entryRepository, saasUserRecordRequestIdPatternQual, SAAS_ADMIN_USER_FORM, SystemFormType.USER.getDefaultName(), true);
            arTransactionManager.commitDBTransaction();
        } catch (Exception e) {
            arTransactionManager.rollbackDBTransaction(e);
            if (!(e instanceof ARException && ExceptionUtil.isExceptionIgnorable((ARException) e, 303))) {
            	// Rollback has already run, so this only decides whether to log.
            	LOGGER.info("Error while migrateSaasAdminUser ", e);
            }
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

}

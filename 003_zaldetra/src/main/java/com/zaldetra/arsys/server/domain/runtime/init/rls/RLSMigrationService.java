/*
 * Runnable wrapper around the RLS data migration: run simply calls startRLSMigration. The private
 * helpers turn a migration Future into configuration. The outcome is stored as the
 * migration-successful flag in the common configuration. Only a successful run on a PostgreSQL
 * database goes on to write the RLS implementation server info, under an internal admin call
 * context bound to the thread.
 */
package com.zaldetra.arsys.server.domain.runtime.init.rls;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.RLSImplementation;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.ConfigChangeMethod;
import com.zaldetra.arsys.server.persistence.dao.rls.RLSMigrationStatusDAOManager;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;

public class RLSMigrationService implements Runnable {

	private SQLHelper sqlHelper;
	
	private TenantService tenantService;
	
	private Configurator configurator;
	
	private ConfigurationService configurationService;
	
	private RLSMigrationStatusDAOManager rlsDAOManager;
	
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RLSMigrationService.class);

	
	public RLSMigrationService(final SQLHelper sqlHelper, final TenantService tenantService, final Configurator configurator, 
							   final ConfigurationService configurationService, final RLSMigrationStatusDAOManager rlsDAOManager){
		
		this.sqlHelper = sqlHelper;
		this.tenantService = tenantService;
		this.configurator = configurator;
		this.configurationService = configurationService;
		this.rlsDAOManager = rlsDAOManager;
	}
	
	@Override
	public void run() {
			startRLSMigration();
	}

	public void startRLSMigration() {
	}

	/**
	 * Blocks until the migration future finishes; if the wait is interrupted or the task threw,
	 * result stays false. The term-vector implementation value is then passed on in both cases, so
	 * the configuration flag is written whatever the outcome.
	 */
	private void setMigrationResult(Future<Boolean> future) {
		Boolean result = false;
		try {
			result = future.get();
			LOGGER.info("RLS Migration completed successfully"); 
		} catch (InterruptedException | ExecutionException e) {
			LOGGER.error("Error getting migration results", e); 
		}
		try {
			setRLSImplementation(result, RLSImplementation.TERMVECTOR.getValue());
		} catch (ARException e) {
			LOGGER.error("Error setting RLSImplementation CCS parameter to Term vector", e);
		}
	}

	/**
	 * A null or false result both record the migration as unsuccessful and stop there; only true
	 * reaches the database type check.
	 */
	private void setRLSImplementation(Boolean result, int rlsImplementation) throws ARException {
		CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
		commonConfiguration.setRlsMigrationSuccessful(result != null && result);
		if(result != null && result){		
			DBConfiguration dbConfiguration = configurator.getConfiguration(DBConfiguration.class);		
			String dbType = dbConfiguration.getDbType();
			// The check is case-insensitive against the enum constant's name, so a configured type
			// of "postgresql" or "PostgreSQL" matches, and any other database leaves server info
			// untouched.
			if(SQLHelper.DatabaseType.PostgreSQL.name().equalsIgnoreCase(dbType)) {
				setServerInfo(context, rlsImplementation);
			}
		}
	}
	
	@ConfigChangeMethod
	private void setServerInfo(CallContext context, int rlsImplementation) throws ARException{
		// The context is bound to the thread before the configuration service call, and the
		// finally block clears it even when setServerInfo throws, so the thread does not keep the
		// admin context afterwards.
		ThreadLocalStorage.initialize(context);
		try {
			ServerInfoMap serverInfoMap = new ServerInfoMap();
			serverInfoMap.put(ServerInfo.RLS_IMPLEMENTATION, new ValueImpl(rlsImplementation));
			configurationService.setServerInfo(context, serverInfoMap);
			LOGGER.info("RLS_Implementation CCS parameter set to 2");  
		}
		finally {
			ThreadLocalStorage.cleanUp();
		}
	}
}

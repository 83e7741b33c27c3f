/*
 * Server group component of the administration operation type that reacts when this server takes
 * over or fails over that role. On takeover it reads the common configuration and its upgrade mode
 * flag, and logs the error instead of throwing if the read fails. On failover it shuts down the
 * scheduled executor when one exists. The SQL helper, tenant service, configurator and status DAO
 * manager come through the constructor, while the configuration service is set through its setter.
 */
package com.zaldetra.arsys.server.domain.runtime.init.rls;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;
import com.zaldetra.arsys.server.persistence.dao.rls.RLSMigrationStatusDAOManager;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;

@ServerGroupComponent(type=OperationType.ADMINISTRATION)
public class RLSDataMigrator {

	private SQLHelper sqlHelper;

	private TenantService tenantService;

	private Configurator configurator;

	private ConfigurationService configurationService;

	private RLSMigrationStatusDAOManager rlsDAOManager;

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RLSDataMigrator.class);

	private static final long SCHEDULE_DELAY = 30;

	private ScheduledExecutorService executorService;

	public RLSDataMigrator(final SQLHelper sqlHelper, final TenantService tenantService, final Configurator configurator, final FormRepository formRepository,
						   final RLSMigrationStatusDAOManager rlsDAOManager){
		this.sqlHelper = sqlHelper;
		this.tenantService = tenantService;
		this.configurator = configurator;
		this.rlsDAOManager = rlsDAOManager;
	}

	@ServerGroupInit
	public void init(ServerGroupContext serverGroupContext) {
	}

	/**
	 * Runs when this server takes over the role; an ARException from the configurator is only
	 * logged, so it does not propagate out of the takeover callback.
	 */
	@OnTakeover
	public void restartRLSMigration() {
		try {
			CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
			commonConfiguration.isUpgradeMode();
		} catch (ARException e) {
			LOGGER.error("Unable to read common configuration", e);
		}
	}
	
	@OnFailover
	public void stopRLSMigration() {
		// no executor is started when the migration never ran
		if (executorService != null) {
			// shutdown lets tasks already submitted finish but rejects new ones, and it returns
			// without waiting for them.
			executorService.shutdown();
		}
	}

	public ConfigurationService getConfigurationService() {
		return configurationService;
	}

	public void setConfigurationService(ConfigurationService configurationService) {
		this.configurationService = configurationService;
	}

}

/*
 * Builds the full-text search service and the multi-form search service once, at construction,
 * choosing either an Elasticsearch backend or a Lucene backend from a single server-info setting.
 * The constructor stores its collaborators and then calls initElasticSearchEnabled,
 * buildFtsServiceManager, buildFtsService and buildMfsService in that order. Each later step reads
 * the elasticSearchEnabled flag or the ftsServiceManager set by an earlier step, so a different
 * order would build services against the default flag or a null manager. Both finished services
 * share the same manager and are returned by the getters. setFtsController hands a controller to
 * the FTS service after construction.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.fts.impl.lucene.LuceneFTSService;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.scheduler.FTSScheduler;
import com.zaldetra.arsys.server.domain.service.FTSController;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.MFSService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.es.client.ElasticsearchException;
import com.zaldetra.arsys.server.es.client.EsClientFactory;
import com.zaldetra.arsys.server.es.impl.ElasticFtsService;
import com.zaldetra.arsys.server.fts.dochandler.DocumentHandler;
import com.zaldetra.arsys.server.fts.impl.ElasticSearchServiceManager;
import com.zaldetra.arsys.server.fts.impl.FtsServiceManager;
import com.zaldetra.arsys.server.fts.impl.LuceneFTSServiceViaPlugin;
import com.zaldetra.arsys.server.fts.impl.LuceneServiceManager;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * A CONCRETE FACTORY in Factory pattern which wraps FTSServiceManager,FTSService,MFSService for both Elastic and Lucene.
 */

public class FTSServiceFactory {

	/**
	 * Startup trace logger; here it only records the Elasticsearch client factory's details when
	 * that backend is built.
	 */
	private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");
	
	private SystemFormService systemFormService;
	private DocumentHandler documentHandler;
	private FormRepository formRepository;
	private EntryRepository entryRepository;
	private FTSRepository ftsRepository;
	private ServerStatisticRepositoryImpl serverStatisticRepository;
	private Configurator configurator;
	private FTSScheduler ftsScheduler;
	private EntryValidationHandler entryValidationHandler;
	private MessagePublisher ftsMessagePublisher;
	private ConfigurationRepository configurationRepository;

	private DataSource ds;
	private ExtensionFactory extensionFactory;
	/**
	 * Chosen once in buildFtsServiceManager and passed to both the FTS service and the MFS
	 * service, so the two always use the same backend.
	 */
	private FtsServiceManager ftsServiceManager;
	/**
	 * Stays false, meaning Lucene, unless initElasticSearchEnabled finds a nonzero
	 * ELASTIC_SEARCH_ENABLED value.
	 */
	private boolean elasticSearchEnabled;
	private FTSService ftsService;
	private AccessControlUtil accessControlUtil;
	private MFSService mfsService;
	private String tenantNamespace;
	private MessagePublisher ftsSchedulingMessagePublisher;


	/**
	 * Any ARException from the setting lookup or configuration read, or ElasticsearchException
	 * from building the client, propagates out of the constructor, so no half-built factory is
	 * handed back.
	 */
	public FTSServiceFactory(SystemFormService systemFormService, 
							ExtensionFactory extensionFactory,
							DocumentHandler documentHandler, 
							FormRepository formRepository,
							EntryRepository entryRepository, 
							FTSRepository ftsRepository,
							ServerStatisticRepositoryImpl serverStatisticRepository,
							Configurator configurator, 
							FTSScheduler ftsScheduler,
							EntryValidationHandler entryValidationHandler,
							MessagePublisher ftsMessagePublisher, 
							ConfigurationRepository configurationRepository,
							AccessControlUtil accessControlUtil, 
							DataSource dataSource,
							String tenantNamespace, 
							MessagePublisher ftsSchedulingMessagePublisher) throws ARException, ElasticsearchException {

		this.systemFormService = systemFormService;
		this.extensionFactory = extensionFactory;
		this.documentHandler = documentHandler;
		this.formRepository = formRepository;
		this.entryRepository = entryRepository;
		this.ftsRepository = ftsRepository;
		this.serverStatisticRepository = serverStatisticRepository;
		this.configurator = configurator;
		this.ftsScheduler = ftsScheduler;
		this.entryValidationHandler = entryValidationHandler;
		this.ftsMessagePublisher = ftsMessagePublisher;
		this.configurationRepository = configurationRepository;
		this.accessControlUtil = accessControlUtil;
		this.ds = dataSource;
		this.tenantNamespace = tenantNamespace;
		this.ftsSchedulingMessagePublisher = ftsSchedulingMessagePublisher;
		// Must run first, because both build steps below branch on the flag it sets.
		initElasticSearchEnabled();
		// Must precede the two service builds, which take the manager created here.
		buildFtsServiceManager();
		buildFtsService();
		buildMfsService();
	}


	public FTSService getFTSService() {
		return ftsService;
	}

	public MFSService getMfsService() {

		return mfsService;
	}

	/**
	 * The cast throws ClassCastException if the service chosen at construction does not extend
	 * AbstractFTSServiceImpl.
	 */
	public void setFtsController(final FTSController ftsController) {
		((AbstractFTSServiceImpl) getFTSService()).setFtsController(ftsController);

	}

	/**
	 * Creates FtsServiceManager for the algorithm type
	 * Elastic or Lucene
	 * @throws ARException
	 * @throws ElasticsearchException
	 */
	private void buildFtsServiceManager() throws ARException, ElasticsearchException {

		// Elasticsearch branch: getEsClientFactory reads the connection settings and already asks
		// for a client, so connection setup runs here, during construction.
		if (isElasticSearchEnabled()) {
			final EsClientFactory esClientFactory = getEsClientFactory();
			final com.zaldetra.arsys.fts.FTSService elasticFtsService =  new ElasticFtsService(this.tenantNamespace, esClientFactory, this.configurator,
					this.formRepository);
			
			STARTUP_LOGGER.info("ES details : " + esClientFactory.toString());
			// The manager wraps the single Elasticsearch-backed service built above.
			this.ftsServiceManager =  new ElasticSearchServiceManager(elasticFtsService);
		} else {
			
			// Lucene branch: one service comes from LuceneFTSService's static accessor and two
			// separate plugin-backed instances share the same extension factory; the manager
			// receives them as direct, plugin and fail-over services.
			final com.zaldetra.arsys.fts.FTSService luceneServiceDirect =  LuceneFTSService.getLuceneFTSService();
			final LuceneFTSServiceViaPlugin luceneFTSServiceViaPlugin = new LuceneFTSServiceViaPlugin(this.extensionFactory);
			final LuceneFTSServiceViaPlugin luceneFTSServiceViaPluginFailOver = new LuceneFTSServiceViaPlugin(this.extensionFactory);
			
			this.ftsServiceManager = new LuceneServiceManager(luceneServiceDirect, luceneFTSServiceViaPlugin, luceneFTSServiceViaPluginFailOver);	

		}
	}

	private boolean isElasticSearchEnabled() {
		return this.elasticSearchEnabled;
	}

	private void buildFtsService()  throws ARException {
		
		if (isElasticSearchEnabled()) {
			// The Elasticsearch variant passes null for two constructor arguments and receives no
			// DataSource, while the Lucene variant below gets ds.
			this.ftsService = new ElasticSearchServiceImpl(this.systemFormService, this.ftsServiceManager,	this.documentHandler,
					this.formRepository, this.entryRepository, this.ftsRepository, this.serverStatisticRepository, this.configurator,
					this.ftsScheduler, this.entryValidationHandler, this.ftsMessagePublisher, null, null, 
					ftsSchedulingMessagePublisher, this.configurationRepository);
		} else {
			this.ftsService = new FTSServiceImpl(this.systemFormService, this.ftsServiceManager,
					this.documentHandler, this.formRepository, this.entryRepository, this.ftsRepository, 
					this.serverStatisticRepository, this.configurator, this.ftsScheduler, this.entryValidationHandler, 
					this.ftsMessagePublisher, this.configurationRepository, this.ds, ftsSchedulingMessagePublisher);
		}
	}
	
	private void buildMfsService() throws ARException {
		
		// Built the same way for both backends; only the manager passed in differs.
		this.mfsService = new MFSServiceImpl(this.ftsServiceManager, this.formRepository, this.ftsRepository,
				this.entryRepository, this.systemFormService, this.configurator, this.accessControlUtil, this.entryValidationHandler);
	}

	private void initElasticSearchEnabled() throws ARException {

		// Requests only the one setting, so the returned map is expected to hold at most that key.
		final List<ServerInfo> requestServerInfoTagList = new ArrayList<ServerInfo>();
		requestServerInfoTagList.add(ServerInfo.ELASTIC_SEARCH_ENABLED);

		final ServerInfoMap serverInfo = this.configurationRepository.getServerInfo(requestServerInfoTagList);
		// A missing entry or an integer value of 0 keeps Lucene; any other value, for example 1 or
		// -1, selects Elasticsearch.
		if (serverInfo.get(ServerInfo.ELASTIC_SEARCH_ENABLED) != null
				&& serverInfo.get(ServerInfo.ELASTIC_SEARCH_ENABLED).getIntValue() != 0) {

			this.elasticSearchEnabled = true;

		}
		// Console output reads "Elastic" or "Native", the latter meaning the Lucene path.
		PlatformLogFactory.printConsoleMsg("Full text service type configured for : " + (this.elasticSearchEnabled ? " Elastic" : "Native"));
	}

	private EsClientFactory getEsClientFactory() throws ARException, ElasticsearchException {
		
		// Host, port, secure flag and credentials all come from ARFTSConfiguration.
		ARFTSConfiguration ftsConfig = this.configurator.getConfiguration(ARFTSConfiguration.class);
		final String esHostName  = ftsConfig.getEsHostName();
		final int esPort = ftsConfig.getEsPort();
	    final boolean secureFlag  = ftsConfig.isEsSecureFlag();
		final String esUSerName = ftsConfig.getEsUserName();
		final String esUserPassword = ftsConfig.getEsUserPassword();

		/* build ES client */
		final EsClientFactory esClientFactory = EsClientFactory.getEsClientFactory(esHostName, esPort, esUSerName,
				esUserPassword, secureFlag);
		// The returned client is discarded; the call only makes getEsClient run now, so any
		// exception it throws surfaces while the factory is being constructed rather than on the
		// first search.
		esClientFactory.getEsClient();
		
		return esClientFactory;
	}
}

/*
 * Resolves the plugin extension that serves a given service id or data source alias, and builds
 * the internal call contexts passed to extensions. getExtension first turns the id into a plugin
 * name, using the configured plugin alias map or else an alias mapping whose value names a data
 * source whose type is the plugin name. getExtensionByName then looks the name up among OSGi
 * bundle services, first through a ServiceFinderById and then by a service.pid filter. If neither
 * finds it, the internal or default plugin from pluginServiceFactory is used. ARDBC extensions are
 * wrapped so that returned entries keep only the requested field values. setBundleContext must run
 * before any lookup, because it sets the bundle context and fills servicesMap, which
 * getBundleService reads.
 */
package com.zaldetra.arsys.server.domain.plugin;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.datasource.DataSource;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.factory.DomainFactoryService;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.datasource.domain.DataSourceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.PluginServerConfiguration;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.ebo.datasource.DataSourceService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.platform.osgi.ServiceFinderById;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.extension.ARDBCExtension;
import com.zaldetra.arsys.services.v1.extension.AREAExtension;
import com.zaldetra.arsys.services.v1.extension.Extension;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;

/**
 * Create an extension at run time.
 * The extension can come from a bundle service (extender pattern) or from the
 * internal plugin services. So, this class must manage both kind of extension.
 *
 */
public class ExtensionFactory implements BundleContextAware {

	private static final Logger LOGGER = PlatformLogFactory.getLogger(ExtensionFactory.class);

	/**
	 * One finder per extension interface class; setBundleContext adds the ARDBC, AREA and Filter
	 * finders, and getBundleService adds finders for any other class on first use.
	 */
	private final Map<Class<?>, ServiceFinderById<?>> servicesMap = new HashMap<>();

	/**
	 * Null until setBundleContext is called; getBundleService uses it both to create finders and
	 * to query service references directly.
	 */
	private BundleContext bundleContext;

	private final Configurator configurator;
	/**
	 * This object contain all the reference for default Legacy plugin
	 * 
	 */
	private final PluginServiceFactory pluginServiceFactory;

	/**
	 * Compared case-insensitively with extensionClass.getName() in getExtensionByName to decide
	 * whether the result is wrapped for post-processing.
	 */
	private static final String ARDBC_EXTENSION = "com.zaldetra.arsys.services.v1.extension.ARDBCExtension";

	/**
	 * Used only on the alias path in getPluginNameFromAlias; it is injected through its setter
	 * rather than the constructor.
	 */
	private AliasMappingService aliasMappingService;

	private DataSourceService arDataSourceService;

	public ExtensionFactory(Configurator configurator, PluginServiceFactory pluginServiceFactory) {
		this.configurator = configurator;
		this.pluginServiceFactory = pluginServiceFactory;
	}

	/**
	 * Each finder is bound to this bundle context, so any finder created before this call would
	 * have no context to search.
	 */
	public void setBundleContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;

		servicesMap.put(ARDBCExtension.class, new ServiceFinderById<>(bundleContext, ARDBCExtension.class));
		servicesMap.put(AREAExtension.class, new ServiceFinderById<>(bundleContext, AREAExtension.class));
		servicesMap.put(FilterExtension.class, new ServiceFinderById<>(bundleContext, FilterExtension.class));
	}

	/**
	 * Passes a null bundle scope, so an alias lookup falls back to the default bundle scope stored
	 * in the thread-local context.
	 */
	public Extension getExtension(String serviceId, Class<? extends Extension> extensionClass) throws ARException {
		return getExtension(serviceId, extensionClass, null);
	}

	/**
	 * Lookup order: bundle service by name first. An invalid filter is only logged and treated as
	 * not found. Then the plugin factory, which returns an internal plugin registered under
	 * exactly extensionClass or else the default plugin.
	 */
	public Extension getExtensionByName(String pluginName, Class<? extends Extension> extensionClass) throws ARException {
		Extension extension = null;
		try {// Get the Server bundle plug-in
			extension = (Extension) getBundleService(pluginName, extensionClass);
		} catch (InvalidSyntaxException e) {
			LOGGER.warn(e.getMessage());
		}
		if (extension == null) {
			extension = (Extension) pluginServiceFactory.getPluginService(extensionClass);
			if (extension == null)
				LOGGER.warn("extension does not exist " + extension);
		}
		// Wrapping is applied whatever source supplied the extension, bundle or plugin factory.
		if (extensionClass.getName().equalsIgnoreCase(ARDBC_EXTENSION))
			return new ARDBCWrapperForPostProcessing((ARDBCExtension) extension);
		else
			return extension;
	}

	/**
	 * The id may be a configured plugin alias or a data source alias; getPluginName turns it into
	 * a plugin name before the lookup.
	 */
	public Extension getExtension(String serviceId, Class<? extends Extension> extensionClass, String bundleScope)
			throws ARException {

		String pluginName = getPluginName(serviceId, bundleScope);
		return getExtensionByName(pluginName, extensionClass);

	}

	public Configurator getConfigurator() {
		return configurator;
	}

	/**
	 * Builds a fresh InternalCallContext from the domain factory and copies the caller's request,
	 * client, localization, logging and counter settings into it.
	 */
	public InternalCallContext getInternalCallContext(CallContext in) {
		// Get the interface 'InternalCallContext' from the domain object
		// factory of objects implementation
		InternalCallContext context = DomainFactoryService.getDomainFactory().createInternalCallContext();

		// Read before 'in' may be replaced below, so the escalation flag always comes from the
		// caller's own context, even when the other fields come from the thread's origin API
		// context.
		boolean isRunByEscalation = in.isRunByEscalation();

		// For an internal user context, the origin API context stored for this thread supplies the
		// user and every field copied afterwards. If there is none, the user is null and the
		// remaining fields still come from the internal context.
		if (in instanceof InternalUserCallContext) {
			CallContext threadLocalContext = ThreadLocalStorage.getOriginAPIContext();
			if (threadLocalContext != null) {
				in = threadLocalContext;
				context.setUser(in.getUser());
			} else
				context.setUser(null);
		} else {
			context.setUser(in.getUser());
		}

		context.setLocalizationInfo(in.getLocalizationInfo());
		context.setClientApiVersion(in.getClientApiVersion());
		context.setCacheId(in.getCacheId());
		context.setRpcId(in.getRpcId());
		context.setRpcSocketNum(in.getRpcSocketNum());
		context.setRunByEscalation(isRunByEscalation);
		context.setLogMask(in.getLogMask());
		context.setClientType(in.getClientType());
		context.setVuiType(in.getVuiType());
		context.setOverlayGroup(in.getOverlayGroup());
		context.setRequestId(in.getRequestId());
		context.setMaxResponse(in.getMaxResponse());
		context.setTimeoutInSeconds(in.getTimeoutInSeconds());
		// Without an auth guid on the context, the guid kept on the current user session is used,
		// and one is created if the session has none, so every context built for that session
		// carries the same guid. With no session, the guid stays null.
		if (in.getAuthGuid() != null) {
			context.setAuthGuid(in.getAuthGuid());
		} else {
			AccessControlService accessControlService = (AccessControlService) ContextFactory
					.createSpringBean("accessControlService");
			SessionInstance userSession = accessControlService.getCurrentUserSessionInstance(in, in.getUser());
			String authGuid = null;
			if (userSession != null) {
				// Reading and setting the session guid under the session's lock means concurrent
				// calls for one session cannot each store a different generated guid.
				synchronized (userSession) {

					authGuid = userSession.getUserAuthGuid();
					if (authGuid == null) {
						new Uuid32Generator(configurator);
						authGuid = Uuid32Generator.generate32ByteGuiD("PA");
						userSession.setUserAuthGuid(authGuid);
					}
				}
			}
			context.setAuthGuid(authGuid);
		}
		context.setClientGuid(in.getClientGuid());
		context.setAuthString(in.getAuthString());
		context.setClientIPAddress(in.getClientIPAddress());
		((CallContext) context).setProperties(in.getProperties());
		context.setMessages(in.getMessages());
		((CallContext) context).setCoreId(in.getCoreId());
		((CallContext) context).setCounter(in.getCounter());
		((CallContext) context).setCounterLocked(in.isCounterLocked());

		return context;
	}

	/**
	 * Returns the bundle services of this class, when a finder exists, followed by the plugin
	 * factory's internal or default plugin as the last element.
	 */
	public List<Extension> getAllExtension(Class<? extends Extension> extensionClass) {
		List<Extension> extensions = new ArrayList<>();
		ServiceFinderById<?> serviceFinderById = servicesMap.get(extensionClass);
		if (serviceFinderById != null) {
			extensions = (List<Extension>) serviceFinderById.getAllServices();
		}
		Extension extension = (Extension) pluginServiceFactory.getPluginService(extensionClass);
		extensions.add(extension);

		return extensions;
	}

	/**
	 * Names come only from bundle services; plugin factory plugins are not listed, and a class
	 * without a finder yields an empty list.
	 */
	public List<String> getAllExtensionNames(Class<? extends Extension> extensionClass) {
		List<String> extensionNames = new ArrayList<>();
		ServiceFinderById<?> serviceFinderById = servicesMap.get(extensionClass);
		if (serviceFinderById != null) {
			extensionNames = serviceFinderById.getAllServiceNames();
		}

		return extensionNames;
	}

	/**
	 * The configured alias map wins. If serviceId is a key there, its PluginIdentification gives
	 * the name; otherwise the alias mapping lookup decides, and it may return serviceId unchanged.
	 */
	private String getPluginName(String serviceId, String bundleScope) throws ARException {
		String pluginName = serviceId;
		PluginServerConfiguration config = configurator.getConfiguration(PluginServerConfiguration.class);

		Map<String, PluginIdentification> pluginAliasMap = config.getPluginAliasMap();
		PluginIdentification pluginIdentification = pluginAliasMap.get(serviceId);

		if (pluginIdentification != null) {
			pluginName = pluginIdentification.getPluginName();
		} else {
			pluginName = getPluginNameFromAlias(serviceId, bundleScope);
		}
		return pluginName;
	}

	/**
	 * Returns the alias itself unless an alias mapping exists for it in the bundle scope. For
	 * example, alias "orders" with no mapping gives the plugin name "orders".
	 */
	private String getPluginNameFromAlias(final String dataSourceAlias, final String bundleScope) throws ARException {
		String pluginName = dataSourceAlias;
		AliasMapping aliasMapping = null;
		String bundleScopeValue = bundleScope;
		// A blank scope (null, empty or whitespace) is replaced by the thread's default bundle
		// scope.
		if (StringUtils.isBlank(bundleScope)) {
			bundleScopeValue = getDefaultBundleScope();
		}
		// Get the datasource by using dataSourcealias
		try {
			LOGGER.debug(String.format("Get the datasource by using dataSourceAlias %s ,bundle scope %s",
					dataSourceAlias, bundleScopeValue));
			aliasMapping = aliasMappingService.getAliasMapping(getCallContext(),
					arDataSourceService.getAliasMappingType(), bundleScopeValue, dataSourceAlias);
		} catch (ARException | RxFrameworkException ex) {
			// Lookup failures are logged at debug level and handled like a missing mapping, so the
			// alias falls through as the plugin name.
			LOGGER.debug("Getting Alias Mapping failed for alias name" + dataSourceAlias, ex);
		}
		if (aliasMapping != null) {
			// A mapping that exists but has no value is reported with its name, type and
			// application id and thrown as an RxFrameworkException rather than falling back.
			if (aliasMapping.getAliasValue() == null) {
				String errorMessage = String.format("Alias Name: %s,Alias Type: %s,Bundle Id: %s",
						aliasMapping.getAliasName(), aliasMapping.getAliasType(), aliasMapping.getApplicationId());
				LOGGER.error("Alias Mapping Value not found:" + errorMessage);
				throw new RxFrameworkException(6721, errorMessage);
			}
			String dataSourceId = aliasMapping.getAliasValue();
			DataSource dataSource = arDataSourceService.getByGUID(getCallContext(), dataSourceId);

			// The mapping's value is a data source GUID; the data source's type string is what
			// serves as the plugin name.
			pluginName = dataSource.getDataSourceType();
		}
		return pluginName;
	}

	private String getDefaultBundleScope() {

		// Null when no default scope has been stored for the current thread.
		return (String) ThreadLocalContext.getValue("default-bundle-scope");
	}

	private CallContext getCallContext() {

		return ContextUtils.getContext();
	}

	/**
	 * Creates a finder for an unregistered extension class on first use. If the finder has no
	 * service under serviceId, it queries the registry with a service.pid filter; for serviceId
	 * "myPlugin" the filter is "(service.pid=myPlugin)". When several references match, the
	 * service of the last one is kept.
	 */
	private Object getBundleService(String serviceId, Class<? extends Extension> extensionClass)
			throws InvalidSyntaxException {
		Object service = null;
		ServiceFinderById<?> services = servicesMap.get(extensionClass);
		if (services == null) {
			servicesMap.put(extensionClass, new ServiceFinderById<>(bundleContext, extensionClass));
			services = servicesMap.get(extensionClass);
		}

		if (services != null) {
			service = services.getService(serviceId);
		}
		if (service == null) {
			String filter = "(service.pid=" + serviceId + ")";
			ServiceReference[] serviceReferences = bundleContext.getAllServiceReferences(extensionClass.getName(),
					filter);
			if (serviceReferences != null) {
				for (ServiceReference serviceReference : serviceReferences) {
					service = bundleContext.getService(serviceReference);
				}
			}
		}
		return service;
	}

	/**
	 * Wrapper for an ARDBCExtension implementation (external bundle or
	 * platform). Entries it returns only keep the field values whose ids were
	 * requested.
	 */
	private static class ARDBCWrapperForPostProcessing implements ARDBCExtension {

		/**
		 * The wrapped implementation; every interface call except initialize and terminate is
		 * forwarded to it.
		 */
		private final ARDBCExtension extension;

		public ARDBCWrapperForPostProcessing(ARDBCExtension extension) {
			this.extension = extension;
		}

		/**
		 * Lifecycle calls are not forwarded, so the wrapped extension's initialize and terminate
		 * are not run through this wrapper.
		 */
		@Override
		public void initialize() throws ARException {

		}

		@Override
		public void terminate() throws ARException {

		}

		@Override
		public List<VendorForm> getListForms(InternalCallContext context) throws ARException {
			return extension.getListForms(context);
		}

		@Override
		public List<Field> getMultipleFields(InternalCallContext context, VendorForm form) throws ARException {
			return extension.getMultipleFields(context, form);
		}

		@Override
		public String createEntry(InternalCallContext context, VendorForm form, Entry entry) throws ARException {
			return extension.createEntry(context, form, entry);
		}

		@Override
		public Entry getEntry(InternalCallContext context, VendorForm form, String entryId, Set<Integer> fieldIds)
				throws ARException {
			// The delegate may return more values than asked for, so the entry is trimmed to
			// fieldIds; a null entry is returned unchanged.
			Entry entry = extension.getEntry(context, form, entryId, fieldIds);
			if (entry != null)
				trimFieldValues(entry, fieldIds);
			return entry;
		}

		@Override
		public void setEntry(InternalCallContext context, VendorForm form, String entryId, Entry entry,
				Date getTimestamp) throws ARException {
			extension.setEntry(context, form, entryId, entry, getTimestamp);
		}

		@Override
		public void deleteEntry(InternalCallContext context, VendorForm form, String entryId) throws ARException {
			extension.deleteEntry(context, form, entryId);
		}

		@Override
		public AttachmentValue getBLOB(InternalCallContext context, VendorForm form, String entryId, int fieldId)
				throws ARException {
			return extension.getBLOB(context, form, entryId, fieldId);
		}

		@Override
		public List<Entry> getListEntryWithFields(InternalCallContext context, VendorForm form,
				Qualification qualifier, Set<SortInfo> sortList, Set<Integer> getListFields, int startAt,
				int maxRetrieve, Value numMatches) throws ARException {

			// Each returned entry is trimmed to getListFields; a null list is returned as is.
			List<Entry> entries = extension.getListEntryWithFields(context, form, qualifier, sortList, getListFields,
					startAt, maxRetrieve, numMatches);
			if (entries != null) {
				for (Entry entry : entries) {
					trimFieldValues(entry, getListFields);
				}
				return entries;
			} else {
				return entries;
			}

		}

		@Override
		public List<EntryStatisticsResult> getEntryStatistics(InternalCallContext context, Form form,
				Qualification qualifier, List<Integer> groupByList, StatisticEnum statistic,
				ArithmeticOrRelationalOperand operand) throws ARException {

			return extension.getEntryStatistics(context, form, qualifier, groupByList, statistic, operand);
		}

		@Override
		public List<String> getListFormNames(InternalCallContext context, String dataSourceName, String tableName,
				int startIndex, int pageSize, Value numMatches) throws ARException {

			return extension.getListFormNames(context, dataSourceName, tableName, startIndex, pageSize, numMatches);
		}

		/**
		 * The following method removes the field value/s which are not on the
		 * required field value list.
		 */
		private void trimFieldValues(Entry entry, Collection<Integer> fieldIds) {
			// A null id collection means no trimming. Otherwise keys are removed through the key
			// set iterator, which changes the entry's own value map in place. For example, with
			// fieldIds {1, 7} and values for fields 1, 2 and 7, only field 2 is removed.
			if (fieldIds != null) {
				Iterator<FieldLocator> itr = entry.getFieldValues().keySet().iterator();
				while (itr.hasNext()) {
					FieldLocator locator = itr.next();
					if (!fieldIds.contains(locator.getFieldId()))
						itr.remove();
				}
			}

		}

		@Override
		public void validateConnection(InternalCallContext callContext, DataSourceConfiguration dataSourceConfiguration)
				throws ARException {

			// Passes the connection check straight through; no post-processing applies here.
			extension.validateConnection(callContext, dataSourceConfiguration);

		}
	}

	public void setAliasMappingService(AliasMappingService aliasMappingService) {
		this.aliasMappingService = aliasMappingService;
	}

	public void setArDataSourceService(DataSourceService arDataSourceService) {
		this.arDataSourceService = arDataSourceService;
	}
}

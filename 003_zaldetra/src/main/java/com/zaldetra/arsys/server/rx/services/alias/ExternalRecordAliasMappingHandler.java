/*
 * Creates an alias mapping for an external record definition's data source, keyed by the
 * definition's bundle id and an alias type obtained from the data source service.
 * createAliasMapping narrows the definition to ExternalRecordDefinition; the existence check looks
 * up the same type, bundle id and data source name, and only when nothing is found is a mapping
 * built and handed to the alias mapping service. Both lookup methods of the interface return null
 * here.
 */
package com.zaldetra.arsys.server.rx.services.alias;

import com.zaldetra.arsys.common.utils.logger.CommonLogger;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.domain.ExternalRecordDefinition;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl.AliasMappingImpl;
import com.zaldetra.arsys.server.domain.ebo.datasource.DataSourceService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;

public class ExternalRecordAliasMappingHandler implements AliasMappingHandler {

	private AliasMappingService aliasMappingService;
	private BundleService bundleService;
	private DataSourceService dataSourceService;
	private static final CommonLogger COMMON_LOGGER = new CommonLogger(ExternalRecordAliasMappingHandler.class);

	public ExternalRecordAliasMappingHandler(AliasMappingService aliasMappingService, TenantService tenantService,
			BundleService bundleService, DataSourceService dataSourceService) {
		this.aliasMappingService = aliasMappingService;
		this.bundleService = bundleService;
		this.dataSourceService = dataSourceService;
	}

	@Override
	public void createAliasMapping(CallContext callContext, Definition definition) throws ARException {
		// Any other definition type returns without creating anything or throwing.
		if (definition instanceof ExternalRecordDefinition) {
			ExternalRecordDefinition externalRecordDefinition = (ExternalRecordDefinition) definition;
			String definitionName = externalRecordDefinition.getName();
			String dataSourceName = externalRecordDefinition.getDataSourceName();
			createAliasMappingEntry(callContext, definitionName, dataSourceName);
		}
	}

	/**
	 * The alias type is fetched once per call and used for both the existence check and the new
	 * mapping, so the two always agree.
	 */
	private void createAliasMappingEntry(CallContext callContext, String definitionName, String dataSourceName)
			throws ARException {
		String aliasType = dataSourceService.getAliasMappingType();
		if (!aliasMappingAlreadyPresent(callContext, dataSourceName, definitionName, aliasType)) {
			AliasMapping aliasMapping = prepareAliasMapping(dataSourceName, definitionName, aliasType);
			aliasMappingService.create(callContext, aliasMapping);
		}
	}

	/**
	 * Example: for a definition in bundle B whose data source is "ds1", the mapping gets alias
	 * name "ds1", application id B, the given alias type, and the app short name from B's bundle
	 * descriptor.
	 */
	private AliasMapping prepareAliasMapping(final String dataSourceName, final String definitionName,
			final String aliasType) {
		AliasMapping aliasMapping = new AliasMappingImpl();
		aliasMapping.setAliasName(dataSourceName);
		aliasMapping.setApplicationId(Definition.getBundleIdFromDefinitionName(definitionName));
		aliasMapping.setAliasType(aliasType);
		BundleDescriptor bundleDescriptor = bundleService.getBundleDescriptor(
				Definition.getBundleIdFromDefinitionName(definitionName), true, false, true);
		aliasMapping.setAppShortName(bundleDescriptor.getName());
		return aliasMapping;
	}

	/**
	 * Any non-null lookup result counts as present.
	 */
	private boolean aliasMappingAlreadyPresent(CallContext context, final String dataSourceName,
			final String definitionName, final String aliasType) throws ARException {
		AliasMapping aliasMapping = aliasMappingService.getAliasMapping(context, aliasType,
				Definition.getBundleIdFromDefinitionName(definitionName), dataSourceName);
		if (aliasMapping != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null whatever the arguments.
	 */
	@Override
	public AliasMapping getAliasMapping(CallContext context, final String aliasType, final String bundleId,
			final String aliasName) throws ARException {
		return null;
	}

	@Override
	public AliasMapping getAliasMappingByGUID(CallContext context, final String guid) throws ARException {
		return null;
	}

}

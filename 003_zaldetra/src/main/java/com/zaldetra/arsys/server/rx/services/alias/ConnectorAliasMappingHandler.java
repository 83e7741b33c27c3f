/*
 * Turns connector settings held in a definition's assignment expressions into stored records:
 * either an Alias Mapping entry or a placeholder Connector Configurations entry. processExpression
 * reads the target name and the use-as-alias flag, then calls the matching create method; each one
 * first checks through its lookup service that no such record exists and only then builds a field
 * map and writes it with the entry service under a filter workflow context. Subclasses supply
 * createAliasMapping and the logger; services come from the constructor or the setters.
 */
package com.zaldetra.arsys.server.rx.services.alias;

import com.zaldetra.arsys.domain.constants.AliasMappingType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.ebo.connectorconfiguration.ConnectorConfiguration;
import com.zaldetra.arsys.server.domain.ebo.connectorconfiguration.ConnectorConfigurationService;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.logger.ContextLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ConnectorAliasMappingHandler implements AliasMappingHandler {

	/**
	 * Alias type written to, and looked up for, every Alias Mapping entry this class creates.
	 */
	private static final String MAPPING_TYPE_CONNECTOR = "connector";
	private static final String ALIAS_MAPPING_FORM_NAME = "Alias Mapping";
	private static final String CONNECTOR_CONFIGURATION_FORM_NAME = "Connector Configurations";
	protected static final String ACTION_TYPE_CONNECTOR = AliasMappingType.CONNECTOR.getAliasMappingType();
	/**
	 * Assignment targets read by processExpression: the connector target name and the flag
	 * choosing an alias mapping over a connector configuration.
	 */
	protected static final String CONNECTOR_TARGET = "default.connectorTarget";
	protected static final String USE_AS_ALIAS = "default.useAsAlias";
	protected static final String ALIAS_STRING = "alias:";
	/**
	 * Placeholder put into the four connector id and name fields of a new connector configuration.
	 */
	public static final String SELECT_VALUE = "Please select value";
	private ConnectorConfigurationService connectorConfigurationService;
	private AliasMappingService aliasMappingService;
	private EntryService entryService;
	protected BundleService bundleService;

	public ConnectorAliasMappingHandler(ConnectorConfigurationService connectorConfigurationService,
			AliasMappingService aliasMappingService, EntryService entryService, BundleService bundleService) {
		this.connectorConfigurationService = connectorConfigurationService;
		this.aliasMappingService = aliasMappingService;
		this.entryService = entryService;
		this.bundleService = bundleService;
	}

	@Override
	public AliasMapping getAliasMapping(CallContext context, String aliasType, String bundleId, String aliasName)
			throws ARException {
		return aliasMappingService.getAliasMapping(context, aliasType, bundleId, aliasName);
	}

	@Override
	public AliasMapping getAliasMappingByGUID(CallContext context, String guid) throws ARException {
		return aliasMappingService.getAliasMappingByGUID(context, guid);
	}

	/**
	 * Creates the entry only when no mapping exists for the "connector" type, the definition's
	 * bundle id and this target, so repeated calls for the same definition add nothing.
	 */
	protected void createAliasMappingEntry(CallContext callContext, String definitionName, String connectionTargetName)
			throws ARException {
		if (!aliasMappingAlreadyPresent(callContext, connectionTargetName, definitionName, MAPPING_TYPE_CONNECTOR)) {
			Entry entry = prepareAliasMappingEntry(connectionTargetName, definitionName, MAPPING_TYPE_CONNECTOR);
			entryService.createEntry(createFilterExecutorContext(callContext), entry);
		}
	}

	/**
	 * Both entry creations take their workflow context from this method.
	 */
	protected WorkflowExecutorContext createFilterExecutorContext(CallContext context) {
		return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);
	}

	protected void createConnectorConfiguration(CallContext callContext, String connectionTargetName)
			throws ARException {
		if (!connectorConfigurationAlreadyPresent(callContext, connectionTargetName)) {
			Entry entry = prepareConnectorConfigurationEntry(connectionTargetName);
			entryService.createEntry(createFilterExecutorContext(callContext), entry);
		}
	}

	/**
	 * Example: target "crm" yields an entry whose short description and target name are both
	 * "crm", while connector id, connector name, config id and config name all hold SELECT_VALUE.
	 * A null target leaves those two fields out, since the add helper skips nulls.
	 */
	protected Entry prepareConnectorConfigurationEntry(String connectorConfiguration) {
		Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
		addToFieldValuesForConnectorConfigurationForm(fieldValues, connectorConfiguration,
				CoreField.SHORT_DESCRIPTION.id());
		addToFieldValuesForConnectorConfigurationForm(fieldValues, connectorConfiguration,
				ReservedFieldId.CONNECTOR_TARGET_NAME.id());
		addToFieldValuesForConnectorConfigurationForm(fieldValues, ConnectorAliasMappingHandler.SELECT_VALUE,
				ReservedFieldId.CONNECTOR_ID.id());
		addToFieldValuesForConnectorConfigurationForm(fieldValues, ConnectorAliasMappingHandler.SELECT_VALUE,
				ReservedFieldId.CONNECTOR_NAME.id());
		addToFieldValuesForConnectorConfigurationForm(fieldValues, ConnectorAliasMappingHandler.SELECT_VALUE,
				ReservedFieldId.CONNECTOR_CONFIG_ID.id());
		addToFieldValuesForConnectorConfigurationForm(fieldValues, ConnectorAliasMappingHandler.SELECT_VALUE,
				ReservedFieldId.CONNECTOR_CONFIG_NAME.id());

		return new EntryImpl(CONNECTOR_CONFIGURATION_FORM_NAME, fieldValues);
	}

	/**
	 * Looks up by target name alone; any non-null result counts as present.
	 */
	protected boolean connectorConfigurationAlreadyPresent(CallContext context, String connectionTargetName)
			throws ARException {
		ConnectorConfiguration connectorConfiguration = connectorConfigurationService
				.getConnectorConfigurationByConnectorTargetName(context, connectionTargetName);
		if (connectorConfiguration != null) {
			return true;
		}
		return false;
	}

	/**
	 * The bundle id is derived from the definition name, so definitions in the same bundle share
	 * one mapping per target and alias type.
	 */
	protected boolean aliasMappingAlreadyPresent(CallContext context, final String connectionTargetName,
			final String definitionName, final String aliasType) throws ARException {
		AliasMapping aliasMapping = aliasMappingService.getAliasMapping(context, aliasType,
				Definition.getBundleIdFromDefinitionName(definitionName), connectionTargetName);
		if (aliasMapping != null) {
			return true;
		}
		return false;
	}

	/**
	 * Short description and alias name both hold the target name; the application id is the bundle
	 * id taken from the definition name, and the app short name comes from the bundle descriptor
	 * fetched for that id.
	 */
	protected Entry prepareAliasMappingEntry(String connectorConfigurations, String definitionName,
			String aliasType) {
		Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
		addToFieldValuesForAliasMappingForm(fieldValues, connectorConfigurations, CoreField.SHORT_DESCRIPTION.id());
		addToFieldValuesForAliasMappingForm(fieldValues, connectorConfigurations, ReservedFieldId.ALIAS_NAME.id());

		addToFieldValuesForAliasMappingForm(fieldValues, Definition.getBundleIdFromDefinitionName(definitionName),
				ReservedFieldId.ALIAS_APPLICATION_ID.id());
		addToFieldValuesForAliasMappingForm(fieldValues, aliasType, ReservedFieldId.ALIAS_TYPE.id());
		BundleDescriptor bundleDescriptor = bundleService.getBundleDescriptor(
				Definition.getBundleIdFromDefinitionName(definitionName), true, false, true);
		addToFieldValuesForAliasMappingForm(fieldValues, bundleDescriptor.getName(),
				ReservedFieldId.APP_SHORT_NAME.id());
		return new EntryImpl(ALIAS_MAPPING_FORM_NAME, fieldValues);
	}

	/**
	 * Null values are skipped, so the field is absent rather than empty; the locator pairs the
	 * form name with the field id, and a repeated id replaces the earlier value.
	 */
	protected void addToFieldValuesForAliasMappingForm(Map<FieldLocator, Value> fieldValues, String val, int fieldId) {
		if (val != null) {
			FieldLocator fieldLocator = new FieldLocatorImpl(ALIAS_MAPPING_FORM_NAME, fieldId);
			Value value = new ValueImpl(val);
			fieldValues.put(fieldLocator, value);
		}
	}

	protected void addToFieldValuesForConnectorConfigurationForm(Map<FieldLocator, Value> fieldValues, String val,
			int fieldId) {
		if (val != null) {
			FieldLocator fieldLocator = new FieldLocatorImpl(CONNECTOR_CONFIGURATION_FORM_NAME, fieldId);
			Value value = new ValueImpl(val);
			fieldValues.put(fieldLocator, value);
		}
	}

	/**
	 * Example: expressions assigning "\"crm\"" to default.connectorTarget and "\"true\"" to
	 * default.useAsAlias create an alias mapping for "crm". If the flag is missing or is not
	 * "true" ignoring case, Boolean.valueOf gives false and a connector configuration is created
	 * instead, unless the call context already includes connector configuration.
	 */
	protected void processExpression(CallContext callContext, Definition definition,
			List<AssignmentExpression> assignmentExpressions) throws ARException {
		String connectorTarget = getValuesFromAssignmentExpressions(CONNECTOR_TARGET, assignmentExpressions);
		Boolean isAlias = Boolean.valueOf(getValuesFromAssignmentExpressions(USE_AS_ALIAS, assignmentExpressions));
		if (isAlias) {
			createAliasMappingEntry(callContext, definition.getName(), connectorTarget);
		} else if (!callContext.isConnectorConfigurationIncluded()) {
			createConnectorConfiguration(callContext, connectorTarget);
		}
	}

	/**
	 * Scans the whole list, so when a target appears more than once the last expression wins; all
	 * double quotes are stripped from it, and null is returned when nothing matches.
	 */
	private String getValuesFromAssignmentExpressions(String lookupString,
			List<AssignmentExpression> assignmentExpressions) {
		String value = null;
		for (AssignmentExpression ae : assignmentExpressions) {
			if (ae.getAssignTarget().equals(lookupString)) {
				value = ae.getExpression().replace("\"", "");
			}
		}
		return value;
	}

	protected abstract ContextLogger getContextLogger();

	/**
	 * Each setter replaces the service given to the constructor; calls made afterwards use the new
	 * instance.
	 */
	public void setConnectorConfigurationService(ConnectorConfigurationService connectorConfigurationService) {
		this.connectorConfigurationService = connectorConfigurationService;
	}

	public void setAliasMappingService(AliasMappingService aliasMappingService) {
		this.aliasMappingService = aliasMappingService;
	}

	public void setEntryService(EntryService entryService) {
		this.entryService = entryService;
	}

	public void setBundleService(BundleService bundleService) {
		this.bundleService = bundleService;
	}

}

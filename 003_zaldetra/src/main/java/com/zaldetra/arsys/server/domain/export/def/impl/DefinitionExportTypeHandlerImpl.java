/*
 * Serializes a supported definition object to indented JSON and writes it as one labeled block of
 * the export. exportDefinition first maps the object's runtime type to a section label, then
 * builds the JSON. Only if both succeed does it write a header line with the label and name, then
 * the JSON under the DEFINITION item label, then an END label. Unsupported types and empty JSON
 * produce no output and no error.
 */
package com.zaldetra.arsys.server.domain.export.def.impl;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.Formatter;

public class DefinitionExportTypeHandlerImpl extends AbstractExportTypeHandlerImpl {

	public DefinitionExportTypeHandlerImpl(MetadataExportContext exportContext, Formatter formatter)
	{
		super(exportContext, formatter);
	}

	@Override
	public void exportDefinition(StructItemInfo item, Definition definition) throws ARException {
		// A null label means the type is not one of the supported definition kinds, so the
		// definition is skipped silently rather than rejected.
		DefStructLabel defStructLabel = getDefStructLabel(definition);
		if(defStructLabel == null) {
			return;
		}

		String definitionJson = getDefinitionJson(definition);
		// Returning here keeps a header from being written without a body, so each block is either
		// complete or absent.
		if(definitionJson == null || definitionJson.isEmpty()) {
			return;
		}

		String bunldeScope = Definition.getDefaultBundleScope();
		if(bunldeScope == null)
			bunldeScope = "";
		
		// The header is the section label, the name item label and the definition name on one
		// line; the JSON and the END label follow it.
		fmt.format("%s%s%s\n", defStructLabel, DefItemLabel.NAME, definition.getName());
		exportJson(DefItemLabel.DEFINITION.toString(), definitionJson);
		fmt.format("%s", DefStructLabel.END);
	}

	/**
	 * Tests run in the order shown and the first match wins, so an object that is an instance of
	 * two listed types gets the earlier label; any other type yields null.
	 */
	private DefStructLabel getDefStructLabel(Definition definition) {
		DefStructLabel definitionDefStructLabel = null;
		if(definition instanceof ProcessDefinition) {
			definitionDefStructLabel = DefStructLabel.PROCESS_DEFINITION;
		}
		else if(definition instanceof RecordDefinition) {
			definitionDefStructLabel = DefStructLabel.RECORD_DEFINITION;
		}
		else if(definition instanceof ViewDefinition) {
			definitionDefStructLabel = DefStructLabel.VIEW_DEFINITION;
		}
		else if(definition instanceof AssociationDefinition) {
			definitionDefStructLabel = DefStructLabel.ASSOCIATION_DEFINITION;
		}
		else if(definition instanceof RuleDefinition) {
			definitionDefStructLabel = DefStructLabel.RULE_DEFINITION;
		}
		else if(definition instanceof WebApiDefinition) {
			definitionDefStructLabel = DefStructLabel.WEBAPI_DEFINITION;
		}
		else if(definition instanceof NamedListDefinition) {
			definitionDefStructLabel = DefStructLabel.NAMED_LIST_DEFINITION;
		}
		else if(definition instanceof DocumentDefinition) {
			definitionDefStructLabel = DefStructLabel.DOCUMENT_DEFINITION;
		}
		else if(definition instanceof EventDefinition) {
			definitionDefStructLabel = DefStructLabel.EVENT_DEFINITION;
		}
		else if(definition instanceof EventStatisticsDefinition) {
			definitionDefStructLabel = DefStructLabel.EVENT_STATISTICS_DEFINITION;
		}
		return definitionDefStructLabel;
	}

	private String getDefinitionJson(Definition definition) throws ARException {
		// A new mapper is built on each call with indented output enabled, so the exported JSON
		// spans several lines. A Jackson serialization failure is rethrown as RxFrameworkException
		// with code 8790 instead of returning null.
		ObjectMapper mapper = new ObjectMapper();
		try {
			mapper.enable(SerializationFeature.INDENT_OUTPUT);

			String definitionJson = mapper.writeValueAsString(definition);

			return definitionJson;
		} catch (JsonProcessingException e) {
			throw new RxFrameworkException(8790, e);
		}
	}

}

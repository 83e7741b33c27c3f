/*
 * Reads a server Document into a new DocumentDefinition, copying the descriptive fields, the
 * overlay group id and overlay descriptor, the scope and the internal flag. allowOverlay is first
 * derived from whether the scope is PUBLIC and is then replaced by the RESTRICT_OVERLAYS property
 * when the document has one. createOverlayDescriptor supplies the document-specific descriptor
 * type.
 */
package com.zaldetra.arsys.server.rx.services.document.converter;

import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinitionOverlayDescriptor;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.rx.services.common.ArConverter;

public class DocumentToDocumentDefinitionConverter extends ArConverter implements
		Converter<DocumentDefinition> {

	private Document document;

	public DocumentToDocumentDefinitionConverter(Document document, final Configurator configurator) {
		super(configurator);
		this.document = document;
	}

	@Override
	public DocumentDefinition convert() {

		DocumentDefinition documentDefinition = new DocumentDefinition();
		documentDefinition.setGuid(document.getGuid());
		documentDefinition.setName(document.getName());
		documentDefinition.setDescription(document.getHelpText());
		documentDefinition.setDocumentSchema(document.getDocumentSchema());
		documentDefinition.setLastChangedBy(document.getLastChangedBy());
		documentDefinition.setLastUpdateTime(document.getLastUpdateTime());
		documentDefinition.setOwner(document.getOwner());

		documentDefinition.setOverlayGroupId(document.getOverlayGroupIdStr());
		// The cast requires the descriptor built by the inherited conversion to be a
		// DocumentDefinitionOverlayDescriptor, the type createOverlayDescriptor returns.
		documentDefinition.setOverlayDescriptor((DocumentDefinitionOverlayDescriptor)convertOverlayPropertiesToOverlayDescriptor(document));

		// Mapped by ordinal, so both Scope enums must keep the same order.
		documentDefinition.setScope(Scope.get(document.getScope().ordinal()));
		documentDefinition.setInternal(document.isInternal());
		// Default only; a RESTRICT_OVERLAYS property below takes precedence over it.
		documentDefinition.setAllowOverlay(com.zaldetra.arsys.domain.metadata.Scope.PUBLIC.equals(document.getScope()));

		final ObjectPropertyMap propMap = document.getProperties();
		if(propMap!=null) {
			final Value value = propMap.get(ObjectPropertyName.RESTRICT_OVERLAYS);
			// Only the value 1 means restricted, giving allowOverlay false; any other value, such
			// as 0, gives true even for a non-public scope.
			if(value!=null) {
				// invert Restrict Overlay value to AllowOverlay attribute
				documentDefinition.setAllowOverlay(value.getIntValue() != 1);
			}
		}

		return documentDefinition;
	}

	@Override
	protected OverlayDescriptor createOverlayDescriptor() {
		return new DocumentDefinitionOverlayDescriptor();
	}
}

/*
 * Converts a DocumentDefinition into a server Document, with a new Document built on each convert
 * call. It copies the descriptive fields, defaults a missing last-update time and last-changed-by,
 * and stores the bundle id both in the absolute name and as the server-managed bundle scope
 * property. The overlay restriction is derived from allowOverlay together with scope. When an
 * existing document is supplied, its overlay property is carried onto the result; with null it
 * stays unset.
 */
package com.zaldetra.arsys.server.rx.services.document.converter;

import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.document.impl.DocumentImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.rx.services.common.DefinitionToMetaDefConverter;

import java.util.Date;

public class DocumentDefinitionToDocumentConverter extends DefinitionToMetaDefConverter implements Converter<Document> {

	private final DocumentDefinition documentDefinition;
	/**
	 * May be null, in which case no overlay property is copied.
	 */
	private Document existingDocument = null;

	/**
	 * Creates a converter that converts {@link DocumentDefinition} to {@link Document}. 
	 * Also carries over the overlay property from the existing document (if present).
	 * @param documentDefinition Document definition.
	 * @param existingDocument Document object from server whose overlay property is 
	 * copied to the converted document.
	 * 
	 */
	public DocumentDefinitionToDocumentConverter(DocumentDefinition documentDefinition ,Configurator configurator, Document existingDocument) {
		super(documentDefinition,configurator);
		this.documentDefinition = documentDefinition;
		this.existingDocument = existingDocument;
	}

	@Override
	public Document convert() {

		// The bundle id is computed once so the absolute name and the bundle scope property always
		// agree.
		final String bundleId = Definition.getBundleIdFromDefinitionName(documentDefinition.getName());
		final Document document = new DocumentImpl();
		document.setName(Definition.buildAbsoluteName(documentDefinition.getName(), bundleId));
		document.setDocumentSchema(documentDefinition.getDocumentSchema());
		document.setHelpText(documentDefinition.getDescription());
		document.setGuid(documentDefinition.getGuid());
		// A missing update time becomes the epoch, new Date(0), and a missing last-changed-by
		// becomes "", so the Document never receives nulls for these two.
		document.setLastUpdateTime((documentDefinition.getLastUpdateTime() == null) ? new Date(0) : documentDefinition.getLastUpdateTime());
		document.setLastChangedBy((documentDefinition.getLastChangedBy() == null) ? "" : documentDefinition.getLastChangedBy());
		document.setOwner(documentDefinition.getOwner());

		final ObjectPropertyMap propMap = new ObjectPropertyMap();
		// Overlays are restricted unless allowOverlay is true and the scope is PUBLIC; for
		// example, allowOverlay true with a non-public scope still restricts. The property map is
		// set even when nothing was added.
		if (!documentDefinition.isAllowOverlay() || ! Scope.PUBLIC.equals(documentDefinition.getScope())) {
			OverlayUtil.restrictOverlay(propMap);
		}
		document.setProperties(propMap);
		final SMObjectPropertyMap smoProp = new SMObjectPropertyMap();
		smoProp.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleId));
		document.setServerManagedProperties(smoProp);
		
		if(existingDocument != null) {
			document.setOverlayProperty(existingDocument.getOverlayProperty());
		}
		document.setDeveloperIdProp(documentDefinition.getDeveloperId());
		// Scopes are mapped by ordinal, so both Scope enums must keep the same order; the
		// definition's scope must be non-null or this line throws NullPointerException.
		document.setScope(com.zaldetra.arsys.domain.metadata.Scope.get(documentDefinition.getScope().ordinal()));
		document.setInternalProp(documentDefinition.isInternal());
		return document;
	}
}

package com.zaldetra.arsys.server.rx.services.document;

import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.rx.services.common.ClonedDefinitionTransformer;

public class ClonedDocumentDefinitionTransformer extends ClonedDefinitionTransformer<DocumentDefinition> {

	/**
	 * Transforms the supplied document definition for the clone operation.
	 * Assigns a newly generated guid and sets the overlay descriptor
	 * to <code>null</code>.
	 */
	@Override
	public void transform(final DocumentDefinition documentDefinition) {
		super.transform(documentDefinition);
		// These are set after super.transform, so they override anything the base transform
		// assigns. The clone gets its own guid and starts with no overlay descriptor.
		documentDefinition.setGuid(Uuid32Generator.generate32ByteGuiD(""));
		documentDefinition.setOverlayDescriptor(null);
	}
}

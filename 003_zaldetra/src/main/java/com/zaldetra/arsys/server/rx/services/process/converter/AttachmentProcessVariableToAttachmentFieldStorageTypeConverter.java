/*
 * Builds an attachment field storage type from a process variable, copying the shared properties
 * and then the maximum size.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.AttachmentProcessVariable;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.rx.services.record.domain.AttachmentFieldStorageType;

public class AttachmentProcessVariableToAttachmentFieldStorageTypeConverter
		extends ProcessVariableToStorageTypeConverter {

	public AttachmentProcessVariableToAttachmentFieldStorageTypeConverter(
			ProcessVariable processVariable) {
		super(processVariable);
	}

	@Override
	public AttachmentFieldStorageType convert() {
		AttachmentFieldStorageType attachmentFieldStorageType = new AttachmentFieldStorageType();

		convertCommonProperties(attachmentFieldStorageType);

		// The cast assumes the wrapped variable is an AttachmentProcessVariable; any other kind
		// throws ClassCastException here.
		attachmentFieldStorageType
				.setMaxSize(((AttachmentProcessVariable) processVariable)
						.getMaxSize());

		return attachmentFieldStorageType;
	}

}

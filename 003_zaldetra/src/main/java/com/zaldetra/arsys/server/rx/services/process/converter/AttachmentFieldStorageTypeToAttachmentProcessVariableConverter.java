/*
 * Builds an attachment process variable from an attachment field storage type. convert creates an
 * empty variable and fills it through setProcessVariablePropertiesFromStorageType, which copies
 * the shared properties first and then the maximum size.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.impl.AttachmentProcessVariableImpl;
import com.zaldetra.arsys.rx.services.record.domain.AttachmentFieldStorageType;

public class AttachmentFieldStorageTypeToAttachmentProcessVariableConverter extends
		StorageTypeToProcessVariableConverter {

	public AttachmentFieldStorageTypeToAttachmentProcessVariableConverter(
			AttachmentFieldStorageType storageType,
			com.zaldetra.arsys.domain.process.Process process) {
		super(storageType, process);

	}

	@Override
	public ProcessVariable convert() {
		AttachmentProcessVariableImpl attachmentVariable = new AttachmentProcessVariableImpl();
		setProcessVariablePropertiesFromStorageType(attachmentVariable);
		return attachmentVariable;
	}

	/**
	 * This method sets the attachment variable properties using the property
	 * values from the attachment field storage type.
	 * 
	 * @param processVariable
	 *            process variable to be converted.
	 */
	@Override
	public void setProcessVariablePropertiesFromStorageType(
			ProcessVariable processVariable) {
		convertCommonProperties(processVariable);
		// Both casts require matching types: a variable not created as
		// AttachmentProcessVariableImpl, or a storage type of another class, throws
		// ClassCastException.
		AttachmentProcessVariableImpl attachmentVariable = (AttachmentProcessVariableImpl) processVariable;
		AttachmentFieldStorageType attachmentFieldStorageType = (AttachmentFieldStorageType) storageType;
		// Maximum size is copied unchanged and is the only attachment-specific property carried
		// over.
		attachmentVariable.setMaxSize(attachmentFieldStorageType.getMaxSize());

	}

}

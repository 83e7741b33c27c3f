/*
 * Holds one notify attachment: its AttachmentValue and, when it comes from a form field, that
 * field's ID, otherwise NO_FIELD_ID (0). The attachment name and guid start null and are filled in
 * later through their setters.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions.notify;

import com.zaldetra.arsys.domain.value.AttachmentValue;

public class NotifyAttachmentData {
	public static final int NO_FIELD_ID = 0;
	private final int fieldID;
	private final AttachmentValue attachmentValue;
	private String attachmentName;
	private String guid;

	public NotifyAttachmentData(AttachmentValue attachmentValue) {
		this(attachmentValue, NO_FIELD_ID);
	}

	public NotifyAttachmentData(AttachmentValue attachmentValue, int fieldID) {
		this.attachmentValue = attachmentValue;
		this.fieldID = fieldID;
	}

	public String getAttachmentName() {
		return this.attachmentName;
	}

	public AttachmentValue getAttachmentValue() {
		return this.attachmentValue;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public String getGuid() {
		return this.guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getFieldID() {
		return fieldID;
	}

}

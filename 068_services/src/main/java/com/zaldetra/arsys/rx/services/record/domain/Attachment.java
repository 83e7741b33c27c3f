/*
 * Carries the binary content of an attachment together with where it belongs: the record
 * definition name, record instance id, file name and attachment field id. The constructor fills
 * these. The compressed flag is set only through setIsCompressed and starts false. getSize derives
 * the byte count from the stored array.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;

public class Attachment implements Identifiable<String> {
	private byte[] binaryData;
	
	private String recordDefinitionName;
	private String recordInstanceId;
	private String fileName;
	private int attachmentFieldId;
	private boolean isCompressed;

	// An attachment carries no id of its own
	@Override
	public String getId() { return null; }
	
	public byte[] getBinaryData() { return binaryData; }

	public String getFileName() { return fileName; }

	public int getAttachmentFieldId() { return attachmentFieldId; }

	public String getRecordDefinitionName() { return recordDefinitionName; }

	public String getRecordInstanceId() { return recordInstanceId; }

	public boolean getIsCompressed() { return isCompressed; }

	public Attachment(String recordDefinitionName, String recordInstanceId, String fileName, 
			int attachmentFieldId, byte[] data) {
		this.recordDefinitionName = recordDefinitionName;
		this.recordInstanceId = recordInstanceId;
		this.fileName = fileName;
		this.attachmentFieldId = attachmentFieldId;
		// The array reference is kept, not copied, so later changes the caller makes to it show
		// through getBinaryData and getSize.
		this.binaryData = data;
	}
	
	/**
	 * Returns 0 when no data is held and otherwise the array length widened to long, so an empty
	 * array also gives 0.
	 */
	public long getSize() {
		return binaryData == null ? 0 : binaryData.length;
	}
	
	public void setBinaryData(byte[] binaryData) { this.binaryData = binaryData; }

	public void setRecordDefinitionName(String recordDefinitionName) { this.recordDefinitionName = recordDefinitionName; }

	public void setRecordInstanceId(String recordInstanceId) { this.recordInstanceId = recordInstanceId; }

	public void setFileName(String fileName) { this.fileName = fileName; }

	public void setAttachmentFieldId(int attachmentFieldId) { this.attachmentFieldId = attachmentFieldId; }

	public void setIsCompressed(boolean isCompressed) { this.isCompressed = isCompressed; }
}

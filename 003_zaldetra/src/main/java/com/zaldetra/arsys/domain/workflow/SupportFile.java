/*
 * A file attached to a named object, identified by overlay group, field id and file id, with its
 * raw bytes, a FileType and a last-changed date.
 */
package com.zaldetra.arsys.domain.workflow;

import java.util.Date;

/**
 *  interface for supporting files 
 */
public interface SupportFile {
	
	/**
	 * Holds only one constant; each constant maps to a fixed int through intValue.
	 */
	enum FileType{
		ExternalReport(1);
		
		private final int value;

		private FileType(int fileType) {
			this.value = fileType;
		}

		public int intValue() {
			return value;
		}
		
		/**
		 * Scans values() in declaration order and returns the first match, or null for any int
		 * without a constant; for example 1 gives ExternalReport and 2 gives null.
		 */
		public static FileType getFileType(int fileType) {
			FileType[] values=FileType.values();
			for(int i = 0; i < values.length; i++) {
				if (values[i].intValue() == fileType) {
					return values[i];
				}
			}
			return null;
		}
	};

	public String getObjectName();
	public int getObjectOverlayGroup();
	public int getFieldID();
	public int getFileID();
	public byte[] getFileContent();
	public FileType getFileType();
		
	public void setObjectName(String objectName);
	public void setObjectOverlayGroup(int overlayGroup);
	public void setFieldID(int fieldID);
	public void setFileID(int fileID);
	public void setFileContent(byte[] fileContent);
	public void setFileType(FileType fileType);
	
	public Date getLastChanged();
	public void setLastChanged(Date lastChanged);
}

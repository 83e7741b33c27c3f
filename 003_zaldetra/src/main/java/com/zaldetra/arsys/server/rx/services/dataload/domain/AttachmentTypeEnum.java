/*
 * Names the two upload kinds, an Excel workbook with id 1 and extension xlsx and a zip file with
 * id 2 and extension zip, and looks them up by id.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import java.util.HashMap;
import java.util.Map;

public enum AttachmentTypeEnum {
	ExcelSheet("ExcelSheet", 1, "xlsx"), ZipFile("ZipFile", 2, "zip");

	private String					label;
	private String					extension;
	private int						id;

	/**
	 * Filled once in the static block from values(); get(1) gives ExcelSheet, get(2) gives
	 * ZipFile, and any other id gives null.
	 */
	private static Map<Integer, AttachmentTypeEnum>	attachmentTypeEnumById	= new HashMap<Integer, AttachmentTypeEnum>();

	static {
		for (final AttachmentTypeEnum attachmentType : values()) {
			attachmentTypeEnumById.put(attachmentType.id, attachmentType);
		}
	}

	/**
	 * @param label
	 * @param id
	 * @param extension
	 */
	private AttachmentTypeEnum(final String label, final int id, final String extension) {
		this.label = label;
		this.id = id;
		this.extension = extension;
	}

	/**
	 * @return the extension
	 */
	public String getExtension() {
		return extension;
	}

	public static AttachmentTypeEnum get(final int value) {
		return attachmentTypeEnumById.get(value);
	}
}

/*
 * Maps one row of support_file. A five-part key is built from the owner type, two owner ids, a
 * file id and an int overlay group, and it carries an int timestamp and the file bytes.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * A file attached to a definition (form, active link, ...), keyed by the owner type, the owner ids, the file id and
 * the overlay group.
 */
@Entity
@Table(name = "support_file")
public class SupportFileEntity {
	/**
	 * This field, id, id2, fileId and overlayGroup together form the key; a row is found only with
	 * all five values.
	 */
	@Id
	@Column(name = "fileType")
	protected int fileType;

	@Id
	@Column(name = "id")
	protected int id;

	@Id
	@Column(name = "id2")
	protected int id2;

	@Id
	@Column(name = "fileId")
	protected int fileId;

	/**
	 * An int here, unlike the String overlayGroup of the other entities.
	 */
	@Id
	@Column(name = "overlayGroup")
	protected int overlayGroup;

	@Column(name = "timestamp")
	protected int timestamp;

	/**
	 * A LOB with lazy fetching, so queries that only need the key or timestamp do not have to read
	 * the bytes. In JPA, lazy loading of a basic field is a hint the provider may ignore.
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "content")
	protected byte[] fileContent;

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId2() {
		return id2;
	}

	public void setId2(int id2) {
		this.id2 = id2;
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public int getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(int overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returns the array held by the entity, not a copy.
	 */
	public byte[] getFileContent() {
		return fileContent;
	}

	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}

	@Override
	public String toString() {
		// Leaves out fileContent, so printing an entity never dumps the file bytes.
		StringBuilder sb = new StringBuilder("SupportFileEntity [");
		sb.append("fileType=").append(fileType);
		sb.append(", id=").append(id);
		sb.append(", id2=").append(id2);
		sb.append(", fileId=").append(fileId);
		sb.append(", overlayGroup=").append(overlayGroup);
		sb.append(", timestamp=").append(timestamp);
		sb.append("]");
		return sb.toString();
	}
}

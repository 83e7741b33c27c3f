/*
 * Maps one row of the char_menu_file table to a list sub menu item that adds a file name and an
 * int file-location code.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A file sub menu of a list menu.
 */
@Entity
@Table(name = "char_menu_file")
public class ListFileSubMenuItemEntity extends ListSubMenuItemEntity {
	@Column(name = "fileLocation")
	protected int fileLocation;

	@Column(name = "filename")
	protected String filename;

	public int getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(int fileLocation) {
		this.fileLocation = fileLocation;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	@Override
	public String toString() {
		// Prints only these two fields, without any inherited from ListSubMenuItemEntity.
		StringBuilder sb = new StringBuilder("ListFileSubMenuItemEntity [");
		sb.append("fileLocation=").append(fileLocation);
		sb.append(", filename=").append(filename);
		sb.append("]");
		return sb.toString();
	}
}

/*
 * Menu subtype whose rows carry discriminator value 3 and load as this class; its table
 * char_menu_file adds a path, a filename and an integer file location to what MenuEntity maps.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "char_menu_file")
@DiscriminatorValue(value = "3")
public class FileMenuEntity extends MenuEntity {

	@Column(name = "path")
	protected String path;
   
	@Column(name = "fileLocation")
	protected int fileLocation;

	@Column(name = "filename")
	protected String filename;

	public String getPath() {
		return path;
	}

	public void setPath(String value) {
		this.path = value;
	}
	
	public int getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(int value) {
		this.fileLocation = value;
	}
	
	public String getFilename() {
		return filename;
	}

	public void setFilename(String value) {
		this.filename = value;
	}
   
}

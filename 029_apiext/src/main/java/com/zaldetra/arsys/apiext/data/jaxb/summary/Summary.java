package com.zaldetra.arsys.apiext.data.jaxb.summary;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "dataFileList" })
@XmlRootElement(name = "summary")
public class Summary {

	// Null when the file has no dataFileList element, because required is not checked when reading
	// without validation.
	@XmlElement(required = true)
	protected DataFileList dataFileList;

	/**
	 * @return The datafilelist of the summary file
	 */
	public DataFileList getDataFileList() {
		return dataFileList;
	}

	/**
	 * @param dataFileList
	 *            The datafilelist of the summary file
	 */
	public void setDataFileList(DataFileList dataFileList) {
		this.dataFileList = dataFileList;
	}

}

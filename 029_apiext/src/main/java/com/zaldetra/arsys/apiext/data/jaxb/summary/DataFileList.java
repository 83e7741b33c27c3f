/*
 * JAXB binding for the dataFileList element, which holds the sequence of df entries; getDf creates
 * the list lazily and returns the live list, so changes made through it reach the object.
 */
package com.zaldetra.arsys.apiext.data.jaxb.summary;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "df" })
@XmlRootElement(name = "dataFileList")
public class DataFileList {

	@XmlElement(required = true)
	protected List<Df> df;

	/**
	 * @return The DF entries of this datafilelist
	 */
	public List<Df> getDf() {
		// An unmarshalled element with no df children still gives an empty list here, never null.
		if (df == null) {
			df = new ArrayList<Df>();
		}

		return this.df;
	}

}

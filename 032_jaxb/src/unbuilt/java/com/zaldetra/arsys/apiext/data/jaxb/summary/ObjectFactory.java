/*
 * JAXB registry for the summary package: each factory method returns a new, empty Df, Summary or
 * DataFileList instance for JAXB to fill in.
 */
package com.zaldetra.arsys.apiext.data.jaxb.summary;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	
	public ObjectFactory() {
		super();
	}

	
	
    public Df createDf() {
        return new Df();
    }

    public Summary createSummary() {
        return new Summary();
    }

    public DataFileList createDataFileList() {
        return new DataFileList();
    }
}

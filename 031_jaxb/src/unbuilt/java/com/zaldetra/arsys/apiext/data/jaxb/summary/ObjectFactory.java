/*
 * JAXB object factory for the summary package: each call returns a new, empty DataFileList,
 * Summary or Df.
 */
package com.zaldetra.arsys.apiext.data.jaxb.summary;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public DataFileList createDataFileList() {
        return new DataFileList();
    }

    public Summary createSummary() {
        return new Summary();
    }

    public Df createDf() {
        return new Df();
    }

}

/*
 * Registry that JAXB reads to create this summary package's bound types; each method returns a
 * new, empty instance with no shared state.
 */
package com.zaldetra.arsys.apiext.data.jaxb.summary;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public Summary createSummary() {
        return new Summary();
    }

    public Df createDf() {
        return new Df();
    }

    public DataFileList createDataFileList() {
        return new DataFileList();
    }
}

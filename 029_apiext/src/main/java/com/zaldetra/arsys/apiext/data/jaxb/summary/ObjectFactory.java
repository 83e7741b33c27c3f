package com.zaldetra.arsys.apiext.data.jaxb.summary;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.zaldetra.arsys.apiext.data.jaxb.summary package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.zaldetra.arsys.apiext.data.jaxb.summary
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Df }
	 * 
	 */
	public Df createDf() {
		// When a JAXBContext is built from this package name, JAXB finds Df, DataFileList and
		// Summary through these methods. Each call returns a new, empty instance.
		return new Df();
	}

	/**
	 * Create an instance of {@link DataFileList }
	 * 
	 */
	public DataFileList createDataFileList() {
		return new DataFileList();
	}

	/**
	 * Create an instance of {@link Summary }
	 * 
	 */
	public Summary createSummary() {
		return new Summary();
	}

}

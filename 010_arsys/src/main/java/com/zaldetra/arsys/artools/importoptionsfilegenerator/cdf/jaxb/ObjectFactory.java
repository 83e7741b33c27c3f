package com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb package.
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Df }
     * 
     */
    public Df createDf() {
        // A JAXBContext built from this package name finds the bound classes through this factory,
        // so each bound type needs a create method here. Each call returns a new, independent
        // instance.
        return new Df();
    }

    /**
     * Create an instance of {@link Component }
     * 
     */
    public Component createComponent() {
        return new Component();
    }

    /**
     * Create an instance of {@link PlType }
     * 
     */
    public PlType createPlType() {
        return new PlType();
    }

    /**
     * Create an instance of {@link DataFileListType }
     * 
     */
    public DataFileListType createDataFileListType() {
        return new DataFileListType();
    }

    /**
     * Create an instance of {@link PackingListSectionType }
     * 
     */
    public PackingListSectionType createPackingListSectionType() {
        return new PackingListSectionType();
    }

}

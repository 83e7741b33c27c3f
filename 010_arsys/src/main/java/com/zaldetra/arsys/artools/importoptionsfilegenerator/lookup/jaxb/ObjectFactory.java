package com.zaldetra.arsys.artools.importoptionsfilegenerator.lookup.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.zaldetra.arsys.artools.importoptionsfilegenerator.lookup.jaxb package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.zaldetra.arsys.artools.importoptionsfilegenerator.lookup.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Schema }
     * 
     */
    public Schema createSchema() {
        // A JAXBContext built from this package name finds Schema, App and Idlookuptable through
        // this factory; each method returns a new, empty instance.
        return new Schema();
    }

    /**
     * Create an instance of {@link App }
     * 
     */
    public App createApp() {
        return new App();
    }

    /**
     * Create an instance of {@link Idlookuptable }
     * 
     */
    public Idlookuptable createIdlookuptable() {
        return new Idlookuptable();
    }

}

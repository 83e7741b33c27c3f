package com.zaldetra.arsys.apiext.data.jaxb.options;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.zaldetra.arsys.apiext.data.jaxb.options package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.</p>	
 */
@XmlRegistry
public class ObjectFactory {

 
     /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.zaldetra.arsys.apiext.data.jaxb.options
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Global }
     * 
     */
    public Global createGlobal() {
        // Each call returns a new instance and keeps no reference to it, so callers never share
        // state through this factory.
        return new Global();
    }

    /**
     * Create an instance of {@link Command }
     * 
     */
    public Command createCommand() {
        return new Command();
    }

    /**
     * Create an instance of {@link Import }
     * 
     */
    public Import createImport() {
        return new Import();
    }

    /**
     * Create an instance of {@link Parameter }
     * 
     */
    public Parameter createParameter() {
        return new Parameter();
    }

    /**
     * Create an instance of {@link Commands }
     * 
     */
    public Commands createCommands() {
        // A JAXBContext built from this package finds the bound classes through these methods'
        // return types, so removing one can leave its class out of that context.
        return new Commands();
    }

}

package com.zaldetra.arsys.apiext.data.jaxb.options;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.zaldetra.arsys.apiext.data.jaxb.options package. <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.zaldetra.arsys.apiext.data.jaxb.options
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link Command }
     */
    public Command createCommand()
    {
        // Each call returns a new instance that is never cached or shared, so the caller owns the
        // object it gets back.
        return new Command();
    }

    /**
     * Create an instance of {@link Global }
     */
    public Global createGlobal()
    {
        return new Global();
    }

    /**
     * Create an instance of {@link Commands }
     */
    public Commands createCommands()
    {
        // A JAXBContext built for this package finds its classes through these return types, so
        // removing a factory method can leave that type unknown when marshalling or unmarshalling.
        return new Commands();
    }

    /**
     * Create an instance of {@link Import }
     */
    public Import createImport()
    {
        return new Import();
    }

    /**
     * Create an instance of {@link Parameter }
     */
    public Parameter createParameter()
    {
        return new Parameter();
    }

}

package com.zaldetra.arsys.apiext.data.jaxb.options;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in this package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create
     * new instances of schema derived classes for this package.
     */
    public ObjectFactory() {
    }

    public Commands createCommands() {
        return new Commands();
    }

    public Command createCommand() {
        return new Command();
    }

    public Parameter createParameter() {
        return new Parameter();
    }

    public Global createGlobal() {
        return new Global();
    }

    public Import createImport() {
        return new Import();
    }

}

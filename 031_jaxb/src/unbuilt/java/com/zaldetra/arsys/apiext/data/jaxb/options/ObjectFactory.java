/*
 * JAXB object factory for the options package: each method returns a new, empty instance of one
 * bound class, with no fields set.
 */
package com.zaldetra.arsys.apiext.data.jaxb.options;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB creates the registry reflectively, which needs this public no-argument constructor.
     */
    public ObjectFactory() {
    }

    public Parameter createParameter() {
        return new Parameter();
    }

    public Command createCommand() {
        return new Command();
    }

    public Import createImport() {
        return new Import();
    }

    public Commands createCommands() {
        return new Commands();
    }

    public Global createGlobal() {
        return new Global();
    }

}

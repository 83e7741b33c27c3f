/*
 * Registry that the XML binding runtime uses to build each bound type; every factory method
 * returns a new, empty instance with no fields set.
 */
package com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public Command createCommand() {
        return new Command();
    }

    public Global createGlobal() {
        return new Global();
    }

    public Commands createCommands() {
        return new Commands();
    }

    public Import createImport() {
        return new Import();
    }

    public Parameter createParameter() {
        return new Parameter();
    }
}

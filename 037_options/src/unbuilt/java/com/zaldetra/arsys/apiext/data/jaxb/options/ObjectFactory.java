package com.zaldetra.arsys.apiext.data.jaxb.options;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB looks up a class with this exact name when a context is built from the package name, so
 * renaming or moving it breaks context creation.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * for package: options
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of Parameter
     */
    public Parameter createParameter() {
        // Each factory method returns a new, empty instance; nothing is cached or shared between
        // calls.
        return new Parameter();
    }

    /**
     * Create an instance of Command
     */
    public Command createCommand() {
        return new Command();
    }

    /**
     * Create an instance of Commands
     */
    public Commands createCommands() {
        return new Commands();
    }

    /**
     * Create an instance of Global
     */
    public Global createGlobal() {
        return new Global();
    }

    /**
     * Create an instance of Import
     */
    public Import createImport() {
        return new Import();
    }
}

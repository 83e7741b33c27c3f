/*
 * Registry that JAXB consults to create the bound types of this options package; each factory
 * method returns a new, empty instance and keeps no state.
 */
package com.zaldetra.arsys.apiext.data.jaxb.options;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * The public no-argument constructor lets JAXB instantiate the registry reflectively.
     */
    public ObjectFactory() {
    }

    public Command createCommand() {
        return new Command();
    }

    public Parameter createParameter() {
        return new Parameter();
    }

    public Commands createCommands() {
        return new Commands();
    }

    public Import createImport() {
        return new Import();
    }

    public Global createGlobal() {
        return new Global();
    }
}

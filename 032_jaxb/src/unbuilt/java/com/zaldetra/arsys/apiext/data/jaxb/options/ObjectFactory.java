/*
 * JAXB registry for this package: each factory method returns a new, empty instance of one options
 * class, which JAXB can use to build objects while unmarshalling.
 */
package com.zaldetra.arsys.apiext.data.jaxb.options;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	
	public ObjectFactory() {
		super();
	}

	
	public Global createGlobal() {
        return new Global();
    }
	
    public Parameter createParameter() {
        return new Parameter();
    }

    public Commands createCommands() {
        return new Commands();
    }

    public Command createCommand() {
        return new Command();
    }

    public Import createImport() {
        return new Import();
    }
}

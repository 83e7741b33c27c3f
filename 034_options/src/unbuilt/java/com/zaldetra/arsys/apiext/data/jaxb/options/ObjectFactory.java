package com.zaldetra.arsys.apiext.data.jaxb.options;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content class in this package.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
	 * com.zaldetra.arsys.apiext.data.jaxb.options
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Parameter }
	 * 
	 */
	public Parameter createParameter() {
		// Every create method builds a new, empty instance on each call; the factory keeps no
		// fields, so no two calls ever return the same object.
		return new Parameter();
	}

	/**
	 * Create an instance of {@link Global }
	 * 
	 */
	public Global createGlobal() {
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
	 * Create an instance of {@link Commands }
	 * 
	 */
	public Commands createCommands() {
		return new Commands();
	}

}

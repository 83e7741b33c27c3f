package com.zaldetra.arsys.apiext.data.jaxb.options;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * content class.
 * 
 * <p>
 * This class is used internally by JAXB to simplify reading XML content into
 * Java structures.
 * </p>
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.zaldetra.arsys.apiext.data.jaxb.options
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Command }
	 * 
	 * @return
	 *         a {@code Command} object
	 */
	public Command createCommand() {
		// JAXB reads this @XmlRegistry class to find the types it binds when a context is built
		// from this package. Every create method returns a new instance each time, so no object is
		// shared between callers.
		return new Command();
	}

	/**
	 * Create an instance of {@link Import }
	 * 
	 * @return
	 *         a {@code Import} object
	 */
	public Import createImport() {
		return new Import();
	}

	/**
	 * Create an instance of {@link Commands }
	 * 
	 * @return
	 *         a {@code Commands} object
	 */
	public Commands createCommands() {
		return new Commands();
	}

	/**
	 * Create an instance of {@link Global }
	 * 
	 * @return
	 *         a {@code Global} object
	 */
	public Global createGlobal() {
		return new Global();
	}

	/**
	 * Create an instance of {@link Parameter }
	 * 
	 * @return
	 *         a {@code Parameter} object
	 */
	public Parameter createParameter() {
		return new Parameter();
	}

}

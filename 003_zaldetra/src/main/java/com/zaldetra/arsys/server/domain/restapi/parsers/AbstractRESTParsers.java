/*
 * Abstract base for ARRESTParser that leaves both parser methods to subclasses.
 */
package com.zaldetra.arsys.server.domain.restapi.parsers;

public abstract class AbstractRESTParsers implements ARRESTParser {

	public AbstractRESTParsers() {
		super();
	}

}

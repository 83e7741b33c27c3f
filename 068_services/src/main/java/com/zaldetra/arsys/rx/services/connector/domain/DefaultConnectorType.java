/*
 * Concrete connector type with no owning service, so getService returns null, and it uses the base
 * ConnectionInstance class.
 */
package com.zaldetra.arsys.rx.services.connector.domain;

public class DefaultConnectorType extends ConnectorType {

	public DefaultConnectorType() {
		super(null, ConnectionInstance.class);
	}

}

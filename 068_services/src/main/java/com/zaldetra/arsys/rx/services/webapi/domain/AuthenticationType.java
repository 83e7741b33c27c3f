/*
 * Abstract root of the authentication settings types; Jackson writes and reads each concrete class
 * name in a resourceType property.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(property = "resourceType", 
  use = JsonTypeInfo.Id.CLASS, 
  include=JsonTypeInfo.As.PROPERTY)
public abstract class AuthenticationType {

	public AuthenticationType() {
	}

}

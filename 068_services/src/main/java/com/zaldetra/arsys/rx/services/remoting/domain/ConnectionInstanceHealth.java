/*
 * Carries the health of one connection instance as an id, a STATUS value and a message, mapped to
 * and from JSON by Jackson.
 */
package com.zaldetra.arsys.rx.services.remoting.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson ignores unknown JSON properties when reading and leaves null fields out when writing, so
 * an unset message does not appear in the output.
 */
@JsonIgnoreProperties( ignoreUnknown=true )
@JsonInclude( JsonInclude.Include.NON_NULL )
public class ConnectionInstanceHealth {
	public static enum STATUS {
		CONNECTION_SUCCESSFUL, NO_RESPONSE, RESPONSE_TIMEOUT, UNAUTHORIZED, TARGET_NOT_READY, OK
    }
    
    private String id;
    private STATUS state;
    private String message;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public STATUS getState() {
        return state;
    }

    public void setState(final STATUS state) {
        this.state = state;
    }

    public String getMessage(){
    	return message;
    }
    
    public void setMessage(final String message){
    	this.message = message;
    }
    
    @Override
    public String toString() {
        return new StringBuilder("ConnectionInstanceHealthDescriptor [")
                .append("id=").append(id).append(", ")
                .append("state=").append(state).append(", ")
                .append("message=").append(message)
                .append("]").toString();
    }
}

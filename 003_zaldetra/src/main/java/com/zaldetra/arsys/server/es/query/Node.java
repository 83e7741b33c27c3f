/*
 * Base type for query clauses that expose their JSON tree.
 */
package com.zaldetra.arsys.server.es.query;

import com.fasterxml.jackson.databind.JsonNode;

public abstract class Node {
	
	protected static final String QUERY = "query";
	
	protected abstract JsonNode getNode();
}

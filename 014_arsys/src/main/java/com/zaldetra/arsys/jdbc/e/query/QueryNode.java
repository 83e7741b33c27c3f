/*
 * Query tree node that is also result metadata, exposing a newness flag and an untyped child list.
 */
package com.zaldetra.arsys.jdbc.e.query;

import com.zaldetra.arsys.jdbc.query.metadata.ResultMetadata;

import java.util.List;

public interface QueryNode extends ResultMetadata {
	
	boolean isNew();

	List getChildren();
}

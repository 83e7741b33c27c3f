/*
 * Marks a query join as result metadata, adding no members of its own.
 */
package com.zaldetra.arsys.jdbc.e.query;

import com.zaldetra.arsys.jdbc.query.metadata.ResultMetadata;

public interface QueryJoin extends ResultMetadata {
}

/*
 * Marks a query filter as result metadata, adding no members of its own.
 */
package com.zaldetra.arsys.jdbc.e.query;

import com.zaldetra.arsys.jdbc.query.metadata.ResultMetadata;

public interface QueryFilter extends ResultMetadata {
}

/*
 * Declares a string-keyed cache of string values, with a per-key list lookup and flags for
 * indexing operations and removing all requests.
 */
package com.zaldetra.arsys.server.cache;

import java.util.List;

public interface ServerGroupOperation2ServerCache {
	String get(final String key);

	List<String> getAllServerOperation(final String key);

	void set(final String key, final String value, final boolean indexOperations);

	void remove(final String key);

	void remove(final String key, final boolean removeAllRequests);
}

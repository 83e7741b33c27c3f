/*
 * Object-pool contract: subclass hooks to create, validate, shelve and destroy objects, plus
 * checkOut, checkIn and close for callers.
 */
package com.zaldetra.arsys.server.domain.pool;

import com.zaldetra.arsys.domain.etc.ARException;

public interface Pool<T> {

	T createObject() throws ARException;

	boolean validateObject(T obj) throws ARException;

	void shelveObject(T obj) throws ARException;

	void destroyObject(T obj);

	T checkOut() throws ARException;

	T checkOut(boolean b) throws ARException;

	void checkIn(T obj);

	void close();

}

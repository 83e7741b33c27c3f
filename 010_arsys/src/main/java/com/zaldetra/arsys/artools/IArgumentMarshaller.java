/*
 * Typed option value: set reads it from the token iterator or a string, get returns it boxed.
 */
package com.zaldetra.arsys.artools;

import java.util.Iterator;

public interface IArgumentMarshaller {
	void set(Iterator<String> currentArgument) throws ArgsException;
	void set(String value) throws ArgsException;
	Object get();
}

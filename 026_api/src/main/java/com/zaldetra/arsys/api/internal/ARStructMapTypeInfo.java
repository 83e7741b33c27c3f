package com.zaldetra.arsys.api.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a map class as the Java form of an AR list of key/value pairs. Every element of the
 * variant list is a pair; KeyIndex and ValueIndex say where key and value stand in it, KeyType
 * and ValueType name the classes ARTypeMgr converts them to.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ARStructMapTypeInfo {

	/** Fully qualified class name of the keys. */
	String KeyType();

	/** Position of the key in each element. */
	int KeyIndex();

	/** Fully qualified class name of the values. */
	String ValueType();

	/** Position of the value in each element. */
	int ValueIndex();
}

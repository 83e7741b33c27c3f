/*
 * Pairs a change to a serializable message value with its inverse.
 */
package com.zaldetra.arsys.companion.client.impl;

import java.io.Serializable;

public interface MessageEncoder {
	 public Serializable encrypt(Serializable object)throws Exception;
	 public Serializable decrypt(Serializable object)throws Exception;
}

package com.zaldetra.arsys.messaging;

/**
 * Turns the serialized bytes of a message into the bytes that travel (for example encrypted) and
 * back. A publisher encodes, a handler decodes.
 */
public interface MessageEncoder {

	byte[] encode(byte[] data) throws MessagingException;

	byte[] decode(byte[] data) throws MessagingException;
}

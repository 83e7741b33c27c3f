package com.zaldetra.arsys.server.domain.util.decode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.decode.JmsResourcesDecoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code JmsResourcesDecoder} objects.
 *
 */

public final class JmsResourcesDecoderPool extends AbstractDecoderPool<JmsResourcesDecoder> {

	/**
	 * private constructor of {@code JmsResourcesDecoderPool}.
	 */

	private JmsResourcesDecoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code JmsResourcesDecoder} with at most 10 idle objects.
	 *
	 */

	private final static JmsResourcesDecoderPool INSTANCE = new JmsResourcesDecoderPool(10);

	/**
	 * @return The instance of {@code JmsResourcesDecoderPool}.
	 */

	public static JmsResourcesDecoderPool getPool() {
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code JmsResourcesDecoder}.
	 */

	@Override
	public JmsResourcesDecoder createObject() throws ARException {
		// A new decoder on the default serialization charset; callers set their own charset
		// before use where they have one.
		return new JmsResourcesDecoder();
	}

}

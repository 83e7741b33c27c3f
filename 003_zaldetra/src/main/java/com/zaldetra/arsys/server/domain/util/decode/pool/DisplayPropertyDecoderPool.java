package com.zaldetra.arsys.server.domain.util.decode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.decode.DisplayPropertyDecoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code DisplayPropertyDecoder} objects.
 *
 */

public final class DisplayPropertyDecoderPool extends AbstractDecoderPool<DisplayPropertyDecoder> {

	/**
	 * private constructor of {@code DisplayPropertyDecoderPool}.
	 */

	private DisplayPropertyDecoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code DisplayPropertyDecoder} with at most 10 idle objects.
	 *
	 */

	private final static DisplayPropertyDecoderPool INSTANCE = new DisplayPropertyDecoderPool(10);

	/**
	 * @return The instance of {@code DisplayPropertyDecoderPool}.
	 */

	public static DisplayPropertyDecoderPool getPool() {
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code DisplayPropertyDecoder}.
	 */

	@Override
	public DisplayPropertyDecoder createObject() throws ARException {
		// A new decoder on the default serialization charset; callers set their own charset
		// before use where they have one.
		return new DisplayPropertyDecoder();
	}

}

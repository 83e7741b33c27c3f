package com.zaldetra.arsys.server.domain.util.decode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.decode.DSODecoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code DSODecoder} objects.
 *
 */

public final class DSODecoderPool extends AbstractDecoderPool<DSODecoder> {

	/**
	 * private constructor of {@code DSODecoderPool}.
	 */

	private DSODecoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code DSODecoder} with at most 10 idle objects.
	 *
	 */

	private final static DSODecoderPool INSTANCE = new DSODecoderPool(10);

	/**
	 * @return The instance of {@code DSODecoderPool}.
	 */

	public static DSODecoderPool getPool() {
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code DSODecoder}.
	 */

	@Override
	public DSODecoder createObject() throws ARException {
		// A new decoder on the default serialization charset; callers set their own charset
		// before use where they have one.
		return new DSODecoder();
	}

}

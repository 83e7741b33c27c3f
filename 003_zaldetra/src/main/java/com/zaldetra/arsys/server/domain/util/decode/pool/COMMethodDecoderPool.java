package com.zaldetra.arsys.server.domain.util.decode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.decode.COMMethodDecoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code COMMethodDecoder} objects.
 *
 */

public final class COMMethodDecoderPool extends AbstractDecoderPool<COMMethodDecoder> {

	/**
	 * private constructor of {@code COMMethodDecoderPool}.
	 */

	private COMMethodDecoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code COMMethodDecoder} with at most 10 idle objects.
	 *
	 */

	private final static COMMethodDecoderPool INSTANCE = new COMMethodDecoderPool(10);

	/**
	 * @return The instance of {@code COMMethodDecoderPool}.
	 */

	public static COMMethodDecoderPool getPool() {
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code COMMethodDecoder}.
	 */

	@Override
	public COMMethodDecoder createObject() throws ARException {
		// A new decoder on the default serialization charset; callers set their own charset
		// before use where they have one.
		return new COMMethodDecoder();
	}

}

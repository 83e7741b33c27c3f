package com.zaldetra.arsys.server.domain.util.decode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.decode.AssignDecoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code AssignDecoder} objects.
 *
 */

public final class AssignDecoderPool extends AbstractDecoderPool<AssignDecoder> {

	/**
	 * private constructor of {@code AssignDecoderPool}.
	 */

	private AssignDecoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code AssignDecoder} with at most 10 idle objects.
	 *
	 */

	private final static AssignDecoderPool INSTANCE = new AssignDecoderPool(10);

	/**
	 * @return The instance of {@code AssignDecoderPool}.
	 */

	public static AssignDecoderPool getPool() {
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code AssignDecoder}.
	 */

	@Override
	public AssignDecoder createObject() throws ARException {
		// A new decoder on the default serialization charset; callers set their own charset
		// before use where they have one.
		return new AssignDecoder();
	}

}

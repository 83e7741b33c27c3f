package com.zaldetra.arsys.server.domain.util.decode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.decode.SortInfoDecoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code SortInfoDecoder} objects.
 *
 */

public final class SortInfoDecoderPool extends AbstractDecoderPool<SortInfoDecoder> {

	/**
	 * private constructor of {@code SortInfoDecoderPool}.
	 */

	private SortInfoDecoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code SortInfoDecoder} with at most 10 idle objects.
	 *
	 */

	private final static SortInfoDecoderPool INSTANCE = new SortInfoDecoderPool(10);

	/**
	 * @return The instance of {@code SortInfoDecoderPool}.
	 */

	public static SortInfoDecoderPool getPool() {
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code SortInfoDecoder}.
	 */

	@Override
	public SortInfoDecoder createObject() throws ARException {
		// A new decoder on the default serialization charset; callers set their own charset
		// before use where they have one.
		return new SortInfoDecoder();
	}

}

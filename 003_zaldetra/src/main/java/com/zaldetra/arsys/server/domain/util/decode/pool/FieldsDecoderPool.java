package com.zaldetra.arsys.server.domain.util.decode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.decode.FieldsDecoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code FieldsDecoder} objects.
 *
 */

public final class FieldsDecoderPool extends AbstractDecoderPool<FieldsDecoder> {

	/**
	 * private constructor of {@code FieldsDecoderPool}.
	 */

	private FieldsDecoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code FieldsDecoder} with at most 10 idle objects.
	 *
	 */

	private final static FieldsDecoderPool INSTANCE = new FieldsDecoderPool(10);

	/**
	 * @return The instance of {@code FieldsDecoderPool}.
	 */

	public static FieldsDecoderPool getPool() {
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code FieldsDecoder}.
	 */

	@Override
	public FieldsDecoder createObject() throws ARException {
		// A new decoder on the default serialization charset; callers set their own charset
		// before use where they have one.
		return new FieldsDecoder();
	}

}

package com.zaldetra.arsys.server.domain.util.decode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.decode.DirectSqlActionDecoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code DirectSqlActionDecoder} objects.
 *
 */

public final class DirectSqlActionDecoderPool extends AbstractDecoderPool<DirectSqlActionDecoder> {

	/**
	 * private constructor of {@code DirectSqlActionDecoderPool}.
	 */

	private DirectSqlActionDecoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code DirectSqlActionDecoder} with at most 10 idle objects.
	 *
	 */

	private final static DirectSqlActionDecoderPool INSTANCE = new DirectSqlActionDecoderPool(10);

	/**
	 * @return The instance of {@code DirectSqlActionDecoderPool}.
	 */

	public static DirectSqlActionDecoderPool getPool() {
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code DirectSqlActionDecoder}.
	 */

	@Override
	public DirectSqlActionDecoder createObject() throws ARException {
		// A new decoder on the default serialization charset; callers set their own charset
		// before use where they have one.
		return new DirectSqlActionDecoder();
	}

}

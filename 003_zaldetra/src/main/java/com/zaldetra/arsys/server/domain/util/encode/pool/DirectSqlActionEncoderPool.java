package com.zaldetra.arsys.server.domain.util.encode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.encode.DirectSqlActionEncoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code DirectSqlActionEncoder} objects.
 *
 */

public final class DirectSqlActionEncoderPool extends AbstractEncoderPool<DirectSqlActionEncoder> {

	/**
	 * private constructor of {@code DirectSqlActionEncoderPool}.
	 */
	
	private DirectSqlActionEncoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code DirectSqlActionEncoder} with at most 10 idle objects.
	 *
	 */
	
	private final static DirectSqlActionEncoderPool INSTANCE = new DirectSqlActionEncoderPool(10);

	/**
	 * @return The instance of {@code DirectSqlActionEncoderPool}.
	 */

	public static DirectSqlActionEncoderPool getPool() {
		// The instance is created once during class initialisation, so concurrent callers always
		// receive the same pool without any locking here.
		return INSTANCE;
	}
	
	/**
	 * creates an object of type {@code DirectSqlActionEncoder}.
	 */

	@Override
	public DirectSqlActionEncoder createObject() throws ARException {
		// A fresh encoder is built on the pool's request. The borrower sets a charset, since
		// shelving resets it to null.
		return new DirectSqlActionEncoder();
	}

}

package com.zaldetra.arsys.server.domain.util.encode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.encode.SortInfoEncoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code SortInfoEncoder} objects.
 *
 */

public final class SortInfoEncoderPool extends AbstractEncoderPool<SortInfoEncoder> {

	/**
	 * private constructor of {@code SortInfoEncoderPool}.
	 */
	
	private SortInfoEncoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code SortInfoEncoder} with at most 10 idle objects.
	 *
	 */
	
	private final static SortInfoEncoderPool INSTANCE = new SortInfoEncoderPool(10);
	
	/**
	 * @return The instance of {@code SortInfoEncoderPool}.
	 */

	public static SortInfoEncoderPool getPool() {
		// The pool is created once during class initialisation, so every call returns the same
		// shared instance without locking.
		return INSTANCE;
	}
	
	/**
	 * creates an object of type {@code SortInfoEncoder}.
	 */

	@Override
	public SortInfoEncoder createObject() throws ARException {
		// Borrowers set a charset before use, because shelved encoders come back with their
		// charset cleared.
		return new SortInfoEncoder();
	}

}

package com.zaldetra.arsys.server.domain.util.encode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.encode.DSOEncoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code DSOEncoder} objects.
 *
 */

public final class DSOEncoderPool extends AbstractEncoderPool<DSOEncoder> {

	/**
	 * private constructor of {@code DSOEncoderPool}.
	 */
	
	private DSOEncoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code DSOEncoder} with at most 10 idle objects.
	 *
	 */
	
	private final static DSOEncoderPool INSTANCE = new DSOEncoderPool(10);

	/**
	 * @return The instance of {@code DSOEncoderPool}.
	 */

	public static DSOEncoderPool getPool() {
		// Class initialisation creates the single pool once, so every caller gets the same
		// instance and no locking is needed here.
		return INSTANCE;
	}
	
	/**
	 * creates an object of type {@code DSOEncoder}.
	 */

	@Override
	public DSOEncoder createObject() throws ARException {
		// Borrowers must set a charset before encoding, because shelved encoders come back with it
		// cleared.
		return new DSOEncoder();
	}

}

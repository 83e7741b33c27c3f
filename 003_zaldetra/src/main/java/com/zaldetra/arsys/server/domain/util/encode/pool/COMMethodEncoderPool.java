package com.zaldetra.arsys.server.domain.util.encode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.encode.COMMethodEncoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code COMMethodEncoder} objects.
 *
 */
public final class COMMethodEncoderPool extends AbstractEncoderPool<COMMethodEncoder> {

	/**
	 * private constructor of {@code COMMethodEncoderPool}.
	 */
	
	private COMMethodEncoderPool(int maxidle) {
		super(maxidle);
	}
	
	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code COMMethodEncoder} with at most 10 idle objects.
	 *
	 */

	private final static COMMethodEncoderPool INSTANCE = new COMMethodEncoderPool(10);

	/**
	 * @return The instance of {@code COMMethodEncoderPool}.
	 */

	public static COMMethodEncoderPool getPool() {
		// The one pool for all callers is created during class initialisation, so every call
		// returns that same instance without locking.
		return INSTANCE;
	}
	
	/**
	 * creates an object of type {@code COMMethodEncoder}.
	 */

	@Override
	public COMMethodEncoder createObject() throws ARException {
		// Encoders made here and encoders returned from shelving are both used only after the
		// borrower sets a charset.
		return new COMMethodEncoder();
	}
}

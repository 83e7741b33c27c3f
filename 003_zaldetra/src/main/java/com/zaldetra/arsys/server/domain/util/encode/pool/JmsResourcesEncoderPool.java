package com.zaldetra.arsys.server.domain.util.encode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.encode.JmsResourcesEncoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code JmsResourcesEncoder} objects.
 *
 */

public final class JmsResourcesEncoderPool extends AbstractEncoderPool<JmsResourcesEncoder> {

	/**
	 * private constructor of {@code JmsResourcesEncoderPool}.
	 */
	
	private JmsResourcesEncoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code JmsResourcesEncoder} with at most 10 idle objects.
	 *
	 */
	
	private final static JmsResourcesEncoderPool INSTANCE = new JmsResourcesEncoderPool(10);

	/**
	 * @return The instance of {@code JmsResourcesEncoderPool}.
	 */

	public static JmsResourcesEncoderPool getPool() {
		// This pool is created once when the class initialises, so all callers share the one
		// instance and no lock is taken.
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code JmsResourcesEncoder}.
	 */

	@Override
	public JmsResourcesEncoder createObject() throws ARException {
		// A new encoder is created on the pool's request. Callers set a charset first, because
		// shelving clears it.
		return new JmsResourcesEncoder();
	}

}

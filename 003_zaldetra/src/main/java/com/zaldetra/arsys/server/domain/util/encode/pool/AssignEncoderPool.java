package com.zaldetra.arsys.server.domain.util.encode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.encode.AssignEncoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code AssignEncoder} objects.
 *
 */

public final class AssignEncoderPool extends AbstractEncoderPool<AssignEncoder> {

	/**
	 * private constructor of {@code AssignEncoderPool}.
	 */
	
	private AssignEncoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code AssignEncoder} with at most 10 idle objects.
	 *
	 */
	
	private final static AssignEncoderPool INSTANCE = new AssignEncoderPool(10);
	
	/**
	 * @return The instance of {@code AssignEncoderPool}.
	 */

	public static AssignEncoderPool getPool() {
		// The single shared pool is built during class initialisation, so this needs no locking
		// and always returns the same instance.
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code AssignEncoder}.
	 */

	@Override
	public AssignEncoder createObject() throws ARException {
		// A new encoder is built whenever the pool asks for one. Callers set the charset
		// themselves, since shelving resets it to null.
		return new AssignEncoder();
	}

}

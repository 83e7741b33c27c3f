package com.zaldetra.arsys.server.domain.util.encode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.encode.DisplayPropertyEncoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code DisplayPropertyEncoder} objects.
 *
 */

public final class DisplayPropertyEncoderPool extends AbstractEncoderPool<DisplayPropertyEncoder> {

	/**
	 * private constructor of {@code DisplayPropertyEncoderPool}.
	 */
	
	private DisplayPropertyEncoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code DisplayPropertyEncoder} with at most 10 idle objects.
	 *
	 */
	
	private final static DisplayPropertyEncoderPool INSTANCE =  new DisplayPropertyEncoderPool(10);
	
	/**
	 * @return The instance of {@code DisplayPropertyEncoderPool}.
	 */

	public static DisplayPropertyEncoderPool getPool() {
		// Class initialisation builds this pool exactly once, so getPool needs no locking and
		// every caller shares the same instance.
		return INSTANCE;
	}
	
	/**
	 * creates an object of type {@code DisplayPropertyEncoder}.
	 */

	@Override
	public DisplayPropertyEncoder createObject() throws ARException {
		// Whether an encoder is new or reused, the borrower sets a charset first, because shelving
		// clears the previous one.
		return new DisplayPropertyEncoder();
	}

}

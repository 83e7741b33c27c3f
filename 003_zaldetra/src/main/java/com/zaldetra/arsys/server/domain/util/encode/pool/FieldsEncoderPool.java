package com.zaldetra.arsys.server.domain.util.encode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.encode.FieldsEncoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code FieldsEncoder} objects.
 *
 */

public final class FieldsEncoderPool extends AbstractEncoderPool<FieldsEncoder> {

	/**
	 * private constructor of {@code FieldsEncoderPool}.
	 */
	
	private FieldsEncoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code FieldsEncoder} with at most 10 idle objects.
	 *
	 */
	
	private final static FieldsEncoderPool INSTANCE = new FieldsEncoderPool(10);

	/**
	 * @return The instance of {@code FieldsEncoderPool}.
	 */

	public static FieldsEncoderPool getPool() {
		// The pool is built once during class initialisation, so every caller shares this instance
		// and no locking is needed.
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code FieldsEncoder}.
	 */

	@Override
	public FieldsEncoder createObject() throws ARException {
		// Borrowers must set a charset before use, because shelved encoders have theirs reset to
		// null.
		return new FieldsEncoder();
	}

}

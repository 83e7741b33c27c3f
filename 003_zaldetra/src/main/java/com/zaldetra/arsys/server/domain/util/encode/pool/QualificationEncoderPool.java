package com.zaldetra.arsys.server.domain.util.encode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.encode.QualificationEncoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code QualificationEncoder} objects.
 *
 */

public final class QualificationEncoderPool extends AbstractEncoderPool<QualificationEncoder> {

	/**
	 * private constructor of {@code QualificationEncoderPool}.
	 */
	
	private QualificationEncoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code QualificationEncoder} with at most 10 idle objects.
	 *
	 */
	
	private final static QualificationEncoderPool INSTANCE = new QualificationEncoderPool(10);

	/**
	 * @return The instance of {@code QualificationEncoderPool}.
	 */

	public static QualificationEncoderPool getPool() {
		// Class initialisation creates this pool exactly once, so callers always share the same
		// instance and no lock is taken.
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code QualificationEncoder}.
	 */

	@Override
	public QualificationEncoder createObject() throws ARException {
		// Whether new or reused, the encoder needs a charset set by its borrower, because shelving
		// resets it to null.
		return new QualificationEncoder();
	}

}

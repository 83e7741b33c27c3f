package com.zaldetra.arsys.server.domain.util.decode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.decode.QualificationDecoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code QualificationDecoder} objects.
 *
 */

public final class QualificationDecoderPool extends AbstractDecoderPool<QualificationDecoder> {

	/**
	 * private constructor of {@code QualificationDecoderPool}.
	 */

	private QualificationDecoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code QualificationDecoder} with at most 10 idle objects.
	 *
	 */

	private final static QualificationDecoderPool INSTANCE = new QualificationDecoderPool(10);

	/**
	 * @return The instance of {@code QualificationDecoderPool}.
	 */

	public static QualificationDecoderPool getPool() {
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code QualificationDecoder}.
	 */

	@Override
	public QualificationDecoder createObject() throws ARException {
		// A new decoder on the default serialization charset; callers set their own charset
		// before use where they have one.
		return new QualificationDecoder();
	}

}

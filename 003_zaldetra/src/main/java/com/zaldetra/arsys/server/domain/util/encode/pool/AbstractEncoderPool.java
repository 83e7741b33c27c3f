package com.zaldetra.arsys.server.domain.util.encode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.pool.BlockingObjectPool;
import com.zaldetra.arsys.server.domain.util.encode.Encoder;

/**
 * This abstract class overrides methods of
 * {@code com.zaldetra.arsys.server.domain.pool.BlockingObjectPool} for
 * {@code Encoder} objects.
 *
 * @param <T> The object of the {@code Encoder}.
 */

public abstract class AbstractEncoderPool<T extends Encoder> extends BlockingObjectPool<T> {

	public AbstractEncoderPool(int maxidle) {
		super(maxidle);
	}

	@Override
	public boolean validateObject(T obj) throws ARException {
		// Idle encoders are never rejected on validation.
		return true;
	}

	@Override
	public void destroyObject(T obj) {
	}

	/**
	 * Resets the characterSet in the {@code Encoder} object.
	 */
	@Override
	public void shelveObject(T obj) throws ARException {
		// Shelving clears the charset, so a borrowed encoder never keeps a charset set by its
		// previous user and callers must set their own before use.
		obj.setCharSet(null);
	}

}

package com.zaldetra.arsys.server.domain.util.decode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.pool.BlockingObjectPool;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;

/**
 * This abstract class overrides methods of
 * {@code com.zaldetra.arsys.server.domain.pool.BlockingObjectPool} for
 * {@code Decoder} objects.
 *
 * @param <T> The object of the {@code Decoder}.
 */

public abstract class AbstractDecoderPool<T extends Decoder> extends BlockingObjectPool<T> {

	public AbstractDecoderPool(int maxidle) {
		super(maxidle);
	}

	@Override
	public boolean validateObject(T obj) throws ARException {
		// Idle decoders are never rejected on validation.
		return true;
	}

	@Override
	public void destroyObject(T obj) {
	}

	/**
	 * Resets the characterSet in the {@code Decoder} object.
	 */
	@Override
	public void shelveObject(T obj) throws ARException {
		// Shelving puts the decoder back on the default serialization charset, so a borrowed
		// decoder never keeps a charset set by its previous user.
		obj.setCharSet(null);
	}

}

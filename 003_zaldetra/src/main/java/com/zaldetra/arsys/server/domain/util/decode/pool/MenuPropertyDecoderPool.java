package com.zaldetra.arsys.server.domain.util.decode.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.decode.MenuPropertyDecoder;

/**
 * This class is implemented using the singleton design pattern.
 * It creates a pool of {@code MenuPropertyDecoder} objects.
 *
 */

public final class MenuPropertyDecoderPool extends AbstractDecoderPool<MenuPropertyDecoder> {

	/**
	 * private constructor of {@code MenuPropertyDecoderPool}.
	 */

	private MenuPropertyDecoderPool(int maxidle) {
		super(maxidle);
	}

	/**
	 *  private final static INSTANCE. It creates a pool
	 * of type {@code MenuPropertyDecoder} with at most 10 idle objects.
	 *
	 */

	private final static MenuPropertyDecoderPool INSTANCE = new MenuPropertyDecoderPool(10);

	/**
	 * @return The instance of {@code MenuPropertyDecoderPool}.
	 */

	public static MenuPropertyDecoderPool getPool() {
		return INSTANCE;
	}

	/**
	 * creates an object of type {@code MenuPropertyDecoder}.
	 */

	@Override
	public MenuPropertyDecoder createObject() throws ARException {
		// A new decoder on the default serialization charset; callers set their own charset
		// before use where they have one.
		return new MenuPropertyDecoder();
	}

}

package com.zaldetra.arsys.arencrypt;

/**
 * The engine pool of one key (named by the key's toString()): hands out engines made by the
 * engine factory for that key and takes them back.
 */
class AREncKey extends AREncEnginePool {

	AREncKey(String keyID) {
		super(keyID);
	}

	/** An uninitialized engine of the given type for the key, pooled. */
	Object getEngine(final String type, final AREncKeyBase key, final EngineFactory factory)
			throws AREncryptionException {
		return acquire(new Creator() {
			public Object create() throws AREncryptionException {
				return factory.createJdkEngine(type, key);
			}
		});
	}

	void releaseEngine(Object engine) {
		release(engine);
	}
}

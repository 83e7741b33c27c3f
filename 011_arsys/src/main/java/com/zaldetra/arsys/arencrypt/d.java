package com.zaldetra.arsys.arencrypt;

/**
 * Base of the network data encryption: the symmetric cipher with MAC of SymmetricCipherBase,
 * with the debug flag kept in for_ and the debug check asked of the subclass through do__2().
 */
abstract class d extends SymmetricCipherBase {

	/** True when debug output is on (the flag was asked for and the subclass allows it). */
	protected boolean for_;

	protected d(boolean flag) {
		super(flag);
		this.for_ = this.debug;
	}

	protected d(boolean useBase64, boolean flag) {
		super(useBase64, flag);
		this.for_ = this.debug;
	}

	/** Whether the subclass allows debug output. */
	protected abstract boolean do__2();

	@Override
	protected boolean isAvailable() {
		return do__2();
	}

	@Override
	protected boolean setDebug(boolean flag) {
		boolean on = super.setDebug(flag);
		this.for_ = on;
		return on;
	}
}

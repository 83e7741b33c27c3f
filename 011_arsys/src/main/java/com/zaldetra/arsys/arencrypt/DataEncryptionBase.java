package com.zaldetra.arsys.arencrypt;

/**
 * Base of the network data encryption: the symmetric cipher with MAC of SymmetricCipherBase,
 * with the debug flag kept in debugEnabled and the debug check asked of the subclass through
 * isDebugAllowed().
 */
abstract class DataEncryptionBase extends SymmetricCipherBase {

	/** True when debug output is on (the flag was asked for and the subclass allows it). */
	protected boolean debugEnabled;

	protected DataEncryptionBase(boolean flag) {
		super(flag);
		this.debugEnabled = this.debug;
	}

	protected DataEncryptionBase(boolean useBase64, boolean flag) {
		super(useBase64, flag);
		this.debugEnabled = this.debug;
	}

	/** Whether the subclass allows debug output. */
	protected abstract boolean isDebugAllowed();

	@Override
	protected boolean isAvailable() {
		return isDebugAllowed();
	}

	@Override
	protected boolean setDebug(boolean flag) {
		boolean on = super.setDebug(flag);
		this.debugEnabled = on;
		return on;
	}
}

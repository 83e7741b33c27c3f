/*
 * Per-thread block holding a remote host key and a character set, registered through one static
 * handler shared by every instance. A thread must call registerTLB before getTLB; until then
 * getTLB returns null and isTLBExist returns false.
 */
package com.zaldetra.arsys.common.threadlocal;

/**
 * Thread local storage block.
 */
public class ARThreadLocalStorageBlock implements ARThreadLocalStorable {

	/**
	 * Static, so all threads use the same ThreadLocal, yet each thread sees only the block it
	 * registered.
	 */
	private static final ARThreadLocalHandler arThreadLocal = new ARThreadLocalHandler();
	private String currentRemoteHostKey;

    private String remoteHostCharSet = "UTF-8";

	@Override
	public void init(Object object) {
        // init and cleanUp reset only the charset; currentRemoteHostKey keeps its value.
        remoteHostCharSet = "UTF-8";
	}

	@Override
	public void cleanUp() {
		remoteHostCharSet = "UTF-8";
	}

	protected static ARThreadLocalHandler getArThreadLocalHandler() {
		return arThreadLocal;
	}

	/**
	 * Whether the TLB is registered or not
	 * 
	 * @return true if registered otherwise false
	 */
	public static boolean isTLBExist() {
		final ARThreadLocalStorable tl = getArThreadLocalHandler().getTLB();
		if (tl == null) {
			return false;
		}
		return true;
	}

	public static ARThreadLocalStorageBlock getTLB() {
		// The cast throws ClassCastException if another ARThreadLocalStorable implementation was
		// registered.
		return (ARThreadLocalStorageBlock) getArThreadLocalHandler().getTLB();
	}

	public static void registerTLB(ARThreadLocalStorable tlb) {
		getArThreadLocalHandler().setTLB(tlb);
	}

	public String getCurrentRemoteHostKey() {
		return currentRemoteHostKey;
	}

	public void setCurrentRemoteHostKey(String currentRemoteHostKey) {
		this.currentRemoteHostKey = currentRemoteHostKey;
	}

    public String getRemoteHostCharSet() {
        return remoteHostCharSet;
    }

    public void setRemoteHostCharSet(String remoteHostCharSet) {
        this.remoteHostCharSet = remoteHostCharSet;
    }
}

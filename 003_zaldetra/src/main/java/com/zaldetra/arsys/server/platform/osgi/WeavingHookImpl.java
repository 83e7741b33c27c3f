package com.zaldetra.arsys.server.platform.osgi;

import com.zaldetra.arsys.server.weaving.TransactionControllerTransformer;

import org.osgi.framework.hooks.weaving.WeavingHook;
import org.osgi.framework.hooks.weaving.WovenClass;

/**
 * A weaving hook that rewrites the bytecode of the ehcache TransactionController class when it is loaded and leaves
 * every other class unchanged.
 */
public class WeavingHookImpl implements WeavingHook {

	/**
	 * This hook is called for each class being defined. It must return quickly for every class
	 * except the one it targets.
	 */
	@Override
	public void weave(WovenClass wovenClass) {
 
		String name = wovenClass.getClassName();
		// Comparing from the literal keeps a null class name from throwing. Every other class
		// returns without setBytes, so its bytes are defined unchanged.
		if("net.sf.ehcache.TransactionController".equals(name)){
		// weave in the hook
		TransactionControllerTransformer sit = new TransactionControllerTransformer();
	    // A new transformer is created for each match, and its output replaces the class bytes
	    // through setBytes.
	    byte[] bytes = sit.transformTransactionController(wovenClass.getBytes());
        wovenClass.setBytes(bytes);
		}
	}

}

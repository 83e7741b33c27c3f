package com.zaldetra.arsys.server.platform.launcher;

import com.zaldetra.arsys.server.weaving.TransactionControllerTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;

/**
 * The weaving the server bundle's weaving hook (WeavingHookImpl) does to ehcache's
 * TransactionController in the OSGi host, done here for the class path: the class is defined in
 * ehcache's class loader from the bytes TransactionControllerTransformer rewrites, before anything
 * loads it as shipped.
 */
final class EhcacheTransactionWeaving {

	static final String TRANSACTION_CONTROLLER = "net.sf.ehcache.TransactionController";

	private EhcacheTransactionWeaving() {
	}

	private static boolean applied;

	/** Weaves the class once in this JVM: a server started again in it finds it woven. */
	static synchronized void apply() throws IOException, IllegalAccessException {
		if (applied) {
			return;
		}
		// a class of the same package and loader, so that the woven class is defined beside it
		Class<?> neighbour = net.sf.ehcache.Element.class;
		byte[] shipped;
		try (InputStream in = neighbour.getClassLoader()
				.getResourceAsStream(TRANSACTION_CONTROLLER.replace('.', '/') + ".class")) {
			if (in == null) {
				throw new IOException(TRANSACTION_CONTROLLER + " is not on the class path");
			}
			shipped = in.readAllBytes();
		}
		byte[] woven = new TransactionControllerTransformer().transformTransactionController(shipped);
		MethodHandles.privateLookupIn(neighbour, MethodHandles.lookup()).defineClass(woven);
		applied = true;
	}
}

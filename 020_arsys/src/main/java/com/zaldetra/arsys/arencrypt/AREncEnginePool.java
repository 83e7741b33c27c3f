package com.zaldetra.arsys.arencrypt;

import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.log4j.Logger;

/**
 * A bounded pool of crypto engines (Cipher, Mac, MessageDigest) of one key: an engine is taken
 * for one operation and given back afterwards. When all engines are out and the pool is full,
 * a taker waits for one to come back.
 */
class AREncEnginePool {
	private static final int MAX_POOL_SIZE = 20;
	private static Logger logger = Logger.getLogger(AREncEnginePool.class);

	private final String name;
	private final Deque<Object> idle = new ArrayDeque<Object>();
	private int created;

	AREncEnginePool(String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}

	/** Makes a new engine when the pool has none idle. */
	interface Creator {
		Object create() throws AREncryptionException;
	}

	/**
	 * Takes an idle engine, or makes a new one while the pool is not full, or waits for one.
	 */
	synchronized Object acquire(Creator creator) throws AREncryptionException {
		if (!idle.isEmpty())
			return idle.pop();

		if (created < MAX_POOL_SIZE) {
			try {
				Object engine = creator.create();
				created++;
				return engine;
			} catch (AREncryptionException e) {
				if (created == 0)
					throw e;
				logger.error("Can not get another engine instance for " + name + " " + e);
			}
		}

		while (idle.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new AREncryptionException(e, 9010);
			}
		}
		return idle.pop();
	}

	/** Gives an engine back; one beyond the pool size is dropped. */
	synchronized void release(Object engine) {
		if (idle.size() < MAX_POOL_SIZE) {
			idle.push(engine);
			notifyAll();
		} else {
			logger.error(name + " pool overflow, size = " + idle.size());
		}
	}

	@Override
	public String toString() {
		return name;
	}
}

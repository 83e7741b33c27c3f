/*
 * Keeps idle pooled objects in a bounded LinkedBlockingQueue and leaves creation, validation,
 * shelving and destruction to the subclass through the Pool hooks. With only maxIdle given,
 * maxTotal is 0 and checkOut never blocks: it polls the queue or creates a new object. With
 * maxTotal set, an atomic counter caps live objects, and checkOut blocks on the queue once the cap
 * is reached, until checkIn returns one. close nulls the queue, after which checkOut throws and
 * checkIn destroys.
 */
package com.zaldetra.arsys.server.domain.pool;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BlockingObjectPool<T> implements Pool<T> {

	private BlockingQueue<T> queue;

	private final int maxTotal;
	private final AtomicInteger numCreated;

	public BlockingObjectPool(int maxIdle) {
		this.queue = new LinkedBlockingQueue<T>(maxIdle);
		this.maxTotal = 0;
		this.numCreated = null;
	}

	public BlockingObjectPool(int maxIdle, int maxTotal) {
		// The capacity covers both limits so every counted object fits back in the queue; for
		// example, maxIdle 2 and maxTotal 5 give 5 slots.
		int capacity = Math.max(maxIdle, maxTotal);
		this.queue = new LinkedBlockingQueue<T>(capacity);
		this.maxTotal = maxTotal;
		this.numCreated = new AtomicInteger(0);
	}

	// must validate
	@Override
	public T checkOut() throws ARException {
		if (this.queue == null) {
			throw new IllegalStateException("This object pool has been closed.");
		}

		T obj = null;
		while (obj == null) {
			if (this.maxTotal > 0) {
				obj = getLimited();
			} else {
				obj = getUnlimited();
			}

			// Invalid objects are destroyed and, in limited mode, their slot is released before
			// the loop fetches another.
			if (!validateObject(obj)) {
				destroyObject(obj);
				if (this.maxTotal > 0) {
					this.numCreated.decrementAndGet();
				}
				obj = null;
			}
		}

		return obj;
	}

	// may not validate
	@Override
	public T checkOut(boolean createNew) throws ARException {
		T obj = null;
		if (createNew) {
			// Creates without validation and returns null only in limited mode, when idle objects
			// exist and the count has reached maxTotal.
			if (this.numCreated == null || this.queue.isEmpty() || this.numCreated.get() < this.maxTotal) {
				obj = createObject();

				if (this.numCreated != null) {
					this.numCreated.incrementAndGet();
				}
			}
			return obj;
		} else {
			return checkOut();
		}
	}

	private T getLimited() throws ARException {
		T obj = null;

		// When idle objects exist or no slot can be reserved, take() waits for the next checkIn.
		if (this.queue.isEmpty() && reserveSlot()) {
			boolean created = false;
			try {
				obj = createObject();
				created = true;
			} finally {
				// Releases the reserved slot if createObject threw.
				if (!created) {
					this.numCreated.decrementAndGet();
				}
			}
		} else {
			try {
				obj = this.queue.take();
			} catch (InterruptedException e) {
				throw new ARException(2, 8790, e);
			}
		}

		return obj;
	}

	private boolean reserveSlot() {
		int n;
		// Compare-and-set retries keep concurrent callers from overshooting the cap: with maxTotal
		// 3, a count of 2 becomes 3 and returns true, while a count of 3 returns false.
		do {
			n = this.numCreated.get();
			if (n >= this.maxTotal) {
				return false;
			}
		} while (!this.numCreated.compareAndSet(n, n + 1));
		return true;
	}

	private T getUnlimited() throws ARException {
		T obj = this.queue.poll();

		if (obj == null) {
			obj = createObject();
		}

		return obj;
	}

	@Override
	public void checkIn(T obj) {
		if (this.queue == null) {
			destroyObject(obj);
		} else {
			boolean shelveFailed = false;

			try {
				shelveObject(obj);
			} catch (ARException e1) {
				shelveFailed = true;
			}
			// notice the order of expressions here! if shelveFailed is true, we will not execute the offer() call!
			if (shelveFailed || !this.queue.offer(obj)) {
				destroyObject(obj);
				if (this.maxTotal > 0) {
					this.numCreated.decrementAndGet();
				}
			}
		}
	}

	@Override
	public void close() {
		clear();
		this.queue = null;
	}

	public void clear() {
		if (this.queue != null) {
			while (!this.queue.isEmpty()) {
				T obj = this.queue.poll();
				destroyObject(obj);
			}
		} else {
			return;
		}
	}
}

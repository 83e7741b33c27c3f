/*
 * Non-blocking pool over a ConcurrentLinkedQueue of idle objects, where a maxPoolSize of 0 means
 * no cap. checkOut reuses a valid idle object and destroys an invalid one. Otherwise it creates a
 * new object, unless the idle count already reaches the cap; it returns null in that case and
 * while the pool is inactive. checkIn shelves objects and queues them while under the cap,
 * destroying them otherwise.
 */
package com.zaldetra.arsys.server.domain.pool;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ObjectPool<T> implements Pool<T> {

	private int maxPoolSize;
	private ConcurrentLinkedQueue<T> linkedQueue;
	private boolean active;

	public ObjectPool(int maxSize) {
		this.maxPoolSize = maxSize;
		this.linkedQueue = new ConcurrentLinkedQueue<T>();
		active = true;
	}

	public ObjectPool() {
		this.maxPoolSize = 0;
		this.linkedQueue = new ConcurrentLinkedQueue<T>();
		active = true;
	}

	@Override
	public T checkOut() throws ARException {
		if (!active) {
			return null;
		}
		T o = linkedQueue.poll();
		if (o != null && validateObject(o)) {
			return o;
		}
		if (o != null) {
			destroyObject(o);
		}
		// The cap is compared against idle objects only, not against objects currently checked
		// out.
		if (maxPoolSize > 0 && linkedQueue.size() >= maxPoolSize) {
			return null;
		}
		o = createObject();
		return o;
	}

	@Override
	public T checkOut(boolean b) throws ARException {
		T o;
		if (b) {
			if (maxPoolSize > 0 && linkedQueue.size() >= maxPoolSize) {
				return null;
			} else {
				o = createObject();
				return o;
			}
		} else {
			return checkOut();
		}
	}

	@Override
	public void checkIn(T o) {
		try {
			shelveObject(o);
			if ((maxPoolSize == 0 || linkedQueue.size() < maxPoolSize)) {
				linkedQueue.offer(o);
			} else {
				destroyObject(o);
			}
		} catch (ARException e) {
			// A failed shelve destroys the object instead of queuing it.
			destroyObject(o);
		}

	}

	public synchronized boolean isActive() {
		return active;
	}

	public boolean isInUse() {
		if (linkedQueue.size() > 0) {
			return true;
		}
		return false;
	}

	protected synchronized int getMaxPoolSize() {
		return maxPoolSize;
	}

	public synchronized void setMaxPoolSize(int incomingPoolSize) {
		// Checkouts return null while the pool shrinks; for example, 5 idle objects with a new
		// size of 3 means 2 are destroyed.
		active = false;
		if (incomingPoolSize < this.maxPoolSize) {
			if (linkedQueue.size() > 0) {
				while (linkedQueue.size() > 0 && linkedQueue.size() > incomingPoolSize) {
					T o = linkedQueue.poll();
					if (o != null) {
						destroyObject(o);
					}
				}
			}
		}
		this.maxPoolSize = incomingPoolSize;
		active = true;
	}

	@Override
	public synchronized void close() {
		while (true) {
			T o = linkedQueue.poll();
			if (o == null) {
				break;
			}
			destroyObject(o);
		}
	}

	public synchronized void removeAll() {
		// Leaves the pool inactive with no cap until setActive(true) is called.
		active = false;
		while (true) {
			T o = linkedQueue.poll();
			if (o == null) {
				break;
			}
			destroyObject(o);
		}
		this.maxPoolSize = 0;
	}

	public synchronized void setActive(boolean active) {
		this.active = active;
	}

}

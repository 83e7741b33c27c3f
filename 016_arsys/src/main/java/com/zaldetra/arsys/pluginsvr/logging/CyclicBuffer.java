package com.zaldetra.arsys.pluginsvr.logging;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The always-on log's recent lines, at most maxSize bytes of them: adding a line drops the
 * oldest ones until the new one fits. Callers lock around it (AOBufferAppender's bufferLock).
 */
public class CyclicBuffer<T extends StringWithSize> {

	private final long maxSize;
	private final ArrayDeque<T> items = new ArrayDeque<T>();
	private long size;

	public CyclicBuffer(long maxSize) {
		this.maxSize = maxSize;
	}

	/** Adds item, dropping the oldest items that no longer fit; an item larger than the buffer is kept alone. */
	public void add(T item) {
		items.addLast(item);
		size += item.getSize();
		while (size > maxSize && items.size() > 1) {
			size -= items.removeFirst().getSize();
		}
	}

	/** Takes every buffered item, oldest first, leaving the buffer empty. */
	public List<T> removeAll() {
		List<T> all = new ArrayList<T>(items);
		items.clear();
		size = 0;
		return all;
	}
}

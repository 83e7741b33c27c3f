package com.zaldetra.arsys.domain.chunk.impl;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;

/**
 * One item of a chunked transfer: the id that orders it among the chunks of its transfer and the
 * data it carries. The id is fixed; the data may be replaced.
 */
public class ChunkedItemImpl implements ChunkedItem {

	private final int id;

	private Object data;

	public ChunkedItemImpl(int id, Object data) {
		this.id = id;
		this.data = data;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ChunkedItem [id=" + id + ", data=" + data + "]";
	}
}

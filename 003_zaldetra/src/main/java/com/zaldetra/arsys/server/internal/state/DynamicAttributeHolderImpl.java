/*
 * Stores arbitrary values under string paths in a synchronized map kept sorted by path, so several
 * threads can read and write it.
 */
package com.zaldetra.arsys.server.internal.state;

import com.zaldetra.arsys.server.domain.DynamicAttributeHolder;

import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

public class DynamicAttributeHolderImpl implements DynamicAttributeHolder {

	private SortedMap<String, Object> data = Collections.synchronizedSortedMap(new TreeMap<String, Object>());

	protected DynamicAttributeHolderImpl() {
		super();
	}

	@Override
	public Object get(String attrPath) {
		return data.get(attrPath);
	}

	@Override
	public void put(String attrPath, Object value) {
		data.put(attrPath, value);
	}

	/**
	 * Gives package code a read-only live view rather than a copy, so later puts show through it.
	 */
	SortedMap<String, Object> getAll() {
		return Collections.unmodifiableSortedMap(data);
	}
}

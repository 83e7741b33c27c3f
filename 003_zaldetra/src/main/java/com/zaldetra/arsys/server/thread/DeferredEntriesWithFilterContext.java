/*
 * Collects work deferred during a request inside one serializable map, grouped first by operation
 * name and then by form name. addDeferredEntry and addDeferredDeleteEntry build the nested maps
 * lazily and append to them. The getters hand back the live inner map, or null when nothing was
 * added for that operation. removeDeferredEntries drops the create, set and delete groups plus a
 * listener key in one step.
 */
package com.zaldetra.arsys.server.thread;

import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl.Operation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeferredEntriesWithFilterContext implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Values are typed Object so the same map can hold groups of different shapes; every read
	 * therefore casts without a check.
	 */
	private Map<String, Object> tlsb = new HashMap<>();

	public void addDeferredEntry(Operation operation, String formName, DeferredEntry entry) {
		@SuppressWarnings("unchecked")
		LinkedHashMap<String, List<DeferredEntry>> formToEntriesMap = (LinkedHashMap<String, List<DeferredEntry>>) tlsb
				.get(operation.getName());

		// The first entry for an operation creates its per-form map, and LinkedHashMap keeps forms
		// in the order they were first seen.
		if (null == formToEntriesMap) {
			formToEntriesMap = new LinkedHashMap<>();
			tlsb.put(operation.getName(), formToEntriesMap);
		}

		List<DeferredEntry> entriesList = formToEntriesMap.get(formName);
		if (null == entriesList) {
			entriesList = new ArrayList<>();
			formToEntriesMap.put(formName, entriesList);
		}
		// Duplicates are kept and appended in call order, so adding the same entry twice yields
		// two list items.
		entriesList.add(entry);
	}

	public void removeDeferredEntries() {
		if (tlsb != null) {
			tlsb.remove(Operation.CREATE.getName());
			tlsb.remove(Operation.SET.getName());
			tlsb.remove(Operation.DELETE.getName());
			// Any key not listed here stays in the map.
			tlsb.remove("deferredEntriesWithListener");
		}
		return;
	}

	@SuppressWarnings("unchecked")
	public LinkedHashMap<String, List<DeferredEntry>> getDeferredEntries(Operation operation) {
		if (tlsb != null) {
			// Returns the stored map itself, so changes made by the caller alter this context.
			return (LinkedHashMap<String, List<DeferredEntry>>) tlsb.get(operation.getName());
		}
		return null;
	}

	/**
	 * This method stores the information of entry to be deleted.
	 */
	public void addDeferredDeleteEntry(String formName, EntryLocator locator) {
		String operation = Operation.DELETE.getName();
		if (tlsb == null) {
			return;
		}

		@SuppressWarnings("unchecked")
		LinkedHashMap<String, List<EntryLocator>> formToLocatorMap = (LinkedHashMap<String, List<EntryLocator>>) tlsb
				.get(operation);

		if (null == formToLocatorMap) {
			formToLocatorMap = new LinkedHashMap<>();
			tlsb.put(operation, formToLocatorMap);
		}

		List<EntryLocator> entriesLocator = formToLocatorMap.get(formName);
		if (null == entriesLocator) {
			entriesLocator = new ArrayList<>();
			formToLocatorMap.put(formName, entriesLocator);
		}

		entriesLocator.add(locator);
	}

	/**
	 * It returns the information of entries to be deleted.
	 */
	@SuppressWarnings("unchecked")
	public LinkedHashMap<String, List<EntryLocator>> getDeferredDeleteEntries() {

		String operation = Operation.DELETE.getName();
		if (tlsb != null) {
			return (LinkedHashMap<String, List<EntryLocator>>) tlsb.get(operation);
		}
		return null;
	}

}

/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.store;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The application's stores by name, with a change event as they come and go. */
public final class StoreManager {
	public static final String STORE_ADDED = "Store_Added";
	public static final String STORE_REMOVED = "Store_Removed";

	private static final StoreManager INSTANCE = new StoreManager();

	private final Map<String, IStore> stores = new LinkedHashMap<String, IStore>();
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private StoreManager() {
	}

	public static StoreManager getInstance() {
		return INSTANCE;
	}

	public synchronized void addStore(IStore store, boolean fireEvent) {
		stores.put(store.getName(), store);
		if (fireEvent)
			firePropertyChangeEvent(STORE_ADDED, null, store);
	}

	public synchronized void removeStore(IStore store, boolean fireEvent) {
		if (stores.get(store.getName()) == store)
			stores.remove(store.getName());
		if (fireEvent)
			firePropertyChangeEvent(STORE_REMOVED, store, null);
	}

	public synchronized IStore getStore(String name) {
		return name == null ? null : stores.get(name);
	}

	/** A copy, so callers may add or remove stores while they go through it. */
	public synchronized Collection<IStore> getStores() {
		return new ArrayList<IStore>(stores.values());
	}

	public synchronized boolean isEmpty() {
		return stores.isEmpty();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	public void firePropertyChangeEvent(String property, Object oldValue, Object newValue) {
		// PropertyChangeSupport drops an event whose two values are equal and non-null only
		listeners.firePropertyChange(property, oldValue, newValue);
	}
}

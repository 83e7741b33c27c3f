/*
 * Keeps a two-way index between system form types and form names. For each type, the set of its
 * form names is stored under nodeFqn plus the type's enum name. For each form name, the set of its
 * types is stored through the domain-key methods under nodeFqn, "SystemFormTypeByFormName/" and
 * the name. Public changes update both directions, and cached sets are copied into a new
 * LinkedHashSet before being changed and written back, so a set read from the cache is not altered
 * in place. A set that becomes empty is removed rather than stored empty, and cache failures are
 * rethrown as ARException.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.SystemFormCache;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class SystemFormCacheImpl extends AbstractCacheImpl implements SystemFormCache {

	/** The prefix of cache to search System form type by system form name */
	private static final String PREFIX_SYSTEM_FORM_TYPE_BY_FORM_NAME = "SystemFormTypeByFormName";

	public SystemFormCacheImpl(Ehcache cache, Ehcache name2SystemFormTypeCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode) {
		super(cache, name2SystemFormTypeCache, nodeFqn, stopReplicationInAppsUpgradeMode);
	}


	/**
	 * Null input gives an empty set, so callers can copy a missing cache entry without a null
	 * check; the source's iteration order is kept.
	 */
	private <T> Set<T> createSet(Collection<? extends T> c) {
		Set<T> newSet;
		if (c == null) {
			newSet = new LinkedHashSet<T>();
		} else {
			newSet = new LinkedHashSet<T>(c);
		}
		return newSet;
	}

	@Override
	public void add(SystemFormType type, String formName) throws ARException {
		if ((type != null) && (formName != null)) {
			// Example: a type cached with {A} plus form B becomes {A, B}, and B's reverse entry
			// then gains the type.
			Set<String> cached = get(type);
			
			// copy so the cached set is not modified in place
			Set<String> newValue = createSet(cached);

			newValue.add(formName);
			this.set(type, newValue);
			
			this.addNameToType(formName, type);
		}
	}

	private void addNameToType(String formName, SystemFormType type) throws ARException {
		Set<SystemFormType> cached = getTypeByName(formName);
		
		// copy so the cached set is not modified in place
		Set<SystemFormType> types = createSet(cached);
		types.add(type);
		
		this.setNameToType(formName, types);
	}
	
	private void set(SystemFormType type, Set<String> formNames) throws ARException {
		if ((type != null) && (formNames != null)) {
			String key = nodeFqn + type.name();
			try {
				putElement(key, formNames);
			} catch (Exception e) {
				// The original exception is kept as the cause.
				throw new ARException(2, 8790, e, "Error adding cache item "+key);
			}
		}
	}
	@Override
	public void set(SystemFormType type, Collection<? extends String> formNames) throws ARException {
		// The reverse entries of the type's current names are dropped first, so names missing from
		// the new collection stop pointing to this type. formNames must be non-null because it is
		// iterated below.
		removeNameToType(type);
		set(type, createSet(formNames));
		for (String formName : formNames) {
			this.addNameToType(formName, type);
		}
	}
	
	private void setNameToType(String formName, Set<SystemFormType> types) throws ARException {
		String nodePath = nodeFqn + PREFIX_SYSTEM_FORM_TYPE_BY_FORM_NAME + "/";
		try {
			putDomainKeyElement(nodePath + formName, types);
		} catch (Exception e) {
			// The cause is folded into the message text and its stack trace copied over, instead
			// of being chained.
			ARException exception = new ARException(2, 8790,
					String.format("name(%s): %s", formName, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	@Override
	public Set<String> get(SystemFormType type) throws ARException {
		Set<String> result = null;
		if (type != null) {
			String key = nodeFqn + type.name();
			try {
				Element elem = getElement(key);
				if (elem != null) {
					result = (Set<String>) elem.getObjectValue();
				}
			} catch (Exception e) {
				throw new ARException(2, 8790, e, "Error getting cache item "+key);
			}
		}
		return result;
	}

	@Override
	public Set<SystemFormType> getTypeByName(String formName) throws ARException {
		String nodePath = nodeFqn + PREFIX_SYSTEM_FORM_TYPE_BY_FORM_NAME + "/";
		try {
			Element elem = getDomainKeyElement(nodePath + formName);
			Set<SystemFormType> type = null;
			if (elem != null) {
				type = (Set<SystemFormType>) elem.getObjectValue();
			}
			return type;
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790,
					String.format("name(%s): %s", formName, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}
	
	private void remove(SystemFormType type) throws ARException {
		if (type != null) {
			String key = nodeFqn + type.name();
			try {
				removeElement(key);
			} catch (Exception e) {
				throw new ARException(2, 8790, e, "Error removing cache item "+key);
			}
		}
	}

	/**
	 * @see com.zaldetra.arsys.server.cache.SystemFormCache#remove(SystemFormType, String)
	 */
	@Override
	public void remove(SystemFormType type, String formName) throws ARException {
		this.remove(type, formName, true);
	}
	
	/**
	 * With removeMapping false the reverse entry is left alone, which lets remove(String) drop it
	 * once after handling every type.
	 */
	private void remove(SystemFormType type, String formName, boolean removeMapping) throws ARException {
		if ((type != null) && (formName != null)) {
			// in order to obtain ordered elements getting a LinkedHashSet
			
			Set<String> cached = get(type);
			if (cached != null) {
				if (!cached.isEmpty()) {				
					Set<String> newValue = createSet(cached);
					boolean removed = newValue.remove(formName);
					if (removed) { // in order to avoid to overwrite without changes
						if (newValue.isEmpty()) {
							// Removing the last name deletes the type's entry, so get then returns
							// null rather than an empty set.
							this.remove(type);
						} else {
							set(type, newValue);
						}
					}
				}
			}
			
			if (removeMapping) this.removeNameToType(formName, type);
		}
	}
	
	@Override
	public void remove(String formName) throws ARException {
		if (formName != null) {
			// Types come from the reverse index, so a name that is missing there is left untouched
			// in the forward sets.
			Set<SystemFormType> types = this.getTypeByName(formName);
			if (types != null) {
				for (SystemFormType type : types) {
					this.remove(type, formName, false);
				}
				this.removeNameToType(formName);
			}
		}
	}
	
	private void removeNameToType(String formName, SystemFormType type) throws ARException {
		String nodePath = nodeFqn + PREFIX_SYSTEM_FORM_TYPE_BY_FORM_NAME + "/";
		try {
			Set<SystemFormType> cached = getTypeByName(formName);
			if (cached != null) {
				if (!cached.isEmpty()) {				
					Set<SystemFormType> newValue = createSet(cached);
					boolean removed = newValue.remove(type);
					if (removed) { // in order to avoid to overwrite without changes
						if (newValue.isEmpty()) {
							removeDomainKeyElement(nodePath + formName);
						} else {
							putDomainKeyElement(nodePath + formName, newValue);
						}
					}
				}
			}
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790,
					String.format("name(%s): %s", formName, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}
	
	private void removeNameToType(String formName) throws ARException {
		String nodePath = nodeFqn + PREFIX_SYSTEM_FORM_TYPE_BY_FORM_NAME + "/";
		try {
			removeDomainKeyElement(nodePath + formName);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790,
					String.format("name(%s): %s", formName, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}
	private void removeNameToType(SystemFormType type) throws ARException {
			// Reads the forward set while it still exists; clear depends on this running before
			// remove(type).
			Set<String> formNames = this.get(type);
			if (formNames != null) {
				for (String formName : formNames) {
					this.removeNameToType(formName, type);
				}
			}
	}
	
	@Override
	public void replace(String oldName, String newName) throws ARException {
		if ((oldName != null) && (newName != null)) {
			// Example: type T holding {A, B, C} with B renamed to D becomes {A, D, C}, keeping the
			// position; if D was already present, the set collapses to fewer names.
			Set<SystemFormType> types = getTypeByName(oldName);
			if (types != null) {
				for (SystemFormType type : types) {
					Set<String> values = get(type);
					if ((values != null) && values.contains(oldName)) {
						Set<String> newValues = createSet(null);
						for (String value : values) {
							newValues.add(value.equals(oldName) ? newName : value);
						}
						this.set(type, newValues);
					}
				}
				// The new name's reverse entry is overwritten with the old name's types, not
				// merged with any types it already has.
				this.removeNameToType(oldName);
				this.setNameToType(newName, types);
			}
		}
	}
	
	@Override
	public void clear() throws ARException {
		
		// Every enum value is cleared. Reverse entries go first because removeNameToType needs the
		// forward set that remove(type) deletes.
		for (SystemFormType type : SystemFormType.values()) {
			removeNameToType(type);
			remove(type);
		}
	}
	
}

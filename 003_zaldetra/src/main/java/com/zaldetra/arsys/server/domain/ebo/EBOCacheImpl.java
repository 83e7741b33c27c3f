/*
 * Caches entry backed objects in Ehcache and keeps two-way lookup tables beside them, so an object
 * can be found by entryId, name, numeric id or GUID. Objects are stored through the element calls
 * under nodeFqn plus the entryId. Each lookup direction is stored through the domain-key calls
 * under nodeFqn plus a prefix plus the key, with the other identifier as the value. set stores the
 * object and then each enabled mapping pair. Lookups by name, id or GUID first resolve an entryId
 * and then call get, and removal reads each reverse value before deleting the forward entry.
 */
package com.zaldetra.arsys.server.domain.ebo;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.impl.ehcache.AbstractCacheImpl;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.slf4j.Logger;

/**
 * Root class for entry backed object Ehcache implementation.
 */
public abstract class EBOCacheImpl<T extends EntryBackedObject> extends
		AbstractCacheImpl implements EBOCache<T> {

	private static Logger logger = PlatformLogFactory.getCommonLogger(EBOCacheImpl.class);

	/**
	 * Key prefixes for six lookup nodes, grouped as three pairs with one prefix per direction.
	 * Each prefix is appended to nodeFqn and then followed by the lookup key. With a nodeFqn of,
	 * for example, "forms/", the name "Sample" resolves through the key
	 * "forms/EntryIdByName/Sample".
	 */
	private static final String PREFIX_ID_BY_ENTRYID = "IdByEntryId/";

	private static final String PREFIX_ENTRYID_BY_ID = "EntryIdById/";

	private static final String PREFIX_NAME_BY_ENTRYID = "NameByEntryId/";

	private static final String PREFIX_ENTRYID_BY_NAME = "EntryIdByName/";

	private static final String PREFIX_GUID_BY_ENTRYID = "GUIDByEntryId/";

	private static final String PREFIX_ENTRYID_BY_GUID = "EntryIdByGUID/";

	public EBOCacheImpl(Ehcache cache, Ehcache domainKeyCache, String nodeFqn) {
		// The fourth argument to the base constructor is fixed to true for every subclass; only
		// the two caches and nodeFqn vary.
		super(cache, domainKeyCache, nodeFqn, true);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#get(java.lang.String)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T get(final String entryId) throws ARException {
		try {
			// Objects are keyed by nodeFqn plus the raw entryId with no prefix, the same key that
			// set writes and invalidate removes. A miss returns null rather than throwing.
			Element elem = getElement(nodeFqn + entryId);
			if (elem == null) {
				return null;
			} else {
				// The cast is checked only against EntryBackedObject, the erasure of T, so a
				// stored value of a different EntryBackedObject subclass passes here unchecked.
				T t = (T) elem.getObjectValue();
				if (logger.isDebugEnabled()) {
					logger.debug(String.format("%s \"%s\" is RETRIEVED from %s", t.getClass()
							.getSimpleName(), getName(t), nodeFqn + entryId));
				}
				return t;
			}
		} catch (Exception e) {
			// Any failure in the lookup or the debug log is rethrown as ARException carrying the
			// original stack trace, so callers only ever see ARException from this method.
			ARException exception = new ARException(2, 8790, String.format(
					"entryId(%s): %s", entryId, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#getById(int)
	 */
	@Override
	public T getById(int id) throws ARException {
		// When the subclass keeps no id table, this returns null without any lookup, and a missing
		// or empty entryId also yields null. Null therefore covers both "not cached" and "table
		// not enabled".
		if (hasEntryIdToIdMappingNode()) {
			String entryId = getEntryIdById(id);
			if (entryId != null && !entryId.isEmpty()) {
				return get(entryId);
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#getByGUID(java.lang.String)
	 */
	@Override
	public T getByGUID(final String guid) throws ARException {
		// Same two-step resolution as getById: GUID to entryId through the domain-key node, then
		// get. It returns null when the GUID table is disabled or the GUID is unknown.
		if (hasEntryIdToGUIDMappingNode()) {
			String entryId = getEntryIdByGUID(guid);
			if (entryId != null && !entryId.isEmpty()) {
				return get(entryId);
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#getByName(java.lang.String)
	 */
	@Override
	public T getByName(final String name) throws ARException {
		// No hook check is needed here, because set writes the name pair for every object it
		// stores.
		String entryId = getEntryIdByName(name);
		if (entryId != null && !entryId.isEmpty()) {
			return get(entryId);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#set(T)
	 */
	@Override
	public void set(T in) throws ARException {
			set(in, isLocalCacheMode());
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#set(T, boolean)
	 */
	@Override
	public void set(T in, boolean local) throws ARException {
		// A null object is ignored without error.
		if (in != null) {
			String entryId = this.getEntryId(in);
			String name = getName(in);

			try {
				// The object is written first and the mappings after it. If a later put throws,
				// the writes already made stay in place and only the wrapped exception is raised.
				putElement(nodeFqn + entryId, in, local);
				putEntryIdToNameMapping(entryId, name, local);
				if (hasEntryIdToIdMappingNode()) {
					// Reads in.getId() and in.getGUID() straight from the object, so overriding
					// the getId or getGUID hooks below does not change what is stored here,
					// whereas getEntryId and getName overrides do apply.
					putEntryIdToIdMapping(entryId, in.getId(), local);
				}
				if (hasEntryIdToGUIDMappingNode()) {
					putEntryIdToGUIDMapping(entryId, in.getGUID(), local);
				}
				if (logger.isInfoEnabled()) {
					logger.info(String.format("%s \"%s\" is ADDED to %s", in.getClass()
							.getSimpleName(), name, nodeFqn + entryId));
				}
			} catch (Exception e) {
				if (logger.isWarnEnabled()) {
					logger.warn(String.format("%s \"%s\" FAILED to be ADDED to %s", in.getClass()
							.getSimpleName(), name, nodeFqn + entryId));
				}
				ARException exception = new ARException(2, 8790, String.format(
						"name(%s): %s", name, e.toString()));
				exception.setStackTrace(e.getStackTrace());
				throw exception;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#remove(java.lang.String)
	 */
	@Override
	public void remove(String entryId) throws ARException {
		// The one-argument form always passes local=false, unlike set(T), which takes its flag
		// from isLocalCacheMode().
		remove(entryId, false);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#remove(java.lang.String, boolean)
	 */
	@Override
	public void remove(String entryId, boolean local) throws ARException {
		// Removes the object first, then each mapping pair. The name pair is always cleared; the
		// id and GUID pairs are cleared only when the subclass enables them.
		invalidate(entryId, local);
		removeEntryIdToNameMapping(entryId, local);
		if (hasEntryIdToIdMappingNode()) {
			removeEntryIdToIdMapping(entryId, local);
		}
		if (hasEntryIdToGUIDMappingNode()) {
			removeEntryIdToGUIDMapping(entryId, local);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#invalidate(java.lang.String)
	 */
	@Override
	public void invalidate(String entryId) throws ARException {
		invalidate(entryId, false);
	}

	public void invalidate(String entryId, boolean local) throws ARException {
		// A null or empty entryId does nothing at all, not even logging.
		if (entryId != null && !entryId.isEmpty()) {
			try {
				// A false result, meaning nothing was found to remove, is only logged and is never
				// raised.
				boolean result = removeElement(nodeFqn + entryId, local);
				if (logger.isInfoEnabled()) {
					if (result) {
						logger.info(String.format("Object is REMOVED from %s", nodeFqn + entryId));
					} else {
						logger.info(String.format("Object is NOT REMOVED from %s", nodeFqn + entryId));
					}
				}
			} catch (Exception e) {
				logger.error(String.format("entryId %s FAILED to be REMOVED from %s", entryId, nodeFqn + entryId));
				ARException exception = new ARException(2, 8790, String.format(
						"entryId(%s): %s", entryId, e.toString()));
				exception.setStackTrace(e.getStackTrace());
				throw exception;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#getEntryIdById(int)
	 */
	@Override
	public String getEntryIdById(final int id) throws ARException {
		String nodePath = nodeFqn + PREFIX_ENTRYID_BY_ID;
		try {
			// Ids are keyed by their decimal text; for example, id 42 is read from nodeFqn +
			// "EntryIdById/42".
			Element elem = getDomainKeyElement(nodePath + id);
			String entryId = null;
			if (elem != null) {
				// A value of another type makes this cast throw ClassCastException, which the
				// catch turns into ARException.
				entryId = (String) elem.getObjectValue();
				if (entryId != null && logger.isDebugEnabled()) {
					logger.debug(String.format("EntryId \"%s\" is RETRIEVED from %s", entryId, nodePath + id));
				}
			}
			return entryId;
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, String.format(
					"id(%d): %s", id, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#getIdByEntryId(java.lang.String)
	 */
	@Override
	public int getIdByEntryId(final String entryId) throws ARException {
		String nodePath = nodeFqn + PREFIX_ID_BY_ENTRYID;
		try {
			Element elem = getDomainKeyElement(nodePath + entryId);
			Integer idObj = null;
			// 0 doubles as the "not found" result: a missing element and a null value both leave
			// id at 0, and a stored id of 0 cannot be told apart from absence.
			int id = 0;
			if (elem != null) {
				idObj = (Integer) elem.getObjectValue();
			}
			if (idObj != null) {
				id = idObj.intValue();
			}
			// Only non-zero results are logged, matching the use of 0 as "nothing stored".
			if (id != 0 && logger.isDebugEnabled()) {
				logger.debug(String.format("id \"%d\" is RETRIEVED from %s", id, nodePath + entryId));
			}
			return id;
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#getEntryIdByGUID(java.lang.String)
	 */
	@Override
	public String getEntryIdByGUID(final String guid) throws ARException {
		String nodePath = nodeFqn + PREFIX_ENTRYID_BY_GUID;
		try {
			// The GUID string is appended unchanged, so lookup matches the exact string that set
			// stored.
			Element elem = getDomainKeyElement(nodePath + guid);
			String entryId = null;
			if (elem != null) {
				entryId = (String) elem.getObjectValue();
				if (entryId != null && logger.isDebugEnabled()) {
					logger.debug(String.format("EntryId \"%s\" is RETRIEVED from %s", entryId, nodePath + guid));
				}
			}
			return entryId;
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, String.format(
					"guid(%s): %s", guid, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#getGUIDByEntryId(java.lang.String)
	 */
	@Override
	public String getGUIDByEntryId(final String entryId) throws ARException {
		String nodePath = nodeFqn + PREFIX_GUID_BY_ENTRYID;
		try {
			Element elem = getDomainKeyElement(nodePath + entryId);
			String guid = null;
			if (elem != null) {
				guid = (String) elem.getObjectValue();
			}
			if (guid != null && logger.isDebugEnabled()) {
				logger.debug(String.format("guid \"%s\" is RETRIEVED from %s", guid, nodePath + entryId));
			}
			return guid;
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#getEntryIdByName(java.lang.String)
	 */
	@Override
	public String getEntryIdByName(final String name) throws ARException {
		String nodePath = nodeFqn + PREFIX_ENTRYID_BY_NAME;
		try {
			// The name is used verbatim in the key, so lookup follows String equality and is
			// case-sensitive.
			Element elem = getDomainKeyElement(nodePath + name);
			String entryId = null;
			if (elem != null) {
				entryId = (String) elem.getObjectValue();
				if (entryId != null && logger.isDebugEnabled()) {
					logger.debug(String.format("EntryId \"%s\" is RETRIEVED from %s", entryId, nodePath + name));
				}
			}
			return entryId;
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, String.format(
					"name(%s): %s", name, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#getNameByEntryId(java.lang.String)
	 */
	@Override
	public String getNameByEntryId(final String entryId) throws ARException {
		String nodePath = nodeFqn + PREFIX_NAME_BY_ENTRYID;
		try {
			Element elem = getDomainKeyElement(nodePath + entryId);
			String name = null;
			if (elem != null) {
				name = (String) elem.getObjectValue();
			}
			if (name != null && logger.isDebugEnabled()) {
				logger.debug(String.format("name \"%s\" is RETRIEVED from %s", name, nodePath + entryId));
			}
			return name;
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#putEntryIdToNameMapping(java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public void putEntryIdToNameMapping(String entryId, String name, boolean local) throws ARException {
		// Writes entryId→name, then name→entryId. Only the pair for the new name is written; any
		// reverse entry left from a previous name of the same entryId stays as it is.
		putNameByEntryId(entryId, name, local);
		putEntryIdByName(name, entryId, local);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#removeEntryIdToNameMapping(java.lang.String)
	 */
	@Override
	public void removeEntryIdToNameMapping(String entryId) throws ARException {
		// The one-argument form passes local=false.
		removeEntryIdToNameMapping(entryId, false);
	}

	public void removeEntryIdToNameMapping(String entryId, boolean local) throws ARException {
		// The name must be read before its entry is deleted, because the reverse key can only be
		// built from it. When no name is found, only the forward entry is removed.
		String name = getNameByEntryId(entryId);
		removeNameByEntryId(entryId, local);
		if (name != null && !name.isEmpty()) {
			removeEntryIdByName(name, local);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#putEntryIdToIdMapping(java.lang.String, int, boolean)
	 */
	@Override
	public void putEntryIdToIdMapping(String entryId, int id, boolean local) throws ARException {
		// Stores the id boxed as Integer under the entryId, and the entryId under the id's decimal
		// text.
		putIdByEntryId(entryId, id, local);
		putEntryIdById(id, entryId, local);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#removeEntryIdToIdMapping(java.lang.String)
	 */
	@Override
	public void removeEntryIdToIdMapping(String entryId) throws ARException {
		removeEntryIdToIdMapping(entryId, false);
	}

	public void removeEntryIdToIdMapping(String entryId, boolean local) throws ARException {
		// getIdByEntryId returns 0 when nothing is stored, so the id > 0 test skips the reverse
		// delete in that case. A stored id of 0 or below never has its EntryIdById entry removed
		// here.
		int id = getIdByEntryId(entryId);
		removeIdByEntryId(entryId, local);
		if (id > 0) {
			removeEntryIdById(id, local);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#putEntryIdToGUIDMapping(java.lang.String, java.lang.String)
	 */
	@Override
	public void putEntryIdToGUIDMapping(String entryId, String guid) throws ARException {
		// The two-argument form passes local=false.
		putEntryIdToGUIDMapping(entryId, guid, false);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#putEntryIdToGUIDMapping(java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public void putEntryIdToGUIDMapping(String entryId, String guid, boolean local) throws ARException {
		putGUIDByEntryId(entryId, guid, local);
		putEntryIdByGUID(guid, entryId, local);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#removeEntryIdToGUIDMapping(java.lang.String)
	 */
	@Override
	public void removeEntryIdToGUIDMapping(String entryId) throws ARException {
		removeEntryIdToGUIDMapping(entryId, false);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#removeEntryIdToGUIDMapping(java.lang.String, boolean)
	 */
	@Override
	public void removeEntryIdToGUIDMapping(String entryId, boolean local) throws ARException {
		// Same read-before-delete order as the name and id pairs: the GUID is needed to build the
		// reverse key, and an empty or missing GUID leaves only the forward entry to remove.
		String guid = getGUIDByEntryId(entryId);
		removeGUIDByEntryId(entryId, local);
		if (guid != null && !guid.isEmpty()) {
			removeEntryIdByGUID(guid, local);
		}
	}

	private void putNameByEntryId(final String entryId, final String name, boolean local) throws ARException {
		try {
			String nodePath = nodeFqn + PREFIX_NAME_BY_ENTRYID;
			// Each private put helper builds its key exactly as the matching getter does and wraps
			// any failure in ARException.
			putDomainKeyElement(nodePath + entryId, name, local);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	private void putEntryIdByName(final String name, final String entryId, boolean local) throws ARException {
		try {
			String nodePath = nodeFqn + PREFIX_ENTRYID_BY_NAME;
			putDomainKeyElement(nodePath + name, entryId, local);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	private void removeNameByEntryId(String entryId, boolean local) throws ARException {
		try {
			String nodePath = nodeFqn + PREFIX_NAME_BY_ENTRYID;
			boolean result = removeDomainKeyElement(nodePath + entryId, local);
			// The assert runs only when the JVM has assertions enabled. A failed assert raises
			// AssertionError, an Error that catch (Exception) does not intercept.
			assert (result == true);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	private void removeEntryIdByName(String name, boolean local) throws ARException {
		try {
			String nodePath = nodeFqn + PREFIX_ENTRYID_BY_NAME;
			boolean result = removeDomainKeyElement(nodePath + name, local);
			// Deletes the key that putEntryIdByName wrote, nodeFqn + "EntryIdByName/" + name.
			assert (result == true);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	private void putGUIDByEntryId(final String entryId, final String guid) throws ARException {
		putGUIDByEntryId(entryId, guid, false);
	}

	private void putGUIDByEntryId(final String entryId, final String guid, boolean local) throws ARException {
		try {
			String nodePath = nodeFqn + PREFIX_GUID_BY_ENTRYID;
			putDomainKeyElement(nodePath + entryId, guid, local);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	private void putEntryIdByGUID(final String guid, final String entryId) throws ARException {
		putEntryIdByGUID(guid, entryId, false);
	}

	private void putEntryIdByGUID(final String guid, final String entryId, boolean local) throws ARException {
		try {
			String nodePath = nodeFqn + PREFIX_ENTRYID_BY_GUID;
			putDomainKeyElement(nodePath + guid, entryId, local);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	private void removeGUIDByEntryId(String entryId) throws ARException {
		removeGUIDByEntryId(entryId, false);
	}

	private void removeGUIDByEntryId(String entryId, boolean local) throws ARException {
		try {
			String nodePath = nodeFqn + PREFIX_GUID_BY_ENTRYID;
			boolean result = removeDomainKeyElement(nodePath + entryId, local);
			assert (result == true);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	private void removeEntryIdByGUID(String guid) throws ARException {
		removeEntryIdByGUID(guid, false);
	}

	private void removeEntryIdByGUID(String guid, boolean local) throws ARException {
		try {
			String nodePath = nodeFqn + PREFIX_ENTRYID_BY_GUID;
			boolean result = removeDomainKeyElement(nodePath + guid, local);
			assert (result == true);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	private void putIdByEntryId(final String entryId, final int id, boolean local) throws ARException {
		try {
			String nodePath = nodeFqn + PREFIX_ID_BY_ENTRYID;
			// The id is boxed to Integer because getIdByEntryId casts the stored value back to
			// Integer.
			putDomainKeyElement(nodePath + entryId, Integer.valueOf(id), local);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	private void putEntryIdById(final int id, final String entryId, boolean local) throws ARException {
		try {
			String nodePath = nodeFqn + PREFIX_ENTRYID_BY_ID;
			// The id is concatenated as decimal text, matching the key that getEntryIdById reads.
			putDomainKeyElement(nodePath + id, entryId, local);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	private void removeIdByEntryId(String entryId, boolean local) throws ARException {
		try {
			String nodePath = nodeFqn + PREFIX_ID_BY_ENTRYID;
			boolean result = removeDomainKeyElement(nodePath + entryId, local);
			assert (result == true);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	private void removeEntryIdById(int id, boolean local) throws ARException {
		try {
			String nodePath = nodeFqn + PREFIX_ENTRYID_BY_ID;
			boolean result = removeDomainKeyElement(nodePath + id, local);
			assert (result == true);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#getAllCached()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Collection<T> getAllCached() {
		// Collects each object whose key getAllElementKeys reports. Keys whose element is gone by
		// the time it is read are skipped, and the order follows the key collection.
		Collection<T> ret = new LinkedList<T>();
		Collection<String> keys = getAllElementKeys();
		for(String k: keys) {
			Element elem = getElement(k);
			if(elem != null) {
				ret.add((T)elem.getObjectValue());
			}
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#getAllCached(java.lang.String)
	 */
	@Override
	public Collection<T> getAllCached(String aplicationName) {
		// Returns the same result as getAllCached(), whatever application name is given.
		return getAllCached();
	}

	@Override
	public void set(String applicationName, Collection<T> objects) {
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#getAllCachedNames()
	 */
	@Override
	public Set<String> getAllCachedNames() {
		String nodePath = nodeFqn + PREFIX_NAME_BY_ENTRYID;
		// Names are read as the values of the NameByEntryId node, which holds one value per
		// entryId that set has stored.
		return getAllCachedDomainKeyValues(nodePath);		
	}	
	
	/**
	 * Lists the keys under nodePath and gathers their values. The LinkedHashSet keeps key order
	 * and drops duplicates, so two entryIds that share a name yield that name once. Entries that
	 * disappear mid-scan are skipped.
	 */
	private Set<String> getAllCachedDomainKeyValues(String nodePath) {
		Collection<String> keys = getAllDomainKeyElementKeys(nodePath);
		Set<String> ret = new LinkedHashSet<String>(keys.size());
		for(String k: keys) {
			Element elem = getDomainKeyElement(k);
			if(elem != null) {
				ret.add((String) elem.getObjectValue());
			}
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#getAllCachedEntryIds()
	 */
	@Override
	public Set<String> getAllCachedEntryIds() {
		// Entry ids are read as the values of the EntryIdByName node, so two names that point at
		// one entryId yield that entryId once.
		String nodePath = nodeFqn + PREFIX_ENTRYID_BY_NAME;
		return getAllCachedDomainKeyValues(nodePath);		
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOCache#removeAll()
	 */
	@Override
	public void removeAll() throws ARException {
		// Clears all objects, then each enabled pair of lookup nodes. This matches remove, but for
		// every key at once rather than one entryId.
		invalidateAll();
		removeAllMappings(nodeFqn + PREFIX_NAME_BY_ENTRYID, nodeFqn + PREFIX_ENTRYID_BY_NAME);
		if (hasEntryIdToIdMappingNode()) {
			removeAllMappings(nodeFqn + PREFIX_ID_BY_ENTRYID, nodeFqn + PREFIX_ENTRYID_BY_ID);
		}
		if (hasEntryIdToGUIDMappingNode()) {
			removeAllMappings(nodeFqn + PREFIX_GUID_BY_ENTRYID, nodeFqn + PREFIX_ENTRYID_BY_GUID);
		}
	}
	
	private void removeAllMappings(String nodeFqn1, String nodeFqn2) throws ARException {
		try {
			// Both key lists are taken before any delete. The one-argument removeDomainKeyElement
			// carries no local flag, and a failure partway leaves the remaining keys in place
			// before the wrapped exception is thrown.
			Collection<String> listofElements1 = getAllDomainKeyElementKeys(nodeFqn1);
			Collection<String> listofElements2 = getAllDomainKeyElementKeys(nodeFqn2);
			for(String l1: listofElements1) {
				removeDomainKeyElement(l1);
			}
			for(String l2: listofElements2) {
				removeDomainKeyElement(l2);
			}
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, String.format(
					"%s, %s: %s", nodeFqn1, nodeFqn2, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	/**
	 * Clears only the object entries and leaves every lookup node untouched; removeAll pairs it
	 * with removeAllMappings to clear both.
	 */
	protected void invalidateAll() throws ARException {
		try {
			Collection<String> keys = getAllElementKeys();
			for(String k: keys) {
				removeElement(k);
			}
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, String.format(
					"%s: %s", nodeFqn, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}		
	}

	/**
	 * Indicates if there is an
	 * <code>EntryIdById (PREFIX_ENTRYID_BY_ID)/IdByEntryId (PREFIX_ID_BY_ENTRYID)</code> lookup node (domain key element) for this
	 * object type.
	 * 
	 * @return Default is <code>false</code>. Please override in subclass if
	 *         there is a lookup node for this object type.
	 */
	protected boolean hasEntryIdToIdMappingNode() {
		// While this returns false, getById always returns null, and set, remove and removeAll
		// skip the id pair entirely.
		return false;
	}

	/**
	 * Indicates if there is a
	 * <code>GUIDByEntryId (PREFIX_GUID_BY_ENTRYID)/EntryIdByGUID (PREFIX_ENTRYID_BY_GUID)</code> lookup node (domain key element) for this
	 * object type.
	 * 
	 * @return Default is <code>false</code>. Please override in subclass if
	 *         there is a lookup node for this object type.
	 */
	protected boolean hasEntryIdToGUIDMappingNode() {
		// While this returns false, getByGUID always returns null, and set, remove and removeAll
		// skip the GUID pair entirely.
		return false;
	}

	/**
	 * Get entryId of the specified object.
	 * 
	 * @param in
	 *            Object to be looked up
	 * @return Returns <code>entryId</code> of <code>in</code>.
	 */
	protected String getEntryId(T in) {
		// set uses this to build the object key and the mapping values. get and invalidate take
		// the entryId from their caller instead, so an override only affects writes.
		return in.getEntryId();
	}

	/**
	 * Get name of the specified object.
	 * 
	 * @param in
	 *            Object to be looked up
	 * @return Returns <code>name</code> of <code>in</code>.
	 */
	protected String getName(T in) {
		// set uses this for the name pair and its log line, and get uses it only for the debug
		// message.
		return in.getName();
	}

	/**
	 * Get id of the specified object.
	 * 
	 * @param in
	 *            Object to be looked up
	 * @return Returns <code>id</code> of <code>in</code>.
	 */
	protected int getId(T in) {
		return in.getId();
	}

	/**
	 * Get GUID of the specified object.
	 * 
	 * @param in
	 *            Object to be looked up
	 * @return Returns <code>guid</code> of <code>in</code>.
	 */
	protected String getGUID(T in) {
		return in.getGUID();
	}
}

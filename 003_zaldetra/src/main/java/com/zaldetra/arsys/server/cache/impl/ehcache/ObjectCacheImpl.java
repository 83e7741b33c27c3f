/*
 * Caches domain objects of one type in an Ehcache store, keeping each object in the main cache
 * under the key nodeFqn followed by its id. A separate domain-key cache holds an IdByName map
 * (name to id), a NameById map (id to name) and one sorted set of timestamps. Name-based reads and
 * removals first resolve the id through IdByName, with -1 meaning no entry, so set writes the
 * mappings together with the object. Subclasses supply getId and getName and may drop the NameById
 * map through hasNameByIdNode. A TemporaryCache of IntermediateCacheObject wrappers lets objects
 * be staged by id and by name, read back with getFromTempCache, and copied into the real cache by
 * setFromTempCache during an import call.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.ObjectCache;
import com.zaldetra.arsys.server.cache.impl.temporaryCache.TemporaryCache;
import com.zaldetra.arsys.server.internal.IntermediateCacheObject;
import com.zaldetra.arsys.server.internal.annotation.AddToTransactionalCache;
import com.zaldetra.arsys.server.internal.annotation.GetTransactionalCache;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class ObjectCacheImpl.
 *
 * @param <T>
 *            the generic type
 */
public abstract class ObjectCacheImpl<T> extends AbstractCacheImpl implements ObjectCache<T>
{

    /** The Constant logger. */
    private static final Log logger = LogFactory.getLog(ObjectCacheImpl.class);

    /** The Constant MAP_KEY_OBJECT. */
    private static final String MAP_KEY_OBJECT = "Object";

    /** The Constant PREFIX_ID_BY_NAME. */
    private static final String PREFIX_ID_BY_NAME = "IdByName";

    /** The Constant MAP_KEY_NAME. */
    private static final String MAP_KEY_NAME = "Name";

    /** The Constant PREFIX_NAME_BY_ID. */
    private static final String PREFIX_NAME_BY_ID = "NameById";

    /** The use db fallback. */
    private boolean useDBFallback = true;

    /** The Constant MAP_KEY_ID. */
    private static final String MAP_KEY_ID = "Id";

    /** The Constant PREFIX_TIMESTAMPS. */
    private static final String PREFIX_TIMESTAMPS = "Timestamps/";

    /** The Constant MAP_KEY_TIMESTAMPS. */
    private static final String MAP_KEY_TIMESTAMPS = "Timestamps";

    /** The metadata caches. */
    public static final Set<String> METADATA_CACHES = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Instantiates a new object cache impl.
     *
     * @param cache
     *            the domain cache
     * @param domainKeyCache
     *            the domain key cache
     * @param nodeFqn
     *            the node fqn
     * @param stopReplicationInAppsUpgradeMode
     *            the stop replication in apps upgrade mode
     */
    public ObjectCacheImpl(Ehcache cache, Ehcache domainKeyCache, String nodeFqn,
            boolean stopReplicationInAppsUpgradeMode)
    {
        // Hands both caches and the node path to the superclass, which supplies the element
        // helpers (getElement, putElement, getDomainKeyElement and the rest) used to build every
        // read and write below.
        super(cache, domainKeyCache, nodeFqn, stopReplicationInAppsUpgradeMode);
        // Registers this node path in the static, synchronized METADATA_CACHES set shared by all
        // instances, so isMetadataElement can recognise keys of these caches; no code here removes
        // an entry again.
        METADATA_CACHES.add(nodeFqn);
    }

    /**
     * Checks if is metadata element.
     *
     * @param element
     *            the element
     * @return true, if is metadata element
     */
    public static boolean isMetadataElement(Element element)
    {
        if (element != null)
        {
            // A missing key object is treated like an absent key, so the checks below return false
            // rather than throw.
            String key = element.getObjectKey() == null ? null : element.getObjectKey().toString();
            // Keys of zero or one character cannot hold a slash after the first character, so they
            // are rejected up front.
            if (key != null && key.length() > 1)
            {
                // The search starts after the first character, so a leading slash is skipped; the
                // index is relative to that substring, which is why 2 is added below.
                int index = key.substring(1).indexOf("/");
                // Example: for "/Form/12", substring(1) is "Form/12", index is 4, and key becomes
                // key.substring(0, 6), which is "/Form/"; a key with no later slash yields null.
                key = index >= 0 ? key.substring(0, index + 2) : null;
                // The prefix must equal a registered nodeFqn exactly, including any trailing
                // slash.
                if (key != null && METADATA_CACHES.contains(key))
                {
                    return true;
                }
            }
        }
        // Null elements, null or short keys and unregistered prefixes all end here.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#get(java.lang.String)
     */
    @Override
    public T get(String name) throws ARException
    {
        // Resolves the name through the IdByName map; -1 is the value getIdByName returns when no
        // mapping exists.
        int id = getIdByName(name);
        if (id != -1)
        {
            // A mapping can outlive its object after invalidate, in which case this lookup still
            // returns null.
            return get(id);
        }
        // Unknown names yield null rather than an exception.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#get(int)
     */
    @SuppressWarnings("unchecked")
    @Override
    public T get(int id) throws ARException
    {
        // Any failure from the cache read, the cast or the logging below is wrapped in an
        // ARException.
        try
        {
            // Objects live in the main cache under nodeFqn followed by the decimal id; for example
            // a nodeFqn of "/Form/" and id 12 give "/Form/12".
            Element elem = getElement(this.nodeFqn + id);
            if (elem == null)
            {
                // A missing element means the object is not cached, which is reported as null, not
                // as an error.
                return null;
            }
            // The cast is unchecked, so the stored value is returned without a type check at this
            // point.
            T t = (T) elem.getObjectValue();

            // The guard skips building the message, and the getName call, when debug logging is
            // off.
            if (logger.isDebugEnabled())
            {
                logger.debug(String.format("%s \"%s\" is RETRIEVED from %s", t.getClass().getSimpleName(),
                        getName(t), this.nodeFqn + id));
            }

            return t;
        }
        catch (Exception e)
        {
            // The id goes into the message and the cause's stack trace is copied onto the new
            // exception, the same wrapping used by the other cache methods of the class.
            ARException exception = new ARException(2, 8790,
                    String.format("id(%d): %s", id, e.toString()));
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#getAllCached()
     */
    @Override
    public Collection<T> getAllCached()
    {
        // A LinkedList keeps the order in which getAllElementKeys reports the keys.
        Collection<T> ret = new LinkedList<T>();

        // The keys come from the superclass; this method does no filtering of its own on nodeFqn.
        Collection<String> keys = getAllElementKeys();

        for (String k : keys)
        {
            Element elem = getElement(k);
            // An element can be gone by the time its key is read; such keys are skipped rather
            // than added as null.
            if (elem != null)
            {
                @SuppressWarnings("unchecked")
                T val = (T) elem.getObjectValue();
                ret.add(val);
            }
        }

        // Empty when no keys are reported.
        return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#set(java.lang.Object)
     */
    @Override
    public void set(T in) throws ARException
    {
        set(in, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#set(java.lang.Object, boolean)
     */
    @Override
    public void set(T in, boolean local) throws ARException
    {
        // A null argument is ignored: nothing is written and no exception is thrown.
        if (in != null)
        {
            // id and name are taken before the try so the failure log and the exception message
            // can still use them.
            int id = getId(in);
            String name = getName(in);
            try
            {
                // An explicit local request always wins; otherwise the superclass's
                // isLocalCacheMode decides, and the same choice is then used for the object and
                // for both mappings.
                boolean localCacheMode = local ? true : isLocalCacheMode();
                // The object is stored first and the id/name mappings second.
                putElement(this.nodeFqn + id, in, localCacheMode);

                // Writing the mappings here is what lets get(String), remove(String) and
                // invalidate(String) find this object later.
                putIdToNameMapping(id, name, localCacheMode);

                if (logger.isInfoEnabled())
                {
                    logger.info(String.format("%s \"%s\" is ADDED to %s", in.getClass().getSimpleName(),
                            getName(in), this.nodeFqn + id));
                }
            }
            catch (Exception e)
            {
                if (logger.isWarnEnabled())
                {
                    logger.warn(String.format("%s \"%s\" FAILED to be ADDED to %s", in.getClass().getSimpleName(),
                            getName(in), this.nodeFqn + id));
                }
                // The message carries the name, not the id, together with the cause's text.
                ARException exception = new ARException(2, 8790, String.format(
                        "name(%s): %s", name, e.toString()));
                exception.setStackTrace(e.getStackTrace());
                throw exception;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#remove(java.lang.String)
     */
    @Override
    public void remove(String name) throws ARException
    {
        // The id must be resolved before removeIdToNameMapping deletes the IdByName entry; an
        // unknown name gives -1, which invalidate treats as nothing to remove.
        int id = getIdByName(name);
        invalidate(id);
        // Removes the map entries for the name; with the NameById map enabled, that method looks
        // the id up again itself.
        removeIdToNameMapping(name);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#remove(int)
     */
    @Override
    public void remove(int id) throws ARException
    {
        // The object goes first, then the mappings; removeIdToNameMapping(int) finds the name
        // through NameById, so that entry must still exist here.
        invalidate(id);
        removeIdToNameMapping(id);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#invalidate(java.lang.String)
     */
    @Override
    public void invalidate(String name) throws ARException
    {
        // Only the object is dropped; the mappings stay, so getIdByName still returns the id while
        // get(String) returns null until the object is set again.
        int id = getIdByName(name);
        invalidate(id);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#invalidate(int)
     */
    @Override
    public void invalidate(int id) throws ARException
    {
        // -1 is the not-found value from getIdByName, so invalidating an unknown name does
        // nothing.
        if (id == -1)
        {
            return;
        }
        try
        {
            // removeElement reports whether an element was present; the result only changes the
            // log message.
            boolean result = removeElement(this.nodeFqn + id);
            if (logger.isInfoEnabled())
            {
                if (result)
                {
                    logger.info(String.format("Object is REMOVED from %s", this.nodeFqn + id));
                }
                else
                {
                    logger.info(String.format("Object is NOT REMOVED from %s", this.nodeFqn + id));
                }
            }
        }
        catch (Exception e)
        {
            logger.error(String.format("id %d FAILED to be REMOVED from %s", id, this.nodeFqn + id));
            ARException exception = new ARException(2, 8790,
                    String.format("id(%d): %s", id, e.toString()));
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#removeAll()
     */
    @Override
    public void removeAll() throws ARException
    {
        // Objects are removed before the maps; if invalidateAll throws, the mappings are left in
        // place.
        invalidateAll();
        removeAllIdToNameMapping();
    }

    /**
     * Removes the all id to name mapping.
     *
     * @throws ARException
     *             the aR exception
     */
    private void removeAllIdToNameMapping() throws ARException
    {
        // Each path is the key prefix of one map, nodeFqn followed by the map name and a slash.
        String nodePathNm2Id = this.nodeFqn + PREFIX_NAME_BY_ID + "/";
        String nodePathId2Nm = this.nodeFqn + PREFIX_ID_BY_NAME + "/";

        try
        {
            // Both key lists are taken before either loop starts removing entries.
            Collection<String> listofElementsNm2Id = getAllDomainKeyElementKeys(nodePathNm2Id);
            Collection<String> listofElementsId2Nm = getAllDomainKeyElementKeys(nodePathId2Nm);
            for (String l1 : listofElementsNm2Id)
            {
                removeDomainKeyElement(l1);
            }
            for (String l2 : listofElementsId2Nm)
            {
                removeDomainKeyElement(l2);
            }

        }
        catch (Exception e)
        {
            // Only the NameById path appears in the message, whichever map failed.
            ARException exception = new ARException(2, 8790,
                    String.format("%s: %s", nodePathNm2Id, e.toString()));
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }

    }

    /**
     * Invalidate all.
     *
     * @throws ARException
     *             the aR exception
     */
    public void invalidateAll() throws ARException
    {
        try
        {
            // Each key the superclass reports is removed in turn; the first failure ends the loop
            // and leaves the remaining elements in place.
            Collection<String> keys = getAllElementKeys();
            for (String k : keys)
            {
                removeElement(k);
            }
        }
        catch (Exception e)
        {
            // The message names the node path, since no single id applies here.
            ARException exception = new ARException(2, 8790,
                    String.format("%s: %s", this.nodeFqn, e.toString()));
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#getNameById(int)
     */
    @Override
    public String getNameById(int id) throws ARException
    {
        String name;
        // NameById entries are keyed by nodeFqn, "NameById/" and the decimal id, e.g. ending in
        // "NameById/12".
        String nodePath = this.nodeFqn + PREFIX_NAME_BY_ID + "/";
        try
        {
            Element elem = getDomainKeyElement(nodePath + id);

            // Stays null when there is no entry or the stored value is null.
            name = null;

            if (elem != null)
            {
                // The value is turned into a string with toString, so any non-null value yields a
                // name.
                name = elem.getObjectValue() == null ? null : elem.getObjectValue().toString();

                if (logger.isDebugEnabled())
                {
                    logger.debug(String.format("Name \"%s\" is RETRIEVED from %s", name, nodePath + id));
                }
            }

            return name;
        }
        catch (Exception e)
        {
            ARException exception = new ARException(2, 8790,
                    String.format("id(%d): %s", id, e.toString()));
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#getIdByName(java.lang.String)
     */
    @Override
    public int getIdByName(String name) throws ARException
    {
        Integer idObj = null;
        // IdByName entries are keyed by nodeFqn, "IdByName/" and the raw name; a null name
        // produces a key ending in "null".
        String nodePath = this.nodeFqn + PREFIX_ID_BY_NAME + "/";
        try
        {
            Element elem = getDomainKeyElement(nodePath + name);

            if (elem != null)
            {
                // The value is cast to Integer, the boxed form putIdByName stores; any other type
                // raises a ClassCastException, which is wrapped below.
                idObj = (Integer) elem.getObjectValue();
                if (idObj != null)
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug(String.format("Id \"%d\" is RETRIEVED from %s", idObj, nodePath + name));
                    }

                }
            }
            // Unboxes the found id, or returns -1 when either the element or its value is missing,
            // so callers must treat -1 as not cached.
            return idObj == null ? -1 : idObj;
        }
        catch (Exception e)
        {
            ARException exception = new ARException(2, 8790,
                    String.format("name(%s): %s", name, e.toString()));
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#putIdToNameMapping(int, java.lang.String)
     */
    @Override
    public void putIdToNameMapping(int id, String name) throws ARException
    {
        // This form always writes the mappings non-locally, unlike set, which follows
        // isLocalCacheMode.
        putIdToNameMapping(id, name, false);
    }

    /**
     * Put id to name mapping.
     *
     * @param id
     *            the id
     * @param name
     *            the name
     * @param local
     *            the local
     * @throws ARException
     *             the aR exception
     */
    public void putIdToNameMapping(int id, String name, boolean local) throws ARException
    {
        // IdByName is always written; NameById only when the subclass keeps that map, so
        // id-to-name lookups find nothing for subclasses that turn it off.
        putIdByName(name, id, local);

        // Checked once per write; the answer comes from the subclass and is the same for the
        // matching removals.
        if (hasNameByIdNode())
        {
            putNameById(id, name, local);
        }
    }

    /**
     * Put id by name.
     *
     * @param name
     *            the name
     * @param id
     *            the id
     * @param local
     *            the local
     * @throws ARException
     *             the aR exception
     */
    private void putIdByName(String name, int id, boolean local) throws ARException
    {
        String nodePath = this.nodeFqn + PREFIX_ID_BY_NAME + "/";
        try
        {
            // id is autoboxed to Integer, the type getIdByName casts the value back to.
            putDomainKeyElement(nodePath + name, id, local);
            if (logger.isInfoEnabled())
            {
                logger.info(String.format("Id %d is ADDED to %s", id, nodePath + name));
            }
        }
        catch (Exception e)
        {
            ARException exception = new ARException(2, 8790, String.format(
                    "name(%s): %s", name, e.toString()));
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    /**
     * Put name by id.
     *
     * @param id
     *            the id
     * @param name
     *            the name
     * @param local
     *            the local
     * @throws ARException
     *             the aR exception
     */
    private void putNameById(int id, String name, boolean local) throws ARException
    {
        String nodePath = this.nodeFqn + PREFIX_NAME_BY_ID + "/";
        try
        {
            // The name is stored as is; getNameById converts it back with toString.
            putDomainKeyElement(nodePath + id, name, local);

            if (logger.isInfoEnabled())
            {
                logger.info(String.format("Name %s is ADDED to %s", name, nodePath + id));
            }
        }
        catch (Exception e)
        {
            ARException exception = new ARException(2, 8790, String.format(
                    "name(%s): %s", name, e.toString()));
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.cache.ObjectCache#removeIdToNameMapping(int)
     */
    @Override
    public void removeIdToNameMapping(int id) throws ARException
    {
        // The name can only be found through NameById; when that entry is missing the result is
        // null and removeIdByName does nothing, leaving any IdByName entry in place.
        String name = getNameById(id);
        removeIdByName(name);

        // NameById removal is skipped when the subclass does not keep that map.
        if (hasNameByIdNode())
        {
            removeNameById(id);
        }
    }

    /**
     * Removes the id to name mapping.
     *
     * @param name
     *            the name
     * @throws ARException
     *             the aR exception
     */
    public void removeIdToNameMapping(String name) throws ARException
    {
        // The id has to be looked up before the IdByName entry is removed
        int id = hasNameByIdNode() ? getIdByName(name) : -1;
        // Runs after the id lookup above, because it deletes the entry that lookup reads.
        removeIdByName(name);

        if (hasNameByIdNode())
        {
            // An unknown name gives -1 here, which removeNameById ignores.
            removeNameById(id);
        }
    }

    /**
     * Removes the id by name.
     *
     * @param name
     *            the name
     * @throws ARException
     *             the aR exception
     */
    private void removeIdByName(String name) throws ARException
    {
        // Null or empty names are skipped, which covers the null getNameById returns for an
        // unknown id.
        if (null != name && name.length() != 0)
        {
            String nodePath = this.nodeFqn + PREFIX_ID_BY_NAME + "/";
            try
            {
                // Whether anything was removed only changes the log line.
                boolean result = removeDomainKeyElement(nodePath + name);
                if (logger.isInfoEnabled())
                {
                    if (result)
                    {
                        logger.info(String.format("Id is REMOVED from %s", nodePath + name));
                    }
                    else
                    {
                        logger.info(String.format("Id is NOT REMOVED from %s", nodePath + name));
                    }
                }
            }
            catch (Exception e)
            {
                ARException exception = new ARException(2,
                        8790, String.format("name(%s): %s", name, e.toString()));
                exception.setStackTrace(e.getStackTrace());
                throw exception;
            }
        }
    }

    /**
     * Removes the name by id.
     *
     * @param id
     *            the id
     * @throws ARException
     *             the aR exception
     */
    private void removeNameById(int id) throws ARException
    {
        // -1 means no id was found, so there is nothing to remove.
        if (id == -1)
        {
            return;
        }
        String nodePath = this.nodeFqn + PREFIX_NAME_BY_ID + "/";

        try
        {
            boolean result = removeDomainKeyElement(nodePath + id);
            if (logger.isInfoEnabled())
            {
                if (result)
                {
                    logger.info(String.format("Name is REMOVED from %s", nodePath + id));
                }
                else
                {
                    logger.info(String.format("Name is NOT REMOVED from %s", nodePath + id));
                }
            }
        }
        catch (Exception e)
        {
            ARException exception = new ARException(2, 8790,
                    String.format("id(%d): %s", id, e.toString()));
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    /**
     * Checks for name by id node.
     *
     * @return true, if successful
     */
    protected boolean hasNameByIdNode()
    {
        // Can overwrite in child class after object is confirmed that it
        // doesn't the cache node NameById
        return true;
    }

    /**
     * Gets the name.
     *
     * @param object
     *            the object
     * @return the name
     */
    protected abstract String getName(T object);

    /**
     * Gets the id.
     *
     * @param object
     *            the object
     * @return the id
     */
    protected abstract int getId(T object);

    /**
     * Adds the object to the temporary cache. If another object with the same id already exists that object will be
     * replaced by the new object.
     *
     * @param in
     *            the in
     * @param local
     *            the local
     * @throws ARException
     *             the aR exception
     * @return IntermediateCacheObject
     */
    @Override
    @AddToTransactionalCache
    public IntermediateCacheObject addToTempCache(T in, boolean local) throws ARException
    {
        // Stays null when getId, getName or the wrapper constructor throws before it is assigned.
        IntermediateCacheObject intermediateCacheObject = null;
        // TemporaryCache is fetched through its static getInstance on each call rather than held
        // in a field.
        TemporaryCache temporaryCache = TemporaryCache.getInstance();
        try
        {
            // Uses the subclass's getId and getName, the same values set writes, so staged and
            // cached keys line up.
            int id = getId(in);
            String name = getName(in);
            // The wrapper carries the object, its main-cache key (nodeFqn plus id), the id, the
            // name and the node path.
            intermediateCacheObject = new IntermediateCacheObject(in, this.nodeFqn + id, id, name, this.nodeFqn);

            // cache using name and id
            temporaryCache.put(intermediateCacheObject.getKey(), intermediateCacheObject);
            // A second index by object type plus object name lets the object be found without its
            // id; the name lookup in getFromTempCache uses nodeFqn plus the name as that key.
            temporaryCache.putIdByName(
                    intermediateCacheObject.getObjectType() + intermediateCacheObject.getObjectName(),
                    intermediateCacheObject);
        }
        catch (Throwable e)
        {
            // Any Throwable, Errors included, is logged and not rethrown.
            logger.error("Error in adding to temporary cache", e);
        }
        return intermediateCacheObject;

    }

    /**
     * Get Object from temporary cache.
     *
     * @param id
     *            the id
     * @param name
     *            the name
     * @return the object
     * @throws ARException
     *             the aR exception
     */
    @SuppressWarnings("unchecked")
    public T getFromTempCache(int id, String name) throws ARException
    {
        IntermediateCacheObject intermediateCacheObject = null;
        try
        {
            // -1 selects the lookup by name, matching the value getIdByName returns for an unknown
            // name.
            if (id == -1)
            {
                TemporaryCache temporaryCache = TemporaryCache.getInstance();
                // Reads the name index filled by addToTempCache, keyed here by nodeFqn plus the
                // name.
                intermediateCacheObject = (IntermediateCacheObject) temporaryCache.getIdByName(this.nodeFqn + name);
                if (intermediateCacheObject != null)
                {
                    T t = (T) intermediateCacheObject.getObject();
                    if (logger.isDebugEnabled())
                    {
                        logger.debug(String.format("%s \"%s\" is RETRIEVED from temporary cache with name %s", t
                                .getClass().getSimpleName(), getName(t), this.nodeFqn + id));
                    }
                    return t;
                }
            }
            else
            {
                // With a real id the lookup goes through getCache, using the same nodeFqn-plus-id
                // key that set uses in the main cache.
                intermediateCacheObject = getCache(this.nodeFqn + id);
                if (intermediateCacheObject == null)
                {
                    // null when nothing is staged under that key, or when getCache caught an
                    // error.
                    return null;
                }
                T t = (T) intermediateCacheObject.getObject();

                if (logger.isDebugEnabled())
                {
                    logger.debug(String.format("%s \"%s\" is RETRIEVED from temporary cache with Id %s", t.getClass()
                            .getSimpleName(), getName(t), this.nodeFqn + id));
                }

                return t;
            }
            // Reached when the lookup by name finds nothing.
            return null;
        }
        catch (Exception e)
        {
            // Checked failures from the lookups or the logging are wrapped with the id in the
            // message, as in the main-cache readers.
            ARException exception = new ARException(2,
                    8790, String.format("Temporary cache id(%d): %s", id, e
                            .toString()));
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }

    }

    /**
     * Gets the cache.
     *
     * @param id
     *            the id
     * @return IntermediateCacheObject
     */
    @GetTransactionalCache
    private IntermediateCacheObject getCache(String id)
    {
        TemporaryCache temporaryCache = TemporaryCache.getInstance();
        IntermediateCacheObject intermediateCacheObject = null;
        try
        {
            // Builds a throwaway wrapper with the key string in the fourth constructor slot, the
            // one addToTempCache fills with the name, and reads it back through getObjectName as
            // the lookup key.
            IntermediateCacheObject tempObject = new IntermediateCacheObject(null, null, null, id, null);
            intermediateCacheObject = (IntermediateCacheObject) temporaryCache.getElement(tempObject.getObjectName());
        }
        catch (Throwable e)
        {
            // Errors are logged and not rethrown, so a failed lookup returns null just like a
            // miss.
            logger.error("Error in retriving from temporary cache", e);
        }

        return intermediateCacheObject;
    }

    /**
     * Sets the metadata from temporary cache.
     * 
     * @param metaCache
     *            the intermediate cache object
     */
    public void setFromTempCache(IntermediateCacheObject metaCache)
    {
        // Only runs inside a call context flagged as an import; without a context, or outside an
        // import, the method does nothing.
        if (ThreadLocalStorage.getCallContext() != null && ThreadLocalStorage.getCallContext().isImport())
        {
            // A null wrapper is ignored as well.
            if (metaCache != null)
            {
                int id = metaCache.getObjectId();
                String name = metaCache.getObjectName();
                @SuppressWarnings("unchecked")
                T in = (T) metaCache.getObject();
                try
                {
                    // Uses the two-argument putElement, so no local-mode flag is passed, and the
                    // two-argument putIdToNameMapping below, which always writes non-locally,
                    // unlike set.
                    putElement(this.nodeFqn + id, in);

                    putIdToNameMapping(id, name);

                    if (logger.isInfoEnabled())
                    {
                        logger.info(String.format("%s \"%s\" is ADDED to %s", in.getClass().getSimpleName(),
                                getName(in), this.nodeFqn + id));
                    }
                }
                catch (Exception e)
                {
                    if (logger.isWarnEnabled())
                    {
                        logger.warn(String.format("%s \"%s\" FAILED to be ADDED to %s", in.getClass().getSimpleName(),
                                getName(in), this.nodeFqn + id));
                    }
                    ARException exception = new ARException(2, 8790,
                            String.format("name(%s): %s", name, e.toString()));
                    exception.setStackTrace(e.getStackTrace());
                }
            }
        }
    }

    /**
     * Checks if is use db fallback.
     *
     * @return a boolean
     */
    @Override
    public boolean isUseDBFallback()
    {
        // Defaults to true; this class only stores the flag and never reads it itself.
        return useDBFallback;
    }

    /**
     * Sets the use db fallback.
     *
     * @param useDBFallback
     *            the new use db fallback
     */
    @Override
    public void setUseDBFallback(boolean useDBFallback)
    {
        this.useDBFallback = useDBFallback;
    }

    /**
     * Gets the timestamps.
     *
     * @return the timestamps
     * @throws ARException
     *             the AR exception
     */
    @Override
    public SortedSet<Long> getTimestamps() throws ARException
    {

        try
        {
            // One entry under nodeFqn, "Timestamps/" and "Timestamps" holds the whole set.
            String nodePath = this.nodeFqn + PREFIX_TIMESTAMPS + MAP_KEY_TIMESTAMPS;
            Element elem = getDomainKeyElement(nodePath);

            SortedSet<Long> timestamps = null;

            if (elem != null)
            {
                @SuppressWarnings("unchecked")
                SortedSet<Long> val = (SortedSet<Long>) elem.getObjectValue();
                timestamps = val;
            }
            else
            {
                // On first access an empty TreeSet is created and stored, so later calls find an
                // entry; the returned set is the one just put.
                timestamps = new TreeSet<Long>();
                putDomainKeyElement(nodePath, timestamps);
            }
            return timestamps;
        }
        catch (Exception e)
        {
            ARException exception = new ARException(2, 8790,
                    e.toString());
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    /**
     * Sets the timestamps.
     *
     * @param timestamps
     *            the timestamps
     * @throws ARException
     *             the AR exception
     */
    @Override
    public void setTimestamps(SortedSet<Long> timestamps) throws ARException
    {
        try
        {
            String nodePath = this.nodeFqn + PREFIX_TIMESTAMPS + MAP_KEY_TIMESTAMPS;
            // Replaces the whole stored set with the argument.
            putDomainKeyElement(nodePath, timestamps);
        }
        catch (Exception e)
        {
            ARException exception = new ARException(2, 8790, e
                    .toString());
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    /**
     * Gets the timestamp.
     *
     * @param timestamp
     *            the timestamp
     * @return the timestamp
     * @throws ARException
     *             the AR exception
     */
    public T get(long timestamp) throws ARException
    {
        try
        {
            String nodePath = this.nodeFqn + PREFIX_TIMESTAMPS + MAP_KEY_TIMESTAMPS;
            // Reads the main cache under nodeFqn followed by the decimal timestamp, the same key
            // form get(int) uses for ids; a timestamp of 1000 gives nodeFqn + "1000".
            Element elem = getElement(this.nodeFqn + timestamp);
            if (elem == null)
            {
                // A missing element is reported as null, as in get(int).
                return null;
            }
            @SuppressWarnings("unchecked")
            T t = (T) elem.getObjectValue();
            if (logger.isDebugEnabled())
            {
                logger.debug(String.format("%s \"%s\" is RETRIEVED from %s", t.getClass().getSimpleName(),
                        getName(t), this.nodeFqn + timestamp));
            }
            return t;
        }
        catch (Exception e)
        {
            // %d formats the long timestamp; the message uses the "id" prefix of get(int).
            ARException exception = new ARException(2, 8790,
                    String.format("id(%d): %s", timestamp, e.toString()));
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

}

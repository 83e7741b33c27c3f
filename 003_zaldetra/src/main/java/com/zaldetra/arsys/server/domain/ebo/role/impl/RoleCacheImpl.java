/*
 * Caches roles at two levels. Single roles sit in the Ehcache, keyed by application name followed
 * by role id. Per-application role collections sit in a map that callers fill through set. Every
 * put of a Role, and every successful removal of a stored Role, drops that application's
 * collection, so getAllCached returns null for it until set is called again. invalidateAll empties
 * both levels.
 */
package com.zaldetra.arsys.server.domain.ebo.role.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class RoleCacheImpl extends EBOCacheImpl<Role>
{
    /**
     * Collections are stored by reference as passed in. ConcurrentHashMap rejects null keys and
     * values, so set with a null application name or a null collection throws
     * NullPointerException.
     */
    private Map<String, Collection<Role>> rolesPerApplication = new ConcurrentHashMap<String, Collection<Role>>();

	public RoleCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn)
	{
		super(cache, id2nameCache, nodeFqn);
    }

	@Override
	protected String getName(Role in)
	{
        // Application name, then role id, with no separator: application HR with id 5 gives HR5,
        // and a null name gives null5.
        return new StringBuilder(String.valueOf(in.getApplicationName())).append(in.getRoleId()).toString();
	}

	@Override
	protected Collection<String> getAllElementKeys()
	{
        // Copies the keys into a new list, so callers do not iterate the list the cache returned.
        List<String> list = new ArrayList<String>(cache.getKeys());
        return list;
	}

	@Override
	protected void invalidateAll() throws ARException
	{
		try
		{
			// The cache is emptied first. If removeAll throws, the map is left as it was, and the
			// error is rethrown as an ARException carrying the node name, the original message and
			// its stack trace.
			cache.removeAll();
            clearAllApplicationRoles();
		}
		catch (Exception e)
		{
            ARException exception = new ARException(2, 8790, String.format("%s: %s", this.nodeFqn,
																						   e.toString())); //$NON-NLS-1$
            exception.setStackTrace(e.getStackTrace());
            throw exception;
		}
	}

    @Override
    public Collection<Role> getAllCached(String applicationName)
    {
        return rolesPerApplication.get(applicationName);
    }

    @Override
    public void set(String applicationName, Collection<Role> roles)
    {
        rolesPerApplication.put(applicationName, roles);
    }

    @Override
    protected boolean removeElement(String key)
    {
        // The element is read before removal because it is gone afterwards, and its Role is needed
        // to know which application list to drop.
        Object obj = getElement(key);
        boolean removed = super.removeElement(key);
        clearApplicationRoleMapOnDelete(obj, removed);
        return removed;
    }

    @Override
    protected boolean removeElement(String key, boolean local)
    {
        Object obj = getElement(key);
        boolean removed = super.removeElement(key, local);
        clearApplicationRoleMapOnDelete(obj, removed);
        return removed;
    }

    @Override
    protected void putElement(String key, Object value)
    {
        // The collection is dropped after the put, so the next getAllCached for that application
        // returns null rather than a list without the new role.
        super.putElement(key, value);
        clearApplicationRoleMapOnAdd(value);
    }

    @Override
    protected void putElement(String key, Object value, boolean local)
    {
        super.putElement(key, value, local);
        clearApplicationRoleMapOnAdd(value);
    }


    private void clearApplicationRoleMapOnAdd(Object value)
    {
        if (value instanceof Role)
        {
            clearSpecificApplicationRoles(((Role)value).getApplicationName());
        }
    }

    private void clearApplicationRoleMapOnDelete(Object obj, boolean removed)
    {
        // Nothing is dropped when the removal failed or when the stored object is not an Element
        // wrapping a Role.
        if (removed && obj != null && obj instanceof Element && ((Element)obj).getObjectValue() instanceof Role)
        {
            clearSpecificApplicationRoles(((Role) ((Element) obj).getObjectValue()).getApplicationName());
        }
    }

    /**
     * A null application name is skipped, since ConcurrentHashMap rejects null keys and holds no
     * list for it.
     */
    private void clearSpecificApplicationRoles(String applicationName)
    {
        if (applicationName != null)
        {
            rolesPerApplication.remove(applicationName);
        }
    }

    private void clearAllApplicationRoles()
    {
        rolesPerApplication.clear();
    }
}

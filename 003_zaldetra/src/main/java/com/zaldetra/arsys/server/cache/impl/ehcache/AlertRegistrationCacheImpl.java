/*
 * Stores AlertRegistration objects in one Ehcache, with no domain-key cache, under keys of the
 * form nodeFqn + user + "/" + formName + ":" + entryId. Lookups by locator build that key
 * directly. Per-user queries list keys by the nodeFqn + user + "/" prefix, while searches by
 * request ID and the user-name listing walk every key under nodeFqn. Writes replicate unless the
 * caller passes local true, and invalidation always replicates.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.locators.AlertRegistrationLocator;
import com.zaldetra.arsys.server.cache.AlertRegistrationCache;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class AlertRegistrationCacheImpl extends AbstractCacheImpl implements AlertRegistrationCache
{
    public AlertRegistrationCacheImpl(Ehcache cache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode)
    {
        super(cache, null, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

    public boolean containsAlertRegistration(AlertRegistrationLocator alertRegLocator)
    {
        // True only when an element exists and its value is not null.
        if(getAlertRegistration(alertRegLocator) != null)
        {
            return true;
        }
        return false;
    }

    public AlertRegistration getAlertRegistration(AlertRegistrationLocator locator)
    {
        Element e = getElement(buildAlertRegistrationLocatorFqnPath(locator));
        if(e != null)
        {
            return (AlertRegistration) e.getObjectValue();
        }
        return null;
    }

    public AlertRegistration findByEntryID(String entryID)
    {
        // Linear scan of every key under nodeFqn that returns the first registration whose request
        // ID equals entryID, or null if none matches.
        Collection<String> keys = getAllElementKeys();
        for (String k : keys)
        {
            Element e = getElement(k);
            if(e != null)
            {
                AlertRegistration reg = (AlertRegistration) e.getObjectValue();
                if(reg.getRequestID().equals(entryID))
                {
                    return reg;
                }
            }
        }
        return null;
    }

    public AlertRegistration findByPluginValues(AlertRegistrationLocator alertRegLocator, String pluginValues)
    {
        // pluginValues must be non-null, since equals is called on it; only registrations of the
        // locator's registered user are searched.
        List<AlertRegistration> alertRegs = getUserAlertRegistrations(alertRegLocator.getRegisteredUser());
        for (AlertRegistration reg : alertRegs)
        {
            if(pluginValues.equals(reg.getPluginValues()))
            {
                return reg;
            }
        }
        return null;
    }

    public List<String> getRegisteredUsers()
    {
        List<String> ret = new LinkedList<String>();
        Collection<String> keys = getAllElementKeys();
        for (String nodePath : keys)
        {
            Element e = getElement(nodePath);
            if(e != null && e.getObjectValue() != null)
            {
                // The user name is the path segment before the last one
                int idx = nodePath.lastIndexOf(NODE_SEPARATOR);
                // Worked example: the key nodeFqn + "user1/Form:00001" first loses "/Form:00001",
                // and then the text after the next separator back, "user1", is taken; this holds
                // only when nodeFqn ends with the separator.
                if(idx > 0)
                {
                    nodePath = nodePath.substring(0, idx);
                    idx = nodePath.lastIndexOf(NODE_SEPARATOR);
                    if(idx > 0)
                    {
                        String username = nodePath.substring(idx + 1);
                        // The contains check on a LinkedList keeps each name once, at a cost that
                        // grows with the square of the number of users.
                        if(!ret.contains(username))
                        {
                            ret.add(username);
                        }
                    }
                }
            }
        }
        return ret;
    }

    public List<AlertRegistration> getUserAlertRegistrations(String user)
    {
        // The trailing separator in the prefix keeps user "ab" from also matching the keys of user
        // "abc".
        Collection<String> keys = getAllElementKeys(buildUserFqnPath(user));
        List<AlertRegistration> ret = new LinkedList<AlertRegistration>();
        for (String k : keys)
        {
            Element e = getElement(k);
            if(e != null)
            {
                ret.add((AlertRegistration) e.getObjectValue());
            }
        }
        return ret;
    }

    public boolean invalidate(AlertRegistrationLocator alertRegLocator)
    {
        String key = buildAlertRegistrationLocatorFqnPath(alertRegLocator);
        // Removal always notifies replicators; the result is false when no element was removed.
        return removeElement(key);
    }

    public void set(AlertRegistration alertRegInfo, boolean local)
    {
        String key = buildAlertRegistrationLocatorFqnPath(alertRegInfo.getLocator());
        putElement(key, alertRegInfo, local);
    }

    private String buildUserFqnPath(String user)
    {
        return this.nodeFqn + user + NODE_SEPARATOR;
    }

    private String buildAlertRegistrationLocatorFqnPath(AlertRegistrationLocator alertRegLocator)
    {
        // formName and entryId are joined with ":" rather than the separator, so
        // getRegisteredUsers treats them as one final segment.
        return this.nodeFqn
                + alertRegLocator.getRegisteredUser() + NODE_SEPARATOR
                + alertRegLocator.getFormLocator().getFormName() + ":"
                + alertRegLocator.getEntryId();
    }

}

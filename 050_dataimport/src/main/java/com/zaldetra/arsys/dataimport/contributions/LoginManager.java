/*
 * Static registry for the current user name and the listeners told about logins. login stores the
 * name before notifying, so listeners that call getLogin see the new value. Listeners are called
 * from a copied array, so one may add or remove listeners during notification without disturbing
 * the loop.
 */
package com.zaldetra.arsys.dataimport.contributions;

import java.util.ArrayList;

public class LoginManager
{
    private static ArrayList<ILoginListener> listeners = new ArrayList<ILoginListener>();
    /**
     * Null until the first login, which readers treat as not logged in.
     */
    private static String username = null;
    
    public static void addListener(ILoginListener listener)
    {
        // Duplicates are not filtered: a listener added twice is notified twice and needs two
        // removals.
        listeners.add(listener);
    }
    public static void removeListener(ILoginListener listener)
    {
        listeners.remove(listener);
    }
    public static void login(String username)
    {
        LoginManager.username = username;
        ILoginListener[] lstnrs = listeners.toArray(new ILoginListener[listeners.size()]);
        for (int i = 0; i < lstnrs.length; i++)
        {
            lstnrs[i].notifyLogin();
        }
    }
    public static String getLogin()
    {
        return username;
    }
}

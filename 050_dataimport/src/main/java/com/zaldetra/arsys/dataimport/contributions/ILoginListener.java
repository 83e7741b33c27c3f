/*
 * Callback that LoginManager calls on each registered listener after a login.
 */
package com.zaldetra.arsys.dataimport.contributions;

public interface ILoginListener
{
    void notifyLogin();
}

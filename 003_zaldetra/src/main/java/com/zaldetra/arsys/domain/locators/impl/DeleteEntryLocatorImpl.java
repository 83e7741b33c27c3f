/*
 * Entry locator for a delete that also records whether the call came from the API or from a
 * process. Form and entry id are handled by EntryLocatorImpl, and the call source can be changed
 * after construction.
 */
package com.zaldetra.arsys.domain.locators.impl;

import java.io.Serializable;

public class DeleteEntryLocatorImpl extends EntryLocatorImpl implements Serializable
{

    private static final long serialVersionUID = -7490775242289047180L;

    public static enum CallSource
    {

        API, PROCESS
    };

    /**
     * The PROCESS default is always overwritten by the constructor argument, which may itself be
     * null.
     */
    private CallSource callSource = CallSource.PROCESS;

    public DeleteEntryLocatorImpl(final String formName, final String entryId, final CallSource callSource)
    {
        super(formName, entryId);
        this.callSource = callSource;
    }

    public CallSource getCallSource()
    {
        return callSource;
    }

    public void setCallSource(final CallSource cs)
    {
        this.callSource = cs;
    }

    /**
     * hashCode is inherited and ignores callSource. That stays consistent, because objects this
     * method calls equal always share the same entry id and form.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        // obj is non-null here because super.equals returned true. The call source is compared
        // only when obj is exactly this class, so a plain EntryLocatorImpl with the same form and
        // id still compares equal.
        if (getClass() == obj.getClass())
        {
            final DeleteEntryLocatorImpl other = (DeleteEntryLocatorImpl) obj;
            if (callSource != other.callSource)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString()
    {
        // For form "F", id "7" and API this gives "F 7 API"; a null id prints as "NULL".
        return getFormLocator().getFormName() + " " + (null == getEntryId() ? "NULL" : getEntryId()) + " " + callSource;
    }
}

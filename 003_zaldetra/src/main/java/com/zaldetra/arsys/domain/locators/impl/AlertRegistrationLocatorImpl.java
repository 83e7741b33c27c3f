package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.AlertRegistrationLocator;

/**
 * Locates the entry of one alert registration in the alert registration form: the form and the
 * registration's request ID, plus the user the registration belongs to. Equality is that of an
 * entry locator, by form and entry id.
 */
public class AlertRegistrationLocatorImpl extends EntryLocatorImpl implements AlertRegistrationLocator
{
    private static final long serialVersionUID = 1L;

    private final String registeredUser;

    public AlertRegistrationLocatorImpl(final String formName, final String registeredUser, final String requestId)
    {
        super(formName, requestId);
        this.registeredUser = registeredUser;
    }

    @Override
    public String getRegisteredUser()
    {
        return registeredUser;
    }

    @Override
    public String toString()
    {
        return super.toString() + " (" + registeredUser + ")";
    }
}

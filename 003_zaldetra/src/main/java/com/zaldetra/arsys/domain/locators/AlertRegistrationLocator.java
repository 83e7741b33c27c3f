package com.zaldetra.arsys.domain.locators;

/**
 * Alert register locator
 * 
 * 
 */
public interface AlertRegistrationLocator extends EntryLocator
{

    /**
     * Get registry user
     * 
     * @return User name
     */
    public String getRegisteredUser();

}

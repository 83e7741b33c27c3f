/*
 * Declares an init call and a setter and getter for one localization flag.
 */
package com.zaldetra.arsys.server.domain.service;

public interface FieldValueLocaleConfigurationService {
    public void init();

    public void setServerFieldValueLocalized(boolean localized);

    public boolean isServerFieldValueLocalized();
}

package com.zaldetra.arsys.dataimport.preferences;

import com.zaldetra.arsys.dataimport.DataImportPlugin;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.ar.ARAdministratorPreference;
import com.zaldetra.arsys.studio.model.ar.ARUserPreference;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Preference store kept on the preference server. Its defaults are the plugin's defaults; its
 * values start from the user's entry, and the administrator's entry overrides them. Every value
 * set goes to the administrator's entry, which ImportTool.storeAdminPreferences writes back to
 * the server.
 */
public class CentralizedPreferenceStore extends PreferenceStore
{
    private final ARAdministratorPreference adminPreferences;
    private final ARUserPreference userPreferences;

    public CentralizedPreferenceStore(ARAdministratorPreference adminPreferences, ARUserPreference userPreferences)
    {
        this.adminPreferences = adminPreferences;
        this.userPreferences = userPreferences;
        copyDefaults();
        if (userPreferences != null)
            for (String name : userPreferences.getNames())
                super.setValue(name, userPreferences.getValue(name));
        if (adminPreferences != null)
            for (String name : adminPreferences.getNames())
                super.setValue(name, adminPreferences.getValue(name));
    }

    /** The plugin's defaults, as PreferenceInitializer registered them. */
    private void copyDefaults()
    {
        IEclipsePreferences defaults = DefaultScope.INSTANCE.getNode(DataImportPlugin.PLUGIN_ID);
        try
        {
            for (String key : defaults.keys())
                setDefault(key, defaults.get(key, ""));
        }
        catch (BackingStoreException e)
        {
            ModelLog.severe("Cannot read the default preferences", e);
        }
    }

    public ARAdministratorPreference getAdminPreferences()
    {
        return adminPreferences;
    }

    public ARUserPreference getUserPreferences()
    {
        return userPreferences;
    }

    @Override
    public void setValue(String name, String value)
    {
        super.setValue(name, value);
        store(name);
    }

    @Override
    public void setValue(String name, boolean value)
    {
        super.setValue(name, value);
        store(name);
    }

    @Override
    public void setValue(String name, int value)
    {
        super.setValue(name, value);
        store(name);
    }

    @Override
    public void setValue(String name, long value)
    {
        super.setValue(name, value);
        store(name);
    }

    @Override
    public void setValue(String name, double value)
    {
        super.setValue(name, value);
        store(name);
    }

    @Override
    public void setValue(String name, float value)
    {
        super.setValue(name, value);
        store(name);
    }

    @Override
    public void setToDefault(String name)
    {
        super.setToDefault(name);
        if (adminPreferences != null)
            adminPreferences.setValue(name, null);
    }

    /** Copies the value as this store now holds it (in its text form) to the administrator's entry. */
    private void store(String name)
    {
        if (adminPreferences != null)
            adminPreferences.setValue(name, getString(name));
    }
}

/*
 * Seeds the plugin's preference store with default values for the keys in PreferenceConstants.
 * initializeDefaultPreferences takes the store from the plugin's shared instance and hands it to
 * two helpers, one for login settings and one for import behaviour and formats. setDefault writes
 * only the default layer, so a value a user has saved still takes precedence. The helpers touch
 * separate keys, so their call order does not matter.
 */
package com.zaldetra.arsys.dataimport.preferences;

import com.zaldetra.arsys.dataimport.DataImportPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public PreferenceInitializer() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		// Defaults land in the store of the plugin's shared instance, so any reader must query
		// that same store to see them.
		IPreferenceStore store = DataImportPlugin.getDefault()
				.getPreferenceStore();

		initializeLoginPreferences(store);
		initializePreferences(store);
	}
	

    /**
     * Initialize the Login preference store
     * 
     * @param store
     */
	private void initializeLoginPreferences(IPreferenceStore store)
	{
		// Login Preferences
		store.setDefault(PreferenceConstants.P_SERVERNAME, "");
		store.setDefault(PreferenceConstants.P_USERNAME, "");
		// The port is seeded as a string, not an int, so it has to be read with the string getter;
		// the empty strings leave server, user and port blank at first login.
		store.setDefault(PreferenceConstants.P_PREFSERVER_PORT, "");
		store.setDefault(PreferenceConstants.P_ALLOPTIONSSHOWN, false);
	}
	
	/**
     * Initialize the preference store
     * 
     * @param store
     */
    private void initializePreferences(IPreferenceStore store) {
        // General Preferences
        store.setDefault(PreferenceConstants.PREF_LOG_FILE_LOCATION, "");
        store.setDefault(PreferenceConstants.PREF_RESET_LOG_FILE, true);
        // Each transaction carries 100 records unless the user sets another count.
        store.setDefault(PreferenceConstants.PREF_NUM_RECORDS_PER_TRANSACTION, 100);

        // Duplicate handling
        store.setDefault(PreferenceConstants.PREF_DUPLICATE_REQUEST_IDS, 0);
        // These three are int option indices (0, 1, 0) whose meaning is fixed by the code that
        // reads them; changing a number changes which choice is preselected.
        store.setDefault(PreferenceConstants.PREF_MULTIPLE_REQUESTS_MATCH, 1);
        store.setDefault(PreferenceConstants.PREF_BAD_RECORDS_HANDLING, 0);
        
        // Validation Preferences
        store.setDefault(PreferenceConstants.PREF_MAKE_NON_CORE_REQD_FIELDS_OPTIONAL, false);
        store.setDefault(PreferenceConstants.PREF_DISABLE_PATTERN_MATCHING, false);
        store.setDefault(PreferenceConstants.PREF_SUPPRESS_FILTERS, false);
        store.setDefault(PreferenceConstants.PREF_SUPPRESS_FIELD_DEFAULT_VALUES, false);

        // Field cropping
        store.setDefault(PreferenceConstants.PREF_REMOVE_LEADING_SPACES_AND_TABS, false);
        store.setDefault(PreferenceConstants.PREF_REMOVE_TRAILING_SPACES_AND_TABS, false);
        store.setDefault(PreferenceConstants.PREF_TRUNCATE_STRINGS_EXCEEDING_FIELD_LIMIT, false);

        // Field filtering
        store.setDefault(PreferenceConstants.PREF_IMPORT_RECORDS_WITH_TOO_MANY_FIELDS, true);
        // By default a record with extra fields is still imported, while one with too few fields
        // is not.
        store.setDefault(PreferenceConstants.PREF_IMPORT_RECORDS_WITH_TOO_FEW_FIELDS, false);

        // Date/time format
        store.setDefault(PreferenceConstants.PREF_SHORT_DATE_FORMAT, "");
        store.setDefault(PreferenceConstants.PREF_LONG_DATE_FORMAT, "");
        store.setDefault(PreferenceConstants.PREF_SHORT_DATE_SEPERATOR, "");
        // Hour mode 0 and AM/PM position 1 are int option indices like the duplicate-handling
        // ones; the separators and symbols are literal text.
        store.setDefault(PreferenceConstants.PREF_HOUR_MODE, 0);
        store.setDefault(PreferenceConstants.PREF_TIME_SEPERATOR, ":");
        store.setDefault(PreferenceConstants.PREF_AMPM_POSITION, 1);
        store.setDefault(PreferenceConstants.PREF_AM_SYMBOL, "AM");
        store.setDefault(PreferenceConstants.PREF_PM_SYMBOL, "PM");

        // Number format
        store.setDefault(PreferenceConstants.PREF_DIGIT_GROUP_SEPARATOR, ",");
        // With these defaults a number formats as 1,234.5: comma between digit groups, period
        // before the fraction.
        store.setDefault(PreferenceConstants.PREF_DECIMAL_SEPARATOR, ".");
    }

}

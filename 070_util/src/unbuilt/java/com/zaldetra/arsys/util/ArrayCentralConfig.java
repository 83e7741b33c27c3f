package com.zaldetra.arsys.util;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * A simplified API that allows management of configuration data, stored in
 * a component form and a setting form.
 */
public class ArrayCentralConfig {

    /**
     * Constants used to set the component inactive/active.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;

    /**
     *  arServerUser associated connection
     */
    private final ARServerUser arServerUser;

    /**
     * Form names to be used.
     */
    private final String componentForm;
    private final String settingForm;

    // Package-private: instances are created within this package.
    ArrayCentralConfig(final ARServerUser arServerUser, final String componentForm,
                       final String settingForm) {
        this.arServerUser = arServerUser;
        this.componentForm = componentForm;
        this.settingForm = settingForm;
    }

    /**
     * Creates a Component and its setting entry.
     *
     * @param appName   The app name.
     * @param componentName    The component name.
     * @param version The version name.
     * @param settings Field ID-Value pair for the setting form.
     * @return The componentID of the new entry created.
     * @throws ARException On any failure.
     */
    public String createComponentAndSettings(final String appName, final String componentName,
                                             final String version, final List<String[]> settings)
            throws ARException {
        // The old active component and its settings are read before the bulk transaction starts,
        // so these lookups run outside it.
        Entry activeComp = getActiveComponent(appName, componentName); // to fetch the active Component.
        String entryId = null;
        List<Entry> settingEntries = null;

        if (activeComp != null) {
            entryId = activeComp.getEntryId();
            // A null setting name matches every active setting stored under this app and component
            // name, so the old settings are picked by names, not by the old component's GUID.
            settingEntries = getConfigSettingsWithEntryIDs(appName, componentName, null);
        }

        // The deletes and creates below are queued in one bulk transaction and take effect
        // together at the commit.
        arServerUser.beginBulkEntryTransaction();

        if (entryId != null) {
            // remove the existing record & its associated records
            if (settingEntries != null) {
                for (Entry oldEntry : settingEntries) {
                    final String settingEntryId = oldEntry.getEntryId();
                    arServerUser.deleteEntry(settingForm, settingEntryId, 0);
                }
            }
            arServerUser.deleteEntry(componentForm, entryId, 0);
        }

        // The new component is created active, so the lookup after the commit finds it under the
        // same app and component name.
        this.createComponentEntry(appName, componentName, version, true);
        // Field 3207 of these settings gets a null component GUID; they share only the app and
        // component names with the new component.
        this.createSettingEntries(null, appName, componentName, settings);
        arServerUser.endBulkEntryTransaction(1);   // commit
        // The GUID in field 179 is read back with a fresh query after the commit, because it
        // exists only once the component row is stored.
        return ((Value)this.getActiveComponent(appName, componentName).get(179)).toString();
    }

    /**
     * create a component entry.
     *
     * @param appName   The app name.
     * @param componentName    The component name.
     * @param version The version name.
     * @param isActive The flag whether the component is active.
     * @return The component GUID of the entry created.
     * @throws ARException On any failure.
     */
    private String createComponentEntry(final String appName, final String componentName,
                                        final String version, final boolean isActive)
            throws ARException {

        final Entry entry = new Entry();
        String componentGUID = null;

        entry.put(3200, new Value(appName));
        entry.put(3201, new Value(componentName));
        entry.put(3202, new Value(version));

        // Field 7 holds 0 for active and 1 for inactive, the reverse of the boolean.
        if (isActive)
            entry.put(7, new Value(ZERO));
        else
            entry.put(7, new Value(ONE));

        final String entryId = arServerUser.createEntry(componentForm, entry);
        // Field 179 is not set above, so the GUID is read back from the stored row; null is
        // returned when no entry ID came back or the row could not be read.
        if (null != entryId && !entryId.isEmpty()) {
            final Entry compEntry = arServerUser.getEntry(componentForm, entryId,
                    new int[]{179});
            if (compEntry != null) {
                componentGUID = ((Value)compEntry.get(179)).toString();
            }
        }
        return componentGUID;
    }

    /**
     * Updates a component status -- active(0) or inactive(1).
     *
     * @param appName           The app name.
     * @param componentName     The Component name.
     * @param version           The version name.
     * @param isActive          The flag - whether component is Active.
     * @throws ARException On any failure.
     */
    private void updateComponentStatus(final String appName, final String componentName,
                                       final String version, final boolean isActive)
            throws ARException {

        // The app name is matched as a prefix, and only rows already active (field 7 = 0) are
        // selected.
        List<Entry> components = getComponentWithPrefix(appName, componentName);

        if (components != null && components.size() > 0) {
            for (Entry entry:components) {

                if (entry.get(179) != null) {
                    String componentGUID = ((Value)entry.get(179)).toString();
                    if (componentGUID != null) {
                        // A null app name leaves each row's app name unchanged, while the
                        // component name and version are written to every selected row.
                        updateComponentStatus(componentGUID, null, componentName, version, isActive);
                    }
                }
            }
        }
    }

    /**
     * Returns the component entry with prefix matching the app name and component name
     *
     * @param appName     The component App Name prefix.
     * @param componentName         The component name.
     * @return List&lt;Entry&gt; of component(s) or null if no records found in ARS.
     * @throws ARException On any failure.
     */
    public List<Entry> getComponentWithPrefix(final String appName, final String componentName)
            throws ARException {

        // The % appended to the app name makes LIKE match every app name that starts with it, so
        // "App" also selects "App2"; a % or _ inside appName also acts as a wildcard.
        final QualifierInfo query = buildSettingQualifier(appName + "%", componentName, null,
                RelationalOperationInfo.AR_REL_OP_LIKE);
        final int[] retrieveFields = { 1, 179, 3200};
        // The starting count of -1 never equals a list size, so the first fetch always runs.
        OutputInteger integer = new OutputInteger(-1);
        List<Entry> retrieveEntries = new ArrayList<>();

        do {
            // The server sets integer to the total number of matches, and paging stops once that
            // many entries are collected. With 250 matches and 100 rows returned per call, the
            // offsets asked for are 0, 100 and 200.
            if (retrieveEntries != null && integer.intValue() == retrieveEntries.size()) {
                break;
            }

            List<Entry> temps = arServerUser.getListEntryObjects(componentForm, query, retrieveEntries.size(), ZERO,
                    null, retrieveFields, false, integer);
            retrieveEntries.addAll(temps);
        } while (retrieveEntries.size() != 0);

        if (retrieveEntries != null && retrieveEntries.size() > 0) {
            return retrieveEntries;
        }
        // No match gives null, not an empty list.
        return null;
    }

    /**
     * Returns the current Active component.
     *
     * @param appName     The component App Name.
     * @param componentName         The component name.
     * @return The records of component(ACTIVE).
     * @throws ARException On any failure.
     */
    public Entry getActiveComponent(final String appName, final String componentName)
            throws ARException {
        final QualifierInfo query = buildSettingQualifier(appName, componentName, null);

        // buildSettingQualifier already requires field 7 = 0; this condition repeats it and is
        // joined with operation 1, the same code buildSettingQualifier uses for AND.
        final ArithmeticOrRelationalOperand lhsfield = new ArithmeticOrRelationalOperand(7);
        final ArithmeticOrRelationalOperand valueactive
                = new ArithmeticOrRelationalOperand(new Value(ZERO));
        final RelationalOperationInfo relOpinfo = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, lhsfield, valueactive);
        final QualifierInfo rhsFieldQual = new QualifierInfo(relOpinfo);
        final QualifierInfo arsqualinfo = new QualifierInfo(
                1, query, rhsFieldQual);

        // Field 3210 holds the file timestamp written by updateComponentFileTimeStamp.
        final int[] retrieveFields = {1, 179, 3210};

        final Entry retrieveEntry = arServerUser.getOneEntryObject(componentForm,
                arsqualinfo, null, retrieveFields, false, null);

        return retrieveEntry;
    }

    /**
     * Creates a new configuration setting entry.
     *
     * @param componentId   The component GUID linked with the settings.
     * @param appName   The app name.
     * @param componentName    The component name.
     * @param settings Field ID-Value pair for the setting form.
     * @return The number of settings added.
     * @throws ARException On any failure.
     */
    public int createSettingEntries(final String componentId, final String appName,
                                    final String componentName, final List<String[]> settings)
            throws ARException {

        // Each array needs a name at index 0 and a value at index 1; a shorter array throws
        // ArrayIndexOutOfBoundsException and extra elements are ignored. A null list throws
        // NullPointerException.
        int count = 0;
        for (String [] settingsIDValue:settings) {
            final Entry entry = new Entry();
            entry.put(3200, new Value(appName));
            entry.put(3201, new Value(componentName));
            entry.put(3207, new Value(componentId));
            entry.put(3204, new Value(settingsIDValue[0]));
            entry.put(3205, new Value(settingsIDValue[1]));
            // Rows are created one by one; if a call fails, rows already created stay unless the
            // caller runs inside a bulk transaction, as createComponentAndSettings does.
            arServerUser.createEntry(settingForm, entry);
            count++;
        }

        // Any failure throws before this point, so the count always equals the number of arrays in
        // the list.
        return count;
    }

    /**
     * Updates an existing configuration setting entry.
     *
     * @param entryID   The setting entry ID.
     * @param componentId   The component GUID linked with the settings.
     * @param appName   The app name.
     * @param componentName    The component name.
     * @param settingName       The setting name.
     * @param settingValue      The setting value.
     * @throws ARException On any failure.
     */
    public void setSettingEntries(final String entryID, final String componentId, final String appName,
                                     final String componentName, final String settingName,
                                     final String settingValue)
            throws ARException {
        // Only non-null arguments are written, so a null leaves that stored field unchanged; with
        // all five null the update carries no fields.
        final Entry entry = new Entry();
        if (appName != null)
            entry.put(3200, new Value(appName));

        if (componentName != null)
            entry.put(3201, new Value(componentName));

        if (componentId != null)
            entry.put(3207, new Value(componentId));

        if (settingName != null)
            entry.put(3204, new Value(settingName));

        if (settingValue != null)
            entry.put(3205, new Value(settingValue));


        arServerUser.setEntry(settingForm, entryID, entry, null, 0);

    }

    /**
     * Creates a QualifierInfo object with Application and Component names.
     *
     * @param appName     The component App Name.
     * @param componentName         The component name.
     * @param settingName           The setting name.
     * @param op          The relational operation used to compare the app name.
     * @return A QualifierInfo object with application and component names.
     */
    private QualifierInfo buildSettingQualifier(final String appName, final String componentName,
                                                final String settingName,
                                                final int op) {

        // Resulting tree: (component = name) AND ((app op appName) AND (status = 0)), with
        // (setting LIKE settingName) joined on by AND when a setting name is given.
        QualifierInfo firstQual = new QualifierInfo();
        QualifierInfo secondQual = new QualifierInfo();

        // Create all the qualification statements
        // field 3200 (application) = <appName>
        final ArithmeticOrRelationalOperand lhsfield1
                = new ArithmeticOrRelationalOperand(OperandType.FIELDID,  3200);
        final ArithmeticOrRelationalOperand value1
                = new ArithmeticOrRelationalOperand(new Value(appName));
        final RelationalOperationInfo relOpinfo1 = new RelationalOperationInfo(op, lhsfield1, value1);
        final QualifierInfo rhsFieldQual1 = new QualifierInfo(relOpinfo1);

        // field 3201 (component name) = <componentName>
        final ArithmeticOrRelationalOperand lhsfield2
                = new ArithmeticOrRelationalOperand(OperandType.FIELDID, 3201);
        final ArithmeticOrRelationalOperand value2
                = new ArithmeticOrRelationalOperand(new Value(componentName));
        final RelationalOperationInfo relOpinfo2 = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, lhsfield2, value2);
        final QualifierInfo rhsFieldQual2 = new QualifierInfo(relOpinfo2);

        // field 7 (status) = ACTIVE
        final ArithmeticOrRelationalOperand lhsfield3
                = new ArithmeticOrRelationalOperand(OperandType.FIELDID, 7);
        // Status 0 is always part of the condition, so no query built here ever returns an
        // inactive row.
        final ArithmeticOrRelationalOperand value3
                = new ArithmeticOrRelationalOperand(new Value(ZERO));
        final RelationalOperationInfo relOpinfo3 = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, lhsfield3, value3);
        final QualifierInfo rhsFieldQual3 = new QualifierInfo(relOpinfo3);

        // append all of the statements together using AND
        firstQual.setOperation(1);
        firstQual.setLeftOperand(rhsFieldQual1);
        firstQual.setRightOperand(rhsFieldQual3);

        // A null setting name leaves field 3204 out of the condition, so every setting name
        // matches.
        if (settingName == null) {
            secondQual.setOperation(1);
            secondQual.setLeftOperand(rhsFieldQual2);
            secondQual.setRightOperand(firstQual);
        } else {
            // append the two parts of the qualification statement using AND
            // field 3204 (setting name) LIKE <settingName>
            final ArithmeticOrRelationalOperand lhsfield4
                    = new ArithmeticOrRelationalOperand(OperandType.FIELDID, 3204);
            final ArithmeticOrRelationalOperand value4
                    = new ArithmeticOrRelationalOperand(new Value(settingName));
            // LIKE lets % and _ in the setting name act as wildcards, even for callers that look
            // up a single name.
            final RelationalOperationInfo relOpinfo4
                    = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_LIKE, lhsfield4, value4);
            final QualifierInfo rhsFieldQual4 = new QualifierInfo(relOpinfo4);

            // append all of the statements together using AND
            final QualifierInfo firstRegion = new QualifierInfo();
            firstRegion.setOperation(1);
            firstRegion.setLeftOperand(rhsFieldQual2);
            firstRegion.setRightOperand(firstQual);

            secondQual.setOperation(1);
            secondQual.setLeftOperand(firstRegion);

            secondQual.setRightOperand(rhsFieldQual4);
        }

        return secondQual;
    }


    /**
     * Returns the matching settings as name/value pairs.
     *
     * @param appName     The component App Name.
     * @param componentName         The component name.
     * @param settingName           The setting name. null to match all settings
     * @return A list of {name, value} pairs, or null if there are none.
     * @throws ARException On any failure.
     */
    public List<String[]> getConfigSettingsAsList(final String appName, final String componentName,
                                                  final String settingName)
            throws ARException {

        final QualifierInfo query = buildSettingQualifier(appName, componentName, settingName);
        final ArrayList order = new ArrayList<>(3204);

        // Fields to retrieve from the qualified records
        final int[] retrieveFields = {1, 3204, 3205};
        final List<String[]> settingStrings = new ArrayList<String[]>();
        OutputInteger integer = new OutputInteger(-1);
        List<Entry> retrieveEntries = new ArrayList<>();

        // Same paging as in getComponentWithPrefix: -1 forces the first call, and the loop stops
        // when the collected count reaches the total the server reports.
        while (integer.intValue() !=  retrieveEntries.size()) {
            final List<Entry> temps = arServerUser.getListEntryObjects(settingForm, query, retrieveEntries.size(), ZERO,
                    order, retrieveFields, false, integer);
            retrieveEntries.addAll(temps);

            // An empty first page means no matches, reported as null rather than an empty list.
            if (retrieveEntries.size() == 0)
                return null;
        }

        for (final Entry entry: retrieveEntries) {
            String[] str = new String[2];
            final Value fieldval3204 = (Value)entry.get(3204);
            final Value fieldval3205 = (Value)entry.get(3205);
            // Rows without a setting name are left out of the result.
            if (fieldval3204 != null) {
                str[0] = fieldval3204.toString();
                str[1] = fieldval3205.toString();
                settingStrings.add(str);
            }
        }

        return settingStrings;
    }

    /**
     * Creates a QualifierInfo object with Application and Component names, matching the app name exactly.
     *
     * @param appName     The component App Name.
     * @param componentName         The component name.
     * @param settingName           The setting name.
     * @return Returns A QualifierInfo object with application and component names.
     */
    private QualifierInfo buildSettingQualifier(final String appName, final String componentName,
                                                final String settingName) {
        return buildSettingQualifier(appName, componentName, settingName, RelationalOperationInfo.AR_REL_OP_EQUAL);
    }

    /**
     * Gets the setting entry value.
     *
     * @param entry 3205 entry fields.
     * @return The setting value, or null if it is missing or not a character value.
     */
    public String getEntryValue(final Entry entry) {
        // entry must not be null. Only a CHAR value is returned; any other type gives null, the
        // same as a missing value.
        final Value fieldval3205 = (Value)entry.get(3205);
        if (fieldval3205 != null) {
            if (fieldval3205.getDataType() == DataType.CHAR) {
                return fieldval3205.toString();
            }
        }
        return null;
    }

    /**
     * Returns the setting entries matching the field values
     *
     * @param appName     The component App Name.
     * @param componentName         The component name.
     * @param settingName           The setting name. null to match all settings
     * @return All the matching entries, or null if there are none.
     * @throws ARException On any failure.
     */
    public List<Entry> getConfigSettingsWithEntryIDs(final String appName, final String componentName,
                                                    final String settingName)
            throws ARException {
        return getConfigSettingsWithEntryIDs(appName, componentName, settingName, RelationalOperationInfo.AR_REL_OP_EQUAL);
    }

    /**
     * Returns the setting entries matching the field values
     *
     * @param appName     The component App Name.
     * @param componentName         The component name.
     * @param settingName           The setting name. null to match all settings
     * @param op            The relational operation used to compare the app name.
     * @return All the matching entries, or null if there are none.
     * @throws ARException On any failure.
     */
    public List<Entry> getConfigSettingsWithEntryIDs(final String appName, final String componentName,
                                                      final String settingName, final int op)
            throws ARException {
        OutputInteger integer = new OutputInteger(-1);
        final QualifierInfo query = buildSettingQualifier(appName, componentName, settingName, op);
        final ArrayList order = new ArrayList<>(3204);

        // Fields to retrieve from the qualified records
        final int[] retrieveFields = {1,3207,3204,3205};
        List<Entry> retrieveEntries = new ArrayList<>();

        // Field 1 is among the retrieved fields, so each returned entry carries the entry ID
        // callers use to update or delete it.
        do {
            if (retrieveEntries != null && integer.intValue() == retrieveEntries.size()) {
                break;
            }

            List<Entry> temp = arServerUser.getListEntryObjects(settingForm, query, retrieveEntries.size(), ZERO, order,
                    retrieveFields, false, integer);
            retrieveEntries.addAll(temp);
        } while (retrieveEntries.size() != 0);

        if (retrieveEntries != null && retrieveEntries.size() > 0) {
            return retrieveEntries;
        }
        return null;
    }

    /**
     * Returns component entry GUID from the field values
     *
     * @param entry         A component entry.
     * @return Component GUID, or null if it is missing or not a character value.
     */
    public String getComponentGUIDFromEntry(final Entry entry) {
        final Value fieldval179 = (Value)entry.get(179);
        if (fieldval179 != null) {
            if (fieldval179.getDataType() == DataType.CHAR) {
                return fieldval179.toString();
            }
        }
        return null;
    }

    /**
     * Returns a mapping of setting names to a list of setting values
     *
     * @param appName     The component App Name.
     * @param componentName         The component name.
     * @param settingName           The setting name. null to match all settings
     * @return A map of setting names linking back to a list of setting values matching those names.
     *          Null if there are none.
     * @throws ARException On any failure.
     */
    public Map<String, List<String>> getConfigSettingsAsMap(
            final String appName, final String componentName, final String settingName)
            throws ARException {

        OutputInteger integer = new OutputInteger(-1);
        final QualifierInfo query = buildSettingQualifier(appName, componentName, settingName);
        final ArrayList order = new ArrayList<>(3204);

        // Fields to retrieve from the qualified records
        final int[] retrieveFields = {1, 3204, 3205};
        List<Entry> retrieveEntries = new ArrayList<>();

        while (integer.intValue() !=  retrieveEntries.size()) {
            final List<Entry> temps = arServerUser.getListEntryObjects(settingForm, query, retrieveEntries.size(), ZERO,
                    order, retrieveFields, false, integer);

            retrieveEntries.addAll(temps);
            // No match returns null, while rows skipped below can still leave an empty map, so
            // callers must check for both.
            if (retrieveEntries.size() == 0)
                return null;
        }

        final Map<String, List<String>> returnEntries = new HashMap<String, List<String>>();
        for (final Entry entry: retrieveEntries) {
            final Value fieldval3204 = (Value)entry.get(3204);
            final Value fieldval3205 = (Value)entry.get(3205);
            // Rows missing a name or a value are skipped; a repeated name collects its values
            // under one key in retrieval order.
            if (fieldval3204 != null && fieldval3204.getValue() != null
                    && fieldval3205 != null) {
                // If it contains the key, add setting value to key
                if (returnEntries.containsKey(fieldval3204.getValue())) {
                    final List<String> values = returnEntries.get(fieldval3204.getValue());
                    values.add(fieldval3205.toString());
                }
                else { // if it does not contain key, create new list with value and add to hashmap
                    final List<String> values = new ArrayList<String>();
                    values.add(fieldval3205.toString());
                    returnEntries.put(fieldval3204.toString(), values);
                }
            }
        }
        return returnEntries;

    }

    /**
     * Sets a component status.
     *
     * @param componentGuid           The Component GUID.
     * @param isActive      The status of Component record (ACTIVE or INACTIVE).
     * @throws ARException On any failure.
     */
    private void setComponentStatus(final String componentGuid, boolean isActive)
            throws ARException {
        // If no component has this GUID, nothing is written and no error is raised.
        final String entryId = findEntryId(componentGuid);
        if (entryId != null) {
            final Entry entry = new Entry();
            int status = ZERO;

            if (isActive) {
                status = ZERO;
            }
            else
                status = ONE;

            entry.put(7, new Value(status));
            // Field 179 is written back with the same GUID the row was found by.
            entry.put(179, new Value(componentGuid));

            arServerUser.setEntry(componentForm, entryId, entry, new Timestamp(), 0);
        }
    }

    /**
     * Updates a component: status -- active(0) or inactive(1).
     *
     * @param componentGuid         The Component GUID.
     * @param appName         The component App Name. null to leave unchanged
     * @param componentName         The component name. null to leave unchanged
     * @param componentVersion      The component version name. null to leave unchanged
     * @param isActive        The Status Flag.
     * @throws ARException On any failure.
     */
    private void updateComponentStatus(final String componentGuid, final String appName, final String componentName,
                                      final String componentVersion, final boolean isActive
                                     )
            throws ARException {
        final String entryId = findEntryId(componentGuid);
        if (entryId != null) {
            final Entry entry = new Entry();

            // Update Status
            int status = 0;
            if (isActive)
                status = ZERO;
            else
                status = ONE;

            // Status is always written; app name, component name and version only when non-null.
            entry.put(7, new Value(status));
            if (appName != null)
                entry.put(3200, new Value(appName));
            if (componentName != null)
                entry.put(3201, new Value(componentName));
            if (componentVersion != null)
                entry.put(3202, new Value(componentVersion));

            entry.put(179, new Value(componentGuid));

            arServerUser.setEntry(componentForm, entryId, entry, new Timestamp(), 0);
        }
    }

    /**
     * Updates a component File Time Stamp field.
     *
     * @param componentGuid         The Component GUID.
     * @param fileTimeStamp         The file TimeStamp to be updated.
     * @throws ARException On any failure.
     */
    public void updateComponentFileTimeStamp(final String componentGuid, Timestamp fileTimeStamp)
            throws ARException {

        // An unknown GUID leaves every row unchanged.
        final String entryId = findEntryId(componentGuid);
        if (entryId != null) {
            final Entry entry = new Entry();

            entry.put(3210, new Value(fileTimeStamp));
            entry.put(179, new Value(componentGuid));

            arServerUser.setEntry(componentForm, entryId, entry, new Timestamp(), 0);
        }
    }

    /**
     * Return the entry ID of the component entry matching the entry GUID provided, or null if it
     * could not be found.
     *
     * @param componentGuid    The Entry GUID to find the matching entry ID.
     * @return Entry ID of entry with EID matching the provided GUID.
     * @throws ARException On any failure.
     */
    private String findEntryId(final String componentGuid) throws ARException {
        // Build search result entryId.
        final ArithmeticOrRelationalOperand fieldOperand
               = new ArithmeticOrRelationalOperand(179);
        final ArithmeticOrRelationalOperand entryIdOperand
               = new ArithmeticOrRelationalOperand(new Value(componentGuid));
        final RelationalOperationInfo relationalOperation
               = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL,
                         fieldOperand, entryIdOperand);

        final QualifierInfo query = new QualifierInfo(relationalOperation);
        final int[] retrieveFields = new int[] { 179, CoreFieldId.EntryId.getFieldId() };
         // At most two rows are fetched and only the first is used, so a GUID stored on more than
         // one row resolves to whichever comes back first.
         final List<Entry> retrievedEntries
               = arServerUser.getListEntryObjects(componentForm, query, 0,
                       2, new ArrayList<>(), retrieveFields, false, null);
         if (null != retrievedEntries && retrievedEntries.size() > 0) {
             // only the first matching entry is considered
             final Iterator<Entry> iterator = retrievedEntries.iterator();
             if (iterator.hasNext()) {
                 final Value fieldValue = (Value)iterator.next().get(CoreFieldId.EntryId.getFieldId());
                 if (null != fieldValue) {
                     return (String)fieldValue.getValue();
                 }
             }
         }

        return null;
    }

    /**
     * Updates a configuration setting entry.
     *
     * @param entryID   Setting Entry ID.
     * @param settingName   The setting name.
     * @param settingValue  The setting value to be updated
     * @throws ARException On any failure.
     */
    public void updateConfigSetting(final String entryID, final String settingName,
                                     final String settingValue)
            throws ARException {
        setSettingEntries(entryID, null, null, null, settingName, settingValue);
    }

    /**
     * Updates the setting name with the supplied value, creating it if it does not exist.
     * When multiple records match, all of them are updated.
     *
     * @param componentId   The component GUID linked with the settings.
     * @param appName       The application name.
     * @param componentName The component name.
     * @param settingName   The setting name.
     * @param settingValue  The setting value.
     * @throws ARException On any failure.
     */
    public void updateOrCreateSetting(final String componentId, final String appName,
                                     final String componentName, final String settingName,
                                     final String settingValue)
            throws ARException {
        final Map<String, List<String>> curSettings
                = getConfigSettingsAsMap(appName, componentName, settingName);
        // Both null and an empty map mean no usable row exists, so exactly one new setting is
        // created.
        if ((curSettings == null) || (curSettings.size() == 0)) {
            String[] sPair = new String[] {settingName, settingValue};
            List<String[]> sPairs = new ArrayList<String[]>();
            sPairs.add(sPair);
            createSettingEntries(componentId, appName, componentName, sPairs);
        }
        else {
            // Every active row whose name matches by LIKE is rewritten with this exact name,
            // value, app, component and GUID; this list uses the same qualifier as the map above.
            for(final Entry settingEntry:
                    getConfigSettingsWithEntryIDs(appName, componentName, settingName)) {
                final String entryID = settingEntry.getEntryId();
                    setSettingEntries(entryID, componentId, appName, componentName, settingName, settingValue);
            }
        }
    }

    /**
     * Delete setting entries entered as input matching application , component and name values
     *
     * @param appName   The application name.
     * @param componentName The component name.
     * @param settingName   The setting name.
     * @param value The setting value found.
     * @return true if at least one entry was deleted.
     * @throws ARException On any failure.
     */
    public boolean deleteSetting(final String appName, final String componentName,
                              final String settingName, final String value)
            throws ARException {
        boolean deleted = false;
        List<Entry> existingSettings
                = getConfigSettingsWithEntryIDs(appName, componentName, settingName);

        if(existingSettings != null) {
            for(final Entry settingEntry: existingSettings) {
                // StringUtils.equals treats two nulls as equal, so a null value deletes only rows
                // whose value is missing or not character data.
                if(StringUtils.equals(value, getEntryValue(settingEntry))) {
                    // Each delete is a separate call outside any bulk transaction; if one fails,
                    // the loop stops and rows already deleted stay deleted.
                    arServerUser.deleteEntry(settingForm, settingEntry.getEntryId(), 0);
                    deleted = true;
                }
            }
        }
        return deleted;
    }

}

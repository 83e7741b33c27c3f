/*
 * Finds, from AR System metadata forms, which forms carry currency fields, and turns one currency
 * field into one CSV report line. It also offers small helpers for overlay mode, timeout detection
 * and pruning empty display properties. gatherFormInfo is the entry point. With a non-empty form
 * list it resolves names to schema ids and then fetches currency fields for those ids; otherwise
 * it reads every currency field first and resolves their schemas afterwards. Both paths return the
 * same shape: form id to a map of form name to currency field ids. All members are static, and the
 * only shared state is the timed-out flag.
 */
package com.zaldetra.arsys.artools.arcurrency;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CurrencyDetail;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.DisplayPropertyMap;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Title: ARCurrencyHelper</p>
 *
 * <p>Description: Helper class for  arcurrency tool</p>
 *
 */
public class ARCurrencyHelper
{
    /** Generic ARLogger */

    private static ARLogger logger = ARLogger.getLogger("artools");
    /**
     * Process-wide flag written only through setTimedout and read only through the no-argument
     * isTimedout; the isTimedout(ARException) overload neither reads nor writes it.
     */
    private static boolean isTimedout = false;

    /**
     * Returns whether operation is timed out or not.
     * @param e
     * @return
     */

    public static boolean isTimedout(ARException e)
    {
        // Copies the last status list into an array so every status can be checked; an empty list
        // skips the loop and yields false.
        StatusInfo[] status = e.getLastStatus().toArray(new StatusInfo[0]);
        for(int i=0; i < status.length; i++)
        {
            long errNum = status[i].getMessageNum();
            // Returns on the first status whose message number is any of 90 through 94, so one
            // matching status among several is enough.
            if(errNum == 90L || errNum == 91L || errNum == 92L || errNum == 93L || errNum == 94L)
                return true;
        }
        return false;
    }

    /**
     * Fetches form information from user's environment.
     * @param user ARServerUser object.
     * @param argFormList List of forms supplied by user.
     * @return Map of forms and fields on it.
     * @throws Exception
     */

    public static Map<Integer, Map<String, Set<Integer>>> gatherFormInfo(ARServerUser user, Set<String> argFormList) throws Exception
    {
        // A null form list and an empty one both fall through to the all-forms scan, so an empty
        // set does not mean no forms.
        Map<Integer, Map<String, Set<Integer>>>  formDetails = null;

        /*  Find all form names from form list or Find all forms from ARsystem having currency fields */

        if((argFormList != null) && (argFormList.size() != 0))
            formDetails = gatherCurFldForSpecifiedForms(user, argFormList);
        else
            formDetails = gatherCurFldForAllForms(user);
        return formDetails;
    }

    /**
     * Fetches currency fields of the forms named in the arguments
     * @param user
     * @param argFormList
     * @return Map of form ids to form names and their currency field ids.
     * @throws ARToolsException
     */

    private static Map<Integer, Map<String, Set<Integer>>> gatherCurFldForSpecifiedForms( ARServerUser user, Set<String> argFormList) throws ARToolsException
    {
        logger.debug(CurrencyMessages.CURRENCY_DEBUG_GATHER_CUR_FLDS_FOR_FORMS.toString());
        // Result shape is form id mapped to form name mapped to that form's currency field ids;
        // forms without currency fields never get an entry.
        Map<Integer, Map<String, Set<Integer>>> formDetails = new HashMap<Integer, Map<String, Set<Integer>>>();
        ARConnector conn = new ARConnector(user);
        List<Entry> entryList = new LinkedList<Entry>();
        Map<String, StringBuilder> formQualMap = null;
        // Keyed by the value read from field 20400, each value holding one form name paired with
        // the value read from field 20038; a later entry with the same key replaces an earlier
        // one.
        Map<Integer, Map<String, Integer>>  arSchemaIds = new HashMap<Integer, Map<String, Integer>>();
        StringBuilder schemaQualification = new StringBuilder();
        // Schema id to currency field ids, filled from the second query; the HashSet drops
        // duplicate field ids.
        Map<Integer, Set<Integer>> currencyFields = new HashMap<Integer, Set<Integer>>();
        try
        {
            // Build qualification for form information based on form names
            for(String formname : argFormList)
            {
                // Joins one equality term per name with OR, in the set's iteration order: names A
                // and B give '30087' = "A" OR '30087' = "B".
                if(schemaQualification.length() == 0)
                    schemaQualification = schemaQualification.append("'").append(30087).append("' = \"").append(formname).append("\"");
                else
                    schemaQualification = schemaQualification.append(" OR ").append("'").append(30087).append("' = \"").append(formname).append("\"");
            }
            // Names not present on the server return no entry here and so drop out of the result
            // without an error.
            QualifierInfo schemaQual = conn.buildQualification("AR System Metadata: arschema", schemaQualification.toString());
            int[] schemaFields = new int[]{20038, 20400, 20000};

            logger.debug(CurrencyMessages.CURRENCY_DEBUG_GATHER_FORM_IDS.toString());

            // Fetch form details

            entryList = conn.getDataFromARServer("AR System Metadata: arschema", schemaQual, schemaFields);

            // Iterate over returned entries and map SchemaId to form names and form ids.

            StringBuilder fieldQualification = new StringBuilder();
            for(Entry fieldEntry : entryList)
            {
                int formId = fieldEntry.get(20038).getIntValue();
                int SchemaId = fieldEntry.get(20400).getIntValue();
                String formName = fieldEntry.get(20000).toString();
                Map<String, Integer> tempMap = new HashMap<String, Integer>();
                tempMap.put(formName, formId);
                arSchemaIds.put(SchemaId, tempMap);

                // Builds the second query from the returned ids, e.g. ids 12 and 40 give '20018' =
                // 12 OR '20018' = 40, so only currency fields of the requested forms are fetched.
                if(fieldQualification.length() == 0)
                    fieldQualification = fieldQualification.append("'").append(20018).append("' = ").append(SchemaId);
                else
                    fieldQualification = fieldQualification.append(" OR ").append("'").append(20018).append("' = ").append(SchemaId);
            }
            entryList.clear();
            //  Fetch all currency fields from AR System
            int[] curFields = new int[]{20004, 20018};
            entryList =  conn.getDataFromARServer("AR System Metadata: field_curr", conn.buildQualification("AR System Metadata: field_curr", fieldQualification.toString()), curFields);

            for(Entry fieldEntry : entryList)
            {
                if(fieldEntry.get(20004) == new Value())
                    continue;
                // Groups each currency field under its schema id, creating the set the first time
                // that id is seen.
                int fieldId = fieldEntry.get(20004).getIntValue();
                int schemaId = fieldEntry.get(20018).getIntValue();

                // Map Schemaid to field ids
                if(currencyFields.get(schemaId) != null)
                    currencyFields.get(schemaId).add(fieldId);
                else
                {
                    Set<Integer> temp = new HashSet<Integer>();
                    temp.add(fieldId);
                    currencyFields.put(schemaId, temp);
                }
            }

            // Now create map having schemaids, fields on form and form ids.

            for(Integer schemaId : arSchemaIds.keySet())
            {
                // Schema ids with no currency field are skipped here; this is where forms without
                // currency fields are filtered out.
                if(currencyFields.get(schemaId) != null)
                {
                    for(String name : arSchemaIds.get(schemaId).keySet())
                    {
                        int tempId = arSchemaIds.get(schemaId).get(name);
                        // Two schema ids that carry the same form id share one outer entry, each
                        // adding its own name to the inner map.
                        if(formDetails.get(tempId) == null)
                        {
                            Map<String, Set<Integer>> tFields = new HashMap<String, Set<Integer>>();
                            tFields.put(name, currencyFields.get(schemaId));
                            formDetails.put(tempId, tFields);
                            tFields = null;
                        }
                        else
                            formDetails.get(tempId).put(name, currencyFields.get(schemaId));
                    }
                }
            }
        } catch(Exception e)
        {
            // Any failure, including one from the connector, is wrapped so callers only handle
            // ARToolsException.
            throw new ARToolsException(e);
        } finally {
            if(entryList != null)
            entryList.clear();
            // Clearing these working maps empties only the outer maps, not the field-id sets
            // already placed in formDetails, so the returned result stays intact.
            if(currencyFields != null)
            currencyFields.clear();
            if(arSchemaIds != null)
            arSchemaIds.clear();
            if(formQualMap != null)
            formQualMap.clear();
            formQualMap = null;
            currencyFields = null;
            arSchemaIds = null;
            entryList = null;
        }
        return formDetails;
    }

    /**
     * Fetches all forms from arsybstem having currency fields
     * @param user ARsystem user object.
     * @return Map of form names and Ids.
     * @throws ARToolsException
     */

    private static Map<Integer, Map<String, Set<Integer>>> gatherCurFldForAllForms(ARServerUser user) throws ARToolsException
    {
        ARConnector conn = new ARConnector(user);
        Map<Integer, Map<String, Set<Integer>>> formDetails = new HashMap<Integer, Map<String, Set<Integer>>>();
        // Schema id kept as its string form and mapped to currency field ids; string keys let the
        // arschema entries, also read as strings, find their sets.
        Map<String, Set<Integer>> currencyFormNames = new HashMap<String, Set<Integer>>();
        List<Entry> entryList = new LinkedList<Entry>();
        Map<String, StringBuilder> formQualMap = null;
        StringBuilder schemaQualification = new StringBuilder();
        try
        {
            logger.debug(CurrencyMessages.CURRENCY_DEBUG_IDETIFY_FORMS.toString());

            // First get all fields from AR System, which is of type currency
            int[] fields = new int[]{20004, 20018};
            // The qualification 1 = 1 matches every row, so this one call reads all currency
            // fields on the server.
            entryList =  conn.getDataFromARServer("AR System Metadata: field_curr", conn.buildQualification("AR System Metadata: field_curr", "1 = 1"), fields);

            // Now iterate over each entry and make list of schemaids.

            for(Entry entry : entryList)
            {
                Integer fieldId = entry.get(20004).getIntValue();
                String tempSchemaId = entry.get(20018).getValue().toString();
                if(currencyFormNames.get(tempSchemaId) != null)
                        currencyFormNames.get(tempSchemaId).add(fieldId);
                else
                {
                    Set<Integer> intList = new HashSet<Integer>();
                    intList.add(fieldId);
                    currencyFormNames.put(tempSchemaId, intList);
                }
                // One OR term is appended per currency field, not per schema, so a schema with id
                // 7 and two currency fields contributes '20400' = 7 twice; both terms select the
                // same rows.
                if(schemaQualification.length() == 0)
                    schemaQualification = schemaQualification.append("'").append(20400).append("' = ").append(tempSchemaId);
                else
                    schemaQualification = schemaQualification.append(" OR ").append("'").append(20400).append("' = ").append(tempSchemaId);
            }

            // Fetch form details from server.
            int[] schemaFields = new int[]{20400, 20000, 20038};
            // The second query turns the collected schema ids into form names and the values read
            // from field 20038.
            entryList =  conn.getDataFromARServer("AR System Metadata: arschema", conn.buildQualification("AR System Metadata: arschema", schemaQualification.toString()), schemaFields);
            for(Entry schemaEntry : entryList)
            {
                String tempSchemaId = schemaEntry.get(20400).getValue().toString();
                String formName = schemaEntry.get(20000).getValue().toString();
                int formId = schemaEntry.get(20038).getIntValue();
                Set<Integer> fieldList = currencyFormNames.get(tempSchemaId);
                Map<String, Set<Integer>> tMap = new HashMap<String, Set<Integer>>();
                tMap.put(formName, fieldList);
                // A later schema with an already seen form id adds its name to the existing inner
                // map rather than replacing it.
                if(formDetails.get(formId) == null)
                    formDetails.put(formId, tMap);
                else
                     formDetails.get(formId).put(formName, fieldList);
                tMap = null;
            }
        }
        catch(Exception e)
        {
            throw new ARToolsException(e);
        } finally {
            if(conn != null)
            conn = null;
            if(entryList != null)
            entryList.clear();
            // As in the specified-forms path, clearing the working map leaves the sets referenced
            // by formDetails untouched.
            if(currencyFormNames != null)
            currencyFormNames.clear();
            if(formQualMap != null)
            formQualMap.clear();
            formQualMap = null;
            currencyFormNames = null;
            entryList = null;
        }
        return formDetails;
    }
    
    
    /**  Getter for isTimedout property */
    
     public static boolean isTimedout()
     {
         return isTimedout;
     }

     /**  Setter for isTimedout property */

     public static void setTimedout(boolean timedOut)
     {
         // Static, so the value set here is seen by every later isTimedout() call in the process
         // until it is set again.
         ARCurrencyHelper.isTimedout = timedOut;
     }

     /**
    * removeNullProps method is used to remove null viewid-property pair from display instance property .
    * @param  field Field object from Export API.
    * @return Reference to returns field.
    */

    public static Field removeNullProps(Field field)
    {
        // Works in place on the field's own display instance map and returns the same field for
        // chaining.
        DisplayInstanceMap newMap = field.getDisplayInstance();
        if (newMap != null)
        {
            // Ids are collected first and removed after the loop, so the key set is not changed
            // while it is being iterated.
            Set<Integer> toRemove = new HashSet();
            for(Integer viewId : newMap.keySet())
            {
                DisplayPropertyMap viewMap = newMap.get(viewId);
                // A view counts as empty when its property map is null or has no entries; views 0
                // and 2 holding {} and null are both removed.
                if((viewMap == null) || (viewMap.size() == 0))
                    toRemove.add(viewId);
            }
            if((toRemove != null) && (! toRemove.isEmpty()))
            {
                for(Integer displayPropItem : toRemove)
                    newMap.remove(displayPropItem);
                // The map is set back only when something was removed; otherwise the field is
                // returned unchanged.
                field.setDisplayInstance(newMap);
            }
        }
        return field;
    }

    /**
     *  Set overlay group for full mode.
     * @param user ARServerUser object.
     * @return
     */

    public static ARServerUser setFullMode(ARServerUser user)
    {
        // Sets the design and runtime overlay groups to the same value on the passed user, which
        // is mutated and also returned.
        user.setDesignOverlayGroup("-2");
        user.setOverlayGroup("-2");
        return user;
    }

    /**
     *  Set overlay group for overlay mode.
     * @param user ARServerUser object.
     * @return
     */

    public static ARServerUser setOverlayMode(ARServerUser user)
    {
        // Same pattern as setFullMode with value 1; whichever of the two runs last decides the
        // user's overlay groups.
        user.setDesignOverlayGroup("1");
        user.setOverlayGroup("1");
        return user;
    }

    /**
     * Formats a currency list as code/precision pairs, each followed by a semicolon: USD and EUR,
     * both with precision 2, give USD/2;EUR/2;. A null or empty list yields All Currencies Allowed
     * instead.
     */
    private static String getCurrencyToString(List<CurrencyDetail> argList)
    {
        StringBuilder info = new StringBuilder();
        if(argList == null || argList.size() == 0)
            info.append("All Currencies Allowed");
        else
        {
            for(CurrencyDetail curr : argList)
                info.append(curr.getCurrencyCode()+"/"+curr.getPrecision() + ";");
        }
        return info.toString();
    }

    /**
     * Get the initial currency property details from field object in formated way.
     * @param field
     * @return
     */

    private static String getInitialCurrency(Field field)
    {
        logger.debug(MessageFormat.format(CurrencyMessages.CURRENCY_DEBUG_FIND_INITIAL_CUR.toString(), String.valueOf(field.getFieldID())));
        StringBuilder info = new StringBuilder("");
        DisplayInstanceMap dspInstMap = field.getDisplayInstance();
        if(dspInstMap != null)
        {
            // Emits viewId-value; for each view holding property 245, e.g. 0-USD;3-EUR;, in map
            // iteration order, and an empty string when there is no display instance map.
            for(Integer viewId : dspInstMap.keySet())
            {
                // Expects a non-null property map for every view; removeNullProps drops views
                // whose map is null or empty.
                DisplayPropertyMap dspPropMap = dspInstMap.get(viewId);
                // Initial currency type display property
                Value prop = dspPropMap.get(245);
                if(prop != null && prop != new Value())
                    info.append(viewId +"-").append(prop.toString()).append(";");
            }
        }
        return info.toString();
    }

    /**
     *    Generates the report data for the specified field.
     * @param formname - name of the form which contains the field.
     * @param field - field to be reported.
     * @return - string encoded with field related report data.
     */

    public static String generateReportData(String formname, Field field)
    {
        logger.debug(MessageFormat.format(CurrencyMessages.CURRENCY_DEBUG_GEN_REPORT_DATA.toString(), String.valueOf(field.getFieldID())));
        // Each value is wrapped in double quotes and separated by commas, giving eight columns in
        // the order of ReportGenerator.writeHeader: form, field name, field id, allowable list,
        // functional list, default currency code, default value, initial currency by view.
        StringBuilder reportEntry = new StringBuilder().append("\"").append(formname).append("\"").append(",").
                append("\"").append(field.getName()).append("\"").append(",");
        reportEntry.append("\"").append(field.getFieldID()).append("\"").append(",");

        // These casts require a currency field; a field with any other limit type throws
        // ClassCastException.
        reportEntry.append("\"").append(getCurrencyToString(((CurrencyFieldLimit)field.getFieldLimit()).getAllowable())).append("\"").append(",");
        reportEntry.append("\"").append(getCurrencyToString(((CurrencyFieldLimit)field.getFieldLimit()).getFunctional())).append("\"").append(",");

        // With a default value present, its currency code and value string fill two columns;
        // otherwise two empty quoted columns keep the count at eight.
        if(field.getDefaultValue().getValue() != null && field.getDefaultValue().getValue() != new Value())
        {
            reportEntry = reportEntry.append("\"").append(((CurrencyValue)field.getDefaultValue().getValue()).getCurrencyCode()).append("\"").append(",").
                                               append("\"").append(((CurrencyValue)field.getDefaultValue().getValue()).getValueString()).append("\"").append(",");
        }
        else
            reportEntry = reportEntry.append("\"").append("").append("\"").append(",").
                                              append("\"").append("").append("\"").append(",");

        // The last column has no trailing comma; writeToFile adds the line break.
        reportEntry.append("\"").append(getInitialCurrency(field)).append("\"");
        return reportEntry.toString();
    }
}

/*
 * Turns form field metadata into display rows and expands dollar-delimited keywords for a given
 * form, field and view. expandKeywords scans a string for $...$ tokens and hands each one to
 * processKeywords, which reads the server connection or the local clock; it then swaps the results
 * in with a regex. generateRows walks a field list and removes rows for filtered-out fields from
 * the caller's observable list. It builds new rows for the remaining fields from an entry's values
 * or the fields' defaults, using translateEntryMode and translateFieldDataType for the readable
 * columns. Only the static logger is shared between calls.
 */
package com.midanix.functions;

import com.midanix.RemedyToolbox;
import com.midanix.recordManager.model.RecordManagerRow;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DiaryField;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldCriteria;
import com.zaldetra.arsys.api.GroupInfo;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.thirdparty.org.apache.commons.lang.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.log4j.Logger;

public class RecordManagerFunctions {

	/**
	 * Errors from keyword expansion are logged here, under the logger category of the
	 * RemedyToolbox class rather than this one.
	 */
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	/**
	 * Returns val with each $KEYWORD$ token replaced by its expansion. Dollars are paired left to
	 * right: each $ opens a token and the next $ closes it, so "a $USER$ b $DATE$" yields the keys
	 * USER and DATE. An unpaired trailing $ stops the scan and stays as plain text. The result is
	 * a StringBuffer because Matcher.appendReplacement writes into one.
	 */
	public static StringBuffer expandKeywords(String val, Integer fieldID, String targetForm, int viewIDContext,
	                                          ARServerUser ctx, String action) {

        // Maps the keyword name, without dollars, to its expansion. A keyword that appears twice
        // is resolved twice but stored once.
        HashMap<String, String> keywordValues = new HashMap<>();

        // Search start for the next opening dollar. It moves past each closing dollar so that
        // tokens never overlap.
        int itr = 0;

        while(true) {
            int found = val.indexOf("$", itr);
            if(found == -1) {
                break;
            }
            else {
                int start = found + 1;
                int end = val.indexOf("$", start);
                if(end == -1) {
                    break;
                }

                // The key drops the dollars, but processKeywords gets the full token. In "ab
                // $USER$", found=3, start=4 and end=8, so the key is substring(4,8)=USER and the
                // token is substring(3,9)=$USER$.
                keywordValues.put(val.substring(start, end), processKeywords(val.substring(start - 1, end + 1),
                        ctx, targetForm, fieldID, viewIDContext, action));


                // Resumes after the closing dollar, so text between tokens, such as " b " in "$A$
                // b $B$", is never read as a keyword.
                itr = end + 1;
            }
        }

        // Replace keywords with their values.

        String patternString = "\\$(" + StringUtils.join(keywordValues.keySet(), "|") + ")\\$";
        // The alternation is built only from the keys found above, so $...$ text is replaced only
        // for those names. With the keys USER and DATE, the pattern is \$(USER|DATE)\$.
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(val);
        StringBuffer sb = new StringBuffer();

        // Each match is replaced by the stored expansion for group 1, the bare keyword name.
        // appendReplacement copies the text between matches unchanged.
        while (matcher.find()) {
            matcher.appendReplacement(sb, keywordValues.get(matcher.group(1)));
        }

        // Copies the text after the last match, or all of val when nothing matched.
        matcher.appendTail(sb);

        return sb;

    }

    /**
     * Returns only the new rows, one for each field that passes the filters and has no row yet;
     * adding them is left to the caller. It also changes existingRows in place, removing the row
     * of each filtered-out field. displayOnly keeps fields in the Display entry mode, and an
     * action of Create drops System fields.
     */
    public static List<RecordManagerRow> generateRows(List<Field> fieldList, Entry entry,
                                                      ObservableList<RecordManagerRow> existingRows, int vuiID,
                                                      String action, String actionType, boolean displayOnly) {

        // A null list becomes a fresh local list, so the removals reach nothing the caller holds
        // and every kept field turns into a new row.
        if(existingRows == null) {
            existingRows = FXCollections.observableArrayList();
        }

        List<RecordManagerRow> rowsToAdd = new ArrayList<>();

        for(Field field : fieldList) {
            // Only field types 1 and 128 get rows; a field of any other type also loses any row it
            // already has.
            if(!(field.getFieldType() == 1 || field.getFieldType() == 128)) {
                removeFieldRow(existingRows, field);
                continue;
            }

            // Option 4 is what translateEntryMode calls Display, so such fields get rows only when
            // displayOnly is true.
            if(!displayOnly && field.getFieldOption() == 4) {
                removeFieldRow(existingRows, field);
                continue;
            }

            // When action is Create, fields with option 3 (System) are left out. A null action
            // skips this check.
            if(action != null && action.equals("Create") && translateEntryMode(field).equals("System")) {
                removeFieldRow(existingRows, field);
                continue;
            }


            // Column name to cell value. The duplicate check below reads Field ID and Field Name
            // back through getColumn.
            Map<String, Object> rowMap = new HashMap<>();

            // Generate the fields
            rowMap.put("Field ID", field.getFieldID());
            rowMap.put("Field Type", translateFieldDataType(field));
            rowMap.put("Entry Mode", translateEntryMode(field));
            rowMap.put("Field Name", field.getName());

            String fieldDisplayName = "";

            DisplayInstanceMap dim = field.getDisplayInstance();

            if(dim != null) {
                // The label is display property 20 for view vuiID. A missing, NULL or empty value
                // leaves the label empty.
                Value displayName = dim.getProperty(vuiID, 20);
                if(!(displayName == null || displayName.getDataType() == DataType.NULL || displayName.toString().isEmpty())) {
                    fieldDisplayName = displayName.toString();
                }
            }

            rowMap.put("Field Label", fieldDisplayName);

            Value value;

            // With an entry, its stored values are shown; without one, each field's default value
            // is used instead.
            if(entry != null) {
                value = entry.get(field.getFieldID());
            } else {
                value = field.getDefaultValue();
            }



            // The value is blanked for NULL data, diary fields and fields 1 and 179, so these rows
            // start empty even when the entry holds a value.
            if(!(value == null || value.getDataType() == DataType.NULL ||
                    field instanceof DiaryField || field.getFieldID() == 1 ||
                    field.getFieldID() == 179)) {
                rowMap.put("Value", value);
            } else {
                rowMap.put("Value", null);
            }

            // Create a row

            boolean exists = false;

            for(RecordManagerRow existingRow : existingRows) {
                // A match needs both the ID, compared as a string, and the name. A row with the
                // same ID but a different name counts as a different field.
                if (existingRow.getColumn("Field ID").equals(String.valueOf(field.getFieldID())) &&
                        existingRow.getColumn("Field Name").equals(field.getName())) {
                    exists = true;
                    break;
                }
            }

            if(!exists) {
                // Each new row keeps the Field object alongside its column map.
                RecordManagerRow row = new RecordManagerRow(rowMap, field);
                rowsToAdd.add(row);
            }

        }

        return rowsToAdd;
    }

	/**
	 * Expands one complete token, dollars included, against the connection, form, field and view.
	 * Unknown tokens and the cases with an empty body return an empty string. An ARException from
	 * the server is logged and also yields the empty string, because expandedKeyword is assigned
	 * only after each call succeeds.
	 */
	private static String processKeywords(String keyword, ARServerUser conn, String formName, int fieldID, int viewID, String action) {

        String expandedKeyword = "";

        try {

            // The string switch matches the whole token exactly and is case sensitive, so $user$
            // falls through to default.
            switch (keyword) {

                case "$FIELDID$":
                    expandedKeyword = String.valueOf(fieldID);
                    break;

                case "$FIELDNAME$":
                    FieldCriteria fieldCriteria = new FieldCriteria();
                    fieldCriteria.setPropertiesToRetrieve(FieldCriteria.NAME);
                    // Each field keyword fetches the field from the server by form name and field
                    // ID on every call.
                    expandedKeyword = conn.getField(formName, fieldID).getName();
                    break;

                case "$DEFAULT$":
                    fieldCriteria = new FieldCriteria();
                    fieldCriteria.setPropertiesToRetrieve(FieldCriteria.DEFAULT_VALUE);
                    Value defaultValue = conn.getField(formName, fieldID).getDefaultValue();
                    // A field without a default value expands to an empty string.
                    expandedKeyword = defaultValue == null ? "" : defaultValue.toString();
                    break;

                case "$FIELDLABEL$":
                    fieldCriteria = new FieldCriteria();
                    fieldCriteria.setPropertiesToRetrieve(FieldCriteria.DISPLAY_INSTANCE_LIST);
                    DisplayInstanceMap labelMap = conn.getField(formName, fieldID).getDisplayInstance();
                    // Uses the same display property 20 as generateRows, read for viewID; a
                    // missing map or property gives an empty string.
                    Value label = labelMap == null ? null : labelMap.getProperty(viewID, 20);
                    expandedKeyword = label == null ? "" : label.toString();
                    break;

                case "$VUI$":
                    expandedKeyword = conn.getView(formName, viewID).getName();
                    break;

                case "$FIELDHELP$":
                    fieldCriteria = new FieldCriteria();
                    fieldCriteria.setPropertiesToRetrieve(FieldCriteria.HELP_TEXT);
                    expandedKeyword = conn.getField(formName, fieldID).getHelpText();
                    break;


                case "$VUI-TYPE$":
                    break;

                case "$GUIDE$":
                    break;

                case "$SCHEMA$":
                    expandedKeyword = formName;
                    break;

                case "$VERSION$":
                    // Requests the single server-info entry 4 and expands to its text.
                    int[] versionValues = new int[]{4};
                    ServerInfoMap serverInfoMap = conn.getServerInfo(versionValues);
                    expandedKeyword = serverInfoMap.get(4).toString();
                    break;

                case "$LASTCOUNT$":
                    expandedKeyword = String.valueOf(conn.getLastCount());
                    break;

                case "$LASTID$":
                    expandedKeyword = conn.getLastID();
                    break;

                case "$USER$":
                    expandedKeyword = conn.getUser();
                    break;

                case "$TIME$":
                    // The clock keywords use the client's clock, time zone and default locale. The
                    // hh pattern is 12-hour with an AM/PM marker, so 14:05:09 prints as 02:05:09
                    // PM.
                    DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
                    Calendar cal = Calendar.getInstance();
                    expandedKeyword = dateFormat.format(cal.getTime());
                    break;

                case "$DATE$":
                    dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                    cal = Calendar.getInstance();
                    expandedKeyword = dateFormat.format(cal.getTime());
                    break;

                case "$WEEKDAY$":
                    // EEEE gives the full weekday name in the default locale.
                    dateFormat = new SimpleDateFormat("EEEE");
                    cal = Calendar.getInstance();
                    expandedKeyword = dateFormat.format(cal.getTime());
                    break;

                case "$TIMESTAMP$":
                    dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                    cal = Calendar.getInstance();
                    expandedKeyword = dateFormat.format(cal.getTime());
                    break;

                case "$SERVERTIMESTAMP$":
                    int[] siValues = new int[]{116};
                    serverInfoMap = conn.getServerInfo(siValues);
                    Value value = serverInfoMap.get(116);
                    // Entry 116 must be an integer; any other type, or no entry at all, leaves the
                    // keyword empty.
                    if(value == null || value.getDataType() != DataType.INTEGER) {
                        break;
                    }
                    // The 1000L factor makes the multiplication long, so a value such as
                    // 2000000000 seconds becomes milliseconds without int overflow.
                    dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                    // server timestamp is in seconds
                    expandedKeyword = dateFormat.format(new Date(value.getIntValue() * 1000L));
                    break;

                case "$SERVER$":
                    expandedKeyword = conn.getServer();
                    break;

                case "$GROUPIDS$":
                    StringBuilder groupsBuilder = new StringBuilder();
                    // The group list is requested with the connection's own user name and
                    // password.
                    List<GroupInfo> groups = conn.getListGroup(conn.getUser(), conn.getPassword());
                    for(GroupInfo groupInfo : groups) {
                        // Each ID is prefixed by a semicolon, so groups 1 and 3 give ;1;3, and no
                        // groups give an empty string.
                        groupsBuilder.append(";");
                        groupsBuilder.append(groupInfo.getId());
                    }
                    expandedKeyword = groupsBuilder.toString();
                    break;

                case "$GROUPS$":
                    groupsBuilder = new StringBuilder();
                    groups = conn.getListGroup(conn.getUser(), conn.getPassword());
                    for(GroupInfo groupInfo : groups) {
                        // Each name is followed by a space, so groups Admin and Sub give "Admin
                        // Sub " with a trailing space.
                        groupsBuilder.append(groupInfo.getName());
                        groupsBuilder.append(" ");
                    }
                    expandedKeyword = groupsBuilder.toString();
                    break;

                case "$ROLES$":
                    break;

                case "$LOCALE$":
                    expandedKeyword = conn.getLocale();
                    break;

                case "$TCPPORT$":
                    expandedKeyword = String.valueOf(conn.getPort());
                    break;

                case "$DATABASE$":
                    int[] databaseValues = new int[]{27, 1};
                    // Fetches entries 27 and 1 in one request and joins them as entry 1, a space,
                    // then entry 27.
                    serverInfoMap = conn.getServerInfo(databaseValues);
                    expandedKeyword = serverInfoMap.get(1).toString() + " " +
                            serverInfoMap.get(27).toString();
                    break;

                case "$OS$":
                    int[] osValues = new int[]{12};
                    serverInfoMap = conn.getServerInfo(osValues);
                    expandedKeyword = serverInfoMap.get(12).toString();
                    break;

                case "$HARDWARE$":
                    int[] hardwareValues = new int[]{11};
                    serverInfoMap = conn.getServerInfo(hardwareValues);
                    expandedKeyword = serverInfoMap.get(11).toString();
                    break;

                case "$APPLICATION$":
                    break;

                case "$CLIENT-TYPE$":
                    // The client type is returned as its numeric code.
                    expandedKeyword = String.valueOf(conn.getClientType());
                    break;

                case "$ERRMSGFILTER$":
                    break;

                case "$ERRAPPMSGFILTER$":
                    break;

                case "$ERRNOFILTER$":
                    break;

                case "$SCHEMA-ALIAS$":
                    break;

                case "$SHIFT_KEY$":
                    break;
                case "$CTRL_KEY$":
                    break;
                case "$ALT_KEY$":
                    break;
                case "$BROWSER$":
                    break;
                case "$EVENTTYPE$":
                    break;
                case "$EVENTSRCWINID$":
                    break;
                case "$EVENTDATA$":
                    break;
                case "$ROWSELECTED$":
                    break;
                case "$ROWCHANGED$":
                    break;
                case "$ROWVISIBLE$":
                    break;
                case "$LASTOPENEDWINID$":
                    break;
                case "$CURRENTWINID$":
                    break;
                case "$DRAGSRCFIELDID$":
                    break;
                case "$DROPTGTFIELDID$":
                    break;
                case "$OPERATION$":
                    // $OPERATION$ echoes the action passed in through expandKeywords.
                    expandedKeyword = action;
                    break;
                case "$INBULKTRANSACTION$":
                    break;
                case "$INCLNTMANTRANS$":
                    break;
                case "$GUIDETEXT$":
                    break;
                case "$HOMEURL$":
                    int[] homeURLValues = new int[]{158};
                    serverInfoMap = conn.getServerInfo(homeURLValues);
                    expandedKeyword = serverInfoMap.get(158).toString();
                    break;
                case "$AUTHSTRING$":
                    break;
                case "$NULL$":
                    // $NULL$ expands to an empty string, as do the keywords that have no
                    // expansion.
                    expandedKeyword = "";
                    break;
                default:
                    break;
            }
        }
        catch (ARException ex) {
            // Only the message is logged; the token still expands to an empty string.
            logger.error("Exception occurred while expanding Keywords: " + ex.getMessage());
        }

        return expandedKeyword;

    }

    /**
     * Removes the first row whose Field ID and Field Name both match the field, and nothing if
     * none does. Removing through the iterator lets the list change during the scan, and the break
     * leaves any later matching rows in place.
     */
    private static void removeFieldRow(ObservableList<RecordManagerRow> existingRows, Field field) {
        Iterator<RecordManagerRow> it = existingRows.iterator();
        while(it.hasNext()) {
            RecordManagerRow existingRow = it.next();
            if (existingRow.getColumn("Field ID").equals(String.valueOf(field.getFieldID())) &&
                    existingRow.getColumn("Field Name").equals(field.getName())) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Maps field options 1 to 4 to entry-mode labels. Any other value gives an empty string, which
     * generateRows does not treat as System.
     */
    private static String translateEntryMode(Field field) {
        String output = "";

        int i = field.getFieldOption();
        switch (i) {
            case 1:
                output = "Required";
                break;
            case 2:
                output = "Optional";
                break;
            case 3:
                output = "System";
                break;
            case 4:
                output = "Display";
                break;
        }

        return output;

    }

    /**
     * Maps the field's data type code to the readable name shown in the Field Type column. Codes
     * that are not listed give an empty string.
     */
    private static String translateFieldDataType(Field field) {
        String output = "";

        int i = field.getDataType();
        switch (i) {
            case 2:
                output = "Integer";
                break;
            case 3:
                output = "Real";
                break;
            case 4:
                output = "Character";
                // Character fields append their maximum length, so a limit of 255 gives "Character
                // (255)"; without a limit the name is just Character.
                CharacterFieldLimit limit = (CharacterFieldLimit) field.getFieldLimit();
                if(limit != null) {
                    output += " (" + limit.getMaxLength() + ")";
                }
                break;
            case 5:
                output = "Diary";
                break;
            case 6:
                output = "Selection";
                break;
            case 7:
                output = "Date/Time";
                break;
            case 10:
                output = "Decimal";
                break;
            case 11:
                output = "Attachment";
                break;
            case 12:
                output = "Currency";
                break;
            case 13:
                output = "Date";
                break;
            case 14:
                output = "Time";
                break;
            case 42:
                output = "View";
                break;
        }

        return output;
    }
}

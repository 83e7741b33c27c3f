/*
 * Gives the JDBC layer one place to call the AR System server through the connection's server user
 * and to turn AR System data into plain lists, maps and strings. The constructor picks the naming
 * mode: in classic mode it loads a map from converted form names to server form names, and every
 * later server call looks names up in that map. Outside classic mode the map stays null and names
 * go to the server unchanged. Field definitions are cached in the shared FormRegistry by
 * loadFormFieldsInCache, and getFieldList, getFieldNames and getField read them from there. Server
 * and API failures are rethrown as SQLException built from the cause's toString().
 */
package com.zaldetra.arsys.jdbc.query;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.GroupInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.PermissionInfo;
import com.zaldetra.arsys.api.RegularQuery;
import com.zaldetra.arsys.api.ViewCriteria;
import com.zaldetra.arsys.jdbc.connection.ArConnection;
import com.zaldetra.arsys.jdbc.core.Driver;
import com.zaldetra.arsys.jdbc.fields.FieldUtils;
import com.zaldetra.arsys.jdbc.form.FormRegistry;
import com.zaldetra.arsys.jdbc.logging.DriverLog;
import com.zaldetra.arsys.jdbc.query.result.EmptyMetadata;
import com.zaldetra.arsys.jdbc.query.result.EmptyResult;
import com.zaldetra.arsys.jdbc.query.result.EmptyRowSet;
import com.zaldetra.arsys.jdbc.query.result.QueryState;
import com.zaldetra.arsys.jdbc.model.results.rows.EntryResult;
import com.zaldetra.arsys.jdbc.model.results.rows.FieldResult;
import com.zaldetra.arsys.jdbc.model.results.rows.FormResult;
import com.zaldetra.arsys.jdbc.e.results.rows.RowList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Wrapper around the AR System API of an
 * {@link ArConnection} that handles the formatting of data
 * and status objects of the AR System.
 */
public class ArApiClient {
    /** Logger for the ARAPI client AR Requests. */
    private final DriverLog     logger = DriverLog.getInstance(getClass());
    /** The connection to the AR System server. */
    private final ArConnection  connection;
    /** Map of converted form names to server form names for classic mode. */
    private Map                 formNameMap;

    /**
     * Create around an open {@link ArConnection}.
     *
     * @param connection The JDBC connection.
     * @throws SQLException Thrown if the form list cannot be loaded.
     */
    public ArApiClient(final ArConnection connection) throws SQLException {
        // The connection is stored before loadFormNameMap runs, because that method reads the form
        // list through this connection.
        this.connection = connection;

        // Only classic mode builds the name map; in any other mode formNameMap stays null, and
        // each later lookup then uses the caller's name as the server name.
        if (Driver.getMode().equalsIgnoreCase("classic")) {
            loadFormNameMap();
        }
    }

    public RowList executeSelect(final QueryState ctx, final int chunkSize) throws SQLException {
        List entries = null;
        RowList results;

        try {
            RegularQuery query  = ctx.getQuery();
            int start           = ctx.getOffset();
            int max             = ctx.getMaxRows();
            OutputInteger total = ctx.getTotalCount();
            // The query, offset, row limit, count holder and done flag all come from the
            // QueryState built for this select, so one state object fully describes a page
            // request.
            boolean safeGuard   = ctx.isDone();

            // The chunk size is set on the shared server user before the list call, so this size
            // applies to the fetch that follows.
            this.connection.getServerUser().setChunkResponseSize(chunkSize);
            entries = this.connection.getServerUser().getListEntryObjects(query, start, max, safeGuard, total);
            logger.logMisc("Entries size: " + entries.size());
        } catch (Exception e) {
            logger.logMisc("ERROR: ARAPIClient executeSelect " + e.getMessage());
            throw new SQLException(e.toString());
        }

        results = new RowList();
        results.setRows(entries);

        return results;
    }

    public EntryResult toEntryResult(EmptyMetadata query) {
        return null;
    }

    public FieldResult toFieldResult(EmptyResult query) {
        return null;
    }

    public FormResult toFormResult(EmptyRowSet query) {
        return null;
    }

    /**
     * Stops at the first form that fails; forms handled before it stay registered. A form already
     * in the registry is skipped, so repeated calls fetch fields only for new forms.
     */
    public void loadFormFieldsInCache(final List forms) throws SQLException {
        Iterator iter   = forms.iterator();
        String formName = null;

        while (iter.hasNext()) {
            formName = (String) iter.next();
            List fieldsList = null;

            try {
                // In classic mode a name missing from the map is rejected before any server call.
                // This throw is caught below and wrapped again, so the final message holds the
                // class name and then this text.
                if (formNameMap != null && !formNameMap.containsKey(formName)) {
                    throw new SQLException("ERROR (303): Form does not exist on server " + formName);
                }

                // The registry is checked under the converted name, but the form is registered
                // under the caller's name. The server is asked for the mapped server name when the
                // map exists.
                if (!FormRegistry.getInstance().hasForm(FieldUtils.toArsysName(formName))) {
                    fieldsList = this.connection.getServerUser().getListFieldObjects(formNameMap == null ? formName : (String) formNameMap.get(formName), 1, 0);
                    FormRegistry.getInstance().registerForm(formName, fieldsList, this);
                }
            } catch (Exception e) {
                logger.logMisc("ERROR: ARAPIClient loadFormFieldsInCache : " + e.getMessage());
                throw new SQLException(e.toString());
            }

        }
    }

    public String getVersion() throws SQLException {
        return this.connection.getServerUser().getVersionString();
    }

    public List getFormList() throws SQLException {
        List formsList = new ArrayList();
        try {
            formsList = this.connection.getServerUser().getListForm();

            if (Driver.getMode().equalsIgnoreCase("classic")) {
                // In classic mode the server names are converted before they are returned, so
                // callers see the same names used as keys of formNameMap.
                formsList = FieldUtils.toFieldNames(formsList);
            }
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }

        return formsList;
    }

    public List getFieldList(final String formName) throws SQLException {
        logger.logMisc("getFieldList : formName : " + formName);

        List fieldsList = new ArrayList();
        Map columnMap = null;
        List formNames = new ArrayList();
        formNames.add(formName);

        // The cache is loaded first because getColumnMap reads only the registry; the result holds
        // the column map's values, in that map's iteration order.
        loadFormFieldsInCache(formNames);
        columnMap = FormRegistry.getInstance().getColumnMap("fieldID", formName);
        fieldsList.addAll(columnMap.values());

        return fieldsList;
    }

    @SuppressWarnings("unchecked")
    public String getFormPermissions(final String formName) throws SQLException {
        List permInfo = null;
        Form form = null;
        List groupInfo = null;
        Map grpMap = new HashMap();
        StringBuffer grpBuf = new StringBuffer();
        String permString = null;

        try {
            // With a name map present, a name that is not in it maps to null, and that null is
            // what the server is asked for.
            form = connection.getServerUser().getForm(formNameMap == null ? formName : (String) formNameMap.get(formName));
            groupInfo = this.connection.getServerUser().getListGroup(null, null);
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }

        // Builds a lookup from group id to the text of its group names, so each permission can
        // print a group rather than a bare id.
        for (Iterator iter = groupInfo.iterator(); iter.hasNext();) {
            GroupInfo group = (GroupInfo) iter.next();
            grpMap.put(group.getId(), group.getGroupNames().toString());
        }

        // Each permission adds one segment that starts with a space, so a form with two
        // permissions yields two bracketed segments in a row. Values 0, 1 and 2 map to NONE,
        // VISIBLE and HIDDEN.
        for (Iterator iter = (permInfo = form.getPermissions()).iterator(); iter.hasNext();) {
            PermissionInfo permission = (PermissionInfo) iter.next();
            int permValue = permission.getPermissionValue();
            if (permValue == 0)
                permString = "NONE";
            else if (permValue == 1)
                permString = "VISIBLE";
            else if (permValue == 2)
                permString = "HIDDEN";

            int groupId = permission.getGroupID();
            // The id is boxed as an Integer for the lookup; an id with no match appends the text
            // "null", because StringBuffer prints a null String that way.
            grpBuf.append(" [Group ID: ").append((String) grpMap.get(new Integer(groupId))).append(", Permission: ").append(permString).append("]");
        }

        return grpBuf.toString();
    }

    @SuppressWarnings("unchecked")
    public Map getFieldPermissions(final String formName) throws SQLException {
        List fields = null;
        List groupInfo = null;
        Map grpMap = new HashMap();
        Map fieldPermMap = new HashMap();
        StringBuffer grpBuf = new StringBuffer();
        String permString = null;

        try {
            fields = this.connection.getServerUser().getListFieldObjects(formNameMap == null ? formName : (String) formNameMap.get(formName), 1, 0, null);
            groupInfo = this.connection.getServerUser().getListGroup(null, null);
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }

        // If either server list is null, the method returns an empty map instead of failing.
        if ((groupInfo != null) && (fields != null)) {
            for (Iterator iter = groupInfo.iterator(); iter.hasNext();) {
                GroupInfo group = (GroupInfo) iter.next();
                grpMap.put(group.getId(), group.getGroupNames().toString());
            }

            for (Iterator iter = fields.iterator(); iter.hasNext();) {
                Field field = (Field) iter.next();
                // Each field gets only its own permissions
                grpBuf.setLength(0);
                for (Iterator iter2 = field.getPermissions().iterator(); iter2.hasNext();) {
                    PermissionInfo permission = (PermissionInfo) iter2.next();
                    int permValue = permission.getPermissionValue();

                    if (permValue == 0)
                        permString = "NONE";
                    else if (permValue == 1)
                        permString = "VISIBLE";
                    else if (permValue == 2)
                        permString = "HIDDEN";

                    int groupId = permission.getGroupID();
                    grpBuf.append("{Group Name: ").append((String) grpMap.get(new Integer(groupId))).append(", Permission: ").append(permString).append("}");

                    // The entry is rewritten after each permission with the growing buffer, so it
                    // ends up holding all of that field's segments. A field with no permissions
                    // gets no entry.
                    fieldPermMap.put(field.getName(), grpBuf.toString());
                }
            }
        }

        return fieldPermMap;
    }

    @SuppressWarnings("unchecked")
    public List getIndexInfo(final String formName) throws SQLException {
        List indexList = null;
        Form form = null;

        try {
            form = connection.getServerUser().getForm(formNameMap == null ? formName : (String) formNameMap.get(formName));
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }

        // The form's index list is returned as the form gives it, with no conversion.
        indexList = form.getIndexInfo();
        return indexList;
    }

    @SuppressWarnings("unchecked")
    public List getFieldNames(final List fieldNumbers, final String formName) throws SQLException {
        List fieldsNamesList = new ArrayList();
        List fieldsList = new ArrayList();

        fieldsList.add(formName);
        loadFormFieldsInCache(fieldsList);
        Map columnMap = FormRegistry.getInstance().getColumnMap("fieldID", formName);

        try {
            for (Iterator iter = fieldNumbers.iterator(); iter.hasNext();) {
                int fieldId = ((Integer) iter.next()).intValue();
                // Ids are looked up by their decimal text, so 7 becomes the key "7". An unknown id
                // makes the cast field null, getName() fails, and the catch below turns that into
                // an SQLException. The output keeps the order of fieldNumbers.
                fieldsNamesList.add(FieldUtils.toArsysName(((Field) columnMap.get(String.valueOf(fieldId))).getName()));
            }
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }

        return fieldsNamesList;
    }

    public String getServerName() throws SQLException {
        String server = null;

        try {
            server = this.connection.getServerUser().getServer();
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }

        return server;
    }

    public Field getField(final String formName, final int fieldID) throws SQLException {
        try {
            Field field = null;
            Field detailField = null;
            String fieldName = null;

            // Reads only the registry and does not load the cache, so the form must already have
            // been loaded through loadFormFieldsInCache.
            Map columnMap = FormRegistry.getInstance().getColumnMap("fieldID", formName);
            field = (Field) columnMap.get(String.valueOf(fieldID));

            if (field != null)
                return field;

            logger.logMisc("ERROR: Did not find field id " + fieldID + " will check if this is a currency field");
            // Fallback for an id with no direct column: it looks for a detail field keyed by the
            // converted text of the id plus a dot, followed by "Value".
            detailField = (Field) columnMap.get(String.valueOf((FieldUtils.toArsysName(fieldID + ".") + "Value")));

            if (detailField == null) {
                logger.logMisc("ERROR:ARAPIClient: getField: No field found with the fieldId" + fieldID);
                return null;
            }

            fieldName = detailField.getName();
            // Cuts the detail field's name at the last converted dot. The copy gets that base name
            // and the requested id, so callers see one field under the id they asked for.
            fieldName = fieldName.substring(0, fieldName.lastIndexOf(FieldUtils.toArsysName(".")));

            Field tableField = FormRegistry.getInstance().copyWithName(detailField, fieldName);
            tableField.setFieldID(fieldID);

            return tableField;
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }
    }

    public Form getForm2(final String formName) throws SQLException {
        try {
            // Always asks the server for the form; nothing here reads or fills the registry.
            return connection.getServerUser().getForm(formNameMap == null ? formName : (String) formNameMap.get(formName));
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }
    }

    public Map getFormFieldMap() {
        if (formNameMap != null) {
            // Callers get a read-only view of the live map; null means the client is not in
            // classic mode.
            return Collections.unmodifiableMap(formNameMap);
        }

        return null;
    }

    /**
     * Loads the map from converted form names
     * to server form names.
     *
     * @throws SQLException AR System server error.
     */
    private void loadFormNameMap() throws SQLException {
        this.formNameMap = new HashMap();

        try {
            final List forms = this.connection.getServerUser().getListForm();

            for (final Iterator iter = forms.iterator(); iter.hasNext();) {
                final String formName = (String) iter.next();
                // Keys are converted names and values are server names; if two server names
                // convert to the same key, the later one in the list wins.
                this.formNameMap.put(FieldUtils.toArsysName(formName), formName);
            }
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }
    }

    public String getLocale2() throws SQLException {
        return this.connection.getServerUser().getLocale();
    }

    public String getTimeZone2() throws SQLException {
        return this.connection.getServerUser().getTimeZone();
    }

    public List getViewObjects(final String formName) throws ARException, SQLException {
        // A view list already in the registry is returned without a server call.
        List viewList = FormRegistry.getInstance().getOutputList(formName);

        if (viewList != null)
            return viewList;

        ViewCriteria vCriteria = new ViewCriteria();
        // The criteria ask the server to return all view data, and the result is stored in the
        // registry under the caller's form name for later calls.
        vCriteria.setRetrieveAll(true);
        viewList = this.connection.getServerUser().getListViewObjects(formNameMap == null ? formName : (String) formNameMap.get(formName), 0, vCriteria);
        FormRegistry.getInstance().setOutputList(formName, viewList);

        return viewList;
    }

}

package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.apiconverter.ArStatusInfo;
import com.zaldetra.arsys.api.internal.ApiRecorder;
import com.zaldetra.arsys.qual.AssignmentContext;
import com.zaldetra.arsys.qual.FormAssignmentContext;
import com.zaldetra.arsys.qual.FormQualifierContext;
import com.zaldetra.arsys.qual.QualificationCompiler;
import com.zaldetra.arsys.qual.QualifierContext;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Client-side access to an AR System server for a single user session.
 */
public class ARServerUser {

    private static final Logger logger = Logger.getLogger(ARServerUser.class);

    /**
     * Set by create, merge and the list calls, and only when the server call returns. A failed
     * call leaves the previous values.
     */
    private int m_lastCount = 0;
    private String m_lastId = "";

    public com.zaldetra.arsys.api.Field getField(String formName, int fieldId)
            throws ARException {
        FieldCriteria fieldCriteria = new FieldCriteria();
        fieldCriteria.setRetrieveAll(true);
        return getField(formName, fieldId, fieldCriteria);
    }

    /**
     * Retrieves a single field of a form.
     *
     * @param formName
     *            The form owning the field.
     * @param fieldID
     *            The ID of the field.
     * @param criteria
     *            The properties of the field to retrieve.
     * @return The retrieved field.
     * @throws ARException
     *            If the server call fails.
     */
    public com.zaldetra.arsys.api.Field getField(String formName, int fieldID,
            FieldCriteria criteria) throws ARException {
        // Every recorded call is paired with a recordResult. In most methods that pairing sits in
        // the finally block, so a failing call is recorded too.
        getApiRecorder().recordCall("ARGetField", "gsf", formName, fieldID);
        // Every path that takes a proxy releases it in a finally block, including when the server
        // call throws.
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        Field f = null;
        try {
            f = p.ARGetField(this, formName, fieldID, criteria);
        } finally {
            // must get this one since proxy.ARGetField may throw exception
            getApiRecorder().recordResult(getLastStatus(), f);
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        // This is reached only when ARGetField returns, because an exception leaves through the
        // finally block. The hash is calculated last, after the display properties are fixed.
        f.resetChangeFlags();
        DisplayInstanceMap.fixARDisplayProps(f.getDisplayInstance());
        f.calculateHashCodeOnGet(criteria);
        return f;
    }

    /**
     * Updates the properties of an existing field on the server.
     *
     * @param field
     *            The field to update.
     * @throws ARException
     *            If the server call fails.
     */
    public void setField(com.zaldetra.arsys.api.Field field) throws ARException {
        getApiRecorder().recordCall("ARSetField", "ssf", field);
        // The display instance is converted to its variant form, fixed in place, then converted
        // back and stored. Change flags are calculated afterwards, so they cover the fixed
        // properties.
        Object obj = ARTypeMgr.getInstance().ObjectToVariant(field.getDisplayInstance(), this);
        DisplayInstanceMap.fixDisplayPropsForAR(DisplayInstanceMap.class.getSimpleName(), obj);
        field.setDisplayInstance(ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class, obj, this));
        field.calculateChangeFlagsOnSet();
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARSetField(this, field);
        } finally {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        // Flags are reset only after ARSetField returns. If it throws, the field keeps its change
        // flags.
        field.resetChangeFlags();
    }

    /**
     * Updates several fields in one server call. The change flags of a field
     * are reset only when its own status holds no error.
     *
     * @param fieldList
     *            The fields to update.
     * @throws ARException
     *            If the server call fails.
     */
    public void setMultipleFields(List<com.zaldetra.arsys.api.Field> fieldList)
            throws ARException {
        getApiRecorder().recordCall("ARSetMultipleFields", "smsf", fieldList);
        // All fields are converted before the single server call. A conversion failure throws
        // before any proxy is taken and before any field is sent.
        for (com.zaldetra.arsys.api.Field displayInstance : fieldList) {
            Object obj = ARTypeMgr.getInstance().ObjectToVariant(displayInstance.getDisplayInstance(), this);
            DisplayInstanceMap.fixDisplayPropsForAR(DisplayInstanceMap.class.getSimpleName(), obj);
            displayInstance.setDisplayInstance(ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class, obj, this));
            displayInstance.calculateChangeFlagsOnSet();
        }
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARSetMultipleFields(this, fieldList);
        } finally {
            ProxyManager.getProxyManager().releaseProxy(p, this);
            getApiRecorder().recordResult(getLastStatus());
        }
        // The statuses from getMultiLastStatus are read by position, so status i must belong to
        // fieldList.get(i). A field whose own status has an error keeps its change flags. If fewer
        // statuses than fields come back, List.get throws IndexOutOfBoundsException.
        for (int fieldIndex = 0; fieldIndex < fieldList.size(); fieldIndex++) {
            com.zaldetra.arsys.api.Field displayInstance = fieldList.get(fieldIndex);
            ArStatusInfo status = (ArStatusInfo)getMultiLastStatus().get(fieldIndex);
            if(!status.hasError()) {
                displayInstance.resetChangeFlags();
            }            
        }
    }

    /**
     * Retrieves the IDs of the fields of a form.
     *
     * @param schemaName
     *            The form name.
     * @param fieldType
     *            The field type mask.
     * @param changedSince
     *            The time stamp of the last change.
     * @return The field IDs.
     * @throws ARException
     *            If the server call fails.
     */
    public List<Integer> getListField(String schemaName, int fieldType,
            long changedSince) throws ARException {
        getApiRecorder().recordCall("ARGetListField", "glsf", schemaName, changedSince, fieldType);
        List<Integer> fields = null;
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            fields = p.ARGetListField(this, schemaName, fieldType, changedSince);
        } finally {
            getApiRecorder().recordResult(getLastStatus(), fields);			
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return fields;
    }

    public List<com.zaldetra.arsys.api.Field> getListFieldObjects(String schemaName)
            throws ARException {
        // This is the same as calling with mask 511 and changedSince 0, with every field property
        // retrieved.
        return getListFieldObjects(schemaName, 511, 0);
    }

    public List<com.zaldetra.arsys.api.Field> getListFieldObjects(String schemaName,
            int fieldTypeMask) throws ARException {
        return getListFieldObjects(schemaName, fieldTypeMask, 0);
    }
    
    /**
     * Get the fields following to the constraints given in parameters.
     * @param schemaName The schema name
     * @param fieldTypeMask The mask to retrieve the fields
     * @param changedSince The time stamp for the last change in fields 
     * @return List of fields
     * @throws ARException
     */
    public List<com.zaldetra.arsys.api.Field> getListFieldObjects(String schemaName, int fieldTypeMask,
            long changedSince) throws ARException {
        FieldCriteria fieldCriteria = new FieldCriteria();
        fieldCriteria.setRetrieveAll(true);
        return getListFieldObjects(schemaName, fieldTypeMask, changedSince, fieldCriteria);
    }
    
    public List<com.zaldetra.arsys.api.Field> getListFieldObjects(String schemaName,
            int fieldTypeMask, long changedSince, FieldCriteria criteria) throws ARException {
        getApiRecorder().recordCall("ARGetMultipleFields", "gmsf", schemaName, changedSince, fieldTypeMask);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        List<com.zaldetra.arsys.api.Field> fields = null;
        try {
            fields = p.ARGetListFieldObjects(this, schemaName, fieldTypeMask,
                    changedSince, criteria);
        } finally {
            getApiRecorder().recordResult(getLastStatus(), fields);            
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        // A null result is returned as null, not as an empty list. Null elements are skipped and
        // left in place.
        if (fields == null) {
            return null;
        }
        for (int fieldIndex = 0; fieldIndex < fields.size(); fieldIndex++) {
            if (fields.get(fieldIndex) != null) {
                fields.get(fieldIndex).resetChangeFlags();
                fields.get(fieldIndex).calculateHashCodeOnGet(criteria);
            }
        }
        return fields;
    }

    public List<com.zaldetra.arsys.api.Field> getListFieldObjects(String schemaName,
            int[] fieldIdList) throws ARException {
        FieldCriteria fieldCriteria = new FieldCriteria();
        fieldCriteria.setRetrieveAll(true);
        return getListFieldObjects(schemaName, fieldIdList, fieldCriteria);
    }

    /**
     * Retrieves the fields of a form that have the given IDs.
     *
     * @param schemaName
     *            The form name.
     * @param fieldList
     *            The IDs of the fields to retrieve.
     * @param criteria
     *            The properties of the fields to retrieve.
     * @return The retrieved fields, or {@code null}.
     * @throws ARException
     *            If the server call fails.
     */
    public List<com.zaldetra.arsys.api.Field> getListFieldObjects(String schemaName,
                                                      int[] fieldList,
                                                      FieldCriteria criteria) throws ARException {
        getApiRecorder().recordCall("ARGetMultipleFields", "gmsf", schemaName, fieldList);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        List<com.zaldetra.arsys.api.Field> fields;
        try {
            fields = p.ARGetMultipleFields(this, schemaName, fieldList, criteria);
        } finally {
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        // Here the result is recorded outside the finally block, so it is recorded only when the
        // server call returns.
        getApiRecorder().recordResult(getLastStatus(), fields);
        if (fields == null) {
            return null;
        }
        for (int fieldIndex = 0; fieldIndex < fields.size(); fieldIndex++) {
            if (fields.get(fieldIndex) != null) {
                fields.get(fieldIndex).resetChangeFlags();
                fields.get(fieldIndex).calculateHashCodeOnGet(criteria);
            }
        }
        return fields;
    }

    /**
     * Creates a view on the server and stores the new VUI ID in the view.
     *
     * @param view
     *            The view to create.
     * @throws ARException
     *             If the server call fails.
     */
    public void createView(View view) throws ARException {
        getApiRecorder().recordCall("ARCreateView", "cv", view);
        Object obj = ARTypeMgr.getInstance().ObjectToVariant(view.getDisplayProperties(), this);
        // For views, the variant is wrapped in a two-element array with 0 first and named
        // "DisplayPropertyMap". The field path passes the variant directly instead.
        DisplayInstanceMap.fixDisplayPropsForAR("DisplayPropertyMap", new Object[]{0, obj});
        view.setDisplayProperties(ARTypeMgr.getInstance().ObjectFromVariant(ViewDisplayPropertyMap.class, obj, this));
        view.calculateChangeFlagsOnSet();
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            int vuiId = p.ARCreateView(this, view);
            // The new VUI id is stored on the view before the finally block runs. On failure, the
            // recorded id is whatever the view held before.
            view.setVUIId(vuiId);
        } finally {
            getApiRecorder().recordResult(getLastStatus(), view.getVUIId());            
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        view.resetChangeFlags();
    }
    
    /**
     * Deletes a field of a form.
     *
     * @param schemaName
     *            Form name
     * @param fieldID
     *            the ID of the field to delete.
     * @param option
     *            the delete option
     * @throws ARException
     *             If the server call fails.
     */
    public void deleteField(String schemaName, int fieldID, int option)
            throws ARException {
        getApiRecorder().recordCall("ARDeleteField", "dsf", schemaName, fieldID, option);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARDeleteField(this, schemaName, fieldID, option);
        } finally {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
    }    

    /**
     * The {@code deleteView} method is used to delete a view from the server.
     * 
     * @param schemaName
     *            The name of the schema.
     * 
     * @param vuiId
     *            The id of the view to delete.
     * 
     * @throws ARException
     *             If the server call fails.
     */
    public void deleteView(String schemaName, int vuiId) throws ARException {
        getApiRecorder().recordCall("ARDeleteView", "dv", schemaName, vuiId);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARDeleteView(this, schemaName, vuiId);
        } finally {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
    }

    /**
     * Retrieves a single view of a form.
     *
     * @param schemaName
     *            The form name.
     * @param viewID
     *            The VUI ID of the view.
     * @param criteria
     *            The properties of the view to retrieve.
     * @return The retrieved view.
     * @throws ARException
     *             If the server call fails.
     */
    public View getView(String schemaName, int viewID, ViewCriteria criteria) throws ARException {
        getApiRecorder().recordCall("ARGetView", "gv", schemaName, viewID);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        View v = null;
        try {
            v = p.ARGetView(this, schemaName, viewID, criteria);
        } finally {
            getApiRecorder().recordResult(getLastStatus(), v);            
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        // This is reached only when ARGetView returns. The two-argument overload passes a null
        // criteria, and it reaches calculateHashCodeOnGet as is.
        v.resetChangeFlags();
        v.calculateHashCodeOnGet(criteria);
        return v;
    }

    public View getView(String schemaName, int viewID) throws ARException {
        // This passes a null criteria through to the server call and the hash calculation.
        return getView(schemaName, viewID, null);
    }

    /**
     * Updates an existing view on the server.
     *
     * @param view
     *            the view object to be updated
     * 
     * @throws ARException
     *             If the server call fails.
     */
    public void setView(View view) throws ARException {
        getApiRecorder().recordCall("ARSetView", "sv", view);
        Object obj = ARTypeMgr.getInstance().ObjectToVariant(view.getDisplayProperties(), this);
        DisplayInstanceMap.fixDisplayPropsForAR("DisplayPropertyMap", new Object[]{0, obj});
        view.setDisplayProperties(ARTypeMgr.getInstance().ObjectFromVariant(ViewDisplayPropertyMap.class, obj, this));
        view.calculateChangeFlagsOnSet();
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARSetView(this, view);
        } finally {
            getApiRecorder().recordResult(getLastStatus());            
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        view.resetChangeFlags();
    }
    
    /**
     * Retrieves the VUI IDs of the views of a form.
     *
     * @param schemaName Dependent form name.
     * @param lastChanged The time stamp of the last change.
     * @return The VUI IDs.
     * @throws ARException
     *        If the server call fails.
     */
    public List<Integer> getListView(String schemaName, long lastChanged)
            throws ARException {
        getApiRecorder().recordCall("ARGetListView", "glsv", schemaName, lastChanged);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        List<Integer> views = null;
        try {
            views = p.ARGetListView(this, schemaName, lastChanged);
        } finally {
            getApiRecorder().recordResult(getLastStatus(), views);            
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return views;
    }

    /**
     * Retrieves the views of a form.
     *
     * @param schemaName
     *            The form name.
     * @param changedSince
     *            The time stamp of the last change.
     * @param criteria
     *            The criteria.
     * @return The retrieved views, or {@code null}.
     * @throws ARException
     *             If the server call fails.
     */
    public List<View> getListViewObjects(String schemaName,
            long changedSince, ViewCriteria criteria) throws ARException {
        getApiRecorder().recordCall("ARGetListViewObjects", "gmsv", schemaName, changedSince, criteria);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        List<View> viewInfoArray;
        try {
            viewInfoArray = p.ARGetListViewObjects(this, schemaName, changedSince, criteria);
        } finally {
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        getApiRecorder().recordResult(getLastStatus(), viewInfoArray);
        // As with fields, a null list is returned unchanged and null views are skipped.
        if (viewInfoArray == null) {
            return null;
        }
        for (int viewIndex = 0; viewIndex < viewInfoArray.size(); viewIndex++) {
            if (viewInfoArray.get(viewIndex) != null) {
                viewInfoArray.get(viewIndex).resetChangeFlags();
                viewInfoArray.get(viewIndex).calculateHashCodeOnGet(criteria);
            }
        }
        return viewInfoArray;
    }

    public static String encodeDiary(DiaryListValue value) throws ARException {
        return value.encode();
    }

    public DiaryListValue decodeDiary(String encodedDiary) throws ARException {
        return DiaryListValue.decode(encodedDiary);
    }

    public QualifierInfo parseQualification(String qualification, List<com.zaldetra.arsys.api.Field> fieldList,
            List<com.zaldetra.arsys.api.Field> otherFieldList, int option) throws ARException {
        return parseQualification(qualification, fieldList, otherFieldList, option, false);
    }

    /**
     * Parses a qualification string, either on the server or locally,
     * depending on the configuration. Returns {@code null} for an empty string.
     */
    public QualifierInfo parseQualification(String qualification, List<com.zaldetra.arsys.api.Field> fieldList,
            List<com.zaldetra.arsys.api.Field> otherFieldList, int option, boolean parseFlag) throws ARException {
        // Both null and empty input return null before any proxy is taken. Unlike the server calls
        // above, parsing is never recorded.
        if (qualification != null && qualification.length() != 0) {
            QualifierInfo info;
            // The configuration is read on every call, so a changed flag takes effect on the next
            // parse without recreating this object.
            if (Config.getInstance().getUseLegacyQualParser()) {
                Proxy p = ProxyManager.getProxyManager().getProxy(this);
                try {
                    info = p.ARGetQualifier(this, qualification, fieldList, otherFieldList, option);
                } finally {
                    ProxyManager.getProxyManager().releaseProxy(p, this);
                }
            } else {
                // The context takes otherFieldList first and fieldList fourth, which is the
                // reverse of this method's parameter order. parseFlag only affects this local
                // path, and the legacy parser ignores it.
                QualifierContext context = new FormQualifierContext(otherFieldList, 0, "", fieldList, getLocale(), option);
                context.setParseFlag(parseFlag);
                context.setServerUser(this);
                info = QualificationCompiler.parseQualification(qualification, context);
            }
            return info;
        }
        return null;
    }

    /**
     * Parses an assignment string, either on the server or locally,
     * depending on the configuration. Returns {@code null} for an empty string.
     */
    public AssignInfo parseAssignment(String assignment, String qualification, com.zaldetra.arsys.api.Field field,
            List<com.zaldetra.arsys.api.Field> fieldList, List<com.zaldetra.arsys.api.Field> otherFieldList, String sourceName,
            String targetName, int option, boolean flag, boolean firstKind, boolean secondKind, int qualOption)
            throws ARException {
        if (assignment != null && assignment.length() != 0) {
            AssignInfo info;
            if (Config.getInstance().getUseLegacyAssignParser()) {
                Proxy p = ProxyManager.getProxyManager().getProxy(this);
                try {
                    info = p.ARGetAssignment(this, assignment, qualification, field, fieldList, otherFieldList,
                            sourceName, targetName, option, flag, firstKind, secondKind, qualOption);
                } finally {
                    ProxyManager.getProxyManager().releaseProxy(p, this);
                }
            } else {
                int assignKind = 0;
                // When both firstKind and secondKind are true, the kind is 7. It stays 0 when
                // neither is set. These flags only steer the local parser, while the legacy path
                // passes them through unchanged.
                if (firstKind) {
                    assignKind = 7;
                } else if (secondKind) {
                    assignKind = 8;
                }
                // The two lists are passed in swapped order compared with this method's
                // parameters. The qualification is parsed with parseFlag false. A null or empty
                // qualification gives a null qualifierInfo, and that null is still set on the
                // context.
                QualifierInfo qualifierInfo = parseQualification(qualification, otherFieldList, fieldList, qualOption);
                AssignmentContext context = new FormAssignmentContext(fieldList, 0, new String(), otherFieldList,
                        getLocale(), field, qualification, assignKind, sourceName, targetName, qualOption);
                context.setQualifierInfo(qualifierInfo);
                info = QualificationCompiler.parseAssignment(assignment, context);
            }
            return info;
        }
        return null;
    }

    /**
     * Formats an assignment as a string. Field IDs left in the result are
     * mapped to names where possible.
     */
    public String formatAssignment(AssignInfo info, List<com.zaldetra.arsys.api.Field> fieldList,
            com.zaldetra.arsys.api.Field field, boolean flag) throws ARException {
        String assignment = null;
        if (Config.getInstance().getUseLegacyAssignFormatter()) {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try {
                assignment = p.ARGetAssignmentString(this, info, field, fieldList, flag);
            } finally {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        } else {
            try {
                assignment = QualificationCompiler.formatAssignment(info, fieldList, getLocale(), field, flag);
            } catch (ARException e) {
                logger.error("Error formating assignment", e);
            }
        }
        // Ids are mapped to names only when the text still holds field ids, the field and its form
        // are known, the assign type is not 7 and a function is present. An unmapped string is
        // still returned when any of these fails.
        if (assignment != null && Util.isFieldIdPresent(assignment) && field != null && field.getForm() != null
                && info.getAssignType() != 7 && info.getFunction() != null) {
            try {
                // Each parameter whose assign type is not 7 runs the mapping once more on the
                // current string. With three such parameters the special command runs three times,
                // each time on the output of the previous run. Every parameter must be an
                // AssignInfo, and a ClassCastException is not caught here.
                for (int paramIndex = 0; paramIndex < info.getFunction().getParameterList().size(); paramIndex++) {
                    if (((AssignInfo) info.getFunction().getParameterList().get(paramIndex)).getAssignType() != 7) {
                        assignment = executeSpecialCommand("Application-Map-Ids-To-Names", field.getForm(), assignment)
                                .getOutput();
                    }
                }
            } catch (ARException e) {
                logger.debug("Could not map field ids to names", e);
            }
        }
        return assignment;
    }

    /**
     * Formats a qualification as a string, either on the server or locally,
     * depending on the configuration.
     */
    public String formatQualification(QualifierInfo info, List<com.zaldetra.arsys.api.Field> fieldList,
            List<com.zaldetra.arsys.api.Field> otherFieldList, int option, boolean flag) throws ARException {
        String qualification;
        if (Config.getInstance().getUseLegacyQualFormatter()) {
            Proxy p = ProxyManager.getProxyManager().getProxy(this);
            try {
                qualification = p.ARGetQualifierString(this, info, fieldList, otherFieldList, option, flag);
            } finally {
                ProxyManager.getProxyManager().releaseProxy(p, this);
            }
        } else {
            // The local formatter always receives false for the last two flags, so flag only
            // reaches the legacy path. Errors here propagate, unlike in formatAssignment.
            qualification = QualificationCompiler.formatQualification(this, info, fieldList, otherFieldList,
                    getLocale(), option, false, false);
        }
        return qualification;
    }

    public String createEntry(String formName, Entry entry) throws ARException {
        getApiRecorder().recordCall("ARCreateEntry", "ce", formName, entry);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        String entryId;
        try {
            entryId = p.ARCreateEntry(this, formName, entry);
            entry.setEntryId(entryId);
            // m_lastId and the entry's id change only when ARCreateEntry returns. After an
            // exception both keep their previous values.
            m_lastId = entryId;
        } finally {
            // This runs in the finally block, so the transaction is dropped after a failing call
            // as well as after a returned call with message type 2.
            resetTransactionOnError();
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        // The result is recorded after the finally block, so a call that throws leaves the
        // recorded call without a result.
        getApiRecorder().recordResult(getLastStatus(), new Object[]{entryId});
        return entryId;
    }

    public void deleteEntry(String formName, String entryId, int option) throws ARException {
        // The id is split on '|' only for the recording, and the server receives the unsplit
        // string. For example, "A|B" is recorded as ["A", "B"], and null is recorded as an empty
        // array.
        getApiRecorder().recordCall("ARDeleteEntry", "de", formName,
                entryId != null ? entryId.split("\\|") : new String[0], option);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARDeleteEntry(this, formName, entryId, option);
        } finally {
            resetTransactionOnError();
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        getApiRecorder().recordResult(getLastStatus());
    }

    public Entry getEntry(String formName, String entryId, int[] fieldIds) throws ARException {
        getApiRecorder().recordCall("ARGetEntry", "ge", formName,
                entryId != null ? entryId.split("\\|") : new String[0], fieldIds);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        Entry entry;
        try {
            entry = p.ARGetEntry(this, formName, entryId, fieldIds);
        } finally {
            resetTransactionOnError();
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        getApiRecorder().recordResult(getLastStatus(), entry);
        return entry;
    }

    // Drops the current transaction when the first status of the last call is an error.
    private void resetTransactionOnError() {
        // Only the first status decides the outcome. A null or empty status list, or a null first
        // entry, leaves the transaction handle as it is.
        List<StatusInfo> lastStatus = getLastStatus();
        if (lastStatus != null && !lastStatus.isEmpty()) {
            StatusInfo info = lastStatus.get(0);
            if (info != null && info.getMessageType() == 2) {
                setTransactionHandle(null);
            }
        }
    }

    public void setEntry(String formName, String entryId, Entry entry, Timestamp timestamp, int option)
            throws ARException {
        getApiRecorder().recordCall("ARSetEntry", "se", formName,
                entryId != null ? entryId.split("\\|") : new String[0], entry, timestamp, option);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            p.ARSetEntry(this, formName, entryId, entry, timestamp, option);
        } finally {
            getApiRecorder().recordResult(getLastStatus());
            // This runs after the result is recorded and before the proxy is released, whether or
            // not ARSetEntry threw.
            resetTransactionOnError();
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
    }

    public Entry executeService(String formName, String entryId, Entry entry, int[] fieldIds) throws ARException {
        getApiRecorder().recordCall("ARServiceEntry", "sve", formName, entryId, entry, fieldIds);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        Entry result = null;
        try {
            result = p.ARServiceEntry(this, formName, entryId, entry, fieldIds);
        } finally {
            resetTransactionOnError();
            ProxyManager.getProxyManager().releaseProxy(p, this);
            // The result is recorded after the proxy is released and even when the call threw. In
            // that case it is recorded as null.
            getApiRecorder().recordLabeledResult(getLastStatus(), "Entry Information: \n", new Object[]{result});
        }
        return result;
    }

    public String xmlExecuteService(String s, String s1, String s2, String s3, String s4, String s5)
            throws ARException {
        // None of the six arguments are recorded, only the call name.
        getApiRecorder().recordCall("ARXMLServiceEntry", "xmlsve", new Object[0]);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        String result = null;
        try {
            result = p.ARXMLServiceEntry(this, s, s1, s2, s3, s4, s5);
        } finally {
            getApiRecorder().recordResult(getLastStatus(), new Object[]{result});
            resetTransactionOnError();
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return result;
    }

    public String mergeEntry(String formName, Entry entry, int option) throws ARException {
        getApiRecorder().recordCall("ARMergeEntry", "me", formName, entry, option);
        String entryId = null;
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            entryId = p.ARMergeEntry(this, formName, entry, option);
            // The entry id and m_lastId are updated only when ARMergeEntry returns. The result is
            // recorded either way, with a null id after a failure.
            entry.setEntryId(entryId);
            m_lastId = entryId;
        } finally {
            resetTransactionOnError();
            getApiRecorder().recordResult(getLastStatus(), new Object[]{entryId});
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return entryId;
    }

    public List<EntryListInfo> getListEntry(String formName, QualifierInfo qualifier, int firstRetrieve,
            int maxRetrieve, List<SortInfo> sortList, List<EntryListFieldInfo> fieldList, boolean useLocale,
            OutputInteger numMatches) throws ARException {
        getApiRecorder().recordCall("ARGetListEntry", "gle", formName, qualifier, fieldList, sortList,
                firstRetrieve, maxRetrieve, numMatches, useLocale);
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        List<EntryListInfo> entries = null;
        try {
            entries = p.ARGetListEntry(this, formName, qualifier, firstRetrieve, maxRetrieve, fieldList, sortList,
                    useLocale, numMatches);
            // The count comes from numMatches when the caller supplies it, otherwise from the size
            // of the returned page. With 250 matches and maxRetrieve 100, m_lastCount is 250 when
            // numMatches is given and 100 when it is not.
            m_lastCount = numMatches != null ? numMatches.intValue() : entries.size();
        } finally {
            resetTransactionOnError();
            getApiRecorder().recordResult(getLastStatus(), entries);
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return entries;
    }

    public List<Entry> getListEntryObjects(String formName, QualifierInfo qualifier, int firstRetrieve,
            int maxRetrieve, List<SortInfo> sortList, int[] fieldIds, boolean useLocale, OutputInteger numMatches)
            throws ARException {
        getApiRecorder().recordCall("ARGetListEntryWithFields", "glewf", formName, qualifier, sortList, fieldIds,
                firstRetrieve, maxRetrieve, numMatches, useLocale);
        List<Entry> entries = null;
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            entries = p.ARGetListEntryWithFields(this, formName, qualifier, firstRetrieve, maxRetrieve, sortList,
                    fieldIds, useLocale, numMatches);
            m_lastCount = numMatches != null ? numMatches.intValue() : entries.size();
        } finally {
            resetTransactionOnError();
            getApiRecorder().recordResult(getLastStatus(), entries);
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return entries;
    }

    public Entry getOneEntryObject(String formName, QualifierInfo qualifier, List<SortInfo> sortList,
            int[] fieldIds, boolean useLocale, OutputInteger numMatches) throws ARException {
        getApiRecorder().recordCall("ARGetOneEntryWithFields", "goewf", formName, qualifier, sortList, fieldIds,
                useLocale, numMatches);
        Entry entry = null;
        Proxy p = ProxyManager.getProxyManager().getProxy(this);
        try {
            entry = p.ARGetOneEntryWithFields(this, formName, qualifier, sortList, fieldIds, useLocale, numMatches);
            // Without numMatches the count is 1, whether or not an entry matched.
            m_lastCount = numMatches != null ? numMatches.intValue() : 1;
        } finally {
            resetTransactionOnError();
            getApiRecorder().recordResult(getLastStatus(), entry);
            ProxyManager.getProxyManager().releaseProxy(p, this);
        }
        return entry;
    }
}

/*
 * Enforces field permissions for an MFS query on one form in two passes. The constructor ensures
 * field 1 is requested, copies the list into originalRequestedFields, then calls processFields,
 * which strips fields the user cannot access and rewrites the caller's list to the dynamic-group
 * fields plus field 1. After the query, postProcessEntries checks each entry against the dynamic
 * permissions of every originally requested field and drops entries whose field 1 fails. Field 1
 * bypasses the superclass filters in both passes.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.mutable.MutableInt;

/**
 * <p>Specialized EntryAccessHelper for MFS.</p>
 * <p>This class ensures AR permission for MFS query.
 * See class {@link EntryAccessHelper} on permission enforce for entry get calls.</p>
 */
public class MFSEntryAccessHelper extends EntryAccessHelper {

    /**
     * Form whose field 1 locator processFields rebuilds; it is set in the constructor before
     * processFields runs.
     */
    private String formName;
    /**
     * Whether field 1 was already in the field list; the constructor sets it, then processFields
     * overwrites it for the rewritten list.
     */
    private boolean fieldsIncludedEntryId;
    /**
     * Snapshot of the requested fields, field 1 included, taken before processFields rewrites the
     * list; postProcessEntry walks this copy for every entry.
     */
    private List<QueryFieldLocator> originalRequestedFields;

    /**
     * The fields list is changed in place: field 1 may be appended and processFields replaces its
     * contents, so the caller ends up holding the rewritten list.
     */
    public MFSEntryAccessHelper(CallContext context, String formName, User user, List<QueryFieldLocator> fields,
                                boolean suppressFieldAccessWarning, List<QuerySource> sources,
                                AccessControlService accessControlService,
                                AccessControlUtil accessControlUtil) throws ARException {
        super(context, user, suppressFieldAccessWarning, sources, accessControlService, accessControlUtil);
        isAggregateCall = false;
        QuerySourceFormLocator formLocator = new QuerySourceFormLocator(formName);
        // field 1 is the request id
        QueryFieldLocator requestId = new QueryFieldLocatorImpl(1, formLocator);
        // contains compares by equals, so field 1 is appended only when no equal locator is
        // present, which avoids a duplicate.
        fieldsIncludedEntryId = fields.contains(requestId);
        if (!fieldsIncludedEntryId) {
            fields.add(requestId);
        }
        originalRequestedFields = new ArrayList<>();
        originalRequestedFields.addAll(fields);
        processQualificationAndSources(sources, null, new MutableInt(0));
        // Must be assigned before processFields, which reads formName to build the field 1
        // locator; assigning it later would pass a null form name there.
        this.formName = formName;
        processFields(fields, sources);
        isSubAdministratorCache.clear();
        groupOperandCache.clear();
    }

    @Override
    protected void processFields(List<QueryFieldLocator> fields, List<QuerySource> sources) throws ARException {
        Iterator<QueryFieldLocator> itr = fields.iterator();
        while (itr.hasNext()) {
            QueryFieldLocator fieldLocator = itr.next();
            if (doPreProcessing(fieldLocator)) {
                FieldAwareDataStore store = fieldLocator.getDataStoreForFieldLocator(sources);
                if (store != null) {
                    Field field = store.getField(fieldLocator);
                    FieldPermissions permissions = getFieldPermissions(field);
                    // An inaccessible field is removed and, unless the context gets data as user
                    // or warnings are suppressed, reported as message 1/60 with its form and field
                    // id; it still goes on to the dynamic-group check below.
                    if (!permissions.isAccessable()) {
                        itr.remove();

                        if (!context.isGetDataAsUser() && !suppressFieldAccessWarning) {
                            String appendedText = ARMessageFormatter.createFormAndFieldIdErrMsg(
                                    field.getForm().getName(), field.getId());
                            context.addMessage(1, 60, appendedText);
                        }
                    }

                    // Without regular permission the field is reachable only through dynamic
                    // groups, so each group id becomes a field id on the same source and is queued
                    // for post-processing.
                    if (!permissions.hasRegularPermission()) {
                        QuerySourceLocator sourceLocator = fieldLocator.getQuerySourceLocator();
                        Set<Integer> groupIds = permissions.getDynamicGroupIds();
                        // map back dynamic group ids to field ids
                        for (int groupId : groupIds) {
                            int fieldId = convertGroupToFieldId(groupId);
                            QueryFieldLocator dynamicGroupField = new QueryFieldLocatorImpl(fieldId, sourceLocator);
                            fieldsForPostProcessing.add(dynamicGroupField);
                            hasFieldForPostProcess = true;
                        }
                    }
                }
            }
        }

        // Requested fields changed to fields which need perform POST process.
        fields.clear();
        // From here the query fetches only the dynamic-group fields collected above, not the
        // fields asked for; the requested set survives only in originalRequestedFields.
        fields.addAll(fieldsForPostProcessing);

        QuerySourceFormLocator formLocator = new QuerySourceFormLocator(formName);
        QueryFieldLocator requestId = new QueryFieldLocatorImpl(1, formLocator);
        // Field 1 is appended again after the clear, so the rewritten list always contains it.
        fieldsIncludedEntryId = fields.contains(requestId);
        if (!fieldsIncludedEntryId) {
            fields.add(requestId);
        }
    }

    @Override
    protected boolean doPreProcessing(QueryFieldLocator fieldLocator) {
        // Field 1 always passes, whatever the superclass filter decides; other fields defer to it.
        if (fieldLocator.getFieldId() != 1) {
            if (!super.doPreProcessing(fieldLocator)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void postProcessEntries(List<Entry> entries) throws ARException {
        Iterator<Entry> itr = entries.iterator();
        while (itr.hasNext()) {
            Entry entry = itr.next();
            boolean isIgnorable = false;
            try {
                postProcessEntry(entry, false);
            } catch (ARException e) {
                // Every ARException marks the entry as restricted; only an ignorable code 302,
                // which postProcessHasNoAccess raises for field 1, drops the entry and continues,
                // while any other code is rethrown with the entry left in the list.
                entriesWithRestictedField.add(entry.getEntryId());
                if (ExceptionUtil.isExceptionIgnorable(e, 302)) {
                    isIgnorable = true;
                } else {
                    throw e;
                }
            } catch (Throwable e) {
                // Runtime exception in post process entry, treat it as retrict field entry and rethrow exception.
                itr.remove();
                entriesWithRestictedField.add(entry.getEntryId());
                throw e;
            }
            if (isIgnorable) {
                itr.remove();
            }
        }
    }

    @Override
    protected boolean doPostProcessing(QueryFieldLocator fieldLocator) {
        if (fieldLocator.getFieldId() != 1) {
            if (!super.doPostProcessing(fieldLocator)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void postProcessHasNoAccess(boolean isOneEntry, int fieldId, String formName) throws ARException {
        // Losing access to field 1 hides the whole entry: code 302 is the one postProcessEntries
        // treats as ignorable and uses to drop it.
        if (fieldId == 1) {
            throw new ARException(2, 302);
        }
        super.postProcessHasNoAccess(isOneEntry, fieldId, formName);
    }

    @Override
    protected boolean postProcessEntry(Entry entry, boolean isOneEntry) throws ARException {
        String formName = entry.getLocator().getFormLocator().getFormName();
        // Locators are rebuilt on the entry's own form, read from its locator; this local formName
        // shadows the field.
        QuerySourceLocator sourceLocator = new QuerySourceFormLocator(formName);
        List<QueryFieldLocator> haveNoAccess = new ArrayList<QueryFieldLocator>();
        Form form = null;

        for (QueryFieldLocator fieldLocator : originalRequestedFields) {

            QueryFieldLocator queryFieldLocator = new QueryFieldLocatorImpl(fieldLocator.getFieldId(), sourceLocator);
            if (doPostProcessing(queryFieldLocator)) {
                // Permissions cached under the original locator are reused; otherwise the field is
                // looked up in originalSources and its form kept for the assignee-group check.
                FieldPermissions permissions = fieldAccessMap.get(fieldLocator);
                if (permissions == null) {
                    FieldAwareDataStore store = queryFieldLocator.getDataStoreForFieldLocator(originalSources);
                    Field field = store.getField(queryFieldLocator);
                    form = field.getForm();
                    permissions = getFieldPermissions(field);
                }
                if (!permissions.hasRegularPermission()) {
                    Set<Integer> dynamicGroupIds = permissions.getDynamicGroupIds();
                    boolean hasPermission = false;
                    // check submitter and/or assignee
                    if (dynamicGroupIds.contains(3)) {
                        Value submitterValue = entry.get(2);
                        hasPermission = isUserName(submitterValue);
                    }
                    if (!hasPermission && dynamicGroupIds.contains(4)) {
                        Value assigneeValue = entry.get(4);
                        hasPermission = isUserName(assigneeValue);
                    }
                    // check assignee group if any
                    if (!hasPermission) {
                        Set<Integer> dynamicFieldIds = new HashSet<Integer>();
                        for (int groupId : dynamicGroupIds) {
                            dynamicFieldIds.add(convertGroupToFieldId(groupId));
                        }
                        if (form == null) {
                            FieldAwareDataStore store = queryFieldLocator.getDataStoreForFieldLocator(originalSources);
                            form = store.getField(queryFieldLocator).getForm();
                        }

                        hasPermission = accessControlUtil.userInAssigneeGroup(entry, user, form, dynamicFieldIds);
                    }

                    if (!hasPermission) {
                        haveNoAccess.add(fieldLocator);
                        // For field 1 this throws, so the remaining fields of this entry are not
                        // checked.
                        postProcessHasNoAccess(isOneEntry, queryFieldLocator.getFieldId(), formName);
                    }
                }
            }
        }

        if (!haveNoAccess.isEmpty() && !isOneEntry) {
            entriesWithRestictedField.add(entry.getEntryId());
        }
        return !haveNoAccess.isEmpty();
    }
}

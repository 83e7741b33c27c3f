/*
 * Declares authorization checks: operation gating, entry-operation vetoes, sub-administrator and
 * access tests for forms, fields, containers, associations, processes and views, query rewriting,
 * and filtering of read results. The boolean methods answer a question, while the void checks can
 * only report refusal by throwing ARException. FieldAccess names the kind of field access a
 * hasAccess check concerns.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.impl.EntryAccessHelper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

public interface AuthorizationProcessor
{
    /**
     * Each constant stores an explicit index from 0 to 4 in declaration order; getEnum matches on
     * that stored index, not on ordinal().
     */
    public enum FieldAccess
    {
        GET_SET_FIELD(0),

        DYNAMIC_VIEW(1),

        DYNAMIC_CHANGE(2),

        REGULAR_VIEW(3),

        REGULAR_CHANGE(4);

        private int index;

        private FieldAccess(int index)
        {
            this.index = index;
        }

        public int getIndex()
        {
            return index;
        }

        /**
         * Linear scan over the five constants; a number outside 0 to 4, such as 7, returns null
         * rather than throwing.
         */
        public static FieldAccess getEnum(int index)
        {
            for (FieldAccess accessType : FieldAccess.values())
            {

                if (accessType.index == index)
                {
                    return accessType;
                }
            }
            return null;
        }
    }

    /**
     * Receives the required AuthorizationLevel together with the reflective Method being invoked
     * and its argument array, and answers with a boolean.
     */
    boolean authorizeOperation(CallContext context, AccessControlService.AuthorizationLevel operationLevel, Method method, Object[] args) throws ARException;

    /**
     * Returns nothing, so a disallowed entry operation shows up only as a thrown ARException; the
     * execution event names the operation being checked.
     */
    void shouldAllowEntryOperation(CallContext context, Filter.ExecutionEvent executionEvent, Entry entry, EntryLocator entryLocator) throws ARException;

    void shouldAllowSetEntryWithOverwriteOption(CallContext context, Filter.ExecutionEvent executionEvent, Entry entry, EntryLocator entryLocator) throws ARException;

    /**
     * authNeeded - determines if authorization should be used
     *
     * @param context
     * @return true if authorization needed
     * @throws ARException
     */
    boolean authNeeded(CallContext context) throws ARException;

    /**
     * Sub-administrator tests come in three forms, by metadata info, by name plus object type, or
     * by locator, to suit whatever the caller holds.
     */
    boolean isSubAdministratorOf(CallContext context, MetadataInfo metadataInfo) throws ARException;

    boolean isSubAdministratorOf(CallContext context, String name, ServerObjectType type) throws ARException;

    boolean isSubAdministratorOf(CallContext context, MetadataDefLocator locator) throws ARException;

    /**
     * The hasAccess overloads cover forms by permission number, fields by FieldAccess kind,
     * metadata by info or by name and type, and containers, associations, processes and views; the
     * longer field forms add includeSubAdmin, an explicit group set or an Entry.
     */
    boolean hasAccess(CallContext context, Form form, int permission) throws ARException;

    boolean hasAccess(CallContext context, Form form, int permission, boolean includeSubAdmin, Set<Integer> groups) throws ARException;

    boolean hasAccess(User user, Form form) throws ARException;

    boolean hasAccess(User user, FormInfo formInfo, Field field, FieldAccess access) throws ARException;

    boolean hasAccess(User user, FormInfo formInfo, Field field, FieldAccess access, Entry entry) throws ARException;

    boolean hasAccess(User user, FormInfo formInfo, Field field, FieldAccess access, boolean includeSubAdmin)
        throws ARException;

    boolean hasAccess(User user, FormInfo formInfo, Field field, FieldAccess access, boolean includeSubAdmin, Set<Integer> groups)
        throws ARException;

    boolean hasAccess(CallContext context, MetadataInfo metadataInfo) throws ARException;

    boolean hasAccess(CallContext context, String name, ServerObjectType type) throws ARException;

    boolean hasAccess(CallContext context, ContainerInfo containerInfo, boolean reportAccess) throws ARException;

    boolean hasAccess(CallContext context, FormInfo formInfo, boolean reportAccess) throws ARException;

    boolean hasAccessForMFS(CallContext context, FormInfo formInfo, boolean reportAccess) throws ARException;

    boolean hasAccess(CallContext context, Association association, boolean reportAccess) throws ARException;

    boolean hasAccess(CallContext context, com.zaldetra.arsys.domain.process.Process process, PermissionLevel readLevel) throws ARException;

    boolean hasAccess(CallContext context, View view, PermissionLevel readLevel) throws ARException;

    boolean hasAccess(CallContext context, View view, ViewComponent viewComponent, PermissionLevel readLevel) throws ARException;

    /**
     * Returns a qualification, whereas the TopQuery overload below returns nothing and works on
     * the query it is given.
     */
    Qualification preProcessQualifier(EntryAccessHelper entryAccessHelper, Qualification qualification) throws ARException;

    /**
     * preProcessQualifier - modifies the query so that only data
     * that is permitted will be returned.
     * 
     * @param entryAccessHelper
     * @param query
     * @throws ARException
     */
    void preProcessQualifier(EntryAccessHelper entryAccessHelper, TopQuery query) throws ARException;

    void postProcessReadResults(EntryAccessHelper entryAccessHelper, List<Entry> entryList) throws ARException;

    void postProcessReadResults(EntryAccessHelper entryAccessHelper, Entry entry) throws ARException;

    void postProcessServiceEntry(CallContext context, List<Integer> reqFidList, boolean isDelete, Form form, Entry entry) throws ARException;

    void authorizeSetServerInfo(CallContext context, ServerInfoMap serverInfoMap) throws ARException;
}

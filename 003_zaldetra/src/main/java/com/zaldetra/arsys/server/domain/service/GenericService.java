/*
 * Declares a server-side service that groups several unrelated operations behind one contract:
 * running SQL and processes (with active-link variants that carry field-value data), form cache
 * information and list-view candidates, application state strings, entry points, localized values,
 * qualification and assignment text conversion, role mapping, access checks and server extension
 * flags. Most methods take a CallContext and declare ARException, but the application-state group,
 * getRoleMapping, registerListeners, setApplicationDataOptions and the extension-state pair take
 * no context. An EntryService is supplied through init. Several operations come as overloads that
 * differ only in how field values are passed (a Map keyed by FieldLocator or a List of
 * FieldValue), or in whether results are returned or passed through caller-supplied arguments.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.EntryPoint;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.FormCacheInfo;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.FieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.imports.def.impl.ApplicationData;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface GenericService {

    /**
     * Supplies the EntryService collaborator; no other method in this interface accepts one, so
     * this is where that dependency enters the service.
     */
    void init(EntryService entryService);

    /**
     * Results come back as a List with one HashMap per row, keyed by String with Value cells.
     * Unlike the active-link variants further down, the timeout here is a Value rather than an
     * int, and localizeRes is a plain boolean rather than a Value.
     */
    List<HashMap<String, Value>> executeSQL(
            CallContext context,
            String server,
            int maxRetrieve,
            Value timeout,
            boolean localizeRes) throws ARException;

    /**
     * Takes three separate Date arguments, a start date plus one timestamp for the field list and
     * one for the dependency list, so each can be given independently of the others.
     */
    FormCacheInfo getFormCacheInfo(
            CallContext context,
            String formName,
            Date startDate,
            Date fieldListTimestamp,
            Date dependencyListTimestamp) throws ARException;

    /**
     * Returns the outcome as a single Value. haltOnErrorInFilter is the only flag, and there is no
     * message buffer as in the active-link overloads below.
     */
    Value executeProcess(
            CallContext context,
            String process,
            int timeLimit,
            boolean haltOnErrorInFilter) throws ARException;

    /**
     * Shortest active-link form: parameters come as a positional List of Value. messageText is a
     * StringBuilder, a mutable type, so an implementation can write text into the caller's buffer.
     */
    Value executeProcessForActiveLink(
            CallContext context,
            String process,
            List<Value> params,
            int timeLimit,
            StringBuilder messageText) throws ARException;

    /**
     * Has the same parameters as the next overload except vmap and amap, which here are Maps keyed
     * by FieldLocator; a caller holding FieldValue lists uses the other form instead.
     */
    Value executeProcessForActiveLink(
            CallContext context,
            int phase,
            String process,
            Map<FieldLocator, Value> vmap,
            Map<FieldLocator, Value> amap,
            int refForm,
            int refField,
            int objId,
            StringBuilder messageText,
            Value usePriv) throws ARException;

    /**
     * Takes vmap and amap as Lists of FieldValue instead of Maps. phase, refForm, refField and
     * objId are plain ints, and usePriv is passed as a Value.
     */
    Value executeProcessForActiveLink(
            CallContext context,
            int phase,
            String process,
            List<FieldValue> vmap,
            List<FieldValue> amap,
            int refForm,
            int refField,
            int objId,
            StringBuilder messageText,
            Value usePriv) throws ARException;

    /**
     * SQL counterpart of the active-link process call, with vmap and amap as FieldLocator-keyed
     * Maps. Unlike executeSQL, timeLimit is an int and localizeRes is a Value.
     */
    List<HashMap<String, Value>> executeSQLForActiveLink(
            CallContext context,
            String server,
            int maxRetrieve,
            int timeLimit,
            int objId,
            Map<FieldLocator, Value> vmap,
            Map<FieldLocator, Value> amap,
            int refForm,
            Value usePriv,
            StringBuilder messageText,
            Value localizeRes) throws ARException;

    /**
     * Identical to the previous overload except that vmap and amap are Lists of FieldValue.
     */
    List<HashMap<String, Value>> executeSQLForActiveLink(
            CallContext context,
            String server,
            int maxRetrieve,
            int timeLimit,
            int objId,
            List<FieldValue> vmap,
            List<FieldValue> amap,
            int refForm,
            Value usePriv,
            StringBuilder messageText,
            Value localizeRes) throws ARException;

    List<ViewForm> getListViewFormCandidates(CallContext context) throws ARException;

    /**
     * fieldsToExclude is a single String, not a collection, so any set of fields to leave out has
     * to be expressed in that one value.
     */
    List<Field> getListViewFieldCandidates(CallContext context, String formName, String fieldsToExclude) throws ARException;

    /**
     * Application state is keyed by the aiid string alone, with no CallContext. This getter and
     * the set, create, delete and list methods below make up one group over the same keys.
     */
    String getApplicationState(String aiid) throws ARException;

    void setApplicationState(String aiid, String value) throws ARException;

    /**
     * Declared separately from setApplicationState, so creating a state and changing an existing
     * one are distinct calls.
     */
    void createApplicationState(String aiid, String value) throws ARException;

    void deleteApplicationState(String aiid) throws ARException;

    List<String> getListApplicationState() throws ARException;

    List<EntryPoint> getEntryPoints(
            CallContext context,
            int eType,
            long pointMode,
            List<String> menuPaths,
            List<ReferenceType> refTypes,
            String locale,
            int majorVersion,
            int minorVersion) throws ARException;

    /**
     * Returns void while taking values and dates Lists beside the requests. The next overload
     * returns a List of Value instead and has no dates argument.
     */
    void getLocalizedValues(
            CallContext context,
            List<LocalizedRequest> requests,
            List<Value> values,
            List<Date> dates) throws ARException;

    List<Value> getLocalizedValues(CallContext context, List<LocalizedRequest> requests) throws ARException;

    /**
     * Single-request form of the void overload above; it takes one Value and one Date beside the
     * request instead of Lists.
     */
    void getLocalizedValue(CallContext context, LocalizedRequest request, Value value, Date date) throws ARException;

    Value getLocalizedValue(CallContext context, LocalizedRequest request) throws ARException;

    List<String> getApplicationMessages(CallContext context, String application) throws ARException;

    List<Entry> getApplicationReports(CallContext context, String application) throws ARException;

    /**
     * Converts qualification text to a Qualification; encodeQualification below takes the opposite
     * direction, from Qualification to String.
     */
    Qualification decodeQualification(CallContext context, String qualStr) throws ARException;

    String encodeQualification(CallContext context, Qualification qual) throws ARException;

    /**
     * Parses assignment text given in source. This interface has no matching encode method for
     * assignments.
     */
    Assignment decodeAssignment(CallContext context, String source) throws ARException;

    /**
     * Unlike most methods here, this one declares no ARException. The target server is chosen by
     * the servername string.
     */
    String getRemoteServerTargetPassword(CallContext context, String servername);

    void registerListeners();

    /**
     * Looks up by server name and role id. The return type is the boxed Integer rather than int,
     * so a caller that unboxes it has to allow for null.
     */
    Integer getRoleMapping(String serverName, int roleId) throws ARException;

    <L extends PermissionLevel> boolean hasUserAccess(CallContext context, Collection<PermissionItem<L>> appPermissions, L minPermissionLevel, String userName, boolean includeStaged) throws ARException;

    /**
     * Takes an application menu Container and a Map of ApplicationData keyed by String. There is
     * no CallContext parameter, so the call carries no per-caller information.
     */
    void setApplicationDataOptions(Container appMenuContainer, Map<String, ApplicationData> options) throws ARException;

    /**
     * Sets whether the server extension is enabled.
     */
    void setServerExtensionState(String server, boolean enable);
    
    /**
     * Tells whether the server extension is enabled.
     */
    boolean getServerExtensionState(String server);
    
}

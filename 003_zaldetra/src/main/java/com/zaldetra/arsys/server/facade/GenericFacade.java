/*
 * Declares a broad server contract covering SQL and process execution, form cache information,
 * application state, entry points, localized values, application messages and reports, signal
 * handling, qualification and assignment conversion, view candidates and server extension state.
 * Every method takes a CallContext first and declares the checked ARException, so each caller must
 * catch or rethrow it. Several methods take mutable StringBuilder or List arguments beside or
 * instead of a return value. The process and SQL variants come in overload pairs that differ only
 * in how field values are passed.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.assignment.Assignment;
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
import com.zaldetra.arsys.domain.signal.SignalType;
import com.zaldetra.arsys.domain.value.FieldValue;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public interface GenericFacade {
    /**
     * The result is a list of maps from String keys to Value, and the query itself arrives as a
     * Value rather than a String.
     */
    List<HashMap<String, Value>> executeSQL(CallContext context, String server, int maxRetrieve, Value query) throws ARException;

    /**
     * Takes three separate Date arguments besides the label, so callers must keep their order
     * straight, since the compiler cannot tell them apart.
     */
    FormCacheInfo getFormCacheInfo(CallContext context, String label, Date timestamp, Date serverTimestamp, Date lastChanged) throws ARException;

    Value executeProcess(CallContext context, String command, int timeout) throws ARException;

    /**
     * Unlike executeProcess, this overload takes a list of Value parameters and a StringBuilder
     * that callers pass in beside the returned Value.
     */
    Value executeProcessForActiveLink(CallContext context, String command, List<Value> commandParameters, int timeout, StringBuilder outputMessage) throws ARException;

    /**
     * This overload and the next both have ten parameters in the same positions, differing only in
     * taking ordered LinkedHashMap field values versus List<FieldValue>. A call passing untyped
     * null for both collection arguments is therefore ambiguous and will not compile without a
     * cast.
     */
    Value executeProcessForActiveLink(CallContext context, int requestId, String filterName, LinkedHashMap<FieldLocator, Value> optionalPushFieldsFields, LinkedHashMap<FieldLocator, Value> valuesOnly, int replaceAllFields, int messageNumber, int guideTimeout, StringBuilder outputMessage, Value datasetId) throws ARException;

    Value executeProcessForActiveLink(CallContext context, int requestId, String filterName, List<FieldValue> fieldValueSet, List<FieldValue> dataTypes, int dataSourceExists, int isServerChanged, int referenceInfoUsed, StringBuilder outputMessage, Value corrId) throws ARException;

    /**
     * Mirrors the executeProcessForActiveLink pair: this and the next overload differ only in
     * LinkedHashMap versus List<FieldValue> arguments, so untyped nulls in those positions make
     * the call ambiguous.
     */
    List<HashMap<String, Value>> executeSQLForActiveLink(CallContext context, String command, int timeout, int location, int arrayTypesRequired, LinkedHashMap<FieldLocator, Value> entryId1, LinkedHashMap<FieldLocator, Value> choices, int entryId3, Value qualifier, StringBuilder createTime, Value schemaName) throws ARException;

    List<HashMap<String, Value>> executeSQLForActiveLink(CallContext context, String command, int timeout, int location, int arrayTypesRequired, List<FieldValue> entryId1, List<FieldValue> choices, int entryId3, Value qualifier, StringBuilder createTime, Value schemaName) throws ARException;

    String getApplicationState(CallContext callContext, String key) throws ARException;

    /**
     * State is written per String key, and getApplicationState reads it back with the same key
     * type.
     */
    void setApplicationState(CallContext callContext, String key, String state) throws ARException;

    List<String> getListApplicationState(CallContext callContext) throws ARException;

    /**
     * startFrom and returnCount are plain ints passed after the filter lists.
     */
    List<EntryPoint> getEntryPoints(CallContext context, int objectType, long majorVersion, List<String> entryTitles, List<ReferenceType> referenceTypes, String localeName, int startFrom,
            int returnCount) throws ARException;

    /**
     * Declared void, so callers see results only through the passed lists or through side effects.
     */
    void getLocalizedValues(CallContext callContext, List<LocalizedRequest> requests, List<Value> values, List<Date> availableValues) throws ARException;

    void getLocalizedValue(CallContext callContext, LocalizedRequest request, Value value, Date timestamp) throws ARException;

    List<String> getApplicationMessages(CallContext context, String path) throws ARException;

    List<Entry> getApplicationReports(CallContext context, String path) throws ARException;

    /**
     * Returns plain Object, so callers must cast the result to whatever type they expect.
     */
    Object handleSignal(CallContext context, SignalType inputType, String entryGroupId) throws ARException;

    /**
     * Turns a String into a Qualification; encodeQualification takes the opposite direction, while
     * assignments have only this decode path here.
     */
    Qualification decodeQualification(CallContext callContext, String blob) throws ARException;

    Assignment decodeAssignment(CallContext callContext, String bytes) throws ARException;

    String encodeQualification(CallContext callContext, Qualification group) throws ARException;

    List<Field> getListViewFieldCandidates(CallContext context, String altIp, String viewsLabelSize) throws ARException;

    List<ViewForm> getListViewFormCandidates(CallContext context) throws ARException;

    /**
     * Server extension state is set with a String key and a boolean.
     */
    void setServerExtensionState(CallContext callContext, String ip, boolean value) throws ARException;
}

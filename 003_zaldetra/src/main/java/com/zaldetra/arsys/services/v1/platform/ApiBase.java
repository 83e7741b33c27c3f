/*
 * Declares the server operations an extension can call: views, fields, forms and entries,
 * documents, chunked reads, users and groups, views, menus, vendor form candidates, alerts,
 * containers, client transactions, overlays, XML entry calls, import and export, support files and
 * filters. Most object kinds follow a create, get, set and delete pattern. Their list calls go by
 * names or by locators, and the List<String> or List<MetadataDefLocator> from a names or locators
 * call has the type that the matching getX or getXByLocators call takes. Every method throws
 * ARException, and all but invalidateAuthToken take an InternalCallContext first.
 */
package com.zaldetra.arsys.services.v1.platform;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.bulk.BulkEntryArgument;
import com.zaldetra.arsys.domain.bulk.BulkEntryResult;
import com.zaldetra.arsys.domain.changeid.ChangeIdInfo;
import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.debug.Breakpoint;
import com.zaldetra.arsys.domain.debug.CurrentLocation;
import com.zaldetra.arsys.domain.debug.DebugeeUserContext;
import com.zaldetra.arsys.domain.debug.FieldValues;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.email.EmailMessage;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormAlias;
import com.zaldetra.arsys.domain.form.FormCacheInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.license.License;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.overlay.OverlayConversionType;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.overlay.OverlayGroupInfo;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessTimer;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.signal.SignalType;
import com.zaldetra.arsys.domain.statistics.ARObjectOperationTimestamps;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyMapper;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.server.extension.internalApi.impl.*;
import com.zaldetra.arsys.server.facade.AccessControlFacade;
import com.zaldetra.arsys.server.facade.ActiveLinkFacade;
import com.zaldetra.arsys.server.facade.AlertFacade;
import com.zaldetra.arsys.server.facade.AssociationFacade;
import com.zaldetra.arsys.server.facade.ChunkCacheFacade;
import com.zaldetra.arsys.server.facade.ClientManagementTransactionFacade;
import com.zaldetra.arsys.server.facade.ConfigurationFacade;
import com.zaldetra.arsys.server.facade.ContainerFacade;
import com.zaldetra.arsys.server.facade.CurrencyFacade;
import com.zaldetra.arsys.server.facade.DocumentFacade;
import com.zaldetra.arsys.server.facade.EntryFacade;
import com.zaldetra.arsys.server.facade.EscalationFacade;
import com.zaldetra.arsys.server.facade.EventStatisticsFacade;
import com.zaldetra.arsys.server.facade.ExpandMenuFacade;
import com.zaldetra.arsys.server.facade.ExtensionFacade;
import com.zaldetra.arsys.server.facade.FilterFacade;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.facade.GenericFacade;
import com.zaldetra.arsys.server.facade.ImageFacade;
import com.zaldetra.arsys.server.facade.ImportExportFacade;
import com.zaldetra.arsys.server.facade.LicenseFacade;
import com.zaldetra.arsys.server.facade.LocalizableStringFacade;
import com.zaldetra.arsys.server.facade.MenuFacade;
import com.zaldetra.arsys.server.facade.OverlayFacade;
import com.zaldetra.arsys.server.facade.ProcessFacade;
import com.zaldetra.arsys.server.facade.RelatedEntryFacade;
import com.zaldetra.arsys.server.facade.StatisticsFacade;
import com.zaldetra.arsys.server.facade.SupportFileFacade;
import com.zaldetra.arsys.server.facade.ViewFacade;
import com.zaldetra.arsys.server.facade.WorkflowDebuggerFacade;
import com.zaldetra.arsys.server.facade.WorkflowFacade;
import com.zaldetra.arsys.server.facade.XmlEntryFacade;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The server API offered to extensions: entries, forms, fields, workflow objects and the other server objects, under an internal call context.
 */
public interface ApiBase {

    /**
     * Names the form and returns an int; deleteVui also names the form but picks the view by an
     * int id alone.
     */
    int createVui(InternalCallContext context, String formName, Vui vui) throws ARException;

    /**
     * Changes go through a VuiSetCriteria passed beside the Vui, the object-plus-criteria shape
     * that setField, setDocument, setView, setMenu, setContainer and setFilter also use.
     */
    void setVui(InternalCallContext context, String formName, Vui vui, VuiSetCriteria criteria) throws ARException;

    void deleteVui(InternalCallContext context, String formName, int vuiId) throws ARException;

    /**
     * isReservedRangeIdOK is given once per call here; createFields takes these flags as a boolean
     * array instead.
     */
    int createField(InternalCallContext context, String formName, Field field, FieldMapping mapping, boolean isReservedRangeIdOK) throws ARException;

    void setField(InternalCallContext context, String formName, Field field, FieldSetCriteria criteria) throws ARException;

    /**
     * fields, mapping and isReservedRangeIdOK are three separate collections, and the signature
     * itself does not tie their sizes together.
     */
    List<Integer> createFields(InternalCallContext context, String formName, List<Field> fields, List<FieldMapping> mapping, boolean[] isReservedRangeIdOK) throws ARException;

    /**
     * Returns a List of StatusInfo lists rather than void, the same nested shape changeId returns;
     * its criteria come as a list beside the fields.
     */
    List<List<StatusInfo>> setFields(InternalCallContext context, String formName, List<Field> fields, List<FieldSetCriteria> criteria) throws ARException;

    /**
     * fieldTypeMask and changedSince are plain ints; the overload below adds an ObjectPropertyMap
     * to search on.
     */
    List<Integer> getFieldIds(InternalCallContext context, String formName, int fieldTypeMask, int changedSince) throws ARException;

    List<Integer> getFieldIds(InternalCallContext context, String formName, int fieldTypeMask, int changedSince, ObjectPropertyMap propsToSearch) throws ARException;

    /**
     * Looks up one field by form name and int id; getFieldClass takes the same pair and returns
     * only the Field subtype, as a Class.
     */
    Field getField(InternalCallContext context, String formName, int fieldId, FieldGetCriteria criteria) throws ARException;

    Class<? extends Field> getFieldClass(InternalCallContext context, String formName, int fieldId) throws ARException;

    List<Integer> getFieldIdsByNames(InternalCallContext context, String formName, List<String> fieldNames) throws ARException;

    List<String> getFieldNamesByIds(InternalCallContext context, String formName, List<Integer> fieldIds) throws ARException;

    /**
     * Plural of getField: it takes a list of ids and a FieldGetMultiCriteria where getField takes
     * one id and a FieldGetCriteria.
     */
    List<Field> getFields(InternalCallContext context, String formName, List<Integer> fieldIds, FieldGetMultiCriteria criteria) throws ARException;

    /**
     * deleteFields takes its ids as a SortedSet, so duplicates collapse and iteration follows
     * Integer order, where this call takes a single int.
     */
    void deleteField(InternalCallContext context, String formName, int fieldId, DeleteOptions deleteOptions) throws ARException;

    void deleteFields(InternalCallContext context, String formName, SortedSet<Integer> ids, DeleteOptions deleteOptions) throws ARException;

    /**
     * Returns a Set, so the result carries no order and no duplicate ArchiveSourceDef as judged by
     * that type's equality.
     */
    Set<ArchiveSourceDef> getArchiveSources(InternalCallContext context) throws ARException;

    List<Integer> getFormIdsByNames(InternalCallContext context, List<String> formNames) throws ARException;

    /**
     * Takes a Set of group ids beside the FormGetCriteria.
     */
    Form getForm(InternalCallContext context, String name, FormGetCriteria criteria, Set<Integer> groupIds) throws ARException;

    /**
     * Reads by qualification rather than by entry id; numMatches is passed in as a Value rather
     * than returned, and loadAll is a plain boolean beside the field id and sort lists.
     */
    Entry getEntry(InternalCallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, boolean loadAll, Value numMatches) throws ARException;

    /**
     * Takes no form name, unlike getEntry, and returns a String; setEntry likewise takes the Entry
     * alone, plus a Date and an int setOption.
     */
    String createEntry(InternalCallContext context, Entry entry) throws ARException;

    void setEntry(InternalCallContext context, Entry entry, Date timestamp, int setOption) throws ARException;

    /**
     * Takes a list of ChangeIdInfo and returns List<List<StatusInfo>>, the same shape as
     * setFields.
     */
    List<List<StatusInfo>> changeId(InternalCallContext context, List<ChangeIdInfo> changeIdList) throws ARException;

    /**
     * getAssociationsFromDef, getMenusFromDef and getFiltersFromDef share one parameter shape: a
     * definition byte buffer, a list of names to filter on, an int returnOption and an
     * ignoreOverlayAndCustomInDef flag. Each returns a Map from String to a list of objects.
     */
    Map<String, List<Association>> getAssociationsFromDef(InternalCallContext context, byte[] defBuffer, List<String> filteringAssociationNames, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException;

    /**
     * Answers by name as a boolean; getDocument takes the same name plus a DocumentGetCriteria.
     */
    boolean isDocumentExist(InternalCallContext context, String documentName) throws ARException;

    Document getDocument(InternalCallContext context, String documentName, DocumentGetCriteria criteria) throws ARException;

    /**
     * The document listing calls take a long changedSince, where getFieldIds and the menu calls
     * take an int.
     */
    List<String> getDocumentNames(InternalCallContext context, long changedSince, ObjectPropertyMap propsToSearch) throws ARException;

    void createDocument(InternalCallContext context, Document document) throws ARException;

    void deleteDocument(InternalCallContext context, String documentName) throws ARException;

    void setDocument(InternalCallContext context, Document document, DocumentSetCriteria criteria) throws ARException;

    /**
     * The widest document query: a lastUpdateTime, an owner, a forDescriptor flag, a list of
     * names, criteria, properties to search and a list of MetadataSortInfo.
     */
    List<Document> getDocuments(InternalCallContext context, long lastUpdateTime, String owner, boolean forDescriptor, List<String> documentNames, DocumentGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortBy) throws ARException;

    /**
     * Returns MetadataDefLocator values, which getDocumentsByLocators accepts because its
     * parameter is List<? extends MetadataDefLocator>.
     */
    List<MetadataDefLocator> getDocumentLocators(InternalCallContext context, long changedSince, ObjectPropertyMap propsToSearch) throws ARException;

    List<Document> getDocumentsByLocators(InternalCallContext context, long changedSince, List<? extends MetadataDefLocator> locators, DocumentGetMultiCriteria criteria) throws ARException;

    /**
     * This call and getDocumentNameByGuid are the two directions of one lookup between a name and
     * a guid, matching the process pair in Api.
     */
    String getDocumentGuidByName(InternalCallContext context, String documentName) throws ARException;

    String getDocumentNameByGuid(InternalCallContext context, String documentGuid) throws ARException;

    /**
     * Each chunk call returns a ChunkedItem; several take only the context or a form name, with
     * none of the qualification, field or sort arguments that getEntry takes.
     */
    ChunkedItem getListEntriesWithFieldsChunks(InternalCallContext context, String formName) throws ARException;

    ChunkedItem getEntriesFromMultipleFormsChunks(InternalCallContext context) throws ARException;

    ChunkedItem getMultipleEntriesChunks(InternalCallContext context, String formName, List<String> entryIds) throws ARException;

    ChunkedItem getListEntriesChunks(InternalCallContext context, String formName) throws ARException;

    /**
     * Takes the same form name, entry id and field id as Api getAttachment, but the answer comes
     * back as a ChunkedItem.
     */
    ChunkedItem getAttachmentChunks(InternalCallContext context, String formName, String entryId, int fieldId) throws ARException;

    /**
     * The argument order is name, fieldId, filedId, fileType, the same as getSupportFile but not
     * deleteSupportFile, which puts fileType before fileId.
     */
    ChunkedItem getSupportFileChunks(InternalCallContext context, String name, int fieldId, int filedId, int fileType) throws ARException;

    /**
     * Takes the same List<StructItemInfo> as exportDef, while getImportDefChunks takes only the
     * context.
     */
    ChunkedItem getExportDefChunks(InternalCallContext context, List<StructItemInfo> exportItems) throws ARException;

    ChunkedItem getImportDefChunks(InternalCallContext context) throws ARException;

    ChunkedItem getImagesChunks(InternalCallContext context) throws ARException;

    ChunkedItem getListValuesFromEntriesChunks(InternalCallContext context, String formName) throws ARException;

    /**
     * Besides the context, takes a userName and a password as plain Strings.
     */
    List<Role> getListRolesForApplication(InternalCallContext context, String applicationName, String userName, String password) throws ARException;

    void createUser(InternalCallContext context, User user) throws ARException;

    /**
     * deleteUser and deleteGroup each take both an entry id and a name.
     */
    void deleteUser(InternalCallContext context, String entryId, String userName) throws ARException;

    void createGroup(InternalCallContext context, Group group) throws ARException;

    void deleteGroup(InternalCallContext context, String entryId, String groupName) throws ARException;

    /**
     * Returns an int; blocking is its only input besides the context.
     */
    int getGroupCacheEvent(InternalCallContext context, boolean blocking) throws ARException;

    /**
     * getGroupIdByName and getGroupNameById convert between a group's int id and its name;
     * getGroupEntryIdByName returns a String rather than that int id.
     */
    int getGroupIdByName(InternalCallContext context, String groupName) throws ARException;

    /**
     * isGroupExist is overloaded on an int id and a String name, so a call with an int argument
     * selects this form.
     */
    boolean isGroupExist(InternalCallContext context, int groupId) throws ARException;

    boolean isGroupExist(InternalCallContext context, String groupName) throws ARException;

    String getGroupNameById(InternalCallContext context, int groupId) throws ARException;

    String getGroupEntryIdByName(InternalCallContext context, String groupName) throws ARException;

    Group getGroupByGUID(InternalCallContext context, String groupGuid) throws ARException;

    /**
     * Returns Object, so a caller must cast the result to use it as any more specific type;
     * depthLevel is an int.
     */
    Object getGroupTree(InternalCallContext context, int groupId, int depthLevel) throws ARException;

    /**
     * Returns a String; invalidateAuthToken takes a token String alone and is the only method here
     * without an InternalCallContext.
     */
    String createAuthToken(InternalCallContext context) throws ARException;

    void invalidateAuthToken(String token) throws ARException;

    Group getGroupByName(InternalCallContext context, String name) throws ARException;

    Group getGroupById(InternalCallContext context, int groupId) throws ARException;

    /**
     * Takes no user name, unlike getOverlayGroups, which names the user explicitly.
     */
    Collection<OverlayGroupInfo> getUserAccessibleOverlayGroups(InternalCallContext context) throws ARException;

    void createView(InternalCallContext context, View view) throws ARException;

    View getView(InternalCallContext context, String viewName, ViewGetCriteria viewGetCriteria) throws ARException;

    void setView(InternalCallContext context, View view, ViewSetCriteria viewSetCriteria) throws ARException;

    void deleteView(InternalCallContext context, String viewName) throws ARException;

    List<View> getViews(InternalCallContext context, ViewGetMultiCriteria viewGetMultiCriteria, ObjectPropertyMap propsToSearch) throws ARException;

    /**
     * getMenu is overloaded by name and by MetadataDefLocator, as are getContainer and getFilter.
     */
    Menu getMenu(InternalCallContext context, String name, MenuGetCriteria criteria) throws ARException;

    Menu getMenu(InternalCallContext context, MetadataDefLocator locator, MenuGetCriteria criteria) throws ARException;

    void createMenu(InternalCallContext context, Menu menu, String omlLabel, String taskName) throws ARException;

    /**
     * The menu and filter create, set and delete calls all take omlLabel and taskName as their
     * last two arguments.
     */
    void deleteMenu(InternalCallContext context, String menuName, DeleteOptions deleteOptions, String omlLabel, String taskName) throws ARException;

    void setMenu(InternalCallContext context, Menu menu, MenuSetCriteria criteria, String omlLabel, String taskName) throws ARException;

    /**
     * Like getFieldClass, returns only the Menu subtype as a Class, looked up by menu name.
     */
    Class<? extends Menu> getMenuClass(InternalCallContext context, String menuName) throws ARException;

    /**
     * Besides changedSince and properties, filters by a list of active link names and a list of
     * form names; getMenuLocators takes the same arguments and returns locators instead.
     */
    List<String> getMenuNames(InternalCallContext context, int changedSince, ObjectPropertyMap properties, List<String> actLinkList, List<String> formList) throws ARException;

    List<MetadataDefLocator> getMenuLocators(InternalCallContext context, int changedSince, ObjectPropertyMap properties, List<String> actLinkList, List<String> formList) throws ARException;

    /**
     * Its names list has the type getMenuNames returns; getMenusByLocators is the locator form of
     * this call.
     */
    List<Menu> getMenus(InternalCallContext context, int changedSince, List<String> names, MenuGetMultiCriteria criteria) throws ARException;

    List<Menu> getMenusByLocators(InternalCallContext context, int changedSince, List<? extends MetadataDefLocator> locators, MenuGetMultiCriteria criteria) throws ARException;

    Map<String, List<Menu>> getMenusFromDef(InternalCallContext context, byte[] defBuffer, List<String> filteringMenuNames, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException;

    /**
     * Returns VendorForm values of the type that getListVendorFieldCandidates takes, one form per
     * call.
     */
    List<VendorForm> getListVendorFormCandidates(InternalCallContext context) throws ARException;

    List<Field> getListVendorFieldCandidates(InternalCallContext context, VendorForm vendorForm) throws ARException;

    /**
     * Counts by Qualification and returns the count as an int.
     */
    int getAlertEventCount(InternalCallContext context, Qualification qualification) throws ARException;

    List<String> getRegisteredUsers(InternalCallContext context) throws ARException;

    /**
     * registerForAlerts and unregisterForAlerts take the same ConnectionInfo argument.
     */
    void registerForAlerts(InternalCallContext context, ConnectionInfo connectionInfo) throws ARException;

    void unregisterForAlerts(InternalCallContext context, ConnectionInfo connectionInfo) throws ARException;

    Container getContainer(InternalCallContext context, String containerName, ContainerGetCriteria criteria) throws ARException;

    Container getContainer(InternalCallContext context, MetadataDefLocator locator, ContainerGetCriteria criteria) throws ARException;

    void createContainer(InternalCallContext context, Container container, boolean removeInvalidReferenceSilently, String omlLabel, String taskName) throws ARException;

    /**
     * Names the target by containerName as well as passing the Container, unlike setFilter and
     * setMenu, which pass only the object; removeInvalidReferenceSilently appears here as on
     * createContainer.
     */
    void setContainer(InternalCallContext context, String containerName, Container container, ContainerSetCriteria criteria, boolean removeInvalidReferenceSilently, String omlLabel, String taskName) throws ARException;

    List<Breakpoint> getDebugBreakpointList(InternalCallContext context) throws ARException;

    /**
     * Returns a String, but endClientTransaction takes no such String, only the context and a
     * ClientTransactionOperation.
     */
    String beginClientTransaction(InternalCallContext context) throws ARException;

    void endClientTransaction(InternalCallContext context, ClientTransactionOperation operation) throws ARException;

    /**
     * extendMask and inheritMask are boxed Long, so the signature admits null for either.
     */
    void createOverlay(InternalCallContext context, MetadataDefLocator overlaid, String omlLabel, Long extendMask, Long inheritMask) throws ARException;

    /**
     * Takes a base locator and a custom locator and returns a MetadataDefLocator, with the kind of
     * conversion given as an OverlayConversionType.
     */
    MetadataDefLocator convertOverlay(InternalCallContext context, MetadataDefLocator baseLocator, MetadataDefLocator customLocator, String omlLabel, OverlayConversionType convertType) throws ARException;

    List<OverlayGroup> getOverlayGroups(InternalCallContext context,String username) throws ARException;

    /**
     * Each xml entry call passes XML as Strings in mapping and document pairs for input, query and
     * output; all but the create pair also take an optionDoc.
     */
    String xmlCreateEntry(InternalCallContext context, String inputMapping, String inputDoc, String outputMapping) throws ARException;

    /**
     * The NoAuth variants repeat the parameter lists of xmlCreateEntry, xmlSetEntry and
     * xmlDeleteEntry exactly; xmlGetEntry and xmlServiceEntry have no NoAuth counterpart in this
     * interface.
     */
    String xmlCreateEntryNoAuth(InternalCallContext context, String inputMapping, String inputDoc, String outputMapping) throws ARException;

    String xmlSetEntry(InternalCallContext context, String queryMapping, String queryDoc, String inputMapping, String inputDoc, String outputMapping, String optionDoc) throws ARException;

    String xmlSetEntryNoAuth(InternalCallContext context, String queryMapping, String queryDoc, String inputMapping, String inputDoc, String outputMapping, String optionDoc) throws ARException;

    String xmlGetEntry(InternalCallContext context, String queryMapping, String queryDoc, String outputMapping, String optionDoc) throws ARException;

    /**
     * Returns void, where the other xml calls return a String.
     */
    void xmlDeleteEntry(InternalCallContext context, String queryMapping, String queryDoc, String inputMapping, String inputDoc, String optionDoc) throws ARException;

    void xmlDeleteEntryNoAuth(InternalCallContext context, String queryMapping, String queryDoc, String inputMapping, String inputDoc, String optionDoc) throws ARException;

    /**
     * Orders its arguments as input pair, optionDoc, outputMapping, then query pair, unlike
     * xmlSetEntry, which puts the query pair first, so positional calls must follow each
     * signature.
     */
    String xmlServiceEntry(InternalCallContext context, String inputMapping, String inputDoc, String optionDoc, String outputMapping, String queryMapping, String queryDoc) throws ARException;

    /**
     * Returns void and takes a fileName, a charset and a DataExportType, while exportDef returns
     * its result as a byte array.
     */
    void exportData(InternalCallContext context, String formName, Qualification qual, List<Integer> fieldids,String charset, DataExportType format, String fileName, List<SortInfo> sortInfo) throws ARException;

    byte[] exportDef(InternalCallContext context, List<StructItemInfo> exportItems, String displayTag, int vuiType, List<ExportOption> exportOption) throws ARException;

    void importDef(InternalCallContext context, List<StructItemInfo> info, byte[] bytes, int importOption, String omlLabel , String taskName) throws ARException;

    /**
     * The two importDef overloads differ only by this one's Map of overlay group mapping, placed
     * before omlLabel.
     */
    void importDef(InternalCallContext context, List<StructItemInfo> info, byte[] bytes, int importOption, Map<String, String> overlayGroupMapping , String omlLabel, String taskName) throws ARException;

    /**
     * status is a boolean applied to the extension named by extensionIdentifier.
     */
    void setServerExtensionState(InternalCallContext context, String extensionIdentifier, boolean status) throws ARException;

    void createSupportFile(InternalCallContext context, SupportFile file) throws ARException;

    /**
     * Puts fileType before fileId, the reverse of the filedId, fileType order in getSupportFile,
     * so arguments passed by position must follow each signature.
     */
    void deleteSupportFile(InternalCallContext context, String objectName, int fieldId, int fileType, int fileId) throws ARException;

    /**
     * Returns a List<Integer> for a name, field id and file type, with an int changedSince.
     */
    List<Integer> getListSupportFile(InternalCallContext context, String name, int fieldId, int fileType, int changedSince) throws ARException;

    SupportFile getSupportFile(InternalCallContext context, String name, int fieldId, int filedId, int fileType) throws ARException;

    void setSupportFile(InternalCallContext context, SupportFile file) throws ARException;

    void createFilter(InternalCallContext context, Filter filter, String omlLabel, String taskName) throws ARException;

    void setFilter(InternalCallContext context, Filter filter, FilterSetCriteria filterSetCriteria, String omlLabel, String taskName) throws ARException;

    void deleteFilter(InternalCallContext context, String filterName, DeleteOptions deleteOption, String omlLabel, String taskName) throws ARException;

    Filter getFilter(InternalCallContext context, String name, FilterGetCriteria criteria) throws ARException;

    Filter getFilter(InternalCallContext context, MetadataDefLocator locator, FilterGetCriteria criteria) throws ARException;

    /**
     * getFilterNames and getFilterLocators take a formName and a long changedSince;
     * getAllFilterNames takes the same arguments and groups its names in a Map keyed by ListType.
     */
    List<String> getFilterNames(InternalCallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException;

    List<MetadataDefLocator> getFilterLocators(InternalCallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException;

    List<Filter> getFilters(InternalCallContext context, long changedSince, List<String> objectNames, FilterGetMultiCriteria criteria) throws ARException;

    /**
     * This overload adds a boxed Boolean isEnabled right after the context, which admits null, and
     * an ObjectPropertyMap after the criteria.
     */
    List<Filter> getFilters(InternalCallContext context, Boolean isEnabled, long changedSince, List<String> objectNames, FilterGetMultiCriteria criteria, ObjectPropertyMap propsToSearch) throws ARException;

    List<Filter> getFiltersByLocators(InternalCallContext context, long changedSince, List<? extends MetadataDefLocator> locators, FilterGetMultiCriteria criteria) throws ARException;

    Map<String, List<Filter>> getFiltersFromDef(InternalCallContext context, byte[] defBuffer, List<String> filteringFilterNames, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException;

    Map<ListType, List<String>> getAllFilterNames(InternalCallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException;
}

package com.zaldetra.arsys.server.domain.objectversion.impl;

import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.ebo.objectversion.LabeledObject;
import com.zaldetra.arsys.server.domain.ebo.objectversion.LabeledObjectService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectModificationLog;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectModificationLogService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.impl.LabeledObjectImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.impl.ObjectModificationLogImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ModifiedObjectItem;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionType;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ObjectVersionServiceImpl implements ObjectVersionService
{

	private final ImportExportService exportService;

	private final LabeledObjectService labeledObjectService;

	private final ObjectModificationLogService objectModificationLogService;

	private String taskName;

	private boolean saveDefFileEnabled;

	private final Configurator configurator;

	/**
	 * Logs the version that existed before a change. Every ARException becomes warning 8354 on the
	 * caller's context, so this method never throws one.
	 */
	private void createObjectPreviousVersionModificationLogEntry(CallContext context, ModifiedObjectItem item, String apiGuid, Object object) {

		ObjectVersionType objectType = ObjectVersionType.getType(item.getObjectInfo().getType());
		String objectName = item.getObjectInfo().getName();
		String oldObjectName = item.getPreviousName();

		new Uuid32Generator(configurator);
		String versionIdGuid = Uuid32Generator.generate32ByteGuiD("PD");

		ObjectModificationLog entry = new ObjectModificationLogImpl();
		entry.setUser(context.getUser());
		entry.setShortDescription(context.getUser());
		entry.setObjectType(objectType.value());

		// A rename logs the name from before the rename, so this entry stays findable under the
		// name that version had. A null or empty previous name falls back to the current name.
		String objNameToSave = oldObjectName == null || oldObjectName.length() == 0 ? objectName : oldObjectName; //In case of Object Rename, the old name is saved
		entry.setObjectName(objNameToSave);
		entry.setOperation(item.getModificationType().value());
		entry.setComments(item.getComments());
		// A previous-version entry always records an empty old name.
		entry.setObjOldName("");
		entry.setAPITarget(item.getActionType().value());
		entry.setAPIID(apiGuid);
		entry.setVersionID(versionIdGuid);
		entry.setLatestVer(1);

		// The overlay group id is stored as text, and the same text is used for the current-entry
		// lookup below, so the two match.
		entry.setOverlayGroup(new StringBuilder().append(item.getOverlayGroupId()).toString());

		entry.setResolvedName(item.getObjectInfo().getName());

		ObjectModificationLog currentObject = objectModificationLogService.
				getCurrentObject(objectName, objectType, new StringBuilder().append(item.getOverlayGroupId()).toString());
		// The new instance number is one more than the current entry's, or 1 when no entry exists
		// yet. For example, a current instance of 3 gives 4. The same number goes into the
		// definition attachment name.
		Integer instanceId = 1;
		if (currentObject != null) {
			instanceId = instanceId + currentObject.getInstance();
		}
		entry.setInstance(instanceId);

		// Log writes run as the internal version control user. User and short description still
		// come from the caller.
		CallContext key_context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.VERSION_CONTROL_USER);
		ImmutableConfiguration immutableConfiguration = null;
		try {
			immutableConfiguration = configurator.getConfiguration(ImmutableConfiguration.class);
		}
		catch (ARException e1)
		{
			context.addMessage(1, 8354,
					new StringBuilder("previous ").append(objectType).append(" version can not be logged in OML: ").append(oldObjectName)
			.append(" ").append(e1.getLocalizedMessage()).toString());
		}
		// The charset comes from the server configuration. The locale is the JVM default.
		LocalizationInfo localeInfo = new LocalizationInfo(Locale.getDefault(), null, Charset.forName(immutableConfiguration.getServerARCharsetName()),
				null, null, null);
		key_context.setLocalizationInfo(localeInfo);
		key_context.setOverlayGroup(context.getOverlayGroup());

		// initialize the thread local storage for the internal context
		ThreadLocalStorage.initialize(key_context);
		try {
			// A definition is attached only when one of these flags is set. CREATE has no earlier
			// version to capture, and a schema item with sub type 6 is never exported.
			if (skipObjectModificationLogFlag() || saveDefFileEnabled) {
				if (item.getModificationType() != ModificationType.CREATE) {
					if (! (item.getObjectInfo().getType() == StructItemInfo.Type.SCHEMA.value() && item.getSubType() == 6)) {
						generateGivingObjectDef(context, item, entry, oldObjectName, instanceId, key_context);
					}
				}
			}
			// The entry is written even when building the definition failed, because that step
			// reports its own warning 8355 and does not throw.
			objectModificationLogService.createEntry(key_context, entry);
		}
		catch (ARException e)
		{
			context.addMessage(1, 8354,
					new StringBuilder("previous ").append(objectType).append(" version can not be logged in OML: ").append(oldObjectName)
			.append(" ").append(e.getLocalizedMessage()).toString());
		}
		finally
		{
			//do any cleanup
			ThreadLocalStorage.cleanUp();
		}
	}

	/**
	 * Logs the version produced by a change. Errors from the lookup of the current entry and from
	 * writing the new entry are thrown to the caller. Later failures become warning 8359.
	 */
	private void createObjectModificationLogEntry(CallContext context,
			ModifiedObjectItem item, String apiIdGuid, String labelIdGuid) throws ARException {
		ObjectModificationLog entry = new ObjectModificationLogImpl();
		ObjectVersionType objectType = ObjectVersionType.getType(item.getObjectInfo().getType());
		String objectName = item.getObjectInfo().getName();
		String oldObjectName = item.getPreviousName();
		new Uuid32Generator(configurator);
		String versionIdGuid = Uuid32Generator.generate32ByteGuiD("VD");

		entry.setUser(context.getUser());
		entry.setShortDescription(context.getUser());
		entry.setObjectType(objectType.value());
		entry.setObjectName(objectName);
		entry.setOperation(item.getModificationType().value());
		entry.setComments(item.getComments());
		entry.setObjOldName(oldObjectName);

		entry.setAPITarget(item.getActionType().value());
		entry.setAPIID(apiIdGuid);
		entry.setVersionID(versionIdGuid);
		entry.setLatestVer(1);

		entry.setOverlayGroup(new StringBuilder().append(item.getOverlayGroupId()).toString());

		entry.setResolvedName(item.getObjectInfo().getName());

		// The task id is set only for a non-empty task name.
		if (taskName != null && taskName.length() > 0) {
			entry.setTaskID(taskName); //set the task name to OML
		}

		ObjectModificationLog currentObject = objectModificationLogService.
				getCurrentObject(objectName, objectType, new StringBuilder().append(item.getOverlayGroupId()).toString());
		Integer instanceId = 1;
		if (currentObject != null) {
			instanceId = instanceId + currentObject.getInstance();
		}
		entry.setInstance(instanceId);

		ImmutableConfiguration immutableConfiguration = null;
		try
		{
			immutableConfiguration = configurator.getConfiguration(ImmutableConfiguration.class);
		}
		catch (ARException e1)
		{
			context.addMessage(1, 8359, e1.getLocalizedMessage());
		}

		try {
			CallContext key_context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.VERSION_CONTROL_USER);
			LocalizationInfo localeInfo = new LocalizationInfo(Locale.getDefault(), null, Charset.forName(immutableConfiguration.getServerARCharsetName()),
					null, null, null);
			key_context.setLocalizationInfo(localeInfo);
			key_context.setOverlayGroup(context.getOverlayGroup());

			// initialize the thread local storage for the internal context
			ThreadLocalStorage.initialize(key_context);

			if (skipObjectModificationLogFlag() || saveDefFileEnabled) {
				// DELETE entries get no definition attachment. The rest of the entry is still
				// written.
				if (item.getModificationType() != ModificationType.DELETE) {
					if (! (item.getObjectInfo().getType() == StructItemInfo.Type.SCHEMA.value() && item.getSubType() == 6)) {
						generateDef(context, item, entry, objectName, instanceId, key_context);
					}
				}
			}

			// The new entry is written first. Only then is the previous one invalidated and the
			// label linked. Failures in those two later steps become warnings, so the new entry is
			// kept.
			objectModificationLogService.createEntry(key_context, entry);

			try {
				//use the internal admin user for these calls
				objectModificationLogService.invalidatePreviousVersion(key_context, currentObject);
			}
			catch (ARException e)
			{
				context.addMessage(1, 8359, e.getLocalizedMessage());
			}
			try {
				//use the internal admin user for these calls
				if (labelIdGuid != null) {
					LabeledObject labeledObject = new LabeledObjectImpl();
					labeledObject.setSubmitter(context.getUser());
					labeledObject.setShortDescription(context.getUser());
					labeledObject.setLabelID(labelIdGuid);
					labeledObject.setVersionID(versionIdGuid);
					labeledObjectService.createEntry(key_context, labeledObject);
				}
			}
			catch (ARException e)
			{
				context.addMessage(1, 8359, e.getLocalizedMessage());
			}
		}

		finally
		{
			context.removeErrorMessage(1, 66);
			context.removeErrorMessage(1, 72);
			ThreadLocalStorage.cleanUp();
		}

	}

	private void generateDef(CallContext context, ModifiedObjectItem item,
			ObjectModificationLog entry, String objectName,
			Integer instanceId, CallContext key_context) {
		try
		{
			// The export runs in the item's overlay group. The finally block puts back the
			// caller's group, which is what the key context carried before.
			key_context.setOverlayGroup(item.getOverlayGroupId());
			byte[] defContent = getObjectDefinition(key_context, item);
			if (defContent != null) {
				// For an object "Sample" at instance 4, the name is "Sample.<attachment
				// type>.4.def" before special characters are replaced.
				String defName = new StringBuilder().append(objectName).append(".").append(item.getAttachmentObjectType()).
						append(".").append(instanceId).append(".def").toString();
				//Replace special characters in the attachment name
				defName = convertSpecialCharacters(defName);
				boolean doCompress = true;
				entry.setObjectDefinition(new AttachmentValueImpl(defName, defContent, doCompress));
			}
		}
		catch (ARException e)
		{
			context.addMessage(1, 8355, e.getLocalizedMessage());
		}
		finally
		{
			key_context.setOverlayGroup(context.getOverlayGroup());
		}
	}

	private void generateGivingObjectDef(CallContext context, ModifiedObjectItem item,
			ObjectModificationLog entry, String objectName,
			Integer instanceId, CallContext key_context) {
		try
		{
			// The export runs in the item's overlay group. The finally block puts back the
			// caller's group, which is what the key context carried before.
			key_context.setOverlayGroup(item.getOverlayGroupId());
			byte[] defContent = getExistingObjectDefinition(key_context, item);
			if (defContent != null) {
				String defName = new StringBuilder().append(objectName).append(".").append(item.getAttachmentObjectType()).
						append(".").append(instanceId).append(".def").toString();
				//Replace special characters in the attachment name
				defName = convertSpecialCharacters(defName);
				boolean doCompress = true;
				entry.setObjectDefinition(new AttachmentValueImpl(defName, defContent, doCompress));
			}
		}
		catch (ARException e)
		{
			context.addMessage(1, 8355, e.getLocalizedMessage());
		}
		finally
		{
			key_context.setOverlayGroup(context.getOverlayGroup());
		}
	}

	/**
	 * Any caller whose user name is an internal user counts as an indirect change.
	 */
	private ActionType getActionTypeFromContext(CallContext context)
	{
		//Calls made by internal users are treated as indirect
		if (InternalUsers.getInternalUserByName(context.getUser()) != null) {
			return ActionType.INDIRECT;
		}
		return ActionType.DIRECT;
	}

	/**
	 * Create-or-overwrite imports are logged as CREATE, and all other imports as MODIFY.
	 */
	private ModificationType getModificationTypeFromContext(ImportContext impContext)
	{
		if (impContext.getOption().isCreateOrOverwrite()) {
			return ModificationType.CREATE;
		}
		return ModificationType.MODIFY;
	}

	private byte[] getObjectDefinition(CallContext context, ModifiedObjectItem item) throws ARException {
		List<StructItemInfo> objectItems = new ArrayList<StructItemInfo>();
		objectItems.add(item.getObjectInfo());
		ExportOption exportDefault = ExportOption.EXPORT_DEFAULT;
		List<ExportOption> exportOption = new ArrayList<ExportOption>();
		exportOption.add(exportDefault);
		// This exports the object as the server currently holds it, looked up by the item's struct
		// info.
		byte[] buf = exportService.exportDef(context, objectItems, null, VuiType.NONE.value(), exportOption);
		byte[] headerBuf = buildHeaderForDefFile();
		return StringByteUtil.concatenateByteArrays(StringByteUtil.getByteArrays(headerBuf, 0, headerBuf.length - 1), buf);
	}

	private byte[] getExistingObjectDefinition(CallContext context, ModifiedObjectItem item) throws ARException {
		List<StructItemInfo> objectItems = new ArrayList<StructItemInfo>();
		objectItems.add(item.getObjectInfo());
		ExportOption exportDefault = ExportOption.EXPORT_DEFAULT;
		List<ExportOption> exportOption = new ArrayList<ExportOption>();
		exportOption.add(exportDefault);
		Map<StructItemInfo, List<MetadataDef>> metaDataObjects = new HashMap<StructItemInfo, List<MetadataDef>>();
		List<MetadataDef> objList = new ArrayList<MetadataDef>();
		objList.add((MetadataDef)item.getObject());
		metaDataObjects.put(item.getObjectInfo(), objList);
		// This exports the in-memory object carried by the item, not the stored one, so the item's
		// object must be a MetadataDef.
		byte[] buf = exportService.exportObjectDef(context, metaDataObjects, objectItems, null, VuiType.NONE.value(), exportOption);
		byte[] headerBuf = buildHeaderForDefFile();
		return StringByteUtil.concatenateByteArrays(StringByteUtil.getByteArrays(headerBuf, 0, headerBuf.length - 1), buf);
	}

	private byte[] buildHeaderForDefFile() throws ARException {
		ImmutableConfiguration immutableConfiguration = configurator.getConfiguration(ImmutableConfiguration.class);
		StringBuilder header = new StringBuilder();
		// The header lines are the server charset line, an empty comment line and a comment naming
		// the exporter. They are placed before the exported definition.
		header.append(DefItemLabel.FILE_CHAR_SET + immutableConfiguration.getServerARCharsetName() + "\n");
		header.append(DefItemLabel.FILE_COMMENT + "\n");
		header.append(DefItemLabel.FILE_COMMENT + "  File Exported by AR System Version Control\n");
		byte[] headerBuf = StringByteUtil.stringToByteArray(header.toString());
		return headerBuf;
	}

	/**
	 * With an import item, both the definition and the name come from that item. Without one,
	 * objectInfo must be a MetadataInfo.
	 */
	private StructItemInfo mapToStructItemInfo(ImportItemInfo item, Object objectInfo) {
		String name;
		Object def = objectInfo;
		if (item != null) {
			def = item.getObjectToImport();
			name = item.getImportItemName();
		}
		else {
			name = ((MetadataInfo)objectInfo).getName();
		}
		return generateStructInfo(def, name);
	}

	/**
	 * Filters and escalations flagged as Rx definitions map to RULE_DEFINITION. A definition of
	 * any type not listed gets no type set here.
	 */
	private StructItemInfo generateStructInfo(Object def, String name) {
		StructItemInfo structInfo  = new StructItemInfo();
		structInfo.setName(name);
		if (def instanceof Form) {
			structInfo.setType(StructItemInfo.Type.SCHEMA.value());
		}
		else if (def instanceof ActiveLink) {
			structInfo.setType(StructItemInfo.Type.ACTIVE_LINK.value());
		}
		else if (def instanceof Filter) {
			if (((MetadataDef)def).isRxDefinition()) {
				structInfo.setType(StructItemInfo.Type.RULE_DEFINITION.value());
			}
			else {
				structInfo.setType(StructItemInfo.Type.FILTER.value());
			}
		}
		else if (def instanceof Menu) {
			structInfo.setType(StructItemInfo.Type.CHAR_MENU.value());
		}
		else if (def instanceof Container) {
			structInfo.setType(StructItemInfo.Type.CONTAINER.value());
		}
		else if (def instanceof Escalation) {
			if (((MetadataDef)def).isRxDefinition()) {
				structInfo.setType(StructItemInfo.Type.RULE_DEFINITION.value());
			}
			else {
				structInfo.setType(StructItemInfo.Type.ESCALATION.value());
			}
		}
		else if (def instanceof ImageObject) {
			structInfo.setType(StructItemInfo.Type.IMAGE.value());
		}
		else if (def instanceof Field) {
			structInfo.setType(StructItemInfo.Type.FIELD.value());
		}
		else if (def instanceof Vui) {
			structInfo.setType(StructItemInfo.Type.VUI.value());
		}
		else if (def instanceof DSOMap) {
			structInfo.setType(StructItemInfo.Type.DIST_MAP.value());
		}
		else if (def instanceof DSOPool) {
			structInfo.setType(StructItemInfo.Type.DIST_POOL.value());
		}
		else if (def instanceof Association) {
			structInfo.setType(StructItemInfo.Type.ASSOCIATION.value());
		}
		else if (def instanceof com.zaldetra.arsys.domain.process.Process) {
			structInfo.setType(StructItemInfo.Type.PROCESS_DEFINITION.value());
		}
		else if (def instanceof View) {
			structInfo.setType(StructItemInfo.Type.VIEW_DEFINITION.value());
		}
		else if (def instanceof LocalizableString) {
			structInfo.setType(StructItemInfo.Type.LOCALIZABLE_STRING.value());
		}
		else if (def instanceof Document) {
			structInfo.setType(StructItemInfo.Type.DOCUMENT_DEFINITION.value());
		}
		else if (def instanceof WebApi) {
			structInfo.setType(StructItemInfo.Type.WEBAPI_DEFINITION.value());
		}
		else if (def instanceof Event) {
			structInfo.setType(StructItemInfo.Type.EVENT_DEFINITION.value());
		}

		else if (def instanceof EventStatistics) {
			structInfo.setType(StructItemInfo.Type.EVENT_STATISTICS_DEFINITION.value());
		}
		return structInfo;
	}

}

/*
 * Bundles the inputs of one metadata export run: the call context, format, target, the image,
 * entry and form services, and the objects to export grouped by StructItemInfo. It also holds
 * entry-backed objects, definitions, record data and localized strings. Most of these are fixed by
 * the constructor and exposed through getters, while the display tag, VUI type, server name and
 * suppress-non-structural-changes flag can be changed afterwards. The one piece of state the
 * context builds itself is a map of support files per active link name, which exporters fill and
 * read during the run.
 */
package com.zaldetra.arsys.server.domain.export.def;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ImageService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetadataExportContext {

	/**
	 * Where the exported output is meant to go; the context only stores this choice and does not
	 * act on it.
	 */
	public enum ExportTarget {
		File,
		Stream,
		ByteBuffer
	}

	private final CallContext context;
	private final Map<StructItemInfo, List<MetadataDef>> objects;
	private final ExportTarget target;
	private final MetadataExportType type;
	private final ImageService imageService;
	private final EntryService entryService;
	private final FormService formService;
	private String exportFileName;
	private String serverName;
	private final Map<String, List<SupportFile>> mapSupportFile;
	private String displayTag;
	private final Map<StructItemInfo, List<EntryBackedObject>> entryBackedObjects;
	private VuiType vuiType;
	private final List<ExportOption> exportOption;
	private final Map<StructItemInfo, List<Definition>> definitionObjects;
	/**
	 * Keyed by record definition locator, each list holds the data entries exported with that
	 * definition.
	 */
	private final Map<MetadataDefLocator, List<Entry>> recordDefinitionDataObjects;
	private boolean suppressNonStructuralChanges;
	/**
	 * The outer key is a definition name, and the inner map groups that definition's localized
	 * string objects by StructItemInfo.
	 */
	private Map<String, Map<StructItemInfo,List<MetadataDef>>> localizedStringsByDefinitionName;

	public MetadataExportContext(CallContext context, MetadataExportType type, Map<StructItemInfo, List<MetadataDef>> objects,  Map<StructItemInfo, List<EntryBackedObject>> entryBackedObjects, ExportTarget target, ImageService imageService, EntryService entryService, FormService formService, String displayTag, int vuiType, List<ExportOption> exportOption, Map<StructItemInfo, List<Definition>> definitionObjects, Map<MetadataDefLocator, List<Entry>> dataObjects, Map<String, Map<StructItemInfo, List<MetadataDef>>> localizedStringsByDefinitionName) {
		super();
		this.context = context;
		this.type = type;
		this.objects = objects;
		this.entryBackedObjects=entryBackedObjects;
		this.target = target;
		this.imageService = imageService;
		this.entryService = entryService;
		this.formService = formService;
		this.displayTag = displayTag;
		// The int argument is converted to the VuiType enum once here; setVuiType later replaces
		// it with an enum directly.
		this.vuiType = VuiType.getEnum(vuiType);
		this.exportOption = exportOption;
		// Created empty here rather than passed in, so each context starts with no support files
		// registered.
		this.mapSupportFile = new HashMap<String, List<SupportFile>>();
		this.definitionObjects = definitionObjects;
		this.recordDefinitionDataObjects = dataObjects;
		this.localizedStringsByDefinitionName = localizedStringsByDefinitionName;
	}

	public CallContext getContext() {
		return context;
	}

	/**
	 * Returns null when no list is stored for the given kind, so callers must handle a missing
	 * group.
	 */
	public List<MetadataDef> getObjects(StructItemInfo structItemInfo) {
		return objects.get(structItemInfo);
	}

	public Map<StructItemInfo, List<MetadataDef>> getObjects() {
		return objects;
	}

	/**
	 * Defaults to false; the constructor never sets it, only setSuppressNonStructuralChanges does.
	 */
	public boolean isSuppressNonStructuralChanges() {
		return suppressNonStructuralChanges;
	}

	public void setSuppressNonStructuralChanges(boolean suppressNonStructuralChanges) {
		this.suppressNonStructuralChanges = suppressNonStructuralChanges;
	}

	public List<EntryBackedObject> getEntryBackedObjects(StructItemInfo structItemInfo) {
		return entryBackedObjects.get(structItemInfo);
	}

	public Map<StructItemInfo, List<EntryBackedObject>> getEntryBackedObjects() {
		return entryBackedObjects;
	}

	public ExportTarget getTarget() {
		return target;
	}

	public MetadataExportType getExportType() {
		return type;
	}

	public ImageService getImageService() {
		return imageService;
	}

	public EntryService getEntryService() {
		return entryService;
	}

	public FormService getFormService() {
		return formService;
	}
	public Map<StructItemInfo, List<Definition>> getDefinitionObjects() {
		return definitionObjects;
	}

	public String getFileName(){

		return exportFileName;
	}
	/**
	 * Returns null for a name that was never registered.
	 */
	public List<SupportFile> getSupportFilesForActiveLink(String alName){
		return mapSupportFile.get(alName);

	}

	/**
	 * Calls with a null name or a null list are ignored. Registering the same name twice keeps
	 * only the last list: adding listA then listB for "AL1" makes
	 * getSupportFilesForActiveLink("AL1") return listB.
	 */
	public void addSupportFileForActiveLink(String alName,List<SupportFile> supportFileList){
		if( supportFileList != null &&  alName != null)
		mapSupportFile.put(alName, supportFileList);
	}

	public String getDisplayTag() {
		return displayTag;
	}

	public void setDisplayTag(String displayTag) {
		this.displayTag = displayTag;
	}
	public VuiType getVuiType() {
		return vuiType;
	}

	public void setVuiType(VuiType vuiType) {
		this.vuiType = vuiType;
	}
	public List<ExportOption> getExportOption() {
		return exportOption;
	}
	public Map<MetadataDefLocator, List<Entry>> getRecordDefinitionDataObjects() {
		return recordDefinitionDataObjects;
	}

	public Map<String, Map<StructItemInfo, List<MetadataDef>>> getLocalizedStringsByDefinitionName() {
		return localizedStringsByDefinitionName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

}

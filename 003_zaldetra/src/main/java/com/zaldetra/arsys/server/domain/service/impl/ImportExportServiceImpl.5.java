package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationFormData;
import com.zaldetra.arsys.domain.container.impl.ApplicationFormDataImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMapService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPoolService;
import com.zaldetra.arsys.server.domain.export.def.ExportableApplicationImpl;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportType;
import com.zaldetra.arsys.server.domain.imports.def.Application;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.SupportFileService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImportExportServiceImpl implements ImportExportService
{
	private final EntryService entryService;
	
	private final FormService formService;
	private final FilterService filterService;
	private final ActiveLinkService activeLinkService;
	private final EscalationService escalationService;
	private final MenuService menuService;
	private final ImageService imageService;
	private final ContainerService containerService;
	private final DSOMapService dsoMapService;
	private final DSOPoolService dsoPoolService;
	private final AssociationService associationService;
	private final SupportFileService supportFileService;

	private ProcessService processService;
	private RecordService recordService;
	private RuleService ruleService;
	private ViewService viewService;
	private LocalizableStringService localizableStringService;
	private com.zaldetra.arsys.rx.services.association.AssociationService rxAssociationService;
	private NamedListService namedListService;
	private WebApiService webApiService;
	private DocumentService documentService;
	private EventService eventService;
	
	private final ImportHandler importHandler;
	private final ImportHandler importInPlaceHandler;
	
	/**
	 * Returns the first match in the iteration order of apps.values(). Returns null if apps is
	 * null or no app has the name. Apps whose image map is null are skipped.
	 */
	private ImageObject getImageFromApps(String name, Map<String, Application> apps)
	{
		if(apps !=null)
		{
			for(Application app: apps.values())
			{
				if(app.getImages() != null)
				{
					if(app.getImages().containsKey(name))
					{
						return app.getImages().get(name);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Same lookup rule as getImageFromApps, applied to associations.
	 */
	private Association getAssociationFromApps(String name, Map<String, Application> apps)
	{
		if(apps !=null)
		{
			for(Application app: apps.values())
			{
				if(app.getAssociations() != null)
				{
					if(app.getAssociations().containsKey(name))
					{
						return app.getAssociations().get(name);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Same lookup rule as getImageFromApps, applied to localizable strings.
	 */
	private LocalizableString getLocalizableStringFromApps(String name, Map<String, Application> apps)
	{
		if(apps !=null)
		{
			for(Application app: apps.values())
			{
				if(app.getLocalizableStrings() != null)
				{
					if(app.getLocalizableStrings().containsKey(name))
					{
						return app.getLocalizableStrings().get(name);
					}
				}
			}
		}
		return null;
	}
	
	private ImportHandler getImportHandler(ImportContext impCtx)
	{
		// Create-or-overwrite uses importHandler. Every other option imports in place.
		if(impCtx.getOption().isCreateOrOverwrite())
			return importHandler;
		else
			return importInPlaceHandler;
	}
	
	private ImportContext getImportContext(CallContext callContext, List<StructItemInfo> items, byte[] bytes, int importOption, Map <String, String> overlayGroupMapping) throws ARException
	{
		ImportContext context = new ImportContext(callContext, bytes, importOption, overlayGroupMapping, items);			
		return context;
	}
	
	protected MetadataExportContext getExportContext(CallContext callContext, List<StructItemInfo> exportItems, String displaytag, int vuiType, List<ExportOption> exportOption)
	{
		MetadataExportType type = MetadataExportType.DEF;
		// LinkedHashMap keeps the entries in the order the items were supplied. entryBackedObjects
		// and supportFiles do not keep that order.
		Map<StructItemInfo, List<MetadataDef>> metaDataObjects = new LinkedHashMap<>();
		Map<StructItemInfo, List<EntryBackedObject>> entryBackedObjects = new HashMap<>();
		Map<String, List<SupportFile>> supportFiles = new HashMap<>();
		Map<StructItemInfo, List<Definition>> definitionObjectMap = new LinkedHashMap<>();
		Map<MetadataDefLocator, List<Entry>> dataObjects = new LinkedHashMap<>();
		List<StructItemInfo> dataItems = new ArrayList<>();
		Map<String, Map<StructItemInfo, List<MetadataDef>>> localizedStringsByDefinitionName = new LinkedHashMap<>();

		// Overlay group -2 selects full mode. Case 16 and the ancestor handling change the call
		// context's overlay group, so the finally block below sets it back to -2.
		boolean isFullMode = callContext.getOverlayGroup() == -2;

		try
		{
			for (StructItemInfo item : exportItems) 
			{
				List<MetadataDef> objects = new ArrayList<MetadataDef>();
				List<EntryBackedObject> ebos = new ArrayList<EntryBackedObject>();
				int itemType = item.getType();
				// Get the suppress structural changes field from item type.
				if ((itemType & 0x20000000) > 0) 
				{
					// The bit is known to be set here, so XOR clears it. The cleared type is
					// written back to the caller's StructItemInfo, so the flag is consumed and
					// later reads of item.getType() no longer see it.
					itemType ^= 0x20000000;
					item.setType(itemType);
					item.setSuppressNonStructuralChanges(true);
				}
				// Strip the XML flag from the item type and export as XML.
				if (itemType > 1073741824) 
				{
					// The flag is stripped only from this local copy, not from the item. A single
					// flagged item switches the whole export to XML, because type is shared by
					// every item.
					itemType -= 1073741824;
					type = MetadataExportType.XML;
				}
				MetadataDef def = null;
				EntryBackedObject ebo = null;
				List<MetadataDef> relatedObjects = null;
				Definition definitionObject = null;
				try 
				{
					StructItemInfo.Type iType = StructItemInfo.Type.getType(itemType);
					String itemName = item.getName();
					if(isFullMode)
					{
						itemName = fromFullMode(item, callContext);
					}
					switch($SWITCH_TABLE$com$bmc$arsys$domain$constants$StructItemInfo$Type()[iType.ordinal()])
					{
						// Form based items.
						case 1:
						case 2:
						case 3:
						case 5:
						case 11:
						case 14:
						case 15:
						case 18:
							
							def = formService.getForm(callContext, itemName);
							// A placeholder form cannot be exported and raises error 9908. That
							// error is collected below, and the loop moves on to the next item.
							if (((Form) def).getFormType() == Form.FormType.PLACEHOLDER)
							{
								throw new ARException(2, 9908, def.getName());
							}
							// Only SCHEMA_DEFN and SCHEMA_VIEW pull in objects related to the
							// form. The other form-based types export just the form.
							if(iType == StructItemInfo.Type.SCHEMA_DEFN || iType == StructItemInfo.Type.SCHEMA_VIEW)
							{
								relatedObjects = getObjectsRelatedToSchema(callContext, (Form)def, iType);
							}
							break;
						// Form data is collected and retrieved after all items are processed.
						case 4:
							dataItems.add(item);
							// continue skips the shared post-processing, so data items never get a
							// metaDataObjects entry. They are fetched once, after the loop.
							continue;
						case 6:
							def = filterService.getFilter(callContext, itemName, null);
							break;
						case 7:
							def = activeLinkService.getActiveLink(callContext, itemName, null);
							List <SupportFile> temp = supportFileService.getSupportFiles(callContext, itemName);
							// Only non-empty lists are kept, so active links without support files
							// get no entry.
							if(temp!= null && temp.size() > 0)
								supportFiles.put(itemName, temp);
							break;
						case 8:
							def = menuService.getMenu(callContext, itemName);
							break;
						case 9:
							def = escalationService.getEscalation(callContext, itemName, null);
							break;
						case 10:
							ebo = dsoMapService.get(itemName);
							break;
						case 12:
							def = containerService.getContainer(callContext, itemName, null);
							break;
						case 13:
							ebo = dsoPoolService.get(itemName);
							break;
						case 16:
							def = containerService.getContainer(callContext, itemName, null);
							if(isFullMode)
							{
								// In full mode the context stays on this container's overlay group
								// for all later items in the loop. It is reset to -2 only in the
								// outer finally.
								callContext.setOverlayGroup(def.getOverlayGroupId());
							}
							def = processApplicationContainer(callContext, item, (ApplicationContainer)def, vuiType, exportOption);

							break;
						case 17:
							def = imageService.getImage(callContext, itemName);
							break;
						case 20:
							def = associationService.getAssociation(callContext, itemName, null);
							break;
						case 21:
							def = localizableStringService.getLocalizableString(callContext, itemName, null);
							break;
						case 22:
							// set/reset wraps every rx service call in try/finally. Without it, a
							// failed lookup would leave the call context set on the current
							// thread.
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = processService.getProcessDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 23:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = viewService.getViewDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 24:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = ruleService.getRuleDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 25:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = recordService.getRecordDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 26:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = rxAssociationService.getAssociationDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 27:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = namedListService.getNamedListDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 32:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = webApiService.getWebApiDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 33:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = documentService.getDocumentDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 34:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = eventService.getEventDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 35:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = eventService.getEventStatisticsDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						// Unsupported types are skipped silently, with no error message.
						default:
							continue;
					}
					if (def != null) 
					{
						// The ancestor and overlay-group-name handling below runs only when
						// overlay property 2 is set.
						if (def.isOverlayPropertySet(2) )
						{
							if (needToExportOverlayAncestors(iType) && !isFullMode)
							{
								MetadataDef ancestor = getOverlayAncestor(callContext, def);
								if (ancestor != null)
								{
									if(ancestor instanceof ApplicationContainer)
									{
										// Process the ancestor container in its own overlay group.
										// Afterwards the group is restored to the overlay's group,
										// not to whatever the caller had before.
										try
										{
											callContext.setOverlayGroup(ancestor.getOverlayGroupId());
											ancestor = processApplicationContainer(callContext, item, (ApplicationContainer)ancestor, vuiType, exportOption);
										}
										finally
										{
											callContext.setOverlayGroup(def.getOverlayGroupId());
										}
									}
									// The ancestor is added before the overlay, so it comes first
									// in the exported list. Ancestors are skipped in full mode.
									objects.add(ancestor);
								}
							}

							if(def instanceof ExportableApplicationImpl)
							{
								for(MetadataDef relatedObj : ((ExportableApplicationImpl)def).getRelatedObjects())
								{
									if(relatedObj.isOverlayPropertySet(2))
									{
										appendOverlayGroupName(callContext, relatedObj, iType);
									}	
								}
							}
							
							appendOverlayGroupName(callContext, def, iType);
						}
						// With EXPORT_APP_INTEGRATION_WORKFLOW the definition itself is never
						// exported. Only an ExportableApplicationImpl contributes, and then only
						// its related objects. Any other def is dropped.
						if(!exportOption.contains(ExportOption.EXPORT_APP_INTEGRATION_WORKFLOW))
						{
							objects.add(def);
						}
						else if(def instanceof ExportableApplicationImpl && exportOption.contains(ExportOption.EXPORT_APP_INTEGRATION_WORKFLOW))
						{
							objects.addAll(((ExportableApplicationImpl)def).getRelatedObjects());
						}
					}
					if (relatedObjects != null) 
					{
						objects.addAll(relatedObjects);
					}
					// An item that produced no metadata gets no entry. It is not stored with an
					// empty list.
					if (objects.size() > 0) 
					{
						metaDataObjects.put(item, objects);
					}
					if (ebo != null) 
					{
						ebos.add(ebo);
						entryBackedObjects.put(item, ebos);
					}
					if (definitionObject != null) {
						List <Definition> definitionObjectList = new ArrayList<Definition>();
						definitionObjectList.add(definitionObject);
						definitionObjectMap.put(item, definitionObjectList);
						// This also adds each matching string to metaDataObjects as its own item.
						// The per-definition copy is keyed as "<type>-<name>".
						Map<StructItemInfo, List<MetadataDef>> localizedStrings = addLocalizableStringsForDefinition(item, metaDataObjects);
						localizedStringsByDefinitionName.put(StructItemInfo.Type.getType(item.getType())+"-"+item.getName(), localizedStrings);
					}
				} 
				catch (ARException e) 
				{
					// Collect the errors.
					callContext.addMessages(e.getLastStatus());
				}
			}
			// Retrieve the application formData.
			List <ApplicationFormData> appFormDataList = new ArrayList<ApplicationFormData>();
			for(StructItemInfo dataItem: dataItems) {
				String qualification = null;
				// Only the first selected element is used as the qualification. With none selected
				// the qualification stays null.
				if(dataItem.getSelectedElements() != null && dataItem.getSelectedElements().size() > 0)
					qualification = dataItem.getSelectedElements().get(0);
				ApplicationFormData appFormData = new ApplicationFormDataImpl(dataItem.getName(), qualification, null, null);
				appFormDataList.add(appFormData);
			}
			dataObjects = retrieveApplicationFormData(callContext, appFormDataList);
		} finally
		{
			// Reset to default.
			if(isFullMode)
			{
				callContext.setOverlayGroup(-2);
			}
		}
		MetadataExportContext context = new MetadataExportContext(callContext, type, metaDataObjects,
				entryBackedObjects, MetadataExportContext.ExportTarget.File, imageService, entryService, formService, displaytag, vuiType, exportOption, definitionObjectMap, dataObjects, localizedStringsByDefinitionName);
			
			
		// Support files are attached after the context is built, one list per active link name.
		for (String activeLinkName : supportFiles.keySet()) 
		{
			List<SupportFile> values = supportFiles.get(activeLinkName);
			context.addSupportFileForActiveLink(activeLinkName, values);
		}
		return context;
	}
	
	private Map<StructItemInfo, List<MetadataDef>> addLocalizableStringsForDefinition(StructItemInfo item, Map<StructItemInfo, List<MetadataDef>> metaDataObjects) throws ARException {
		Map<StructItemInfo, List<MetadataDef>> metaDataObjectsForCurrentItem = null;
		// The application name is the bundle id taken from the definition name. It limits the
		// string lookup to that application.
		String applicationName = Definition.getBundleIdFromDefinitionName(item.getName());
		List <String> selectedLocalizeStringIds = new ArrayList<String>();
		try
		{
			// The export flag is off while definitions are read here. The finally block always
			// sets it back to true rather than to its earlier value.
			ContextUtils.getContext().setExport(false);
			switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$StructItemInfo$Type()[StructItemInfo.Type.getType(item.getType()).ordinal()])
			{
				case 22:
				Map<String, String> processLocalizedStringMap = processService.getProcessDefinition(item.getName()).getLocalizableStrings();
					// Without localizable strings this returns null rather than an empty map.
					if(processLocalizedStringMap != null && !processLocalizedStringMap.isEmpty()) {
						selectedLocalizeStringIds = new ArrayList<String>(processLocalizedStringMap.keySet());
						metaDataObjectsForCurrentItem = addLocalizableStringsMetaData(applicationName, item.getName(), LocalizedStringId.OwnerType.ProcessDefinition, selectedLocalizeStringIds, metaDataObjects);
					}
				break;
				
				case 23:
					ViewDefinition viewDefinition = viewService.getViewDefinition(item.getName());
					selectedLocalizeStringIds = getLocalizableStringsMetaDataForViewDefinition(viewDefinition);
					metaDataObjectsForCurrentItem = addLocalizableStringsMetaData(applicationName, item.getName(), LocalizedStringId.OwnerType.ViewComponentDefinition, selectedLocalizeStringIds, metaDataObjects);
				break;
				
				case 24:
				Map<String, String> ruleLocalizedStringMap = ruleService.getRuleDefinition(item.getName()).getLocalizableStrings();
					if(ruleLocalizedStringMap != null && !ruleLocalizedStringMap.isEmpty()) {
						selectedLocalizeStringIds = new ArrayList<String>(ruleLocalizedStringMap.keySet());
						metaDataObjectsForCurrentItem = addLocalizableStringsMetaData(applicationName, item.getName(), LocalizedStringId.OwnerType.RuleDefinition, selectedLocalizeStringIds, metaDataObjects);
					}
				break;
				
				case 25:
					RecordDefinition recordDefinition = recordService.getRecordDefinition(item.getName());
					selectedLocalizeStringIds = getLocalizableStringsMetaDataForRecordDefinition(recordDefinition);
					// A null owner type means the string query below is not filtered by owner
					// type.
					metaDataObjectsForCurrentItem = addLocalizableStringsMetaData(applicationName, item.getName(), null, selectedLocalizeStringIds, metaDataObjects);
				break;
			}
		}
		finally
		{
			ContextUtils.getContext().setExport(true);
		}
		return metaDataObjectsForCurrentItem;
	}

	/**
	 * Flattens the string ids of all fields into one list. An id used by several fields appears
	 * once per field.
	 */
	private List<String> getLocalizableStringsMetaDataForRecordDefinition(RecordDefinition recordDefinition) {
		List <String> selectiveStringIds = new ArrayList<String>();
		Map<Integer, Map<String, String>> localizableStringsByFieldId = recordDefinition.getLocalizableStringsByFieldId();
		if(localizableStringsByFieldId == null || localizableStringsByFieldId.isEmpty()) {
			return selectiveStringIds;
		}
		for(Integer fieldId : localizableStringsByFieldId.keySet()) {
			for(String stringId : localizableStringsByFieldId.get(fieldId).keySet()) {
				selectiveStringIds.add(stringId);
			}
		}
		return selectiveStringIds;
	}
	
	/**
	 * Flattens the string ids of all components into one list. Duplicates are kept.
	 */
	private List<String> getLocalizableStringsMetaDataForViewDefinition(ViewDefinition viewDefinition) {
		List <String> selectiveStringIds = new ArrayList<String>();
		Map<String, Map<String, String>> localizableComponentIdsMap = viewDefinition.getLocalizableStringsByComponentId();
		if(localizableComponentIdsMap == null || localizableComponentIdsMap.isEmpty()) {
			return selectiveStringIds;
		}
		for(String componentId : localizableComponentIdsMap.keySet()) {
			for(String stringId : localizableComponentIdsMap.get(componentId).keySet()) {
				selectiveStringIds.add(stringId);
			}
		}
		return selectiveStringIds;
	}

	private Map<StructItemInfo, List<MetadataDef>> addLocalizableStringsMetaData(String applicationName, String objectName, LocalizedStringId.OwnerType ownerType, List<String> selectiveStringIds, Map<StructItemInfo, List<MetadataDef>> metaDataObjects) throws ARException {
		Map<StructItemInfo, List<MetadataDef>> metaDataObjectsForCurrentItem = new LinkedHashMap<>();
		// The request's overlay group is read up front. Only strings in exactly that group are
		// exported.
		int requestOverlayGroup = ContextUtils.getContext().getOverlayGroup();
		// With no ids there is nothing to look up, so an empty map is returned without calling the
		// service.
		if(selectiveStringIds == null || selectiveStringIds.isEmpty()) {
			return metaDataObjectsForCurrentItem;
		}
		List<LocalizableString> definitionLocalizableStrings = localizableStringService.getListLocalizableString(ContextUtils.getContext(), 0L, Arrays.asList(applicationName), null, ownerType == null ? null : Arrays.asList(Integer.valueOf(ownerType.getId())), null, selectiveStringIds, LocalizableStringCriteria.CRITERIA_ALL);
		for (LocalizableString localizableString : definitionLocalizableStrings) {
			// The selected ids are checked again on the returned strings. Only strings whose id
			// was asked for are exported.
			if(localizableString.getOverlayGroupId() == requestOverlayGroup
					&& selectiveStringIds.contains(localizableString.getStringId())) {
				StructItemInfo itemInfo = new StructItemInfo(27, localizableString.getName());
				// Each string is stored in both the shared export map and the per-definition map,
				// keyed by the string's name.
				metaDataObjects.put(itemInfo, Arrays.asList((MetadataDef)localizableString));
				metaDataObjectsForCurrentItem.put(itemInfo, Arrays.asList((MetadataDef) localizableString));
			}
		}
		return metaDataObjectsForCurrentItem;
	}

}

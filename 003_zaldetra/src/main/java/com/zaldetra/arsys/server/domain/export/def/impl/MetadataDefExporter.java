/*
 * Writes metadata objects as labelled text through one shared java.util.Formatter, either into an
 * in-memory byte buffer or into a UTF-8 file, and hands back the written bytes. For each
 * StructItemInfo type, getExportHandler picks one of four handler kinds and creates each kind
 * lazily; handlers write through the formatter they are given. export() writes a header and then
 * every object map into a single stream. exportInBytesByStructItemInfo() builds a separate byte
 * array per application, definition, localized-string group and form's data, calling
 * resetFormatter to open a fresh destination before each piece. All paths share the fields fmt,
 * defWriter, the byte streams, defFile and localBytes, so the flush, close and read order of each
 * method matters.
 */
package com.zaldetra.arsys.server.domain.export.def.impl;

import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.ExportTypeHandler;
import com.zaldetra.arsys.server.domain.export.def.ExportableApplicationImpl;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl;
import com.zaldetra.arsys.server.rx.services.chat.ChatWorkspaceResourceManager;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Collection;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Export a list of MetadataDef objects to a text file or a byte buffer.
 * 
 * The process of export:
 * 1. Create the destination (text file or byte buffer).
 * 2. For each StructItemInfo object, get its list of referenced meta data objects.
 * 3. Export the list of meta data objects to the destination. 
 */

public class MetadataDefExporter extends AbstractMetadataExporter {

	/**
	 * Set only for the File target; stays null in byte-buffer mode.
	 */
	private BufferedWriter defWriter;
	private File defFile;
	/**
	 * Byte-buffer mode only: byteStream receives the bytes and bufferedByteStream buffers writes
	 * into it.
	 */
	private BufferedOutputStream bufferedByteStream;
	private ByteArrayOutputStream byteStream;
	/**
	 * Snapshot of byteStream that close() takes just before it nulls the stream, so getLocalBytes
	 * can still return the buffer's content after closing.
	 */
	private byte[] localBytes;
	/**
	 * The single formatter every handler writes through. setFormatter replaces it and close() sets
	 * it to null, so callers must open a destination before writing again.
	 */
	private Formatter fmt;
	/**
	 * A null target is handled the same way as ByteBuffer in both setFormatter and getLocalBytes.
	 */
	private MetadataExportContext.ExportTarget target;
	/**
	 * Each handler receives the formatter that is current when it is first built. After
	 * resetFormatter, the byte-array paths pass the new formatter only to
	 * AdminExportTypeHandlerImpl, via setFormatter.
	 */
	private ExportTypeHandler adminExportHandler;
	private ExportTypeHandler utExportHandler;
	private ExportTypeHandler adminVuiExportHandler;
	private ExportTypeHandler utVuiExportHandler;
	private Configurator configurator;
	private static final MiscPropertyName INTEGRATION_WORKFLOW_PROPERTY_NAME = new MiscPropertyName(60049, DataType.CHAR);

	/**
	 * The destination is opened at once, so fmt exists before any export call. An IOException
	 * while opening the file is rethrown as an ARException.
	 */
	MetadataDefExporter(MetadataExportContext context) throws ARException {
		this.context = context;
		try {
			this.setFormatter(context, context.getTarget());
		} catch (IOException e) {
			throw new ARException (2, 8954);
		}
	}

	/**
	 * defFile is cleared first, so in byte-buffer mode the cleanup code later finds no file to
	 * delete. In file mode, FileOutputStream truncates an existing file, so each call starts with
	 * empty content.
	 */
	private void setFormatter(MetadataExportContext context, MetadataExportContext.ExportTarget target) throws IOException {
		defFile = null;
		this.target = target;		
		if ((target == null) || (target == MetadataExportContext.ExportTarget.ByteBuffer)) {
			byteStream = new ByteArrayOutputStream();
			bufferedByteStream = new BufferedOutputStream(byteStream);
			// Output in buffer mode is UTF-8 encoded, the same as the file writer.
			fmt = new Formatter(bufferedByteStream, "UTF-8");
		} else {
			if (context.getFileName() != null) {
				defFile = new File(context.getFileName());
			} 
			if (defFile == null) {
				// No file name in the context means a temporary file with prefix "ARS"; a null
				// suffix gives it ".tmp".
				defFile = File.createTempFile("ARS",null);
			}
			defWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(defFile), Charset.forName("UTF-8")));
			fmt = new Formatter(defWriter);
		}
	}

	/**
	 * In file mode the whole file is read back, so the writer must be flushed or closed first or
	 * the last characters may be missing. Otherwise the live buffer is returned, or the localBytes
	 * snapshot once close() has nulled byteStream.
	 */
	private byte[] getLocalBytes() throws IOException {
		if (target == MetadataExportContext.ExportTarget.File) {
			return FileUtil.readBytesFromFile(defFile);
		} else {
			if (byteStream == null) {
				return localBytes;
			} else {
				return byteStream.toByteArray();
			}
		}
	}
	/**
	 * Maps an item type to a cached handler and creates it on first use. The method never returns
	 * null: a null type or a type not listed here throws an ARException instead.
	 */
	private ExportTypeHandler getExportHandler(StructItemInfo.Type type) throws ARException {
		if (type == null) {
			throw new ARException(2, 132);
		}
		switch (type) {
		case SCHEMA:
		case SCHEMA_MAIL:
		case CHAR_MENU:
		case LOCALIZABLE_STRING:
		case FILTER:
		case ESCALATION:
		case DIST_MAP:
		case DIST_POOL:
		case FIELD:
		case CONTAINER:
		case ACTIVE_LINK:
		case IMAGE:
		case APP:
		case LOCALE_VUI:
		case LOCALE_VUI_DATA:
		case LOCALE_APP_DATA:
		case ASSOCIATION:
		case VIEW_DEFINITION:	
		case RECORD_DEFINITION:
		case RULE_DEFINITION:
		case PROCESS_DEFINITION:
		case NAMEDLIST_DEFINITION:
		case ASSOCIATION_DEFINITION:
		case PLACEHOLDER:
		case WEBAPI_DEFINITION:
		case DOCUMENT_DEFINITION:
		case EVENT_DEFINITION:
		case EVENT_STATISTICS_DEFINITION:
			// Most types, including APP, LOCALIZABLE_STRING and every definition type, share the
			// admin handler.
			if (adminExportHandler == null) {
				adminExportHandler = new AdminExportTypeHandlerImpl(context, fmt);
			}
			return adminExportHandler;
		case SCHEMA_DEFN:
			if (utExportHandler == null) {
				utExportHandler = new WUTExportTypeHandlerImpl(context, fmt);
			}
			return utExportHandler;
		case SCHEMA_VIEW:
		case SCHEMA_DATA:
		case SCHEMA_VIEW_MIN:
			if (utVuiExportHandler == null) {
				utVuiExportHandler = new WUTVuiExportTypeHandlerImpl(context, fmt);
			}
			return utVuiExportHandler;
		case VUI: 
		case VUI_ALL:
			if (adminVuiExportHandler == null) {
				adminVuiExportHandler = new AdminVuiExportTypeHandlerImpl(context, fmt);		
			}
			return adminVuiExportHandler;	
		
		default:
			throw new ARException(2, 133, type.name());

		}
	}

	/**
	 * Order of output: the document header, then every MetadataDef group, then entry-backed
	 * objects, then definitions, all into one stream. The bytes are read only after flush and
	 * close.
	 */
	@Override
	public byte[] export(MetadataExportContext exportContext) throws ARException {
		try {
			this.setDocHeader();
			Map<StructItemInfo, List<MetadataDef>> objects = exportContext.getObjects();
			if (objects != null) {
				Set<StructItemInfo> items = objects.keySet();
				for (StructItemInfo item : items) {
					// A SCHEMA_DEFN group is preceded by an export timestamp in whole seconds
					// since the epoch; for example, 123456789 ms is written as 123456.
					if (StructItemInfo.Type.getType(item.getType()) == StructItemInfo.Type.SCHEMA_DEFN) {
						fmt.format("%s%d\n", DefItemLabel.FILE_EXPORT_TIMESTAMP, (System.currentTimeMillis() / 1000));
					}
					exportObjectsFormStructItem(item, objects.get(item), exportContext);
				}
			}
			Map<StructItemInfo, List<EntryBackedObject>> entryBackedObjects = exportContext.getEntryBackedObjects();
			if (entryBackedObjects != null) {
				Set<StructItemInfo> items = entryBackedObjects.keySet();
				for (StructItemInfo item : items) {
					List<EntryBackedObject> ebos = entryBackedObjects.get(item);
					for (EntryBackedObject ebo : ebos) {
						export(ebo, item, exportContext);
					}
				}
			}
			
			Map<StructItemInfo, List<Definition>> definitionObjects = exportContext.getDefinitionObjects();
			if (definitionObjects != null && !definitionObjects.isEmpty()) {
				Set<StructItemInfo> items = definitionObjects.keySet();
				for (StructItemInfo item : items) {
					List<Definition> definitions = definitionObjects.get(item);
					for(Definition definition : definitions) {
						export(definition, item, exportContext);
					}
				}
			}
			// close() must run before getLocalBytes. It snapshots the buffer into localBytes, and
			// in file mode it closes the writer so every character reaches the disk.
			fmt.flush();
			this.close();
			return this.getLocalBytes();
		} catch (ARException e) {
			throw e;		
		} catch (IOException ex) {
			throw new ARException(2, 316, ex.toString());	
		} catch (Throwable t) {
			throw new ARException(2, 8790, t.toString());
		} finally {    		
			// The cleanup repeats flush and close. That does no harm because close() nulls each
			// field it closes. The file is deleted even when the context named it, after its bytes
			// have already been read.
			try {
				if (fmt != null) {
					fmt.flush();
				}
				this.close();
				if (defFile != null) {
					defFile.delete();
				}
			} catch (Exception e) {
				// Cleanup failures are ignored
			}
		}
	}
	/**
	 * Unlike export(), no header is written and entry-backed objects are not exported. Among the
	 * MetadataDef groups, only APP groups produce bytes. Results are merged into one map, so a
	 * later entry with an equal key replaces an earlier one.
	 */
	@Override
	public Map<StructItemInfo, byte[]> exportInBytesByStructItemInfo(MetadataExportContext exportContext)
			throws ARException {
		Map<StructItemInfo, byte[]> exportContentByStructItemInfo = new HashMap<StructItemInfo, byte[]>();
		try {
			Map<StructItemInfo, List<MetadataDef>> objects = exportContext.getObjects();
			if (objects != null) {
				Set<StructItemInfo> items = objects.keySet();
				for (StructItemInfo item : items) {
					// Each pass adds that item's result to the map. A non-APP key yields null and
					// adds nothing.
					Map<StructItemInfo, byte[]> itemContent = exportObjectsInBytes(item,objects.get(item), exportContext);
					if (itemContent != null) {
						exportContentByStructItemInfo.putAll(itemContent);
					}
				}
			}	
			if (exportContentByStructItemInfo == null) {
				exportContentByStructItemInfo = new HashMap<>();
			}
			Map<StructItemInfo, List<Definition>> definitionObjects = exportContext.getDefinitionObjects();
			Map<String,Map<StructItemInfo,List<MetadataDef>>> localizedStringsByDefinitionName=exportContext.getLocalizedStringsByDefinitionName();
				// Each definition gets its own byte array under a key derived from the
				// definition's own class and name. Its localized strings are found through the
				// outer map key, as the type's string form, a hyphen, and the item name.
				if (definitionObjects != null && !definitionObjects.isEmpty()) {
				Set<StructItemInfo> items = definitionObjects.keySet();
				
				for (StructItemInfo item : items) {
					List<Definition> definitions = definitionObjects.get(item);
					if(definitions != null){	
						for(Definition definition : definitions) {
							List<MetadataDef> localizedStringForCurrentDefinition = null;
							StructItemInfo definitionStructItemInfo = getDefinitionStructItemInfo(definition);
							if(definitionStructItemInfo != null) {
								Map<StructItemInfo, List<MetadataDef>> localizedStringsByStringName = localizedStringsByDefinitionName.get(StructItemInfo.Type.getType(item.getType())+"-"+ item.getName());
								if(localizedStringsByStringName != null) {
									// Flattens every list in the inner map into one list, so all
									// localized strings for that definition are written after it.
									localizedStringForCurrentDefinition = localizedStringsByStringName.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
								}
								byte[] bytes = exportInByteArray(definition, definitionStructItemInfo, exportContext, localizedStringForCurrentDefinition);
								exportContentByStructItemInfo.put(definitionStructItemInfo, bytes);
							}
						}
					}
				}
			}
			Map<MetadataDefLocator, List<Entry>> recordDefinitionDataObjects = exportContext.getRecordDefinitionDataObjects();
			// The fixed item passed here only selects the handler for the record data. Each form's
			// output is stored under a SCHEMA_DATA key named after the form.
			exportRecordDefinitionsData(new StructItemInfo(24, ""), exportContext, exportContentByStructItemInfo, recordDefinitionDataObjects);
		} catch (ARException e) {
			throw e;		
		} catch (Throwable t) {
			throw new ARException(2, 8790, t.toString());
		} finally {    		
			try {
				if (fmt != null) {
					fmt.flush();
				}
				this.close();
				if (defFile != null) {
					defFile.delete();
				}
			} catch (Exception e) {
				// Cleanup failures are ignored
			}
		}
		return exportContentByStructItemInfo;
	}
    /**
     * A non-APP group exports each non-null def in list order. On failure, a message naming the
     * item is added to the context, and then the same throwable is rethrown for export() to map.
     */
    private void exportObjectsFormStructItem(StructItemInfo item, List<MetadataDef> defs, MetadataExportContext exportContext) throws ARException {
		if (StructItemInfo.Type.getType(item.getType()) != StructItemInfo.Type.APP) {
			for (MetadataDef def : defs) {
				if (def != null) {
					try {
						export(def, item, exportContext);
					} catch (Throwable t) {
						StringBuilder sb = new StringBuilder();
						sb.append("Error while exporting the StructItem: ").append(item.toString())
						.append(". ").append(t.toString());
						exportContext.getContext().addMessage(2, sb.toString());
						throw t;
					}						
				}
			}
		} else {
			exportObjectsAppStructItem(item, defs, exportContext);	
		}
	}

	/**
	 * Returns null for any type other than APP, which tells the caller to add nothing.
	 */
	private Map<StructItemInfo, byte[]> exportObjectsInBytes(StructItemInfo item, List<MetadataDef> defs, MetadataExportContext exportContext) throws ARException {
		if (StructItemInfo.Type.getType(item.getType()) == StructItemInfo.Type.APP) {
			return exportObjectsAppStructItemByStructItemInfoForApplication(item, defs, exportContext);	
		} 
		return null;
	}

	/**
	 * Each def is wrapped in an APP ... END block unless EXPORT_APP_INTEGRATION_WORKFLOW is set.
	 * Inside the block come the def itself, its related objects, its related definitions, its
	 * localizable strings, and finally its form data.
	 */
	private void exportObjectsAppStructItem(StructItemInfo item, List<MetadataDef> defs, MetadataExportContext exportContext) throws ARException {
		boolean hasBeginAppTag = false;
		List<ExportOption> exportOption = exportContext.getExportOption();
		for (MetadataDef def : defs) {
			if (!exportOption.contains(ExportOption.EXPORT_APP_INTEGRATION_WORKFLOW)) {
				// With overlay property 2 set, the raw item name gets a suffix, so "Foo" is
				// written as "Foo__o". Otherwise the name goes through
				// ImportHandlerImpl.resolveObjectName.
				if (def.isOverlayPropertySet(2)) {
					fmt.format("%s%s%s\n", DefStructLabel.APP, DefItemLabel.NAME, item.getName() + "__o");
				} else {
					fmt.format("%s%s%s\n", DefStructLabel.APP, DefItemLabel.NAME, ImportHandlerImpl.resolveObjectName(item.getName()));
				}
				hasBeginAppTag = true;
			}

			export(def, item, exportContext);
			if (def instanceof ExportableApplicationImpl)	{	
				ExportableApplicationImpl app = (ExportableApplicationImpl) def;
				List<MetadataDef> relatedObjects = app.getRelatedObjects();
				if (relatedObjects != null) {
					for (MetadataDef related : relatedObjects) {
						export(related, item, exportContext);
					}					
				}
				List<Definition> definitions = app.getRelatedDefintions();
				if (definitions != null) {
					for (Definition definition : definitions) {
						// Related definitions are exported under an item derived from their own
						// class, not under the APP item, so they reach the handler for their own
						// type.
						StructItemInfo definitionStructItemInfo = getDefinitionStructItemInfo(definition);
						export(definition, definitionStructItemInfo, exportContext);
					}					
				}
				List<LocalizableString> localizableStrings = app.getRelatedLocalizableStrings();
				if (localizableStrings != null) {
					for(LocalizableString localizableString : localizableStrings) {
						StructItemInfo localizableStringStructInfo = new StructItemInfo(StructItemInfo.Type.LOCALIZABLE_STRING.value(),localizableString.getName());
						export(localizableString, localizableStringStructInfo, exportContext);
					}
				}
				Map<MetadataDefLocator, List<Entry>> formData = app.getFormData();

				// Changes the entries in place before the handler writes them, so the written data
				// includes those changes.
				prepareApplicationFormsDataForExport(formData);

				ExportTypeHandler handler = null;
				handler = getExportHandler(StructItemInfo.Type.getType(item.getType()));
				if(handler!=null){
					handler.exportApplicationFormsData(item, formData, exportContext);
				}
			}
			// END is written only when a matching APP line was opened for this def.
			if (hasBeginAppTag) {
				fmt.format("%s\n", DefStructLabel.END);	
			}
		}		
	}

	/**
	 * Byte-array form of the APP path. The application itself is captured from whatever the
	 * current stream holds at that point. Each related definition, the localizable-string group
	 * and each form's data get their own byte arrays, because each of them calls resetFormatter
	 * first.
	 */
	private Map<StructItemInfo, byte[]> exportObjectsAppStructItemByStructItemInfoForApplication(StructItemInfo item, List<MetadataDef> defs, MetadataExportContext exportContext) throws ARException {
		Map<StructItemInfo, byte[]> exportContentByStructItemInfo = new HashMap<StructItemInfo, byte[]>();
		List<ExportOption> exportOption = exportContext.getExportOption();
		for (MetadataDef def : defs) {
			// A non-application def is always exported. An application is skipped here when
			// EXPORT_APP_INTEGRATION_WORKFLOW is set, but its related content below is still
			// processed.
			if (!(def instanceof ExportableApplicationImpl) || !exportOption.contains(ExportOption.EXPORT_APP_INTEGRATION_WORKFLOW)) {
				export(def, item, exportContext);
				if (StructItemInfo.Type.getType(item.getType()) == StructItemInfo.Type.APP) {
					// Flushing pushes the formatter's buffered text into the stream or file before
					// getLocalBytes reads it.
					fmt.flush();
					try {
						exportContentByStructItemInfo.put(item, this.getLocalBytes());
					} catch (IOException ex) {
						throw new ARException(2, 316, ex.toString());
					}
				}
			}
			if (def instanceof ExportableApplicationImpl)	{	
				ExportableApplicationImpl app = (ExportableApplicationImpl) def;
				List<MetadataDef> relatedObjects = app.getRelatedObjects();
				if (relatedObjects != null) {
					for (MetadataDef related : relatedObjects) {
						export(related, item, exportContext);
					}					
				}
				List<Definition> definitions = app.getRelatedDefintions();
				if (definitions != null) {
					for (Definition definition : definitions) {
						StructItemInfo definitionStructItemInfo = getDefinitionStructItemInfo(definition);
						if (definitionStructItemInfo != null) {
							byte[] bytes = exportInByteArray(definition, definitionStructItemInfo, exportContext, null);
							exportContentByStructItemInfo.put(definitionStructItemInfo, bytes);
						}
					}					
				}
				List<LocalizableString> localizableStrings =  app.getRelatedLocalizableStrings();
				if (localizableStrings != null) {
					exportLocalizableStringInBytes(exportContext, localizableStrings,
							exportContentByStructItemInfo);
				}
				
				Map<MetadataDefLocator, List<Entry>> formData = app.getFormData();
				exportRecordDefinitionsData(item, exportContext, exportContentByStructItemInfo, formData);
			}
		}	
		return exportContentByStructItemInfo;
	}

	/**
	 * Each form's entries are copied into a one-entry map, so that exportDataForForm writes and
	 * stores each form in its own byte array. An empty map stores nothing.
	 */
	private void exportRecordDefinitionsData(StructItemInfo item,
			MetadataExportContext exportContext,
			Map<StructItemInfo, byte[]> exportContentByStructItemInfo,
			Map<MetadataDefLocator, List<Entry>> formData) throws ARException {
		prepareApplicationFormsDataForExport(formData);
		for (Map.Entry<MetadataDefLocator, List<Entry>> formDataEntry : formData.entrySet()) {

			MetadataDefLocator metadataDefLocator = formDataEntry.getKey();
			Map<MetadataDefLocator, List<Entry>> oneFormDataEntry = new HashMap<>();
			oneFormDataEntry.put(metadataDefLocator, formDataEntry.getValue());

			exportDataForForm(item, exportContext,
					exportContentByStructItemInfo, metadataDefLocator,
					oneFormDataEntry);
		}
	}

	/**
	 * Changes entries in place and returns nothing. For the "AppLocalConfigStorage" form, an entry
	 * whose field 3204 is "level" and whose field 3200 is "Logger Configuration" gets field 3205
	 * set to the integer value 5. Entries of the resource-definition system form are passed to
	 * ChatWorkspaceResourceManager.disableChatbotWorkspaceResource.
	 */
	protected void prepareApplicationFormsDataForExport(
			Map<MetadataDefLocator, List<Entry>> formData) {
		for (Map.Entry<MetadataDefLocator, List<Entry>> formDataEntry : formData.entrySet()) {
			MetadataDefLocator metadataDefLocator = formDataEntry.getKey();
			if (metadataDefLocator.getMetadataDefName().equals("AppLocalConfigStorage")) {
				List<Entry> entries = formDataEntry.getValue();
				if (entries != null && !entries.isEmpty()) {
					for (Entry entry : entries) {
						if ((entry.get(3204).getStringValue().equals("level"))&&
								(entry.get(3200).getStringValue().equals("Logger Configuration"))) {
							entry.put(3205, new ValueImpl(5));
						}
					}
				}
			} else if (metadataDefLocator.getMetadataDefName().equals(SystemFormType.RESOURCE_DEF.getDefaultName())) {
				ChatWorkspaceResourceManager.disableChatbotWorkspaceResource(formDataEntry.getValue());
			}
		}	
	}

	/**
	 * Opens a fresh destination, writes one form's data, and stores the bytes under SCHEMA_DATA
	 * plus the form's name. The finally block closes again and deletes any file, so every call
	 * leaves no open destination behind.
	 */
	private void exportDataForForm(StructItemInfo item,
			MetadataExportContext exportContext,
			Map<StructItemInfo, byte[]> exportContentByStructItemInfo,
			MetadataDefLocator metadataDefLocator,
			Map<MetadataDefLocator, List<Entry>> oneFormDataEntry)
					throws ARException {
		try {
			resetFormatter(exportContext);
			ExportTypeHandler handler = null;
			handler = getExportHandler(StructItemInfo.Type.getType(item.getType()));
			if(handler!=null){
				// The admin handler was built with an earlier formatter, so it must be given the
				// one resetFormatter just created.
				if (handler instanceof AdminExportTypeHandlerImpl) {
					((AdminExportTypeHandlerImpl)handler).setFormatter(fmt);
				}				
				handler.exportApplicationFormsData(item, oneFormDataEntry, exportContext);
			}
			byte[] byteContent = getBytesAndCloseFormatter();
			exportContentByStructItemInfo.put(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(),metadataDefLocator.getMetadataDefName() ), byteContent);
		} catch (ARException e) {
			throw e;		
		} catch (IOException ex) {
			throw new ARException(2, 316, ex.toString());	
		} catch (Throwable t) {
			throw new ARException(2, 8790, t.toString());
		} finally {    		
			try {
				if (fmt != null) {
					fmt.flush();
				}
				this.close();
				if (defFile != null) {
					defFile.delete();
				}
			} catch (Exception e) {
				// Cleanup failures are ignored
			}
		}
	}
	
	/**
	 * Writes all the given strings into a single fresh buffer, stored under the fixed key
	 * LOCALIZABLE_STRING "localized-strings". Any earlier value under that key in the same map is
	 * replaced.
	 */
	private void exportLocalizableStringInBytes(
			MetadataExportContext exportContext,
			List<LocalizableString> localizableStrings,
			Map<StructItemInfo, byte[]> exportContentByStructItemInfo) throws ARException {
		
		try {
			resetFormatter(exportContext);
			ExportTypeHandler handler = null;
			handler = getExportHandler(StructItemInfo.Type.LOCALIZABLE_STRING);
			if(handler instanceof AdminExportTypeHandlerImpl){
				((AdminExportTypeHandlerImpl)handler).setFormatter(fmt);
				
			}
			for(LocalizableString localizableString : localizableStrings) {
				StructItemInfo localizableStringStructInfo = new StructItemInfo(StructItemInfo.Type.LOCALIZABLE_STRING.value(),localizableString.getName());
				export(localizableString, localizableStringStructInfo, exportContext);
			}
			byte[] byteContent = getBytesAndCloseFormatter();
			exportContentByStructItemInfo.put(new StructItemInfo(StructItemInfo.Type.LOCALIZABLE_STRING.value(),"localized-strings" ), byteContent);
		} catch (ARException e) {
			throw e;		
		} catch (IOException ex) {
			throw new ARException(2, 316, ex.toString());	
		} catch (Throwable t) {
			throw new ARException(2, 8790, t.toString());
		} finally {    		
			try {
				if (fmt != null) {
					fmt.flush();
				}
				this.close();
				if (defFile != null) {
					defFile.delete();
				}
			} catch (Exception e) {
				// Cleanup failures are ignored
			}
		}
	}
	
	/**
	 * Turns a definition's class into the matching StructItemInfo type, with the definition's name
	 * as the item name. A class not listed here throws an ARException instead of returning null.
	 */
	private StructItemInfo getDefinitionStructItemInfo(Definition definition) throws ARException {
		StructItemInfo structItemInfo = null;
		if(definition instanceof ProcessDefinition) {
			structItemInfo = new StructItemInfo( StructItemInfo.Type.PROCESS_DEFINITION.value(), definition.getName());
		} else if (definition instanceof ViewDefinition) {
			structItemInfo = new StructItemInfo( StructItemInfo.Type.VIEW_DEFINITION.value(), definition.getName());
		} else if (definition instanceof NamedListDefinition) {
			structItemInfo = new StructItemInfo( StructItemInfo.Type.NAMEDLIST_DEFINITION.value(), definition.getName());
		} else if (definition instanceof AssociationDefinition) {
			structItemInfo = new StructItemInfo( StructItemInfo.Type.ASSOCIATION_DEFINITION.value(), definition.getName());
		}  else if (definition instanceof WebApiDefinition) {
			structItemInfo = new StructItemInfo( StructItemInfo.Type.WEBAPI_DEFINITION.value(), definition.getName());
		}  else if (definition instanceof RuleDefinition) {
			structItemInfo = new StructItemInfo(StructItemInfo.Type.RULE_DEFINITION.value(), definition.getName());
		} else if(definition instanceof RecordDefinition) {
			structItemInfo = new StructItemInfo(StructItemInfo.Type.RECORD_DEFINITION.value(), definition.getName());
		} else if(definition instanceof DocumentDefinition) {
			structItemInfo = new StructItemInfo(StructItemInfo.Type.DOCUMENT_DEFINITION.value(), definition.getName());
		} else if(definition instanceof EventDefinition) {
			structItemInfo = new StructItemInfo(StructItemInfo.Type.EVENT_DEFINITION.value(), definition.getName());
		} else if(definition instanceof EventStatisticsDefinition) {
			structItemInfo = new StructItemInfo(StructItemInfo.Type.EVENT_STATISTICS_DEFINITION.value(), definition.getName());
		} else {
			throw new ARException(2, 133);
		}
		return structItemInfo;
	}
	/**
	 * Writes into whatever formatter is current; unlike exportInByteArray, it neither resets the
	 * destination nor captures bytes.
	 */
	private void export(Definition definition, StructItemInfo item, MetadataExportContext exportContext) throws ARException {
		ExportTypeHandler handler = null;
		handler = getExportHandler(StructItemInfo.Type.getType(item.getType()));
		if(handler!=null){
			handler.exportDefinition(item, definition);
		}
	}
	
	/**
	 * Resets the destination, then writes the definition followed by its localized strings, if
	 * any, into the same fresh buffer and returns exactly those bytes. The strings go through
	 * export(MetadataDef...) as LOCALIZABLE_STRING items, which use the admin handler that has
	 * just been given the new formatter.
	 */
	private byte[] exportInByteArray(Definition definition, StructItemInfo item, MetadataExportContext exportContext, List<MetadataDef> localizedStringForCurrentDefinition) throws ARException {
		try {
			resetFormatter(exportContext);

			ExportTypeHandler handler = null;
			handler = getExportHandler(StructItemInfo.Type.getType(item.getType()));
			if(handler!=null){
				if (handler instanceof AdminExportTypeHandlerImpl) {
					((AdminExportTypeHandlerImpl)handler).setFormatter(fmt);
				}
				handler.exportDefinition(item, definition);
				if(localizedStringForCurrentDefinition != null) {
					for(MetadataDef localizableString : localizedStringForCurrentDefinition) {
						StructItemInfo localizableStringStructInfo = new StructItemInfo(StructItemInfo.Type.LOCALIZABLE_STRING.value(),localizableString.getName());
						export(localizableString, localizableStringStructInfo, exportContext);
					}
				}
			}
			return getBytesAndCloseFormatter();

		} catch (ARException e) {
			throw e;		
		} catch (IOException ex) {
			throw new ARException(2, 316, ex.toString());	
		} catch (Throwable t) {
			throw new ARException(2, 8790, t.toString());
		} finally {    		
			try {
				if (fmt != null) {
					fmt.flush();
				}
				this.close();
				if (defFile != null) {
					defFile.delete();
				}
			} catch (Exception e) {
				// Cleanup failures are ignored
			}
		}
	}

	/**
	 * Flush, then close, then read. close() snapshots the byte buffer into localBytes and closes
	 * the file writer, and getLocalBytes relies on both.
	 */
	private byte[] getBytesAndCloseFormatter() throws IOException {
		fmt.flush();
		
		this.close();
		return this.getLocalBytes();
	}

	/**
	 * Discards the current destination, deleting its file if there is one, and opens a new empty
	 * one of the same target kind. A named file is therefore deleted and recreated at the same
	 * path.
	 */
	private void resetFormatter(MetadataExportContext exportContext)
			throws IOException {
		if (fmt != null) {
			fmt.flush();
		}
		this.close();
		if (defFile != null) {
			defFile.delete();
		}
		this.setFormatter(exportContext,exportContext.getTarget());
	}
	
	/**
	 * Sets the item's suppress-non-structural-changes flag on the shared context before writing.
	 * For a form, the checks run in this order: the SCHEMA_MAIL type, then the locale options,
	 * then the plain form. For example, EXPORT_SELECTED_LOCALES alone calls exportFormWithLocale,
	 * and adding EXPORT_LOCALE_ONLY to it calls exportVui instead.
	 */
	private void export(MetadataDef def, StructItemInfo item, MetadataExportContext exportContext) throws ARException {
		List<ExportOption> exportOption = exportContext.getExportOption();
		StructItemInfo.Type itemType = StructItemInfo.Type.getType(item.getType());
		ExportTypeHandler handler = null;
		handler = getExportHandler(itemType);

		if (handler != null) {
			exportContext.setSuppressNonStructuralChanges(item.isSuppressNonStructuralChanges());
			if (def instanceof Form) {
				Form form = (Form)def;
				if (itemType == StructItemInfo.Type.SCHEMA_MAIL) {
					handler.exportFormMailTemplate(item, form);
				} else if (exportOption != null && exportOption.contains(ExportOption.EXPORT_LOCALE_ONLY) && exportOption.contains(ExportOption.EXPORT_SELECTED_LOCALES)) {
					handler.exportVui(item, form);
				} else if ( exportOption != null && (exportOption.contains(ExportOption.EXPORT_DEFAULT_LOCALE) || exportOption.contains(ExportOption.EXPORT_SELECTED_LOCALES)) ) {
					handler.exportFormWithLocale(item, form);
				} else {
					handler.exportForm(item, form);
				}
			} 
			else if (def instanceof ImageObject) {
				handler.exportImage((ImageObject)(def));
			}		

			// With EXPORT_LOCALE_ONLY, workflow, menus, containers, associations and localizable
			// strings are skipped, but forms and images above are still written.
			if (exportOption == null || !exportOption.contains(ExportOption.EXPORT_LOCALE_ONLY)) {
				if (def instanceof Filter) {
					handler.exportFilter((Filter)def);
				}
				else if (def instanceof ActiveLink) {
					handler.exportActiveLink((ActiveLink)def);
				}
				else if (def instanceof Escalation) {
					handler.exportEscalation((Escalation)def);
				}
				else if (def instanceof Menu) {
					handler.exportMenu((Menu)def);
				}
				else if (def instanceof Container) {
					handler.exportContainer((Container)def);
				}
				else if (def instanceof Association) {
					handler.exportAssociation((Association)def);
				}
				else if (def instanceof LocalizableString) {
					handler.exportLocalizableString((LocalizableString)def);
				}			
			}	
			// The name is resolved only after writing, so the output uses the old name while the
			// caller's object keeps the resolved one.
			String resolvedObjectName = ImportHandlerImpl.resolveObjectName(def.getName());
			def.setName(resolvedObjectName);
		}
	}		

	/**
	 * Only DSOMap and DSOPool objects are written; any other entry-backed object is passed over
	 * without an error.
	 */
	private void export(EntryBackedObject ebo, StructItemInfo item, MetadataExportContext exportContext) throws ARException {				
		exportContext.setSuppressNonStructuralChanges(item.isSuppressNonStructuralChanges());
		ExportTypeHandler handler = null;
		handler = getExportHandler(StructItemInfo.Type.getType(item.getType()));
		if (handler != null) {					
			if (ebo instanceof DSOMap) {
				handler.exportDistributedMapping((DSOMap) ebo);
			}
			else if (ebo instanceof DSOPool) {
				handler.exportDistributedPool((DSOPool) ebo);		
			}		
		}	
	}


	/**
	 * Writes three lines: a comment label, a second label followed by the current time in %tc
	 * form, and a closing label. The flush sends them to the destination at once.
	 */
	@Override
	public void setDocHeader() {
		fmt.format("%s\n%s  File exported %tc\n%s\n",
				DefItemLabel.FILE_COMMENT, DefItemLabel.FILE_COMMENT, Calendar.getInstance(), DefItemLabel.FILE_COMMENT);
		fmt.flush();
	}

	/**
	 * fmt is closed first, which also closes its underlying writer or stream; closing those again
	 * afterwards has no further effect. The buffer is snapshotted into localBytes before the
	 * fields are nulled. Because every field is set to null, a second call does nothing and leaves
	 * localBytes unchanged.
	 */
	@Override
	public void close() {
		try {
			if (fmt != null)
				fmt.close();
			if (defWriter != null)
				defWriter.close();
			if (bufferedByteStream != null)
				bufferedByteStream.close();
			if (byteStream != null) {
				// Closing a ByteArrayOutputStream has no effect; the snapshot taken here is what
				// getLocalBytes returns once byteStream is null.
				localBytes = byteStream.toByteArray();
				byteStream.close();
			}
		} catch (IOException e) {			// note: there is nothing we can do
		}
		defWriter = null;
		bufferedByteStream = null;
		byteStream = null;
		fmt = null;
	}

	public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}
}

package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.common.utils.file.ARDefintionFileUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMapService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPoolService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.export.data.DataExporter;
import com.zaldetra.arsys.server.domain.export.data.EntryExportContext;
import com.zaldetra.arsys.server.domain.export.data.impl.DataExporterImplFactory;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportType;
import com.zaldetra.arsys.server.domain.export.def.MetadataExporter;
import com.zaldetra.arsys.server.domain.export.def.impl.MetadataDefExporter;
import com.zaldetra.arsys.server.domain.export.def.impl.MetadataExporterFactory;
import com.zaldetra.arsys.server.domain.export.def.impl.MetadataXmlExporter;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.SupportFileService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.validation.handler.ImportExportValidationHandler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class ImportExportServiceImpl implements ImportExportService {
	private static final Logger LOGGER = PlatformLogFactory.getLogger(ImportExportServiceImpl.class);

	private static final MiscPropertyName INTEGRATION_WORKFLOW_PROPERTY_NAME = new MiscPropertyName(60049, DataType.CHAR);
	//map to convert clientapiid to export ver
	private static final Map<Integer, Integer> API_TO_EXPORT_VERSIO_NMAP = new HashMap<Integer, Integer>();


	static {
		API_TO_EXPORT_VERSIO_NMAP.put(1, 1);
		API_TO_EXPORT_VERSIO_NMAP.put(2, 2);
		API_TO_EXPORT_VERSIO_NMAP.put(3, 2);
		API_TO_EXPORT_VERSIO_NMAP.put(4, 3);
		API_TO_EXPORT_VERSIO_NMAP.put(5, 3);
		API_TO_EXPORT_VERSIO_NMAP.put(6, 4);
		API_TO_EXPORT_VERSIO_NMAP.put(7, 5);
		API_TO_EXPORT_VERSIO_NMAP.put(8, 6);
		API_TO_EXPORT_VERSIO_NMAP.put(9, 7);
		API_TO_EXPORT_VERSIO_NMAP.put(10, 8);
		API_TO_EXPORT_VERSIO_NMAP.put(11, 8);
		API_TO_EXPORT_VERSIO_NMAP.put(12, 9);
		API_TO_EXPORT_VERSIO_NMAP.put(13, 10);
		API_TO_EXPORT_VERSIO_NMAP.put(14, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(15, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(16, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(17, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(18, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(19, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(20, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(21, 12);
	}
	//Version of the export file produced by export command or API
	public static final int CURRENT_EXPORT_VERSION = 12;
	private static final int MAX_ENTRY_SIZE = 10000;
	private static final String FOUNDATION_BUNDLE_NAME = "com.zaldetra.arsys.rx.foundation";
	private static final String PLATFORM_DEVELOPER_ID = "com.zaldetra.arsys";

	private static final String PREFIX_ASSOICATED_FIELD_ID = "recordContext._associations";

	private static final String APPROVAL_NOTIFICATION_GUID = "IDGADGG8ECDC0APRUNV9PQXJ3POFB1";
	private static final String APPROVAL_NOTIFICATION_FORM = "AP:Notification";
	private static final String APPROVAL_PROCESSDEFINTION_FORM = "AP:Process Definition";

	final List<String> EXCLUDED_CHATBOT_SPECIFIC_FORMS = Arrays.asList(SystemFormType.OAUTH_CONFIGURATION.getDefaultName(), SystemFormType.CHATBOT_CHANNEL.getDefaultName(), 
			SystemFormType.COGNITIVE_SERVICE_TRAINING_DATA_DESCRIPTOR.getDefaultName(), SystemFormType.COGNITIVE_SERVICE_TEST_RESULTS.getDefaultName());
	private final AccessControlService accessControlService;
	private final EntryService          entryService;
	private final FormService           formService;
	private final FormRepository        formRepository;
	private final FilterService         filterService;
	private final ActiveLinkService     activeLinkService;
	private final EscalationService     escalationService;
	private final MenuService           menuService;
	private final ImageService          imageService;
	private final ContainerService      containerService;
	private final GenericService		genericService;	
	private final SystemFormService		systemFormService;
	private final DSOMapService         dsoMapService;
	private final DSOPoolService		dsoPoolService;
	private final AssociationService	associationService;
	private final OverlayGroupService	overlayGroupService;
	private final ImportExportValidationHandler   validationHandler;
	private final Configurator                    configurator;
	private final SupportFileService              supportFileService;  
	private final TenantService                   tenantService;
	private ProcessService processService;
	private RecordService recordService;
	private RuleService ruleService;
	private ViewService viewService;
	private LocalizableStringService localizableStringService;
	private LocalizableStringRepository localizableStringRepository;
	private com.zaldetra.arsys.rx.services.association.AssociationService rxAssociationService;
	private NamedListService namedListService;
	private WebApiService webApiService;
	private DocumentService documentService;
	private EventService eventService;
	private ExpressionService expressionService;
	private final ImportHandler importHandler;
	private final ImportHandler importInPlaceHandler;
	private ObjectVersionService objectVersionService;

	public ImportExportServiceImpl(final AccessControlService accessControlService,
			final EntryService entryService, final FormService formService,
			final FilterService filterService, final ActiveLinkService activeLinkService,
			final EscalationService escalationService, final MenuService menuService,
			final ContainerService containerService,final GenericService genericService,
			final SystemFormService systemFormService, final ImageService imageService, DSOMapService dsoMapService, 
			DSOPoolService dsoPoolService, AssociationService associationService, OverlayGroupService overlayGroupService,
			LocalizableStringService localizableStringService, ImportExportValidationHandler validationHandler, 
			Configurator configurator, ImportHandler importHandler, ImportHandler importInPlaceHandler,
			final SupportFileService supportFileService, FormRepository formRepository, LocalizableStringRepository localizableStringRepository,
			final TenantService tenantService) {
		this.accessControlService = accessControlService;
		this.entryService = entryService;
		this.formService = formService;
		this.filterService = filterService;
		this.activeLinkService = activeLinkService;
		this.escalationService = escalationService;
		this.menuService = menuService;
		this.containerService = containerService;
		this.genericService = genericService;
		this.systemFormService = systemFormService;
		this.imageService = imageService;
		this.validationHandler = validationHandler;
		this.configurator = configurator;
		this.importHandler = importHandler;
		this.importInPlaceHandler = importInPlaceHandler;
		this.dsoMapService = dsoMapService;
		this.dsoPoolService = dsoPoolService;
		this.associationService = associationService;
		this.localizableStringService = localizableStringService;
		this.overlayGroupService = overlayGroupService;
		this.supportFileService = supportFileService;
		this.formRepository = formRepository;
		this.localizableStringRepository = localizableStringRepository;
		this.tenantService = tenantService;
	}

	/**
	 * set the process defintion service
	 * @param processDefinitionService
	 */
	public void setProcessDefinitionService(final ProcessService processDefinitionService) {
		processService = processDefinitionService;
	}

	public void setRecordService(final RecordService recordService) {
		this.recordService = recordService;
	}

	/**
	 * set the rule service
	 * @param ruleService
	 */
	public void setRuleService(final RuleService ruleService) {
		this.ruleService = ruleService;
	}

	/**
	 * set the view definition service
	 * @param viewDefinitionService
	 */
	public void setViewDefinitionService(final ViewService viewDefinitionService) {
		viewService = viewDefinitionService;
	}

	/**
	 *  set the association definition service
	 * @param associationDefinitionService
	 */
	public void setAssociationDefinitionService(final com.zaldetra.arsys.rx.services.association.AssociationService associationDefinitionService) {
		rxAssociationService = associationDefinitionService;
	}

	/**
	 * set the named  list service
	 * @param namedListService
	 */
	public void setNamedListService(final NamedListService namedListService) {
		this.namedListService = namedListService;
	}

	/**
	 * set the web api  service
	 * @param webApiService
	 */
	public void setWebApiService(final WebApiService webApiService) {
		this.webApiService = webApiService;
	}

	/**
	 * set the document  service
	 * @param documentService
	 */
	public void setDocumentService(final DocumentService documentService) {
		this.documentService = documentService;
	}

	/**
	 * set the event  service
	 * @param eventService
	 */
	public void setEventService(EventService eventService) {
		this.eventService = eventService;
	}

	/**
	 * set the expression  service
	 * @param expressionService
	 */
	public void setExpressionService(final ExpressionService expressionService) {
		this.expressionService = expressionService;
	}

	public static int getExportVersion(final CallContext context) {
		final int apiVersion = context.getClientApiVersion();
		Integer version = API_TO_EXPORT_VERSIO_NMAP.get(apiVersion);
		if (version == null) {
			version = CURRENT_EXPORT_VERSION;
		}
		return version;
	}

	@Override
	public void exportData(final CallContext context, final String formName, final Qualification qual,
			final List<Integer> fieldids, final String charset, final DataExportType format,
			final String fileName, final List<SortInfo> sortInfo) throws ARException {
		try {
			context.setExport(true);
			DataExporter dataExporter = null;
			final Form form = formService.getForm(context, formName);
			final EntryExportContext entryExportContext = new EntryExportContext(context, form, qual, fieldids, fileName, sortInfo, charset);
			dataExporter = DataExporterImplFactory.createDataExporter(format, entryExportContext, entryService);
			if (dataExporter != null) {
				dataExporter.export(entryExportContext);
			}
		} finally {
			context.setExport(false);
		}
	}

	@Override
	public byte[] exportDef(final CallContext context, final List<StructItemInfo> exportItems, final String displayTag,
			final int vuiType, List<ExportOption> exportOption) throws ARException {
		final long startExportDef = System.currentTimeMillis();
		validationHandler.validateExportDef(context, exportItems);
		final long validateHandlerEnd = System.currentTimeMillis();
		LOGGER.info(new StringBuilder("Phase 1 : ValidateExportDef ").append((validateHandlerEnd - startExportDef)).append(" msecs.").toString());
		byte[] output = null;
		MetadataExporter exporter = null;

		if (exportItems != null) {
			try {
				context.setExport(true);
				getAllSourceFormsForExport(context, exportItems);

				final MetadataExportContext expContext = getExportContext(context, exportItems, displayTag,
						vuiType, exportOption);

				final long exportContextEnd = System.currentTimeMillis();
				LOGGER.info(new StringBuilder("Phase2 : ").append((exportContextEnd - validateHandlerEnd)).append(" msecs.").toString());

				expContext.setServerName(configurator.getConfiguration(ImmutableConfiguration.class).getServerNameWithDomain());

				if (context != null) {
					exporter = MetadataExporterFactory.getInstance().getMetadataExporter(expContext);
					final long exporterExportStart = System.currentTimeMillis();
					if (exporter instanceof MetadataDefExporter) {
						((MetadataDefExporter) exporter).setConfigurator(configurator);
					} else if (exporter instanceof MetadataXmlExporter) {
						((MetadataXmlExporter) exporter).setConfigurator(configurator);
					}
					output = exporter.export(expContext);
					final long exporterExportEnd = System.currentTimeMillis();
					LOGGER.info(new StringBuilder("Time required for Phase1 : ValidateExportDef ").append((validateHandlerEnd - startExportDef)).append(" msecs|Phase2 : ").append((exportContextEnd - validateHandlerEnd)).append(" msecs|Phase3 :").append((exporterExportEnd - exporterExportStart)).append(" msecs").toString());
				}
			} finally {
				context.setExport(false);
			}
		}
		return output;
	}

	@Override
	public Map<StructItemInfo, byte[]> exportDefByType(final CallContext context,
			final List<StructItemInfo> exportItems, final String displayTag, final int vuiType,
			final List<ExportOption> exportOption, final String bundleName) throws ARException {
		if (exportItems != null && !exportItems.isEmpty()) {
			validationHandler.validateExportDef(context, exportItems);

			MetadataExporter exporter = null;
			try {
				context.setExport(true);
				context.setExportingBundleName(bundleName);
				getAllSourceFormsForExport(context, exportItems);
				MetadataExportContext expContext = getExportContext(context, exportItems, displayTag,
						vuiType, exportOption);
				exporter = MetadataExporterFactory.getInstance().getMetadataExporter(expContext);

				if (exporter instanceof MetadataDefExporter) {
					((MetadataDefExporter) exporter).setConfigurator(configurator);
				} else if (exporter instanceof MetadataXmlExporter) {
					((MetadataXmlExporter) exporter).setConfigurator(configurator);
				}
				return exporter.exportInBytesByStructItemInfo(expContext);
			} finally {
				context.setExport(false);
				context.setExportingBundleName(null);
			}
		} 

		return null;  
	}

	/**
	 * export the given metadata objects as a definition
	 */
	@Override
	public byte[] exportObjectDef(CallContext context, Map<StructItemInfo, List<MetadataDef>> metaDataObjects,
			List<StructItemInfo> exportItems, String displayTag, int vuiType, List<ExportOption> exportOption)
					throws ARException {
		validationHandler.validateExportDef(context, exportItems);
		byte[] output =null;
		MetadataExporter exporter = null;

		if(exportItems!=null)
		{
			try {
				context.setExport(true);
				MetadataExportType type = MetadataExportType.DEF;
				Map<StructItemInfo, List<com.zaldetra.arsys.domain.entry.EntryBackedObject>> entryBackedObjects =
						new HashMap<StructItemInfo, List<EntryBackedObject>>();

				MetadataExportContext expContext = new MetadataExportContext(context, type, metaDataObjects, entryBackedObjects,
						MetadataExportContext.ExportTarget.File, imageService, entryService, formService, displayTag, vuiType, exportOption,
						null,null,null);
				if(context!=null){
					exporter=MetadataExporterFactory.getInstance().getMetadataExporter(expContext);
					output=exporter.export(expContext);
				}
			}
			finally {
				context.setExport(false);
			}
		}
		return output;
	}

	@Override
	public void importDef(final CallContext context, final List<StructItemInfo> info, final byte[] bytes,
			final int importOption, final Map<String, String> overlayGroupMapping, final MetadataType metaDataType) throws ARException {
		try {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug(new StringBuilder("import with option ").append(importOption).toString());
			}

			final ImportContext impCtx = this.getImportContext(context, info, bytes, importOption, overlayGroupMapping);
			// set the import options in the context
			context.setImportOptions(impCtx.getOption());
			if(overlayGroupMapping!=null && !overlayGroupMapping.isEmpty())
				context.setOverlayGroupMapping(overlayGroupMapping);

			validationHandler.validateImportDef(context, info, bytes, importOption);
			final Parser parser = ParserFactory.getInstance().getParser(impCtx);

			if (parser != null) {
				parser.parse(impCtx);
				importObjectsInStructItemList(context, parser, impCtx, metaDataType);
			}
		} finally {
			// remove the forms with display properties from thread local
			ThreadLocalStorage.removeFormWithDisplayProperties(null);
		}
	}

	@Override
	public void importDef(final CallContext context, final List<StructItemInfo> items, final String filename,
			final int importOption, final Map<String, String> overlayGroupMapping) throws ARException {
		if (filename == null) {
			//we assume below that filename is non-null, so
			//we need to make sure it's not. if it is null,
			//do nothing... quietly.
			return;
		}
		byte[] b = null;
		try {
			String buffer = ARDefintionFileUtil.readTextFile(filename);
			if (buffer != null) {
				b = buffer.getBytes("UTF-8");
			}
			if (b != null && b.length > 0) {
				importDef(context, items, b, importOption, overlayGroupMapping, null);
			}
		} catch (final IOException ex) {
			throw new ARException(2, 8790,
					ex.toString() + ", " + filename);
		}
	}

	@Override
	public void importDef(final CallContext context, final List<StructItemInfo> items, final URL url,
			final int importOption) throws ARException {
		if (url == null) {
			//we assume below that url is non-null, so
			//we need to make sure it's not. if it is null,
			//do nothing... quietly.
			return;
		}
		byte[] b = null;
		try {
			String buffer = ARDefintionFileUtil.readTextFile(url);
			if (buffer != null) {
				String encoding = ARDefintionFileUtil.parseForCharsetName(buffer);
				if (encoding != null && encoding.length() > 0) {
					b = buffer.getBytes(encoding);
				} else {
					b = buffer.getBytes(Charset.forName("UTF-8"));
				}
			}
			if (b != null && b.length > 0) {
				importDef(context, items, b, importOption, null, null);
			}
		} catch (final IOException ex) {
			throw new ARException(2, 8790,
					ex.toString() + ", " + url);
		} catch (final URISyntaxException ex) {
			throw new ARException(2, 8790,
					ex.toString() + ", " + url);
		}
	}
}

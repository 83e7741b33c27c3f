/*
 * Builds one in-memory DOM tree of exported metadata definitions and serializes it to indented
 * UTF-8 XML bytes. export walks the context's metadata definitions item by item, then its
 * entry-backed objects, and routes each by runtime type to a per-kind exporter. Each exporter is
 * created on first use and appends under the current root element. All exporters share a single
 * Document and the mutable rootElement, which application items swap to their own element while
 * they export. The document is never reset, so a second export on the same instance returns the
 * earlier content as well.
 */
package com.zaldetra.arsys.server.domain.export.def.impl;

import com.zaldetra.arsys.common.utils.XmlSecurityUtil;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FileMenu;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.export.def.ExportableApplicationImpl;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.ActiveLinkExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.ApplicationDataExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.AssociationExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.ContainerExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.DSOMapExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.DSOPoolExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.DataDictionaryMenuExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.EscalationExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.FileMenuExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.FilterExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.FormExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.ImageExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.ListMenuExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.QueryMenuExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.SqlMenuExporter;
import com.zaldetra.arsys.server.domain.export.def.xml.impl.VuiExporter;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MetadataXmlExporter extends AbstractMetadataExporter{
	
	private File xmlFile; 
	
	private SqlMenuExporter sqlMenuExporter;
	private DataDictionaryMenuExporter ddMenuExporter;
	private FileMenuExporter fileMenuExporter;
	private ListMenuExporter listMenuExporter;
	private QueryMenuExporter queryMenuExporter;
	
	private ContainerExporter containerExporter;
	private ActiveLinkExporter activeLinkExporter;
	private EscalationExporter escalationExporter;
	private FilterExporter filterExporter;
	private DSOPoolExporter dsoPoolExporter;
	private DSOMapExporter dsoMapExporter;
	private FormExporter formExporter;
	private VuiExporter vuiExporter;
	private ImageExporter imageExporter;
	private AssociationExporter associationExporter;
	private ApplicationDataExporter applicationDataExporter;
	private Configurator configurator;
	
	
	
	
	/**
	 * Created by getDocument on first use and handed to every sub-exporter, so all output of this
	 * instance lands in this one tree.
	 */
	private Document document;
	/**
	 * Parent for newly exported objects: normally the ROOT element, but set to an APPLICATION
	 * element while an application item is exported.
	 */
	private Element rootElement;
	
	/**
	 * Only the context is stored; the document, the root and the exporters are all built when
	 * first needed.
	 */
	MetadataXmlExporter(MetadataExportContext context) throws ARException {
		this.context = context;
	}

	@Override
	public void setDocHeader() throws ARException {}



	/**
	 * Every exportX method follows this pattern: build the exporter once with the shared document,
	 * then append under getRoot(). Because getRoot() may currently return an application element,
	 * objects exported during an application item nest inside it.
	 */
	public void exportActiveLink(ActiveLink actLink) throws ARException {
		if (activeLinkExporter == null){
			activeLinkExporter = new ActiveLinkExporter(getDocument());
		}
		activeLinkExporter.exportActiveLink(getRoot(), actLink);
	}

	public void exportContainer(Container container) throws ARException {
		if (containerExporter == null) {
			containerExporter = new ContainerExporter(getDocument());
		}
		containerExporter.exportContainer(getRoot(), container);
	}

	public void exportEscalation(Escalation escalation) throws ARException {
		if (escalationExporter == null) {
			escalationExporter = new EscalationExporter(getDocument());
		}
		escalationExporter.exportEscalation(getRoot(), escalation);
		
	}

	public void exportFilter(Filter filter) throws ARException {
		if (filterExporter == null) {
			filterExporter = new FilterExporter(getDocument());
		}
		filterExporter.exportFilter(getRoot(), filter);
	}

	
	
	
	
	/**
	 * Selected element names filter the form's VUIs by name; a null or empty selection exports
	 * every VUI id. Example: VUIs {A:1, B:2} with selection [B] gives [2], and an empty selection
	 * gives [1, 2]. Names matching no VUI are ignored, so a selection that matches nothing passes
	 * an empty list.
	 */
	public void exportVui(StructItemInfo item, Form form) throws ARException {
		if (vuiExporter == null) {
			vuiExporter = new VuiExporter(getDocument());
		}
		
		List<Integer> selectedVuis = null;
		List<String> selectedElements = item.getSelectedElements();
		if (selectedElements!= null && selectedElements.size() > 0) {
			selectedVuis = new ArrayList<>();
			for (Vui vui : form.getUnmodifiableVuis().values()) {
				if (selectedElements.contains(vui.getName())) {
					selectedVuis.add(vui.getId());
				}
			}
		}else {
			selectedVuis = new ArrayList<>();
			for (Vui vui : form.getUnmodifiableVuis().values()) {
				selectedVuis.add(vui.getId());
			}
		}
		
		
		vuiExporter.exportVui(getRoot(), form, selectedVuis);
	}
	
	
	/**
	 * Here the selected elements are read as locale strings and resolved through getVuisToExport
	 * with defaultLocale false. With no selection, selectedVuis stays null and null is what
	 * VuiExporter receives.
	 */
	public void exportVuiWithLocal(StructItemInfo item, Form form) throws ARException {
		if (vuiExporter == null) {
			vuiExporter = new VuiExporter(getDocument());
		}
		Collection<Vui> vuisToExport = getVuisToExport(item, form.getVuis(), false);
		List<Integer> selectedVuis = null;
		List<String> selectedElements = item.getSelectedElements();
		if (selectedElements!= null && selectedElements.size() > 0) {
			selectedVuis = new ArrayList<>();
			for (Vui vui : vuisToExport) {
				selectedVuis.add(vui.getId());
			}
		}
		
		
		vuiExporter.exportVui(getRoot(), form, selectedVuis);
	}

	
	
	/**
	 * Picks VUIs by locale. For LOCALE_VUI items it takes at most one VUI per locale, in locale
	 * order, so a repeated locale adds the same VUI twice. For APP items it takes every VUI
	 * matching each locale. For any other or unknown type, and when there are no locales and
	 * defaultLocale is false, the input collection itself is returned.
	 */
	private Collection<Vui> getVuisToExport(StructItemInfo item, Collection<Vui> vuis, boolean defaultLocale) throws ARException {
		
		Collection<Vui> vuisToExport = vuis;

		List<String> locales = item.getSelectedElements();
		
		StructItemInfo.Type type = StructItemInfo.Type.getType(item.getType());
		
		

		if (locales != null && locales.size() > 0) {
			
			if (type !=null) {
				if (type.equals(StructItemInfo.Type.LOCALE_VUI)) {
					
					vuisToExport = new ArrayList<>(); 
					for(String locale : locales) {
						Vui vui = getVuiForLocale(locale, vuis);
						if (vui != null) {
							vuisToExport.add(vui);
						}
					}
					
				}else if (type.equals(StructItemInfo.Type.APP)) {
					
					vuisToExport = new ArrayList<>(); 
					for(String locale : locales) {
						for (Vui vui : vuis) {
							Locale vuiLocale = vui.getLocale();
							Locale givenLocale = LocalizationInfo.parseLocale(locale);
							// An empty locale string stands for VUIs with no locale. In APP mode
							// they are added only when defaultLocale is true, and the caller shown
							// passes false.
							if (locale.length() ==0 && vuiLocale == null) {
								if (defaultLocale) {
									vuisToExport.add(vui);
								}
							}else if (vuiLocale!= null && givenLocale != null && vuiLocale.equals(givenLocale)) {
								vuisToExport.add(vui);
							}
						}
					}
					
				}
			}
			
		}else if (defaultLocale) {
			vuisToExport = new ArrayList<>(); 
			for (Vui vui : vuis) {
				if(vui.getLocale() == null) {
					vuisToExport.add(vui);
				}
			}
		}
			
		return vuisToExport;
			
	}
	
	
	/**
	 * Returns the first VUI in iteration order whose locale equals the parsed locale string. An
	 * empty string matches the first VUI with no locale, and the result is null when nothing
	 * matches.
	 */
	private Vui getVuiForLocale(String locale, Collection<Vui> vuis) {
		for (Vui vui : vuis) {
			Locale vuiLocale = vui.getLocale();
			Locale givenLocale = LocalizationInfo.parseLocale(locale);
			if (locale.length() ==0 && vuiLocale == null) {
				return vui;
			}else if (vuiLocale!= null && givenLocale != null && vuiLocale.equals(givenLocale)) {
				return vui;
			}
		}
		return null;
	}

	/**
	 * The item is not consulted: the whole form goes to FormExporter regardless of any selection.
	 */
	public void exportForm(StructItemInfo item, Form form) throws ARException {
		if (formExporter == null) {
			formExporter = new FormExporter(getDocument());
		}
		formExporter.exportForm(getRoot(), form);
	}

	public void exportDSOMap(DSOMap dsoMap) throws ARException {
		if (dsoMapExporter == null) {
			dsoMapExporter = new DSOMapExporter(getDocument());
		}
		dsoMapExporter.exportDSOMap(getRoot(), dsoMap);
	}

	public void exportDSOPool(DSOPool dsoPool) throws ARException {
		if (dsoPoolExporter == null) {
			dsoPoolExporter = new DSOPoolExporter(getDocument());
		}
		dsoPoolExporter.exportDSOPool(getRoot(), dsoPool);
	}

	/**
	 * Dispatch is by runtime subtype, and each subtype gets its own exporter. A Menu of any other
	 * subtype produces no output and no error.
	 */
	public void exportMenu(Menu menu) throws ARException {
		
		if (menu instanceof SqlMenu){
			if (sqlMenuExporter == null) {
				sqlMenuExporter = new SqlMenuExporter(getDocument()); 
			}
			sqlMenuExporter.exportMenu(getRoot(), (SqlMenu)menu);
		}
		else if(menu instanceof ListMenu) {
			if (listMenuExporter == null) {
				listMenuExporter = new ListMenuExporter(getDocument());
			}
			listMenuExporter.exportMenu(getRoot(), (ListMenu)menu);
		}
		else if(menu instanceof QueryMenu) {
			if (queryMenuExporter == null) {
				queryMenuExporter = new QueryMenuExporter(getDocument());
			}
			queryMenuExporter.exportMenu(getRoot(), (QueryMenu)menu);
		}
		else if(menu instanceof FileMenu) {
			if (fileMenuExporter == null) {
				fileMenuExporter = new FileMenuExporter(getDocument());
			}
			fileMenuExporter.exportMenu(getRoot(), (FileMenu)menu);
		}
		else if(menu instanceof DataDictionaryMenu) {
			if (ddMenuExporter == null) {
				ddMenuExporter = new DataDictionaryMenuExporter(getDocument());
			}
			ddMenuExporter.exportMenu(getRoot(), (DataDictionaryMenu)menu);
		}
		
		
		
		
	}

	public void exportImage(ImageObject image) throws ARException {
		if (imageExporter == null) {
			imageExporter = new ImageExporter(getDocument());
		}
		
		imageExporter.exportImage(getRoot(), image);
	}

	public void exportAssociation(Association association) throws ARException {
		if (associationExporter == null) {
			associationExporter = new AssociationExporter(getDocument());
		}
		associationExporter.exportAssociation(getRoot(), association);
	}
	
	
	/**
	 * The XXE flags are applied to the factory before the builder is made. Standalone is set so
	 * the serialized declaration is marked standalone. A configuration failure is wrapped in the
	 * same ARException codes used for serialization failures.
	 */
	public Document getDocument () throws ARException{
		if (document == null) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				XmlSecurityUtil.addXXEFlags(factory);
				document =(factory).newDocumentBuilder().newDocument();
				document.setXmlStandalone(true);
			} catch (ParserConfigurationException e) {
				throw new ARException(2, 8938, e);
			}
		}
		return document;
	}
	
	
	@Override
	public void close() {	}

	
	/**
	 * A DOM Document can hold only one element child, so the null check ensures ROOT is created
	 * and appended exactly once. After an application item swaps rootElement, this returns the
	 * application element instead.
	 */
	public Element getRoot() throws DOMException, ARException {
		if (rootElement == null) {
			rootElement = getDocument().createElement(XMLTags.ROOT.getName());
			getDocument().appendChild(rootElement);
		}
		return rootElement;
	}
	
	
	/**
	 * Metadata definitions are exported first, in the key-set iteration order of the context's
	 * map, and entry-backed objects follow, so DSO objects come after all definitions. The
	 * returned bytes cover the whole accumulated document.
	 */
	@Override
	public byte[] export(MetadataExportContext exportContext) throws ARException {
		Map<StructItemInfo, List<MetadataDef>> objects = exportContext.getObjects();
		if (objects != null ) {
			Set<StructItemInfo> items = objects.keySet();
			for (StructItemInfo item : items) { 
				exportObjectsFormStructItem(exportContext, item, objects.get(item));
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
		return documentToByteArray();
	}
	


	public byte[] documentToByteArray() throws ARException {
		
		// The thread's original context class loader is saved so that the finally block restores
		// it whether transformation succeeds or throws.
		ClassLoader origTCCL = Thread.currentThread().getContextClassLoader();
		try {
			Source source = new DOMSource(getDocument());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Result result = new StreamResult(out);
			TransformerFactory factory = TransformerFactory.newInstance();
			XmlSecurityUtil.addXXEFlags(factory);
			// Use the transformer factory's class loader as context class loader while transforming
			ClassLoader bundleClassLoader = factory.getClass().getClassLoader();
			// The factory's own class loader becomes the context loader only for building and
			// running the transformer.
			Thread.currentThread().setContextClassLoader(bundleClassLoader);
			Transformer  transformer = factory.newTransformer();
			// Output is indented with LF line endings and four-space steps; the last two keys are
			// Xalan-specific output properties.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty("{http://xml.apache.org/xalan}line-separator", "\n");
			transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
			transformer.transform(source, result);
			return out.toByteArray();
		} catch (TransformerConfigurationException e) {
			throw new ARException(2, 8938, e);
		} catch (TransformerException e) {
			throw new ARException(2, 8938, e);
		} finally {
			Thread.currentThread().setContextClassLoader(origTCCL);
		}
	}
	
	/**
	 * Only DSOMap and DSOPool are handled, and any other entry-backed object is skipped. The item
	 * and context arguments are not used here.
	 */
	private void export(EntryBackedObject ebo, StructItemInfo item, MetadataExportContext exportContext) throws ARException {
			if (ebo instanceof DSOMap) {
				exportDSOMap((DSOMap)ebo);
			}else if (ebo instanceof DSOPool) {
				exportDSOPool((DSOPool)ebo);
			}
			
	}
	
	private void exportObjectsFormStructItem(MetadataExportContext exportContext, StructItemInfo item,
			List<MetadataDef> defs) throws ARException {
		
		// For non-application items, null definitions in the list are skipped; application items
		// go through the wrapper path instead.
		if (StructItemInfo.Type.getType(item.getType()) != StructItemInfo.Type.APP) {
			for (MetadataDef def : defs) {
				if (def != null) {
					export(def, item, exportContext);
				}
			}
		} else { //app
			exportObjectsAppStructItem(item, defs, exportContext);
		}
	}
	
	
	/**
	 * Unless EXPORT_APP_INTEGRATION_WORKFLOW is set, each application item gets its own
	 * APPLICATION element named after the item. rootElement points at that element for the
	 * duration of the loop, so every nested export lands inside it. With the option set,
	 * everything goes straight under the current root.
	 */
	private void exportObjectsAppStructItem(StructItemInfo item, List<MetadataDef> defs,  MetadataExportContext exportContext) throws DOMException, ARException {
		List<ExportOption> exportOption = exportContext.getExportOption();
		Element documentRoot = null;
		if (!exportOption.contains(ExportOption.EXPORT_APP_INTEGRATION_WORKFLOW)) {
			documentRoot = getRoot();
			Element appRoot = getDocument().createElement(XMLTags.APPLICATION.getName());
			appRoot.setAttribute(XMLTags.NAME.getName(), item.getName());
			documentRoot.appendChild(appRoot);
			rootElement = appRoot;
		}
		
		for (MetadataDef def : defs) {
			export(def, item, exportContext);
		
			// For an application definition, its related objects are exported under the same item
			// and then its per-form data, all still beneath the application element.
			if (def instanceof ExportableApplicationImpl) {
				
				ExportableApplicationImpl app = (ExportableApplicationImpl)def;
				
				List<MetadataDef> relatedObjects = app.getRelatedObjects();
				if (relatedObjects !=null) {
					for (MetadataDef related : relatedObjects) {
						export(related, item, exportContext);
					}
				}
				
				//Application DATA
				Map<MetadataDefLocator, List<Entry>> formData = app.getFormData();
				exportApplicationFormsData(formData, exportContext);
			}
		}
		
		// Restores ROOT so that later items are not nested inside this application.
		if (documentRoot!=null) {
			rootElement = documentRoot;
		}
	}
	
	/**
	 * Form handling follows the options. With EXPORT_LOCALE_ONLY and EXPORT_SELECTED_LOCALES
	 * together, only locale-matched VUIs are exported. With DEFAULT_LOCALE or SELECTED_LOCALES
	 * otherwise, the full form is exported; for example, {LOCALE_ONLY, DEFAULT_LOCALE} also
	 * exports the full form. With neither, VUI and VUI_ALL items export VUIs only, and anything
	 * else exports the full form.
	 */
	private void export(MetadataDef def, StructItemInfo item, MetadataExportContext exportContext) throws ARException {
		
		List<ExportOption> exportOption = exportContext.getExportOption();
		
		if (def instanceof Form) {
			Form form = (Form)def;
			if (exportOption !=null && exportOption.contains(ExportOption.EXPORT_LOCALE_ONLY) && exportOption.contains(ExportOption.EXPORT_SELECTED_LOCALES)) {
				 exportVuiWithLocal(item, form);
			}else if (exportOption !=null && (exportOption.contains(ExportOption.EXPORT_DEFAULT_LOCALE) || exportOption.contains(ExportOption.EXPORT_SELECTED_LOCALES))) {
				exportForm(item, form);
			}else if ((StructItemInfo.Type.getType(item.getType()) == StructItemInfo.Type.VUI) || (StructItemInfo.Type.getType(item.getType()) == StructItemInfo.Type.VUI_ALL)) {
				exportVui(item, form);
			}else {
				exportForm(item, form);
			}
		}else if (def instanceof ImageObject){
			exportImage((ImageObject)def);
		}

		// EXPORT_LOCALE_ONLY suppresses containers, menus, workflow and associations, while forms
		// and images are still exported above.
		if (exportOption == null || !exportOption.contains(ExportOption.EXPORT_LOCALE_ONLY)) {
			if (def instanceof Container ) {
				exportContainer((Container)def);
			}else if (def instanceof Menu ) {
				exportMenu((Menu)def);
			}else if (def instanceof Filter) {
				exportFilter((Filter)def);
			}else if (def instanceof ActiveLink) {
				exportActiveLink((ActiveLink)def);
			}else if (def instanceof Escalation) {
				exportEscalation((Escalation)def);
			}else if (def instanceof Association) {
				exportAssociation( (Association)def);
			} 
		}
		
		// The rename runs after the definition has been handed to its exporter and changes the
		// caller's object in place.
		def.setName(ImportHandlerImpl.resolveObjectName(def.getName()));
	}
	
	
	
	/**
	 * The data exporter is built once, with the context of the first call, and later calls reuse
	 * it even if they pass a different context.
	 */
	public void exportApplicationFormsData(Map<MetadataDefLocator, List<Entry>> formsData, MetadataExportContext exportContext) throws ARException {
		if (applicationDataExporter == null) {
			applicationDataExporter = new ApplicationDataExporter(getDocument(), exportContext);
		}
		
		for (Map.Entry<MetadataDefLocator, List<Entry>> dataEntry : formsData.entrySet()) {
			MetadataDefLocator formLocator = dataEntry.getKey();
			// Each locator's form is loaded by name through the context's form service before its
			// entries are written.
			Form form = exportContext.getFormService().getForm(exportContext.getContext(), formLocator.getMetadataDefName());
			
			Element formDataElement = getDocument().createElement(XMLTags.FORM_DATA.getName());
			formDataElement.setAttribute(XMLTags.XMLNS.getName(), XMLTags.AR_URN.getName());
			formDataElement.setAttribute(XMLTags.XMLNS_XSI.getName(), XMLTags.XML_SCHEMA_INSTANCE.getName());
			formDataElement.setAttribute(XMLTags.AR_DOC_VERSION.getName(),  String.valueOf(11));
			// The schema location pairs the URN and the schema file separated by a space, as
			// xsi:schemaLocation expects.
			formDataElement.setAttribute(XMLTags.XSI_SCHEMA_LOCATION.getName(), XMLTags.AR_URN.getName() + " "+ XMLTags.CONTAINER_SCHEMA_FILE.getName());
			// The element is appended under getRoot(), which during application export is the
			// application element.
			getRoot().appendChild(formDataElement);
			
			Element nameElement = getDocument().createElement(XMLTags.FORM_NAME.getName());
			nameElement.appendChild(getDocument().createTextNode(formLocator.getMetadataDefName()));
			formDataElement.appendChild(nameElement);
			
			// The entry list for this form is written inside the FORM_DATA element, after the
			// FORM_NAME child.
			applicationDataExporter.exportData(formDataElement, form, dataEntry.getValue());
		}
	}

	public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}
}

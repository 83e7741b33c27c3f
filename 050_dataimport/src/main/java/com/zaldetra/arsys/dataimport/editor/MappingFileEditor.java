/*
 * Eclipse multi-page form editor for import mapping files, with a mapping page and an options page
 * that both edit one shared ImportOptions instance. When the editor opens, init fills that
 * instance in one of three ways: from a legacy .arm file, from an ARM XML file, or, for a new
 * mapping, from the data import model and the import preferences. Where the data file is ARX or
 * XML, the form descriptions it contains are read as well. Saving commits both pages into the
 * options and writes them as ARM XML. Page switches carry the editor's dirty flag over to the page
 * being shown.
 */
package com.zaldetra.arsys.dataimport.editor;

import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.DataOptions;
import com.zaldetra.arsys.apiext.data.FileOptions;
import com.zaldetra.arsys.apiext.data.FormInformation;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.apiext.data.MappingOptions;
import com.zaldetra.arsys.apiext.data.arm.ARMParser;
import com.zaldetra.arsys.apiext.data.arm.ARMXMLParser;
import com.zaldetra.arsys.apiext.data.arx.ARXParser;
import com.zaldetra.arsys.apiext.data.xml.ARXMLParser;
import com.zaldetra.arsys.dataimport.DataImportPlugin;
import com.zaldetra.arsys.dataimport.ImportTool;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.store.ARFeature;
import com.zaldetra.arsys.studio.model.store.IFormObject;
import com.zaldetra.arsys.studio.model.store.IStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.xml.sax.SAXException;

/**
 * Mapping file editor. Opens when the user opens a mapping file or creates a
 * new mapping file. It has two pages: mapping and options
 */
public class MappingFileEditor extends FormEditor {
	/**
	 * Page ids passed to the page constructors; init looks up the mapping page by this id when it
	 * activates it.
	 */
	private static final String MAPPING_PAGE = "Mapping_Page"; //$NON-NLS-1$
	private static final String OPTIONS_PAGE = "Options_Page"; //$NON-NLS-1$

	/**
	 * Public id under which this editor is registered and opened.
	 */
	public static final String ID = "com.zaldetra.arsys.dataimport.editor.MappingFileEditor";							  //$NON-NLS-1$

	private MappingPage mappingPage;
	private OptionsPage optionsPage;
	
	/**
	 * The single options object shared by both pages, both save paths and init; init fills it
	 * before the pages are created.
	 */
	private final ImportOptions importOptions = new ImportOptions();
	/**
	 * Path of the mapping file; it comes from the editor input and is replaced by the chosen path
	 * after each successful save.
	 */
	private String mappingFileName = null;

	/**
	 * Server store looked up in init by the server name held in the options context.
	 */
	private IStore store;
	/**
	 * Editor input, cast in init; opening this editor with any other input type fails with a
	 * ClassCastException.
	 */
	private MappingFileEditorInput mapFileEditorInput; 
	/**
	 * Set in init for a mapping that has no file yet, so the next page change marks the mapping
	 * page dirty and the new mapping can be saved.
	 */
	private boolean dirtyStateChangeNeeded = false;
	/**
	 * Target form held for the pages through the accessors at the end of the class; nothing in
	 * this class reads it itself.
	 */
	private IFormObject currentTargetForm = null;

	/**
	 * Builds the mapping page on the shared options; if addPage fails, an error dialog is shown
	 * and the editor opens without this page.
	 */
	void createMappingPage() {
		try {
			mappingPage = new MappingPage(this, MAPPING_PAGE, Fmt.str("Mapping")); //$NON-NLS-1$
			
			mappingPage.setImportOptions(importOptions);
			
			// addPages adds this page first, so it gets index 0, which pageChange and gotoMarker
			// rely on.
			int index = addPage(mappingPage);
			setPageText(index, mappingPage.getTitle());
		} catch (PartInitException e) {
			Info.openError(5424, e.getMessage());
		}
	}

	void createOptionsPage() {
		try {
			optionsPage = new OptionsPage(this, OPTIONS_PAGE, Fmt.str("Options")); //$NON-NLS-1$
			
			optionsPage.setImportOptions(importOptions);
			
			int index = addPage(optionsPage);
			// Added second, so this page has index 1 in pageChange.
			setPageText(index, optionsPage.getTitle());				
		} catch (PartInitException e) {
			Info.openError(5424, e.getMessage());
		}
	}
	
	@Override
	protected void addPages() {
		createMappingPage();
		createOptionsPage();	
	}

	public void dispose() {
		super.dispose();
	}

	/*Saves the multi-page editor's document. This method is called when the user selects Save from the menu*/
	public void doSave(IProgressMonitor monitor) {
		String fileName;
		
		if (!mapFileEditorInput.isFileExists()) {
			FileDialog dialog = new FileDialog(ImportTool.getInstance().getShell(), SWT.SAVE);
			dialog.setText(Fmt.str("Save Mapping As")); //$NON-NLS-1$
			dialog.setFilterExtensions(new String[] {Fmt.str("*.armx"), Fmt.str("*.*")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ 
			dialog.setFilterNames(new String[] {Fmt.str("AR XML Mapping Files (*.armx)"), Fmt.str("All Files (*.*)")});  //$NON-NLS-1$ //$NON-NLS-2$
			fileName = dialog.open();
			if (fileName == null || fileName.length() <= 0) {
				return;
			}			
		} else {
			fileName = mappingFileName;
			// Example: "orders.ARM" yields "ARM", which the case-insensitive compare treats as an
			// arm file.
			String ext = getExtension(mappingFileName);
			if ("arm".equalsIgnoreCase(ext)) {
				Info.openError(5410, mappingFileName);
				return;			
			}
		}
		this.saveMapping(monitor, fileName);				
	}

	/**
	 * Returns the text after the last dot, or "" if there is none. Examples: "a.b.armx" gives
	 * "armx", "map" gives "", and "map." also gives "" because substring starts at the string's
	 * length.
	 */
	private String getExtension(String fileName) {
		String ext = fileName.lastIndexOf(".") == -1 ? "" : fileName.substring( //$NON-NLS-1$ //$NON-NLS-2$
                fileName.lastIndexOf(".")+1,fileName.length() ); //$NON-NLS-1$
		return ext;
	}	
		
	/**
	 * Pushes the page edits into the options, writes them as ARM XML, and only then adopts the new
	 * file name and tab title. On an I/O or parser setup failure the error is logged and shown,
	 * and the name and title stay as they were.
	 */
	private void saveMapping(IProgressMonitor monitor, String fileName) {
		try {
			monitor.beginTask(Fmt.str("Saving mapping to file : {0}", fileName), IProgressMonitor.UNKNOWN);
			// Without this commit, edits still held in the page widgets would be missing from the
			// written file.
			this.commitPages(true);
			ARMXMLParser armxmlParser = new ARMXMLParser(importOptions);			
			armxmlParser.saveToARMXML(importOptions, fileName, true);
			monitor.done();
			// Asks the editor to re-read its dirty state after the commit, so the save marker
			// reflects the write.
			editorDirtyStateChanged();
			if(fileName != null && fileName.length() > 0)
			{
				mappingFileName = fileName;
				File newFile = new File(fileName);	
				// The tab shows only the file's base name, for example "orders.armx" for
				// "/maps/orders.armx".
				setPartName(newFile.getName());
			}
		} catch (IOException e) {
			ModelLog.severe("Can not save to file.", e);//$NON-NLS-1$
			Info.openError(5425, e.getMessage());
		} catch (ParserConfigurationException e) {
			ModelLog.severe("XML Parser Configuration exception.", e);//$NON-NLS-1$ 
			Info.openError(5423, e.getMessage());
		}
	}


	/**
	 * Saves the current mapping to a file chosen by the user and renames
	 * the editor tab after it.
	 */
	public void doSaveAs() {
		FileDialog dialog = new FileDialog(ImportTool.getInstance().getShell(), SWT.SAVE);
		dialog.setText(Fmt.str("Save Mapping As"));	 //$NON-NLS-1$
		dialog.setFilterExtensions(new String[] {Fmt.str("*.armx"), Fmt.str("*.*")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		dialog.setFilterNames(new String[] {Fmt.str("AR XML Mapping Files (*.armx)"), Fmt.str("All Files (*.*)")}); //$NON-NLS-1$ //$NON-NLS-2$
		String fileName = dialog.open();	
		if (fileName != null && fileName.length() > 0) {
			saveMapping(new NullProgressMonitor(), fileName);
		}
	}

	/**
	 * Every marker leads to page 0, the mapping page.
	 */
	public void gotoMarker(IMarker marker) {
		setActivePage(0);
	}

	@Override
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		super.init(site, editorInput);

		List<FormInformation> forms = null;
		Map<String,FormInformation> fileForms = new HashMap<String,FormInformation>();
		IPreferenceStore preferenceStore = null;
		IStore arPreferenceServer = null;
		boolean prefServerDefined = false;
		
		// When a preference server is defined and its admin store is available, the settings come
		// from that server; otherwise they come from this plugin's local preference store.
		prefServerDefined = ImportTool.getInstance().isPreferenceServerDefined();
		if (prefServerDefined && ImportTool.getInstance().getAdminPreferencesStore() != null) {
			preferenceStore = ImportTool.getInstance().getAdminPreferencesStore();
			arPreferenceServer = ImportTool.getInstance().getPreferenceServerStore();
		} else {
			preferenceStore = DataImportPlugin.getDefault().getPreferenceStore();
		}
		
		mapFileEditorInput = (MappingFileEditorInput)editorInput;
				
		mappingFileName = mapFileEditorInput.getFileName();
				
		// The log file location is taken from the chosen store whenever that store exists, so an
		// existing mapping gets it too.
		if (preferenceStore != null && preferenceStore.getString("prefLogFileLocation") != null) { //$NON-NLS-1$
			importOptions.setLogFile(preferenceStore.getString("prefLogFileLocation")); //$NON-NLS-1$
		}
		setPartName(mapFileEditorInput.getName());
		
		// Three cases: an existing .arm file, any other existing file (treated as ARM XML), or a
		// new mapping built from the editor input's data import model.
		if (mapFileEditorInput.isFileExists() && mappingFileName != null) {	
			String ext = getExtension(mappingFileName);
			if ("arm".equalsIgnoreCase(ext)) {
				try {
					// The legacy parser fills the options directly, including the server name that
					// the store lookup below uses.
					ARMParser armParser = new ARMParser(importOptions);
					armParser.populateFromARM(importOptions, mappingFileName, null);
					// The session's user, password and authentication are set after parsing, so
					// they replace whatever the parse left in the context.
					importOptions.getContext().setUser(ImportTool.getInstance().getUserName());
					importOptions.getContext().setPassword(ImportTool.getInstance().getPassword());
					importOptions.getContext().setAuthentication(ImportTool.getInstance().getAuthentication());
					store = ImportTool.getInstance().getStore(importOptions.getContext().getServer());
					// Only ARX and XML data files are scanned for form information; CSV and ASC
					// files contain none to extract.
					if (importOptions.getFileOptions().getType().equals("ARX")) { //$NON-NLS-1$
						ARXParser arxParser = new ARXParser();						
						forms = arxParser.extractFormInformation(importOptions.getFileOptions().getDataFile(), false);
						for (FormInformation info : forms) {
							fileForms.put(info.getName(),  info);
							// Rebind the placeholder source form of the mapping to the form found in the data file
							if(importOptions.getFormMappingOptions() != null && importOptions.getMappingOptions("ARImport_Data_Holder") != null) { //$NON-NLS-1$
								// Only the first key of the placeholder's destination map is used;
								// any other destinations stay under the placeholder.
								String destinationForm = (String)importOptions.getMappingOptions("ARImport_Data_Holder").keySet().toArray()[0]; //$NON-NLS-1$
								MappingOptions result = importOptions.getMappingOptions("ARImport_Data_Holder",destinationForm); //$NON-NLS-1$
								importOptions.getFormMap().remove("ARImport_Data_Holder"); //$NON-NLS-1$
								importOptions.getFormMap().put(info.getName(),destinationForm);						
								importOptions.removeMappingOptions("ARImport_Data_Holder", destinationForm); //$NON-NLS-1$
								importOptions.addMappingOptions(info.getName(), destinationForm, result);	
							}	
						}
						// The collected forms replace the file forms held in the options, keyed by
						// form name.
						importOptions.setFileForms(fileForms);
					} else if (importOptions.getFileOptions().getType().equals("CSV")) { //$NON-NLS-1$
						// nothing to extract for CSV files
					} else if (importOptions.getFileOptions().getType().equals("ASC")) { //$NON-NLS-1$
						// nothing to extract for ASC files
					} else if(importOptions.getFileOptions().getType().equals("XML")) { //$NON-NLS-1$
						ARXMLParser arxmlParser = new ARXMLParser();
						forms = arxmlParser.extractFormInformation(importOptions.getFileOptions().getDataFile(), false);	
						fileForms.clear();
						for (FormInformation info : forms) {
							fileForms.put(info.getName(),  info);
							if(importOptions.getFormMappingOptions() != null && importOptions.getMappingOptions("ARImport_Data_Holder") != null) { //$NON-NLS-1$
								String destinationForm = (String)importOptions.getMappingOptions("ARImport_Data_Holder").keySet().toArray()[0]; //$NON-NLS-1$
								MappingOptions result = importOptions.getMappingOptions("ARImport_Data_Holder",destinationForm); //$NON-NLS-1$
								importOptions.getFormMap().remove("ARImport_Data_Holder"); //$NON-NLS-1$
								importOptions.getFormMap().put(info.getName(),destinationForm);						
								importOptions.removeMappingOptions("ARImport_Data_Holder", destinationForm); //$NON-NLS-1$
								importOptions.addMappingOptions(info.getName(), destinationForm, result);	
							}
						}
						importOptions.setFileForms(fileForms);
					}	
				} catch (FileNotFoundException fe) {
					ModelLog.severe("File not found.", fe);//$NON-NLS-1$ 
					Info.openError(5419, fe.getMessage());
				} catch (UnsupportedEncodingException ue) {
					ModelLog.severe("File has unsupported encoding.", ue);//$NON-NLS-1$ 
					Info.openError(5420, ue.getMessage());
				} catch (ARImportException ae) {
					ModelLog.severe("Import exception.", ae);//$NON-NLS-1$ 
					Info.openError(5421, ae.getMessage());
				} catch (IOException ioe) {
					ModelLog.severe("IO Exception", ioe);//$NON-NLS-1$ 
					Info.openError(5422, ioe.getMessage());
				} catch (SAXException se) {
					ModelLog.severe("XML Parsing exception.", se);//$NON-NLS-1$ 
					Info.openError(5423, se.getMessage());
				}
		 	} else {
		 		try {
		 			ARMXMLParser armxmlParser = new ARMXMLParser(importOptions);
		 			// Any existing file whose extension is not arm is parsed as ARM XML, including
		 			// files with no extension.
		 			armxmlParser.parseFile(mappingFileName);
		 			importOptions.getContext().setUser(ImportTool.getInstance().getUserName());
					importOptions.getContext().setPassword(ImportTool.getInstance().getPassword());
					importOptions.getContext().setAuthentication(ImportTool.getInstance().getAuthentication());
					store = ImportTool.getInstance().getStore(importOptions.getContext().getServer());
					if (importOptions.getFileOptions().getType().equals("ARX")) { //$NON-NLS-1$
						ARXParser arxParser = new ARXParser();
						// In this branch a mapping that names no data file skips form extraction
						// instead of passing a null path to the parser.
						if(importOptions.getFileOptions().getDataFile() != null) {
							forms = arxParser.extractFormInformation(importOptions.getFileOptions().getDataFile(), false);
							fileForms.clear();
							for (FormInformation info : forms) {
								fileForms.put(info.getName(),  info);
								if(importOptions.getFormMappingOptions() != null && importOptions.getMappingOptions("ARImport_Data_Holder") != null) { //$NON-NLS-1$
									String destinationForm = (String)importOptions.getMappingOptions("ARImport_Data_Holder").keySet().toArray()[0]; //$NON-NLS-1$
									MappingOptions result = importOptions.getMappingOptions("ARImport_Data_Holder",destinationForm); //$NON-NLS-1$
									importOptions.getFormMap().remove("ARImport_Data_Holder"); //$NON-NLS-1$
									importOptions.getFormMap().put(info.getName(),destinationForm);						
									importOptions.removeMappingOptions("ARImport_Data_Holder", destinationForm); //$NON-NLS-1$
									importOptions.addMappingOptions(info.getName(), destinationForm, result);	
								}
							}
							
							importOptions.setFileForms(fileForms);
						}
					} else if (importOptions.getFileOptions().getType().equals("CSV")) { //$NON-NLS-1$
						// nothing to extract for CSV files
					} else if (importOptions.getFileOptions().getType().equals("ASC")) { //$NON-NLS-1$
						// nothing to extract for ASC files
					} else if(importOptions.getFileOptions().getType().equals("XML")) { //$NON-NLS-1$
						ARXMLParser arxmlParser = new ARXMLParser();
						if(importOptions.getFileOptions().getDataFile() != null) {
							forms = arxmlParser.extractFormInformation(importOptions.getFileOptions().getDataFile(), false);
							fileForms.clear();
							for (FormInformation info : forms) {
								fileForms.put(info.getName(),  info);
								if(importOptions.getFormMappingOptions() != null && importOptions.getMappingOptions("ARImport_Data_Holder") != null) { //$NON-NLS-1$
									String destinationForm = (String)importOptions.getMappingOptions("ARImport_Data_Holder").keySet().toArray()[0]; //$NON-NLS-1$
									MappingOptions result = importOptions.getMappingOptions("ARImport_Data_Holder",destinationForm); //$NON-NLS-1$
									importOptions.getFormMap().remove("ARImport_Data_Holder"); //$NON-NLS-1$
									importOptions.getFormMap().put(info.getName(),destinationForm);						
									importOptions.removeMappingOptions("ARImport_Data_Holder", destinationForm); //$NON-NLS-1$
									importOptions.addMappingOptions(info.getName(), destinationForm, result);	
								}
							}
							
							importOptions.setFileForms(fileForms);
						}
					}
		 	  } catch (FileNotFoundException fe) {
					ModelLog.severe("File not found.", fe);//$NON-NLS-1$ 
					Info.openError(5419, fe.getMessage());
			  } catch (UnsupportedEncodingException ue) {
					ModelLog.severe("File has unsupported encoding.", ue);//$NON-NLS-1$ 
					Info.openError(5420, ue.getMessage());
			  } catch (ARImportException ae) {
					ModelLog.severe("Import exception.", ae);//$NON-NLS-1$ 
					Info.openError(5421, ae.getMessage());
			  } catch (IOException ioe) {
					ModelLog.severe("IO Exception", ioe);//$NON-NLS-1$ 
					Info.openError(5422, ioe.getMessage());
			  } catch (SAXException se) {
					ModelLog.severe("XML Parsing exception.", se);//$NON-NLS-1$ 
					Info.openError(5423, se.getMessage());
			  } catch (ParserConfigurationException pe) {
					ModelLog.severe("XML Parser Configuration exception.", pe);//$NON-NLS-1$ 
					Info.openError(5423, pe.getMessage());
			  }
		 	}
		} else {
			// For a new mapping the file options are copied from the data import model only when
			// it names a data file; otherwise the options get an empty FileOptions.
			FileOptions fileOptions = new FileOptions();		
			if (mapFileEditorInput.getDataImportModel().getDataFileName() != null) {
				fileOptions.setDataFile(mapFileEditorInput.getDataImportModel().getDataFileName());
				fileOptions.setHasTitles(mapFileEditorInput.getDataImportModel().isHasTitles());
				fileOptions.setSeparator(mapFileEditorInput.getDataImportModel().getFieldSeparator());
				fileOptions.setType(mapFileEditorInput.getDataImportModel().getFileType());
			}
			importOptions.setFileOptions(fileOptions);	
			importOptions.getContext().setUser(ImportTool.getInstance().getUserName());
			importOptions.getContext().setPassword(ImportTool.getInstance().getPassword());
			importOptions.getContext().setAuthentication(ImportTool.getInstance().getAuthentication());
			// The store is looked up with whatever server name the context already holds.
			store = ImportTool.getInstance().getStore(importOptions.getContext().getServer());

			// Data options are built only when a preference store exists; otherwise the options
			// keep whatever data options they had before.
			if (preferenceStore != null) {
				DataOptions dataOptions = new DataOptions();
				// When the settings come from a preference server, the newer settings (transaction
				// size, multi-match, filter and default suppression, trailing-space stripping) are
				// read only if that server supports IMPORT_TOOL_NEW_OPTIONS; otherwise they keep
				// their DataOptions defaults.
				if (prefServerDefined) {
				    if (ARFeature.isSupported(arPreferenceServer,
				                              ARFeature.IMPORT_TOOL_NEW_OPTIONS))
						dataOptions.setTransactionSize(preferenceStore.getInt("prefNumRecordsPerTransaction")); //$NON-NLS-1$
				} else {
					dataOptions.setTransactionSize(preferenceStore.getInt("prefNumRecordsPerTransaction")); //$NON-NLS-1$
				}
				// Preference values 0 to 4 select the handling listed below; any other value, for
				// example 9, leaves DUP_MERGE.
				DataOptions.DuplicateHandling dupHandle = DataOptions.DuplicateHandling.DUP_MERGE; 
				switch (preferenceStore.getInt("prefHandleDuplicateRequestIdsBy")) { //$NON-NLS-1$
					case 0:
						dupHandle = DataOptions.DuplicateHandling.GEN_NEW_ID;
						break;
					case 1:
						dupHandle = DataOptions.DuplicateHandling.DUP_ERROR;
						break;
					case 2:
						dupHandle = DataOptions.DuplicateHandling.DUP_NEW_ID;
						break;
					case 3:
						dupHandle = DataOptions.DuplicateHandling.DUP_OVERWRITE;
						break;
					case 4:
						dupHandle = DataOptions.DuplicateHandling.DUP_MERGE;
						break;
				}
				dataOptions.setDuplicateIdHandling(dupHandle);			
				// When the new options are not supported, multiMatchInt stays 0, which also
				// selects SKIP.
				DataOptions.MultiMatch multiMatch = DataOptions.MultiMatch.SKIP;
				int multiMatchInt = 0;
				if (prefServerDefined) {
				    if (ARFeature.isSupported(arPreferenceServer,
				                              ARFeature.IMPORT_TOOL_NEW_OPTIONS))
						multiMatchInt = preferenceStore.getInt("prefIfMultipleRequestsMatch"); //$NON-NLS-1$
				} else {
					multiMatchInt = preferenceStore.getInt("prefIfMultipleRequestsMatch"); //$NON-NLS-1$
				}	
				switch (multiMatchInt) {
					case 0:
						multiMatch = DataOptions.MultiMatch.SKIP;
						break;
					case 1:
						multiMatch = DataOptions.MultiMatch.USEFIRST;
						break;
					case 2:
						multiMatch = DataOptions.MultiMatch.UPDATEALL;
						break;
				}
				dataOptions.setMultiMatch(multiMatch);
				// Values 0 to 2 map as listed below; any other value leaves SKIP.
				DataOptions.BadRecords badRecords = DataOptions.BadRecords.SKIP;
				switch (preferenceStore.getInt("prefBadRecordsHandling")) { //$NON-NLS-1$
					case 0:
						badRecords = DataOptions.BadRecords.ALERTUSER;
						break;
					case 1:
						badRecords = DataOptions.BadRecords.SKIP;
						break;
					case 2:
						badRecords = DataOptions.BadRecords.FALLBACK;
						break;
				}
				dataOptions.setBadRecordHandling(badRecords);
				dataOptions.setDisableRequired(preferenceStore.getBoolean("prefMakeNonCoreRequiredFieldsOptional")); //$NON-NLS-1$
				dataOptions.setDisablePattern(preferenceStore.getBoolean("prefDisablePatternMatching")); //$NON-NLS-1$

				if (prefServerDefined) {
				    if (ARFeature.isSupported(arPreferenceServer,
				                              ARFeature.IMPORT_TOOL_NEW_OPTIONS)) {
						dataOptions.setSuppressFilters(preferenceStore.getBoolean("prefSuppressFilters")); //$NON-NLS-1$
						// Suppression of default values is passed as 1 for on and 0 for off, not
						// as a boolean.
						if (preferenceStore.getBoolean("prefSuppressDefaultValues")) { //$NON-NLS-1$
							dataOptions.setSuppressDefaults(1);
						} else {
							dataOptions.setSuppressDefaults(0);
						}
						dataOptions.setStripTrailing(preferenceStore.getBoolean("prefRemoveTrailingSpacesAndTabs")); //$NON-NLS-1$
				    }
				} else {

					dataOptions.setSuppressFilters(preferenceStore.getBoolean("prefSuppressFilters")); //$NON-NLS-1$
					if (preferenceStore.getBoolean("prefSuppressDefaultValues")) { //$NON-NLS-1$
						dataOptions.setSuppressDefaults(1);
					} else {
						dataOptions.setSuppressDefaults(0);
					}
					dataOptions.setStripTrailing(preferenceStore.getBoolean("prefRemoveTrailingSpacesAndTabs")); //$NON-NLS-1$
				}
				dataOptions.setStripLeading(preferenceStore.getBoolean("prefRemoveLeadingSpacesAndTabs")); //$NON-NLS-1$
				dataOptions.setTruncate(preferenceStore.getBoolean("prefTruncateStringsExceedingFieldLimit")); //$NON-NLS-1$
				dataOptions.setAllowTooMany(preferenceStore.getBoolean("prefImportRecordsWithTooManyFields")); //$NON-NLS-1$
				dataOptions.setAllowTooFew(preferenceStore.getBoolean("prefImportRecordsWithTooFewFields")); //$NON-NLS-1$
				dataOptions.setDateSeperator(preferenceStore.getString("prefShortDateSeperator")); //$NON-NLS-1$
				dataOptions.setDateFormat(preferenceStore.getString("prefShortDateFormat")); //$NON-NLS-1$
				dataOptions.setDateTimeFormat(preferenceStore.getString("prefLongDateFormat")); //$NON-NLS-1$
				// Only the value 1 selects the 24-hour clock; any other value means 12-hour time.
				dataOptions.setUse24Hour(preferenceStore.getInt("prefHourMode") == 1); //$NON-NLS-1$
				dataOptions.setTimeSeperator(preferenceStore.getString("prefTimeSeperator")); //$NON-NLS-1$
				// A stored value of 1 puts the AM/PM symbol after the time; any other value turns
				// the suffix off.
				dataOptions.setAMPMSuffix(preferenceStore.getInt("perfAMPMPosition") == 1); //$NON-NLS-1$
				dataOptions.setAMString(preferenceStore.getString("prefAMSymbol")); //$NON-NLS-1$
				dataOptions.setPMString(preferenceStore.getString("prefPMSymbol")); //$NON-NLS-1$
				dataOptions.setDigitGroupSeparator(preferenceStore.getString("prefDigitGroupSeparator")); //$NON-NLS-1$
				dataOptions.setDecimalSeparator(preferenceStore.getString("prefDecimalSeparator")); //$NON-NLS-1$
				importOptions.setDataOptions(dataOptions);
			}
			
			// Registers the target form and server chosen in the data import model as a server
			// form.
			FormInformation formInfo = new FormInformation();
			formInfo.setName(mapFileEditorInput.getDataImportModel().getFormName());
			formInfo.setServer(mapFileEditorInput.getDataImportModel().getServerName());
			importOptions.addServerForm(formInfo);			
		
			// Unlike the existing-file branches, no placeholder rebinding is done here; the forms
			// found in the data file are only recorded.
			if (mapFileEditorInput.getDataImportModel().getDataFileName() != null) {	
				try {
					if (mapFileEditorInput.getDataImportModel().getFileType().equals("ARX")) { //$NON-NLS-1$
						ARXParser arxParser = new ARXParser();			
						forms = arxParser.extractFormInformation(mapFileEditorInput.getDataImportModel().getDataFileName(), false);	
						for (FormInformation info : forms) {
							fileForms.put(info.getName(),  info);
						}
						importOptions.setFileForms(fileForms);
					} else if (mapFileEditorInput.getDataImportModel().getFileType().equals("CSV")) { //$NON-NLS-1$
						// nothing to extract for CSV files
					} else if (mapFileEditorInput.getDataImportModel().getFileType().equals("ASC")) { //$NON-NLS-1$
						// nothing to extract for ASC files
					} else if(mapFileEditorInput.getDataImportModel().getFileType().equals("XML")) { //$NON-NLS-1$
						ARXMLParser arxmlParser = new ARXMLParser();
						forms = arxmlParser.extractFormInformation(mapFileEditorInput.getDataImportModel().getDataFileName(), false);	
						fileForms.clear();
						for (FormInformation info : forms) {
							fileForms.put(info.getName(),  info);
						}
						importOptions.setFileForms(fileForms);
					}	
				} catch (FileNotFoundException fe) {
					ModelLog.severe("File not found.", fe);//$NON-NLS-1$ 
					Info.openError(5419, fe.getMessage());
				} catch (UnsupportedEncodingException ue) {
					ModelLog.severe("File has unsupported encoding.", ue);//$NON-NLS-1$ 
					Info.openError(5420, ue.getMessage());
				} catch (ARImportException ae) {
					ModelLog.severe("Import exception.", ae);//$NON-NLS-1$ 
					Info.openError(5421, ae.getMessage());
				} catch (IOException ioe) {
					ModelLog.severe("IO Exception", ioe);//$NON-NLS-1$ 
					Info.openError(5422, ioe.getMessage());
				} catch (SAXException se) {
					ModelLog.severe("XML Parsing exception.", se);//$NON-NLS-1$ 
					Info.openError(5423, se.getMessage());
				} 
			}
		}
			
		// Shows the mapping page first, looked up by its page id.
		setActivePage(MAPPING_PAGE);
		// A mapping not yet on disk is flagged, so the next page change marks it dirty.
		if (!mapFileEditorInput.isFileExists())
			dirtyStateChangeNeeded = true;
	}

	public boolean isSaveAsAllowed() {
		return true;
	}

	/**Called whenever a tab is changed*/
	@Override
	protected void pageChange(int newPageIndex) {		

		boolean isDirty = isDirty();
		
		super.pageChange(newPageIndex);
	
		// The flag is consumed once, so only the first page change after opening a new mapping
		// forces the mapping page dirty.
		if(dirtyStateChangeNeeded) {
			mappingPage.setDirty(dirtyStateChangeNeeded);
			dirtyStateChangeNeeded = false;
		}
		
		if(newPageIndex == 0 && isDirty)
			mappingPage.setDirty(true);
			
		if(newPageIndex == 1 && isDirty)
			optionsPage.setDirty(true);	
		
	}

	/**
	 * Returns the shared instance itself, so changes made by a caller reach both pages and the
	 * next save.
	 */
	public ImportOptions getImportOptions() {
		return importOptions;
	}

	/**
	 * Server store set in init; it is null until init has run.
	 */
	public IStore getStore() {
		return store;
	}
	
	/**
	 * Target form last stored through the setter below, or null if none has been set.
	 */
	public IFormObject getCurrentTargetForm() {
		return currentTargetForm;
	}
	
	public void setCurrentTargetForm(IFormObject currentTargetForm) {
		this.currentTargetForm = currentTargetForm;
	}
	
}

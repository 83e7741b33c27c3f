/*
 * Compares source and destination definitions of each object type and writes what differs into one
 * password-encrypted Excel workbook, with one sheet per object type. Each compare method walks the
 * source map and looks up the destination object with the same key. It hands every pair that fails
 * equals to a Properties class, then writes the shared CommonProperties.genericPropertiesMap to a
 * sheet, copies it into a static per-type result map and clears it. The result maps, difference
 * counters, row cursor and overlay-header flag are all static and shared by every instance. Call
 * order therefore matters: a non-overlay run fills the maps that a later overlay run reads as base
 * values. After each top-level type the workbook is saved to the file and closed, so the next
 * write reloads it from disk.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Contains definition to all compare object methods. This class is responsible for invoking individual compare methods 
 * for each of the core ITSM object.
 * One can easily understand the flow of logic by following through each methods. Most of each implementation are identical
 * except for the Fields and Views Object types which require special handling.
 *
 */
public class CompareObjects {

    /**
     * Holder of the source and destination field maps keyed by field id; compareFields reads both
     * maps through it and skips comparison entirely while it is null.
     */
    SourceDestinationFields sourceDestinationFields = null;

    /**
     * Holder of the source and destination form maps; the capitalised field name is the one the
     * getter and setter below read and write.
     */
    SourceDestinationForms SourceDestinationForms = null;

    SourceDestinationActiveLink sourceDestinationActiveLink = null;

    SourceDestinationEscalations sourceDestinationEscalations = null;

    SourceDestinationFilter sourceDestinationFilters = null;

    SourceDestinationViews sourceDestinationViews = null;

    SourceDestinationContainer sourceDestinationContainer = null;

    SourceDestinationApplication sourceDestinationApplication = null;

    /**
     * Maps a key such as "Source" or "Destination" followed by a property name to the column index
     * for that value; initPropertyMap replaces it at the start of every writeToSpreedSheet call,
     * so it always belongs to the object type being written.
     */
    private Map<String, Integer> cellIndexMap;

    private static final String FIELDS = "Fields";

    private static final String VIEWS = "Views";
    
    private static final String SOURCE = "Source";
    
    private static final String DESTINATION = "Destination";
    
    private static final String BASE = "Base";
    
    private static final String YES = "Yes";
    private static final String NO = "No";

    /**
     * Next free row in the sheet currently being written, shared by all instances.
     * writeToSpreedSheet starts from it and stores where it stopped, so per-form Fields and Views
     * output stacks down one sheet; the top-level compare methods put it back to 0 when they
     * finish.
     */
    private static int lastRowNumber = 0;

    /**
     * When true, the next overlay-mode write puts a header row at the current row and then sets it
     * false, so a sheet filled over several calls gets a single overlay header.
     */
    private static boolean createOverlayHeader = true;

    /**
     * Each counter below is set only in copyMap, to the number of objects left in the matching
     * result map after objects with no differences are removed.
     */
    private static int formsMapSummary = 0;

    private static int fieldsMapSummary = 0;

    private static int viewsMapSummary = 0;

    private static int activeLinksMapSummary = 0;

    private static int escalationsMapSummary = 0;

    private static int filtersMapSummary = 0;

    private static int activeLinksGuideMapSummary = 0;

    private static int filtersGuideMapSummary = 0;

    private static int applicationsMapSummary = 0;

    private static int menusMapSummary = 0;

    private static int fieldsOverlayMapSummary = 0;

    private static int viewsOverlayMapSummary = 0;

    /**
     * Each result map below is keyed by object name, then property name, then "Source" or
     * "Destination", giving that side's list of values. An object whose property map is empty was
     * compared but showed no difference. The maps are TreeMaps, so objects come out sorted by
     * name. They are public and static, so they outlive a single compare and are read as base
     * values by overlay runs.
     */
    public static Map<String, Map<String, Map<String, List<String>>>> FormsMap = new TreeMap<String, Map<String, Map<String, List<String>>>>();

    public static Map<String, Map<String, Map<String, List<String>>>> FieldsMap = new TreeMap<String, Map<String, Map<String, List<String>>>>();

    public static Map<String, Map<String, Map<String, List<String>>>> ViewsMap = new TreeMap<String, Map<String, Map<String, List<String>>>>();

    public static Map<String, Map<String, Map<String, List<String>>>> ActiveLinksMap = new TreeMap<String, Map<String, Map<String, List<String>>>>();

    public static Map<String, Map<String, Map<String, List<String>>>> EscalationsMap = new TreeMap<String, Map<String, Map<String, List<String>>>>();

    public static Map<String, Map<String, Map<String, List<String>>>> FiltersMap = new TreeMap<String, Map<String, Map<String, List<String>>>>();

    public static Map<String, Map<String, Map<String, List<String>>>> ActiveLinksGuideMap = new TreeMap<String, Map<String, Map<String, List<String>>>>();

    public static Map<String, Map<String, Map<String, List<String>>>> FiltersGuideMap = new TreeMap<String, Map<String, Map<String, List<String>>>>();

    public static Map<String, Map<String, Map<String, List<String>>>> ApplicationsMap = new TreeMap<String, Map<String, Map<String, List<String>>>>();
    
    /**
     * Scratch map used by copyMap to filter one form's Fields or overlay results before merging
     * them into the accumulating map; it is cleared after each use.
     */
    public static Map<String, Map<String, Map<String, List<String>>>> TempMap = new TreeMap<String, Map<String, Map<String, List<String>>>>();

    /**
     * Overlay Fields and Views results are kept in their own maps so that FieldsMap and ViewsMap
     * still hold the non-overlay results that overlay writes read as base values.
     */
    public static Map<String, Map<String, Map<String, List<String>>>> FieldsOverlayMap = new TreeMap<String, Map<String, Map<String, List<String>>>>();
    
    public static Map<String, Map<String, Map<String, List<String>>>> ViewsOverlayMap = new TreeMap<String, Map<String, Map<String, List<String>>>>();

    /**
     * @return instance of CompareObjects class for compare operation.
     */
    public static CompareObjects getInstance() {
        // Returns a fresh object each time, but every result map, counter, row cursor and header
        // flag is static, so all instances share that state.
        return new CompareObjects();
    }

    /**
     * Method to check if the object difference has been found
     * 
     * @return true if difference found otherwise return false
     */
    public static boolean isDifferenceFound() {
        // Reads only the counters, which copyMap updates; the result reflects the latest copy of
        // each object type, not the contents of the maps at the moment of the call.
        if (formsMapSummary > 0 || fieldsMapSummary > 0 || viewsMapSummary > 0 || activeLinksMapSummary > 0
                || escalationsMapSummary > 0 || filtersMapSummary > 0 || activeLinksGuideMapSummary > 0
                || filtersGuideMapSummary > 0 || applicationsMapSummary > 0 || menusMapSummary > 0
                || fieldsOverlayMapSummary > 0 || viewsOverlayMapSummary > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets the row counter used when writing to the spreadsheet.
     */
    public static void resetLastRowNumber() {
        // Needed by callers that drive compareFields or compareViews over several forms, because
        // those methods leave the cursor where they stopped rather than resetting it.
        CompareObjects.lastRowNumber = 0;
    }

    /**
     * @return the cellIndexMap
     */
    public Map<String, Integer> getCellIndexMap() {
        return cellIndexMap;
    }

    /**
     * @param cellIndexMap
     *            the cellIndexMap to set
     */
    public void setCellIndexMap(Map<String, Integer> cellIndexMap) {
        this.cellIndexMap = cellIndexMap;
    }

    /**
     * @return the sourceDestinationContainer
     */
    public SourceDestinationContainer getSourceDestinationContainer() {
        return sourceDestinationContainer;
    }

    /**
     * @param sourceDestinationContainer
     *            the sourceDestinationContainer to set
     */
    public void setSourceDestinationContainer(SourceDestinationContainer sourceDestinationContainer) {
        this.sourceDestinationContainer = sourceDestinationContainer;
    }

    /**
     * @return the sourceDestinationFilters
     */
    public SourceDestinationFilter getSourceDestinationFilters() {
        return sourceDestinationFilters;
    }

    /**
     * @param sourceDestinationFilters
     *            the sourceDestinationFilters to set
     */
    public void setSourceDestinationFilters(SourceDestinationFilter sourceDestinationFilters) {
        this.sourceDestinationFilters = sourceDestinationFilters;
    }

    /**
     * @return the sourceDestinationEscalations
     */
    public SourceDestinationEscalations getSourceDestinationEscalations() {
        return sourceDestinationEscalations;
    }

    /**
     * @param sourceDestinationEscalations
     *            the sourceDestinationEscalations to set
     */
    public void setSourceDestinationEscalations(SourceDestinationEscalations sourceDestinationEscalations) {
        this.sourceDestinationEscalations = sourceDestinationEscalations;
    }

    /**
     * @return the sourceDestinationActiveLink
     */
    public SourceDestinationActiveLink getSourceDestinationActiveLink() {
        return sourceDestinationActiveLink;
    }

    /**
     * @param sourceDestinationActiveLink
     *            the sourceDestinationActiveLink to set
     */
    public void setSourceDestinationActiveLink(SourceDestinationActiveLink sourceDestinationActiveLink) {
        this.sourceDestinationActiveLink = sourceDestinationActiveLink;
    }

    /**
     * 
     * @return the sourceDestinationFields
     */
    public SourceDestinationFields getSourceDestinationFields() {
        return sourceDestinationFields;
    }

    /**
     * @param sourceDestinationFields
     *            the sourceDestinationFields to set
     */
    public void setSourceDestinationFields(SourceDestinationFields sourceDestinationFields) {
        this.sourceDestinationFields = sourceDestinationFields;
    }

    /**
     * @return the sourceDestinationForms
     */
    public SourceDestinationForms getSourceDestinationForms() {
        return SourceDestinationForms;
    }

    /**
     * @param sourceDestinationForms
     *            the sourceDestinationForms to set
     */
    public void setSourceDestinationForms(SourceDestinationForms sourceDestinationForms) {
        SourceDestinationForms = sourceDestinationForms;
    }

    /**
     * @return the sourceDestinationViews
     */
    public SourceDestinationViews getSourceDestinationViews() {
        return sourceDestinationViews;
    }

    /**
     * @return the sourceDestinationApplication
     */
    public SourceDestinationApplication getSourceDestinationApplication() {
        return sourceDestinationApplication;
    }

    /**
     * @param sourceDestinationApplication
     *            the sourceDestinationApplication to set
     */
    public void setSourceDestinationApplication(SourceDestinationApplication sourceDestinationApplication) {
        this.sourceDestinationApplication = sourceDestinationApplication;
    }

    /**
     * @param sourceDestinationViews
     *            the sourceDestinationViews to set
     */
    public void setSourceDestinationViews(SourceDestinationViews sourceDestinationViews) {
        this.sourceDestinationViews = sourceDestinationViews;
    }

    /**
     * Returns null when the current cellIndexMap has no entry for the key; initPropertyMap must
     * have run first or getCellIndexMap() is null.
     */
    private Integer getPropertyMapping(String propertyName) {
        return getCellIndexMap().get(propertyName);
    }

    /**
     * PropertyMap supplies the column layout for the given object type, such as "Filters" or
     * "Fields".
     */
    private void initPropertyMap(String objectType) {
        setCellIndexMap(PropertyMap.getObjectPropertiesMap(objectType));
    }

    /**
     * Method to compare the objects Forms, Active Links, Escalations, Filters
     * and Applications. This method executes in the following sequence and
     * saves the difference file after each object type. 1. compareForms
     * 2. compareActiveLinks 3. compareEscalations 4. compareFiters
     * 5. compareApplication
     */
    public void executeCompare(boolean overlay, File differenceFile) {

        XSSFWorkbook internalWB = null;

        // compare form
        XSSFWorkbook formWB = this.compareForm(overlay, differenceFile);
        this.saveExcelFile(formWB, formWB.getSheet("Forms"), differenceFile);
        // compare active links
        XSSFWorkbook activeLinksWB = this.compareActiveLinks(overlay, differenceFile);
        this.saveExcelFile(activeLinksWB, activeLinksWB.getSheet("Active Links"), differenceFile);
        // compare escalations
        XSSFWorkbook escalationsWB = this.compareEscalations(overlay, differenceFile);
        this.saveExcelFile(escalationsWB, escalationsWB.getSheet("Escalations"), differenceFile);
        // compare filters
        XSSFWorkbook filtersWB = this.compareFiters(overlay, differenceFile);
        this.saveExcelFile(filtersWB, filtersWB.getSheet("Filters"), differenceFile);
        // compare application
        internalWB = this.compareApplication(overlay, differenceFile);
        this.saveExcelFile(internalWB, internalWB.getSheet("Applications"), differenceFile);
    }

    /**
     * Unlike the top-level compares, the caller's workbook is passed through and the row cursor is
     * not reset, so calling this once per form keeps appending to the same Fields sheet in memory.
     */
    public XSSFWorkbook executeCompareFields(String formName, boolean overlay, XSSFWorkbook workbook, File differenceFile) {
        return this.compareFields(formName, overlay, workbook, differenceFile);
    }

    /**
     * Same contract as executeCompareFields, for views: workbook passed through, row cursor left
     * where the write stopped.
     */
    public XSSFWorkbook executeCompareViews(String formName, boolean overlay, XSSFWorkbook workbook, File differenceFile) {
        return this.compareViews(formName, overlay, workbook, differenceFile);
    }

    /**
     * Guides of both kinds come from the same container holder; the label passed to compareGuides
     * decides which Properties class compares them and which sheet and result map receive the
     * output.
     */
    public void compareActiveLinkGuide(boolean overlay, File differenceFile) {

        // compareGuides does not set the overlay header flag itself, so it is raised here to give
        // this guide sheet its own header.
        if (overlay) {
            this.setCreateOverlayHeader();
        }

        // compare active link guides
        XSSFWorkbook guideWB = this.compareGuides("Active Link Guides", overlay, differenceFile);
        this.saveExcelFile(guideWB, guideWB.getSheet("Active Link Guides"), differenceFile);
    }

    public void compareFilterGuide(boolean overlay, File differenceFile) {

        if (overlay) {
            this.setCreateOverlayHeader();
        }

        // compare filter guides
        XSSFWorkbook guideWB = this.compareGuides("Filter Guides", overlay, differenceFile);
        this.saveExcelFile(guideWB, guideWB.getSheet("Filter Guides"), differenceFile);
    }

    /**
     * Source filters with no destination filter under the same name, and destination-only filters,
     * are never examined; only pairs present on both sides that fail equals are compared property
     * by property.
     */
    private XSSFWorkbook compareFiters(boolean overlay, File differenceFile) {

        XSSFWorkbook workbook = null;
        FilterProperties filterProperties = null;

        // get Filter Map
        Map<String, Filter> sourceFiltersMap = getSourceDestinationFilters().getSourceFilterMap();
        Set<String> sourceFiltersMapKeys = sourceFiltersMap.keySet();
        Iterator<String> sourceFiltersMapIterator = sourceFiltersMapKeys.iterator();

        // Re-arming the flag makes this type's sheet get its own overlay header even if an earlier
        // type already wrote one.
        if (overlay) {
            this.setCreateOverlayHeader();
        }

        while (sourceFiltersMapIterator.hasNext()) {
            String filterName = sourceFiltersMapIterator.next();
            Filter sourceFilter = sourceFiltersMap.get(filterName);
            Filter DestinationFilter = getSourceDestinationFilters().getDestinationFilterMap().get(filterName);
            if ((null != sourceFilter) && (null != DestinationFilter) && !sourceFilter.equals(DestinationFilter)) {
                System.out.println("*** Comparing Filter *** : " + sourceFilter.getName());
                filterProperties = FilterProperties.getFilterPropertiesInstance();
                filterProperties.init(sourceFilter, DestinationFilter);
                filterProperties.compare(sourceFilter.getName());
            }
        }

        // Passing a null workbook makes writeToSpreedSheet load the workbook from differenceFile
        // when that file exists; the form name is null because filters are not written per form.
        workbook = writeToSpreedSheet("Filters", CommonProperties.genericPropertiesMap, null, overlay, workbook, differenceFile);
        // The copy runs after the write on purpose: in overlay mode the write reads FiltersMap as
        // the base, and copyMap then replaces that map with this run's results.
        this.copyMap("Filters");
        // Emptying the shared map keeps these filter results out of the next object type's sheet.
        CommonProperties.genericPropertiesMap.clear();

        // Empties the list map of the last FilterProperties instance used, so its entries are not
        // kept after filters are written.
        if ((null != filterProperties) && (null != filterProperties.getListPropertiesMap())
                && !filterProperties.getListPropertiesMap().isEmpty() && (filterProperties.getListPropertiesMap().size() > 0)) {
            filterProperties.getListPropertiesMap().clear();
        }

        // The next object type writes to a different sheet, which must start at row 0.
        CompareObjects.lastRowNumber = 0;

        return workbook;
    }
    /**
     * Method to remove all instances of object in the object map with Total Differences less than '1'
     * 
     * @param map
     *            the Object Map from which the objects are removed
     */
    @SuppressWarnings("unchecked")
    private void removeObjectsWithNoDifferences(Map<String, Map<String, Map<String, List<String>>>> map) {
    	// Keys are collected first and removed afterwards, because removing from a TreeMap while
    	// iterating its key set throws ConcurrentModificationException. For example {A={},
    	// B={Name=...}} logs A, removes it and reports sizes 2 and 1.
    	int sizeBeforeRemove = map.size();
    	
    	List<String> keysToRemove = new ArrayList<String>();
    	if (map != null) {

            Set<String> keys = map.keySet();
            for (String values : keys) {

            	if (map.get(values).size() == 0) {
            		keysToRemove.add(values);
            		System.out.println("Adding the key to list : " + values);
            	}
            	
            }
         }
    	Iterator iterator = keysToRemove.iterator();
    	while (iterator.hasNext()) {
    		
    		String key = (String) iterator.next();
    		map.remove(key);
    		System.out.println("Removing the Object : " + key);
    	}
    	System.out.println("Total number of object before remove : " + sizeBeforeRemove);
    	System.out.println("Total number of object after remove : " + map.size());
    }

    /**
     * Most object types clear their result map and replace it with the shared map, so the counter
     * matches one run. Fields, Views and their overlay variants accumulate across forms instead,
     * so for example two differing fields on one form and three on the next give a counter of 5.
     * An entry whose key is already present is overwritten by putAll.
     */
    private void copyMap(String objectType) {

        if ((null != objectType) && !objectType.isEmpty()) {
            switch (objectType) {
                case "Forms":
                    FormsMap.clear();
                    FormsMap.putAll(CommonProperties.genericPropertiesMap);
                    removeObjectsWithNoDifferences(FormsMap);
                    formsMapSummary = FormsMap.size();
                    break;
                case "Fields":
                    // The form's results are filtered in TempMap first, so objects with no
                    // differences never reach FieldsMap.
                    TempMap.putAll(CommonProperties.genericPropertiesMap);
                    removeObjectsWithNoDifferences(TempMap);
                    if(TempMap.size() >0){ //check and update only if there is elements inside the temp map
                    FieldsMap.putAll(TempMap);
                    }
                    fieldsMapSummary = FieldsMap.size();
                    TempMap.clear();
                    break;
                case "Views":
                    // Views are merged straight into ViewsMap and the whole accumulated map is
                    // filtered again on each call.
                    ViewsMap.putAll(CommonProperties.genericPropertiesMap);
                    removeObjectsWithNoDifferences(ViewsMap);
                    viewsMapSummary = ViewsMap.size();
                    break;
                case "Active Links":
                    ActiveLinksMap.clear();
                    ActiveLinksMap.putAll(CommonProperties.genericPropertiesMap);
                    removeObjectsWithNoDifferences(ActiveLinksMap);
                    activeLinksMapSummary = ActiveLinksMap.size();
                    break;
                case "Filters":
                    FiltersMap.clear();
                    FiltersMap.putAll(CommonProperties.genericPropertiesMap);
                    removeObjectsWithNoDifferences(FiltersMap);
                    filtersMapSummary = FiltersMap.size();
                    break;
                case "Escalations":
                    EscalationsMap.clear();
                    EscalationsMap.putAll(CommonProperties.genericPropertiesMap);
                    removeObjectsWithNoDifferences(EscalationsMap);
                    escalationsMapSummary = EscalationsMap.size();
                    break;
                case "Filter Guides":
                    FiltersGuideMap.clear();
                    FiltersGuideMap.putAll(CommonProperties.genericPropertiesMap);
                    removeObjectsWithNoDifferences(FiltersGuideMap);
                    filtersGuideMapSummary = FiltersGuideMap.size();
                    break;
                case "Active Link Guides":
                    ActiveLinksGuideMap.clear();
                    ActiveLinksGuideMap.putAll(CommonProperties.genericPropertiesMap);
                    removeObjectsWithNoDifferences(ActiveLinksGuideMap);
                    activeLinksGuideMapSummary = ActiveLinksGuideMap.size();
                    break;
                case "Applications":
                    ApplicationsMap.clear();
                    ApplicationsMap.putAll(CommonProperties.genericPropertiesMap);
                    removeObjectsWithNoDifferences(ApplicationsMap);
                    applicationsMapSummary = ApplicationsMap.size();
                    break;
                case "FieldsOverlay":
                    // Same filter-then-merge path as Fields, but into the overlay map so FieldsMap
                    // keeps the base values.
                    TempMap.putAll(CommonProperties.genericPropertiesMap);
                    removeObjectsWithNoDifferences(TempMap);
                    if(TempMap.size() >0){
                    FieldsOverlayMap.putAll(TempMap);
                    }
                    fieldsOverlayMapSummary = FieldsOverlayMap.size();
                    TempMap.clear();
                    break;
                case "ViewsOverlay":
                    TempMap.putAll(CommonProperties.genericPropertiesMap);
                    removeObjectsWithNoDifferences(TempMap);
                    if(TempMap.size() >0){
                    ViewsOverlayMap.putAll(TempMap);
                    }
                    viewsOverlayMapSummary = ViewsOverlayMap.size();
                    TempMap.clear();
                    break;
                // An unknown type changes no map and no counter.
                default:
                    System.out.println("No type " + objectType + " Found");
                    break;
            }
        }
    }

    /**
     * Both guide kinds are read from the same source and destination container maps; any label
     * other than "Active Link Guides" is handled as filter guides, both for comparison and for
     * which result map receives the copy.
     */
    private XSSFWorkbook compareGuides(String objectType, boolean overlay, File differenceFile) {

        XSSFWorkbook workbook = null;
        ActiveLinkGuideProperties activeLinkGuideProperties = null;
        FilterGuideProperties filterGuideProperties = null;

        // get Guide Map
        Map<String, Container> sourceContainerMap = getSourceDestinationContainer().getSourceContainerMap();
        Set<String> sourceContainerMapKeys = sourceContainerMap.keySet();
        Iterator<String> sourceContainerMapIterator = sourceContainerMapKeys.iterator();

        while (sourceContainerMapIterator.hasNext()) {

            String guideName = sourceContainerMapIterator.next();
            Container sourceGuide = sourceContainerMap.get(guideName);
            Container DestinationGuide = getSourceDestinationContainer().getDestinationContainerMap().get(guideName);
            if ((null != sourceGuide) && (null != DestinationGuide) && !sourceGuide.equals(DestinationGuide)) {
                System.out.println("*** Comparing " + objectType + " *** : " + sourceGuide.getName());
                if (objectType.equals("Active Link Guides")) {
                    activeLinkGuideProperties = ActiveLinkGuideProperties.getActiveLinkGuidePropertiesInstance();
                    activeLinkGuideProperties.init(sourceGuide, DestinationGuide);
                    activeLinkGuideProperties.compare(sourceGuide.getName());
                } else {
                    filterGuideProperties = FilterGuideProperties.getFilterGuidePropertiesInstance();
                    filterGuideProperties.init(sourceGuide, DestinationGuide);
                    filterGuideProperties.compare(sourceGuide.getName());
                }
            }
        }

        // The label doubles as the sheet name and as the key for the column layout in PropertyMap.
        workbook = writeToSpreedSheet(objectType, CommonProperties.genericPropertiesMap, null, overlay, workbook, differenceFile);
        if (objectType.equals("Active Link Guides")) {
            this.copyMap("Active Link Guides");
        } else {
            this.copyMap("Filter Guides");
        }
        CommonProperties.genericPropertiesMap.clear();

        // Only one of the two Properties instances was used for a given label; the other stays
        // null and is skipped by its guard.
        if ((null != filterGuideProperties) && (null != filterGuideProperties.getListPropertiesMap())
                && !filterGuideProperties.getListPropertiesMap().isEmpty() && (filterGuideProperties.getListPropertiesMap().size() > 0)) {
            filterGuideProperties.getListPropertiesMap().clear();
        }

        if ((null != activeLinkGuideProperties) && (null != activeLinkGuideProperties.getListPropertiesMap())
                && !activeLinkGuideProperties.getListPropertiesMap().isEmpty() && (activeLinkGuideProperties.getListPropertiesMap().size() > 0)) {
            activeLinkGuideProperties.getListPropertiesMap().clear();
        }

        CompareObjects.lastRowNumber = 0;

        return workbook;
    }

    /**
     * Applications are keyed by the same string in both holder maps; a key missing on the
     * destination side is skipped.
     */
    private XSSFWorkbook compareApplication(boolean overlay, File differenceFile) {

        XSSFWorkbook workbook = null;
        ApplicationProperties applicationProperties = null;

        // get Application Maps
        Map<String, Container> soruceApplicationMap = getSourceDestinationApplication().getSourceApplicationMap();
        Set<String> sourceApplicationMapKeys = soruceApplicationMap.keySet();
        Iterator<String> soruceApplicationMapIterator = sourceApplicationMapKeys.iterator();

        if (overlay) {
            this.setCreateOverlayHeader();
        }

        while (soruceApplicationMapIterator.hasNext()) {

            String handleName = soruceApplicationMapIterator.next();
            Container sourceApplication = soruceApplicationMap.get(handleName);
            Container DestinationApplication = getSourceDestinationApplication().getDestinationApplicationMap().get(handleName);
            if ((null != sourceApplication) && (null != DestinationApplication) && !sourceApplication.equals(DestinationApplication)) {
                System.out.println("*** Comparing Container *** : " + sourceApplication.getName());
                applicationProperties = ApplicationProperties.getInstance();
                applicationProperties.init(sourceApplication, DestinationApplication);
                applicationProperties.compare(sourceApplication.getName());
            }

        }
        // Written after every application pair is compared, so all application differences land in
        // one pass on the "Applications" sheet.
        workbook = writeToSpreedSheet("Applications", CommonProperties.genericPropertiesMap, null, overlay, workbook, differenceFile);
        this.copyMap("Applications");
        CommonProperties.genericPropertiesMap.clear();

        if ((null != applicationProperties) && (null != applicationProperties.getListPropertiesMap())
                && !applicationProperties.getListPropertiesMap().isEmpty() && (applicationProperties.getListPropertiesMap().size() > 0)) {
            applicationProperties.getListPropertiesMap().clear();
        }

        CompareObjects.lastRowNumber = 0;

        return workbook;
    }

    /**
     * Uses a for-each loop but follows the same compare, write, copy and clear order as the other
     * top-level types.
     */
    private XSSFWorkbook compareEscalations(boolean overlay, File differenceFile) {

        XSSFWorkbook workbook = null;
        EscalationProperties escalationProperties = null;

        // get escalation Maps
        Map<String, Escalation> sourceEscalationMap = getSourceDestinationEscalations().getSourceEscalationsMap();
        Set<String> sourceEscalationMapKeys = sourceEscalationMap.keySet();

        if (overlay) {
            this.setCreateOverlayHeader();
        }

        for (String escalationName : sourceEscalationMapKeys) {

            Escalation sourceEscalation = sourceEscalationMap.get(escalationName);
            Escalation DestinationEscalation = getSourceDestinationEscalations().getDestinationEscalationsMap().get(escalationName);

            if ((null != sourceEscalation) && (null != DestinationEscalation) && !sourceEscalation.equals(DestinationEscalation)) {
                System.out.println("*** Comparing Escalation *** :" + sourceEscalation.getName());
                escalationProperties = EscalationProperties.getEscalationPropertiesInstance();
                escalationProperties.init(sourceEscalation, DestinationEscalation);
                escalationProperties.compare(sourceEscalation.getName());
            }
        }

        // Write precedes copyMap so an overlay write can still read the previous EscalationsMap as
        // base values.
        workbook = writeToSpreedSheet("Escalations", CommonProperties.genericPropertiesMap, null, overlay, workbook, differenceFile);
        this.copyMap("Escalations");
        CommonProperties.genericPropertiesMap.clear();

        if ((null != escalationProperties) && (null != escalationProperties.getListPropertiesMap())
                && !escalationProperties.getListPropertiesMap().isEmpty() && (escalationProperties.getListPropertiesMap().size() > 0)) {
            escalationProperties.getListPropertiesMap().clear();
        }

        CompareObjects.lastRowNumber = 0;

        return workbook;
    }

    /**
     * Same flow as compareFiters for active links: only names present on both sides that fail
     * equals are compared.
     */
    private XSSFWorkbook compareActiveLinks(boolean overlay, File differenceFile) {

        XSSFWorkbook workbook = null;
        ActiveLinkProperties activeLinkProperties = null;

        // get activeLink Maps
        Map<String, ActiveLink> sourceActiveLinkMap = getSourceDestinationActiveLink().getSourceActiveLinkMap();
        Set<String> sourceActiveLinkMapKeys = sourceActiveLinkMap.keySet();
        Iterator<String> sourceActiveLinkMapIterator = sourceActiveLinkMapKeys.iterator();

        if (overlay) {
            this.setCreateOverlayHeader();
        }

        while (sourceActiveLinkMapIterator.hasNext()) {

            String activeLinkName = sourceActiveLinkMapIterator.next();
            ActiveLink sourceActiveLink = sourceActiveLinkMap.get(activeLinkName);
            ActiveLink DestinationActiveLink = getSourceDestinationActiveLink().getDestinationActiveLinkMap().get(activeLinkName);
            if ((null != sourceActiveLink) && (null != DestinationActiveLink) && !sourceActiveLink.equals(DestinationActiveLink)) {
                System.out.println(" *** Comparing Active Link *** : " + sourceActiveLink.getName());
                activeLinkProperties = ActiveLinkProperties.getActiveLinkPropertiesInstance();
                activeLinkProperties.init(sourceActiveLink, DestinationActiveLink);
                activeLinkProperties.compare(sourceActiveLink.getName());
            }
        }

        // The sheet name "Active Links" must match the case label in copyMap and getObjectMap, or
        // the results would not be stored or found as base values.
        workbook = writeToSpreedSheet("Active Links", CommonProperties.genericPropertiesMap, null, overlay, workbook, differenceFile);
        this.copyMap("Active Links");

        CommonProperties.genericPropertiesMap.clear();

        if ((null != activeLinkProperties) && (null != activeLinkProperties.getListPropertiesMap())
                && !activeLinkProperties.getListPropertiesMap().isEmpty() && (activeLinkProperties.getListPropertiesMap().size() > 0)) {
            activeLinkProperties.getListPropertiesMap().clear();
        }

        CompareObjects.lastRowNumber = 0;

        return workbook;
    }

    /**
     * Static, although the compare methods call it through this.
     */
    public static void setCreateOverlayHeader() {
        CompareObjects.createOverlayHeader = true;
    }

    /**
     * First step of executeCompare; with no differenceFile on disk yet, writeToSpreedSheet builds
     * a new workbook here instead of loading one.
     */
    private XSSFWorkbook compareForm(boolean overlay, File differenceFile) {

        XSSFWorkbook workbook = null;
        FormProperties formProperties = null;

        // get Form Map
        Map<String, Form> sourceFormMap = getSourceDestinationForms().getSourceFormMap();
        Set<String> sourceFormKeys = sourceFormMap.keySet();
        Iterator<String> sourceFormMapIterator = sourceFormKeys.iterator();

        if (overlay) {
            this.setCreateOverlayHeader();
        }

        while (sourceFormMapIterator.hasNext()) {
            String formName = sourceFormMapIterator.next();
            Form sourceForm = sourceFormMap.get(formName);
            Form DestinationForm = getSourceDestinationForms().getDestinationFormMap().get(formName);
            if ((null != sourceForm) && (null != DestinationForm) && !sourceForm.equals(DestinationForm)) {
                System.out.println("*** Comparing Form *** : " + sourceForm.getName());
                formProperties = FormProperties.getFormPropertiesInstance();
                formProperties.init(sourceForm, DestinationForm);
                formProperties.compare(sourceForm.getName());
            }
        }

        workbook = this.writeToSpreedSheet("Forms", CommonProperties.genericPropertiesMap, null, overlay, workbook, differenceFile);
        this.copyMap("Forms");
        CommonProperties.genericPropertiesMap.clear();

        if ((null != formProperties) && (null != formProperties.getListPropertiesMap()) && !formProperties.getListPropertiesMap().isEmpty()
                && (formProperties.getListPropertiesMap().size() > 0)) {
            formProperties.getListPropertiesMap().clear();
        }

        CompareObjects.lastRowNumber = 0;

        return workbook;
    }

    /**
     * Compares the fields of one form, matching source and destination by field id. It neither
     * resets lastRowNumber nor raises the overlay header flag, so successive forms stack rows in
     * the Fields sheet and the caller decides when a new header or a fresh sheet start is due.
     * With no field holder or no source map, nothing is compared, but the shared map is still
     * written and copied.
     */
    private XSSFWorkbook compareFields(String formName, boolean overlay, XSSFWorkbook workbook, File differenceFile) {

        FieldProperties fieldProperties = null;
        Set<Integer> sourceFieldKeys = null;

        if (null != getSourceDestinationFields() && null != getSourceDestinationFields().getSourceFormFieldsMap()) {
            // get source form field ids.
            sourceFieldKeys = getSourceDestinationFields().getSourceFormFieldsMap().keySet();
        }

        if (null != sourceFieldKeys) {
            for (Integer fieldId : sourceFieldKeys) {
                Field sourceField = getSourceDestinationFields().getSourceFormFieldsMap().get(fieldId);
                Field destinationField = getSourceDestinationFields().getDestinationFormFieldsMap().get(fieldId);
                if ((null != sourceField) && (null != destinationField) && !sourceField.equals(destinationField)) {
                    System.out.println("*** Comparing Field *** : " + sourceField.getName());
                    fieldProperties = FieldProperties.getFieldPropertiesInstance();
                    fieldProperties.init(sourceField, destinationField);
                    fieldProperties.compare(sourceField.getName());
                }
            }
        }

        // The form name goes into column 3, so rows from different forms can be told apart in the
        // one Fields sheet.
        workbook = writeToSpreedSheet("Fields", CommonProperties.genericPropertiesMap, formName, overlay, workbook, differenceFile);
        // Overlay results go to FieldsOverlayMap so FieldsMap, read as the base during overlay
        // writes, keeps the non-overlay results.
        if (!overlay) {
        this.copyMap("Fields");
        } else {
        this.copyMap("FieldsOverlay");
        }
        CommonProperties.genericPropertiesMap.clear();

        // When no field pair differed, fieldProperties stays null and only the log line in the
        // else branch runs.
        if ((fieldProperties != null) && (fieldProperties.getListPropertiesMap() != null) && !fieldProperties.getListPropertiesMap().isEmpty()
                && (fieldProperties.getListPropertiesMap().size() > 0)) {
            fieldProperties.getListPropertiesMap().clear();
        } else {
            System.out.println("**************** fieldPropertiesInstance was NULL ************************");
        }

        return workbook;
    }

    /**
     * Same flow as compareFields for views, matched by view id; Views rows from several forms
     * stack in one sheet because the row cursor is not reset.
     */
    private XSSFWorkbook compareViews(String formName, boolean overlay, XSSFWorkbook workbook, File differenceFile) {

        ViewProperties viewProperties = null;
        Set<Integer> sourceViewsKeys = null;
        if (null != getSourceDestinationViews() && null != getSourceDestinationViews().getSourceFormViewsMap()) {
            // get source form views ids.
            sourceViewsKeys = getSourceDestinationViews().getSourceFormViewsMap().keySet();
        }
        if (null != sourceViewsKeys) {
            for (Integer viewId : sourceViewsKeys) {
                View sourceView = getSourceDestinationViews().getSourceFormViewsMap().get(viewId);
                View destinationView = getSourceDestinationViews().getDestinationFormViewsMap().get(viewId);
                if ((null != sourceView) && (null != destinationView) && !sourceView.equals(destinationView)) {
                    System.out.println("*** Comparing View *** : " + sourceView.getName());
                    viewProperties = ViewProperties.getViewPropertiesInstance();
                    viewProperties.init(sourceView, destinationView);
                    viewProperties.compare(sourceView.getName());
                }
            }
        }

        workbook = writeToSpreedSheet("Views", CommonProperties.genericPropertiesMap, formName, overlay, workbook, differenceFile);
        // Overlay views go to their own map so ViewsMap still supplies base values to later
        // overlay writes.
        if (!overlay) {
            this.copyMap("Views");
        } else {
            this.copyMap("ViewsOverlay");
        }
        CommonProperties.genericPropertiesMap.clear();

        if ((null != viewProperties) && (null != viewProperties.getListPropertiesMap()) && !viewProperties.getListPropertiesMap().isEmpty()
                && (viewProperties.getListPropertiesMap().size() > 0)) {
            viewProperties.getListPropertiesMap().clear();
        } else {
            System.out.println("**************** viewProperties was NULL ************************");
        }

        return workbook;
    }

    /**
     * Only Fields and Views have separate overlay counters; the other types report their single
     * counter, which holds whichever run copied into them last. Values are stored as strings, so
     * the summary sheet gets text cells.
     */
    private Map<String, String> initSummaryMap(boolean overlay) {
        Map<String, String> summaryMap = new TreeMap<String, String>();
        if (overlay) {
            summaryMap.put("Fields", String.valueOf(CompareObjects.fieldsOverlayMapSummary));
            summaryMap.put("Views", String.valueOf(CompareObjects.viewsOverlayMapSummary));
        } else {
            summaryMap.put("Fields", String.valueOf(CompareObjects.fieldsMapSummary));
            summaryMap.put("Views", String.valueOf(CompareObjects.viewsMapSummary));
        }
        summaryMap.put("Forms", String.valueOf(CompareObjects.formsMapSummary));
        summaryMap.put("Active Links", String.valueOf(CompareObjects.activeLinksMapSummary));
        summaryMap.put("Escalations", String.valueOf(CompareObjects.escalationsMapSummary));
        summaryMap.put("Filters", String.valueOf(CompareObjects.filtersMapSummary));
        summaryMap.put("Active Link Guides", String.valueOf(CompareObjects.activeLinksGuideMapSummary));
        summaryMap.put("Filter Guides", String.valueOf(CompareObjects.filtersGuideMapSummary));
        summaryMap.put("Applications", String.valueOf(CompareObjects.applicationsMapSummary));
        summaryMap.put("Menus", String.valueOf(CompareObjects.menusMapSummary));

        return summaryMap;

    }

    /**
     * Adds a new sheet named sheetName; POI rejects a name the workbook already has. A null
     * workbook is returned unchanged with nothing written.
     */
    public XSSFWorkbook writeSummaryToSpreedSheet(String sheetName, XSSFWorkbook workbook, boolean overlay) {

        XSSFSheet sheet = null;
        Row row = null;
        Cell cell1 = null;
        Cell cell2 = null;
        int rowNumber = 1;
        Cell cell3 = null;

        if (null != workbook) {
            Map<String, String> summaryDifferenceMap = this.initSummaryMap(overlay);
            // Create Sheet
            sheet = workbook.createSheet(sheetName);

            // Row 0 is left empty; the title is on row 1 and the column headings on row 2.
            row = sheet.createRow(rowNumber);
            Cell headerCell = row.createCell(0);
            // getStyle makes a new style on every call, so each of the three heading cells gets
            // its own style object.
            headerCell.setCellStyle(this.getStyle(workbook));
            headerCell.setCellValue("Summary of Differences");

            rowNumber++;

            row = sheet.createRow(rowNumber++);
            cell1 = row.createCell(0);
            cell1.setCellStyle(this.getStyle(workbook));
            cell1.setCellValue("Object Name");
            cell2 = row.createCell(1);
            cell2.setCellStyle(this.getStyle(workbook));
            cell2.setCellValue("Total Differences Found");

            // The TreeMap yields names in sort order: Active Link Guides, Active Links,
            // Applications, Escalations, Fields, Filter Guides, Filters, Forms, Menus, Views, on
            // rows 3 to 12.
            for (String objectName : summaryDifferenceMap.keySet()) {
                row = sheet.createRow(rowNumber++);
                cell3 = row.createCell(0);
                cell3.setCellValue(objectName);
                cell3 = row.createCell(1);
                cell3.setCellValue(summaryDifferenceMap.get(objectName));
            }
        }
        return workbook;
    }

    /**
     * Returns the live static map itself, so changes made by the caller show up in later overlay
     * writes and summaries. The overlay maps cannot be reached through it, and an unknown type
     * gives null.
     */
    public static Map<String, Map<String, Map<String, List<String>>>> getObjectMap(String objectType) {

        Map<String, Map<String, Map<String, List<String>>>> objectMap = null;

        switch (objectType) {
            case "Active Links":
                objectMap = ActiveLinksMap;
                break;
            case "Forms":
                objectMap = FormsMap;
                break;
            case "Fields":
                objectMap = FieldsMap;
                break;
            case "Filters":
                objectMap = FiltersMap;
                break;
            case "Escalations":
                objectMap = EscalationsMap;
                break;
            case "Filter Guides":
                objectMap = FiltersGuideMap;
                break;
            case "Active Link Guides":
                objectMap = ActiveLinksGuideMap;
                break;
            case "Views":
                objectMap = ViewsMap;
                break;
            case "Applications":
                objectMap = ApplicationsMap;
                break;
            default:
                System.out.println("Invalid Object Name " + objectType + " Unable to find the corresponding map");
                break;
        }

        return objectMap;
    }

    /**
     * Writes one object type's results into its sheet, starting at lastRowNumber and storing the
     * next free row there on return. A null workbook is loaded by decrypting differenceFile, or
     * built new if the file does not exist. Outside overlay mode, objects with no differences get
     * a "No" row first. Every differing object then gets a "Yes" row followed by one row per
     * value, with source and destination values for the same property placed side by side. In
     * overlay mode, the non-overlay result map for the type supplies a base value column.
     */
    @SuppressWarnings("unchecked")
    private XSSFWorkbook writeToSpreedSheet(String objectName, Map<String, Map<String, Map<String, List<String>>>> map, String formName,
            boolean overlay, XSSFWorkbook workbook, File differenceFile) {

        XSSFSheet sheet = null;
        Row row = null;
        Cell cell = null;
        int rowNumber = lastRowNumber;
        boolean headerCreated = false;
        Iterator<String> iterator = null;
        OutputStream out = null;
        POIFSFileSystem fs = null;
        // Column positions depend on the object type, so the layout is reloaded before any cell is
        // placed.
        this.initPropertyMap(objectName);
        Map<String, Map<String, Map<String, List<String>>>> objectMap = map;
        Map<String, Map<String, Map<String, List<String>>>> baseMap = null;
        // The base map is read before the caller's copyMap replaces it, so it still holds the
        // previous run's results for this type.
        if (overlay) {
            baseMap = CompareObjects.getObjectMap(objectName);
        }
        Set<String> sourceMapKeys = objectMap.keySet();
        
        try {
            // With no file yet, a new workbook with this type's sheet is created; writing it to
            // the encryptor stream fills only an in-memory filesystem, and the file on disk is
            // produced later by saveExcelFile.
            if (!differenceFile.exists()) {
                fs = new POIFSFileSystem();
                EncryptionInfo infoEnc = new EncryptionInfo(EncryptionMode.agile);
                Encryptor enc = Encryptor.getInstance(infoEnc);
                enc.confirmPassword("solvent");
                
                out = enc.getDataStream(fs);
                workbook = new XSSFWorkbook();
                sheet = workbook.createSheet(objectName);
                workbook.write(out);
            } else {
                // A workbook passed in, as during per-form Fields and Views calls, is used as is;
                // only a null one is reloaded from the encrypted file with the fixed password.
                if (workbook == null) {
                    fs = new POIFSFileSystem(new FileInputStream(differenceFile));
                    
                    EncryptionInfo infoEnc1 = new EncryptionInfo(fs);
                    Decryptor dec = null;
                    dec = Decryptor.getInstance(infoEnc1);

                    if (dec.verifyPassword("solvent")) {
                        System.out.println("Successful");
                        InputStream is = dec.getDataStream(fs);
                        workbook = new XSSFWorkbook(is);
                    }
                }

                if (CompareObjects.lastRowNumber == 0) {
                    // An earlier form that wrote no row left its sheet empty: it is used again.
                    sheet = workbook.getSheet(objectName) != null ? workbook.getSheet(objectName) : workbook.createSheet(objectName);
                } else {
                    sheet = workbook.getSheet(objectName);
                }
            }

            // Overlay mode writes no "No" rows; its header depends only on the static flag, not on
            // whether any object differed.
            if (overlay) {
                if (CompareObjects.createOverlayHeader) {
                    row = sheet.createRow(rowNumber++);
                    this.createHeader(objectName, workbook, row, overlay);
                    createOverlayHeader = false;
                }
            } else {
                // The header is written in this pass, just before the first no-difference row, and
                // only when the sheet's cursor is at row 0.
                for (String key : sourceMapKeys) {

                    if (objectMap.get(key).size() == 0) {
                        System.out.println("No Difference in the source and Destination : " + objectName);
                        if ((headerCreated == false) && (CompareObjects.lastRowNumber == 0)) {
                            row = sheet.createRow(rowNumber++);
                            this.createHeader(objectName, workbook, row, overlay);
                            headerCreated = true;
                        }
                        row = sheet.createRow(rowNumber++);
                        row.createCell(0).setCellValue(key);
                        row.createCell(1).setCellValue(key);
                        row.createCell(2).setCellValue(NO);
                        // The form name goes into column 3 only for Fields and Views, the per-form
                        // types.
                        if ((null != objectName) && (FIELDS.equals(objectName) || VIEWS.equals(objectName))) {
                            row.createCell(3).setCellValue(formName);
                        }
                    }
                }
            }

            // Second pass over the same keys, so every no-difference row precedes every difference
            // row in one call.
            for (String key : sourceMapKeys) {

                Map<String, Map<String, List<String>>> map1 = objectMap.get(key);
                if (map1.size() > 0) {

                    // Summary row for the object, with the name in columns 0 and 1 and "Yes" in
                    // column 2; the value rows for its properties follow below it.
                    row = sheet.createRow(rowNumber++);
                    row.createCell(0).setCellValue(key);
                    row.createCell(1).setCellValue(key);
                    cell = row.createCell(2);
                    cell.setCellValue(YES);
                    // For Fields the summary row also records the form in column 3.
                    if ((null != objectName) && FIELDS.equals(objectName)) {

                        cell = row.createCell(3);
                        cell.setCellValue(formName);
                    }

                    iterator = map1.keySet().iterator();
                    while (iterator.hasNext()) {

                        String property = iterator.next();
                        Map<String, List<String>> propertyList = map1.get(property);
                        List<String> sourceBaseList = null;
                        // checking for the base Map existence.
                        // that is if fields and views difference is written in
                        // overlay mode.
                        if (overlay && (null != baseMap) && baseMap.size() > 0 && null != baseMap.get(key)
                                && null != baseMap.get(key).get(property) && baseMap.get(key).get(property).size() > 0) {
                            sourceBaseList = baseMap.get(key).get(property).get(SOURCE);
                        }
                        List<String> sourceList = propertyList.get(SOURCE);
                        List<String> destinationList = propertyList.get(DESTINATION);
                        int propertyCellIndex;
                        // Counts source rows written for this property, so destination values can
                        // be lined up with them and the overflow measured.
                        int sourceRowNumber = 0;
                        if ((null != sourceList) && (sourceList.size() > 0)) {
                            for (String value : sourceList) {

                                String baseValue = null;
                                // The looked-up Integer is unboxed into an int, so each property
                                // reported must have a "Source" entry in the column map.
                                propertyCellIndex = this.getPropertyMapping(SOURCE + property);
                                row = sheet.createRow(rowNumber++);
                                row.createCell(0).setCellValue(key);
                                row.createCell(2).setCellValue(YES);
                                // Overlay columns come from
                                // PropertyMap.getBasePropertiesCellIndexMap, keyed "BaseSource",
                                // "Source" or "Destination" plus the property; the non-overlay
                                // mapping computed above is only used in the else branch.
                                if (overlay) {
                                    // take the matching value from the base
                                    // source list, if there is one.
                                    if (null != sourceBaseList && sourceBaseList.size() > 0 && sourceRowNumber < sourceBaseList.size()) {
                                        baseValue = sourceBaseList.get(sourceRowNumber);
                                    }
                                    // write the value from the base Source list
                                    // to the base Source cell in spreadSheet.
                                    try {
                                        cell = row.createCell(PropertyMap.getBasePropertiesCellIndexMap(objectName).get(BASE + SOURCE + property));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    cell.setCellValue(baseValue);

                                    // write the value from the source list to
                                    // the source cell in spreadSheet.
                                    try {
                                        cell = row.createCell(PropertyMap.getBasePropertiesCellIndexMap(objectName).get(SOURCE + property));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    cell.setCellValue(value);
                                } else {
                                    cell = row.createCell(propertyCellIndex);
                                    cell.setCellValue(value);
                                }
                                sourceRowNumber++;
                            }
                        }

                        // Destination values reuse the rows of the source values and create new
                        // rows only when there are more destination values than source values.
                        if ((null != destinationList) && (destinationList.size() > 0)) {
                            for (String value : destinationList) {

                                propertyCellIndex = this.getPropertyMapping(DESTINATION + property);
                                // destination values go on the rows already written for the source values
                                try {
                                    // Example: source values filled rows 10 to 12, so rowNumber is
                                    // 13 and sourceRowNumber is 3. The destination values go to
                                    // rows 13-3=10, 13-2=11 and 13-1=12. A fourth and fifth go to
                                    // 13-0=13 and 13-(-1)=14, which do not exist yet and are
                                    // created.
                                    row = sheet.getRow(rowNumber - sourceRowNumber);
                                    if (row == null) {
                                        row = sheet.createRow(rowNumber - sourceRowNumber);
                                        System.out.println("Row is null, Creating row" + rowNumber + "SourceRowNumber is : " + sourceRowNumber);
                                    }
                                    // Column 1 holds the object name on destination rows, while
                                    // column 0 holds it on source rows; a row shared by both gets
                                    // the name in both columns.
                                    row.createCell(1).setCellValue(key);
                                } catch (Exception e) {
                                    System.out.println("sorry.");
                                }
                                row.createCell(2).setCellValue(YES);
                                if (overlay) {
                                    // write the value from the destination list
                                    // to the destination cell of spreadSheet.
                                    cell = row.createCell(PropertyMap.getBasePropertiesCellIndexMap(objectName)
                                            .get(DESTINATION + property));
                                    cell.setCellValue(value);
                                } else {
                                    cell = row.createCell(propertyCellIndex);
                                    cell.setCellValue(value);
                                }
                                // Counting down moves the target row forward by one per
                                // destination value, as in the example above.
                                sourceRowNumber--;
                            }
                            // Only when destination values outnumbered source values does the
                            // cursor move; with 3 source and 5 destination values sourceRowNumber
                            // ends at -2, so rowNumber goes from 13 to 15. With fewer destination
                            // values the cursor stays after the source rows.
                            if (sourceRowNumber < 0) {
                                rowNumber -= sourceRowNumber;
                            }
                        }
                    }
                }
            }
            // Stored so the next call for the same sheet, such as the next form's fields,
            // continues below these rows; it is not updated when the catch below runs.
            CompareObjects.lastRowNumber = rowNumber;
            System.out.println("Form Properties is not Null");
        } catch (IOException | GeneralSecurityException e) {
            // Only the encryptor stream opened for a new workbook is closed here; the workbook
            // built so far is still returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return workbook;
    }

    /**
     * One style is created on the first cell and reused for every later header cell, rather than
     * creating a style per cell; the header texts come from Headers for the type and mode.
     */
    private void createHeader(String objectName, XSSFWorkbook workbook, Row row, boolean overlay) {
        Cell cell;
        CellStyle style = null;
        List<String> headerList = Headers.getHeadersList(objectName, overlay);
        for (int i = 0; i < headerList.size(); i++) {
            cell = row.createCell(i);
            if (style == null) {
                style = this.getStyle(workbook);
            }
            cell.setCellStyle(style);
            cell.setCellValue(headerList.get(i));
        }

    }

    /**
     * Overwrites differenceFile with the whole workbook encrypted in agile mode under the fixed
     * password, then closes both the output stream and the workbook. Callers therefore must not
     * reuse the workbook after this call; the next write reloads it from the file.
     */
    public static void saveExcelFile(XSSFWorkbook workbook, XSSFSheet sheet, File differenceFile) {
        FileOutputStream fos = null;

        try {
            if (!differenceFile.exists()) {
                differenceFile.createNewFile();
            }
            // Opening the output stream truncates the file before the encrypted content is
            // produced.
            fos = new FileOutputStream(differenceFile);
            // Freezes only the first row, which holds the header whenever the sheet's write began
            // at row 0.
            sheet.createFreezePane(0, 1);
            
            POIFSFileSystem fs = new POIFSFileSystem();
            EncryptionInfo infoEnc = new EncryptionInfo(EncryptionMode.agile);
            Encryptor enc = Encryptor.getInstance(infoEnc);
            enc.confirmPassword("solvent");
            // The encrypted package is complete only once its data stream is closed.
            try (OutputStream data = enc.getDataStream(fs)) {
                workbook.write(data);
            }
            // The encrypted workbook sits inside a POIFS container, and it is that container that
            // is written to the file.
            fs.writeFilesystem(fos);
            // The stream is closed again in finally; a second close of a FileOutputStream has no
            // effect.
            fos.close();
            
            System.out.println("File Differences written successfully on disk.");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dark grey solid fill with white text, used for header and summary heading cells; a new style
     * and font are added to the workbook on each call.
     */
    public CellStyle getStyle(Workbook workbook) {
        CellStyle style = workbook.createCellStyle();
        style.setFillForegroundColor(IndexedColors.GREY_80_PERCENT.getIndex());
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        Font font = workbook.createFont();
        font.setColor(IndexedColors.WHITE.getIndex());
        style.setFont(font);
        return style;
    }

    /**
     * Reopens the encrypted workbook at a fixed path and auto-sizes, on each sheet that has rows,
     * every column that has a cell in the sheet's first row. It then saves the result back through
     * saveExcelFile. A wrong password returns early, and the finally block still closes the input
     * stream.
     */
    public void autoSizeColumns() {

        FileInputStream file = null;
        XSSFWorkbook xsswb = null;

        try {
            file = new FileInputStream(new File("C:/My Folder/Differences.xlsx"));
            POIFSFileSystem fs = new POIFSFileSystem(file);
            Decryptor dec = Decryptor.getInstance(new EncryptionInfo(fs));
            if (!dec.verifyPassword("solvent")) {
                return;
            }
            xsswb = new XSSFWorkbook(dec.getDataStream(fs));
            XSSFSheet sheet = null;
            int numberOfSheets = xsswb.getNumberOfSheets();
            for (int i = 0; i < numberOfSheets; i++) {
                sheet = xsswb.getSheetAt(i);
                if (sheet.getPhysicalNumberOfRows() > 0) {
                    Row row = sheet.getRow(0);
                    Iterator<Cell> cellIterator = row.cellIterator();
                    while (cellIterator.hasNext()) {
                        Cell cell = cellIterator.next();
                        int columnIndex = cell.getColumnIndex();
                        sheet.autoSizeColumn(columnIndex);
                    }
                }
            }
            // sheet holds the last sheet visited, so the freeze pane goes on that sheet; xsswb is
            // set to null because saveExcelFile has already closed it and finally must not close
            // it a second time.
            if (sheet != null) {
                saveExcelFile(xsswb, sheet, new File("C:/My Folder/Differences.xlsx"));
                xsswb = null;
            }
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
        } finally {
            try {
                if (xsswb != null) {
                    xsswb.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}

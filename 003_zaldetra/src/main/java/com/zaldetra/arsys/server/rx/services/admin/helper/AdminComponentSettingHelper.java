/*
 * Builds admin-setting views from record-service queries: a menu tree of component definitions,
 * lists of user-preference and common-setting components, the stored setting values of one
 * component, and grids of multi-row settings. Each read starts from getQueryParameters, which is
 * turned into DataPageQueryParameters, gets extra predicates, and is sent to
 * recordService.getRecordInstancesByIdDataPage. Rows come back as maps keyed by numeric field ids
 * written as strings. The fields compName, compValue and parentCompValue become filters in the
 * setting queries, so callers set them before asking for data. Secure-data values are masked when
 * the thread-local RETURN_PASSWORD flag is Boolean false, and the data of single, parentless
 * components goes through the settings cache.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminNavigation;
import com.zaldetra.arsys.rx.services.admin.domain.AdminNavigationComponent;
import com.zaldetra.arsys.rx.services.admin.domain.AdminRecordDefinitions;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.server.rx.services.admin.cache.AdminSettingsCacheService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Instances keep mutable selection state (compName, compValue, parentCompValue) that shapes every
 * setting query, so results depend on which setters ran before a call.
 */
public class AdminComponentSettingHelper extends AdminHelper {

	/**
	 * Read and written only by getAdminSettingData(): it is looked up first, and it is filled
	 * after a cache miss when the metadata allows it.
	 */
	private final AdminSettingsCacheService adminSettingsCacheService;
    //Key identifying the component setting being operated on; this is the value for field 3267
    private String compValue;
    //Key identifying the parent component setting; this is the value for field 3268
    private String parentCompValue;

    /**
     * Supplies the per-setting data types used to pick the secure column (3206) and to mask
     * values. Its supportsMultiple flag and parent component decide whether getAdminSettingData()
     * caches its result.
     */
    private final AdminSettingMetaData adminSettingMetaData;
    
    public AdminComponentSettingHelper(RecordService recordService, ServerContextAdminHeader adminHeader, GroupService groupService, RoleService roleService, AdminSettingsCacheService adminSettingsCacheService, AdminSettingMetaData adminSettingMetaData) {
        super(recordService,groupService,roleService,adminHeader);
        this.adminSettingsCacheService = adminSettingsCacheService;
        this.adminSettingMetaData = adminSettingMetaData;
        // Must run in the constructor, because every query method reads a record definition name
        // from adminRecordDefinitions.
        resolveAdminRecordDefinitions();
    }

    /**
     * Assigns the inherited adminRecordDefinitions field. It supplies the component-base,
     * setting-storage and setting-base definition names used by the queries below.
     */
    private void resolveAdminRecordDefinitions() {
        this.adminRecordDefinitions = new AdminRecordDefinitions();
    }

    private RecordService getRecordService() {
    	return recordService;
    }
    
    /**
     * compName is inherited from AdminHelper. It is also overwritten inside the private
     * getUserPreferenceComponents(List), so after that call it holds the last component name
     * processed.
     */
    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }
    
    public String getCompValue() {
        return compValue;
    }

    public void setCompValue(String compValue) {
        this.compValue = compValue;
    }

    public String getParentCompValue() {
        return parentCompValue;
    }

    public void setParentCompValue(String parentCompValue) {
        this.parentCompValue = parentCompValue;
    }
    

    /**
     * Builds a tree of up to three levels. Under the root, each distinct 3253 value gets a
     * first-level node, each distinct 3253+3254 pair gets a second-level node, and each component
     * row adds one leaf. Rows whose 61001 value is outside the free-and-licensed bundle set are
     * skipped, and rows with a null 3253 add no node at all.
     */
    public AdminNavigation getAdminNavigation() {
    	AdminNavigation adminMenuTree = new AdminNavigation();
    	AdminNavigationComponent rootComp = new AdminNavigationComponent();
    	rootComp.setViewComponent(Boolean.FALSE);
    	// Fetched once before the loop and used as a membership filter. A row with a null 61001 is
    	// kept only if the set contains null.
    	Set<String> bundleIds = getAllFreeAndLicensedBundleIds();
    	List<? extends Object> data = getComponentBaseData();  
        for (Object obj : data){
    		
    		@SuppressWarnings("unchecked")
            Map<String, Object> recordInstance = (Map<String, Object>)obj;
    		String defaultBundleScope  = (String) recordInstance.get(Integer.toString(61001));
    		if(!bundleIds.contains(defaultBundleScope)){
    			continue;
    		}
    		String componentName = (String) recordInstance.get(Integer.toString(3200));
    		String firstLevelMenu = (String) recordInstance.get(Integer.toString(3253));
    		String secondLevelMenu = (String) recordInstance.get(Integer.toString(3254));
    		String componentTitle = (String) recordInstance.get(Integer.toString(3255));

    		if(firstLevelMenu != null){
    			// First-level nodes are registered under their own name, and second-level nodes
    			// under the two names joined with no separator. For example, "Email" and
    			// "Outgoing" give the key "EmailOutgoing".
    			String menuKey = firstLevelMenu;
        		AdminNavigationComponent firstLevelComp = adminMenuTree.searchMenuComponent(firstLevelMenu);
        		if(firstLevelComp == null){
        			firstLevelComp = new AdminNavigationComponent();
            		firstLevelComp.setViewComponent(Boolean.FALSE);
            		firstLevelComp.setLabel(firstLevelMenu);
            		firstLevelComp.setSettingName(firstLevelMenu);
            		// Registering the node lets later rows with the same first-level menu reuse it
            		// instead of adding a duplicate under the root.
            		adminMenuTree.registerMenuComponentForSearch(firstLevelMenu, firstLevelComp);
            		rootComp.addMenuComponent(firstLevelComp);
        		}
        		
        		if(secondLevelMenu != null){
            		menuKey = menuKey + secondLevelMenu;
            		AdminNavigationComponent secondLevelComp = adminMenuTree.searchMenuComponent(menuKey);
            		if(secondLevelComp == null){
            			secondLevelComp = new AdminNavigationComponent();
                		secondLevelComp.setViewComponent(Boolean.FALSE);
                		secondLevelComp.setLabel(secondLevelMenu);
                		secondLevelComp.setSettingName(secondLevelMenu);
                		firstLevelComp.addMenuComponent(secondLevelComp);
            			adminMenuTree.registerMenuComponentForSearch(menuKey, secondLevelComp);
            		}
        		}
        		
        		// menuKey is always registered by this point, either just now or by an earlier
        		// row. So the lookup returns the second-level node when 3254 is set and the
        		// first-level node otherwise, and the leaf attaches there.
        		AdminNavigationComponent parentComp = adminMenuTree.searchMenuComponent(menuKey);
        		AdminNavigationComponent leafComp = new AdminNavigationComponent();
        		leafComp.setLabel(componentTitle);
        		leafComp.setSettingName(componentName);
        		leafComp.setViewComponent(Boolean.FALSE);
        		leafComp.setGuid((String) recordInstance.get(Integer.toString(ReservedFieldId.RECORD_ID.id())));
        		
    			// Only rows whose 3252 value equals 200 become custom leaves. Among those, a 3258
    			// value of 0 gives an "inBundle" link that carries the module name from 3260, and
    			// it is a view component when 3261 is 1. Any other 3258 value, including null,
    			// gives an "external" link taken from 3259.
    			Integer viewToOpen = (Integer) recordInstance.get(Integer.toString(3252));
    			if(viewToOpen != null && viewToOpen.equals(200)){
    				leafComp.setCustom(true);
    				Integer uiLocation = (Integer) recordInstance.get(Integer.toString(3258));
    				if(uiLocation != null && uiLocation.equals(0)){
    					leafComp.setLinkType("inBundle");
    					String registeredModuleName = (String) recordInstance.get(Integer.toString(3260));
    					leafComp.setRegisteredModuleName(registeredModuleName);
    					Integer isView = (Integer) recordInstance.get(Integer.toString(3261));
    					if(isView != null && isView.equals(1)){
    						leafComp.setViewComponent(true);
    					}
    				}else{
    					leafComp.setLinkType("external");
    					String ref = (String) recordInstance.get(Integer.toString(3259));
    					leafComp.setExternalLink(ref);
    				}
    			}
    			
    			leafComp.setDefaultBundleScope(defaultBundleScope);
    			parentComp.addMenuComponent(leafComp);
    		}
    	}
    	// The root node is attached last, after all rows have been added to it.
    	adminMenuTree.setAdminNavigationComponent(rootComp);
    	return adminMenuTree;
    }
    
    /**
     * Queries the record definition "AppLocalConfigComponentBase" by literal name, not through
     * adminRecordDefinitions. It keeps rows whose 61002 equals the User visibility id. A non-blank
     * header bundle scope narrows rows to Application-or-Both locations; a blank one narrows them
     * to InnovationStudio-or-Both.
     */
    public AdminNavigationComponent getUserPreferenceComponents() {
        Map<String, List<String>> queryParametersByName = getQueryParameters("AppLocalConfigComponentBase");
        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);

        String bundleScope = adminHeader.getBundleScope();
        String queryExpression = null;
        if(bundleScope != null && !bundleScope.trim().isEmpty()){
        	queryExpression = getQueryExpression(CompShowInLocationEnum.Application);
        }else{
        	queryExpression = getQueryExpression(CompShowInLocationEnum.InnovationStudio);
        }
        QueryPredicate queryExpressionPredicate = new QueryPredicate("queryExpression", queryExpression);
        dataPageQueryParameters.getQueryPredicatesByName().put("queryExpression", queryExpressionPredicate);
        
        QueryPredicate userPreferencePredicate = new QueryPredicate(Integer.toString(61002),
        		Integer.toString(CompImpactRowVisibilityEnum.User.id() ));
        dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(61002), userPreferencePredicate);
        
        DataPage componentBaseDataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);

        List<? extends Object> data = componentBaseDataPage.getData();
        
        // The private overload then applies the bundle filter and the key-setting check before the
        // tree is built.
        return getUserPreferenceComponents(data);
    }

    /**
     * Returns the names of components whose 3252 equals the CommonSettings id and whose 61002 is
     * None or GroupRole. Rows with a non-blank parent (3257) are dropped.
     */
    public List<String> getAdminCommonSettingComponents() {
    	List<String> componenets = new ArrayList<String>();

    	Map<String, List<String>> queryParametersByName = getQueryParameters("AppLocalConfigComponentBase");
    	DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);

    	QueryPredicate viewToOpenPredicate = new QueryPredicate(Integer.toString(3252),
    			Integer.toString(CompViewToOpenEnum.CommonSettings.id() ));
    	dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3252), viewToOpenPredicate);

    	// The expression has the shape ((vis=None OR vis=GroupRole) AND ( name LIKE value% )),
    	// with the AND part present only when compName is non-null. For example, compName "Mail"
    	// matches every name that begins with "Mail".
    	StringBuilder queryExpression = new StringBuilder("(");
    	String rowVisibilityQueryParameter = formatQueryParameter( Integer.toString(61002));
    	queryExpression.append( "("); 
    	queryExpression.append( rowVisibilityQueryParameter ).append( "=" ).append( formatQueryParameterValue( CompImpactRowVisibilityEnum.None.displayValue() ));
    	queryExpression.append( " OR ");
    	queryExpression.append( rowVisibilityQueryParameter ).append( "=" ).append( formatQueryParameterValue( CompImpactRowVisibilityEnum.GroupRole.displayValue() ));
    	queryExpression.append(")"); 
    	if(compName != null ){
    		queryExpression.append(" AND ( ").append( formatQueryParameter( Integer.toString(3200))).append(" LIKE ").
    		append( formatQueryParameterValue( compName + "%" )).append(" )");

    	}
		queryExpression.append(")"); 
    	QueryPredicate queryExpressionPredicate = new QueryPredicate("queryExpression", queryExpression.toString());
    	dataPageQueryParameters.getQueryPredicatesByName().put("queryExpression", queryExpressionPredicate);

    	DataPage componentBaseDataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);

    	List<? extends Object> data = componentBaseDataPage.getData();

    	for (Object obj : data){
    		@SuppressWarnings("unchecked")
    		Map<String, Object> recordInstance = (Map<String, Object>)obj;
    		String componenetName = (String) recordInstance.get(Integer.toString(3200));
    		String parentComponent = (String) recordInstance.get(Integer.toString(3257));
    		// A null or all-blank 3257 marks a top-level component; child components are left out
    		// of the result.
    		if((parentComponent == null || parentComponent.trim().isEmpty())){
    			componenets.add(componenetName);
    		}
    	}
    	return componenets;
    }
    
    /**
     * For each row in a licensed bundle, and only when the header has a non-blank bundle scope, it
     * loads the component's metadata and keeps it only when it has no key settings, or exactly one
     * key setting whose id is "LoginName". A blank scope keeps every licensed row.
     */
    private AdminNavigationComponent getUserPreferenceComponents( List<? extends Object> data ) {
    
    	AdminNavigationComponent userPrefComponenetList = new AdminNavigationComponent();
    	Set<String> bundleIds = getAllFreeAndLicensedBundleIds();
    	
    	// The clone lets setGlobalSpace(false) apply to the metadata lookups without changing the
    	// shared adminHeader. If cloning throws, the original header is used and its global-space
    	// setting is left as is.
    	ServerContextAdminHeader prefHeader = adminHeader;
		try {
			prefHeader = (ServerContextAdminHeader)adminHeader.clone();
			prefHeader.setGlobalSpace( false );
		} catch ( CloneNotSupportedException e ) {
			// fall back to the original header
		}

		for( Object obj : data ){
    		@SuppressWarnings("unchecked")
            Map<String, Object> recordInstance = (Map<String, Object>)obj;
    		String defaultBundleScope  = (String) recordInstance.get(Integer.toString(61001));
    		if(!bundleIds.contains(defaultBundleScope)){
    			continue;
    		}
    		// Writes the shared field, which getAdminSettingData and the grid queries also read as
    		// their component filter.
    		compName = (String)recordInstance.get(Integer.toString(3200));

    		String bundleScope= adminHeader.getBundleScope();	
    		if( StringUtils.isNotBlank(bundleScope) ){
    			// A new metadata helper is built per row, so each component causes its own
    			// metadata load.
    			AdminSettingMetaDataHelper helper = new AdminSettingMetaDataHelper(recordService, prefHeader, groupService, roleService, adminSettingsCacheService);
    			helper.setCompName(compName);
    			AdminSettingMetaData adminSettingMetaDataPref = helper.getAdminSettingMetaData(false);

    			// only components keyed by nothing or by the login name are user preferences
    			List<SettingControlMetaData> keySettingControlMetaData = adminSettingMetaDataPref.getKeySettingsControlMetaDataList();
    			// Key settings [] and [LoginName] are kept, while [LoginName, Site] is skipped. A
    			// single null entry also passes, because the id check only runs when the entry is
    			// non-null.
    			if (keySettingControlMetaData.size() > 1){
    				continue;
    			}
    			if( keySettingControlMetaData.size() == 1 && keySettingControlMetaData.get(0) != null ){
    				String settingName = keySettingControlMetaData.get(0).getId();
    				if (!"LoginName".equals(settingName)) {
    					continue;
    				}
    			}

    		}

    		String componentTitle = (String) recordInstance.get(Integer.toString(3255));
    		AdminNavigationComponent leafComp = new AdminNavigationComponent();
        	leafComp.setLabel(componentTitle);
        	leafComp.setSettingName(compName);
        	// This one bundle id is reported to callers as an empty default bundle scope; every
        	// other id passes through unchanged.
        	if("com.zaldetra.arsys.rx.settings".equals(defaultBundleScope)){
				defaultBundleScope = "";
			}
        	leafComp.setDefaultBundleScope(defaultBundleScope);

        	userPrefComponenetList.addMenuComponent(leafComp);
        }
        return userPrefComponenetList;

    }
    
    /**
     * Reads component definitions for the menu. When the header bundle scope is blank, the 61001
     * parameter added by getQueryParameters is removed so that rows from all bundles come back.
     */
    private List<? extends Object> getComponentBaseData() {
    	Map<String, List<String>> queryParametersByName = getQueryParameters(adminRecordDefinitions.getComponentBaseDefinition());
    	
    	if (StringUtils.isBlank(adminHeader.getBundleScope())) {
    		queryParametersByName.remove(Integer.toString(61001));
        }
    	
    	DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
    	
    	// The filter choice uses the thread-local "default-bundle-scope" value, not the header. A
    	// non-blank value selects the shell expression, and anything else selects the Innovation
    	// Studio expression.
    	String bundleScope = (String)ThreadLocalContext.getValue("default-bundle-scope"); 
    	String queryExpression = null;
        if( bundleScope != null && !bundleScope.trim().isEmpty()  ){
        	queryExpression = getQueryExpressionForShell();
        }else{
        	queryExpression = getQueryExpressionForInnovationStudio();
        }
        QueryPredicate queryExpressionPredicate = new QueryPredicate("queryExpression", queryExpression);
        dataPageQueryParameters.getQueryPredicatesByName().put("queryExpression", queryExpressionPredicate);

    	DataPage componentBaseDataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);

    	List<? extends Object> data = componentBaseDataPage.getData();
    	return data;
    }

    /**
     * Builds a 3265 filter. Application gives "( (loc=Both OR loc=Application))", and passing Both
     * gives only the Both term, because a second equal term would add nothing.
     */
    private String getQueryExpression( CompShowInLocationEnum showInLocation ){
    	
    	StringBuilder queryExpression = new StringBuilder("(");
    	String showInLocationQueryParameter = formatQueryParameter( Integer.toString(3265));
    	queryExpression.append( " (");
    	queryExpression.append( showInLocationQueryParameter ).append( "=" ).append( formatQueryParameterValue( CompShowInLocationEnum.Both.displayValue()));
    	
    	if( ! CompShowInLocationEnum.Both.equals(showInLocation) ){
    		queryExpression.append( " OR ");
    		queryExpression.append( showInLocationQueryParameter ).append( "=" ).append( formatQueryParameterValue( showInLocation.displayValue()));
    	}
    	
    	queryExpression.append(")");
    	queryExpression.append(")");
    	return queryExpression.toString();
    }
    
    /**
     * Excludes rows with User visibility on 61002 and ANDs in the Application-or-Both location
     * filter, all wrapped in one outer pair of parentheses.
     */
    private String getQueryExpressionForShell() {
    	
    	StringBuilder queryExpression = new StringBuilder("(");
    	String rowVisibilityQueryParameter = formatQueryParameter( Integer.toString(61002));
    	queryExpression.append( rowVisibilityQueryParameter ).append( "!=" ).append( formatQueryParameterValue( CompImpactRowVisibilityEnum.User.displayValue() ));
    	queryExpression.append(" AND ").append(getQueryExpression(CompShowInLocationEnum.Application));
    	
    	queryExpression.append(")");
    	return queryExpression.toString();
    }
    
    /**
     * Returns just the InnovationStudio-or-Both location filter; no visibility condition is added
     * here.
     */
    private String getQueryExpressionForInnovationStudio(){
    	StringBuilder queryExpression = new StringBuilder();
    	queryExpression.append(getQueryExpression(CompShowInLocationEnum.InnovationStudio));
    	return queryExpression.toString();
    }
    

    /**
     * Finds the first owner key (3267) whose stored records match every requested setting name and
     * value. That key is stored in compValue, so it persists for later calls, and the normal data
     * is returned. When no owner matches, an empty container is returned and the cache is not
     * touched.
     */
    public AdminSettingDataContainer getAdminSettingData(Map<String, List<String>> queryParametersByName) {
    	String ownerKeyValue1 = getOwnerKeyForAdminSettingData(queryParametersByName);
    	if (ownerKeyValue1 != null){
    		setCompValue(ownerKeyValue1);
    		return this.getAdminSettingData();
    	} else {
    		AdminSettingDataContainer adminSettingDataContainer = new AdminSettingDataContainer();
        	List<AdminSettingData> adminSettingDataList = new ArrayList<AdminSettingData>();
        	adminSettingDataContainer.setValues(adminSettingDataList);
        	return adminSettingDataContainer;
    	}
    }

    private String getOwnerKeyForAdminSettingData(Map<String, List<String>> queryParametersByName) {

    	DataPageQueryParameters dataPageQueryParameters = getSettingStorageDataPageQueryParameters(adminRecordDefinitions.getSettingStorageDefinition());

    	QueryPredicate queryExpressionPredicate = null;
    	// With an empty map, no expression is added, so every record of the component is fetched.
    	// Because there are then no names to check, the first owner key found is returned.
    	if( ! queryParametersByName.isEmpty() ){
    		String queryExpression = getQueryExpressionForQueryParameters( queryParametersByName );
    		queryExpressionPredicate = new QueryPredicate("queryExpression", queryExpression);
    		dataPageQueryParameters.getQueryPredicatesByName().put("queryExpression", queryExpressionPredicate);
    	}
    	
    	DataPage compConfStoreDataPage =   recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);

    	List<? extends Object> settStorageData = null;

    	if (compConfStoreDataPage != null && compConfStoreDataPage.getData() != null && !compConfStoreDataPage.getData().isEmpty()) {
    		settStorageData = compConfStoreDataPage.getData();
    	}

    	// Groups records into one map per owner key (3267), from setting name (3204) to value
    	// (3205). The LinkedHashMap keeps the query order, which decides which matching owner is
    	// returned first.
    	Map<String, Map<String, Object>> gridRowsMap = new LinkedHashMap<String, Map<String, Object>>();
    	if (settStorageData != null) {
    		for (Object obj : settStorageData) {
    			@SuppressWarnings("unchecked")
    			Map<String, Object> settStorageRecordInstance = (Map<String, Object>) obj;
    			String settName = (String) settStorageRecordInstance.get(Integer.toString(3204));
    			String ownerKeyValue1 = (String) settStorageRecordInstance.get(Integer.toString(3267));
    			Object settValue = settStorageRecordInstance.get(Integer.toString(3205));
    			Map<String, Object> row = gridRowsMap.get(ownerKeyValue1);
    			if (row == null) {
    				row = new LinkedHashMap<String, Object>();
    				gridRowsMap.put(ownerKeyValue1, row);
    			}
    			row.put(settName, settValue);
    		}
    	}
    	return getOwnerKeyFromSettingsData(queryParametersByName, gridRowsMap);
    }
    
    /**
     * Checks only that each requested name has a value on the owner's row. Values were already
     * matched by the query, so a row holds only records that matched a name/value pair. For
     * example, with Host=a and Port=25 requested, owner X with both pairs is returned, while owner
     * Y with Port=26 lacks Port and is passed over.
     */
    private String getOwnerKeyFromSettingsData(Map<String, List<String>> queryParametersByName, Map<String, Map<String, Object>> gridRowsMap) {
    	Set<String> keySettingNames = queryParametersByName.keySet();

    	Set<String> ownerKeys = gridRowsMap.keySet();
        for (String ownerKey : ownerKeys) {
        	Map<String, Object> row = gridRowsMap.get(ownerKey);
        	boolean allKeySettingsPresenet = true;
        	for (String keySettingName : keySettingNames) {
        		Object settValue = row.get(keySettingName);
        		if (settValue == null) {
        			allKeySettingsPresenet = false;
        			break;
        		}
        	}
        	if (allKeySettingsPresenet) {
        		return ownerKey;
        	}
        }
        return null;
    }

    /**
     * Produces "( ((name LIKE 'Host') AND (value LIKE 'a'))  OR  ((name LIKE 'Port') AND (value
     * LIKE '25')) ) ". Only the first value of each list is used, and an empty list makes get(0)
     * throw IndexOutOfBoundsException.
     */
    private String getQueryExpressionForQueryParameters(Map<String, List<String>> queryParametersByName){
    	StringBuilder queryExpression = new StringBuilder("(");
    	String queryCondition = "";
    	String settingNameQueryParameter = formatQueryParameter( Integer.toString(3204));
    	String settingValueQueryParameter = formatQueryParameter( Integer.toString(3205));
    	Set<String> queryParams = queryParametersByName.keySet();
    	for( String queryParam : queryParams ){
    		List<String> queryParamValues = queryParametersByName.get(queryParam);
    		String settingValueQueryParameterValue =formatQueryParameterValue(queryParamValues.get(0));
    		queryExpression.append(queryCondition);
    		queryExpression.append( " (("  ).append( settingNameQueryParameter ).
    		append( " LIKE " ).append( formatQueryParameterValue( queryParam )).append( ")" );
    		queryExpression.append( " AND " );
    		queryExpression.append( "(" ).append( settingValueQueryParameter ).
    		append( " LIKE " ).append( settingValueQueryParameterValue ).append( ")) " );
    		queryCondition = " OR ";
    	}
    	queryExpression.append(" ) ");

    	return queryExpression.toString();
    }
    
    /**
     * Returns the cached container for compName, compValue and the header when there is one.
     * Otherwise it loads the component's storage records, converts each one and drops null
     * results, which are LoginName rows in user-preference mode. The cache write happens only for
     * components that do not support multiple rows and have no parent component.
     */
    public AdminSettingDataContainer getAdminSettingData() {
    	
    	AdminSettingDataContainer adminSettingDataContainer = adminSettingsCacheService.getCachedAdminSettingData(compName, compValue, adminHeader);
    	
    	if (adminSettingDataContainer == null) {
        	adminSettingDataContainer = new AdminSettingDataContainer();
        	
        	DataPageQueryParameters dataPageQueryParameters = getSettingStorageDataPageQueryParameters(adminRecordDefinitions.getSettingStorageDefinition());

        	DataPage compConfStoreDataPage =   recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);

        	List<? extends Object> settStorageData = null;

        	if (compConfStoreDataPage != null && compConfStoreDataPage.getData() != null && !compConfStoreDataPage.getData().isEmpty()) {
        		settStorageData = compConfStoreDataPage.getData();
        	}
        	
        	List<AdminSettingData> adminSettingDataList = new ArrayList<AdminSettingData>();
        	adminSettingDataContainer.setValues(adminSettingDataList);
        	if (settStorageData != null) {
        		for (Object obj : settStorageData) {
        			AdminSettingData adminSettingData = getAdminSettingData(adminSettingMetaData, obj);
        			if (adminSettingData != null) {
        				adminSettingDataList.add(adminSettingData);
        			}
        		}
        		
        	}
        	// Multi-row components and child components are always re-read from storage, because
        	// they are never put in the cache here.
        	if( ! adminSettingMetaData.getSupportsMultiple() && StringUtils.isBlank(adminSettingMetaData.getParentComponent())){
        		adminSettingsCacheService.createCachedAdminSettingData(compName, compValue, adminSettingDataContainer, adminHeader);
        	}
        }
    	
    	// Masking runs on every return path, whether the container came from the cache or was just
    	// built. It relies on every returned setting name having an entry in the metadata map.
    	if( ! shouldReturnPassword() ){
    		for( AdminSettingData adminSettingData : adminSettingDataContainer.getValues() ){
    			String setingName  = adminSettingData.getSettingName();
    			SettingControlMetaData settingDefinition = adminSettingMetaData.getSettingControlMetaDataMapBySettingName().get(setingName);
    			CompSettingDataTypeEnum dataType =  CompSettingDataTypeEnum.getEnum(settingDefinition.getDataType());
    			if( CompSettingDataTypeEnum.SecureData.equals(dataType)){
    				adminSettingData.setSettingValue("****");
    			} 
    		}
    	}
    	
    	return adminSettingDataContainer;

    }
    
    /**
     * Reads the stored records of one setting name (3204), filtered by the same component, owner
     * and user predicates as the other reads. It never uses the cache, and secure values are
     * masked item by item when passwords are not to be returned.
     */
    public AdminSettingDataContainer getAdminSettingData(String settingName) {
    	AdminSettingDataContainer adminSettingDataContainer = new AdminSettingDataContainer();

    	DataPageQueryParameters dataPageQueryParameters = getSettingStorageDataPageQueryParameters(adminRecordDefinitions.getSettingStorageDefinition());

    	QueryPredicate settingNamePredicate = new QueryPredicate(Integer.toString(3204), settingName);
    	dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3204), settingNamePredicate);

    	DataPage compConfStoreDataPage =   recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);

    	List<? extends Object> settStorageData = null;

    	if (compConfStoreDataPage != null && compConfStoreDataPage.getData() != null && !compConfStoreDataPage.getData().isEmpty()) {
    		settStorageData = compConfStoreDataPage.getData();
    	}

    	List<AdminSettingData> adminSettingDataList = new ArrayList<AdminSettingData>();
    	adminSettingDataContainer.setValues(adminSettingDataList);

    	if (settStorageData != null) {
    		for (Object obj : settStorageData) {
    			AdminSettingData adminSettingData = getAdminSettingData(adminSettingMetaData, obj);
    			if (adminSettingData != null) {
    				adminSettingDataList.add(adminSettingData);
    				
    				if( ! shouldReturnPassword() ){
    					SettingControlMetaData settingDefinition = adminSettingMetaData.getSettingControlMetaDataMapBySettingName().get(adminSettingData.getSettingName());
    	    			CompSettingDataTypeEnum dataType =  CompSettingDataTypeEnum.getEnum(settingDefinition.getDataType());
    	    			if( CompSettingDataTypeEnum.SecureData.equals(dataType)){
    	    				adminSettingData.setSettingValue("****");
    	    			} 
    	    		}
    			}
    		}
    	}
    	return adminSettingDataContainer;

    }

    /**
     * Maps one storage row to AdminSettingData and returns null for the LoginName setting in
     * user-preference mode. For a secure-data setting the value comes from 3206, and otherwise
     * from 3205. A name missing from the metadata also falls back to 3205.
     */
    private AdminSettingData getAdminSettingData(AdminSettingMetaData adminSettingMetaData, Object obj) {
		@SuppressWarnings("unchecked")
		Map<String, Object> settStorageRecordInstance = (Map<String, Object>) obj;
		
		AdminSettingData adminSettingData = new AdminSettingData();

		String settingName = (String) settStorageRecordInstance.get(Integer.toString(3204));
		if( adminHeader.isUserPreference() && "LoginName".equals(settingName) ){
			return null;
		}
		String settingId = (String) settStorageRecordInstance.get(Integer.toString(ReservedFieldId.RECORD_ID.id()));
		String componenetName = (String) settStorageRecordInstance.get(Integer.toString(3200));
		String parentComponentName = (String) settStorageRecordInstance.get(Integer.toString(3257));
		
		String settingValue = (String) settStorageRecordInstance.get(Integer.toString(3205));
		String ownerKeyValue1  = (String) settStorageRecordInstance.get(Integer.toString(3267));
		String ownerKeyValue2  = (String) settStorageRecordInstance.get( Integer.toString(3268));
		String ownerKeyValue3  = (String) settStorageRecordInstance.get(Integer.toString(3269));
		String fileName  = (String) settStorageRecordInstance.get(Integer.toString(3270));
		String fileType = (String) settStorageRecordInstance.get(Integer.toString(3272));
		String assigneeGroupPermission = (String) settStorageRecordInstance.get(Integer.toString(ReservedFieldId.ASSIGNED_GROUP.id()));
		// Assignee, read and write permission strings all pass through
		// getGroupRoleIDsWithoutUserNames before they are stored on the result.
		assigneeGroupPermission = getGroupRoleIDsWithoutUserNames(assigneeGroupPermission);
		String readPermission = (String) settStorageRecordInstance.get(Integer.toString(60006));
		readPermission = getGroupRoleIDsWithoutUserNames(readPermission);
		
		String writePermission = (String) settStorageRecordInstance.get(Integer.toString(60005));
		writePermission = getGroupRoleIDsWithoutUserNames(writePermission);
		
		String submitter = (String) settStorageRecordInstance.get( Integer.toString((ReservedFieldId.CORE_SUBMITTER.id())));

		Map<String, SettingControlMetaData> settingDefinitionMap = adminSettingMetaData.getSettingControlMetaDataMapBySettingName();

		SettingControlMetaData settingDefinition = settingDefinitionMap.get(settingName);

		if( settingDefinition != null ){
			CompSettingDataTypeEnum dataType =  CompSettingDataTypeEnum.getEnum(settingDefinition.getDataType());
			if( CompSettingDataTypeEnum.SecureData.equals(dataType)){
				settingValue = (String) settStorageRecordInstance.get(Integer.toString(3206));
			}
		}
		
		adminSettingData.setSettingId(settingId);
		adminSettingData.setComponentName(componenetName);
		adminSettingData.setParentComponentName(parentComponentName);
		adminSettingData.setSettingName(settingName);
		adminSettingData.setSettingValue(settingValue);
		adminSettingData.setOwnerKeyValue1(ownerKeyValue1);
		adminSettingData.setOwnerKeyValue2(ownerKeyValue2);
		adminSettingData.setOwnerKeyValue3(ownerKeyValue3);
		adminSettingData.setFileName(fileName);
		adminSettingData.setFileType(fileType);
		adminSettingData.setAssigneeGroupPermission(assigneeGroupPermission);
		adminSettingData.setReadPermission(readPermission);
		adminSettingData.setWritePermission(writePermission);
		adminSettingData.setSubmitter(submitter);
		return adminSettingData;
	}
    
    /**
     * Returns true by default. Only a Boolean false stored under the thread-local key
     * "RETURN_PASSWORD" turns masking on; a missing or non-Boolean value leaves secure values
     * readable.
     */
    private boolean shouldReturnPassword(){
    	Object shouldReturnPassword = ThreadLocalContext.getValue("RETURN_PASSWORD");
    	if( shouldReturnPassword != null && shouldReturnPassword instanceof  Boolean){
    		return (Boolean)shouldReturnPassword;
    	}
    	return true;
    }

    /**
     * Builds the storage query from getQueryParameters for the given definition. 3200 always
     * filters on compName, while 3267, 3268 and the user column 3269 are added only when compValue
     * or parentCompValue is non-null, or when the header is in user-preference mode.
     */
    private DataPageQueryParameters getSettingStorageDataPageQueryParameters(String recordDefinitionName) {
    	Map<String, List<String>> queryParametersByName = getQueryParameters( recordDefinitionName );
    	DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
    	
    	QueryPredicate componentNamePredicate = new QueryPredicate(Integer.toString(3200),
    			compName);
    	dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3200), componentNamePredicate);
    	
    	if( compValue != null ) {
    		QueryPredicate componentValuePredicate = new QueryPredicate(Integer.toString(3267),
    				compValue);
    		dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3267), componentValuePredicate);
    	}

    	if( parentCompValue != null ) {
    		QueryPredicate parentCompValuePredicate = new QueryPredicate(Integer.toString(3268),
    				parentCompValue);
    		dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3268), parentCompValuePredicate);
    	}

    	// In user-preference mode the logged-in user name filters 3269, so each user sees only
    	// their own stored rows.
    	if( adminHeader.isUserPreference() ){
    		String loggedInUser = adminHeader.getLoggedInUser();
    		QueryPredicate userPreferencePredicate = new QueryPredicate(Integer.toString(3269),
        			loggedInUser);
        	dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3269), userPreferencePredicate);
    	}
    	return dataPageQueryParameters;
    }
    
    /**
     * Returns the header columns plus one page of rows grouped by owner.
     */
    public AdminComponentGridData getAdminSettingDataCollection(Map<String, List<String>> queryParametersByName) {
      	AdminComponentGridData adminComponentGridData = new AdminComponentGridData();
      	
      	// The header must be built first, because the paging and the row count both scale by the
      	// number of header columns.
      	prepareSettingsHeader( adminComponentGridData );
        prepareSettingsDataCollection(adminComponentGridData, queryParametersByName);

        return adminComponentGridData;
    }
    
    
    
    /**
     * Adds one column per setting-base row of compName, in 3261 order, and marks each column's
     * key-setting flag from 3262. In user-preference mode LoginName has no column, because it
     * identifies the user rather than being shown.
     */
    private void prepareSettingsHeader(AdminComponentGridData adminComponentGridData) {
    	List<SettingControlMetaData> keySettings = new ArrayList<SettingControlMetaData>();
    	List<? extends Object> data = getSettingBaseData();

    	for (Object obj : data) {
        	@SuppressWarnings("unchecked")
            Map<String, Object> compSettingBaseMap = (Map<String, Object>)obj;

            SettingControlMetaData header = new SettingControlMetaData();
            
            Integer keySettingVal = (Integer)compSettingBaseMap.get(Integer.toString(3262));
            
            CompKeySettingEnum keySetting = CompKeySettingEnum.getEnum(keySettingVal);
        	header.setKeySetting(keySetting.displayValue());
        	
        	String settName = (String) compSettingBaseMap.get(Integer.toString(3204));
        	if( adminHeader.isUserPreference() && "LoginName".equals(settName) ){
        		continue;
        	}
        	if (settName != null) {
        		header.setId(settName);
        	}
        	String label = (String) compSettingBaseMap.get(Integer.toString(3266));
			if (label != null) {
    			header.setLabel(label);
    		}

			keySettings.add(header);
    	}
    	adminComponentGridData.setHeaderData(keySettings);
    }
    
    /**
     * Reads the setting definitions of compName in full, sorted by 3261, so the header column
     * order is stable.
     */
    private List<? extends Object> getSettingBaseData(){
    	Map<String, List<String>> queryParametersByName = getQueryParameters(adminRecordDefinitions.getSettingBaseDefinition());
    	List<String> param = new ArrayList<String>();
    	param.add(Integer.toString(3261));
        queryParametersByName.put("sortBy", param);
        
    	DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
    	
    	QueryPredicate compNamePredicate = new QueryPredicate(Integer.toString(3200),
    			compName);
    	dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3200), compNamePredicate);
    	
    	DataPage compSettingBaseDataPage =   getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);

    	List<? extends Object> data = compSettingBaseDataPage.getData();
    	return data;
    }
    
    

    /**
     * Groups the fetched storage records into one row per owner key (3267); a null owner key
     * becomes "". Records whose setting name has no metadata are skipped, and null values leave
     * the cell absent rather than null.
     */
    private void prepareSettingsDataCollection(AdminComponentGridData adminComponentGridData, Map<String, List<String>> queryParametersByName) {
    	DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParametersWithPagination(adminComponentGridData, queryParametersByName);
    	
    	DataPage compConfStoreDataPage =   recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
    	// The total from the query counts stored records, not grid rows, so it is converted to a
    	// row count below.
    	Integer totalSize = compConfStoreDataPage.getTotalSize();
    	if (totalSize != null && totalSize > 0) {
			List<SettingControlMetaData> headers = adminComponentGridData.getHeaderData();
    		Integer numOfCols = headers.size();
        	
        	// For example, 12 records over 3 columns give 4 rows. In user-preference mode the
        	// hidden LoginName record of each owner adds a column, so 12 records give 12 / 4 = 3
        	// rows, and integer division drops any remainder.
        	totalSize = getPageSize(totalSize, numOfCols);
    	}
    	
    	adminComponentGridData.setTotalSize(totalSize);
    	List<? extends Object> settStorageData = compConfStoreDataPage.getData();
    	
    	Map<String, Map<String, Object>> gridRowsMap = new LinkedHashMap<String, Map<String, Object>>();
    	Map<String, SettingControlMetaData> settingDefinitionMap = adminSettingMetaData.getSettingControlMetaDataMapBySettingName();
    	for (Object obj : settStorageData) {
    		@SuppressWarnings("unchecked")
			Map<String, Object> settStorageRecordInstance = (Map<String, Object>) obj;
    		String settName = (String) settStorageRecordInstance.get(Integer.toString(3204));
    		SettingControlMetaData settingDefinition = settingDefinitionMap.get(settName);
    		if( settingDefinition == null ){
    			continue;
    		}
    		CompSettingDataTypeEnum dataType =  CompSettingDataTypeEnum.getEnum(settingDefinition.getDataType());
    		
    		String ownerKeyValue1 =  "";
    		if(settStorageRecordInstance.get(Integer.toString(3267)) != null) {
    			ownerKeyValue1 =   (String) settStorageRecordInstance.get(Integer.toString(3267));
    		}
    		Object settValue = null; 
    		// Attachment settings show the file name from 3270 instead of the 3205 value.
    		if( CompSettingDataTypeEnum.Attachment.equals(dataType)){
    			settValue = settStorageRecordInstance.get(Integer.toString(3270));
    		}else{
    			settValue = settStorageRecordInstance.get(Integer.toString(3205));
    		}
    		
    		// Secure data shows the 3206 value only when passwords may be returned; otherwise the
    		// cell holds "****".
    		if( CompSettingDataTypeEnum.SecureData.equals(dataType)){
    			if( shouldReturnPassword() ){
    				settValue = settStorageRecordInstance.get(Integer.toString(3206));
    			} else {
    				settValue = "****";
    			}
    		} 
    		Map<String, Object> row = gridRowsMap.get(ownerKeyValue1);
    		if (row == null) {
    			row = new LinkedHashMap<String, Object>();
    			gridRowsMap.put(ownerKeyValue1, row);
    		}
    		if( settValue != null ){
    			row.put(settName, settValue);
    		}
    	}
    	List<Map<String, Object>> gridData = getGridDataWithOwnerKey(gridRowsMap);
    	adminComponentGridData.setGridData(gridData);
    }
    
    /**
     * Copies each owner key into its own row under "ownerKeyValue1", so the client can tell rows
     * apart. The maps are changed in place.
     */
    private List<Map<String,Object>> getGridDataWithOwnerKey(Map<String, Map<String, Object>> gridRowsMap) {
    	Set<String> keys = gridRowsMap.keySet();
        List<Map<String,Object>> gridData = new ArrayList<Map<String,Object>>();
        for (String key : keys) {
        	gridRowsMap.get(key).put("ownerKeyValue1", key);
        	gridData.add(gridRowsMap.get(key));
        }
        return gridData;
    }
    
    /**
     * Adds one to the column count in user-preference mode, for the LoginName record stored per
     * owner; with no header columns it uses 1. A count of zero outside that mode yields 0 instead
     * of dividing by zero.
     */
    private Integer getPageSize(Integer totalSize, Integer numOfCols) {
    	
    	Integer totalColumns = numOfCols;
    	if( adminHeader.isUserPreference())  {
    		if (numOfCols == null || numOfCols == 0) {
    			totalColumns = 1;
    		} else {
    			totalColumns = totalColumns + 1;
    		}
    	}
		Integer pageSize;
		if (totalColumns == null || totalColumns == 0) {
			pageSize = 0;
		} else {
			pageSize = totalSize / totalColumns;
		}
		return pageSize;
    }
    
    /**
     * Turns row-based paging into record-based paging. pageSize (default 50) and startIndex
     * (default 0) are multiplied by the header column count. For example, pageSize 10 and
     * startIndex 20 with 4 columns fetch 40 records from offset 80. A non-numeric value throws
     * RxException.
     */
    private DataPageQueryParameters getDataPageQueryParametersWithPagination(AdminComponentGridData adminComponentGridData, Map<String, List<String>> queryParametersByName) {
    	Map<String, List<String>> queryParameters = getQueryParameters(adminRecordDefinitions.getSettingStorageDefinition());
    	
    	List<SettingControlMetaData> headers = adminComponentGridData.getHeaderData();
		Integer numOfCols = headers.size();
    	// each grid row spans one stored record per column, so paging is scaled by the column count
    	Integer pageSize = 50;
    	if (queryParametersByName.containsKey("pageSize")) {
    		try {
    			pageSize = Integer.parseInt(queryParametersByName.get("pageSize").get(0));
    		} catch (NumberFormatException e) {
    			throw new RxException("pageSize is not a valid number");
    		}
    	}
    	// With no header columns the record page size becomes 0.
    	pageSize = pageSize * numOfCols;
    	Integer startIndex = 0;
    	if (queryParametersByName.containsKey("startIndex")) {
    		try {
    			startIndex = Integer.parseInt(queryParametersByName.get("startIndex").get(0));
    		} catch (NumberFormatException e) {
    			throw new RxException("startIndex is not a valid number");
    		}
    		startIndex = startIndex * numOfCols;
    	}
    	List<String> param = new ArrayList<String>();
    	param.add(Integer.toString(pageSize));
    	queryParameters.put("pageSize", param);
    	
    	param = new ArrayList<String>();
    	param.add(Integer.toString(startIndex));
    	queryParameters.put("startIndex", param);
    	
    	param = new ArrayList<String>();
    	param.add(compName);
    	queryParameters.put(Integer.toString(3200), param);
    	
    	// Sorting by 3267 keeps each owner's records next to each other, in line with the
    	// column-scaled page bounds.
    	param = new ArrayList<String>();
    	param.add(Integer.toString(3267));
    	queryParameters.put("sortBy", param);

    	if( compValue != null ) { 
    		param = new ArrayList<String>();
    		param.add(compValue);
    		queryParameters.put(Integer.toString(3267), param);
    	}

    	if( parentCompValue != null ) { 
    		param = new ArrayList<String>();
    		param.add(parentCompValue);
    		queryParameters.put(Integer.toString(3268), param);
    	}
    	
    	if( adminHeader.isUserPreference() ){
    		String loggedInUser = adminHeader.getLoggedInUser();
    		param = new ArrayList<String>();
    		param.add(loggedInUser);
    		queryParameters.put(Integer.toString(3269), param);
    	}
    	
    	// Caller parameters are applied last, so they replace any entry built above except
    	// pageSize and startIndex, which keep their scaled values.
    	updateQueryParametgers(queryParameters, queryParametersByName );
    	
    	DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParameters);
    	return dataPageQueryParameters;
    }
    
    /**
     * Copies every caller parameter except the two paging keys into the query map. A null caller
     * map adds nothing.
     */
    private void updateQueryParametgers(Map<String, List<String>> queryParameters, Map<String, List<String>> queryParametersByName ) {

    	if( queryParametersByName != null  ) {
    		Set<String> paramNames = queryParametersByName.keySet();
    		for( String paramName : paramNames){
    			if (!"pageSize".equals(paramName) && !"startIndex".equals(paramName)) {
    				queryParameters.put(paramName, queryParametersByName.get(paramName));
    			}
    		}
    	}
    }
    
    /**
     * Finds the existing rows that match the key-setting values in settingsData. For each key
     * setting, it queries the records with that name whose value matches by LIKE, groups them by
     * owner, and keeps only owners that have every key setting. The total size is the number of
     * rows kept, not a stored-record count.
     */
    public AdminComponentGridData getAdminSettingDataCollection(AdminSettingData[] settingsData) {
        
    	AdminComponentGridData adminComponentGridData = new AdminComponentGridData();
        prepareSettingsHeader( adminComponentGridData );
        
        List<SettingControlMetaData> headerData = adminComponentGridData.getHeaderData();
        List<AdminSettingData> keySettingData = getKeySettingsData(headerData, settingsData);
        
        Map<String, Map<String, Object>> gridRowsMap = new LinkedHashMap<String, Map<String, Object>>();
    	for(AdminSettingData data : keySettingData){
    		// An empty caller map is used, so each key-setting query uses the default 50-row page
    		// scaled by the column count.
    		DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParametersWithPagination(adminComponentGridData, new HashMap<String, List<String>>());
    		QueryPredicate settingNamePredicate = new QueryPredicate(Integer.toString(3204), data.getSettingName());
        	dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3204), settingNamePredicate);
        	
        	// This predicate goes under the "queryExpression" key, replacing any expression of
        	// that name.
        	QueryPredicate settingValuePredicate = getLikeQueryExpression(Integer.toString(3205),data.getSettingValue());
        	dataPageQueryParameters.getQueryPredicatesByName().put("queryExpression", settingValuePredicate);
        	
        	DataPage compConfStoreDataPage =   recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
        	List<? extends Object> settStorageData = null;
        	if (compConfStoreDataPage != null && compConfStoreDataPage.getData() != null && !compConfStoreDataPage.getData().isEmpty()) {
                settStorageData = compConfStoreDataPage.getData();
        	}
        	if (settStorageData != null) {
        		for (Object obj : settStorageData) {
        			@SuppressWarnings("unchecked")
        			Map<String, Object> settStorageRecordInstance = (Map<String, Object>) obj;
        			String settName = (String) settStorageRecordInstance.get(Integer.toString(3204));
        			String ownerKeyValue1 = (String) settStorageRecordInstance.get(Integer.toString(3267));
        			Object settValue = settStorageRecordInstance.get(Integer.toString(3205));
        			Map<String, Object> row = gridRowsMap.get(ownerKeyValue1);
        			if (row == null) {
        				row = new LinkedHashMap<String, Object>();
        				gridRowsMap.put(ownerKeyValue1, row);
        			}
        			row.put(settName, settValue);
        		}
        	}
    	}
    	List<Map<String, Object>> gridData = getGridData(gridRowsMap, keySettingData);
    	adminComponentGridData.setTotalSize(gridData.size());
        adminComponentGridData.setGridData(gridData);
        
    	return adminComponentGridData;
    }
    
    /**
     * Walks the header columns in order and, for each one marked as a key setting, takes the first
     * item in settingsData with the same name. A key column with no matching item adds nothing, so
     * it does not constrain the later match.
     */
    private List<AdminSettingData> getKeySettingsData(List<SettingControlMetaData> headerMetaData, AdminSettingData[] settingsData){
    	List<AdminSettingData> keySettingData = new ArrayList<AdminSettingData>();
    	for(SettingControlMetaData metaData : headerMetaData){
    		if(CompKeySettingEnum.Yes.displayValue().equals(metaData.getKeySetting())){
    			for(AdminSettingData data : settingsData){
    				if(data.getSettingName().equals(metaData.getId())){
    					keySettingData.add(data);
    					break;
    				}
    			}
    		}
    	}
    	return keySettingData;
    }
    
    /**
     * Keeps a row only when every key setting has a non-null value on it. For example, with keys
     * Host and Port, an owner whose row has only Host is dropped. Kept rows also receive their
     * owner key under "ownerKeyValue1".
     */
    private List<Map<String,Object>> getGridData(Map<String, Map<String, Object>> gridRowsMap, List<AdminSettingData> keySettingData) {
        List<Map<String, Object>> gridData = new ArrayList<Map<String,Object>>();
        Set<String> keys = gridRowsMap.keySet();
        for(String key : keys){
        	Map<String, Object> row = gridRowsMap.get(key);
        	boolean includeComponent  = true;
        	for(AdminSettingData keySetting : keySettingData){
				Object settValue = row.get(keySetting.getSettingName());
        		if (settValue == null) {
        			includeComponent = false;
        			break;
        		}
        	}
        	if(includeComponent){
        		gridRowsMap.get(key).put("ownerKeyValue1", key);
        		gridData.add(row);
        	}
        }
        return gridData;
    }
    
    /**
     * Creates a new map on each call, so callers may add or remove entries without affecting other
     * queries. It sets the definition name, the record-instance data page type, an unlimited page
     * size and a start index. The 61001 bundle entry is added only when getBundleScope() is
     * non-null.
     */
    private Map<String, List<String>> getQueryParameters(String componentDefination) {
        Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();
        List<String> param = new ArrayList<String>();
        param.add(componentDefination);
        queryParametersByName.put("recorddefinition", param);
        
        param = new ArrayList<String>();
        param.add("com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery");
        queryParametersByName.put("dataPageType", param);
        
        param = new ArrayList<String>();
        param.add(Integer.toString(DataPage.INFINITE_PAGE_SIZE));
        queryParametersByName.put("pageSize", param);
        
        param = new ArrayList<String>();
        param.add(Integer.toString(0));
        param.add("0");
        queryParametersByName.put("startIndex", param);
        
        String bundleScope = getBundleScope();
        if (bundleScope != null) {
        	param = new ArrayList<String>();
        	param.add(bundleScope);
        	queryParametersByName.put(Integer.toString(61001), param);
        }
        return queryParametersByName;
    }

    
}

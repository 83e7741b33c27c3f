/*
 * Parses an admin setting data XML string and writes its settings through AdminSettingsService,
 * creating a component's settings when none are stored and updating them otherwise. The
 * constructor builds a parser and registers a listener on it, and importObjects then feeds the XML
 * to that parser. Each data event files an AdminSettingData into one of two maps, keyed by
 * component name and then by first owner key. The end event carries the application name, and only
 * then are the maps written, parent-less components first. Each create or update runs with a
 * freshly initialised ThreadLocalStorage holding a filter call context, which is cleaned up
 * afterwards.
 */
package com.zaldetra.arsys.server.domain.imports.data.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.server.domain.imports.data.IParseListener;
import com.zaldetra.arsys.server.domain.imports.data.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.data.application.AdminSettingDataParser;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.xml.sax.SAXException;

/**
 * The AdminSettingDataImportHandler class parses the Admin Setting Data XML and creates or updates the admin settings
 * 
 */

public class AdminSettingDataImportHandler {

	/**
	 * Assigned once in the static block at the end of the class.
	 */
	private static Logger logger ;
	
	private AdminSettingDataParser parser;
	
	private AdminSettingsService adminSettingsService;
	
	// Holds the AdminSettingData of components that have a parent component, by component name and owner key
	private Map<String, Map<String, List<AdminSettingData>>> adminSettingChildDataMap = new HashMap<String, Map<String, List<AdminSettingData>>>();
	
	// Holds the AdminSettingData of components without a parent component, by component name and owner key
	private Map<String, Map<String, List<AdminSettingData>>> adminSettingParentDataMap = new HashMap<String, Map<String, List<AdminSettingData>>>();
	
	/**
	 * When this stays null, importObjects parses nothing and no settings are written.
	 */
	private String adminSettingDataXml = null;
	
	/**
	 * AdminSettingDataImportHandler constructor method
	 */
	
	public AdminSettingDataImportHandler(AdminSettingsService adminSettingsService, String adminSettingDataXml) throws ARImportException, SAXException, ParserConfigurationException {
		this.adminSettingsService = adminSettingsService;
		this.adminSettingDataXml = adminSettingDataXml;
		// The parser must exist before createListener runs, because createListener only registers
		// its listener when the parser field is non-null.
		createParser();
        createListener();
	}
	
	
    /**
     * This function is used to handle the data event generated during the parsing of the Admin Setting Data
     */
	
	private void handleDataEvent(AdminSettingData adminSettingData) {
				
		// A setting goes to the parent map by default and to the child map only when its parent
		// component name is not blank.
		Map<String, Map<String, List<AdminSettingData>>> adminSettingDataMap = adminSettingParentDataMap;

		if (StringUtils.isNotBlank(adminSettingData.getParentComponentName())) {
			adminSettingDataMap = adminSettingChildDataMap;
		}
		
		Map<String, List<AdminSettingData>> ownerKeyAdminSettingData =	adminSettingDataMap.get(adminSettingData.getComponentName());
		
		if(ownerKeyAdminSettingData == null) {
			ownerKeyAdminSettingData = new HashMap<String, List<AdminSettingData>>();
			adminSettingDataMap.put(adminSettingData.getComponentName(), ownerKeyAdminSettingData);
		}
		
		// Settings are grouped under their first owner key value; a null key is allowed because
		// the maps are HashMaps. A list is only created just before an element is added to it, so
		// every stored list holds at least one setting.
		List<AdminSettingData> adminSettingDataList = ownerKeyAdminSettingData.get(adminSettingData.getOwnerKeyValue1());
		
		if(adminSettingDataList == null) {
			adminSettingDataList = new ArrayList<AdminSettingData>();
			ownerKeyAdminSettingData.put(adminSettingData.getOwnerKeyValue1(), adminSettingDataList);
		}
		adminSettingDataList.add(adminSettingData);
		
	}
	
	
	private void handleEndEvent(String application) {
		AdminHeader adminHeader = getAdminHeader(application);
		// The parent map is written before the child map, so components without a parent component
		// are created or updated before those that name one.
		createAdminSettingsData(adminSettingParentDataMap, adminHeader);
		createAdminSettingsData(adminSettingChildDataMap, adminHeader);
	}
	
	@CacheOnlyTransactional(readOnly = false)
	private void createAdminSettingsData(Map<String, Map<String, List<AdminSettingData>>> adminSettingDataMap, AdminHeader adminHeader) {
		
		for(String compName : adminSettingDataMap.keySet()) {
			AdminComponentDefinition componentDefinition = adminSettingsService.getComponentDefinition(compName, adminHeader);
			Map<String, List<AdminSettingData>> ownerKeyAdminSettingData = adminSettingDataMap.get(compName);
			// A multiple-instance component is looked up and written once per owner key group.
			// Otherwise only one group is used and the lookup uses the component name alone.
			if(componentDefinition.isSupportsMultiple()) {
				
				for(String ownerKey : ownerKeyAdminSettingData.keySet()) {
					List<AdminSettingData> adminSettingDataList = ownerKeyAdminSettingData.get(ownerKey);
					
					AdminSettingDataContainer adminSettingDataContainerDB = null; 
					// All settings in a group share the first owner key, so the second owner key
					// of the first setting is passed as the parent owner key on creation.
					String parentOwnerKey = adminSettingDataList.get(0).getOwnerKeyValue2();
					
                    try {
						// A lookup failure is only logged at debug level and leaves the container
						// null, so the group is then created instead of updated.
						adminSettingDataContainerDB =  adminSettingsService.getAdminSettingData(compName, ownerKey, adminHeader);
					} catch (RxException ex) {
						logger.debug(ex.getMessage());
					}

					if(adminSettingDataContainerDB == null || adminSettingDataContainerDB.getValues().isEmpty() ) {
						try {
							createComponentSettings(adminHeader, compName, parentOwnerKey, adminSettingDataList);
						} catch (RxException e) {
							logger.error("Admin Settings data creation failed for component " + compName +" ownerky value "+ownerKey, e);
						}
					}else {
						// An update is written when the stored and imported setting counts
						// differ, or when an imported setting name is missing from the stored ones.
						if(adminSettingDataContainerDB.getValues().size() != adminSettingDataList.size() || hasMissingSettings(adminSettingDataContainerDB, adminSettingDataList)) {
							// Example: stored {a, b} and imported {a, b, c} differ in count, so c
							// is added and three values are written. Unlike creation, an
							// RxException from this update is not caught in this class and reaches
							// the caller.
							updateComponentSettings(adminHeader , compName, adminSettingDataList, adminSettingDataContainerDB);
						}
					}
				}
				
			}
			
			else {
				// When several owner key groups were parsed for a single-instance component, only
				// the group that the HashMap iterator returns first is used.
				Map.Entry<String, List<AdminSettingData>> entry = ownerKeyAdminSettingData.entrySet().iterator().next();
				List<AdminSettingData> adminSettingDataList = entry.getValue();
				AdminSettingDataContainer adminSettingDataContainerDB = null; 
				String parentOwnerKey = adminSettingDataList.get(0).getOwnerKeyValue2();
				try {
					 adminSettingDataContainerDB =  adminSettingsService.getAdminSettingData(compName, adminHeader);
				} catch (RxException ex) {
					logger.debug(ex.getMessage());
				}
				if(adminSettingDataContainerDB == null || adminSettingDataContainerDB.getValues().isEmpty() ) {
					try {
						createComponentSettings(adminHeader, compName, parentOwnerKey, adminSettingDataList);
					} catch (RxException e) {
						logger.error("Admin Settings data creation failed for component " + compName, e);
					}
				}else {
					if(adminSettingDataContainerDB.getValues().size() != adminSettingDataList.size() || hasMissingSettings(adminSettingDataContainerDB, adminSettingDataList)) {
						updateComponentSettings(adminHeader , compName, adminSettingDataList, adminSettingDataContainerDB);
					}
				}
				
			}
			
		}
		
	}
	
	
	// Tells whether any imported setting name is missing from the stored settings
	private boolean hasMissingSettings(AdminSettingDataContainer adminSettingDataContainerDB, List<AdminSettingData> adminSettingDataList) {
		// Matching is by setting name only; differing values under a name that is already stored
		// do not count as missing.
		Map<String, AdminSettingData> adminSettingDataMapping = adminSettingDataContainerDB.getAdminSettingDataMap();
		for(AdminSettingData adminSettingData: adminSettingDataList) {
			if(!adminSettingDataMapping.containsKey(adminSettingData.getSettingName())) {
				return true;
			}
		}
		return false;
	}
	
	// Adds the imported settings missing from the stored ones, using the stored owner keys, and updates the component
	private void updateComponentSettings(AdminHeader adminHeader, String compName, List<AdminSettingData> adminSettingDataList, AdminSettingDataContainer adminSettingDataContainerDB) {
		
		// The stored values are copied into a new list so that appending imported settings leaves
		// the container's own list unchanged.
		List<AdminSettingData> dataValues  = new ArrayList<AdminSettingData>(adminSettingDataContainerDB.getValues());
		
		// This branch only runs when the stored values are non-empty, so index 0 exists. Its owner
		// keys are applied to every appended setting, so new settings join the stored instance.
		String ownerKeyValue1 = dataValues.get(0).getOwnerKeyValue1();
		String ownerKeyValue2 = dataValues.get(0).getOwnerKeyValue2();
		String ownerKeyValue3 = dataValues.get(0).getOwnerKeyValue3();
		
		Map<String, AdminSettingData> adminSettingDataMapping =  adminSettingDataContainerDB.getAdminSettingDataMap();
		
		for(AdminSettingData adminSettingData: adminSettingDataList) {
			if(!adminSettingDataMapping.containsKey(adminSettingData.getSettingName())) {
				// The imported AdminSettingData objects themselves are changed here, not copies of
				// them.
				adminSettingData.setOwnerKeyValue1(ownerKeyValue1);
				adminSettingData.setOwnerKeyValue2(ownerKeyValue2);
				adminSettingData.setOwnerKeyValue3(ownerKeyValue3);
				dataValues.add(adminSettingData);
			}
		}
		
		WorkflowExecutorFactory factory = WorkflowExecutorFactory.getInstance();
		WorkflowExecutorContext filterContext = factory.createFilterExecutorContext();

		// The first stored owner key identifies which component instance the service updates.
		updateComponentSettings(filterContext, compName, ownerKeyValue1, dataValues.toArray(new AdminSettingData[0]), adminHeader);

	}
	
	@Transactional(rollbackFor=ARException.class,propagation=Propagation.REQUIRED, readOnly=false)
	private void updateComponentSettings( WorkflowExecutorContext filterContext, String compName, String ownerKey, AdminSettingData[] adminSettingDataArray, AdminHeader adminHeader) {
		try {
			// Storage is reset before the call context is set, and the finally block clears it
			// even when the service throws, so nothing is left on the thread.
			ThreadLocalStorage.initialize();
			if (filterContext != null)
				ThreadLocalStorage.setCallContext(filterContext.getCallContext());
			 adminSettingsService.updateComponentSettings(compName, ownerKey, adminSettingDataArray, adminHeader);
			} 
		finally {  ThreadLocalStorage.cleanUp(); } 

	}
	
	private AdminHeader getAdminHeader(String application) {
		AdminHeader adminHeader = new AdminHeader();
		// The application name from the end event becomes the bundle scope, and global space is
		// turned off, so the settings are read and written for that application only.
		adminHeader.setBundleScope(application);
		adminHeader.setGlobalSpace(false);
		return adminHeader;
	}
	
	private void createComponentSettings(AdminHeader adminHeader, String compName, String parentOwnerKey, List<AdminSettingData> adminSettingDataList){
		WorkflowExecutorFactory factory = WorkflowExecutorFactory.getInstance();
		WorkflowExecutorContext filterContext = factory.createFilterExecutorContext();
		// Each creation gets its own filter executor context from the factory singleton, as
		// updates do.
		createComponentSettings(filterContext, compName, parentOwnerKey, adminSettingDataList.toArray(new AdminSettingData[0]), adminHeader);
	}

	@Transactional(rollbackFor=ARException.class,propagation=Propagation.REQUIRED, readOnly=false)
	private void createComponentSettings( WorkflowExecutorContext filterContext, String compName, String parentOwnerKey, AdminSettingData[] adminSettingDataArray, AdminHeader adminHeader) {
		try {
			
			// This follows the same initialise, set context, call, and clean-up order as the
			// update path.
			ThreadLocalStorage.initialize();
			if (filterContext != null)
				ThreadLocalStorage.setCallContext(filterContext.getCallContext());
			 adminSettingsService.createComponentSettings(compName, parentOwnerKey, adminSettingDataArray, adminHeader);
			} 
		finally {  ThreadLocalStorage.cleanUp(); } 	
		
	}
	
	public void importObjects() throws IOException, SAXException {
		
		if(adminSettingDataXml != null) {
			// The parser reports data and end events to the listener registered in the
			// constructor, and the settings are written while this call is still running.
			getParser().parseContent(adminSettingDataXml);
		}
		
	}
	
	 /**
     * This function adds the listener that collects the parsed data and creates the settings at the end of parsing
     */
	
	protected void createListener() {
        IParseListener listener = new IParseListener() {
            @Override
            public void handleEvent(ParseEvent event) throws ARImportException, ARException {
            	switch (event.getType()){
            	// The event data is cast without a check, so type 1 events must carry an
            	// AdminSettingData.
            	case 1: // data event
            		handleDataEvent((AdminSettingData)event.getData());
            		break;
            	case 2: // end event
            		// For the end event, the line field carries the application name that becomes
            		// the bundle scope.
            		handleEndEvent(event.getLine());
            		break;
            	// Any other event type is ignored.
            	default:
            		break;
            	}
            }
			
			@Override
			public boolean isAbort() {
				// Returning false means this listener never asks the parser to stop.
				return false;
			}
        };
        
        if (parser != null)
        	parser.addListener(listener);
               
    }
	
	  /**
     * This function creates the Admin Setting Data Parser
     * 
     * @throws SAXException
     * @throws ParserConfigurationException
     */
	
	private void createParser() throws SAXException, ParserConfigurationException {
		parser = new AdminSettingDataParser();
	}
	
	/**
	 * This function returns the parser object
	 * 
	 * @return parser
	 */
	
	private AdminSettingDataParser getParser() {
		return parser;
	}

	 static {
		 // The logger is obtained for the parser class, so this handler's messages are logged
		 // under the parser's category.
		 logger = PlatformLogFactory.getCommonLogger(AdminSettingDataParser.class);
	 } 
}

/*
 * Publishes or withdraws a web service in a UDDI registry when a filter API call arrives, and
 * returns "Registered" or "Not Registered". initialize reads the registry location and admin
 * credentials from the server configuration and builds the registry client and user. filterAPICall
 * must run after initialize: it rejects calls when no location is set, loads positional inputs
 * into instance fields, merges category criteria read from the AR server, and then registers or
 * deregisters. Every method reads or writes these shared fields, so filterAPICall and onEvent hold
 * a single lock, and onEvent re-runs initialize under that lock.
 */
package com.zaldetra.arsys.plugins.registry;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arencrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.webservices.uddiapi.Criteria;
import com.zaldetra.webservices.uddiapi.CriteriaArrayList;
import com.zaldetra.webservices.uddiapi.CriteriaFactory;
import com.zaldetra.webservices.uddiapi.RegistryServerInfo;
import com.zaldetra.webservices.uddiapi.RegistryServerInfoFactory;
import com.zaldetra.webservices.uddiapi.Service;
import com.zaldetra.webservices.uddiapi.ServiceFactory;
import com.zaldetra.webservices.uddiapi.UDDIRegistry;
import com.zaldetra.webservices.uddiapi.UDDIRegistryFactory;
import com.zaldetra.webservices.uddiapi.User;
import com.zaldetra.webservices.uddiapi.UserFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class ARRegistryPlugin extends ARFilterAPIPlugin {
	
	private String applicationName= null;
	private String businessName= null;
	private String webService= null;
	private String description= null;
	private String webServiceVersion= null;
	private URL wsdlUrl = null;
	private URL endPointUrl= null;
	private Value publish= null;
	private String outStr= null;
	/**
	 * Filled by getMergedCriteriaList and read by registerService, which passes null instead of
	 * the list when it is empty.
	 */
	private CriteriaArrayList criteriaArrayList= new CriteriaArrayList();
	private ArrayList<Value> outValues = new ArrayList<Value>();
	
	private RegistryServerInfo serverInfo; 
	private UDDIRegistry uddiRegistry;          
	private User user;                          	
	private ARServerUser Server;
	
	private String categoryName= null,
				   categoryValue= null,
				   registryGUID= null,
				   catGUID= null,
				   interfaceVersion= null,
				   operation = null;

	private String registryLocation = null;
	private String tempRegLocation = null;
	private String registryAdminUser;
	private String registryAdminPassword; 
	private String registryAdminPasswordCopy = null;
	private URL securityServiceAccessPoint, inquiryAccessPoint, publishingAccessPoint, subscriptionAccessPoint;
	/**
	 * Set to 1 by onEvent, and while it is 1 initialize always treats the location as changed.
	 */
	private int onEventFlag=0; 
	private boolean checkLocation = true;
	
	/**
	 * Only logs the "ARRegistry" configuration item to standard output and sets no fields.
	 */
	public static void init(com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext context) {
		System.out.println("Static initialize method invoked");
		System.out.println("UserDefined value for ARRegistry "+context.getConfigItem("ARRegistry"));
	}

	private ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.ARF.REGISTRY",this);
	/**
	 * Serialises filterAPICall and onEvent because both change the shared registry fields;
	 * reentrancy lets onEvent call initialize while holding it.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	
	@Override
	public List<Value> filterAPICall(com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext context, List<Value> listObj) throws ARException {
		lock.lock();
		try{
			context.logMessage(pluginInfo,0,"filterapiCall()");
			// verify if all the necessary members are initialized with proper values
			if (registryLocation == null || registryLocation.length() == 0) {
				context.logMessage(pluginInfo,2,"Web Service Registry Location cannot be empty");
				throw new ARException(2, 9133,"");
			}
			if (listObj.size()==0){
				context.logMessage(pluginInfo,2,"Incorrect number of inputs. Got " + Integer.toString(listObj.size()) + ". Expected 7 or 8");
				throw new ARException(2, 9134,"");
			}
			if (listObj.size() > 14){
				context.logMessage(pluginInfo,2,"Incorrect number of inputs. Got " + Integer.toString(listObj.size()) + ". Expected 7 or 8");
				throw new ARException(2, 9134,"");
			}
		
			context.logMessage(pluginInfo,0, "applicationName : " + listObj.get(0).toString() );
			context.logMessage(pluginInfo,0, "businessName : " + listObj.get(1).toString());
			context.logMessage(pluginInfo,0, "webService : "+listObj.get(2).toString());
			context.logMessage(pluginInfo,0, "webServiceVersion : "+listObj.get(3).toString());
			context.logMessage(pluginInfo,0, "description : "+listObj.get(4).toString());
			context.logMessage(pluginInfo,0, "wsdlUrl : " + listObj.get(5).toString());
			context.logMessage(pluginInfo,0, "endPointUrl : "+listObj.get(6).toString());
			applicationName=listObj.get(0).toString();
			businessName=listObj.get(1).toString();
			webService=listObj.get(2).toString();
			webServiceVersion=listObj.get(3).toString();
			description=listObj.get(4).toString();
			try {
				// A malformed WSDL or endpoint URL aborts the call with error 9135 before any
				// registry work.
				wsdlUrl=new URL(listObj.get(5).toString());
				context.logMessage(pluginInfo,0,"wsdlUrl : "+wsdlUrl.toString());
				endPointUrl=new URL(listObj.get(6).toString());
				context.logMessage(pluginInfo,0,"endPointUrl : "+endPointUrl.toString());
			} catch (MalformedURLException e) {
				throw new ARException(2, 9135,": "+e.toString());
			}
			
			// The GUID fields are reset to null on shorter calls, so values from an earlier call
			// never carry over.
			if (listObj.size() >= 10){
				registryGUID = listObj.get(8).toString();
				interfaceVersion = listObj.get(9).toString();
			}
			else {
				registryGUID = null;
				interfaceVersion = null;
			}
			if(listObj.size() > 13){ 	
				context.logMessage(pluginInfo,0, "categoryName : "+listObj.get(10).toString());
				context.logMessage(pluginInfo,0, "categoryValue : "+listObj.get(11).toString());
				operation = listObj.get(10).toString();
				categoryName = listObj.get(11).toString();
				categoryValue = listObj.get(12).toString();
				catGUID = listObj.get(13).toString();
			}
			else{
				operation = null;
				categoryName = null;
				categoryValue = null;
				catGUID = null;
			}
			// Publish flag 0 republishes: it first deletes the existing service when a GUID was
			// given and then publishes, so the returned text comes from registerService. Flag 1
			// only deletes, and calls with 7 or fewer inputs also delete.
			if(listObj.size()>7){
				// Rebuilds criteriaArrayList before publishing so that registerService sends the
				// merged categories.
				getMergedCriteriaList(context,registryGUID,categoryName,categoryValue,operation,catGUID);
				publish=listObj.get(7);
				// The cast expects an Integer payload, so a non-integer value at position 7 throws
				// ClassCastException.
				Integer intObj = ((Integer)publish.getValue());
				context.logMessage(pluginInfo,0, "publish : "+intObj.toString());
				if (((Integer)publish.getValue()).intValue() == 0){
					if (catGUID !=null || registryGUID != null){
						outStr = deregisterService(context);
					}
					outStr = registerService(context);
				}
				if (((Integer)publish.getValue()).intValue() == 1)
					outStr = deregisterService(context);			
			}
			else{ 
				context.logMessage(pluginInfo,0, "publish : null");
				outStr = deregisterService(context);
			}
			// A new list is built on every call, so a list returned earlier is not changed
			// afterwards.
			outValues = new ArrayList<Value>();
			outValues.add(0, new Value(outStr));
			return outValues;
		}finally {
			lock.unlock();
		}
	}
	@Override
    public void initialize(ARPluginContext context ) throws ARException {
		try{
			tempRegLocation = context.getARConfigEntry("Registry-Location");
			context.logMessage(pluginInfo, 0, "tempRegLocation " + tempRegLocation);
			// Location unchanged (both null, or equal) clears checkLocation, which keeps a missing
			// location from being logged as a warning on every reload; otherwise the new value is
			// adopted.
			if ((registryLocation == null && tempRegLocation == null) || (tempRegLocation !=null && tempRegLocation.equals(registryLocation)))
				checkLocation = false;
			else{
				registryLocation = tempRegLocation;
				checkLocation = true;
			}
			if (onEventFlag == 1){
				checkLocation = true;
			}
			else
				onEventFlag = 0;
			
			context.logMessage(pluginInfo, 0, "registry location " + registryLocation);
			// When no location is set, the method returns before the credentials and client are
			// built, so filterAPICall keeps rejecting calls.
			if (registryLocation == null || registryLocation.length() == 0){

				if (checkLocation)
					context.logMessage(pluginInfo, 1, "Null registry location");
				return;
			}
			registryAdminUser = context.getARConfigEntry("Registry-Admin-User");
			context.logMessage(pluginInfo, 0, "registry admin user " + registryAdminUser);
        	String configuredPassword = context.getARConfigEntry("Registry-Admin-Password");
        	// The copy keeps the last encrypted text, so decryption runs only when the configured
        	// value changes; a removed entry clears both fields.
        	if (configuredPassword == null){
        		registryAdminPassword = null;
        		registryAdminPasswordCopy = null;
        	}
        	else if (registryAdminPasswordCopy == null || configuredPassword.compareTo(registryAdminPasswordCopy) != 0){

        		registryAdminPasswordCopy = new String(configuredPassword);
        		byte[] pass = configuredPassword.getBytes();
        		PasswordReserveFieldEncryption passEncript = new PasswordReserveFieldEncryption(false);
        		registryAdminPassword = new String(passEncript.decryptPasswordEx(pass));
        	}
        	// Either branch yields the same service paths: a base location "H/uddi" gives
        	// "H/uddi/services/inquiry", and a base "H" also gives "H/uddi/services/inquiry".
        	if(registryLocation.contains("/uddi")){
        		securityServiceAccessPoint = new URL(registryLocation+"/services/security");
        		inquiryAccessPoint = new URL(registryLocation+"/services/inquiry");
        		publishingAccessPoint = new URL(registryLocation+"/services/publication");
        		subscriptionAccessPoint = new URL(registryLocation+"/services/subscription");
            }
            else{
            	securityServiceAccessPoint = new URL(registryLocation+"/uddi/services/security");
        		inquiryAccessPoint = new URL(registryLocation+"/uddi/services/inquiry");
        		publishingAccessPoint = new URL(registryLocation+"/uddi/services/publication");
        		subscriptionAccessPoint = new URL(registryLocation+"/uddi/services/subscription");  	
            }
        	serverInfo = RegistryServerInfoFactory.newInstance(securityServiceAccessPoint,
        			inquiryAccessPoint,
        			publishingAccessPoint,
        			subscriptionAccessPoint);
        	uddiRegistry = UDDIRegistryFactory.newInstance(serverInfo);      
        	//Registry Admin User.
        	user = UserFactory.newInstance(registryAdminUser, registryAdminPassword);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ARException(2, 9134, ex.toString());
		}
    }
	
	@Override
	public void onEvent(final ARPluginContext context, int eventId) throws ARException {
		context.logMessage(pluginInfo, 0,"on event called with event id " + String.valueOf(eventId));
		lock.lock();
		try{
			// admin event: reload the registry configuration
			if (eventId == 10005){
				onEventFlag = 1;
				initialize(context);
			}
		}finally {
			lock.unlock();
		}
	}

	/**
	 * Any exception from the factory or the publish is printed and swallowed, so the result is
	 * "Not Registered" whenever publishService does not return a service.
	 */
	private String registerService(ARPluginContext context){
		Service service = null;
		try {
			Service serviceToAdd= ServiceFactory.newInstance(webService,businessName,applicationName,
					webServiceVersion,interfaceVersion,description,endPointUrl,wsdlUrl,
					criteriaArrayList.size()==0?null:criteriaArrayList);
			service = uddiRegistry.publishService(user, serviceToAdd);
			context.logMessage(pluginInfo,0,"registerService returned "+service);
		} catch (Exception e) {
			System.out.println(e);
		}
		if(service!=null)
			return "Registered";
		else
			return "Not Registered";
	}
	
	/**
	 * The service is identified only by its service, business, application and version names. A
	 * true result from deleteService yields "Not Registered"; a false result or an exception
	 * yields "Registered".
	 */
	private String deregisterService(ARPluginContext context){
		boolean out=false;
		try {
			Service service = ServiceFactory.newInstance(webService, businessName, applicationName, webServiceVersion);
			out=uddiRegistry.deleteService(user, service);
			context.logMessage(pluginInfo,0,"deregisterService returned "+out);
		} catch (Exception e) {
			System.out.println(e);
		} 
		if(out)
			return "Not Registered";
		else
			return "Registered";
	}

	/**
	 * Matches the category entries against the given GUID by comparing field 8082, and returns at
	 * most 100 entries starting at 0 with the three fields listed below.
	 */
	private List<Entry> getCategoryInfoFromServer(ARPluginContext context, String guid) throws ARException{
		List<Entry> outList = null;
		List<SortInfo> sortList = null;
		int[] fields = new int[3];
		int i=0;
		OutputInteger nMatches = null;
		RelationalOperationInfo relationalOpInfo = new RelationalOperationInfo();
        QualifierInfo q = new QualifierInfo(relationalOpInfo);
        relationalOpInfo.setOperation(1);
        relationalOpInfo.setLeftOperand(new ArithmeticOrRelationalOperand(8082));
        relationalOpInfo.setRightOperand(new ArithmeticOrRelationalOperand(new Value(guid)));
        fields[i++] = 8073;
        fields[i++] = 8074;
        fields[i++] = 179;
        String arsName = context.getARConfigEntry("Server-Name");
        String tcdport = context.getARConfigEntry("TCD-Specific-Port");
        // A new server connection replaces the Server field on each call, using the "Server-Name"
        // configuration entry.
        Server = new ARServerUser(context,null,arsName);
        if (tcdport!= null){
        	// A non-numeric port entry throws NumberFormatException here.
        	int port = Integer.valueOf(tcdport).intValue();
        	Server.setPort(port);
        }       
		outList = Server.getListEntryObjects("AR System Web Services Category", q, 0, 100, sortList, fields, false, nMatches);
		return outList;
	}
	/* For passed RegistryGUID, get all the existing criteria entries.
	 * Do the necessary operation (add, modify, delete) on the criteria entries.
	 */
	private void getMergedCriteriaList(ARPluginContext context, String registryGuid, String newCatName, String newCatValue, String operationName, String catGuidToMatch) throws ARException{
		List<Entry> outList = null;
		List<String> guidList = new ArrayList<String>();
		int i,j;
		String catName, catValue, catGuid;
		j=0;
		Criteria itemToAdd = null;
		List<Criteria> criteriaList = null;
//		Load the existing criteria for the registry GUID.
		outList = getCategoryInfoFromServer(context,registryGuid);
		criteriaArrayList.clear();
		for ( i = 0; i < outList.size(); i++){
			catName = ((Value)outList.get(i).get(8073)).getValue().toString();
			catValue= ((Value)outList.get(i).get(8074)).getValue().toString();
			catGuid = ((Value)outList.get(i).get(179)).getValue().toString();
			guidList.add(catGuid);
			itemToAdd = CriteriaFactory.newInstance(catName, catValue);
			criteriaArrayList.add(itemToAdd);
		}
		// With no operation, the list holds only the categories already stored on the server.
		if (operationName == null)
			return;
		// Operation names are compared case-insensitively, and an unrecognised name leaves the
		// loaded list as it is.
		if(operationName.equalsIgnoreCase("Add")){
			itemToAdd = CriteriaFactory.newInstance(newCatName, newCatValue);
			criteriaArrayList.add(itemToAdd);
		}
			
		if (operationName.equalsIgnoreCase("Modify")){
			for(i =0; i < criteriaArrayList.size() ; i++){
				if (((String)guidList.get(i)).equals(catGuidToMatch)){
					// matching category GUID: replace it with the new criteria.
					criteriaArrayList.remove(i);
					// The replacement is appended at the end rather than put back at index i.
					itemToAdd = CriteriaFactory.newInstance(newCatName, newCatValue);
					criteriaArrayList.add(itemToAdd);
				}
			}			
		}
		
		if (operationName.equalsIgnoreCase("Delete")){
			for(i =0; i < criteriaArrayList.size(); i++){
				if (((String)guidList.get(i)).equals(catGuidToMatch)){
					criteriaArrayList.remove(i);
				}
			}
		}
		
		return;
	}
	
	/**
	 * These match the field IDs 8073 and 8074 that getMergedCriteriaList reads for the category
	 * name and value.
	 */
	public static final int CATEGORY_NAME_FIELD_ID = 8073;
	public static final int CATEGORY_VALUE_FIELD_ID = 8074;
}

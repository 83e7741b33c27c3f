/*
 * Publishes a web service entry to a UDDI registry, or removes one, for each filter API call.
 * initialize reads the registry location, admin user and encrypted admin password from the AR
 * configuration. It then builds the four UDDI access point URLs and creates the registry and user
 * objects that later calls use. onEvent re-runs initialize for event 10005. filterAPICall copies
 * its positional inputs into instance fields and may rebuild the category criteria from the AR
 * server's category form. It then registers or deregisters and returns a single status string; a
 * shared lock keeps onEvent and filterAPICall from interleaving on those fields.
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
import com.zaldetra.arsys.common.utils.ARUtilEgcp;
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

	
	/**
	 * The fields from applicationName to outStr are overwritten on each filterAPICall from its
	 * inputs and read by registerService and deregisterService, so their values belong to the call
	 * that currently holds the lock.
	 */
	private String applicationName=null;
	private String businessName=null;
	private String webService=null;
	private String description=null;
	private String webServiceVersion=null;
	private URL wsdlUrl=null;
	private URL endPointUrl=null;
	private Value publish=null;
	private String outStr=null;
	/**
	 * Cleared and refilled by getMergedCriteriaList; registerService passes null to the registry
	 * instead of an empty list.
	 */
	private CriteriaArrayList criteriaArrayList=new CriteriaArrayList();	
	private ArrayList<Value> outValues = new ArrayList<Value>();
	/**
	 * These three stay null until initialize runs with a non-empty registry location, and are
	 * replaced each time it does.
	 */
	private RegistryServerInfo serverInfo;
	private UDDIRegistry uddiRegistry;
	private User user;
	private ARServerUser Server;
	private String categoryName=null;
	private String categoryValue=null;
	private String registryGUID=null;
	private String catGUID=null;
	private String interfaceVersion=null;
	private String operation=null;
	/**
	 * registryLocation is the value last applied; tempRegLocation holds the freshly read config
	 * entry so initialize can tell whether it changed.
	 */
	private String registryLocation=null;
	private String tempRegLocation=null;
	private String registryAdminUser;
	private String registryAdminPassword;
	private String tempAdminPassword;
	/**
	 * Compared with the newly read config entry so the password is only decrypted again when that
	 * entry changes.
	 */
	private String registryAdminPasswordCopy=null;          //This field is in encrypted format.  
	private URL securityServiceAccessPoint;
	private URL inquiryAccessPoint;
	private URL publishingAccessPoint;
	private URL subscriptionAccessPoint;
	/**
	 * Set to 1 by onEvent and never set back to 1 to 0 in this class, so after that event every
	 * initialize call forces checkLocation to true; checkLocation only decides whether a missing
	 * location is logged.
	 */
	private int onEventFlag=0;
	private boolean checkLocation=true;
	private ARPluginInfo pluginInfo =  new ARPluginInfo("ARSYS.ARF.REGISTRY",this);
	
	  /**
	   * Guards the shared fields between filterAPICall and onEvent; initialize is only under this
	   * lock when reached through onEvent.
	   */
	  private final ReentrantLock lock=new ReentrantLock();    
	    /**
	     * Category form fields requested by getCategoryInfoFromServer; getMergedCriteriaList reads
	     * the same IDs as literals.
	     */
	    public static final int CATEGORY_NAME_FIELD_ID     = 8073;
	    public static final int CATEGORY_VALUE_FIELD_ID    = 8074;
	
	    	  	 
	    /**
	     * Only logs the "ARRegistry" config item; it stores no state for the instance methods.
	     */
	    public static void init(ARPluginContext context) {
	 
	        context.logMessage(context.getPluginInfo(),0,
	        		"Static initialize method invoked");
	             String userdefinedVal = context.getConfigItem("ARRegistry");
	            context.logMessage(context.getPluginInfo(),0,"UserDefined value for ARRegistry "+userdefinedVal);
	    }
	 
	    /**
	     * Inputs by index: 0 to 6 are application, business, service, version, description, WSDL
	     * URL and endpoint URL; 7 is the publish flag; 8 and 9 are registry GUID and interface
	     * version; 10 to 13 are operation, category name, category value and category GUID. The
	     * result list holds one string.
	     */
	    public List<Value> filterAPICall(ARPluginContext context, java.util.List<Value> pInValues) throws
	            ARException {
	    
	    	   lock.lock();                //get lock        
	           try{
	    	   
	    	   context.logMessage(pluginInfo,0,"filterapiCall()");
	    		
	    	   // registryLocation is only set by initialize, so an empty registry configuration
	    	   // fails every call before any input is read.
	    	   if((this.registryLocation == null)||(this.registryLocation.length() == 0))
	    	   {
	                context.logMessage(pluginInfo,2,"Web Service Registry Location cannot be empty");
	                throw new ARException(2,9133, "");
	               
	    	   }
	    
	           if (pInValues.size() ==0) {
	                context.logMessage(pluginInfo,2,"Incorrect number of inputs. Got "+Integer.toString(pInValues.size())+". Expected 7 or 8");
	                throw new ARException(2,9134, "");
	              
	            }
	           if (pInValues.size() > 14) {
	                context.logMessage(pluginInfo,2,"Incorrect number of inputs. Got "+Integer.toString(pInValues.size())+". Expected 7 or 8");
	                throw new ARException(2,9134, "");
	               
	            }
	      
	        context.logMessage(pluginInfo,0,"applicationName : "+pInValues.get(0).toString());
	        context.logMessage(pluginInfo,0,"businessName : "+pInValues.get(1).toString());
	        context.logMessage(pluginInfo,0,"webService : "+pInValues.get(2).toString());
	        context.logMessage(pluginInfo,0,"webServiceVersion : "+pInValues.get(3).toString());
	        context.logMessage(pluginInfo,0,"description : "+pInValues.get(4).toString());
	        context.logMessage(pluginInfo,0,"wsdlUrl : "+pInValues.get(5).toString());
	        context.logMessage(pluginInfo,0,"endPointUrl : "+pInValues.get(6).toString());
	         applicationName=pInValues.get(0).toString();
	         businessName=pInValues.get(1).toString();
	         webService=pInValues.get(2).toString();
	         webServiceVersion=pInValues.get(3).toString();
	         description=pInValues.get(4).toString();
	        
	         
	         // A malformed URL in input 5 or 6 aborts with error 9135 carrying the parser message;
	         // the string fields above have already been overwritten by then.
	         try {
	        	 wsdlUrl = new URL(pInValues.get(5).toString());
	        	 context.logMessage(pluginInfo,0,"wsdlUrl : "+wsdlUrl.toString());
	        	 endPointUrl=new URL(pInValues.get(6).toString());
	        	 context.logMessage(pluginInfo,0,"endPointUrl : "+endPointUrl.toString());
	        	}catch(MalformedURLException me){
	        		 throw new ARException(2,9135,": "+me.toString());
	               
	        	}
	         
	         // With 8 or 9 inputs the GUID and interface version are reset to null so values from
	         // an earlier call are not reused.
	         if(pInValues.size() >= 10)
	         {
	        	 registryGUID=pInValues.get(8).toString();
	        	 interfaceVersion=pInValues.get(9).toString();
	         
	         }
	         else{
	        	  registryGUID=null;
	        	  interfaceVersion=null;
	        	  
	         }

	         // Because more than 14 inputs are rejected above, this branch runs only with exactly
	         // 14 inputs, e.g. a 10-input call sets registryGUID but leaves operation and the
	         // category fields null.
	         if(pInValues.size() > 13)
	         {
	        		context.logMessage(pluginInfo,0,"categoryName : "+pInValues.get(10).toString());
	        		context.logMessage(pluginInfo,0,"categoryValue : "+pInValues.get(11).toString());
	        		operation=pInValues.get(10).toString();
	        		categoryName=pInValues.get(11).toString();
	        		categoryValue=pInValues.get(12).toString();
	        		catGUID=pInValues.get(13).toString();
	         }
	         else{

	        	 operation=null;
	        	 categoryName=null;
	        	 categoryValue=null;
	        	 catGUID=null;
	        	
	       }
	         
	         // Exactly 7 inputs means no publish flag was given, which goes to the deregister
	         // branch below.
	         if(pInValues.size() > 7) {
	        	 
	        	// Rebuilt before publishing so registerService sends the registry's stored
	        	// categories merged with the requested change.
	        	getMergedCriteriaList(context,registryGUID,categoryName,categoryValue,operation,catGUID);
	        
	            publish=pInValues.get(7);
	            
	            // The cast requires input 7 to hold an Integer; any other value type throws
	            // ClassCastException.
	            Integer publishInt = (Integer)publish.getValue();
	            context.logMessage(pluginInfo,0,"publish : "+publishInt.toString());
	            	            
	            // Flag 0 registers; when a registry or category GUID is known, the existing entry
	            // is deleted first, and that result is overwritten by the registration result.
	            if (publishInt == 0)
	            {
	              if(catGUID != null || registryGUID !=null)
	              {
	            	  outStr=deregisterService(context);       

	              }	
	              	outStr=registerService(context);      
	              
	            }	            
	            if(publishInt == 1){
	               outStr=deregisterService(context);              
	            
	            }
	           
	        } else {	        	
	        	context.logMessage(pluginInfo,0,"publish : null");
	            outStr=deregisterService(context);
	        }
	         
	    
	    // A new list is built on each call, so the returned list is not the one a later call
	    // fills.
	    outValues = new ArrayList<Value>();
	    outValues.add(0,new Value(outStr));
	    return outValues;
	    
	    }//finally part on lock
	    finally{
	    	  lock.unlock();
	    }
	    }
	     
	    
	     /**
	      * Re-reads the configuration and rebuilds the registry connection objects only when a
	      * location is configured; errors surface as ARException 9134.
	      */
	     @Override
	     public void initialize(ARPluginContext context) throws ARException{  
	    	 
	    	 
	   	      try{
	   	    	 
	   	    	        tempRegLocation = context.getARConfigEntry("Registry-Location");

	   	    	   context.logMessage(pluginInfo,0,"tempRegLocation "+tempRegLocation);
	   	    	   
	   	    	   // checkLocation becomes false when both values are null or the config matches
	   	    	   // the current location; otherwise the new value is adopted, including a null
	   	    	   // that clears a previously set location.
	   	    	   if(((this.registryLocation == null) && (tempRegLocation == null)) ||(tempRegLocation != null && tempRegLocation.equals(this.registryLocation)))
	   	    	   {
	   	    		   checkLocation = false;
	   	    	   }
	   	    	   else{
	   	    		   registryLocation=tempRegLocation;
	   	    		   checkLocation = true;
	   	    	   }
	   	    	   
	   	    	   if(onEventFlag == 1)
	   	    	   {
	   	    		  checkLocation = true;
	   	    	   }   	    	   
	   	    	   
	   	    	   else { onEventFlag = 0; }   	   
	   	    	   
	   	    	 context.logMessage(pluginInfo,0, "registry location "+registryLocation);
	   	    	    
	   	    	 // Returning here keeps any serverInfo, uddiRegistry and user built by an earlier
	   	    	 // successful call.
	   	    	 if((registryLocation == null)||(registryLocation.length() == 0))
	   	    	 {
	   	    		 if(checkLocation)
	   	    		 context.logMessage(pluginInfo,0,"Null registry location");
		   	         return;
	   	    	 }
	   	    	 
	   	    	 registryAdminUser = context.getARConfigEntry("Registry-Admin-User");
	   	    	 
	   	    	 context.logMessage(pluginInfo,0,"registry admin user "+registryAdminUser);
	   	    	
	   	    	 tempAdminPassword = context.getARConfigEntry("Registry-Admin-Password");
	   	    	 
	   	    	 // When the password entry is absent, the previously decrypted password stays in
	   	    	 // use.
	   	    	 if(tempAdminPassword != null){
	   	    		 
	   	    		 if((registryAdminPasswordCopy == null)||(tempAdminPassword.compareTo(registryAdminPasswordCopy) != 0))
	   	    		 {
	   	    			registryAdminPasswordCopy = new String(tempAdminPassword);     //This is a copy of password which is in encrypted format.
	   	    			 PasswordReserveFieldEncryption pwdEnc = new PasswordReserveFieldEncryption(false);
	   	    			 byte[] decPasswd = pwdEnc.decryptPasswordEx(tempAdminPassword.getBytes());
	   	    			 registryAdminPassword = new String(decPasswd);
	   	    		 }
	   	    	 }
	   	    	 
	   	    	if(registryLocation.contains("/uddi"))
		   	    	{
		   	    		securityServiceAccessPoint = new URL(registryLocation+"/services/security");
		   	    		inquiryAccessPoint = new URL(registryLocation+"/services/inquiry");
		   	    		publishingAccessPoint = new URL(registryLocation+"/services/publication");
		   	    		subscriptionAccessPoint = new URL(registryLocation+"/services/subscription");

		   	    	}
	   	    	else
	   	    	{
	   	    		securityServiceAccessPoint = new URL(registryLocation+"/uddi/services/security");
	   	    		inquiryAccessPoint = new URL(registryLocation+"/uddi/services/inquiry");   	    		
	   	    		publishingAccessPoint = new URL(registryLocation+"/uddi/services/publication");
	   	    		subscriptionAccessPoint = new URL(registryLocation+"/uddi/services/subscription");

	   	    	}

	   	    	this.serverInfo = RegistryServerInfoFactory.newInstance(securityServiceAccessPoint,inquiryAccessPoint,publishingAccessPoint,subscriptionAccessPoint);
	   	    	this.uddiRegistry = UDDIRegistryFactory.newInstance(this.serverInfo);
	   	    	// The user is built with whatever password is current, which stays null if no
	   	    	// password entry has ever been read.
	   	    	this.user = UserFactory.newInstance(registryAdminUser,registryAdminPassword);
	   	     
	   	       
	   	      }catch(Exception e){	   	    	 
	   	    	  // Every failure, including a malformed access point URL, is wrapped as
	   	    	  // ARException 9134 with the exception text.
	   	    	  e.printStackTrace();
	   	    	  throw new ARException(2,9134, e.toString());
	   	    	  
	   	      }   
	     
	     }
	
	     /**
	      * Only event 10005 triggers reinitialisation; taking the lock keeps a concurrent
	      * filterAPICall from seeing half-rebuilt registry objects.
	      */
	     public void onEvent(ARPluginContext context, int pEventID) throws
         ARException{

	    	 context.logMessage(pluginInfo,0,"on event called with event id "+String.valueOf(pEventID));
	    	 
	    	 lock.lock();
	    	 
	    	 try{
	    		 if(pEventID == 10005)
	    		 {
	    			onEventFlag = 1;
	    		    initialize(context);
	    		 }
	    		  
	    	 }finally{
	    		 
	    		 lock.unlock();
	    	 }
	       	

}

	    /**
	     * Sends every service field to publishService; the result is "Registered" only when a
	     * non-null Service comes back, and any exception is printed to standard output and yields
	     * "Not Registered".
	     */
	    private String registerService(ARPluginContext context){
	       
	    	String retStr="Not Registered";
	  
            Service retService=null;
	 
	        try{
	   
	        	 Service svcInput=ServiceFactory.newInstance(webService,businessName,applicationName,webServiceVersion,interfaceVersion,description,endPointUrl,wsdlUrl,(criteriaArrayList.size() == 0)?null:criteriaArrayList);
	   
	        	 retService=uddiRegistry.publishService(user,svcInput);
	        	 context.logMessage(pluginInfo,0,"registerService returned "+ retService);
	        
	        }catch(Exception e){
	        
	 	 System.out.println(e);
	        
	         }
	        
	        if(retService != null)
	        {
	        	retStr="Registered";
	        	
	        }
	        else{
	        	retStr="Not Registered";
	        }
	        
	        return retStr;
	    }
	    
	    /**
	     * retVal is only logged: the method returns "Not Registered" when no exception occurs and
	     * an empty string when one is thrown.
	     */
	    private String deregisterService(ARPluginContext context)
	    {
	    	   boolean retVal=false;   	                  
	    	   String retStr="Not Registered";
	    
	    	   try{
	
	    			Service svcInput=ServiceFactory.newInstance(webService,businessName,applicationName,webServiceVersion);
	    			retVal=uddiRegistry.deleteService(user,svcInput);
	    			context.logMessage(pluginInfo,0,"deregisterService returned "+ retVal);
	    	   }catch(Exception e){
	    		  System.out.println(e);
	    		  retStr="";
	    	   }

	   
	    	   return retStr;
	    }
	    
	    /**
	     * Reads up to 100 entries, starting at the first and unsorted, whose field 8082 matches
	     * registryGUID under relational operation 1. It returns only the category name, category
	     * value and field 179 columns.
	     */
	    private List<Entry> getCategoryInfoFromServer(ARPluginContext context, String registryGUID) throws ARException
	    {              
	    	List<Entry> entryObj = null;
	    	int chunckSize = 100;
	    	List<SortInfo> sortList=null;
	    	int[] tmpIs = new int[(3)];
	    	int startAt = 0;
	    	int port=0;
	    	OutputInteger nMatches=null;
	    	
		    	  RelationalOperationInfo relop1 = new RelationalOperationInfo();        		 
	    	      QualifierInfo qualifier = new QualifierInfo(relop1);
	    	 
	    	      relop1.setOperation(1);
	    	      relop1.setLeftOperand(new ArithmeticOrRelationalOperand(8082));
	    	      relop1.setRightOperand(new ArithmeticOrRelationalOperand(new Value(registryGUID)));
	    	      
	    	      tmpIs[0]=CATEGORY_NAME_FIELD_ID;
	    	      tmpIs[1]=CATEGORY_VALUE_FIELD_ID;
	    	      tmpIs[2]=179;
	    			    		
	    	  String serverName = context.getARConfigEntry("Server-Name");
	    	  String serverPort = context.getARConfigEntry("TCD-Specific-Port");
	    	  String serverUser = context.getUser();   //Extracts User attached to Context
	    	      
	    	  // A context carrying a user connects as that user; otherwise it connects as the
	    	  // fixed service account with the password decoded from the config entry.
	    	  if(serverUser!=null && serverUser.length() > 0){    
	    	    Server = new ARServerUser(context,null,serverName);
	    	 }

	    	else{        	    	    	          
	    	    		 ARUtilEgcp egcp=new ARUtilEgcp();
	    	    		 String encPassword = context.getARConfigEntry("Remedy-App-Service-Password");
	    	    	     String serverPassword  = egcp.GCEUtilApp(encPassword);    	    	         
	    	    		 Server = new ARServerUser("Remedy Application Service",serverPassword,"",serverName);
	    	     }

	     
	             // Integer.valueOf throws NumberFormatException for a non-numeric port entry; with
	             // no entry the connection keeps its default port.
	             if(serverPort != null && serverPort.length() > 0){
	    	   
	                 port  = Integer.valueOf(serverPort);
	    	         Server.setPort(port);      
	            }
	      	  
	          // The Server field is replaced on every call, so only the last connection is kept.
	          entryObj=Server.getListEntryObjects("AR System Web Services Category",qualifier,startAt,chunckSize,sortList,tmpIs,false,nMatches);
	        
		  return entryObj;
	    }
	    
	    
	         
	    /**
	     * Rebuilds criteriaArrayList from the server's categories, then applies the requested
	     * operation, matched without case: "Add" appends a new criterion, while "Modify" and
	     * "Delete" look for catGUID in guidList. guidList holds each entry's field 179 at the same
	     * index as its criterion; Modify removes a match and appends the new criterion, and Delete
	     * only removes it.
	     */
	    private void getMergedCriteriaList(ARPluginContext context,String registryGUID,String categoryName,String categoryValue,String Operation,String catGUID) 
	    throws ARException
	    {
	          List<Entry> entryObj = null;
	          List<String> guidList=new ArrayList<String>();
	          int i = 0;
	          String catName=null;
	          String catValue=null;
	          
	           entryObj=getCategoryInfoFromServer(context,registryGUID);      	 
	                 
	    	   // Cleared here so criteria from a previous call are not sent along with this one.
	    	   criteriaArrayList.clear();
	    	     	 
	        
	          // Each entry's category name, category value and field 179 are turned into strings,
	          // so all three must be present.
	          for(i=0;i<entryObj.size();i++){
	    	 
	            catName=(entryObj.get(i).get(8073)).getValue().toString(); 
	            catValue=(entryObj.get(i).get(8074)).getValue().toString();
	            guidList.add((entryObj.get(i).get(179)).getValue().toString());    		           
            
	            Criteria criteria=CriteriaFactory.newInstance(catName,catValue);
	    	    criteriaArrayList.add(criteria);       	    	
            }
	                      
          
            // Without an operation the registry gets exactly the categories stored on the server.
            if(Operation == null)
            {
            	return;
            }
            else if(Operation.equalsIgnoreCase("Add")) 
	    	    {  
	    	    	
	    	    	Criteria criteria=CriteriaFactory.newInstance(categoryName,categoryValue);
	    	        criteriaArrayList.add(criteria); 
          } 
          
	        	if(Operation.equalsIgnoreCase("Modify"))
	        	{
	        		for(i=0;i<criteriaArrayList.size();i++) 
	        		{ 
	        			
	        			if(guidList.get(i).equals(catGUID))       		   
	        			{
	        			criteriaArrayList.remove(i);
	        			   
	        			Criteria criteria=CriteriaFactory.newInstance(categoryName,categoryValue);
	  	        	    criteriaArrayList.add(criteria); 	        		           	        		  
	  	        	   }       	        		  
	  	        	 } 
	          
        } 
	    
	    
          // Example: entries A with GUID g1 and B with g2 and catGUID g1 remove index 0, leaving
          // criteria [B].
          if(Operation.equalsIgnoreCase("Delete")) 
	    	    {       	
	    	    	for(i=0;i<criteriaArrayList.size();i++)  
	    	    	{   
	    	    		
	    	    		if(guidList.get(i).equals(catGUID))             	    		   
	    	    		{ 
	    	    		criteriaArrayList.remove(i);
	    	    		}    	        		  
	    	    	}
	    	  }	 
	       
        }	    
	
}

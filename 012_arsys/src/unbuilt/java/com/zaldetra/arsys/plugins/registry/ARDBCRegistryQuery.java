/*
 * Serves a web-service registry as a read-only AR System form. initialize reads the registry
 * location and admin credentials from server configuration and builds uddiRegistry and user;
 * getListForms and getMultipleFields describe one form with eight character fields.
 * getListEntryWithFields walks the qualifier tree to collect search values, rewrites % wildcards
 * into anchored regular expressions and calls findServices. It then emits one row per access
 * point, or one row for a service with none. Each row's field 1 is a composite key that getEntry
 * parses back with getKeyAttrValues to call findService. Search and result values pass through
 * shared instance fields, which are reset at the start of each list query and again after the
 * registry call; createEntry, setEntry and deleteEntry always throw.
 */
package com.zaldetra.arsys.plugins.registry;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.arencrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.pluginsvr.plugins.ARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import com.zaldetra.webservices.uddiapi.Criteria;
import com.zaldetra.webservices.uddiapi.CriteriaArrayList;
import com.zaldetra.webservices.uddiapi.RegistryServerInfo;
import com.zaldetra.webservices.uddiapi.RegistryServerInfoFactory;
import com.zaldetra.webservices.uddiapi.Service;
import com.zaldetra.webservices.uddiapi.ServiceAccessPoint;
import com.zaldetra.webservices.uddiapi.ServiceArrayList;
import com.zaldetra.webservices.uddiapi.UDDIRegistry;
import com.zaldetra.webservices.uddiapi.UDDIRegistryFactory;
import com.zaldetra.webservices.uddiapi.User;
import com.zaldetra.webservices.uddiapi.UserFactory;
import com.zaldetra.webservices.uddiapi.impl.CriteriaImpl;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registry access goes only through uddiRegistry and user, which only initialize assigns; the
 * query methods use them without checking them first.
 */
public class ARDBCRegistryQuery extends ARDBCPlugin {

    /*
     * Plugin properties
     */
    private String sBNKeyword = "BN";
    /**
     * Together with sBNKeyword, these short names are accepted as the left operand of a qualifier
     * comparison in place of the numeric field id. For example, AN and 8034 both select the
     * application name in parseQualifierToGetKey.
     */
    private String sANKeyword = "AN";
    private String sWSKeyword = "W";
    private String sWSVKeyword = "WV";
    private String sIVKeyword = "IV";
    private String sCLKeyword = "CL";
    /**
     * Built by initialize from the four service URLs and passed to UDDIRegistryFactory; a reload
     * replaces it.
     */
    private RegistryServerInfo serverInfo;
    private UDDIRegistry uddiRegistry;
    private User user;
    /**
     * The location last applied by initialize. Each call compares it with tempRegLocation, the
     * freshly read configuration value, to decide whether the location changed.
     */
    private String registryLocation = null;
    private String tempRegLocation = null;
    private String registryAdminUser;
    private String registryAdminPassword;
    private URL securityServiceAccessPoint;
    private URL inquiryAccessPoint;
    private URL publishingAccessPoint;
    private URL subscriptionAccessPoint;
    /**
     * Set to 1 by onEvent before it reruns initialize. While it is 1, initialize always sets
     * checkLocation to true.
     */
    private int onEventFlag = 0;
    /**
     * Controls only whether initialize logs a missing registry location, so an unchanged empty
     * location is not reported on every call.
     */
    private boolean checkLocation = true;
    /**
     * Logging identity passed to every logMessage call; its name matches the single vendor form
     * name.
     */
    private ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.ARDBC.REGISTRY",
            this);
    /**
     * Held by onEvent for the duration of a reinitialisation.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /*
     * Class members
     */
    String urlWsdl = "";
    /**
     * urlWsdl and urlEP are per-row scratch values. They are set to "" before each access point is
     * read and after each row is added, so a missing URL yields an empty field rather than the
     * previous row's value.
     */
    String urlEP = "";
    /**
     * Holds the composite row key, for example "#8033#:Acme;#8034#:App;#8037#:Svc;#8038#:1.0;". A
     * "#8086#:" segment is appended when the access point has criteria.
     */
    String keyKey = "";
    /**
     * Each of these search fields has three roles during a list query: the raw qualifier value,
     * then the rewritten regular expression, and then the current service's value used to build
     * rows.
     */
    String applicationName = "";
    String businessName = "";
    String webService = "";
    String webServiceVersion = "";
    /**
     * Holds criteria as "name=value;name=value". In a qualifier the whole list may be wrapped in
     * %, and each value may carry its own % wildcards.
     */
    String criteriaList = "";
    String interfaceVersion = "";

    /*
     * Static initialization hook for the class
     */
    public static void init(ARPluginContext apiContext) {
        // Prints directly to standard output rather than through the plugin log, echoing the
        // "ARRegistry" configuration item.
        System.out.println("Static initialize method invoked");
        System.out.println("UserDefined value for ARRegistry "
                + apiContext.getConfigItem("ARRegistry"));
    }

    /**
     * getListForms implementation returns the list of VendorForms supported
     * by the DSO.
     * 
     * This DSO returns a single "VendorForm" "ARSYS.ARDBC.REGISTRY"
     */
    @Override
    public List<VendorForm> getListForms(ARPluginContext arg0)
            throws ARException {
        // The result does not depend on the context or on configuration: it is always the same
        // single form.
        arg0.logMessage(pluginInfo, 0,
                "getListForms()");

        /*
         * Get a List of VendorForm objects
         */
        List<VendorForm> vendorForms = new ArrayList<VendorForm>();

        // The form name is the same string used for pluginInfo. The second argument is the display
        // label.
        VendorForm vendorForm = new VendorForm("ARSYS.ARDBC.REGISTRY",
                "AR System WebService Registry Query");
        try {
            vendorForms.add(vendorForm);
        } catch (Exception e) {
            new ARException(Arrays.asList(new StatusInfo(
                    2,
                    1004,
                    "Error fetching table names from the datasource",
                    e.getMessage())));
        }
        return vendorForms;
    }

    /**
     * getMultipleFields implementation returns the list of columns for a given
     * table.
     * 
     * The first argument is the plugin context object needed for logging
     * messages. The second argument is the VendorForm object for which the
     * table fields need to be returned.
     * 
     * This DSO returns the fields of the registry form, e.g. business
     * name, WSDL URL, end point URL etc.
     */
    @Override
    public List<ARVendorField> getMultipleFields(ARPluginContext arg0,
            VendorForm arg1) throws ARException {
        arg0.logMessage(pluginInfo, 0,
                "getMultipleFields()");

        // All eight fields share datatype 4 and are built fresh on every call.
        List<ARVendorField> ARVendorFields = new ArrayList<ARVendorField>();
        try {
            /*
             * Creates a new ARVendorField for each available field.
             */
            CharacterFieldLimit charLimit = new CharacterFieldLimit(255, 2, 1,
                    null, null, 0);

            // These field ids are the ones parseQualifierToGetKey recognises and
            // getListEntryWithFields fills: 8033 business, 8034 application, 8037 web service,
            // 8038 version, 8059 WSDL URL, 8061 end point, 8086 category list and 8088 interface
            // version.
            ARVendorFields.add(new ARVendorField("Business Name", 8033,
                    4, charLimit));
            ARVendorFields.add(new ARVendorField("Application Name", 8034,
                    4, charLimit));
            CharacterFieldLimit charLimit2 = new CharacterFieldLimit(255, 2, 1,
                    "WebServiceList", null, 0);
            ARVendorFields.add(new ARVendorField("Web Service", 8037,
                    4, charLimit2));
            CharacterFieldLimit charLimit3 = new CharacterFieldLimit(255, 2, 1,
                    null, null, 0);
            ARVendorFields.add(new ARVendorField("Application Version", 8038,
                    4, charLimit3));
            ARVendorFields.add(new ARVendorField("WSDL URL", 8059,
                    4, charLimit3));
            ARVendorFields.add(new ARVendorField("End Point URL", 8061,
                    4, charLimit3));

            CharacterFieldLimit charLimit4 = new CharacterFieldLimit(0, 2, 1,
                    null, null, 0);
            ARVendorFields.add(new ARVendorField("Category List", 8086,
                    4, charLimit4));
            CharacterFieldLimit charLimit5 = new CharacterFieldLimit(255, 2, 1,
                    null, null, 0);
            ARVendorFields.add(new ARVendorField("Interface Version", 8088,
                    4, charLimit5));
        } catch (Exception e) {
            new ARException(Arrays.asList(new StatusInfo(
                    2,
                    1003,
                    "Error fetching Columnnames for the table "
                            + arg1.getTableName(), e
                            .getMessage())));
        }
        return ARVendorFields;
    }

    /**
     * Collect the search values from the given qualifier
     * 
     */
    private void parseQualifierToGetKey(QualifierInfo qual)
            throws ARException {
        try {
            // A query without a qualifier captures nothing. Every search field stays empty and
            // findServices is called with empty strings and a null criteria list.
            if (qual == null) {
                return;
            }

            // The method only fills the shared search fields and returns nothing;
            // getListEntryWithFields reads those fields after the call.
            switch (qual.getOperation()) {
            case 0:
                break;
            // Operations 1 and 2 descend into the left operand first and then the right. Because a
            // field is filled only once, the leftmost matching comparison in the tree supplies the
            // value.
            case 1:
            case 2:
                parseQualifierToGetKey(qual
                        .getLeftOperand());
                parseQualifierToGetKey(qual
                        .getRightOperand());
                break;
            case 3:
                break;
            case 4:
                // Only "equal" (1) and "like" (7) comparisons carry search values
                if (qual.getRelationalOperationInfo()
                        .getOperation() == 1
                        || qual.getRelationalOperationInfo()
                                .getOperation() == 7) {
                    // The else-if chain lets one comparison fill at most one field, and a field is
                    // taken only while it still holds the "" it was reset to. The left operand's
                    // value must equal the keyword or the field id as text. For example, 'BN' =
                    // "Acme%" and '8033' = "Acme%" both set businessName to "Acme%".
                    if (businessName == ""
                            && (((qual.getRelationalOperationInfo()
                                    .getLeftOperand().getValue()
                                    .toString().equals(sBNKeyword)) || (qual
                                    .getRelationalOperationInfo()
                                    .getLeftOperand().getValue()
                                    .toString()
                                    .equals(new Long(8033)
                                            .toString())))))
                        businessName = qual
                                .getRelationalOperationInfo()
                                .getRightOperand().getValue()
                                .toString();
                    else if (applicationName == ""
                            && (((qual.getRelationalOperationInfo()
                                    .getLeftOperand().getValue()
                                    .toString().equals(sANKeyword)) || (qual
                                    .getRelationalOperationInfo()
                                    .getLeftOperand().getValue()
                                    .toString()
                                    .equals(new Long(8034)
                                            .toString())))))
                        applicationName = qual
                                .getRelationalOperationInfo()
                                .getRightOperand().getValue()
                                .toString();
                    else if (webService == ""
                            && (((qual.getRelationalOperationInfo()
                                    .getLeftOperand().getValue()
                                    .toString().equals(sWSKeyword)) || (qual
                                    .getRelationalOperationInfo()
                                    .getLeftOperand().getValue()
                                    .toString()
                                    .equals(new Long(8037)
                                            .toString())))))
                        webService = qual
                                .getRelationalOperationInfo()
                                .getRightOperand().getValue()
                                .toString();
                    else if (webServiceVersion == ""
                            && (((qual.getRelationalOperationInfo()
                                    .getLeftOperand().getValue()
                                    .toString().equals(sWSVKeyword)) || (qual
                                    .getRelationalOperationInfo()
                                    .getLeftOperand().getValue()
                                    .toString()
                                    .equals(new Long(8038)
                                            .toString())))))
                        webServiceVersion = qual
                                .getRelationalOperationInfo()
                                .getRightOperand().getValue()
                                .toString();
                    else if (interfaceVersion == ""
                            && (((qual.getRelationalOperationInfo()
                                    .getLeftOperand().getValue()
                                    .toString().equals(sIVKeyword)) || (qual
                                    .getRelationalOperationInfo()
                                    .getLeftOperand().getValue()
                                    .toString()
                                    .equals(new Long(8088)
                                            .toString())))))
                        interfaceVersion = qual
                                .getRelationalOperationInfo()
                                .getRightOperand().getValue()
                                .toString();
                    else if (criteriaList == ""
                            && (((qual.getRelationalOperationInfo()
                                    .getLeftOperand().getValue()
                                    .toString().equals(sCLKeyword)) || (qual
                                    .getRelationalOperationInfo()
                                    .getLeftOperand().getValue()
                                    .toString()
                                    .equals(new Long(8086)
                                            .toString())))))
                        criteriaList = qual
                                .getRelationalOperationInfo()
                                .getRightOperand().getValue()
                                .toString();

                }
                break;

            // Operations 0, 3 and 5 contribute no search value and are skipped without error.
            case 5:
                break;
            /*
             * shouldn't happen
             */
            default:
                throw new ARException(
                        2,
                        142,
                        Integer.toString(qual.getOperation()));

            }
        } catch (Exception e) {
            new ARException(Arrays.asList(new StatusInfo(
                    2,
                    1003,
                    "Error parsing qualification", e
                            .getMessage())));
        }
    }

    /**
     * getListEntryWithFields implementation returns the list of rows for a
     * given table.
     * 
     * The first argument is the plugin context object needed for logging
     * messages. The second argument is the name of the table. Each registry
     * service access point is mapped to an Entry object whose key (field 1)
     * is built from the business name, application name, web service,
     * version and category list.
     * 
     * This DSO returns the entries matching the qualifier specified in the
     * Remedy Form
     */
    @Override
    public List<Entry> getListEntryWithFields(ARPluginContext arg0,
            String arg1, List<ARVendorField> arg2, long arg3, QualifierInfo arg4,
            List<SortInfo> arg5, List<EntryListFieldInfo> arg6, int arg7, int arg8,
            OutputInteger arg9) throws ARException {
        arg0.logMessage(pluginInfo, 0,
                "getListEntryWithFields()");

        /*
         * Get a List of Entry objects
         */
        List<Entry> entries = new ArrayList<Entry>();

        try {

            // The reset is required because parseQualifierToGetKey only fills fields that are
            // still empty. Without it, values left from the previous query or its last row would
            // block new qualifier values.
            businessName = "";
            applicationName = "";
            webService = "";
            webServiceVersion = "";
            criteriaList = "";
            interfaceVersion = "";

            // Stays null unless the qualifier supplied a category list, and null is what
            // findServices then receives.
            CriteriaArrayList arrayCriteria = null;

            // After this call, each of the six fields holds either the raw right-hand value of the
            // first matching comparison or "".
            parseQualifierToGetKey(arg4);

            arg0.logMessage(pluginInfo, 0,
                    "businessName=" + businessName);
            arg0.logMessage(pluginInfo, 0,
                    "applicationName=" + applicationName);
            arg0.logMessage(pluginInfo, 0,
                    "webService=" + webService);
            arg0.logMessage(pluginInfo, 0,
                    "webServiceVersion=" + webServiceVersion);
            arg0.logMessage(pluginInfo, 0,
                    "criteriaList=" + criteriaList);
            arg0.logMessage(pluginInfo, 0,
                    "interfaceVersion=" + interfaceVersion);

            if(businessName !="")
            {
            	//For businessName
                businessName = businessName.replace("\\Q", "\\\\Q");
                // Backslashes in any \Q or \E sequence already in the value are doubled before the
                // value is wrapped in \Q...\E.
                businessName = businessName.replace("\\E", "\\\\E");
                // Traces for the three cases: "%Acme%" becomes ".*\QAcme\E.*" (contains), "Acme%"
                // becomes "^\QAcme\E" (prefix) and "Acme" becomes "^\QAcme\E$" (exact). A
                // leading-only "%Acme" falls to the exact case as "^\QAcme\E$". Every % is
                // removed, so an inner one, as in "Ac%me", simply disappears.
                if (businessName.startsWith("%") && businessName.endsWith("%")){
                	String sBusinessName = ".*\\Q";
                	businessName = businessName.replace("%", "");
            		businessName = sBusinessName.concat(businessName).concat("\\E.*");
                	}
                else if (businessName.endsWith("%")){
                	String sBusinessName = "^\\Q";
                	businessName = businessName.replace("%", "");
            		businessName = sBusinessName.concat(businessName).concat("\\E");
                	}
                else {
                	String sBusinessName = "^\\Q";
                	businessName = businessName.replace("%", "");
            		businessName = sBusinessName.concat(businessName).concat("\\E$");
                	}
            }
            
            // Application name gets the same three-way rewrite as the business name, including
            // removal of every %.
            if(applicationName !="")
            {
            	//For applicationName 
                applicationName = applicationName.replace("\\Q", "\\\\Q");
                applicationName = applicationName.replace("\\E", "\\\\E");
                if (applicationName.startsWith("%") && applicationName.endsWith("%")){
                	String sapplicationName = ".*\\Q";
                	applicationName = applicationName.replace("%", "");
                	applicationName = sapplicationName.concat(applicationName).concat("\\E.*");
                	}
                else if (applicationName.endsWith("%")){
                	String sapplicationName = "^\\Q";
                	applicationName = applicationName.replace("%", "");
                	applicationName = sapplicationName.concat(applicationName).concat("\\E");
                	}
                else {
                	String sapplicationName = "^\\Q";
                	applicationName = applicationName.replace("%", "");
                    applicationName = sapplicationName.concat(applicationName).concat("\\E$");
                }
            }
            
            // Web service name follows the same rules, so "Order%" becomes "^\QOrder\E" and
            // matches any service whose name starts with Order.
            if(webService !="")
            {
            	//For webService
                webService = webService.replace("\\Q", "\\\\Q");
                webService = webService.replace("\\E", "\\\\E");
                if (webService.startsWith("%") && webService.endsWith("%")){
                	String swebService = ".*\\Q";
                	webService = webService.replace("%", "");
            		webService = swebService.concat(webService).concat("\\E.*");
                	}
                else if (webService.endsWith("%")){
                	String swebService = "^\\Q";
                	webService = webService.replace("%", "");
            		webService = swebService.concat(webService).concat("\\E");
                	}
                else {
                	String swebService = "^\\Q";
                	webService = webService.replace("%", "");
            		webService = swebService.concat(webService).concat("\\E$");
                	}
            }
            
            // The version filter is also rewritten, so an exact version such as "1.0" becomes
            // "^\Q1.0\E$" and the dot is matched literally.
            if(webServiceVersion !="")
            {
            	//For webServiceVersion 
                webServiceVersion = webServiceVersion.replace("\\Q", "\\\\Q");
                webServiceVersion = webServiceVersion.replace("\\E", "\\\\E");
                if (webServiceVersion.startsWith("%") && webServiceVersion.endsWith("%")){
                	String swebServiceVersion = ".*\\Q";
                	webServiceVersion = webServiceVersion.replace("%", "");
                	webServiceVersion = swebServiceVersion.concat(webServiceVersion).concat("\\E.*");
                	}
                else if (webServiceVersion.endsWith("%")){
                	String swebServiceVersion = "^\\Q";
                	webServiceVersion = webServiceVersion.replace("%", "");
                	webServiceVersion = swebServiceVersion.concat(webServiceVersion).concat("\\E");
                	}
                else {
                    String swebServiceVersion = "^\\Q";
                	webServiceVersion = webServiceVersion.replace("%", "");
                	webServiceVersion = swebServiceVersion.concat(webServiceVersion).concat("\\E$");
                	}
            }
            
            // Interface version is rewritten the same way. Unlike getEntry, the list query passes
            // it to findServices as a filter.
            if(interfaceVersion !="")
            {
            	//For interfaceVersion 
            	interfaceVersion = interfaceVersion.replace("\\Q", "\\\\Q");
            	interfaceVersion = interfaceVersion.replace("\\E", "\\\\E");
                if (interfaceVersion.startsWith("%") && interfaceVersion.endsWith("%")){
                	String sinterfaceVersion = ".*\\Q";
                	interfaceVersion = interfaceVersion.replace("%", "");
                	interfaceVersion = sinterfaceVersion.concat(interfaceVersion).concat("\\E.*");
                	}
                else if (interfaceVersion.endsWith("%")){
                	String sinterfaceVersion = "^\\Q";
                	interfaceVersion = interfaceVersion.replace("%", "");
                	interfaceVersion = sinterfaceVersion.concat(interfaceVersion).concat("\\E");
                	}
                else{
                	String sinterfaceVersion = "^\\Q";
                	interfaceVersion = interfaceVersion.replace("%", "");
                	interfaceVersion = sinterfaceVersion.concat(interfaceVersion).concat("\\E$");
                	}
            }
            
             // Category list values become a CriteriaArrayList rather than a single regular
             // expression. Names are taken literally and values get the same wildcard rewrite as
             // the other fields.
             if(criteriaList !="")  
            {
            	// For criteriaList 
            	if(criteriaList.startsWith("%") && criteriaList.endsWith("%")){
            		// Only one outer pair of % is stripped here. For example,
            		// "%region=EU;tier=gold%" becomes "region=EU;tier=gold", and % inside
            		// individual names or values is handled per section below.
            		criteriaList = criteriaList.substring(1, criteriaList.length() - 1);    	
            	}
                arrayCriteria = new CriteriaArrayList();
                // String.split drops trailing empty strings, so "a=b;" yields one section. A
                // leading ";" yields an empty first section.
                String[] arraySection = criteriaList.split(";");

                arg0.logMessage(pluginInfo, 0, "arrayCriteria.length="
                        + arraySection.length);
                for (int i = 0; i < arraySection.length; i++) {
                	// Skips the empty first section produced by a leading ";", so ";a=b" gives the
                	// single criterion a=b.
                	if(! (i==0 && criteriaList.startsWith(";"))){
	                    String strCriteriaNameValue = arraySection[i];
	                    // A value that contains "=" is split further and only its first two parts
	                    // are used. A section with no "=" makes the keyNameValue[1] access throw,
	                    // and the outer catch reports that as error 1004.
	                    String[] keyNameValue = strCriteriaNameValue.split("=");
	
	                    arg0.logMessage(pluginInfo, 0,
	                            "Before replace");
	                    arg0.logMessage(pluginInfo, 0, "keyNameValue.length="
	                            + keyNameValue.length);
	                    arg0.logMessage(pluginInfo, 0, "keyNameValue[0]="
	                            + keyNameValue[0] + ";keyNameValue[1]="
	                            + keyNameValue[1]);
 	                    
	                    // Key names never become patterns: any % in them is simply removed, so
	                    // "%region" matches the key "region" exactly.
	                    if (keyNameValue[0].contains("%")){
	                    	keyNameValue[0] = keyNameValue[0].replace("%", "");
	                    }
	                    keyNameValue[1] = keyNameValue[1].replace("\\Q", "\\\\Q");
	                    keyNameValue[1] = keyNameValue[1].replace("\\E", "\\\\E");
	                    
		                // Trace: with "tier=gold%", the value becomes "^\Qgold\E", a prefix match;
		                // with "tier=gold", it becomes "^\Qgold\E$", an exact match.
		                if (keyNameValue[1].startsWith("%") && keyNameValue[1].endsWith("%")){
                        	String sCriteriaList = ".*\\Q";
                        	keyNameValue[1] = keyNameValue[1].replace("%", "");
                        	keyNameValue[1] = sCriteriaList.concat(keyNameValue[1]).concat("\\E.*");
                        	}
                        else if (keyNameValue[1].endsWith("%")){
                        	String sCriteriaList = "^\\Q";
                        	keyNameValue[1] = keyNameValue[1].replace("%", "");
                        	keyNameValue[1] = sCriteriaList.concat(keyNameValue[1]).concat("\\E");
                        	}
                        else {
                            String sCriteriaList = "^\\Q";
                        	keyNameValue[1] = keyNameValue[1].replace("%", "");
                        	keyNameValue[1] = sCriteriaList.concat(keyNameValue[1]).concat("\\E$");	
                        	}
                	
	                    arg0.logMessage(pluginInfo, 0,
	                            "After replace");
	                    arg0.logMessage(pluginInfo, 0, "keyNameValue.length="
	                            + keyNameValue.length);
	                    arg0.logMessage(pluginInfo, 0, "keyNameValue[0]="
	                            + keyNameValue[0] + ";keyNameValue[1]="
	                            + keyNameValue[1]);
	
	                    // Each criterion pairs the literal key name with the regex value, in the
	                    // order the sections appeared.
	                    arrayCriteria.add(new CriteriaImpl(keyNameValue[0],
	                            keyNameValue[1]));
	                
                	}
                }
              }
            
            arg0.logMessage(pluginInfo, 0,
                    "after replace");
            arg0.logMessage(pluginInfo, 0,
                    "businessName=" + businessName);
            arg0.logMessage(pluginInfo, 0,
                    "applicationName=" + applicationName);
            arg0.logMessage(pluginInfo, 0,
                    "webService=" + webService);
            arg0.logMessage(pluginInfo, 0,
                    "webServiceVersion=" + webServiceVersion);
            arg0.logMessage(pluginInfo, 0,
                    "interfaceVersion=" + interfaceVersion);
 
            // uddiRegistry and user come from initialize. If it returned early because no location
            // was configured, they may be null, and the resulting exception is reported through
            // the catch below as error 1004.
            ServiceArrayList serviceList = uddiRegistry.findServices(user,
                    businessName, applicationName, webService,
                    webServiceVersion, interfaceVersion, arrayCriteria);

            // The search values are no longer needed, so the same fields are cleared to hold the
            // current service's values while rows are built.
            businessName = "";
            applicationName = "";
            webService = "";
            webServiceVersion = "";
            criteriaList = "";
            interfaceVersion = "";
            CriteriaArrayList tmpCriteriaArrayList = null;
       
            // A null service list leaves entries empty and arg9 unchanged.
            if (serviceList != null) {
                /*
                 * Create Entry objects and add them to the entries list,
                 * one Entry object per access point
                 */
                arg0.logMessage(pluginInfo, 0,
                        "serviceList.size()=" + serviceList.size());
                // The count reported is the number of services, which can differ from the number
                // of rows added, since one service can yield several rows.
                arg9.setValue(serviceList.size());
                for (int i = 0; i < serviceList.size(); i++) {
                    businessName = ((Service) serviceList.get(i))
                            .getBusinessName();
                    applicationName = ((Service) serviceList.get(i))
                            .getApplicationName();
                    webService = ((Service) serviceList.get(i)).getName();
                    webServiceVersion = ((Service) serviceList.get(i))
                            .getVersion();
                    // A missing interface version is stored as "" so field 8088 is always present
                    // on each row.
                    if (((Service) serviceList.get(i)).getInterfaceVersion() != null)
                        interfaceVersion = ((Service) serviceList.get(i))
                                .getInterfaceVersion();
                    else
                        interfaceVersion = "";
                    
                    arg0.logMessage(pluginInfo,
                            0, "i=" + i);
                    arg0.logMessage(pluginInfo,
                            0, "businessName="
                                    + businessName);
                    arg0.logMessage(pluginInfo,
                            0, "applicationName="
                                    + applicationName);
                    arg0.logMessage(pluginInfo,
                            0, "webService="
                                    + webService);
                    arg0.logMessage(pluginInfo,
                            0, "webServiceVersion="
                                    + webServiceVersion);
                    arg0.logMessage(pluginInfo,
                            0, "interfaceVersion="
                                    + interfaceVersion);

                    arg0.logMessage(pluginInfo,
                            0, "serviceList.get(i).getAccessPoints().size()"
                            + (((Service) serviceList.get(i)).getAccessPoints() != null
                                    ? String.valueOf(((Service) serviceList.get(i)).getAccessPoints().size()) : "null"));
                    
                    // Two row shapes: a service with access points yields one row per access
                    // point, taking the URLs from each point, while a service with none yields a
                    // single row taking the URLs from the service itself.
                    if (((Service) serviceList.get(i)).getAccessPoints() != null
                            && ((Service) serviceList.get(i)).getAccessPoints()
                                    .size() > 0) {
                        for (int j = 0; j < ((Service) serviceList.get(i))
                                .getAccessPoints().size(); j++) {
                            // Reset so an access point lacking a WSDL or end point URL does not
                            // inherit the previous point's value.
                            urlWsdl = "";
                            urlEP = "";
                            arg0.logMessage(pluginInfo,
                                    0, "j=" + j);

                            // A null URL leaves the field as "" instead of failing on toString.
                            if (((ServiceAccessPoint) ((Service) serviceList
                                    .get(i)).getAccessPoints().get(j))
                                    .getWsdlAccessPointUrl() != null)
                                urlWsdl = ((ServiceAccessPoint) ((Service) serviceList
                                        .get(i)).getAccessPoints().get(j))
                                        .getWsdlAccessPointUrl().toString();
                            if (((ServiceAccessPoint) ((Service) serviceList
                                    .get(i)).getAccessPoints().get(j))
                                    .getAccessPointUrl() != null)
                                urlEP = ((ServiceAccessPoint) ((Service) serviceList
                                        .get(i)).getAccessPoints().get(j))
                                        .getAccessPointUrl().toString();

                            // Service-level values repeat on every row of the same service; only
                            // the URLs and the category list differ per access point.
                            Entry entry = new Entry();
                            entry.put(8033,
                                    new Value(businessName));
                            entry.put(8034,
                                    new Value(applicationName));
                            entry.put(8037, new Value(webService));
                            entry.put(8038,
                                    new Value(webServiceVersion));
                            entry.put(8088,
                                    new Value(interfaceVersion));
                            entry.put(8059, new Value(urlWsdl));
                            entry.put(8061, new Value(urlEP));

                            // Field 8086 and the key's criteria segment are added only when the
                            // access point has a non-empty criteria list. Otherwise the row lacks
                            // field 8086 and gets the shorter key.
                            if (((ServiceAccessPoint) ((Service) serviceList
                                    .get(i)).getAccessPoints().get(j))
                                    .getCriteriaArrayList() != null
                                    && ((ServiceAccessPoint) ((Service) serviceList
                                            .get(i)).getAccessPoints().get(j))
                                            .getCriteriaArrayList().size() > 0) {
                                criteriaList = "";
                                tmpCriteriaArrayList = ((ServiceAccessPoint) ((Service) serviceList
                                        .get(i)).getAccessPoints().get(j))
                                        .getCriteriaArrayList();
                                
                                arg0.logMessage(pluginInfo,
                                        0, "i=" + i + ";j=" + j);
                                arg0.logMessage(pluginInfo,
                                        0, "tmpCriteriaArrayList.size()=" + tmpCriteriaArrayList.size());
                                // Builds "name=value;" for each criterion whose name and value are
                                // both non-null and skips the rest. For example, (region,EU) and
                                // (tier,gold) give "region=EU;tier=gold;".
                                for (int k = 0; k < tmpCriteriaArrayList.size(); k++) {
                                    if ((((Criteria) tmpCriteriaArrayList
                                            .get(k)).getKeyName() != null)
                                            && (((Criteria) tmpCriteriaArrayList
                                                    .get(k)).getKeyValue() != null)) {
                                        if (criteriaList == "")
                                            criteriaList = ((Criteria) tmpCriteriaArrayList
                                                    .get(k)).getKeyName()
                                                    + "="
                                                    + ((Criteria) tmpCriteriaArrayList
                                                            .get(k)).getKeyValue()
                                                    + ";";
                                        else{
                                            String sCriteriaList = ((Criteria) tmpCriteriaArrayList
                                                    .get(k)).getKeyName()
                                                    + "="
                                                    + ((Criteria) tmpCriteriaArrayList
                                                            .get(k)).getKeyValue()
                                                    + ";";
                                            criteriaList = criteriaList.concat(sCriteriaList);
                                        }
                                    }
                                    arg0.logMessage(pluginInfo,
                                            0, "k=" + k);
                                    arg0.logMessage(pluginInfo,
                                            0, "tmpCriteriaArrayList.get(k).getKeyName()="
                                            + ((Criteria) tmpCriteriaArrayList
                                                    .get(k)).getKeyName());
                                    arg0.logMessage(pluginInfo,
                                            0, "tmpCriteriaArrayList.get(k).getKeyValue()="
                                            + ((Criteria) tmpCriteriaArrayList
                                                    .get(k)).getKeyValue());
                                    arg0.logMessage(pluginInfo,
                                            0, "criteriaList=" + criteriaList);
                                }
                                entry.put(8086,
                                        new Value(criteriaList));

                                // Interface version and the URLs are not part of the key. Two
                                // access points of one service with identical criteria therefore
                                // produce the same field 1 value.
                                keyKey = "#"
                                        + 8033
                                        + "#:"
                                        + businessName
                                        + ";"
                                        + "#"
                                        + 8034L
                                        + "#:"
                                        + applicationName
                                        + ";"
                                        + "#"
                                        + 8037L
                                        + "#:"
                                        + webService
                                        + ";"
                                        + "#"
                                        + 8038L
                                        + "#:"
                                        + webServiceVersion
                                        + ";"
                                        + "#"
                                        + 8086L
                                        + "#:"
                                        + criteriaList;
                            } else
                                keyKey = "#" + 8033 + "#:" + businessName
                                        + ";" + "#" + 8034L + "#:"
                                        + applicationName + ";" + "#" + 8037L
                                        + "#:" + webService + ";" + "#" + 8038L
                                        + "#:" + webServiceVersion + ";";
                            // Field 1 carries the composite key that getEntry later receives as
                            // its entry id and splits with getKeyAttrValues.
                            entry.put(1, new Value(keyKey));
                            entries.add(entry);
                            // Cleared after each row so the next access point starts without this
                            // row's key or URLs.
                            keyKey = "";
                            urlWsdl = "";
                            urlEP = "";
                        }
                    } else {
                        // Rows for services without access points never get field 8086, and their
                        // key has no criteria segment.
                        Entry entry = new Entry();
                        entry.put(8033, new Value(businessName));
                        entry.put(8034,
                                new Value(applicationName));
                        entry.put(8037, new Value(webService));
                        entry.put(8038,
                                new Value(webServiceVersion));
                        entry.put(8088,
                                new Value(interfaceVersion));
                        // Service-level URLs are rendered with toExternalForm here. Missing ones
                        // become "".
                        if (((Service) serviceList.get(i)).getWsdlURL()!=null)
                            urlWsdl = ((Service) serviceList.get(i))
                                    .getWsdlURL().toExternalForm();
                        else
                            urlWsdl = "";
                        entry.put(8059, new Value(urlWsdl));
                        if (((Service) serviceList.get(i)).getAccessPointURL()!=null)
                            urlEP = ((Service) serviceList.get(i))
                                    .getAccessPointURL().toExternalForm();
                        else
                            urlEP = "";
                        
                        entry.put(8061, new Value(urlEP));
                        // Same short key shape as access points without criteria, ending with the
                        // version segment and its ";".
                        keyKey = "#" + 8033 + "#:" + businessName + ";" + "#"
                                + 8034L + "#:" + applicationName + ";" + "#"
                                + 8037L + "#:" + webService + ";" + "#" + 8038L
                                + "#:" + webServiceVersion + ";";
                        entry.put(1, new Value(keyKey));
                        entries.add(entry);
                        keyKey = "";
                        // All per-row fields are cleared so the next service starts empty.
                        applicationName = "";
                        businessName = "";
                        webService = "";
                        webServiceVersion = "";
                        urlWsdl = "";
                        urlEP = "";
                        interfaceVersion = "";
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including a qualifier or criteria parsing failure, is rethrown as
            // error 1004 naming the table, with the cause's message as detail.
            throw new ARException(Arrays.asList(new StatusInfo(2,
                    1004, "Error fetching entries for given qualification from table "
                            + arg1, e.getMessage())));

        }

        if (entries == null || entries.size() == 0)
        {
            new ARException(
                    Arrays.asList(new StatusInfo(
                            2,
                            1005,
                            "No entries for table "
                                    + arg1, "")));
        }

        // Rows come back in registry order; the sort arguments are not applied.
        return entries;
    }

    /**
     * Get the entry for the given entryId from the registry.
     * 
     * @param arg0 plugin context used for logging
     * @param arg1 table name
     * @param arg4 entry id built from the key fields
     * @return a valid
     *         {@code Entry} object or
     *         {@code null} if no relevant entry can be found.
     * @throws ARException
     */

    @Override
    public Entry getEntry(ARPluginContext arg0, String arg1, List<ARVendorField> arg2, long arg3, String arg4, int[] arg5)
            throws ARException {
        // getEntry is the reverse of the list query: the entry id is the field 1 key produced
        // there, split back into its parts to look up one service.
        arg0.logMessage(pluginInfo, 0,
                "getEntry()");

        Entry entry = null;

        String newEntry = new String();
        CriteriaArrayList arrayCriteria = null;
        
    	// Slots 0 to 3 stay null when their keyword is missing from the id, while slot 4 is always
    	// set to "" or the criteria text by getKeyAttrValues.
    	String[] keyAttrValues = new String[5];

        try {
            arg0.logMessage(pluginInfo, 0,
                    "Get Entry: entryId" + arg4);
        	// Fills keyAttrValues in place: business, application, web service, version and
        	// category list, in that order.
        	getKeyAttrValues(arg4, keyAttrValues);
            arg0.logMessage(pluginInfo, 0,
                    "Business-keyAttr[0]:" + keyAttrValues[0]);
            arg0.logMessage(pluginInfo, 0,
                    "App-keyAttr[1]:" + keyAttrValues[1]);
            arg0.logMessage(pluginInfo, 0,
                    "WS-keyAttr[2]:" + keyAttrValues[2]);
            arg0.logMessage(pluginInfo, 0,
                    "WSV-keyAttr[3]:" + keyAttrValues[3]);
            arg0.logMessage(pluginInfo, 0,
                    "WSV-keyAttr[4]:" + keyAttrValues[4]);
            
            // Criteria here are rebuilt as exact strings with no wildcard rewrite, because they
            // come from the stored key rather than from a user qualifier.
            if(keyAttrValues[4] !="")
            {
            	// For criteriaList
            	arrayCriteria = new CriteriaArrayList();
                // The id's criteria text has already lost its final ";", so "region=EU;tier=gold"
                // yields two sections. A section without "=" throws and is reported below as error
                // 1004.
                String[] arraySection = keyAttrValues[4].split(";");

                arg0.logMessage(pluginInfo, 0, " Get Entry: arrayCriteria.length="
                        + arraySection.length);
                for (int i = 0; i < arraySection.length; i++) {
                    String strCriteriaNameValue = arraySection[i];
                    String[] keyNameValue = strCriteriaNameValue.split("=");

                    arg0.logMessage(pluginInfo, 0, "keyNameValue.length="
                            + keyNameValue.length);
                    arg0.logMessage(pluginInfo, 0, "keyNameValue[0]="
                            + keyNameValue[0] + ";keyNameValue[1]="
                            + keyNameValue[1]);

                    arrayCriteria.add(new CriteriaImpl(keyNameValue[0],
                            keyNameValue[1]));
                }
            }

            // Only four key values and the criteria are passed to the lookup; interface version is
            // not part of it.
            Service serviceObj = uddiRegistry.findService(user,
                    keyAttrValues[0], keyAttrValues[1], keyAttrValues[2],
                    keyAttrValues[3], arrayCriteria);
            
            if (serviceObj != null) {
                entry = new Entry();
                // Field 1 is set from the registry's own service key, not from the composite id
                // that was passed in.
                entry.put(1, new Value(serviceObj.getKey()));
                entry.put(8033,
                        new Value(serviceObj.getBusinessName()));
                entry.put(8034,
                        new Value(serviceObj.getApplicationName()));
                entry.put(8037, new Value(serviceObj.getName()));
                entry.put(8038,
                        new Value(serviceObj.getVersion()));

                // Interface version is stored as "" when missing, as in the list query.
                if (serviceObj.getInterfaceVersion()!= null)
                    entry.put(8088, new Value(serviceObj
                            .getInterfaceVersion()));
                else
                    entry.put(8088, new Value(""));

                //If WSDL URL is NULL, then take Access Point WSDL URL. If both are NULL, then not set anything
                if (serviceObj.getWsdlURL() != null) {
                	// The service-level WSDL URL wins; only if it is null is the first access
                	// point consulted. If both are missing, field 8059 is left unset.
                	String urlWsdl = serviceObj.getWsdlURL().toString();
                    entry.put(8059, new Value(urlWsdl));
                }
                else if (serviceObj.getAccessPoints() != null && serviceObj.getAccessPoints().size() > 0
                        && ((ServiceAccessPoint) serviceObj
                        .getAccessPoints().get(0)).getWsdlAccessPointUrl() != null){
                	String urlWsdl = ((ServiceAccessPoint) serviceObj
                    .getAccessPoints().get(0)).getWsdlAccessPointUrl().toString();
                    entry.put(8059, new Value(urlWsdl));
                }

                //If Service Access Point URL is NULL, then take Access Point URL. If both are NULL, then not set anything
                if (serviceObj.getAccessPointURL() != null){
                	// The end point follows the same order: the service URL first, then the first
                	// access point's URL, otherwise unset.
                	String urlEP = serviceObj.getAccessPointURL().toString();
                    entry.put(8061, new Value(urlEP));
                }
                else if (serviceObj.getAccessPoints() != null && serviceObj.getAccessPoints().size() > 0
                        && ((ServiceAccessPoint) serviceObj
                        .getAccessPoints().get(0)).getAccessPointUrl() != null){
                	String urlEP = ((ServiceAccessPoint) serviceObj
                    .getAccessPoints().get(0)).getAccessPointUrl().toString();
                    entry.put(8061, new Value(urlEP));
                }

                //Add template criteria if exist
                if (serviceObj.getAccessPoints() != null && serviceObj.getAccessPoints().size() > 0
                        && ((ServiceAccessPoint) serviceObj
                        .getAccessPoints().get(0)).getCriteriaArrayList()!=null) {
                	
                	// For criteriaList
                	newEntry = "";
                	// Only the first access point's criteria are used, formatted as "name=value;"
                	// just as the list query formats them. Entries with a null name or value are
                	// skipped.
                	CriteriaArrayList tmpCriteriaArrayList = ((ServiceAccessPoint) serviceObj
                            .getAccessPoints().get(0)).getCriteriaArrayList();
                    arg0.logMessage(pluginInfo,
                            0, "tmpCriteriaArrayList.size()=" + tmpCriteriaArrayList.size());
                    for (int k = 0; k < tmpCriteriaArrayList.size(); k++) {
                        if ((((Criteria) tmpCriteriaArrayList
                                .get(k)).getKeyName() != null)
                                && (((Criteria) tmpCriteriaArrayList
                                        .get(k)).getKeyValue() != null)) {
                            if (newEntry.equals(""))
                                newEntry = ((Criteria) tmpCriteriaArrayList
                                        .get(k)).getKeyName()
                                        + "="
                                        + ((Criteria) tmpCriteriaArrayList
                                                .get(k)).getKeyValue()
                                        + ";";
                            else{
                                String sNewEntry = ((Criteria) tmpCriteriaArrayList
                                        .get(k)).getKeyName()
                                        + "="
                                        + ((Criteria) tmpCriteriaArrayList
                                                .get(k)).getKeyValue()
                                        + ";";
                                newEntry = newEntry.concat(sNewEntry);
                            }
                        }
                        arg0.logMessage(pluginInfo,
                                0, "tmpCriteriaArrayList.get(k).getKeyName()="
                        + ((Criteria) tmpCriteriaArrayList
                                .get(k)).getKeyName());
                        arg0.logMessage(pluginInfo,
                                0, "tmpCriteriaArrayList.get(k).getKeyValue()="
                        + ((Criteria) tmpCriteriaArrayList
                                .get(k)).getKeyValue());
                        arg0.logMessage(pluginInfo,
                                0, "criteriaList=" + newEntry);
                    }
                    // An access point with an empty criteria list still sets field 8086, to "".
                    entry.put(8086,new Value(newEntry));

                }
            }
        } catch (Exception e) {

            // Any failure, including a null slot reaching the lookup or a malformed criteria
            // section, is rethrown as error 1004 naming the entry id and table.
            StatusInfo statusInfo = new StatusInfo(2, 1004,
                    "Error fetching entry " + arg4 + " from table " + arg1,
                    e.getMessage());

            ArrayList<StatusInfo> errors = new ArrayList<StatusInfo>();
            errors.add(statusInfo);
            throw (new ARException(errors));

        }
        if (entry == null)
        {
            new ARException(
                    Arrays.asList(new StatusInfo(
                            2,
                            1006,
                            "No such entry " + arg4
                                    + " for table " + arg1, "")));
        }

        // Returns null when findService finds nothing.
        return entry;
    }

    /**
     * Get the key fields value from entryId
     * 
     * @param entryId
     * @param keyAttrValues
     * @throws ARException
     */
    private void getKeyAttrValues(String entryId, String[] keyAttrValues)
            throws ARException {

    	// Both indexes are reset before each keyword, and each key part is located independently
    	// by searching the whole id.
    	int fromIndex =0;
    	int endIndex = 0;
        
        String value = "";

        try {

            // A null id leaves keyAttrValues exactly as the caller created it.
            if (entryId != null) {

            	String sKeyword = "#" + 8033 + "#";
            	if (entryId.contains(sKeyword)) {
            		// The +1 skips the ":" after the keyword. For "#8033#:Acme;#8034#:App;...",
            		// "#8033#" is at 0 with length 6, so fromIndex is 7.
            		fromIndex = entryId.indexOf(sKeyword,0) + sKeyword.length() + 1;
            		// A value ends at the next ";#", the start of the following keyword. In the
            		// trace above that is index 11, so substring(7, 11) is "Acme".
            		endIndex = entryId.indexOf(";#",fromIndex);
            		if (endIndex == 0)
            			endIndex = entryId.length()-1;
                    // An empty value, as in "#8033#:;#8034#:...", leaves endIndex equal to
                    // fromIndex and stores "". In keys built by getListEntryWithFields, a ";#"
                    // always follows the business, application and web service values.
                    if (endIndex <= fromIndex) {
                    	value = "";
                    	keyAttrValues[0] = value;
                    } else {
                    	value = entryId.substring(fromIndex, endIndex);
                    	keyAttrValues[0] = value;
                    }
                }
            	         	
            	fromIndex =0;
            	endIndex = 0;
            	sKeyword = "#" + 8034 + "#";
            	if (entryId.contains(sKeyword)) {
            		fromIndex = entryId.indexOf(sKeyword,0) + sKeyword.length() + 1;
            		endIndex = entryId.indexOf(";#",fromIndex);
            		if (endIndex == 0)
            			endIndex = entryId.length()-1;
                    if (endIndex <= fromIndex) {
                    	value = "";
                    	keyAttrValues[1] = value;
                    } else {
                    	value = entryId.substring(fromIndex, endIndex);
                    	keyAttrValues[1] = value;
                    }
                }
            	
            	fromIndex =0;
            	endIndex = 0;
            	sKeyword = "#" + 8037 + "#";
            	if (entryId.contains(sKeyword)) {
            		fromIndex = entryId.indexOf(sKeyword,0) + sKeyword.length() + 1;
            		endIndex = entryId.indexOf(";#",fromIndex);
            		if (endIndex == 0)
            			endIndex = entryId.length()-1;
            		if (endIndex <= fromIndex) {
                    	value = "";
                    	keyAttrValues[2] = value;
                    } else {
                    	value = entryId.substring(fromIndex, endIndex);
                    	keyAttrValues[2] = value;
                    }
                }
            	fromIndex =0;
            	endIndex = 0;
            	sKeyword = "#" + 8038 + "#";
            	if (entryId.contains(sKeyword)) {
            		fromIndex = entryId.indexOf(sKeyword,0) + sKeyword.length() + 1;
            		endIndex = entryId.indexOf(";#",fromIndex);
            		// Version can be the last segment. Then no ";#" follows, and endIndex becomes
            		// the position of the final ";", so "...;#8038#:1.0;" yields "1.0".
            		if (endIndex == -1)
            			endIndex = entryId.length()-1;
            		if (endIndex <= fromIndex) {
                    	value = "";
                    	keyAttrValues[3] = value;
                    } else {
                    	value = entryId.substring(fromIndex, endIndex);
                    	keyAttrValues[3] = value;
                    }
                }
            	fromIndex =0;
            	endIndex = 0;
            	// Preset to "" so getEntry sees no criteria when the id has no category segment.
            	keyAttrValues[4] = "";
            	sKeyword = "#" + 8086 + "#";
            	if (entryId.contains(sKeyword)) {
            		fromIndex = entryId.indexOf(sKeyword,0) + sKeyword.length() + 1;
            		endIndex = entryId.indexOf(";#",fromIndex);
            		// The criteria segment is normally last. Its inner ";" separators are kept,
            		// and only the final ";" is dropped, so "#8086#:region=EU;tier=gold;" yields
            		// "region=EU;tier=gold".
            		if (endIndex == -1)
            			endIndex = entryId.length()-1;
            		if (endIndex <= fromIndex) {
            			value = "";
            			keyAttrValues[4] = value;
                    } else {
                    	value = entryId.substring(fromIndex, endIndex);
                    	keyAttrValues[4] = value;
                    }
                }
            }
        } catch (Exception e) {

            new ARException(Arrays.asList(new StatusInfo(2,
                    1004, "Error parsing entry ID " + entryId, e.getMessage())));

        }

    }

    @Override
    public void initialize(ARPluginContext arg0) throws ARException {

        //
        // Initialize a registry server instance
        //
        try {
            // Configuration is read again on every call, so a reload through onEvent picks up an
            // edited location.
            tempRegLocation = arg0.getARConfigEntry("Registry-Location");

            arg0.logMessage(pluginInfo, 0,
                    "tempRegLocation " + tempRegLocation);
            // The location is adopted, and checkLocation set, when the configured value differs
            // from the stored one, including when it changes to null. If both are null or both are
            // equal, checkLocation is false.
            if ((registryLocation != null || tempRegLocation != null)
                    && (tempRegLocation == null || !tempRegLocation
                            .equals(registryLocation))) {
                registryLocation = tempRegLocation;
                checkLocation = true;
            } else
                checkLocation = false;
            // A reload event forces checkLocation on, so a missing location is logged after the
            // event even if it did not change.
            if (onEventFlag == 1) {
                checkLocation = true;

            } else
                onEventFlag = 0;

            arg0.logMessage(pluginInfo, 0, "registry location "
                    + registryLocation);

            // Registry Shouldn't be NULL or Empty
            if (registryLocation == null || registryLocation.length() == 0) {
                // With no location, the method returns before building endpoints, so uddiRegistry
                // and user keep whatever a previous successful call assigned.
                if (checkLocation)
                    arg0.logMessage(pluginInfo, 1,
                            "Null registry location");
                return;
            }

            // The user name and password are read on each call that has a location, even if the
            // location itself did not change.
            registryAdminUser = arg0.getARConfigEntry("Registry-Admin-User");
            arg0.logMessage(pluginInfo, 0,
                    "registry admin user " + registryAdminUser);

            registryAdminPassword = arg0
                    .getARConfigEntry("Registry-Admin-Password");

            // Decrypt the admin password
            if (registryAdminPassword != null) {
                // The configured password is passed through PasswordReserveFieldEncryption, and
                // the resulting bytes become the password used for UserFactory. new String here
                // uses the platform default charset.
                PasswordReserveFieldEncryption tp = new PasswordReserveFieldEncryption(
                        false);
                byte[] output = tp.decryptPasswordEx(registryAdminPassword
                        .getBytes());
                registryAdminPassword = new String(output);
            }

            // Trace: a location ending in "/uddi" gets "/services/inquiry" appended. A location
            // without "/uddi" gets "/uddi/services/inquiry" appended. The other three services
            // follow the same rule.
            if (registryLocation.contains("/uddi")) {
                this.securityServiceAccessPoint = new URL(registryLocation
                        + "/services/security");
                this.inquiryAccessPoint = new URL(registryLocation
                        + "/services/inquiry");
                this.publishingAccessPoint = new URL(registryLocation
                        + "/services/publication");
                this.subscriptionAccessPoint = new URL(registryLocation
                        + "/services/subscription");
            } else {
                this.securityServiceAccessPoint = new URL(registryLocation
                        + "/uddi/services/security");
                this.inquiryAccessPoint = new URL(registryLocation
                        + "/uddi/services/inquiry");
                this.publishingAccessPoint = new URL(registryLocation
                        + "/uddi/services/publication");
                this.subscriptionAccessPoint = new URL(registryLocation
                        + "/uddi/services/subscription");
            }

            // Construct the registry server info
            serverInfo = RegistryServerInfoFactory
                    .newInstance(this.securityServiceAccessPoint,
                            this.inquiryAccessPoint,
                            this.publishingAccessPoint,
                            this.subscriptionAccessPoint);
            // Construct a new registry instance.
            this.uddiRegistry = UDDIRegistryFactory.newInstance(serverInfo);
            // The user pairs the admin name with the decrypted password and is sent with every
            // findServices and findService call.
            this.user = UserFactory.newInstance(registryAdminUser,
                    registryAdminPassword);

        } catch (Exception e) {
            // Any failure, such as a malformed URL, is printed and rethrown as error 9134 carrying
            // the exception text.
            e.printStackTrace();
            throw (new ARException(2,
                    9134, e.toString()));
        }

    }

    @Override
    public void onEvent(ARPluginContext arg0, int arg1) throws ARException {
        arg0.logMessage(pluginInfo, 0,
                "onEvent()");
        // The lock is released in finally even when initialize throws.
        lock.lock();
        try {
            // Reinitialize the plugin for this event
            if (arg1 == 10005) {
                // The flag is set before initialize so that call treats the location as requiring
                // a check and logs it if missing.
                onEventFlag = 1;
                initialize(arg0);
            }
        } finally {
            lock.unlock();
        }

    }

    @Override
    public String createEntry(ARPluginContext arg0, String arg1,
            List<ARVendorField> arg2, long arg3, Entry arg4)
            throws ARException {
        // The form is read-only: creating, modifying and deleting entries each throw a fixed
        // ARException with its own code and an empty message.
        throw new ARException(Arrays.asList(new StatusInfo(
                2, 8750, "")));
    }

    @Override
    public void deleteEntry(ARPluginContext arg0, String arg1,
            List<ARVendorField> arg2, long arg3, String arg4) throws ARException {
        throw new ARException(Arrays.asList(new StatusInfo(
                2, 8752, "")));

    }

    @Override
    public void setEntry(ARPluginContext arg0, String arg1,
            List<ARVendorField> arg2, long arg3, String arg4,
            Entry arg5, Timestamp arg6) throws ARException {
        throw new ARException(Arrays.asList(new StatusInfo(
                2, 8751, "")));

    }

}

/*
 * Publishes a UDDI service registry to the plugin host as one form whose rows are registry
 * services and their access points. initialize reads the registry location and admin credentials
 * from the server configuration and builds the registry client and user. The query methods need
 * both, so initialize must run first. getListEntryWithFields walks the qualification into instance
 * string fields, turns each value into a regular expression, queries the registry and gives every
 * row a composite key in field 1. getEntry parses that key format back to look up a single
 * service. Create, update and delete calls always throw.
 */
package com.zaldetra.arsys.plugins.registry;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.FieldLimit;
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

public class ARDBCRegistryQuery extends ARDBCPlugin
{
  /**
   * Short keywords a qualification may use on its left side in place of the numeric field IDs: BN
   * for 8033, AN for 8034, W for 8037, WV for 8038, IV for 8088 and CL for 8086.
   * parseQualifierToGetKey accepts either form.
   */
  private String  				sBNKeyword="BN";
  private String  				sANKeyword="AN";
  private String  				sWSKeyword="W";
  private String  				sWSVKeyword="WV";
  private String  				sIVKeyword="IV";
  private String  				sCLKeyword="CL";
  /**
   * Registry connection state built by initialize. getListEntryWithFields and getEntry call
   * uddiRegistry with user, so both stay null until initialize has run with a non-empty registry
   * location.
   */
  private RegistryServerInfo	serverInfo;
  private UDDIRegistry 		    uddiRegistry;
  private User 					user;
  /**
   * registryLocation keeps the last applied location so initialize can tell whether the configured
   * value changed; tempRegLocation holds the value just read from the configuration.
   */
  private String  				registryLocation =null;
  private String  				tempRegLocation =null;
  private String  				registryAdminUser;
  private String  				registryAdminPassword;
  /**
   * Built from registryLocation in initialize and handed together to the registry server info
   * factory.
   */
  private URL     				securityServiceAccessPoint;
  private URL     				inquiryAccessPoint;
  private URL     				publishingAccessPoint;
  private URL     				subscriptionAccessPoint;
  /**
   * Set to 1 by onEvent before it reinitializes, and while it is 1 initialize treats the location
   * as changed. initialize writes 0 only when the flag is not already 1, so once set it stays 1.
   */
  private int 					onEventFlag =0;
  /**
   * True when initialize treats the location as newly set. It decides whether an empty location is
   * logged and ends the call early.
   */
  private boolean 				checkLocation = true;
  /**
   * Plugin identity passed to every logMessage call made from instance methods.
   */
  private ARPluginInfo			pluginInfo = new ARPluginInfo("ARSYS.ARDBC.REGISTRY",this);
  /**
   * Held only by onEvent, so two events cannot rebuild the registry connection at the same time;
   * the query methods do not take it.
   */
  private final ReentrantLock 	lock = new ReentrantLock();

  /**
   * Scratch values shared across methods. parseQualifierToGetKey fills the search fields, then
   * getListEntryWithFields rewrites them into patterns and later reuses them for each result row.
   * keyKey holds the composite row key being built.
   */
  String							urlWsdl="";
  String							urlEP="";
  String							keyKey="";
  String							applicationName="";
  String							businessName="";
  String							webService="";
  String							webServiceVersion="";
  String							criteriaList="";
  String							interfaceVersion="";

  /**
   * Static hook that only logs, including the ARRegistry config item; it sets up no instance
   * state.
   */
  public static void init(ARPluginContext context) 
  {
    context.logMessage(context.getPluginInfo(), 0, "Static initialize method invoked");
    context.logMessage(context.getPluginInfo(), 0, "UserDefined value for ARRegistry "+context.getConfigItem("ARRegistry"));
  }
  // getListForms Methods
  public List<VendorForm> getListForms(ARPluginContext context) throws ARException
  {
	// The returned list always holds exactly one form, so the whole registry shows up as a single
	// table.
	context.logMessage(pluginInfo, 0, "getListForms()");
    ArrayList<VendorForm> list = new ArrayList<VendorForm>();
    VendorForm RegistryQueryForm = new VendorForm("ARSYS.ARDBC.REGISTRY", "AR System WebService Registry Query");	    
	try
    {
      list.add(RegistryQueryForm);
    } catch (Exception e) {
   	  new ARException(Arrays.asList(new StatusInfo[] {new StatusInfo(2, 1004L, "Error fetching table names from the datasource",e.getMessage())}));
    }
    return list;
  }
  // getMultipleFields Methods
  public List<ARVendorField> getMultipleFields(ARPluginContext context, VendorForm form) throws ARException
  {
	// Describes the eight columns of the form. Every field uses data type 4, and the IDs are the
	// same ones the query methods read and write: 8033, 8034, 8037, 8038, 8059, 8061, 8086 and
	// 8088.
	context.logMessage(pluginInfo, 0, "getMultipleFields()");
    ArrayList<ARVendorField>	list = new ArrayList<ARVendorField>();
    ARVendorField				field1 = null;
    FieldLimit 			limit = null;
    try
    {
	  // Business Name
	  limit = new CharacterFieldLimit(255,2,1, null,null,0);
	  // The same 255-character limit object is shared by the Business Name and Application Name
	  // columns.
	  field1 = new ARVendorField("Business Name", 8033,4,limit);
      list.add(field1);

	  // Application Name
	  field1 = new ARVendorField("Application Name", 8034,4,limit);
      list.add(field1);

	  // Web Services
	  limit = new CharacterFieldLimit(255,2,1, "WebServiceList",null,0);
	  // Only the Web Service column gets a limit naming WebServiceList. The limit is rebuilt
	  // without that name for the columns that follow.
	  field1 = new ARVendorField("Web Service", 8037,4,limit);
      list.add(field1);

	  // Version
	  limit = new CharacterFieldLimit(255,2,1, null,null,0);
	  // This limit is reused by the version, WSDL URL and End Point URL columns.
	  field1 = new ARVendorField("Application Version", 8038,4,limit);
      list.add(field1);

	  // WSDL URL
	  field1 = new ARVendorField("WSDL URL", 8059,4,limit);
      list.add(field1);

	  // EP URL
	  field1 = new ARVendorField("End Point URL", 8061,4,limit);
      list.add(field1);

	  // Category List
	  limit = new CharacterFieldLimit(0,2,1, null,null,0);

	  // Category List is the only column whose limit has length 0 instead of 255.
	  field1 = new ARVendorField("Category List", 8086,4,limit);
      list.add(field1);

	  // Interface Version
	  limit = new CharacterFieldLimit(255,2,1, null,null,0);
	  field1 = new ARVendorField("Interface Version", 8088,4,limit);
      list.add(field1);
    } catch (Exception e) {
   	  new ARException(Arrays.asList(new StatusInfo[] {new StatusInfo(2, 1003L, "Error fetching Columnnames for the table " + form.getTableName(),e.getMessage())}));
    }
    return list;
  }
  /**
   * Walks the qualification tree and copies the right-hand value of each matching relational term
   * into the instance search fields. The caller must reset those fields to empty before calling,
   * because a field is only filled while it still holds its reset value.
   */
  private void parseQualifierToGetKey(QualifierInfo qual) throws ARException
  {
	  try {
		  if (qual == null)
			  return;

		  // Operation codes 1 and 2 join two sub-qualifications, and both sides are walked. Codes
		  // 0, 3 and 5 contribute nothing, and 4 is a single relational comparison whose operands
		  // are read below.
		  switch (qual.getOperation())
		  {
		  case 0:
			  return;
		  case 1:
		  case 2:
			  parseQualifierToGetKey(qual.getLeftOperand());
			  parseQualifierToGetKey(qual.getRightOperand());
			  return;
		  case 3:
			  return;
		  case 4:
			  // Only relational operators 1 and 7 are used; a term with any other operator is
			  // skipped, so it neither filters nor fails.
			  int iOper = qual.getRelationalOperationInfo().getOperation();
			  if( (iOper == 1) || (iOper == 7)) //==
			  {
				  // The left operand must be the keyword or the field ID as text: both BN = Acme
				  // and 8033 = Acme set businessName to Acme. Because this is an else-if chain
				  // guarded by the empty test, each term fills at most one field, and the first
				  // term seen for a field wins over later ones.
				  if( (businessName == "") && (
						  (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(sBNKeyword)) || 
						  (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(new Long(8033L).toString()))
				  ))
					  businessName = (qual.getRelationalOperationInfo().getRightOperand().getValue().toString());
				  else if( (applicationName == "") && (
						  (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(sANKeyword)) || 
						  (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(new Long(8034L).toString()))))
					  applicationName = (qual.getRelationalOperationInfo().getRightOperand().getValue().toString());
				  else if( (webService == "") && (
						  (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(sWSKeyword)) || 
						  (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(new Long(8037L).toString())))
						  )
					  webService = (qual.getRelationalOperationInfo().getRightOperand().getValue().toString());
				  else if( (webServiceVersion == "") && (
						  (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(sWSVKeyword)) || 
						  (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(new Long(8038L).toString()))))
					  webServiceVersion = (qual.getRelationalOperationInfo().getRightOperand().getValue().toString());
				  else if( (interfaceVersion == "") && (
						  (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(sIVKeyword)) || 
						  (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(new Long(8088L).toString())))
					  		)
					  interfaceVersion = (qual.getRelationalOperationInfo().getRightOperand().getValue().toString());
				  else if( (criteriaList == "") && (
						  (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(sCLKeyword)) || 
						  (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(new Long(8086L).toString())))
					  		)
					  criteriaList = (qual.getRelationalOperationInfo().getRightOperand().getValue().toString());
			  }
			  break;
		  case 5:
			  return;
		  default:
			  throw new ARException(2, 142, Integer.toString(qual.getOperation()));
		  }
	  } catch (Exception e)
	  {
		  new ARException(Arrays.asList(new StatusInfo[] { 
				  new StatusInfo(2, 1003L, "Error parsing qualification",e.getMessage())}));
	  }
  }

  // getListEntryWithFields Methods
	public List<Entry> getListEntryWithFields(ARPluginContext context, String tableName, List<ARVendorField> fields, long transid, QualifierInfo qual, List<SortInfo> sortList, List<EntryListFieldInfo> fieldList, int startAt, int maxReturn, OutputInteger numMatches) throws ARException 
  {
		// Runs the list search in four steps: parse the qualification, turn values into patterns,
		// query the registry, then expand each returned service into rows.
		context.logMessage(pluginInfo, 0, "getListEntryWithFields()");
		List<Entry> entries = new ArrayList<Entry>();
		Entry e1 = null;
		ServiceArrayList serviceList=null;
		CriteriaArrayList inCriteriaArrayList=null;
		String	tmpBuff="";


		try {

			// Clears values left by the previous call, since parseQualifierToGetKey only fills
			// fields that are still at their reset value.
			businessName="";
			applicationName="";
			webService="";
			webServiceVersion="";
			criteriaList="";
			interfaceVersion="";
			inCriteriaArrayList=null;

			parseQualifierToGetKey(qual);

			context.logMessage(pluginInfo, 0, "businessName="+businessName);
			context.logMessage(pluginInfo, 0, "applicationName="+applicationName);
			context.logMessage(pluginInfo, 0, "webService="+webService);
			context.logMessage(pluginInfo, 0, "webServiceVersion="+webServiceVersion);
			context.logMessage(pluginInfo, 0, "criteriaList="+criteriaList);
			context.logMessage(pluginInfo, 0, "interfaceVersion="+interfaceVersion);

			// Implement  Regular expression
			if(businessName != "")
			{
				// Replace \Q with \\Q
				businessName=businessName.replace("\\Q","\\\\Q");
				// Replace \E with \\E
				businessName=businessName.replace("\\E","\\\\E");

				//BN=.*\\QAny\\E.*
				if(businessName.startsWith("%") && businessName.endsWith("%"))
				{
					// A value wrapped in % on both sides becomes a contains-match: %Acme% gives
					// .*\QAcme\E.*. The \Q and \E quote the text, so regex characters in the value
					// match literally.
					tmpBuff=".*\\Q";
					// Removes every %, including any in the middle of the value, not only the two
					// wrapping it.
					businessName=businessName.replace("%","");
					tmpBuff=tmpBuff.concat(businessName);
					tmpBuff=tmpBuff.concat("\\E.*");
				}
				//BN=^\\QAny
				else
				{
					// A trailing % alone gives a prefix match: Acme% becomes ^\QAcme\E. Without a
					// trailing % the value is matched exactly as ^\QAcme\E$, and any other %
					// signs, such as the leading one in %Acme, are removed rather than treated as
					// wildcards.
					if(businessName.endsWith("%"))
					{
						tmpBuff="^\\Q";
						businessName=businessName.replace("%","");
						tmpBuff=tmpBuff.concat(businessName);
						tmpBuff=tmpBuff.concat("\\E");
					}
					//BN=^\\QAny\\E$
					else
					{
						tmpBuff="^\\Q";
						businessName=businessName.replace("%","");
						tmpBuff=tmpBuff.concat(businessName);
						tmpBuff=tmpBuff.concat("\\E$");
					}
				}
				businessName=tmpBuff;
			}

			// Same three-way conversion as businessName: % at both ends gives contains, trailing %
			// gives prefix, anything else gives exact.
			if(applicationName != "")
			{
				// Replace \Q with \\Q
				applicationName=applicationName.replace("\\Q","\\\\Q");
				// Replace \E with \\E
				applicationName=applicationName.replace("\\E","\\\\E");

				//AN=.*\\QAny\\E.*
				if(applicationName.startsWith("%") && applicationName.endsWith("%"))
				{
					tmpBuff=".*\\Q";
					applicationName=applicationName.replace("%","");
					tmpBuff=tmpBuff.concat(applicationName);
					tmpBuff=tmpBuff.concat("\\E.*");
				}
				//AN=^\\QAny
				else
				{
					if(applicationName.endsWith("%"))
					{
						tmpBuff="^\\Q";
						applicationName=applicationName.replace("%","");
						tmpBuff=tmpBuff.concat(applicationName);
						tmpBuff=tmpBuff.concat("\\E");
					}
					//AN=^\\QAny\\E$
					else
					{
						tmpBuff="^\\Q";
						applicationName=applicationName.replace("%","");
						tmpBuff=tmpBuff.concat(applicationName);
						tmpBuff=tmpBuff.concat("\\E$");
					}
				}
				applicationName=tmpBuff;
			}

			// Same conversion for the web service name, e.g. Svc% becomes ^\QSvc\E.
			if(webService != "")
			{
				// Replace \Q with \\Q
				webService=webService.replace("\\Q","\\\\Q");
				// Replace \E with \\E
				webService=webService.replace("\\E","\\\\E");

				//WS=.*\\QAny\\E.*
				if(webService.startsWith("%") && webService.endsWith("%"))
				{
					tmpBuff=".*\\Q";
					webService=webService.replace("%","");
					tmpBuff=tmpBuff.concat(webService);
					tmpBuff=tmpBuff.concat("\\E.*");
				}
				//WS=^\\QAny
				else
				{
					if(webService.endsWith("%"))
					{
						tmpBuff="^\\Q";
						webService=webService.replace("%","");
						tmpBuff=tmpBuff.concat(webService);
						tmpBuff=tmpBuff.concat("\\E");
					}
					//WS=^\\QAny\\E$
					else
					{
						tmpBuff="^\\Q";
						webService=webService.replace("%","");
						tmpBuff=tmpBuff.concat(webService);
						tmpBuff=tmpBuff.concat("\\E$");
					}
				}
				webService=tmpBuff;
			}

			// Same conversion for the web service version, e.g. 1.0 becomes ^\Q1.0\E$.
			if(webServiceVersion != "")
			{
				// Replace \Q with \\Q
				webServiceVersion=webServiceVersion.replace("\\Q","\\\\Q");
				// Replace \E with \\E
				webServiceVersion=webServiceVersion.replace("\\E","\\\\E");

				//WSV=.*\\QAny\\E.*
				if(webServiceVersion.startsWith("%") && webServiceVersion.endsWith("%"))
				{
					tmpBuff=".*\\Q";
					webServiceVersion=webServiceVersion.replace("%","");
					tmpBuff=tmpBuff.concat(webServiceVersion);
					tmpBuff=tmpBuff.concat("\\E.*");
				}
				//WSV=^\\QAny
				else
				{
					if(webServiceVersion.endsWith("%"))
					{
						tmpBuff="^\\Q";
						webServiceVersion=webServiceVersion.replace("%","");
						tmpBuff=tmpBuff.concat(webServiceVersion);
						tmpBuff=tmpBuff.concat("\\E");
					}
					//WSV=^\\QAny\\E$
					else
					{
						tmpBuff="^\\Q";
						webServiceVersion=webServiceVersion.replace("%","");
						tmpBuff=tmpBuff.concat(webServiceVersion);
						tmpBuff=tmpBuff.concat("\\E$");
					}
				}
				webServiceVersion=tmpBuff;
			}

			// Same conversion for the interface version.
			if(interfaceVersion != "")
			{
				// Replace \Q with \\Q
				interfaceVersion=interfaceVersion.replace("\\Q","\\\\Q");
				// Replace \E with \\E
				interfaceVersion=interfaceVersion.replace("\\E","\\\\E");

				//IV=.*\\QAny\\E.*
				if(interfaceVersion.startsWith("%") && interfaceVersion.endsWith("%"))
				{
					tmpBuff=".*\\Q";
					interfaceVersion=interfaceVersion.replace("%","");
					tmpBuff=tmpBuff.concat(interfaceVersion);
					tmpBuff=tmpBuff.concat("\\E.*");
				}
				//IV=^\\QAny
				else
				{
					if(interfaceVersion.endsWith("%"))
					{
						tmpBuff="^\\Q";
						interfaceVersion=interfaceVersion.replace("%","");
						tmpBuff=tmpBuff.concat(interfaceVersion);
						tmpBuff=tmpBuff.concat("\\E");
					}
					//IV=^\\QAny\\E$
					else
					{
						tmpBuff="^\\Q";
						interfaceVersion=interfaceVersion.replace("%","");
						tmpBuff=tmpBuff.concat(interfaceVersion);
						tmpBuff=tmpBuff.concat("\\E$");
					}
				}
				interfaceVersion=tmpBuff;
			}

			// Category criteria arrive as one string of key=value pairs separated by semicolons,
			// e.g. %region=eu;tier=gold%.
			if(criteriaList != "")
			{

				// Strip the surrounding % wildcards
				if(criteriaList.startsWith("%") && criteriaList.endsWith("%"))
				{
					// Only one character is cut from each end here, unlike the other fields where
					// every % is removed: %region=eu;tier=gold% becomes region=eu;tier=gold.
					tmpBuff= criteriaList.substring(1, criteriaList.length() - 1);
					criteriaList=tmpBuff;
				}

				inCriteriaArrayList = new CriteriaArrayList();
				// String.split drops trailing empty strings, so a trailing semicolon adds no pair.
				// A leading semicolon yields an empty first element, which the test below skips.
				String [] arrayCriteria = criteriaList.split(";");
				context.logMessage(pluginInfo, 0, "arrayCriteria.length="+arrayCriteria.length);
				for(int i= 0; i < arrayCriteria.length ; i++)
					if((i != 0) || (!(criteriaList.startsWith(";"))))
					{
						// Each pair splits on =, giving the key name at index 0 and the value at
						// index 1. For a=b=c the value taken is b.
						String [] keyNameValue = arrayCriteria[i].split("=");

						context.logMessage(pluginInfo, 0, "Before replace");
						context.logMessage(pluginInfo, 0, "keyNameValue.length="+keyNameValue.length);
						context.logMessage(pluginInfo, 0, "keyNameValue[0]="+keyNameValue[0]+";keyNameValue[1]="+keyNameValue[1]);

						//CR=keyName%
						if(keyNameValue[0].contains("%"))
						{
							// Wildcards in a key name are dropped, so keys are matched by their
							// literal name.
							keyNameValue[0]=keyNameValue[0].replace("%","");
						}

						//CR key value replace
						// Replace \Q with \\Q
						keyNameValue[1]=keyNameValue[1].replace("\\Q","\\\\Q");
						// Replace \E with \\E
						keyNameValue[1]=keyNameValue[1].replace("\\E","\\\\E");

						//CR key value=.*\\QAny\\E.*
						if(keyNameValue[1].startsWith("%") && keyNameValue[1].endsWith("%"))
						{
							// The value gets the same pattern treatment as the search fields:
							// region=eu becomes key region with value ^\Qeu\E$.
							tmpBuff=".*\\Q";
							keyNameValue[1]=keyNameValue[1].replace("%","");
							tmpBuff=tmpBuff.concat(keyNameValue[1]);
							tmpBuff=tmpBuff.concat("\\E.*");
						}
						//CR key value=^\\QAny
						else
						{
							if(keyNameValue[1].endsWith("%"))
							{
								tmpBuff="^\\Q";
								keyNameValue[1]=keyNameValue[1].replace("%","");
								tmpBuff=tmpBuff.concat(keyNameValue[1]);
								tmpBuff=tmpBuff.concat("\\E");
							}
							//CR key value=^\\QAny\\E$
							else
							{
								tmpBuff="^\\Q";
								keyNameValue[1]=keyNameValue[1].replace("%","");
								tmpBuff=tmpBuff.concat(keyNameValue[1]);
								tmpBuff=tmpBuff.concat("\\E$");
							}
						}
						keyNameValue[1]=tmpBuff;

						context.logMessage(pluginInfo, 0, "After replace");
						context.logMessage(pluginInfo, 0, "keyNameValue.length="+keyNameValue.length);
						context.logMessage(pluginInfo, 0, "keyNameValue[0]="+keyNameValue[0]+";keyNameValue[1]="+keyNameValue[1]);

						// Each pair becomes one criterion in the list passed to findServices. That
						// list stays null when the qualification had no category term.
						CriteriaImpl tmpCrit = new CriteriaImpl(keyNameValue[0],keyNameValue[1]);
						inCriteriaArrayList.add(tmpCrit);
					}
			}

			// Implementation of UDDI
			context.logMessage(pluginInfo, 0, "after replace");
			context.logMessage(pluginInfo, 0, "businessName="+businessName);
			context.logMessage(pluginInfo, 0, "applicationName="+applicationName);
			context.logMessage(pluginInfo, 0, "webService="+webService);
			context.logMessage(pluginInfo, 0, "webServiceVersion="+webServiceVersion);
			context.logMessage(pluginInfo, 0, "interfaceVersion="+interfaceVersion);

			// Fields with no matching term in the qualification are passed as empty strings, and
			// the criteria list as null. How the registry client treats those values is decided
			// inside findServices.
			serviceList = uddiRegistry.findServices(user, businessName, applicationName, webService, webServiceVersion, interfaceVersion, inCriteriaArrayList);
			// Cleared straight after the query because the loop below reuses the same fields to
			// hold each returned service's values.
			businessName="";
			applicationName="";
			webService="";
			webServiceVersion="";
			criteriaList="";
			interfaceVersion="";
			inCriteriaArrayList=null;

			if (serviceList != null)
			{
				context.logMessage(pluginInfo, 0, "serviceList.size()="+serviceList.size());
				// numMatches counts services, while rows are added per access point: a service
				// with three access points adds three rows but counts once.
				numMatches.setValue(serviceList.size());    
				for(int i=0; i < serviceList.size(); i++)
				{
					businessName = serviceList.get(i).getBusinessName();
					applicationName = serviceList.get(i).getApplicationName();
					webService = serviceList.get(i).getName();
					webServiceVersion = serviceList.get(i).getVersion();
					// A missing interface version becomes an empty string, so field 8088 is always
					// written with a non-null string.
					if(serviceList.get(i).getInterfaceVersion() != null)
						interfaceVersion = serviceList.get(i).getInterfaceVersion();
					else
						interfaceVersion = "";

					context.logMessage(pluginInfo, 0, "i="+i);
					context.logMessage(pluginInfo, 0, "businessName="+businessName);
					context.logMessage(pluginInfo, 0, "applicationName="+applicationName);
					context.logMessage(pluginInfo, 0, "webService="+webService);
					context.logMessage(pluginInfo, 0, "webServiceVersion="+webServiceVersion);
					context.logMessage(pluginInfo, 0, "interfaceVersion="+interfaceVersion);
					context.logMessage(pluginInfo, 0, "serviceList.get(i).getAccessPoints().size()"+(serviceList.get(i).getAccessPoints() != null ? String.valueOf(serviceList.get(i).getAccessPoints().size()) : "null"));

					//if not empty then call a nested loop	
					if((serviceList.get(i).getAccessPoints() != null) && (serviceList.get(i).getAccessPoints().size() > 0) )
					{
						for(int j=0; j < serviceList.get(i).getAccessPoints().size(); j++)
						{
							// Reset for each access point, so a null URL on one point cannot carry
							// over the previous point's value into this row.
							urlWsdl="";
							urlEP="";
							context.logMessage(pluginInfo, 0, "j="+j);

							if((serviceList.get(i).getAccessPoints().get(j).getWsdlAccessPointUrl() != null))
								urlWsdl = serviceList.get(i).getAccessPoints().get(j).getWsdlAccessPointUrl().toString();
							if((serviceList.get(i).getAccessPoints().get(j).getAccessPointUrl() != null))
								urlEP = serviceList.get(i).getAccessPoints().get(j).getAccessPointUrl().toString();
							e1 = new Entry();
							e1.put(8033, new Value(businessName));
							e1.put(8034, new Value(applicationName));
							e1.put(8037, new Value(webService));
							e1.put(8038, new Value(webServiceVersion));

							//Interface version 
							e1.put(8088, new Value(interfaceVersion));
							//webservice wsdl URL
							e1.put(8059, new Value(urlWsdl));

							//End point URL
							e1.put(8061, new Value(urlEP));

								// Criteria are read per access point and flattened back to
								// key=value; text, skipping pairs whose name or value is null. For
								// example, two pairs give region=eu;tier=gold;.
								if ((serviceList.get(i).getAccessPoints().get(j).getCriteriaArrayList() != null) &&
										(serviceList.get(i).getAccessPoints().get(j).getCriteriaArrayList().size() > 0))
								{
									criteriaList="";
									CriteriaArrayList tmpCriteriaArrayList = serviceList.get(i).getAccessPoints().get(j).getCriteriaArrayList();

									context.logMessage(pluginInfo, 0, "i="+i+";j="+j);
									context.logMessage(pluginInfo, 0, "tmpCriteriaArrayList.size()="+tmpCriteriaArrayList.size());

									for(int k=0; k < tmpCriteriaArrayList.size();k++)
									{
								
										if ((tmpCriteriaArrayList.get(k).getKeyName() != null) && (tmpCriteriaArrayList.get(k).getKeyValue() != null))
										{
											if(criteriaList == "")
											{
												criteriaList = tmpCriteriaArrayList.get(k).getKeyName()+"="+tmpCriteriaArrayList.get(k).getKeyValue()+ ";";
											}
											else
											{
												String tmpString = tmpCriteriaArrayList.get(k).getKeyName()+"="+tmpCriteriaArrayList.get(k).getKeyValue()+ ";";
												criteriaList=criteriaList.concat(tmpString);
												tmpString=null;
											}
										}

										context.logMessage(pluginInfo, 0, "k="+k);
										context.logMessage(pluginInfo, 0, "tmpCriteriaArrayList.get(k).getKeyName()="+tmpCriteriaArrayList.get(k).getKeyName());
										context.logMessage(pluginInfo, 0, "tmpCriteriaArrayList.get(k).getKeyValue()="+tmpCriteriaArrayList.get(k).getKeyValue());
										context.logMessage(pluginInfo, 0, "criteriaList="+criteriaList);
									}
									e1.put(8086, new Value(criteriaList));	//Category List
									// The composite key lists the four name fields and the
									// flattened criteria as #id#:value segments, e.g.
									// #8033#:Acme;#8034#:App;#8037#:Svc;#8038#:1.0;#8086#:region=eu;
									// which is the format getKeyAttrValues reads. Interface
									// version is not part of it.
									keyKey="#8033#:"+businessName+";"+"#"+8034L+"#:"+applicationName+";"+"#"+
											8037L+"#:"+webService+";"+"#"+8038L+
											"#:"+webServiceVersion+";"+"#"+8086L+"#:"+criteriaList;
								}
								else
									keyKey="#8033#:"+businessName+";"+"#"+8034L+"#:"+applicationName+";"+"#"+
								8037L+"#:"+webService+";"+"#"+8038L+"#:"+webServiceVersion+";";
							// Field 1 holds the composite key built above, not a registry
							// identifier.
							e1.put(1, new Value(keyKey));
						
							entries.add(e1);
				
							keyKey="";
							urlWsdl="";
							urlEP="";
						}
						// Cleared only after all access points of the service are done, because
						// every row of one service shares these values.
						applicationName="";
						businessName="";
						webService="";
						webServiceVersion="";
						interfaceVersion="";
					 }
					 else
					 {                              
						// Rows for services without access points get no Category List field, and
						// their key has no #8086# segment.
						e1 = new Entry();
						e1.put(8033, new Value(businessName));
					   	e1.put(8034, new Value(applicationName));
					   	e1.put(8037, new Value(webService));
					   	e1.put(8038, new Value(webServiceVersion));
						//Interface version 
					   	e1.put(8088, new Value(interfaceVersion));
					   	
						//if serviceList.get(i).getWsdlURL() not null
						if(serviceList.get(i).getWsdlURL() != null)
							urlWsdl=serviceList.get(i).getWsdlURL().toExternalForm();
						else
							urlWsdl="";
						e1.put(8059, new Value(urlWsdl));
							
						if(serviceList.get(i).getAccessPointURL() != null)
							urlEP=serviceList.get(i).getAccessPointURL().toExternalForm();
						else
							urlEP="";
						e1.put(8061, new Value(urlEP));

						keyKey="#8033#:"+businessName+";"+"#"+8034L+"#:"+applicationName+";"+
								"#"+8037L+"#:"+webService+";"+"#"+8038L+"#:"+
								webServiceVersion+";";

						e1.put(1, new Value(keyKey));
						entries.add(e1);
				
						keyKey="";
						applicationName="";
						businessName="";
						webService="";
						webServiceVersion="";
						urlWsdl="";
						urlEP="";
						interfaceVersion="";
					 }
				}
			}

		} catch (Exception e) {
			// Any failure in parsing, pattern building or the registry call is reported as one
			// status with code 1004 that names the table.
			throw new ARException(Arrays.asList(new StatusInfo[] {new StatusInfo(2, 1004L, "Error fetching entries for given qualification from table " + tableName,e.getMessage())}));
		}
		if ((entries == null) || (entries.size() == 0)) {
			new ARException(Arrays.asList(new StatusInfo[] {new StatusInfo(2, 1005L, "No entries for table " + tableName, "")}));
		}

		return entries;
  }


  public Entry getEntry(ARPluginContext context, String tableName, List<ARVendorField> fields, long transid, String entryId, int[] fieldIds) throws ARException 
  {
	// Looks up one service from the composite key and rebuilds its row, preferring service-level
	// URLs over the first access point.
	context.logMessage(pluginInfo, 0, "getEntry()");
	Entry e1 = null;
	Service serviceRecord = null;
	String urlWsdl = new String() ;
	CriteriaArrayList inCriteriaArrayList=null;
	// Slots are 0 business, 1 application, 2 web service, 3 version and 4 criteria.
	// getKeyAttrValues always sets slot 4 but sets the others only when their tag is in the key,
	// so a missing tag leaves its slot null.
	String[] keyAttr = new String[5];

	try
	{
		//entryId holds BN, AN, WS, WSV and the criteria list
		context.logMessage(pluginInfo, 0, "Get Entry: entryId"+entryId);
	
		getKeyAttrValues(entryId,keyAttr);
	
		context.logMessage(pluginInfo, 0, "Business-keyAttr[0]:"+keyAttr[0]);
		context.logMessage(pluginInfo, 0, "App-keyAttr[1]:"+keyAttr[1]);
		context.logMessage(pluginInfo, 0, "WS-keyAttr[2]:"+keyAttr[2]);
		context.logMessage(pluginInfo, 0, "WSV-keyAttr[3]:"+keyAttr[3]);
		context.logMessage(pluginInfo, 0, "WSV-keyAttr[4]:"+keyAttr[4]);
		
		//Criteria Array List
		if(keyAttr[4]!="")
		{
			// Criteria are rebuilt from the key as exact key=value pairs with no pattern
			// conversion, unlike the list search: region=eu;tier=gold gives two criteria.
			inCriteriaArrayList = new CriteriaArrayList();
			String [] arrayCriteria = keyAttr[4].split(";");

			context.logMessage(pluginInfo, 0, " Get Entry: arrayCriteria.length="+arrayCriteria.length);

			for(int i=0; i < arrayCriteria.length ; i++)
			{
				String [] keyNameValue = arrayCriteria[i].split("=");

				context.logMessage(pluginInfo, 0, "keyNameValue.length="+keyNameValue.length);
				context.logMessage(pluginInfo, 0, "keyNameValue[0]="+keyNameValue[0]+";keyNameValue[1]="+keyNameValue[1]);
				CriteriaImpl tmpCrit = new CriteriaImpl(keyNameValue[0],keyNameValue[1]);
				inCriteriaArrayList.add(tmpCrit);
			}
		}
		// Interface version is not passed, since the composite key does not carry it.
		serviceRecord = uddiRegistry.findService(user, keyAttr[0], keyAttr[1], keyAttr[2], keyAttr[3], inCriteriaArrayList);
	
		if (serviceRecord != null)
		{
		
			e1 = new Entry();
			// Field 1 here receives the registry's own service key rather than the composite key
			// given as entryId.
			e1.put(1, new Value(serviceRecord.getKey()));
			e1.put(8033, new Value(serviceRecord.getBusinessName()));
			e1.put(8034, new Value(serviceRecord.getApplicationName()));
			e1.put(8037, new Value(serviceRecord.getName()));
			e1.put(8038, new Value(serviceRecord.getVersion()));
			
			//Interface version 
			if(serviceRecord.getInterfaceVersion() != null)
				e1.put(8088, new Value(serviceRecord.getInterfaceVersion()));
			else
				e1.put(8088, new Value(""));
			
			//WSDL URL
	      	if(serviceRecord.getWsdlURL() != null)
	      	{
	      		// The service-level WSDL URL wins. Only when it is null does the first access
	      		// point supply one, and if neither has a URL, field 8059 is left out of the entry.
	      		urlWsdl = serviceRecord.getWsdlURL().toString();
		    	e1.put(8059, new Value(urlWsdl));
	      	}
	      	else if (serviceRecord.getAccessPoints() != null && serviceRecord.getAccessPoints().size() > 0 && serviceRecord.getAccessPoints().get(0).getWsdlAccessPointUrl() != null)
	      	{
	      		urlWsdl = serviceRecord.getAccessPoints().get(0).getWsdlAccessPointUrl().toString();
		    	e1.put(8059, new Value(urlWsdl));
	      	}
	      
	      //EP URL
	      if(serviceRecord.getAccessPointURL() != null)
	      {
	      	// Endpoint follows the same rule as the WSDL URL: service level first, then the first
	      	// access point, otherwise field 8061 is omitted. The urlWsdl variable is simply reused
	      	// to hold it.
	      	urlWsdl = serviceRecord.getAccessPointURL().toString();
		    e1.put(8061, new Value(urlWsdl)); //ServiceAccessPoint. Endpoint URL
	      }
	      else if (serviceRecord.getAccessPoints() != null && serviceRecord.getAccessPoints().size() > 0 && serviceRecord.getAccessPoints().get(0).getAccessPointUrl() != null)
	      {
	      	urlWsdl = serviceRecord.getAccessPoints().get(0).getAccessPointUrl().toString();
		    e1.put(8061, new Value(urlWsdl)); //ServiceAccessPoint. Endpoint URL
	      }

	//Criteria List from Access Point
	if(serviceRecord.getAccessPoints() != null && serviceRecord.getAccessPoints().size() > 0 && serviceRecord.getAccessPoints().get(0).getCriteriaArrayList() != null)
	{
			// Categories come from the first access point only and are flattened to key=value;
			// text the same way as in the list method.
			String tmpString = new String();
			String criteriaList="";
			CriteriaArrayList tmpCriteriaArrayList = null;

			tmpCriteriaArrayList = serviceRecord.getAccessPoints().get(0).getCriteriaArrayList();
			context.logMessage(pluginInfo, 0, "tmpCriteriaArrayList.size()="+tmpCriteriaArrayList.size());

			for(int k=0; k < tmpCriteriaArrayList.size();k++)
			{
				if ((tmpCriteriaArrayList.get(k).getKeyName() != null) &&
					(tmpCriteriaArrayList.get(k).getKeyValue() != null))                             
				{
					if(criteriaList.equals(""))
					{
						criteriaList = new String(tmpCriteriaArrayList.get(k).getKeyName()+"="+tmpCriteriaArrayList.get(k).getKeyValue()+ ";");
					}
					else
					{
						tmpString = new String(tmpCriteriaArrayList.get(k).getKeyName()+"="+tmpCriteriaArrayList.get(k).getKeyValue()+ ";");
						criteriaList=criteriaList.concat(tmpString);
					}
				}

				context.logMessage(pluginInfo, 0, "tmpCriteriaArrayList.get(k).getKeyName()="+tmpCriteriaArrayList.get(k).getKeyName());
				context.logMessage(pluginInfo, 0, "tmpCriteriaArrayList.get(k).getKeyValue()="+tmpCriteriaArrayList.get(k).getKeyValue());
				context.logMessage(pluginInfo, 0, "criteriaList="+criteriaList);
			
			}
				
			// An access point whose criteria list is empty still gets field 8086, as an empty
			// string.
			e1.put(8086, new Value(criteriaList)); //ServiceAccessPoint. Criteria Category List
		}
	}
	} catch (Exception e) {
		// The failure status keeps both the entryId and the table name in its message.
		StatusInfo info = new StatusInfo(2, 1004L, "Error fetching entry " + entryId + " from table " + tableName,e.getMessage());
		ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
		status.add(info);
		throw new ARException(status);
	}

	if (e1 == null) {
		new ARException(Arrays.asList(new StatusInfo[] {new StatusInfo(2, 1006L, "No such entry " + entryId + " for table " + tableName, "")}));
	}
		return e1;
  }
  private void getKeyAttrValues(String entryId, String [] keyAttr) throws ARException
  {  
		// Each tag is found with indexOf. The value starts one character past the tag, which skips
		// the colon. It ends at the next ;# or, when none follows, one character before the end of
		// the string, which drops the trailing semicolon.
		int indexStart=0;
		int indexEnd=0;
		String tmpAttr="";

		try {
			if (entryId != null)
			{
				//business Name
				tmpAttr="#8033#";
				// For #8033#:Acme;#8034#:App;... the start index lands on the A of Acme and the
				// end on the ;# before #8034#, giving Acme.
				if(entryId.contains(tmpAttr))
				{
					indexStart=entryId.indexOf(tmpAttr);
					indexStart=indexStart+tmpAttr.length()+1;

					indexEnd=entryId.indexOf(";#",indexStart);
					if(indexEnd==-1)
					    indexEnd=entryId.length()-1;
					    	
					// An empty segment such as #8033#:;#8034# puts the end at the start, so the
					// slot becomes an empty string instead of throwing.
					if(indexEnd <= indexStart)
					    keyAttr[0]="";
					else
					    keyAttr[0]=entryId.substring(indexStart,indexEnd);
				}
			
				indexStart=0;
				indexEnd=0;

				//Application Name
				tmpAttr="#8034#";
				if(entryId.contains(tmpAttr))
				{
					indexStart=entryId.indexOf(tmpAttr);
					indexStart=indexStart+tmpAttr.length()+1;

					indexEnd=entryId.indexOf(";#",indexStart);
					if(indexEnd==-1)
					   indexEnd=entryId.length()-1;
					    
					if(indexEnd <= indexStart)
					  keyAttr[1]="";
					else
					  keyAttr[1]=entryId.substring(indexStart,indexEnd);
			
				}

				indexStart=0;
				indexEnd=0;

				//Web Service
				tmpAttr="#8037#";
				if (entryId.contains(tmpAttr))
				{
					indexStart=entryId.indexOf(tmpAttr);
					indexStart=indexStart+tmpAttr.length()+1;

					indexEnd=entryId.indexOf(";#",indexStart);
					if(indexEnd==-1)
					    indexEnd=entryId.length()-1;
					    
					
					if(indexEnd <= indexStart )
					     keyAttr[2]="";
					else
					     keyAttr[2]=entryId.substring(indexStart,indexEnd);
			
				}
			
				//Version
				indexStart=0;
				indexEnd=0;
			
				tmpAttr="#8038#";
				if (entryId.contains(tmpAttr))
				{
					indexStart=entryId.indexOf(tmpAttr);
					indexStart=indexStart+tmpAttr.length()+1;

					indexEnd=entryId.indexOf(";#",indexStart);
					if(indexEnd==-1)
					    indexEnd=entryId.length()-1;
					    
					
					if(indexEnd <= indexStart )
					     keyAttr[3]="";
					else
					     keyAttr[3]=entryId.substring(indexStart,indexEnd);
			
				}
			
				//Criteria List
				indexStart=0;
				indexEnd=0;
				keyAttr[4]="";
			
				tmpAttr="#8086#";
				// For a key ending #8086#:region=eu;tier=gold; no ;# follows, so the value is
				// region=eu;tier=gold without its final semicolon. Criteria may contain ; because
				// only ;# ends a segment.
				if (entryId.contains(tmpAttr))
				{
					indexStart=entryId.indexOf(tmpAttr);
					indexStart=indexStart+tmpAttr.length()+1;

					indexEnd=entryId.indexOf(";#",indexStart);
					if(indexEnd==-1)
					    indexEnd=entryId.length()-1;
					    
					
					if(indexEnd <= indexStart )
					     keyAttr[4]="";
					else
					     keyAttr[4]=entryId.substring(indexStart,indexEnd);
				}


			}
		} catch (Exception e) {
			new ARException(Arrays.asList(new StatusInfo[] {new StatusInfo(2, 1004L, "Error parsing entry ID " + entryId,e.getMessage())}));
		}
	  	return;
  }
  
  public void initialize(ARPluginContext context) throws ARException
  {
 		try {
 			// The location is read again on every call and compared with the last applied one.
 			tempRegLocation = context.getARConfigEntry("Registry-Location");
  			//	Debug Value  	
			context.logMessage(pluginInfo, 0, "tempRegLocation "+tempRegLocation);
	
			// Unchanged means both values are null or the strings are equal. Any difference stores
			// the new location and marks it as changed.
			if(((registryLocation == null) && (tempRegLocation == null)) || ((tempRegLocation != null) && tempRegLocation.equals(registryLocation)))
 			{
 				checkLocation=false;
 			}
 			else
 			{
 				registryLocation=tempRegLocation;
 				checkLocation=true;
 			}
	
 			// An event forces the changed path even when the configured location is the same.
 			if(onEventFlag == 1)
 			{
 				checkLocation=true;
 			}
 			else
 				onEventFlag=0;
	
 	 	    context.logMessage(pluginInfo, 0,"registry location "+registryLocation);
 			// With an empty location, a changed setting is logged and the method returns, leaving
 			// any earlier clients in place. An unchanged empty setting does nothing more.
 			if ((registryLocation==null) || (registryLocation.length()==0))
 			{
 				if (checkLocation)
 				{
 					context.logMessage(pluginInfo, 0, "Null registry location");
 					return;
 				}
 			}
 			else
 			{
 				// Whenever the location is non-empty the credentials are re-read and the clients
 				// rebuilt, whether or not checkLocation is set.
 				registryAdminUser=context.getARConfigEntry("Registry-Admin-User");

			context.logMessage(pluginInfo, 0, "registry admin user "+registryAdminUser);
 				registryAdminPassword=context.getARConfigEntry("Registry-Admin-Password");
 				//	Decrypt the stored password
	
 				if(registryAdminPassword != null)
 				{
 					// The stored password is decrypted before use. The byte and string conversions
 					// use the platform default charset.
 					PasswordReserveFieldEncryption pwdEnc = new PasswordReserveFieldEncryption(false);
 					byte[] decPasswd = pwdEnc.decryptPasswordEx(registryAdminPassword.getBytes());
 					registryAdminPassword = new String(decPasswd);
 				}

 				// A location already containing /uddi gets /services/... appended, and any other
 				// gets /uddi/services/..., so both forms reach the same four service paths.
 				if((registryLocation.contains("/uddi")))
 				{
 					// This detects the registry with suffix /uddi (i.e http://localhost:8080/uddi)
 					securityServiceAccessPoint = new URL(registryLocation+"/services/security");
 					inquiryAccessPoint = new URL(registryLocation+"/services/inquiry");
 					publishingAccessPoint = new URL(registryLocation+"/services/publication");
 					subscriptionAccessPoint = new URL(registryLocation+"/services/subscription");
 				}else 
 				{
 					// When there is no suffix /uddi ((i.e http://localhost:8080)
 					securityServiceAccessPoint = new URL(registryLocation+"/uddi/services/security");
 					inquiryAccessPoint = new URL(registryLocation+"/uddi/services/inquiry");
 					publishingAccessPoint = new URL(registryLocation+"/uddi/services/publication");
 					subscriptionAccessPoint = new URL(registryLocation+"/uddi/services/subscription");
 				}

 				// The server info, registry client and user are replaced together from the four
 				// URLs and the decrypted credentials.
 				serverInfo = RegistryServerInfoFactory.newInstance(securityServiceAccessPoint, inquiryAccessPoint, publishingAccessPoint, subscriptionAccessPoint);

 				uddiRegistry = UDDIRegistryFactory.newInstance(serverInfo);
 				user = UserFactory.newInstance(registryAdminUser, registryAdminPassword);
 			}
 		}catch (Exception e)
 		{       
 			e.printStackTrace();
 			// Any failure, such as a malformed URL, is rethrown as code 9134 carrying the
 			// exception text.
 			throw new ARException(2, 9134, e.toString());
 		}
	  
		return;
  }  

  @Override
  public void onEvent(ARPluginContext context, int pEventID) throws ARException
  {
		context.logMessage(pluginInfo, 0, "onEvent()");
		lock.lock();
		try
		{
			// Only event 10005 triggers work: it sets the flag and reruns initialize while holding
			// the lock. Other event IDs are logged and ignored.
			if(pEventID == 10005)
			{
		    	onEventFlag=1;
		    	this.initialize(context);
		    } 
		}finally
		{
			lock.unlock();
		}
  }
  
  /**
   * The form is query-only; nothing is written to the registry and the call fails with 8750.
   */
  public String createEntry(ARPluginContext context, String tableName, List<ARVendorField> fields, long transid, Entry newEntry)    throws ARException
  {
	  throw new ARException(Arrays.asList(new StatusInfo[] { new StatusInfo(
			  2, 8750L, "") }));
  }
  
  public void deleteEntry(ARPluginContext context, String tableName,
          List<ARVendorField> fields, long transid, String entryId) 
  throws ARException
  {
		// Deletion always throws status 8752 with an empty message, so nothing is removed.
		throw new ARException(Arrays.asList(new StatusInfo[] { new StatusInfo(
				  2, 8752L, "") }));
  }
  	//SetEntry
  	public void setEntry(ARPluginContext context, String tableName, List<ARVendorField> fields, long transid, String entryId, Entry entry, Timestamp lastModified) throws ARException 
  	{
  		// Updates always throw status 8751 with an empty message, so no entry is changed.
  		throw new ARException(Arrays.asList(new StatusInfo[] { new StatusInfo(
  				  2, 8751L, "") }));
  	}
}

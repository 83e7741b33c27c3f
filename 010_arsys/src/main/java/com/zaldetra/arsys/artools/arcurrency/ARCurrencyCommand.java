package com.zaldetra.arsys.artools.arcurrency;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CurrencyDetail;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.DisplayPropertyMap;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * <code>ARCurrencyCommand</code> class is used for changing the 
 * financial field's default currency type. 
 * The eligible financial fields in the form are picked and 
 * is then configured with the given default currency.  The 
 * allowable and functional currencies on the field are enhanced 
 * to include the default represented in this run.
 * 
 * <code>ARCurrencyCommand</code> can be run in 2 modes; 
 * 	<ul>
 * 		<li>0 (default) = Update the default currency setting on fields.</li>
 * 		<li>1 = Generate report with field and default values</li>
 * 	</ul>
 *  
 *  It also enhance the currency list configuration.  The 
 *  filter criteria can be changed by providing following 
 *  values using the <code>modify</code> option;
 *  <ul>
 *  	<li>0 (default) = Add the supplied currencies to the existing list</li>
 *  	<li>1 = Replace existing list with the supplied list</li>
 *  	<li>2 = Clear the allowable list.</li>
 *  </ul> 
 */
public class ARCurrencyCommand extends ARAbstractCommand {

	// create logger instance
	static ARLogger logger = ARLogger.getLogger("artools");
	
	// hold system supported currency codes 
	private List<String> systemCodes ;
	
	public ARCurrencyCommand(){
		// intialize
		systemCodes = new LinkedList<String>();
		
		commandName = "arcurrency";
		// pick the schema for default values
		String schema = "x*,u*,p*,a*,t#,r#,timeout*" ;
		// Command options are appended after the connection options to form one comma-separated
		// schema.
		String commandSchema = "c*,d*,f*,F*,R*,modify#,m#";
		//add to grand schema
		StringBuffer grandSchema = new StringBuffer(schema);
		grandSchema.append(",");
		grandSchema.append(commandSchema);
		// set as command schema
		super.setSchema(grandSchema.toString());
	}

	/**
	 * Implementation for {@link IARCommand#execute(ParameterMap)}. 
	 * This method invoke all the business logic required to validate admin user, list eligible
	 * fields, set the default currency, etc.
	 * 
	 * To determine the scope of processing this utility will use the following sequence
	 * <ul>
	 * 	<li>-f if the user enter the forms on the command line</li>
	 * 	<li>-F if the use enter a file name</li>
	 * 	<li>otherwise everything will be process</li>
	 * </ul>  
	 */
	@Override
	public boolean execute(ParameterMap parameterMap) throws ARToolsException {
		// set parameter
		this.parameterMap  = parameterMap ;
		// initialize
		ARServerUser serverUser = null;
		ARConnector connector = null;
		ARServerUser fullTransactionModeUser = null;

		// begin operation 
		try{
			// create connection and get server user object
			serverUser = ARCommandHelper.getInstance().getARConnection(parameterMap, 0).getServerUser();
			// login to AR System with user credential
			serverUser.login();
			// check if use is admin
			if(!isSupported(serverUser)){
				// This exception is caught below and rewrapped with the generic execution-failure
				// message.
				throw new ARToolsException(CurrencyMessages.CURRENCY_ERROR_ADMIN_USER_ERROR.toString());
			}
			// initialize
			connector = new ARConnector(serverUser);
			// assign admin escalation queue to current user
			if(!connector.assignAdminQueue(serverUser)){
				// Failing to assign the admin queue ends the run as unsuccessful without an
				// exception.
				return false;
			} 
			// set full edit mode
			fullTransactionModeUser = ARCurrencyHelper.setFullMode(serverUser);
			// set server user object in context
			super.getReference().setCommandReference("serverUser", fullTransactionModeUser);
			// process operation
			return performOperation(fullTransactionModeUser, parameterMap);
		} catch (Exception e) {
			throw new ARToolsException(CurrencyMessages.CURRENCY_ERROR_FAILED_EXECUTION.toString(), e);
		} 
		finally {
			serverUser = null;
			connector = null ;
		}
	}

	/**
	 * Implementation of {@link IARCommand#isSupported(ARServerUser)}. 
	 * this operation will accept a {@link ARServerUser} object and 
	 * determines if the user has administrator access or not.
	 */
	@Override
	public boolean isSupported(ARServerUser serverUser) throws ARToolsException {
		// initialize
		ARConnector connector = new ARConnector(serverUser);
		// check administrator access
		try {
			// Any error while checking admin rights is rethrown, never read as a non-admin user.
			return connector.isUserAdmin();
		} catch (Exception e) {
			throw new ARToolsException(CurrencyMessages.CURRENCY_DEBUG_FAIL_VALIDATING_USER.toString(), e);
		}
	}

	/**
	 * Implementation of {@link IARCommand#printUsage()}. This operation will provide 
	 * details on what option to use while running this command.
	 */
	@Override
	public String printUsage() {
		 StringBuffer buffer = new StringBuffer();

		buffer.append("Usage: ").append("arcurrency").append("\n");

		buffer.append("\t[-").append("u").append(" user] ");
		buffer.append("[-").append("p").append(" password] ");
		buffer.append("[-").append("a").append(" authString] \n");
		
		buffer.append("\t[-").append("x").append(" server] ");
		buffer.append("[-").append("t").append(" tcpPort] ");
		buffer.append("[-").append("timeout").append(" \"API timeout values in seconds");
		buffer.append("(format:- Medium:Long:XLong) e.g. 120:400:1800\"]").append("\n");

		buffer.append("\t[-").append("c").append(" CODE/precision e.g. JPY/2,RUP/2] ");
		buffer.append("[-").append("d").append(" Default Currency e.g. AUD/2]").append("\n");
		buffer.append("\t[-").append("f").append(" form name] ");
		buffer.append("[-").append("F").append(" File Name containing form names]").append("\n");
		buffer.append("\t[-").append("m").append(" Utility execution mode ");
		buffer.append("(0 {default} - Execute to change default currency; 1 - Report Mode)]").append("\n");
		buffer.append("\t[-").append("R").append(" Report file name with .csv extension]").append("\n");
		buffer.append("\t[-").append("modify").append(" Update allowable currency list option ");
		buffer.append("(0 {default}- Add new currencies; 1 - Replace existing with supplied; 2 - Clear allowable list.)]").append("\n");
		
		// return to caller
		return buffer.toString();
	}

	/**
	 * Implementation of {@link IARCommand#acceptParameters()}. 
	 * <code>ARCurrencyCommand</code> class support human interface as 
	 * operation mode. When the utility is executed without any parameters
	 * on the command line, it will prompt for required parameters.
	 */
	@Override
	public ParameterMap acceptParameters() throws ARToolsException {
		try {
			// get values from user
			String input = InputReader.getString("Arguments : ", null);
			// create map
			parameterMap = this.processCommand(input);
			// return map back to main
			return parameterMap ;
		}catch(Exception e){
			throw new ARToolsException(e);
		}
	}

	/**
	 * this method is responsible for re-configuring the default currency on the fields
	 *  
	 */
	private boolean performOperation(ARServerUser serverUser, ParameterMap parameterMap)
	throws ARToolsException {
		// initialize 
		boolean isSuccess= true ;

		// The mode stays 0 (execute) when -m is absent.
		int mode = 0 ;
		ReportGenerator reportGen = null;
		
		Map<Integer, Map<String, Set<Integer>>> displayForms = null ;
		List<CurrencyDetail> currencyDetails = null;
		Set<String> formNames= null;
		Map<Integer, Map<String, Set<Integer>>> backlineForms = null;
		int modifyFlag = 0;
		try{
			// clean object
			displayForms = null ;
			currencyDetails = null;
			CurrencyDetail defaultValue = null;
			
			if(parameterMap.containsParameter('m')){
				mode = parameterMap.getParameterIntValue('m'); 
			}

			if(mode!= ARCurrencyConstants.REPORT_MODE){
				// System codes must be loaded before -c and -d are parsed, because the code check
				// rejects any code not in this list. Report mode skips this whole block, leaving
				// the currency list and default null and the modify flag 0.
				this.loadSystemCodes(serverUser, ARCurrencyConstants.CURRENCY_METADATA_FORM, ARCurrencyConstants.DEFAULT_QUAL);
				// get the currency details from user input map
				 currencyDetails = this.getCurrencyList(parameterMap.getParameterStringValue('c'));
				// get default value
				String defaultCurrency = parameterMap.getParameterStringValue('d');
	
				if(defaultCurrency!= null && defaultCurrency.trim().length() != 0){
					// The default currency is also appended to the supplied list, so it is added
					// to each field's allowable and functional lists.
					currencyDetails.addAll(getCurrencyList(defaultCurrency));
				} else {
					logger.warn(CurrencyMessages.CURRENCY_WARN_NO_DEFAULT_CUR.toString());
				}
				
				// A blank -d gives null here, and then no field default or initial type is set. At
				// least one -c currency is still required.
				defaultValue = this.getCurrencyValue(defaultCurrency);
	
				// check if we have at least one currency
				if(currencyDetails == null || currencyDetails.size() == 0){
					throw new ARToolsException(CurrencyMessages.CURRENCY_ERROR_NO_CURRENCY_LIST.toString());
				}
				
				if(parameterMap.containsParameter("modify")){
					modifyFlag = parameterMap.getParameterIntValue("modify");
				}
			}
			String userDefinedFormNames = parameterMap.getParameterStringValue('f');
			// -f takes precedence over -F. With neither option a null name set is passed, which
			// covers all forms.
			if(userDefinedFormNames!= null && userDefinedFormNames.trim().length() > 0){
				formNames= getFormNamesFromUserInput(userDefinedFormNames);
			} else if(parameterMap.containsParameter('F')){
				formNames= getFormNamesFromFile(parameterMap.getParameterStringValue('F'));
			}

			logger.info(CurrencyMessages.CURRENCY_INFO_FORM_FILTER_PROCESS.toString());
			displayForms = ARCurrencyHelper.gatherFormInfo(serverUser, formNames);
			if(displayForms == null || displayForms.size() == 0 ){
				throw new ARToolsException(CurrencyMessages.CURRENCY_ERROR_NO_FORMS.toString());
			}

			// initialize report generator instance 
			if(mode == ARCurrencyConstants.REPORT_MODE){
				
				logger.debug(CurrencyMessages.CURRENCY_DEBUG_REPORT_MODE_RUN.toString());
				
				String reportFile = parameterMap.getParameterStringValue('R');
				reportGen = new ReportGenerator(reportFile);
				// add report file name in context
				super.getReference().setCommandReference(ARCurrencyConstants.REPORT_REFERENCE, reportFile);
				
				 //write header if there are any forms in selection list.
				if (displayForms.size() > 0) {
					reportGen.writeHeader();
				}
			}
			
			// process back line forms first
			backlineForms = new HashMap<Integer, Map<String,Set<Integer>>>();
			// Regular forms (type 1) get their own pass before every other type, so their field
			// changes are committed before any join form's fields are read. When no regular forms
			// are gathered the entry is null and that pass skips it. Type 1 is then removed so the
			// second pass does not touch those forms again. Because of &=, the second pass runs
			// even if the first one failed.
			backlineForms.put(1, displayForms.get(1));
			// process
			isSuccess &= this.setDefaultCurrency(serverUser, backlineForms, defaultValue, currencyDetails,
					mode, reportGen, modifyFlag);
			// remove backline
			displayForms.remove(Integer.valueOf(1));
			// process the remaining server forms
			isSuccess &= this.setDefaultCurrency(serverUser, displayForms, defaultValue, currencyDetails,
					mode, reportGen, modifyFlag);
		} catch (Exception e){
			throw new ARToolsException(e);
		} finally{
			// release objects
			if(backlineForms != null){
				backlineForms.clear();
				backlineForms = null;
			}
			
			if(currencyDetails!= null){
				currencyDetails.clear();
				currencyDetails = null ;
			}		
			
			if(displayForms != null){
				displayForms.clear();
				displayForms = null;
			}

			if(formNames != null){
				formNames.clear();
				formNames = null;
			}
			
			// Flushing in finally keeps the rows already written when a later form throws.
			if(reportGen != null){
				reportGen.flush();
			}
			
			reportGen = null;
		}
		return isSuccess ;
	}

	/**
	 * this method accept all the information for setting default values and invoke 
	 * necessary operations
	 * 
	 * @throws ARToolsException 
	 */
	public boolean setDefaultCurrency(ARServerUser serverUser, Map<Integer, Map<String, Set<Integer>>> displayForms,
			CurrencyDetail defaultValue, List<CurrencyDetail> currencyDetails,
			int mode, ReportGenerator reportGen, int modifyFlag) throws ARToolsException{
		// initialize
		boolean isSuccess = true ;
		List<Field> eligibleFields = null;
		
		ARConnector connector = new ARConnector(serverUser);
		
		for(Integer formType : displayForms.keySet()){
			if(displayForms.get(formType)== null){
				continue;
			}
			logger.info(MessageFormat.format(CurrencyMessages.CURRENCY_INFO_FORM_PROCESSING.toString(),
					getFormType(formType)));
			// builder is created per form, so the logged id list covers only that form.
			for(String formName: displayForms.get(formType).keySet()){
				StringBuilder builder = new StringBuilder();
				try{
					// get the eligible fields 
					eligibleFields = connector.getCurrencyFields(formName, this.getArray(
							displayForms.get(formType).get(formName), builder));

					logger.info(MessageFormat.format(CurrencyMessages.CURRENCY_INFO_WHICH_FORM_PROCESSING.toString(),
							formName, builder.toString()));
					
					// iterate each field and set values
					for(Field field: eligibleFields){
						// In report mode fields are only written out. Nothing is committed, and
						// the currency list and default are not used.
						if(mode== ARCurrencyConstants.REPORT_MODE){
							reportGen.writeToFile(ARCurrencyHelper.generateReportData(formName, field));
						} else {
							try{
								boolean commit = false ;
								logger.info(
										MessageFormat.format(CurrencyMessages.CURRENCY_INFO_SETTING_DEFAULT_CUR.toString(),
												String.valueOf(field.getFieldID()), field.getName()));
								// fetch the property
								 CurrencyFieldLimit fieldLimit = (CurrencyFieldLimit) field.getFieldLimit();
								 List<CurrencyDetail> allowedCurrency = fieldLimit.getAllowable();
								 List<CurrencyDetail> functionalCurrency = fieldLimit.getFunctional();
								 		
								 // mapped fields on join forms
								 if(formType == 2 && field.getFieldMap()!= null){
									 // A mapped field on a join form is skipped entirely when its
									 // allowable list already holds the default currency.
									 // Otherwise its allowable and functional lists are left alone
									 // and only the default below is applied.
									 if(allowedCurrency!= null && allowedCurrency.size() > 0 && defaultValue!= null &&  
											 allowedCurrency.contains(defaultValue)){
										 
										 logger.warn(MessageFormat.format(
												 CurrencyMessages.CURRENCY_WARN_MAPPED_FIELD.toString(),
												 String.valueOf(field.getFieldID())));
										 continue;
									 }
								 } else {
									 
									 // Replace and Clear both empty the allowable list first.
									 // Replace then refills it from the supplied list. Clear adds
									 // nothing back to the allowable list, though the functional
									 // list is still extended.
									 if((modifyFlag  == ARCurrencyConstants.ALLOWABLE_Replace 
											 || modifyFlag  == ARCurrencyConstants.ALLOWABLE_CLEAR) &&  allowedCurrency.size() > 0 ){
										 allowedCurrency.clear();
										 commit = true ;
									 }		
									 
									 // enhance allowable/functional list to include given list
									for(CurrencyDetail currencyDetail: currencyDetails){
										// A code already listed under another precision (so
										// contains is false) has its precision overwritten rather
										// than getting a second entry. For example, USD/2 plus a
										// supplied USD/3 leaves a single USD/3.
										if(!allowedCurrency.contains(currencyDetail) 
												&& modifyFlag != ARCurrencyConstants.ALLOWABLE_CLEAR) {
											// update precision if current currency already exist
											if(!this.updatePrecisionValue(allowedCurrency, currencyDetail)){
												allowedCurrency.add(currencyDetail);
											} 
											// set status
											commit = true ;
											logger.debug(
													MessageFormat.format(
															CurrencyMessages.CURRENCY_DEBUG_ALLOWABLE_CUR_LIST_UPDATE.toString(),
															currencyDetail.getCurrencyCode(),
															currencyDetail.getPrecision()));
										} 
										
										if(!functionalCurrency.contains(currencyDetail)) {
											// update precision if current currency already exist
											if(!this.updatePrecisionValue(functionalCurrency, currencyDetail)){
												functionalCurrency.add(currencyDetail);
											} 
											// set status
											commit = true ;
											logger.debug(
													MessageFormat.format(
															CurrencyMessages.CURRENCY_DEBUG_FUNCTIONAL_CUR_LIST_UPDATE.toString(),
															currencyDetail.getCurrencyCode(),
															currencyDetail.getPrecision()));											
										} 
									}
								 }
								
								if(defaultValue != null){									
									CurrencyValue value = new CurrencyValue();
									value.setCurrencyCode(defaultValue.getCurrencyCode());
									value.setValue(this.generateDefaultValue(defaultValue.getPrecision()));
									
									CurrencyValue currentVal = (CurrencyValue) field.getDefaultValue().getValue();
									// BigDecimal.equals compares scale, so 0.00 and 0.000 differ.
									// A precision change alone therefore rewrites the default and
									// the field's precision.
									if(!(currentVal!= null && currentVal.getCurrencyCode().equals(value.getCurrencyCode())
											&& currentVal.getValue().equals(value.getValue()))){
										field.setDefaultValue(new Value(value));
										fieldLimit.setPrecision(defaultValue.getPrecision());
										
										logger.debug(
												MessageFormat.format(
														CurrencyMessages.CURRENCY_DEBUG_DEFAULT_VALUE_CONF.toString(),
														String.valueOf(field.getFieldID())));
									}
									
									// The initial currency type and the commit flag are set
									// whenever a default is given. So with -d every eligible field
									// is committed, even one whose lists and default were already
									// right.
									field = this.setInitialCurrencyType(field, defaultValue.getCurrencyCode());
									commit = true;
								}
		
								// check for changes
								if(commit){
									// Null properties are stripped before the field is committed.
									field = ARCurrencyHelper.removeNullProps(field);
									connector.commitFieldChange(field);
									logger.info(CurrencyMessages.CURRENCY_INFO_FIELD_COMMIT.toString());
								} else {
									logger.info(MessageFormat.format(
											CurrencyMessages.CURRENCY_INFO_FIELD_NO_COMMIT.toString(),
											String.valueOf(field.getFieldID())));
								}
							} 
							catch (Exception e) {
								// push to log file
								logger.error(MessageFormat.format(
										CurrencyMessages.CURRENCY_ERROR_FAILED_TO_SET_DEF_CUR.toString(),
										String.valueOf(field.getFieldID())), e);
								// update flag
								isSuccess &= false;
								// continue only if it is not timeedout
								if(ARCurrencyHelper.isTimedout()){
									// A timeout is rethrown here, and the form-level catch sees
									// the same timeout and rethrows again, ending the run. Any
									// other failure marks the run failed and moves on to the next
									// field.
									throw new ARToolsException(e);
								}
							}
						}
					}
					
					eligibleFields.clear();
					eligibleFields = null;
					logger.info(MessageFormat.format(
							CurrencyMessages.CURRENCY_INFO_FORM_PROCESS_COMPLETE.toString()+"\n",
							formName));
				} catch (Exception e) {
					// A form-level failure, including failing to fetch the fields, skips the rest
					// of that form. A timeout ends the run.
					logger.error(MessageFormat.format(CurrencyMessages.CURRENCY_ERROR_PROCESSING_FORM.toString(), 
							formName), e);
	
					isSuccess &= false;
					// continue only if it is not timeedout
					if(ARCurrencyHelper.isTimedout()){
						throw new ARToolsException(e);
					}
				}
			}
		}
		
		return isSuccess ;
	}
	
	/**
	 * Ids follow the set's iteration order, and builder collects them for the log, e.g. {5, 7}
	 * gives "5;7;".
	 */
	private int[] getArray(Set<Integer> set, StringBuilder builder) {
		int[] ids = new int[set.size()];
		int index =0 ;
		for(Integer id: set){
			ids[index] = id;
			builder.append(id).append(";");
			index ++;
		}
		
		return ids;
	}

	private Field setInitialCurrencyType( Field field,
			String initialCurrency) {
		DisplayInstanceMap instanceMap = field.getDisplayInstance();
		DisplayPropertyMap propertyMap = null;
		
		if(instanceMap != null){
			propertyMap = null ;
			for(Integer vui: instanceMap.keySet() ){
				// Every view instance of the field receives the same initial currency value.
				propertyMap = instanceMap.get(vui);
				// initial currency type display property
				propertyMap.put(245, 
						new Value(initialCurrency));
				instanceMap.put(vui, propertyMap);
				logger.info(
						MessageFormat.format(CurrencyMessages.CURRENCY_INFO_INITIAL_CUR_TYPE.toString(),
								initialCurrency, String.valueOf(vui) ));

			}
		}
		
		// A field without display instances has null written back.
		field.setDisplayInstance(instanceMap);
		return field ;
	}

	private String getFormType(Integer formType) {
		String type = ""; 
		switch(formType){
			case 1:
				type = ARCurrencyConstants.FORM_TYPE_REGULAR;
				break;
	
			case 2:
				type = ARCurrencyConstants.FORM_TYPE_JOIN;
				break;
	
			case 3:
				type = ARCurrencyConstants.FORM_TYPE_VIEW;
				break;
				
			case 4:
				type = ARCurrencyConstants.FORM_TYPE_DISPLAY;
				break;
	
			case 5:
				type = ARCurrencyConstants.FORM_TYPE_VENDOR;
				break; 
				
			default:
				type = ARCurrencyConstants.FORM_TYPE_UNKNOWN;
		}
		
		return type;
	}
	

	/**
	 * The whole input is uppercased, split on commas and each token trimmed. One invalid token
	 * throws and discards the whole list. Example: "jpy/2, aud/0" gives JPY with precision 2 and
	 * AUD with precision 0.
	 */
	private ArrayList<CurrencyDetail> getCurrencyList(String stringValue) throws NumberFormatException, ARToolsException {
		ArrayList<CurrencyDetail> currencyList= new ArrayList<CurrencyDetail>();
		if(stringValue!= null && stringValue.trim().length() > 0) {
			String code = stringValue.toUpperCase();
			
			StringTokenizer tokenizer = new StringTokenizer(code, ",");
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				token = (token != null)?token.trim() : token;
				if(this.isValidCurrencyCodes(token)){
					CurrencyDetail detail = new CurrencyDetail();
					detail.setCurrencyCode(token.substring(0, 3));
					// The precision is the text after the slash at index 3.
					detail.setPrecision(Integer.parseInt(token.substring(4)));
					currencyList.add(detail);
				}
			}
		}
		
		return currencyList;
	}

	/**
	 * Throws on the first bad token instead of returning false, so a normal return is always true.
	 */
	private boolean isValidCurrencyCodes(String code) throws ARToolsException {
		boolean isValid = true ;
		StringTokenizer tokenizer =  new StringTokenizer(code, ",");
		String token = null ;
		while(tokenizer.hasMoreTokens()){
			token = tokenizer.nextToken();
			token = (token != null)? token.trim().toUpperCase(): token;
			isValid =  this.isValidCurrencyCode(token);
			// Tokens are uppercased before this lookup, and the lookup itself is case-sensitive
			// against the codes as loaded.
			isValid = isValid && this.systemCodes.contains(token.substring(0,3));
			
			if(!isValid){
				throw new ARToolsException(
						MessageFormat.format(CurrencyMessages.CURRENCY_WARN_INVALID_CUR.toString(), token));
			}
		}
		
		return isValid ;
	}

	/**
	 * Only a single digit is accepted after the slash, so precision runs 0 to 9. "JPY/12" is
	 * rejected.
	 */
	private boolean isValidCurrencyCode(String stringValue) {
		boolean flag = true ;
		// three letter code followed by a single digit precision
		if(!Pattern.matches("[a-zA-Z][a-zA-Z][a-zA-Z]/\\d", stringValue)){
			flag = false ;
		}
		return flag ;
	}

	/**
	 * Names are not trimmed, duplicates collapse in the set, and a form name cannot contain a
	 * comma.
	 */
	private Set<String> getFormNamesFromUserInput(String userDefinedFormNames) {

		Set<String> forms = new HashSet<String>();
		StringTokenizer tokenizer =  new StringTokenizer(userDefinedFormNames, 
				",");
		
		while(tokenizer.hasMoreTokens()){
			forms.add(tokenizer.nextToken());
		}
		
		return forms;
	}

	private Set<String> getFormNamesFromFile(String formFileName) throws ARToolsException {
		Set<String> inputForms = new HashSet<String>();
		// A blank file name throws here. A null name reaches FileReader and is reported as a read
		// failure.
		if(formFileName!= null && formFileName.trim().length() == 0){
			throw new ARToolsException(CurrencyMessages.CURRENCY_ERROR_INVALID_FILE_NAME.toString());
		}
		FileReader fileReader = null ;
		BufferedReader reader = null ;
		String input = null ;
		try {
			// create file reader
			fileReader = new FileReader(formFileName);
			// create the buffered reader instance
			reader = new BufferedReader(fileReader);
			while(reader.ready()){
				input  = reader.readLine();
				// One form name per line, trimmed. Blank lines are ignored.
				if(input != null && input.trim().length() > 0){
					inputForms.add(input.trim());
				}
			}
		} catch(Exception e){
			throw new ARToolsException(MessageFormat.format(
					CurrencyMessages.CURRENCY_ERROR_FAILED_TO_READ_FORMS.toString(), formFileName), e);
		} finally {
			try {
				if(fileReader!= null){
					fileReader.close();
				}
				
				if(reader != null ){
					reader.close();
				}
				
			} catch (IOException e) {
			}

			// clean objects 
			input = null ;
			fileReader = null ;
			reader = null ;
		}
		
		return inputForms ;
	}


	/**
	 * Builds a zero at the given scale. Precision 2 gives 0.00, and precision 0 or less gives 0.
	 */
	private BigDecimal generateDefaultValue(int precision) {
		String value = "0";
		if(precision > 0){
			value = value.concat(".");
			while(precision>0){
				value = value.concat("0");
				precision--;
			}
		} 
		
		return new BigDecimal(value);
	}
	
	private boolean loadSystemCodes(ARServerUser serverUser,
			String metadataForm, String qualificationString) throws Exception {

		// initialize
		List<Entry> entries = new ArrayList<Entry>();
		ARConnector connector = new ARConnector(serverUser);

		try {
			// build qualifier and read the currency codes
			entries = connector.getDataFromARServer(ARCurrencyConstants.CURRENCY_METADATA_FORM,
					connector.buildQualification(ARCurrencyConstants.CURRENCY_METADATA_FORM,
							ARCurrencyConstants.DEFAULT_QUAL),
					new int[]{ARCurrencyConstants.CURRENCY_METADATA_FORM_CUR_CODE_FLD});

			// Codes are appended and never cleared, so repeated calls add duplicates, which do not
			// change contains.
			for(Entry entry: entries){
				this.systemCodes.add((entry.get(
						ARCurrencyConstants.CURRENCY_METADATA_FORM_CUR_CODE_FLD)).toString());
			}
			return true;
		} 
		catch (Exception e) {
			throw new ARToolsException(
					CurrencyMessages.CURRENCY_ERROR_UNABLE_TO_LOAD_SYS_CUR_CODES.toString(), e);
		} finally {
			// clean objects
			if(entries != null){
				entries.clear();
			}
		}
	}

	/**
	 * Expects "CCC/p": the first three characters are the code and everything from index 4 is the
	 * precision. Any parse failure is reported as an invalid currency. Blank input returns null.
	 */
	private CurrencyDetail getCurrencyValue(String initialType) throws ARToolsException {
		CurrencyDetail defaultValue = null ;
		try {
			if(initialType != null && initialType.trim().length() > 0){
				defaultValue = new CurrencyDetail();
				String normalizedType = initialType.trim().toUpperCase();
				String initialCode = normalizedType.substring(0, 3);
				int presicion = Integer.parseInt(normalizedType.substring(4));
				defaultValue.setCurrencyCode(initialCode);
				defaultValue.setPrecision(presicion);
			} 
		} catch(Exception e){
			throw new ARToolsException(MessageFormat.format(
					CurrencyMessages.CURRENCY_WARN_INVALID_CUR.toString(), initialType));
		}
		return defaultValue;
	}
	
	/**
	 * Only the first entry whose code matches, ignoring case, is updated. Returns false when none
	 * matches, so the caller appends instead.
	 */
	private boolean updatePrecisionValue(List<CurrencyDetail> list, CurrencyDetail currencyDetail){
		boolean status = false ;
		for(CurrencyDetail detail: list){
			if(detail.getCurrencyCode().equalsIgnoreCase(currencyDetail.getCurrencyCode())){
				detail.setPrecision(currencyDetail.getPrecision());
				status = true ;
				break;
			}
		}
		
		return status ;
	}

	public static void main(String[] args) {

		IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_ARCURRENCY);
		ARCommandContext context = ARCommandContext.getInstance();
		command.getParameterMap();
		context.setCommandInContext(command);
		
		OutputWriter writer = command.getOutputWriter();
		ParameterMap parameterMap = null;
		try {
			// With no arguments the usage is printed and the arguments are read as one line from
			// the console.
			if (args.length == 0) {
				// print usage
				writer.driverPrintPrompt(command.printUsage());
				parameterMap = command.acceptParameters();
			} else {
				parameterMap = command.processCommand(args);
			}
			
			// execute utility
			if (command.execute(parameterMap)) {
				logger.info(CurrencyMessages.CURRENCY_INFO_EXEC_SUCCESS.toString());
			} else {
				logger.info(CurrencyMessages.CURRENCY_INFO_EXEC_FAILURE.toString());
			}
		} catch (ARToolsException e) {
			e.printStackTrace();
		}
	}
}

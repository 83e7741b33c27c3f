/*
 * Runs a stored BIRT report design for one request and writes the outcome to a matching entry on
 * the AR "AR System Publish Report" form. runReport gets the server user from ServerContext and
 * calls executeReport. executeReport finds the report entry by name (type "Web" only), fetches its
 * design attachment from "Report Definition", gives the AR ODA data source connection, locale and
 * timezone properties, turns the encoded parameter string into task parameters, and renders to the
 * format chosen by exportOptions. Errors are collected into statusMessage and status instead of
 * being thrown. runReport then stores the attachment, "Done" and Success or Failure on the entry
 * found by GUID. Fields filled during a run are not cleared, so they carry into later calls on the
 * same instance.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.ARDataStructure;
import com.zaldetra.arsys.plugins.processors.ServerContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.core.DataException;
import org.eclipse.birt.report.data.adapter.api.AdapterException;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.RenderOption;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.element.IDataSource;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.elements.OdaDataSource;

public class RunReport {
	/**
	 * Field IDs on the report form and its definition form; getReportEntry asks for these IDs, and
	 * getReport reads locale, form name, instance ID and the definition attachment through them.
	 */
	private static final int REPORT_DEFINITION                   = 2000012;
    private static final int FORM_NAME                           = 2000010;
    private static final int REPORT_TYPE                         = 2000011;
    private static final int REPORT_NAME                         = 2010005;
    private static final int INSTANCE_ID                         = 179;
    private static final int LOCALE                              = 160;
    private static final int REPORT_DEFINITION_FIELD             = 2010012;
    
    /**
     * Output format names given to RenderOption; executeReport picks one from exportOptions 0 to
     * 4.
     */
    private static final String HTML_RENDER_FORMAT               = "html";
    private static final String PDF_RENDER_FORMAT                = "pdf";
    private static final String DOC_RENDER_FORMAT                = "doc";
    private static final String EXCEL_RENDER_FORMAT              = "xls";
    private static final String PPT_RENDER_FORMAT                = "ppt";
    /**
     * Keys of the private driver properties that executeReport sets on the report's data source.
     */
    private static final String AUTHENTICATION                   = "authentication";
    private static final String REPORT_LOCALE                    = "locale";
    private static final String TIMEZONE                         = "timezone";
    private static final String PORT                             = "port";
    private static final String SERVER                           = "server";
    private static final String PASSWORD                         = "password";
    private static final String USER                             = "user";
    private static final String IMPERSONATED_USER                = "impersonatedUser";
    /**
     * Shared qualifier "REPORT_TYPE equals Web", ANDed into every name lookup by
     * getReportNameQualification, so only entries of type Web can be selected.
     */
    private static final QualifierInfo reportTypeQualInfo        = new QualifierInfo(
            new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(REPORT_TYPE), new ArithmeticOrRelationalOperand(new Value("Web"))));
    
    /**
     * reportForm is cached by getReportFormName. localeInReportForm and formInReportForm are
     * filled by getReport from the report entry and read later in executeReport; each stays null
     * when the entry's field has no value.
     */
    private String reportForm                                    = null;
    private String localeInReportForm                            = null;
    private String formInReportForm                              = null;
    private StringBuffer formattedString                         = new StringBuffer();
    private ARServerUser serverUser                              = null;
    /**
     * Collects the missing-design message and every message and stack trace from appendException;
     * runReport writes the whole buffer into STATUS_MESSAGE.
     */
    private StringBuffer statusMessage                           = new StringBuffer();
    ARPluginContext context                                      = null;
    /**
     * status starts at STATUS_PROCESSING and is never set to STATUS_COMPLETED; runReport only
     * checks for STATUS_FAILURE, so a run that stays at PROCESSING is recorded as "Success".
     */
    int STATUS_PROCESSING                                        = 1;
    int STATUS_COMPLETED                                         = 2;
    int STATUS_FAILURE                                           = 3;
    /**
     * Set to STATUS_FAILURE by appendException, or by a missing report design, and never reset,
     * so one non-fatal error, such as a bad parameter, still reports "Failure".
     */
    int status                                                   = STATUS_PROCESSING;
    
    /**
     * Field IDs on the publish report entry: core status, the result attachment, the
     * Success/Failure text and the message text.
     */
    private static final int STATUS = 7;
	private static final int RESULT = 90104;
    private static final int RESULT_STATUS = 90109;
    private static final int STATUS_MESSAGE = 90108;
        
    /**
     * AR_BIRT_NULL_PASSWORD is sent as the password property when the user's password is null or
     * empty; AR_SYSTEM_APP_CONTEXT is the app-context key for the map holding form, qualification
     * and overrideQualification.
     */
    private static final String AR_BIRT_NULL_PASSWORD            = "AR_BIRT_NULL_PASSWORD";
    private static final String AR_SYSTEM_APP_CONTEXT            = "AR_SYSTEM_APP_CONTEXT";
    private static final String FORM                             = "form";
    private static final String QUALIFICATION                    = "qualification";
    private static final String OVERRIDE_QUALIFICATION           = "overrideQualification";
    
    /**
     * Operand for the INSTANCE_ID field by field ID, reused by buildPublishReportQualifier for
     * every GUID.
     */
    private static final ArithmeticOrRelationalOperand INSTANCE_ID_OP =
            new ArithmeticOrRelationalOperand(OperandType.FIELDID, INSTANCE_ID);

	public RunReport(ARPluginContext context){
		this.context = context;
	}
    
    /**
     * Returns the rendered bytes, or null when the design is missing, a data source property
     * cannot be set, the task reports any error or running throws. A bad parameter or midTierURL
     * value only marks the run failed and rendering goes on. serverUser must already be set by
     * runReport.
     */
    private byte[] executeReport(String reportName, String runAsUser, String reportParams, String timezone, Integer exportOptions, String webURL, String externalQual, Integer overrideQuery)
    throws EngineException, ARException {
    	// The resource path is the libraries dir with backslashes turned into slashes plus the
    	// server name, so "C:\birt\lib" on server "ar1" gives "C:/birt/lib/ar1". It is left
    	// unchanged when the property is absent.
    	IReportEngine engine = ReportForms.getDelegator().getBirtEngine().getReportEngine();
    	String libDir = ReportForms.getDelegator().getProperties().getProperty("birt.libraries.dir");
    	if (libDir!=null) {
    		engine.getConfig().setResourcePath(libDir.replace('\\', '/') + "/" + serverUser.getServer());
        }
    	// getReport also sets localeInReportForm and formInReportForm, so it has to run before the
    	// locale property and the app-context map below use them.
    	byte[] reportFile = getReport(serverUser, reportName);
        if (reportFile==null){
            statusMessage.append("Report design file is null. Please check the report name: " + reportName + " is correct and entry in Report and Report definition forms exists.");
            status = STATUS_FAILURE;
            return null;
        }
        InputStream stream = new ByteArrayInputStream(reportFile);
        ByteArrayOutputStream reportStream = new ByteArrayOutputStream();
        IReportRunnable design = engine.openReportDesign(stream);
        IDataSource dataSource = getDataSource(design);
        OdaDataSetHandle dataSet = null;
        // Takes the first ODA data set whose extension ID is the AR runtime data set; other data
        // set kinds are skipped, and dataSet stays null when none matches.
        Iterator iterator = design.getDesignHandle()
                .getModuleHandle().getDataSets().iterator();
        while (iterator.hasNext()) {
            Object objItem = iterator.next();
            if (!(objItem instanceof OdaDataSetHandle))
                continue;
            OdaDataSetHandle item = (OdaDataSetHandle) objItem;
            if ("com.zaldetra.arsys.oda.runtime.dataSet".equals(item
                            .getExtensionID())) {
                dataSet = item;
                break;
            }
            
        }
        String beforeOpen = null;
        if (dataSet != null){
            beforeOpen = dataSet.getBeforeOpen();
            try {
                // When the beforeOpen script reads params["midTierURL"], a guard is put before it
                // that returns early whenever that parameter has a value. A script whose first ten
                // characters already hold "if(params[" is left alone, so running the same design
                // again does not add the guard a second time.
                if (beforeOpen != null && beforeOpen.length() > 0 && beforeOpen.indexOf("params[\"midTierURL\"]") != -1 && beforeOpen.substring(0, 10).indexOf(("if(params["))==-1){
                    dataSet.setBeforeOpen("if(params[\"midTierURL\"]!=null && params[\"midTierURL\"].value!=null)return;" + beforeOpen);
                }
            } catch (SemanticException smx) {
                // erase silently
            } 
        }
        try {
            if (dataSource != null) {
                // Connection settings for the data source are copied from the server user returned
                // by ServerContext.
                dataSource.setPrivateDriverProperty(USER, serverUser.getUser());
                dataSource.setPrivateDriverProperty(SERVER, serverUser.getServer());
                // A non-empty password is passed as is; a null or empty one is replaced by the
                // AR_BIRT_NULL_PASSWORD marker.
                if(serverUser.getPassword() != null && (serverUser.getPassword() == null || serverUser.getPassword().length() != 0)){
                    dataSource.setPrivateDriverProperty(PASSWORD, serverUser.getPassword());
                }
                else{
                    dataSource.setPrivateDriverProperty(PASSWORD,
                            AR_BIRT_NULL_PASSWORD);
                }
                dataSource.setPrivateDriverProperty(PORT, Integer.toString(serverUser.getPort()));
                dataSource.setPrivateDriverProperty(AUTHENTICATION, serverUser.getAuthentication());

                // The impersonated user is set only when runAsUser holds non-blank text; otherwise
                // the property is not set at all.
                if (runAsUser != null && !runAsUser.trim().equals("")) {
                    dataSource.setPrivateDriverProperty(IMPERSONATED_USER,
                            runAsUser);
                }
                // The locale comes from the report entry first, then from the server user, and is
                // "en_US" when the user's locale is null or empty.
                if (localeInReportForm != null) {
                    dataSource.setPrivateDriverProperty(REPORT_LOCALE,
                            localeInReportForm);
                }else{
                    String locale = serverUser.getLocale();
                    if(locale == null || locale.length() == 0)
                        locale = "en_US";
                    dataSource.setPrivateDriverProperty(REPORT_LOCALE,
                            locale);
                }
                // A null timezone leaves the property unset.
                if (timezone != null) {
                    dataSource.setPrivateDriverProperty(TIMEZONE,
                            timezone);
                        }        
                    
            }
        } catch (ScriptException ex) {
            appendException(ex);
            return null;
        }
        
        IRunAndRenderTask task = engine.createRunAndRenderTask(design);
        // Gives the task PublishReport's class loader as its parent class loader.
        task.getAppContext().put("PARENT_CLASSLOADER", PublishReport.class.getClassLoader());
        // overrideQuery defaults to 0 when null. The map goes into the task's app context under
        // AR_SYSTEM_APP_CONTEXT.
        Map hashMap = new HashMap();
        hashMap.put(FORM, formInReportForm);
        hashMap.put(OVERRIDE_QUALIFICATION, overrideQuery != null ? overrideQuery: 0);
        hashMap.put(QUALIFICATION, externalQual);
        task.getAppContext().put(AR_SYSTEM_APP_CONTEXT, hashMap);
        //Check if Report parameters are there and process them.
        if(reportParams != null && reportParams.length() > 0){
            // reportParams is parsed into a list; each non-empty item is parsed into a map, and
            // only maps with exactly three values are used. Their values are read in iteration
            // order as name, value and data type, and items of any other size are skipped without
            // a message.
            List<String> arrList = ARDataStructure.processAsList(reportParams);
            if(arrList.size() > 0){
                for(int i=0; i<arrList.size(); i++){
                    String val = arrList.get(i);
                    if(val != null && val.length() >0){
                        Map<String, String> map = ARDataStructure.processAsMap(val);
                        if(map.size() > 0 && map.size() == 3){
                            Iterator<String> values = map.values().iterator();
                            String key = values.next();
                            String value = values.next();
                            String dataType = values.next();
                            // "$\DATE$" alone sets today as a java.sql.Date. With a plus sign, the
                            // text from "+" on is parsed, so "$\DATE$+7" gives "+7" and today plus
                            // 7 days. With a minus sign, the text after "-" is trimmed and parsed,
                            // so "$\DATE$-3" gives 3 and today minus 3 days. Both keep the current
                            // time of day. A non-numeric suffix throws NumberFormatException out
                            // of executeReport, and runReport's catch records it.
                            if(value.contains("$\\DATE$")){
                                java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
                                Calendar cal = Calendar.getInstance();
                                if (!value.contains("+") && !value.contains("-")){
                                    task.setParameterValue(key, date);
                                }
                                else{
                                    if(value.contains("+")){
                                        String days = value.substring(value.indexOf("+"));
                                        int numberOfDays = Integer.parseInt(days);
                                        cal.add( Calendar.DATE, numberOfDays);
                                        task.setParameterValue(key, (Object) cal.getTime());
                                    }
                                    else if(value.contains("-")){
                                        String days = value.substring(value.indexOf("-")+1);
                                        if(days != null){
                                            int numberOfDays = Integer.parseInt(days.trim());
                                            cal.add( Calendar.DATE, -numberOfDays);
                                        }
                                        task.setParameterValue(key, (Object) cal.getTime());
                                    }
                                }
                            }
                            else{
                                // Tokens are checked before the data type, so a DATE or TIMESTAMP
                                // value ignores the third map value.
                                if(value.contains("$\\TIMESTAMP$")){
                                    // The value is seconds since the epoch.
                                    task.setParameterValue(key, System.currentTimeMillis()/1000);
                                }
                                else if(dataType == null)
                                    task.setParameterValue(key, value);
                                else{
                                    // Converts by type name through stringToObject. A failed
                                    // conversion is recorded and the loop moves to the next
                                    // parameter; an unknown type name sets the parameter to null.
                                    try{
                                        task.setParameterValue(key, stringToObject(dataType, value));
                                    }
                                    catch(java.lang.NumberFormatException ne){
                                        appendException(ne);
                                    }catch(BirtException  ne){
                                        appendException(ne);
                                    }
                                }                                
                            }                 
                        }                
                    }                    
                }    
                // Runs only when the parameter list has at least one item.
                task.validateParameters();
            }      
        }

        try {
            // webURL is joined to "servlet/..." with no separator, so it has to end with "/". This
            // uses the ODA data set found above, and is skipped when there is none.
            if(webURL != null && dataSet != null){
                String dSourceName = dataSet.getDataSource().getName();
                task.setParameterValue("midTierURL", stringToObject("String", webURL+"servlet/ViewFormServlet?"+FORM+"="+formInReportForm+"&server="+serverUser.getServer()+"&eid=&datasourcename="+dSourceName));  
            }                    

        } catch (BirtException e) {
            appendException(e);
        }
        // Maps exportOptions 0 pdf, 1 doc, 2 ppt, 3 xls, 4 html, and null to pdf; runReport uses
        // the same mapping for the file extension. Any other number sets no format.
        RenderOption options = new RenderOption();
        options.setOutputStream(reportStream);   
        if(exportOptions != null){
            if(exportOptions.intValue() == 0){
                    options.setOutputFormat(PDF_RENDER_FORMAT);     
            }
            else if(exportOptions.intValue() == 1){
                    options.setOutputFormat(DOC_RENDER_FORMAT);
                }
            else if(exportOptions.intValue() == 2){
                    options.setOutputFormat(PPT_RENDER_FORMAT);
                }
            else if(exportOptions.intValue() == 3){
                    options.setOutputFormat(EXCEL_RENDER_FORMAT);
                }
            else if(exportOptions.intValue() == 4){
                    options.setOutputFormat(HTML_RENDER_FORMAT);
            }
        }
        else            
            options.setOutputFormat(PDF_RENDER_FORMAT);            
        task.setRenderOption(options);
        try {
            task.run();             
            // Any reported error discards the output and returns null. An EngineException whose
            // cause chain runs AdapterException, DataException and two further levels down to an
            // ARException gets that AR error recorded first, and every error is then recorded
            // itself.
            if (task.getErrors() != null && task.getErrors().size() > 0) {
                    for (int i = 0; i < task.getErrors().size(); i++) {
                        Throwable th = (Throwable)task.getErrors().get(i);
                        if(th instanceof EngineException){
                            EngineException ee = (EngineException) th;
                            if(ee.getCause() instanceof AdapterException){
                                if(ee.getCause().getCause() instanceof DataException){
                                    if(ee.getCause().getCause().getCause().getCause() instanceof ARException){
                                        appendException(ee.getCause().getCause().getCause().getCause());                                        
                                    }
                                }                                
                            }
                        }
                        appendException(th);
                    }
                task.close();
                return null;
            }
        } catch (Throwable e1) {
            appendException(e1);
            task.close();
            return null;
        }
        // The stream is read only after the task is closed.
        task.close();
        return reportStream.toByteArray();
    }
    
    /**
     * Uses the first data source element in the design that is an OdaDataSource, looked up by name
     * in the design instance; otherwise falls back to "adhoc_datasource", and throws ARException
     * when neither exists.
     */
    private IDataSource getDataSource(IReportRunnable report)
            throws ARException {
        IDataSource dataSource = null;
        SlotHandle dataSources = report.getDesignHandle().getModuleHandle()
                .getDataSources();
        for (Iterator<?> iterator = dataSources.iterator(); iterator.hasNext();) {
            OdaDataSourceHandle slot = (OdaDataSourceHandle) iterator
                    .next();
            DesignElement slotElement = slot
                    .getElement();
            if (slotElement instanceof OdaDataSource) {
                dataSource = report.getDesignInstance().getDataSource(
                        ((OdaDataSource) slotElement)
                                .getName());
                break;
            }
        }
        if (dataSource == null) {
            dataSource = report.getDesignInstance().getDataSource(
                    "adhoc_datasource");
            
        }
        if (dataSource == null) {
            throw new ARException(2,
                    3356,
                    "Unable to find data source");
        }
        return dataSource;
    }

    /**
     * Type names match case-insensitively; a null value or an unrecognised type gives null.
     * Conversion is done by BIRT's DataTypeUtil, which throws BirtException for text it cannot
     * convert, for example "abc" as "Integer".
     */
    protected Object stringToObject(String type, String value) throws BirtException {
        if(value == null)
            return null;
        else if (type.equalsIgnoreCase("Boolean")) {
            return DataTypeUtil.toBoolean(value);
        } else if (type.equalsIgnoreCase("Date")) {
            return DataTypeUtil.toSqlDate(value);
        } else if (type.equalsIgnoreCase("Time")) {
            return DataTypeUtil.toSqlTime(value);
        } else if (type.equalsIgnoreCase("Date Time")) {
            return DataTypeUtil.toDate(value);
        } else if (type.equalsIgnoreCase("Decimal")) {
            return DataTypeUtil.toBigDecimal(value);
        } else if (type.equalsIgnoreCase("Float")) {
            return DataTypeUtil.toDouble(value);
        } else if (type.equalsIgnoreCase("String")) {
            return DataTypeUtil.toString(value);
        } else if (type.equalsIgnoreCase("Integer")) {
            return DataTypeUtil.toInteger(value);
        }
        return null;
    }
    
    /**
     * Adds the message and then one line per stack frame, and marks the run failed, so every
     * recorded exception turns the final result into "Failure".
     */
    public void appendException(Throwable th){
        statusMessage.append(th.getMessage() + "\n");
        StackTraceElement[] elements = th.getStackTrace();
        for(StackTraceElement element:elements){
            statusMessage.append(element.toString() + "\n");
        }
        status = STATUS_FAILURE;
    }
    
    /**
     * Reads the report entry, stores its locale and form name in the instance fields, then finds
     * the definition entry with the same instance ID and downloads its attachment with
     * getEntryBlob. Returns null when no report entry exists or the definition field is empty or
     * not an attachment.
     */
    public byte[] getReport(ARServerUser context, String reportName)
    throws ARException {
       
        Entry reportEntry = getReportEntry(context, reportName);
        if (reportEntry == null) {
            return null;
        }
        // LOCALE and FORM_NAME are among the fields requested by getReportEntry, so get returns a
        // Value here.
        Object localeValue = reportEntry.get(LOCALE).getValue();
        if(localeValue != null){
            localeInReportForm = localeValue.toString();
        }
        
        Object formValue =  reportEntry.get(FORM_NAME).getValue();
        if(formValue != null){
            formInReportForm = formValue.toString();
        }
        
        if (reportEntry != null) {
            // Only the definition attachment field is requested, and the first matching definition
            // entry is used.
            List<Entry> listReportDefinitionEntryObjects = context.getListEntryObjects(getReportDefinitionFormName(context), getReportInstanceIDQualification(reportEntry.get(INSTANCE_ID).getValue().toString()), 0, 0,
                    new ArrayList(), new int[] { REPORT_DEFINITION_FIELD }, false, null);
            Value value = listReportDefinitionEntryObjects.get(0).get(REPORT_DEFINITION_FIELD);
            if (value != null && value.getValue() != null) {
                if (DataType.ATTACHMENT.equals(value.getDataType())) {
                    AttachmentValue attValue = (AttachmentValue) value.getValue();
                    if (attValue != null) {
                        // The listed attachment value is emptied; the content is then fetched
                        // separately with getEntryBlob by entry ID and field ID.
                        attValue.setValue(new byte[0]);
                        return context.getEntryBlob(getReportDefinitionFormName(context), listReportDefinitionEntryObjects.get(0).getEntryId(),
                                REPORT_DEFINITION_FIELD);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first entry on the report form whose name matches and whose type is Web, or null
     * when the list is null or empty.
     */
    public Entry getReportEntry(ARServerUser context, String reportName)
    throws ARException {
        List<Entry> listEntryObjects = context.getListEntryObjects(getReportFormName(context), getReportNameQualification(reportName), 0, 0,
                new ArrayList(), new int[] { REPORT_NAME, INSTANCE_ID, LOCALE, REPORT_TYPE, REPORT_DEFINITION, 2, FORM_NAME }, false, null);
        if (listEntryObjects != null && !listEntryObjects.isEmpty()) {
            Entry entry = listEntryObjects.get(0);
            return entry;
        }
        return null;
    }
    
    /**
     * Builds "REPORT_NAME equals reportName AND REPORT_TYPE equals Web".
     */
    private QualifierInfo getReportNameQualification(String reportName) {
        ArithmeticOrRelationalOperand left = new ArithmeticOrRelationalOperand(REPORT_NAME);
        ArithmeticOrRelationalOperand right = new ArithmeticOrRelationalOperand(new Value(reportName));
        return new QualifierInfo(QualifierInfo.AR_COND_OP_AND, new QualifierInfo(new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, left, right)),
                reportTypeQualInfo);
    }
    
    /**
     * Matches the definition entry whose INSTANCE_ID equals the report entry's instance ID,
     * compared as text.
     */
    private QualifierInfo getReportInstanceIDQualification(String instanceId) {
        ArithmeticOrRelationalOperand left = new ArithmeticOrRelationalOperand(INSTANCE_ID);
        ArithmeticOrRelationalOperand right = new ArithmeticOrRelationalOperand(new Value(instanceId));
        return new QualifierInfo(new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, left, right));
    }
    
    /**
     * While reportForm is null it lists forms of type 1025 that have the given field IDs and keeps
     * the first name; if none is found it stays null. Once it is set, later calls set and return
     * "Report".
     */
    private String getReportFormName(ARServerUser context)
    throws ARException {
        if (reportForm == null) {
            FormCriteria criteria = new FormCriteria();
            criteria.setPropertiesToRetrieve(FormCriteria.NAME);
            int formType = 1025;
            List<Form> formList = context.getListFormObjects(0, formType, null, new int[] { REPORT_NAME, REPORT_TYPE, FORM_NAME }, criteria);
            if (formList.size() > 0) {
                reportForm = formList.get(0).getName();
            }
        } else {
            reportForm = "Report";
        }
        return reportForm;
    }

    private String getReportDefinitionFormName(ARServerUser context)
    throws ARException {
        return "Report Definition";
    }
    
    public StringBuffer getFormattedString() {
        return formattedString;
    }
    
    public void setFormattedString(StringBuffer formattedString) {
        this.formattedString = formattedString;
    }
    
    /**
     * Never throws: every failure, including getting the server user, goes through
     * appendException. The file extension follows the same exportOptions mapping as executeReport,
     * and an unmapped number keeps "pdf".
     */
    public void runReport(String reportName, String runAsUser, String reportParams, String timezone, Integer exportOptions, String GUID, String webURL, String externalQual, Integer overrideQuery) {
    	String extention = "pdf";
        if(exportOptions != null){        	
            if(exportOptions.intValue() == 0){
            	extention = "pdf";            	    
            }
            else if(exportOptions.intValue() == 1){
            	extention = "doc";
            }
            else if(exportOptions.intValue() == 2){
            	extention = "ppt";
            }
            else if(exportOptions.intValue() == 3){
            	extention = "xls";
            }
            else if(exportOptions.intValue() == 4){
            	extention = "html";
            }
        }    	
        // Runs the report
    	byte[] reportResult = null;
    	try {
            // serverUser is set here before executeReport, which uses it for the data source and
            // the report lookups.
            serverUser = ServerContext.getServerUser();
            reportResult = executeReport(reportName, runAsUser, reportParams, timezone, exportOptions, webURL, externalQual, overrideQuery);
    	} catch (Throwable th){
           appendException(th);
    	}
    	
    	Value resultFile = null;
    	// Wrap the rendered report as an attachment
    	try {
            // The attachment is named reportName plus extension, for example "Sales.pdf". A null
            // result stores null in RESULT.
            if(reportResult != null){
                com.zaldetra.arsys.api.AttachmentValue attachment = new com.zaldetra.arsys.api.AttachmentValue(reportName+"."+extention);
                attachment.setOriginalSize(reportResult.length);
                attachment.setValue(reportResult);
                resultFile = new Value(attachment);
            }
            else{
                resultFile = null;
            }
    	} catch (Throwable th){
    		appendException(th);
    	}
    	
    	// Status is always set to "Done". Result Status records success or failure, and the
    	// message buffer is written in both cases.
    	try {
            Entry e = this.getPublishReportEntry(serverUser, GUID);
            e.put(CoreFieldId.Status.getFieldId(), new Value("Done"));
            e.put(RESULT, resultFile);
            if(status == STATUS_FAILURE){
                e.put(RESULT_STATUS, new Value("Failure"));
                e.put(STATUS_MESSAGE, new Value(statusMessage.toString()));
            }
            else{
                e.put(RESULT_STATUS, new Value("Success"));
                e.put(STATUS_MESSAGE, new Value(statusMessage.toString()));
            }
            // Writes the updated fields back to the publish report entry found by GUID.
            serverUser.setEntry(this.getPublishReportFormName(serverUser), e.getEntryId(), e, new com.zaldetra.arsys.api.Timestamp(), 1);
    	 } catch (Throwable e) {
            appendException(e);
    	 }        
    }
    
    /**
     * Finds entries on the publish report form whose INSTANCE_ID equals the GUID and returns the
     * first one when it has an entry ID value; otherwise returns null.
     */
    public Entry getPublishReportEntry(ARServerUser context, String GUID)
    throws ARException {
        QualifierInfo qualInfo = buildPublishReportQualifier(GUID);
        List<Entry> entries = context.getListEntryObjects(getPublishReportFormName(context), qualInfo, 0, 0,
                new java.util.ArrayList(), new int[] { STATUS, RESULT, RESULT_STATUS, STATUS_MESSAGE }, false, null);
    	
        if ((entries != null) && (entries.size() > 0)) {
            Iterator<Entry> itrEntry = entries.iterator();
            Entry oEntry = null;
            Value avalue = null;
    		
            if (itrEntry.hasNext()) {
                oEntry = itrEntry.next();
                avalue = oEntry.get(CoreFieldId.EntryId.getFieldId());
    			
                if ((avalue != null))
                    return oEntry;
            }
        }
        return null;
    }
    
    /**
     * Builds a single "INSTANCE_ID equals GUID" qualifier from the shared operand and a new value
     * operand.
     */
    public synchronized QualifierInfo buildPublishReportQualifier(String GUID) {
        RelationalOperationInfo guidOp = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL,
        		INSTANCE_ID_OP,
                new ArithmeticOrRelationalOperand(new Value(GUID)));
        QualifierInfo qualifier = new QualifierInfo(guidOp);
        return qualifier;
    }

    private String getPublishReportFormName(ARServerUser context)
			throws ARException {
		return "AR System Publish Report";
	}

}

package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * OpenWindowAction represents an open-window
 * {@link com.zaldetra.arsys.api.ActiveLinkAction} action
 * <p>
 * @see com.zaldetra.arsys.api.ActiveLinkAction
 */
@ARStructTypeInfo(Name="AROpenDlgStruct", NumberOfMembers=15)
public class OpenWindowAction extends Action implements ActiveLinkAction, Cloneable, Serializable
{
    private static Logger log = Logger.getLogger(OpenWindowAction.class);
    private static final long serialVersionUID = -3655981239731786982L;

    // Members of AROpenDlgStruct
    @ARStructMemTypeInfo(Name="serverName", Offset=0)
    private String m_serverName;
    /**
     * Server used when resolving the fields of the field assignments.
     * Null by default.
     */
    private String m_sampleServer;
    @ARStructMemTypeInfo(Name="formName", Offset=1)
    private String m_formName;
    /**
     * Form used when resolving the fields of the field assignments.
     * Null by default.
     */
    private String m_sampleForm;
    @ARStructMemTypeInfo(Name="vuiLabel", Offset=2)
    private String m_vuiLabel;
    @ARStructMemTypeInfo(Name="closeBox", Offset=3)
    private boolean m_closeBox;
    @ARStructMemTypeInfo(Name="inputValueFieldPairs", Offset=4)
    private List<FieldAssignInfo> m_inputValueFieldPairs;
    @ARStructMemTypeInfo(Name="outputValueFieldPairs", Offset=5)
    private List<FieldAssignInfo> m_outputValueFieldPairs;
    @ARStructMemTypeInfo(Name="windowMode", Offset=6)
    private int m_windowMode;
    @ARStructMemTypeInfo(Name="targetLocation", Offset=7)
    private String m_targetLocation;
    @ARStructMemTypeInfo(Name="query", Offset=8)
    private QualifierInfo m_query;
    @ARStructMemTypeInfo(Name="noMatchContinue", Offset=9)
    private boolean m_noMatchContinue;
    @ARStructMemTypeInfo(Name="suppressEmptyLst", Offset=10)
    private boolean m_suppressEmptyLst;
    @ARStructMemTypeInfo(Name="msg", Offset=11)
    private MessageAction m_msg;
    @ARStructMemTypeInfo(Name="pollinginterval", Offset=12)
    private int m_pollinginterval;
    @ARStructMemTypeInfo(Name="reportString", Offset=13)
    private String m_reportString;
    @ARStructMemTypeInfo(Name="sortOrderList", Offset=14)
    private List<SortInfo> m_sortOrderList;
    
    /**
     * This class holds the parsed report string 
     */
    private ReportInfo m_report;

    /**
     * Default constructor; use the setter methods to set the data.
     */
    public OpenWindowAction(){
    }

    /**
     * @param serverName server where the form to be opened is located
     * @param formName form to be opened
     * @param vuiLabel VUI label of the window
     * @param closeBox whether the Close button is removed from the open window
     * @param inputValueFieldPairs field assignments passing data into the opened form
     * @param outputValueFieldPairs field assignments returning data from the opened form
     * @param windowMode mode of the window that is opened
     * @param query qualifier for the opened window
     * @param noMatchContinue whether to continue when no entry matches
     * @param msg custom buttons of the dialog box
     * @param pollinginterval refresh interval in seconds
     * @param reportString report information string; it is parsed into a {@link ReportInfo}
     * @param sortOrderList sort information
     * @param targetLocation target location of the window
     * @param suppressEmptyLst suppresses the unmatched entry dialog box
     */
    public OpenWindowAction(String serverName, String formName, String vuiLabel,
            boolean closeBox, List<FieldAssignInfo> inputValueFieldPairs,
            List<FieldAssignInfo> outputValueFieldPairs, int windowMode,
            QualifierInfo query, boolean noMatchContinue, MessageAction msg,
            int pollinginterval, String reportString,
            List<SortInfo> sortOrderList, String targetLocation, boolean suppressEmptyLst) {
        super();
        m_serverName = serverName;
        m_formName = formName;
        m_vuiLabel = vuiLabel;
        m_closeBox = closeBox;
        m_inputValueFieldPairs = inputValueFieldPairs;
        m_outputValueFieldPairs = outputValueFieldPairs;
        m_windowMode = windowMode;
        m_query = query;
        m_noMatchContinue = noMatchContinue;
        m_msg = msg;
        m_pollinginterval = pollinginterval;
        setReportString(reportString);
        m_sortOrderList = sortOrderList;
        m_targetLocation = targetLocation;
        m_suppressEmptyLst = suppressEmptyLst;
    }

    /**
     * server name of the form to open
     * @return server name
     */
    public String getServerName() {
        return m_serverName;
    }

    public void setServerName(String serverName) {
        m_serverName = serverName;
    }

    /**
     * name of the form to open
     * @return form name
     */
    public String getFormName() {
        return m_formName;
    }

    public void setFormName(String formName) {
        m_formName = formName;
    }

    /**
     * string label of the window
     * @return vui label
     */
    public String getVuiLabel() {
        return m_vuiLabel;
    }

    public void setVuiLabel(String vuiLabel) {
        m_vuiLabel = vuiLabel;
    }

    /**
     * remove 'Close' buttons
     */
    public boolean isCloseBox() {
        return m_closeBox;
    }

    public void setCloseBox(boolean closeBox) {
        m_closeBox = closeBox;
    }

    /**
     * mapping list to pass data to child window
     * @return list of FieldAssignInfo objects
     */
    public List<FieldAssignInfo> getInputValueFieldPairs() {
        return m_inputValueFieldPairs;
    }

    public void setInputValueFieldPairs(
            List<FieldAssignInfo> inputValueFieldPairs) {
        m_inputValueFieldPairs = inputValueFieldPairs;
    }

    /**
     * mapping list to return data from child window
     * @return list of FieldAssignInfo objects
     */
    public List<FieldAssignInfo> getOutputValueFieldPairs() {
        return m_outputValueFieldPairs;
    }

    public void setOutputValueFieldPairs(
            List<FieldAssignInfo> outputValueFieldPairs) {
        m_outputValueFieldPairs = outputValueFieldPairs;
    }

    /**
     * window mode
     * @return window mode
     */
    public int getWindowMode() {
        return m_windowMode;
    }

    public void setWindowMode(int windowMode) {
        m_windowMode = windowMode;
    }

    /**
     * query of the window
     */
    public QualifierInfo getQuery() {
        return m_query;
    }

    public void setQuery(QualifierInfo query) {
        m_query = query;
    }

    /**
     * continue when no entry matches
     */
    public boolean isNoMatchContinue() {
        return m_noMatchContinue;
    }

    public void setNoMatchContinue(boolean noMatchContinue) {
        m_noMatchContinue = noMatchContinue;
    }

    /**
     * custom buttons
     */
    public MessageAction getMsg() {
        return m_msg;
    }

    public void setMsg(MessageAction msg) {
        m_msg = msg;
    }

    /**
     * refresh period in seconds
     */
    public int getPollinginterval() {
        return m_pollinginterval;
    }

    public void setPollinginterval(int pollinginterval) {
        m_pollinginterval = pollinginterval;
    }

    /**
     * server report string
     */
    public String getReportString() {
        return m_reportString;
    }

    public void setReportString(String reportString) {
        this.m_reportString = reportString;
        m_report = parseReportString(reportString);
    }
    
    /**
     * Return an instance of <code>ReportInfo</code> class that contains the parsed report string.
     */
    public ReportInfo getReportInfo() {
    	return m_report;
    }
    
    void setReportInfo(ReportInfo reportInfo) {
    	this.m_report = reportInfo;
    }

    /**
     * sort information
     */
    public List<SortInfo> getSortOrderList() {
        return m_sortOrderList;
    }

    public void setSortOrderList(List<SortInfo> sortOrderList) {
        m_sortOrderList = sortOrderList;
    }

    /**
     * target location of the window
     */
    public String getTargetLocation() {
        return m_targetLocation;
    }

    public void setTargetLocation(String targetLocation) {
        m_targetLocation = targetLocation;
        
    }

    public boolean isSuppressEmptyLst() {
        return m_suppressEmptyLst;
    }

    public void setSuppressEmptyLst(boolean suppressEmptyLst) {
        m_suppressEmptyLst = suppressEmptyLst;
    }

    
    /**
     * @return a <tt>Object</tt> that is a clone of the object on which the
     * <tt>clone</tt> method is invoked
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
    	// use the default operation as the base
        OpenWindowAction window = (OpenWindowAction) super.clone();

        if (m_inputValueFieldPairs != null)
        {	// do array deep clone
        	int size = m_inputValueFieldPairs.size();
        	window.m_inputValueFieldPairs = new ArrayList<FieldAssignInfo>(size);
        	for (int ii = 0; ii < size; ii++)
        	{
        		window.m_inputValueFieldPairs.add((FieldAssignInfo)(m_inputValueFieldPairs.get(ii)).clone());
        	}
        }
        if (m_outputValueFieldPairs != null)
        {	// do array deep clone
        	int size = m_outputValueFieldPairs.size();
        	window.m_outputValueFieldPairs = new ArrayList<FieldAssignInfo>(size);
        	for (int ii = 0; ii < size; ii++)
        	{
        		window.m_outputValueFieldPairs.add((FieldAssignInfo)(m_outputValueFieldPairs.get(ii)).clone());
        	}
        }
        if (m_query != null)
        {	// deep clone of the qualifier
        	window.m_query = (QualifierInfo)m_query.clone();
        }
        if (m_msg != null)
        {	// call clone
        	window.m_msg = (MessageAction)m_msg.clone();
        }
        if (m_sortOrderList != null)
        {	// do array deep clone
        	int size = m_sortOrderList.size();
        	window.m_sortOrderList = new ArrayList<SortInfo>(size);
        	for (int ii = 0; ii < size; ii++)
        	{
        		window.m_sortOrderList.add((SortInfo)(m_sortOrderList.get(ii)).clone());
        	}
        }
        return window;
    }
    
    /**
     * Compare uses EqualsBuilder
     * @param object Object to compare to 
     * @return true if all fields match
     */
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof OpenWindowAction)) {
            return false;
        }

        if(this == object) {
            return true;
        }

        OpenWindowAction rhs = (OpenWindowAction) object;
        return new EqualsBuilder()
            .appendSuper(super.equals(object))
            .append(this.m_serverName, rhs.m_serverName)
            .append(this.m_formName, rhs.m_formName)
            .append(this.m_vuiLabel, rhs.m_vuiLabel)
            .append(this.m_closeBox, rhs.m_closeBox)
            .append(this.m_inputValueFieldPairs, rhs.m_inputValueFieldPairs)
            .append(this.m_outputValueFieldPairs, rhs.m_outputValueFieldPairs)
            .append(this.m_windowMode, rhs.m_windowMode)
            .append(this.m_targetLocation, rhs.m_targetLocation)
            .append(this.m_query, rhs.m_query)
            .append(this.m_noMatchContinue, rhs.m_noMatchContinue)
            .append(this.m_suppressEmptyLst, rhs.m_suppressEmptyLst)
            .append(this.m_msg, rhs.m_msg)
            .append(this.m_pollinginterval, rhs.m_pollinginterval)
            .append(this.m_reportString, rhs.m_reportString)
            .append(this.m_sortOrderList, rhs.m_sortOrderList)
            .isEquals();
    }

	@Override
	public boolean equals(Object object, String sampleForm1,
			String sampleServer1, String sampleForm2, String sampleServer2) {
		if (this == object)
            return true;

        if (object == null || !(object instanceof OpenWindowAction))
            return false;

        OpenWindowAction rhs = (OpenWindowAction) object;
        
        return (m_serverName == null ? 
                rhs.m_serverName == null : m_serverName.equals(rhs.m_serverName))
            && (m_formName == null ? 
                rhs.m_formName == null : m_formName.equals(rhs.m_formName))
            && (m_vuiLabel == null ? 
                rhs.m_vuiLabel == null : m_vuiLabel.equals(rhs.m_vuiLabel))
            && m_closeBox == rhs.m_closeBox
            && Util.equalsFieldAssignInfo(this.m_inputValueFieldPairs, rhs.m_inputValueFieldPairs, sampleForm1, sampleServer1, sampleForm2, sampleServer2)
            && Util.equalsFieldAssignInfo(this.m_outputValueFieldPairs, rhs.m_outputValueFieldPairs, sampleForm1, sampleServer1, sampleForm2, sampleServer2)
            && m_windowMode == rhs.m_windowMode
            && (m_query == null ? 
                rhs.m_query == null : m_query.equals(rhs.m_query))
            && m_noMatchContinue == rhs.m_noMatchContinue
            && (m_msg == null ? 
                rhs.m_msg == null : m_msg.equals(rhs.m_msg))
            && m_pollinginterval == rhs.m_pollinginterval
            && (m_reportString == null ? 
                rhs.m_reportString == null : m_reportString.equals(rhs.m_reportString)) 
            && Util.equals(m_sortOrderList, rhs.m_sortOrderList)
            && (m_targetLocation == null ?
                rhs.m_targetLocation == null : m_targetLocation.equals(rhs.m_targetLocation))
            && m_suppressEmptyLst == rhs.m_suppressEmptyLst;
	}

	/**
     * Return the hashCode for this type.
     * <p>
     * @return <tt>int</tt> containing the hashCode
     * of this object
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
        .append(m_serverName).append(m_formName).append(m_vuiLabel)
        .append(m_closeBox)
        .append(m_inputValueFieldPairs)
        .append(m_outputValueFieldPairs)
        .append(m_windowMode).append(m_targetLocation)
        .append(m_query).append(m_noMatchContinue)
        .append(m_suppressEmptyLst)
        .append(m_msg)
        .append(m_pollinginterval).append(m_reportString)
        .append(m_sortOrderList).toHashCode();
    }

    /**
     * Return an <tt>String</tt> representation of this object.
     * <p>
     * @return  <tt>String</tt> representation of this object.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
        .appendSuper(super.toString())
        .append("Server Name", m_serverName)
        .append("Form Name", m_formName)
        .append("Vui Label", m_vuiLabel)
        .append("Close Box", m_closeBox)
        .append("Input Value Field Pairs", m_inputValueFieldPairs)
        .append("Output Value Field Pairs", m_outputValueFieldPairs)
        .append("Window Mode", m_windowMode)
        .append("Target Location", m_targetLocation)
        .append("Query", m_query)
        .append("No Match Continue", m_noMatchContinue)
        .append("Suppress Empty Lst", m_suppressEmptyLst)
        .append("Msg", m_msg)
        .append("Pollinginterval", m_pollinginterval)
        .append("Report String", m_reportString)
        .append("Sort Order List", m_sortOrderList).toString();
    }

    /**
     * Form used when resolving the fields of the field assignments.
     * @return the sampleForm
     */
    public String getSampleForm() {
    	return m_sampleForm;
    }

    /**
     * @param sampleForm the sampleForm to set
     */
    public void setSampleForm(String sampleForm) {
    	this.m_sampleForm = sampleForm;
    }

    /**
     * Server used when resolving the fields of the field assignments.
     * @return the sampleServer
     */
    public String getSampleServer() {
    	return m_sampleServer;
    }

    /**
     * @param sampleServer the sampleServer to set
     */
    public void setSampleServer(String sampleServer) {
    	this.m_sampleServer = sampleServer;
    }
    
    private boolean isInputDefault;

    public boolean isInputDefault() {
		return isInputDefault;
	}
    
    public void setInputDefault(boolean isInputDefault) {
		this.isInputDefault = isInputDefault;
	}

/**
 * apply field assignments, according to magic id of the first assignment:
 * <ul>
 * <li>98 means fill in match
 * <li>97 means reset to default
 * <li>anything else means some custom field assignment list
 * </ul>
 * @param user AR session
 * @param assignList field assignments list
 * @param isFillInMatch set if 98 is found
 * @param isInputDefault set if 97 is found
 */
    private static final void applyFieldAssignments(
    	ARServerUser user, 
    	List<FieldAssignInfo> assignList,
		OutputInteger isFillInMatch, 
		OutputInteger isInputDefault)
    {
        isFillInMatch.setValue(0);
        isInputDefault.setValue(0);
        if (assignList == null)
            return;

        // check for magic input field ids:
        int fieldId = 0;
        if (assignList.size() > 0)
        {
        	fieldId = assignList.get(0).getFieldId();
        }
        switch (fieldId)
        {
        default: // regular field assignment list:
        	// need to map field names to ids

        	if (Config.getInstance().isStringizeFieldAssignments()) {
        		try {
        			FieldAssignInfo.buildFieldAssignmentList(user.getSession().getServer(user.getSession().getSecondaryServerName()), user.getSession().getCurrentLocalForm(), user.getSession().getCurrentRemoteForm(), isFillInMatch, isInputDefault, assignList);
        		} catch (ARException e) {
        			log.error("buildFieldAssignmentList failed",e);
        		}
        	}
			break;
        case 98: // replace query match
            isFillInMatch.setValue(1);
            break;
        case 97: // reset field(s) to default
            isInputDefault.setValue(1);
            break;
        }
    }
	
	/**
	 * prepare input and output field assignments
	 * @param user AR session
	 */
	final void prepareFieldAssignments(ARServerUser user) 
    {
        // initialize:
		user.getSession().setSecondaryServerName(this.getServerName(),this.getSampleServer());
		user.getSession().setCurrentRemoteForm(this.getFormName(),this.getSampleForm());
		
    	// swap remote <-> local forms for input assignments:
    	String tempForm = user.getSession().getCurrentLocalForm();
    	String remoteForm = user.getSession().getCurrentRemoteForm();
    	user.getSession().setCurrentLocalForm(remoteForm);
        user.getSession().setCurrentRemoteForm(tempForm);

		List<FieldAssignInfo> inputFieldAssign = this.getInputValueFieldPairs();
        OutputInteger isFillInMatch = new OutputInteger(0);
        OutputInteger isInputDefault = new OutputInteger(0);
        applyFieldAssignments(user, inputFieldAssign, isFillInMatch, isInputDefault);
        this.setInputDefault(isInputDefault.intValue() != 0);
        
    	// swap remote <-> local forms back for output assignments:
    	user.getSession().setCurrentLocalForm(tempForm);
        user.getSession().setCurrentRemoteForm(remoteForm);
        
        List<FieldAssignInfo> outputFieldAssign= this.getOutputValueFieldPairs();
		applyFieldAssignments(user, outputFieldAssign, isFillInMatch, isInputDefault);
    }
    
	public static class ReportInfo implements Serializable {
		static final String REPORT_BEGIN_IDENTIFIER = "\nReport: ";
		static final String REPORT_SEPARATOR_STRING = "\u0001";
		static final String REPORT_NAME_FILEID_SEPARATOR = "!";
		static final long serialVersionUID = -3655981239731786983L;

		private String name = "";
		private String type = "AR System";
		private int location = 0;
		private int reportFileId = 0;
		private boolean needFix = false;
		private String destination = "to-screen: ";
		private String operation = "";
		private String entryIds = "";
		private String queryOverride;
		private String characterEncoding = "";
		private String formName = "";
		private String serverName = "";
		private String query = "";

		private boolean isNeedFix() {
			return this.needFix;
		}
		private void setNeedFix(boolean needFix) {
			this.needFix = needFix;
		}
	    private void setName(String name) {
	        this.name = name;
	    }
	    private void setType(String type) {
	        this.type = type;
	    }
	    private void setLocation(int location) {
	        this.location = location;
	    }
	    private void setReportFileId(int reportFileId) {
	        this.reportFileId = reportFileId;
	    }
	    private void setDestination(String destination) {
	        this.destination = destination;
	    }
	    private void setOperation(String operation) {
	        this.operation = operation;
	    }
	    private void setEntryIds(String entryIds) {
	        this.entryIds = entryIds;
	    }
	    private void setQueryOverride(String queryOverride) {
	    	this.queryOverride = queryOverride;
	    }
	    private void setCharacterEncoding(String characterEncoding) {
	        this.characterEncoding = characterEncoding;
	    }
	    private void setFormName2(String formName2) {
	        this.formName = formName2;
	    }
	    private void setServerName2(String serverName2) {
	        this.serverName = serverName2;
	    }
	    private void setQuery2(String query2) {
	        this.query = query2;
	    }

		/**
		 * @return the characterEncoding
		 */
		public String getCharacterEncoding() {
			return characterEncoding;
		}

		/**
		 * @return the destination
		 */
		public String getDestination() {
			return destination;
		}

		/**
		 * @return the entryIds
		 */
		public String getEntryIds() {
			return entryIds;
		}

		/**
		 * @return the location
		 */
		public int getLocation() {
			return location;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the operation
		 */
		public String getOperation() {
			return operation;
		}

		/**
		 * @return the queryOverride
		 */
		public String getQueryOverride() {
			return queryOverride;
		}

		/**
		 * @return the formName
		 */
		public String getFormName() {
			return formName;
		}

		/**
		 * @return the serverName
		 */
		public String getServerName() {
			return serverName;
		}

		/**
		 * the report type
		 * @return the reportType
		 */
		public String getType() {
			return type;
		}

		/**
		 * the report query
		 * @return the query
		 */
		public String getQuery() {
			return query;
		}

		/**
		 * @return the reportFileId
		 */
		public int getReportFileId() {
			return reportFileId;
		}
    }
    
	public static ReportInfo parseReportString(final String reportString) {
		// Parse the report string in the following order:
		//     1. Parse the id=value pairs separated by REPORT_SEPARATOR_STRING
		//     2. Take the destination from the third line, if there is one
		// combine all results

		ReportInfo reportStringType = null;

		if(reportString == null || !reportString.startsWith(ReportInfo.REPORT_BEGIN_IDENTIFIER)){
			return null;
		}
		// 1. Parse the id=value pairs
		String[] parms = reportString.split(ReportInfo.REPORT_SEPARATOR_STRING);
		int parmsLen;
		String[] idString;
		String[] msString;

		if (parms != null) {
			reportStringType = new ReportInfo();

			idString = null;
			msString = null;

			for (String parm : parms) {
				String[] parm_id_value = parm.split("=", 2);

				if (parm_id_value != null && parm_id_value.length == 2 && parm_id_value[1].length() > 0 && parm_id_value[0].matches("[0-9]+")) {
					switch (Integer.parseInt(parm_id_value[0])) {
					case 21: // Report Type
						reportStringType.setType(parm_id_value[1]);
						break;
					case 22: // Report name, optionally preceded by "!ReportFileId!"
						String[] parm_id_value_id = parm_id_value[1].split("!");
						if (parm_id_value_id != null && parm_id_value_id.length == 3) {
							reportStringType.setReportFileId(Integer.parseInt(parm_id_value_id[1]));
							reportStringType.setName(parm_id_value_id[2]);
						} else {
							reportStringType.setName(parm_id_value[1]);							
						}
						break;					
					case 24: // Report Form Name
						reportStringType.setFormName2(parm_id_value[1]);
						break;
					case 25: // Report Server Name
						reportStringType.setServerName2(parm_id_value[1]);
						break;
					case 26: // Query String
						reportStringType.setQuery2(parm_id_value[1]);
						break;
					case 27: // Report Entry Id list
						reportStringType.setEntryIds(parm_id_value[1]);
						break;
					case 28: // Report Query override, written as the text null when there is none
						reportStringType.setQueryOverride("null".equals(parm_id_value[1]) ? null : parm_id_value[1]);
						break;
					case 29: // Report Operation
						reportStringType.setOperation(parm_id_value[1]);
						break;
					case 30: // Report Location
						reportStringType.setLocation(Integer.parseInt(parm_id_value[1]));
						break;
					case 31: // Report Character Encoding
						reportStringType.setCharacterEncoding(parm_id_value[1]);
						break;
					}

				}
			}
			// 2. Take the destination from the third line
			parms = reportString.split("\n");
			parmsLen = parms.length;
			if (parms != null && reportStringType != null) {
				if(parmsLen == 3)
					reportStringType.setDestination(parms[2]);
			}
			if((reportStringType.getLocation()==0 && reportStringType.getReportFileId() == 0)
					|| (reportStringType.getLocation()!=0 && reportStringType.getReportFileId() != 0))
				reportStringType.setNeedFix(true);

		}
		return reportStringType;
	}

	 int fixReportString(int archiveReportRef) {
		int reportRefId = archiveReportRef;
		if(m_report != null && m_report.isNeedFix()){
			if(m_report.getLocation()==0){
				// archive report needs server file id in the Report String
				int beginIndex = m_reportString.indexOf(m_report.getName()); 
				m_reportString = m_reportString.substring(0, beginIndex) + ReportInfo.REPORT_NAME_FILEID_SEPARATOR + reportRefId
					+ ReportInfo.REPORT_NAME_FILEID_SEPARATOR + m_reportString.substring(beginIndex, m_reportString.length());
				m_report.setReportFileId(reportRefId);
				reportRefId++;
			}else if (m_report.getLocation()!=0) {
				// regular report - no need for the server file id in the Report string
				String fileIdToken = ReportInfo.REPORT_NAME_FILEID_SEPARATOR + m_report.getReportFileId()
						+ ReportInfo.REPORT_NAME_FILEID_SEPARATOR;
				int beginIndex = m_reportString.indexOf(fileIdToken);
				m_reportString = m_reportString.substring(0, beginIndex) + m_reportString.substring(beginIndex + fileIdToken.length(), m_reportString.length());
			}
		}
		return reportRefId;
	}
	
	void updateReportFileInServer(ARServerUser user, String schemaName) throws ARException{
		if(m_report != null && m_report.isNeedFix()){
			if(m_report.getLocation()==0){
				SupportFile supportFile = new SupportFile(1, schemaName, 0, m_report.getReportFileId(), m_report.getName(), 0L);
				user.setSupportFile(supportFile);
			}else if (m_report.getLocation()!=0) {
				SupportFileKey supportFileKey = new SupportFileKey(1, schemaName, 0, m_report.getReportFileId());
				user.deleteSupportFile(supportFileKey);
				m_report.setReportFileId(0);
			}
			m_report.setNeedFix(false);
		}
	}
}

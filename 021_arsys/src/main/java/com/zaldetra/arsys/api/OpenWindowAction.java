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
 * Mid level tier class that represents structure
 * {@link com.zaldetra.arsys.api.internal.ARStructTypeInfo ARStructTypeInfo( "AROpenDlgStruct" )}.
 * <p>
 * Children:
 * inputValueFieldPairs ({@link #getInputValueFieldPairs()}),
 * outputValueFieldPairs ({@link #getOutputValueFieldPairs()}),
 * query ({@link #getQuery()}),
 * reportString ({@link #getReportString()}),
 * msg ({@link #getMsg()}).
 */
@ARStructTypeInfo( Name = "AROpenDlgStruct", NumberOfMembers = 15 )
public class OpenWindowAction extends Action implements ActiveLinkAction, Cloneable, Serializable
{	
	/**
	 * logger for OpenWindowAction
	 */
	private static Logger logger = Logger.getLogger(OpenWindowAction.class);
	
    private static final long serialVersionUID = -3655981239731786982L;

    /**
     * Creates an empty OpenWindowAction.
     */
    public OpenWindowAction()
    {
        super();
    }

    /**
     * Construct a new OpenWindowAction with the information provided.
     * @param serverName The server on which the form to open resides
     * @param formName The form to open
     * @param vuiLabel The VUI to open on the opened form
     * @param closeBox Whether the opened window should have a close box
     * @param inputValueFieldPairs The variables necessary for opening the form
     * @param outputValueFieldPairs The variables necessary for returning data
     * from the opened form
     * @param windowMode the window mode
     * @param query A query used to find a specific entry to open
     * @param noMatchContinue if true, open new window and don't display error message
     * 		if query doesn't match any entries
     * @param msg the message to display if no matching entry is found 
     * @param pollingInterval the pollingInterval for the windows
     * @param info the report information for the windows
     * @param sortOrderList the sort information
     * @param location the targetLocation for the windows
     * @param suppressEmptyLst if true list views with no messages are not opened 
     */
    public OpenWindowAction(String serverName, String formName,
            String vuiLabel, boolean closeBox,
            List<FieldAssignInfo> inputValueFieldPairs,
            List<FieldAssignInfo> outputValueFieldPairs, int windowMode,
            QualifierInfo query , boolean noMatchContinue, MessageAction msg,
            int pollingInterval, ReportInfo info,
            List<SortInfo> sortOrderList, String location, boolean suppressEmptyLst)
    {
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
        m_pollinginterval = pollingInterval;
        setReportInfo(info);
        m_sortOrderList = sortOrderList;
        m_targetLocation = location;
        m_suppressEmptyLst = suppressEmptyLst;
    }

    /**
     * Returns the server on which the form to open resides.
     * @return see above
     */
    public String getServerName()
    {
        return m_serverName;
    }
    /**
     * Sets the server on which the form to open resides.
     * @param serverName see above
     */
    public void setServerName(String serverName)
    {
        m_serverName = serverName;
    }
    /**
     * Returns the form to open.
     * @return see above
     */
    public String getFormName()
    {
        return m_formName;
    }
    /**
     * Sets the form to open.
     * @param formName see above
     */
    public void setFormName(String formName)
    {
        m_formName = formName;
    }
    
    /**
     * Returns the vui label.
     * @return see above
     */
    public String getVuiLabel()
    {
        return m_vuiLabel;
    }

    /**
     * Sets the vui label.
     * @param vuiLabel see above
     */
    public void setVuiLabel(String vuiLabel)
    {
        m_vuiLabel = vuiLabel;
    }

    /**
     * Returns whether the opened window should have a close box.
     * @return see above
     */
    public boolean isCloseBox()
    {
        return m_closeBox;
    }

    /**
     * Sets whether the opened window should have a close box.
     * @param closeBox see above
     */
    public void setCloseBox(boolean closeBox)
    {
        m_closeBox = closeBox;
    }
    
    /**
     * Returns the variables necessary for opening the form.
     * @return see above
     */
    public List<FieldAssignInfo> getInputValueFieldPairs()
    {
        return m_inputValueFieldPairs;
    }

    /**
     * Sets the variables necessary for opening the form.
     * @param inputValueFieldPairs see above
     */
    public void setInputValueFieldPairs(List<FieldAssignInfo> inputValueFieldPairs)
    {
        m_inputValueFieldPairs = inputValueFieldPairs;
    }
    
    /**
     * Returns the variables necessary for returning data from the opened form.
     * @return see above
     */
    public List<FieldAssignInfo> getOutputValueFieldPairs()
    {
        return m_outputValueFieldPairs;
    }

    /**
     * Sets the variables necessary for returning data from the opened form.
     * @param outputValueFieldPairs see above
     */
    public void setOutputValueFieldPairs(List<FieldAssignInfo> outputValueFieldPairs)
    {
        m_outputValueFieldPairs = outputValueFieldPairs;
    }

    /**
     * Returns the window mode.
     * @return see above
     */
    public int getWindowMode()
    {
        return m_windowMode;
    }

    /**
     * Sets the window mode.
     * @param windowMode see above
     */
    public void setWindowMode(int windowMode)
    {
        m_windowMode = windowMode;
    }
    
    /**
     * A query used to find a specific entry to open.
     * @return see above
     */
    public QualifierInfo getQuery()
    {
        return m_query;
    }

    /**
     * A query used to find a specific entry to open.
     * @param query see above
     */
    public void setQuery(QualifierInfo query)
    {
        m_query = query;
    }

    /**
     * If true, open new window and don't display error message if query doesn't
     * match any entries.
     * @return see above
     */
    public boolean isNoMatchContinue()
    {
        return m_noMatchContinue;
    }

    /**
     * If true, open new window and don't display error message if query doesn't
     * match any entries.
     * @param noMatchContinue see above
     */
    public void setNoMatchContinue(boolean noMatchContinue)
    {
        m_noMatchContinue = noMatchContinue;
    }
    
    /**
     * Returns the message to display if no matches are found for the query.
     * @return see above
     */
    public MessageAction getMsg()
    {
        return m_msg;
    }

    /**
     * Sets the message to display if no matches are found for the query.
     * @param msg see above
     */
    public void setMsg(MessageAction msg)
    {
        m_msg = msg;
    }
    
    /**
     * the polling interval for the report if report mode.
     * @return the polling interval
     */
    public int getPollinginterval()
    {
        return m_pollinginterval;
    }

    /**
     * the polling interval for the report if report mode.
     * @param pollinginterval the polling interval
     */
    public void setPollinginterval(int pollinginterval)
    {
        m_pollinginterval = pollinginterval;
    }
    
    /**
     * the string representation of ReportInfo.
     * @return see above
     */
    public String getReportString()
    {
        return buildReportString(m_report);
    }
    
    /**
     * Get the ReportInfo.
     * @return see above
     */
    public ReportInfo getReportInfo()
    {
        return m_report;
    }

    /**
     * Set a ReportInfo.
     * @param report the ReportInfo to be set.
     */
    public void setReportInfo(ReportInfo report)
    {
        m_report = report;
    }
    
    /**
     * Gets the sort information.
     * @return A list of SortInfo objects
     */
    public List<SortInfo> getSortOrderList()
    {
        return m_sortOrderList;
    }

    /**
     * Sets the sort information.
     * @param sortOrderList A list of SortInfo objects
     */
    public void setSortOrderList(List<SortInfo> sortOrderList)
    {
        m_sortOrderList = sortOrderList;
    }

    /**
     * Returns the targetLocation.
     * @return see above
     */
    public String getTargetLocation()
    {
        return m_targetLocation;
    }

    /**
     * Sets the targetLocation.
     * @param targetLocation see above
     */
    public void setTargetLocation(String targetLocation)
    {
        m_targetLocation = targetLocation;
    }
    
    /**
     * Returns the suppressEmptyLst.
     * @return see above
     */
    public boolean isSuppressEmptyLst()
    {
        return m_suppressEmptyLst;
    }

    /**
     * Sets the suppressEmptyLst.
     * @param suppressEmptyLst see above
     */
    public void setSuppressEmptyLst(boolean suppressEmptyLst)
    {
        m_suppressEmptyLst = suppressEmptyLst;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        OpenWindowAction ret = (OpenWindowAction)super.clone();
        
        if( m_inputValueFieldPairs != null )
        {
            final int size = m_inputValueFieldPairs.size();
            ret.m_inputValueFieldPairs = new ArrayList<FieldAssignInfo>( size );
            for( int i = 0; i < size; i++ )
            {
                ret.m_inputValueFieldPairs.add( (FieldAssignInfo)m_inputValueFieldPairs.get( i ).clone() );
            }
        }
        
        if( m_outputValueFieldPairs != null )
        {
            final int size = m_outputValueFieldPairs.size();
            ret.m_outputValueFieldPairs = new ArrayList<FieldAssignInfo>( size );
            for( int i = 0; i < size; i++ )
            {
                ret.m_outputValueFieldPairs.add( (FieldAssignInfo)m_outputValueFieldPairs.get( i ).clone() );
            }
        }

        if( m_query != null )
        {
            ret.m_query = (QualifierInfo)m_query.clone();
        }
        
        if( m_msg != null )
        {
            ret.m_msg = (MessageAction)m_msg.clone();
        }
        
        if( m_sortOrderList != null )
        {
            final int size = m_sortOrderList.size();
            ret.m_sortOrderList = new ArrayList<SortInfo>( size );
            for( int i = 0; i < size; i++ )
            {
                ret.m_sortOrderList.add( (SortInfo)m_sortOrderList.get( i ).clone() );
            }
        }

		if (m_report != null)
		{
			ret.m_report = (ReportInfo) m_report.clone();
		}

        return ret;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof OpenWindowAction)) return false;
        if (this == obj) return true;
        OpenWindowAction rhs = (OpenWindowAction) obj;
        return new EqualsBuilder()
                .appendSuper(super.equals(obj))
                .append(m_serverName, rhs.m_serverName)
                .append(m_formName, rhs.m_formName)
                .append(m_vuiLabel, rhs.m_vuiLabel)
                .append(m_closeBox, rhs.m_closeBox)
                .append(m_inputValueFieldPairs, rhs.m_inputValueFieldPairs)
                .append(m_outputValueFieldPairs, rhs.m_outputValueFieldPairs)
                .append(m_windowMode, rhs.m_windowMode)
                .append(m_targetLocation, rhs.m_targetLocation)
                .append(m_query, rhs.m_query)
                .append(m_noMatchContinue, rhs.m_noMatchContinue)
                .append(m_suppressEmptyLst, rhs.m_suppressEmptyLst)
                .append(m_msg, rhs.m_msg)
                .append(m_pollinginterval, rhs.m_pollinginterval)
                .append(m_report, rhs.m_report)
                .append(m_sortOrderList, rhs.m_sortOrderList)
                .isEquals();
    }

    /**
     * Compares all members; the input and output value field pairs are
     * compared with the given extra arguments.
     */
    @Override
    public boolean equals(Object obj, String locale, String vendor,
            String timestamp, String platform)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || !(obj instanceof OpenWindowAction))
        {
            return false;
        }
        OpenWindowAction rhs = (OpenWindowAction) obj;
        return (m_serverName == null ? rhs.m_serverName == null : m_serverName
                .equals(rhs.m_serverName))
                && (m_formName == null ? rhs.m_formName == null : m_formName
                        .equals(rhs.m_formName))
                && (m_vuiLabel == null ? rhs.m_vuiLabel == null : m_vuiLabel
                        .equals(rhs.m_vuiLabel))
                && m_closeBox == rhs.m_closeBox
                && Util.equalsFieldAssignInfo(m_inputValueFieldPairs,
                        rhs.m_inputValueFieldPairs, locale, vendor, timestamp,
                        platform)
                && Util.equalsFieldAssignInfo(m_outputValueFieldPairs,
                        rhs.m_outputValueFieldPairs, locale, vendor, timestamp,
                        platform)
                && m_windowMode == rhs.m_windowMode
                && (m_query == null ? rhs.m_query == null : m_query
                        .equals(rhs.m_query))
                && m_noMatchContinue == rhs.m_noMatchContinue
                && (m_msg == null ? rhs.m_msg == null : m_msg.equals(rhs.m_msg))
                && m_pollinginterval == rhs.m_pollinginterval
                && (m_report == null ? rhs.m_report == null : m_report.equals(rhs.m_report))
                && Util.equals(m_sortOrderList, rhs.m_sortOrderList)
                && (m_targetLocation == null ? rhs.m_targetLocation == null : m_targetLocation.equals(rhs.m_targetLocation))
                && m_suppressEmptyLst == rhs.m_suppressEmptyLst;
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37)
                .appendSuper(super.hashCode())
                .append(m_serverName)
                .append(m_formName)
                .append(m_vuiLabel)
                .append(m_closeBox)
                .append(m_inputValueFieldPairs)
                .append(m_outputValueFieldPairs)
                .append(m_windowMode)
                .append(m_targetLocation)
                .append(m_query)
                .append(m_noMatchContinue)
                .append(m_suppressEmptyLst)
                .append(m_msg)
                .append(m_pollinginterval)
                .append(m_report)
                .append(m_sortOrderList)
                .toHashCode();
    }

    @Override
    public String toString()
    {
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
                .append("Report String", m_report)
                .append("Sort Order List", m_sortOrderList)
                .toString();
    }

    @ARStructMemTypeInfo(Name = "serverName", Offset = 0)
    private String m_serverName;

    @ARStructMemTypeInfo(Name = "formName", Offset = 1)
    private String m_formName;

    @ARStructMemTypeInfo(Name = "vuiLabel", Offset = 2)
    private String m_vuiLabel;

    @ARStructMemTypeInfo(Name = "closeBox", Offset = 3)
    private boolean m_closeBox;

    @ARStructMemTypeInfo(Name = "inputValueFieldPairs", Offset = 4)
    private List<FieldAssignInfo> m_inputValueFieldPairs;

    @ARStructMemTypeInfo(Name = "outputValueFieldPairs", Offset = 5)
    private List<FieldAssignInfo> m_outputValueFieldPairs;

    @ARStructMemTypeInfo(Name = "windowMode", Offset = 6)
    private int m_windowMode;
    
    @ARStructMemTypeInfo(Name = "targetLocation", Offset = 7)
    private String m_targetLocation;
    
    @ARStructMemTypeInfo(Name = "query", Offset = 8)
    private QualifierInfo m_query;

    @ARStructMemTypeInfo(Name = "noMatchContinue", Offset = 9)
    private boolean m_noMatchContinue;
    
    @ARStructMemTypeInfo(Name = "suppressEmptyLst", Offset = 10)
    private boolean m_suppressEmptyLst;
    
    @ARStructMemTypeInfo(Name = "msg", Offset = 11)
    private MessageAction m_msg;
    
    @ARStructMemTypeInfo(Name = "pollinginterval", Offset = 12)
    private int m_pollinginterval;

	@ARStructMemTypeInfo(Name = "sortOrderList", Offset = 14)
	private List<SortInfo> m_sortOrderList;

	private ReportInfo m_report;

    private String m_sampleForm;

    private String m_sampleServer;

	/**
	 * The report information that a OpenWindowAction need to hold.
	 */
	public static class ReportInfo implements java.io.Serializable, Cloneable
	{
	    static final long serialVersionUID = -3655981239731786983L;
		
		/**
		 * The report string begin identifier, fixed.
		 */
		final static String REPORT_BEGIN_IDENTIFIER = "\nReport: ";
		
		/**
		 * The report string field separator.
		 */
		final static String REPORT_SEPARATOR = "\u0001";
		
		/**
		 * The report name and file id separator, see "!fileId!name".
		 */
		final static String REPORT_NAME_FILEID_SEPARATOR = "!";

		private String name = "";
		private String type = "AR System";
		private int location = 0;
		private int reportFileId = 0;
		private int fileIdToDelete = 0;
		private boolean needFix = false;
		private String destination = "to-screen: ";
		// The following are needed for round-trip conversion
		// between ReportInfo and its string representation.
		private String operation = "";
		private String entryIds = "";
		private String queryOverride;
		private String characterEncoding = "";
		private String formName = "";
		private String serverName = "";
		private String query = "";
		private boolean inlineForm = false;
		
		/**
		 * Get a report FileId.
		 * @return the report file id
		 */
		public int getReportFileId()
		{
			return this.reportFileId;
		}
		
		/**
		 * Set the int value of location.
		 * The client API wants to know the report location(AR server or not)
		 * while the actual location value will be defined by the user.
		 * @param location the report destination
		 */
		public void setLocation(int location)
		{
			this.location = location;
			updateNeedFix(this);
		}

		/**
		 * Set the report file id.
		 * @param id the report FileId
		 */
		private void setReportFileId(int id)
		{
			this.reportFileId = id;
		}
		
		/**
		 * Get a report File Id to be deleted.
		 * @return see above
		 */
		private int getFileIdToDelete()
		{
			return this.fileIdToDelete;
		}
		
		/**
		 * Get the report char-set encoding.
		 * @return character set encoding name
		 */
		public String getCharacterEncoding()
		{
			return characterEncoding;
		}
		
		/**
		 * Set the report char-set encoding.
		 * @param characterEncoding character set encoding name
		 */
		public void setCharacterEncoding(String characterEncoding)
		{
			this.characterEncoding = characterEncoding;
		}
		
		/**
		 * Get the report destination string.
		 * @return see above
		 */
		public String getDestination()
		{
			return destination;
		}
		
		/**
		 * Set report destination string.
		 * @param destination the report destination
		 */
		public void setDestination(String destination)
		{
			this.destination = destination;
		}
		
		/**
		 * Get the entry Ids string.
		 * @return see above
		 */
		public String getEntryIds()
		{
			return entryIds;
		}
		
		/**
		 * Set the entry Ids string.
		 * @param entryIds the report entry id string
		 */
		public void setEntryIds(String entryIds)
		{
			this.entryIds = entryIds;
		}
	
		/**
		 * Get report location.
		 * The client API wants to know the report location(AR server or not)
		 * while the actual internal location value will be defined by the user.
		 * @return the internal value
		 * @see #setLocation(int)
		 */
		public int getLocation()
		{
			return this.location;
		}
		
		/**
		 * Set the int value of location.
		 * The need-fix state is only updated when context is 9.
		 * @param location the report destination
		 * @param context the int value for context
		 */
		public void setLocation(int location, int context)
		{
			this.location = location;
			if (context == 9)
			{
				updateNeedFix(this);
			}
		}
		
		/**
		 * Get report name.
		 * @return see above
		 */
		public String getName()
		{
			return name;
		}
		
		/**
		 * Set the report name.
		 * @param name the report name.
		 */
		public void setName(String name)
		{
			this.name = name;
		}

		/**
		 * Get report operation.
		 * @return see above
		 */
		public String getOperation()
		{
			return this.operation;
		}
		
		/**
		 * Set report operation.
		 * @param operation the operation value of this operation
		 */
		public void setOperation(String operation)
		{
			this.operation = operation;
		}
		
		
		/**
		 * Get query override.
		 * @return see above
		 */
		public String getQueryOverride()
		{
			return this.queryOverride;
		}
		
		/**
		 * Set query override string.
		 * @param queryOverride the query override string
		 */
		public void setQueryOverride(String queryOverride)
		{
			this.queryOverride = queryOverride;
		}

		/**
		 * Get form name.
		 * @return see above
		 */
		public String getFormName()
		{
			return this.formName;
		}
		
		/**
		 * Set form name.
		 * @param formName the form name
		 */
		public void setFormName(String formName)
		{
			this.formName = formName;
		}
		
		/**
		 * Get server name.
		 * @return see above
		 */
		public String getServerName()
		{
			return this.serverName;
		}
		
		/**
		 * Set server name.
		 * @param serverName the server name
		 */
		public void setServerName(String serverName)
		{
			this.serverName = serverName;
		}	
		
		/**
		 * get the report type.
		 * @return see above
		 */
		public String getType()
		{
			return this.type;
		}
		
		/**
		 * Set the report type.
		 * @param type the report type
		 */
		public void setType(String type)
		{
			this.type = type;
		}
		
		/**
		 * Get query.
		 * @return the query
		 */
		public String getQuery()
		{
			return this.query;
		}
		
		/**
		 * Set query.
		 * @param query the query
		 */
		public void setQuery(String query)
		{
			this.query = query;
		}
		
		/**
		 * Get report need fix.
		 * @return see above
		 */
		private boolean isNeedFix()
		{
			return needFix;
		}
		
		/**
		 * Set if this report will be an inline form.
		 * 
		 * @param yesNo {@code true} - inline form
		 *              {@code false} - external report
		 */
		public void setInlineForm(boolean yesNo)
		{
			this.inlineForm = yesNo;
		}
		
		/**
		 * Check if this report will be an inline form.
		 * @return {@code true} - inline form
		 *         {@code false} - external report
		 */
		public boolean isInlineForm()
		{
		    return inlineForm;
		}		
		
		/**
		 * Set need fix.
		 * @param needFix whether or not this report need fix.
		 */
		private void setNeedFix(boolean needFix)
		{
			if (needFix == true && reportFileId != 0)
			{
				fileIdToDelete = reportFileId;
			}
			else if (needFix == false)
			{
				fileIdToDelete = 0;
			}
			this.needFix = needFix;
		}
		
		/**
		 * Update the inside information of a report info
		 * in multiple situations.
		 * @param info the report info that should be updated
		 */
		private static void updateNeedFix(ReportInfo info)
		{
			if ((info.getLocation() == 0 && info.getReportFileId() == 0) || 
					(info.getLocation() != 0 && info.getReportFileId() != 0))
			{
				info.setNeedFix(true);
			}
			else
			{
				info.setNeedFix(false);
			}
		}
		
		/**
		 * Self repair the report information.
		 * 
		 * @param times The error correct times.
		 * @return the update times.
		 */
		int selfRepair(int times)
		{
			int newTimes = times;
			if (this.isNeedFix())
			{
				if (this.getLocation() == 0)
				{
					this.setReportFileId(newTimes);
					newTimes ++;
				}
				else if (this.getLocation() != 0)
				{
					this.setReportFileId(0);
				}
			}
			return newTimes;
		}

		/** Creates a shallow copy */
		@Override
		public Object clone() throws CloneNotSupportedException {
			return (ReportInfo) super.clone();
		}

		@Override
		public boolean equals(Object obj)
		{
			if(!(obj instanceof ReportInfo)) return false;
			if(this == obj) return true;
			ReportInfo rhs = (ReportInfo) obj;
			return new EqualsBuilder()
					.append(name, rhs.name)
					.append(type, rhs.type)
					.append(location, rhs.location)
					.append(reportFileId, rhs.reportFileId)
					.append(fileIdToDelete, rhs.fileIdToDelete)
					.append(needFix, rhs.needFix)
					.append(destination, rhs.destination)
					.append(operation, rhs.operation)
					.append(entryIds, rhs.entryIds)
					.append(queryOverride, rhs.queryOverride)
					.append(characterEncoding, rhs.characterEncoding)
					.append(formName, rhs.formName)
					.append(serverName, rhs.serverName)
					.append(query, rhs.query)
			        .append(inlineForm, rhs.inlineForm)
					.isEquals();
		}

		@Override
		public int hashCode()
		{
			return new HashCodeBuilder(17, 37)
					.append(name)
					.append(type)
					.append(location)
					.append(reportFileId)
					.append(fileIdToDelete)
					.append(needFix)
					.append(destination)
					.append(operation)
					.append(entryIds)
					.append(queryOverride)
					.append(characterEncoding)
					.append(formName)
					.append(serverName)
					.append(query)
			        .append(inlineForm)
					.toHashCode();
		}

		@Override
		public String toString()
		{
			return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
					.appendSuper(super.toString())
					.append("Name", name)
					.append("Type", type)
					.append("Location", location)
					.append("Report File Id", reportFileId)
					.append("File Id To Delete", fileIdToDelete)
					.append("Need Fix", needFix)
					.append("Destination", destination)
					.append("Operation", operation)
					.append("Entry Ids", entryIds)
					.append("Query Override", queryOverride)
					.append("Character Encoding", characterEncoding)
					.append("Form Name", formName)
					.append("Server Name", serverName)
					.append("Query", query)
			        .append("inlineForm", inlineForm)
					.toString();
		}
	}
	
	
	/**
	 * Get sample form name.
	 * @return the sample form name.
	 */
	public String getSampleForm()
	{
		return this.m_sampleForm;
	}
	
	/**
	 * Get sample server name.
	 * @return the sample server name.
	 */
	public String getSampleServer()
	{
		return this.m_sampleServer;
	}
	
	/**
	 * Set sample form name.
	 * @param sampleForm the sample form name
	 */
	public void setSampleForm(String sampleForm)
	{
		this.m_sampleForm = sampleForm;
	}
	
	/**
	 * set sample server name.
	 * @param sampleServer the sample server name
	 */
	public void setSampleServer(String sampleServer)
	{
		this.m_sampleServer = sampleServer;
	}
    
    /**
     * Check if the "@" default assignment is defined as input fielding.
     * If yes, will return true, or it will return false;
     * 
     * @return true if already has a default input assignment
     */
    public boolean isInputDefault()
    {
        List<FieldAssignInfo> fieldAssignInfoList = getInputValueFieldPairs();
        if (fieldAssignInfoList != null && fieldAssignInfoList.size() > 0)
        {
            FieldAssignInfo fieldAssignInfo = fieldAssignInfoList.get(0);
            if (fieldAssignInfo == null)
            {
                return false;
            }
            if (fieldAssignInfo.getFieldId() == 97)
            {
                if (fieldAssignInfo.getAssignmentType() == 1)
                {
                    if (fieldAssignInfo.getAssignment() != null)
                    {
                        if (fieldAssignInfo.getAssignment().getValue() != null
                                && fieldAssignInfo.getAssignment().getValue().toString().equals("@"))
                        {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Set a field assignment, which will make all the current entry copied to
     * the new window.
     * 
     * @param toUpdate
     *            A flag to control whether to set the field assignment
     */
    public void setInputDefault(boolean toUpdate)
    {
        if (toUpdate)
        {
            FieldAssignInfo info = new FieldAssignInfo();
            info.setFieldId(97);
            AssignInfo assignment = new AssignInfo();
            assignment.setAssignType(1);
            assignment.setValue(new Value("@"));
            info.setAssignment(assignment);
            List<FieldAssignInfo> fieldlist = new ArrayList<FieldAssignInfo>();
            fieldlist.add(info);
            setInputValueFieldPairs(fieldlist);
        }
        else
        {
            if (isInputDefault())
            {
                setInputValueFieldPairs(new ArrayList<FieldAssignInfo>());
            }
        }
    }

    /**
     * Checks the first field id of the list (98 or 97) and otherwise, if enabled,
     * builds the stringized field assignment list.
     */
    private static final void applyFieldAssignments(ARServerUser arapi, List<FieldAssignInfo> in, OutputInteger needToFixChildrenNum,
            OutputInteger needToFixChildrenIUD)
    {
        needToFixChildrenNum.setValue(0);
        needToFixChildrenIUD.setValue(0);
        if (in == null)
            return;
        int inFieldPairId = in.size() > 0 ? in.get(0).getFieldId() : 0;
        if (inFieldPairId == 98)
        {
            needToFixChildrenNum.setValue(1);
        }
        else
        {
            if (inFieldPairId == 97)
            {
                needToFixChildrenIUD.setValue(1);
            }
            else
            {
                if (Config.getInstance().isStringizeFieldAssignments())
                {
                    try
                    {
                        FieldAssignInfo.buildFieldAssignmentList(
                                arapi.getSession().getServer(
                                        arapi.getSession().getSecondaryServerName()),
                                arapi.getSession().getCurrentLocalForm(),
                                arapi.getSession().getCurrentRemoteForm(),
                                needToFixChildrenNum, needToFixChildrenIUD, 
                                in);
                    }
                    catch (ARException err)
                    {
                        logger.error("buildFieldAssignmentList failed", err);
                    }

                }
            }
        }
        return;
    }

    /**
     * Prepares the input and output field assignments; the local and remote
     * forms are swapped while the input assignments are handled.
     */
    final void prepareFieldAssignments(ARServerUser arapi)
    {        
        arapi.getSession().setSecondaryServerName(this.getServerName(),
                        this.getSampleServer());
        arapi.getSession().setCurrentRemoteForm(this.getFormName(),
                this.getSampleForm());
        String localForm = arapi.getSession().getCurrentLocalForm();
        String remoteForm = arapi.getSession().getCurrentRemoteForm();
        arapi.getSession().setCurrentLocalForm(remoteForm);
        arapi.getSession().setCurrentRemoteForm(localForm);
        List<FieldAssignInfo> in = this.getInputValueFieldPairs();
        OutputInteger needToFixChildrenNum = new OutputInteger(0);    
        OutputInteger needToFixChildrenIUD = new OutputInteger(0);
        applyFieldAssignments(arapi, in, needToFixChildrenNum, needToFixChildrenIUD);
        this.setInputDefault(needToFixChildrenIUD.intValue() != 0);
        arapi.getSession().setCurrentLocalForm(localForm);
        arapi.getSession().setCurrentRemoteForm(remoteForm);
        List<FieldAssignInfo> out = this.getOutputValueFieldPairs();
        applyFieldAssignments(arapi, out, needToFixChildrenNum, needToFixChildrenIUD);        
    }
	
	/**
	 * convert report information to string format.
	 * 
	 * @param info the information that should be changed
	 * @return the changed string
	 */
	static String buildReportString(ReportInfo info)
	{
		if (info == null)
			return "";
		StringBuilder reportString = new StringBuilder();
		reportString.append(ReportInfo.REPORT_BEGIN_IDENTIFIER);
		reportString.append(ReportInfo.REPORT_SEPARATOR +
				"21=" +info.getType());
		reportString.append(ReportInfo.REPORT_SEPARATOR +
				"22=" +
				(info.getReportFileId() != 0 ?
				ReportInfo.REPORT_NAME_FILEID_SEPARATOR + info.getReportFileId() +
				ReportInfo.REPORT_NAME_FILEID_SEPARATOR : "") + info.getName());
		reportString.append(ReportInfo.REPORT_SEPARATOR +
				"29=" + info.getOperation());
		reportString.append(ReportInfo.REPORT_SEPARATOR +
				"27=" +info.getEntryIds());
		reportString.append(ReportInfo.REPORT_SEPARATOR +
				"28=" +info.getQueryOverride());
		reportString.append(ReportInfo.REPORT_SEPARATOR +
				"24=" +info.getFormName());
		reportString.append(ReportInfo.REPORT_SEPARATOR +
				"25=" +info.getServerName());
		reportString.append(ReportInfo.REPORT_SEPARATOR +
	            "26="+ info.getQuery());
		reportString.append(ReportInfo.REPORT_SEPARATOR + 
	            "30=" + info.getLocation());
		reportString.append(ReportInfo.REPORT_SEPARATOR+
		        "31=" + info.getCharacterEncoding());
		reportString.append(ReportInfo.REPORT_SEPARATOR +
		        "32=" + info.isInlineForm());
		reportString.append(ReportInfo.REPORT_SEPARATOR);
		reportString.append("\n" + info.getDestination() + "\n");
		return reportString.toString();
	}
	
	/**
	 * Parse the string to ReportingInformation class.
	 * Only if context == 9 will then update the report
	 * information's needFix data.
	 * 
	 * @param reportString the report string which contains all the information needed
	 * @param context the int value for context
	 * @return the parsed report, or null if the string does not start with "\nReport: "
	 */
	static ReportInfo parseReportString(String reportString, int context)
	{
		if (reportString == null || !reportString.startsWith(ReportInfo.REPORT_BEGIN_IDENTIFIER))
			return null;
		ReportInfo reportInfo = null;
		String [] info = reportString.split(ReportInfo.REPORT_SEPARATOR);
		String [] oneInfo = null;
		if (info != null)
		{
			reportInfo = new ReportInfo();
			for (String s : info)
			{
				oneInfo = s.split("=", 2);
				if (oneInfo == null || oneInfo.length != 2 || oneInfo[1].length() == 0
						|| !oneInfo[0].matches("[0-9]+"))
					continue;
				
				switch(Integer.parseInt(oneInfo[0]))
				{
				case 21:
					reportInfo.setType(oneInfo[1]);
					break;		
				case 22:					
					String[] nameAndId = oneInfo[1].split(ReportInfo.REPORT_NAME_FILEID_SEPARATOR);
					if (nameAndId != null && nameAndId.length == 3)
					{
						reportInfo.setReportFileId(Integer.parseInt(nameAndId[1]));
						reportInfo.setName(nameAndId[2]);
					}
					else
					{
						reportInfo.setName(oneInfo[1]);
					}
					break;
				case 29:
					reportInfo.setOperation(oneInfo[1]);
					break;
				case 27:
					reportInfo.setEntryIds(oneInfo[1]);
					break;
				case 28:
					// a null query override is written as the text null
					reportInfo.setQueryOverride("null".equals(oneInfo[1]) ? null : oneInfo[1]);
					break;
				case 24:
					reportInfo.setFormName(oneInfo[1]);
					break;
				case 25:
					reportInfo.setServerName(oneInfo[1]);
					break;
				case 26:
					reportInfo.setQuery(oneInfo[1]);
					break;
				case 30:
					reportInfo.setLocation((Integer.parseInt(oneInfo[1])), context);
					break;
				case 31:
					reportInfo.setCharacterEncoding(oneInfo[1]);
					break;
				case 32:
					reportInfo.setInlineForm(Boolean.parseBoolean(oneInfo[1]));
					break;
				default:
					break;
				}
			}
			
			//Get the destination data
			String [] destinations = reportString.split("\n");

			if (destinations != null && reportInfo != null 
					&& destinations.length == 3)
				reportInfo.setDestination(destinations[2]);
			
			//update the report's need fix attribute
			if (context == 9)
			{
				ReportInfo.updateNeedFix(reportInfo);
			}
		}
		return reportInfo;
	}

	/**
	 * Gives a report kept on the server the next free support file id (it is then named
	 * "!id!name" in the report string); a report elsewhere drops its file id. Returns the next
	 * free id after this action.
	 */
	int fixReportString(int nextReportFileId)
	{
		int id = nextReportFileId;
		if (m_report != null && m_report.isNeedFix())
		{
			if (m_report.getLocation() == 0)
			{
				m_report.setReportFileId(id);
				id++;
			}
			else
			{
				m_report.setReportFileId(0);
			}
		}
		return id;
	}

	/**
	 * Sets or deletes the report's support file in the server, if necessary.
	 * @param arApi API structure for the current logged in server.
	 * @param supportFileName file name
	 * @throws ARException if an error occurred during call to arapi
	 */
	void updateReportFileInServer(ARServerUser arApi,
									String supportFileName) throws ARException
	{
		if (this.m_report != null && this.m_report.isNeedFix())
		{
			if (m_report.getLocation() == 0)
			{
				arApi.setSupportFile(new SupportFile(1, supportFileName, 0, 
						m_report.getReportFileId(), m_report.getName(), 0L));
			}
			else if (m_report.getLocation() != 0)
			{
				arApi.deleteSupportFile(new SupportFileKey(1, supportFileName, 0,
						m_report.getFileIdToDelete()));
			}
			m_report.setNeedFix(false);
		}
	}
    
}

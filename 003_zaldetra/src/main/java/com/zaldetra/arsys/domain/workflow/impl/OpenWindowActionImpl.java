package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Open window action of active links: the form to open on a server, the view, the window mode,
 * the input and output field assignments, the query and sort order of search and report windows,
 * the no-match message and the report of a report window.
 */
public class OpenWindowActionImpl extends ActionImpl implements OpenWindowAction, Cloneable, Serializable {

	private static final long serialVersionUID = 1849207355622790145L;

	private String m_serverName;

	private String m_formName;

	private String m_vuiLabel;

	private boolean m_closeBox;

	private List<FieldAssignmentPair> m_inputValueFieldPairs;

	private List<FieldAssignmentPair> m_outputValueFieldPairs;

	private int m_windowMode;

	private Qualification m_query;

	private boolean m_noMatchContinue;

	private boolean m_suppressEmptyLst;

	private ActiveLinkMessageAction m_msg;

	private int m_pollinginterval;

	private List<SortInfo> m_sortOrderList;

	private String m_targetLocation;

	private ReportInfo m_report;

	private String m_sampleForm;

	private String m_sampleServer;

	public OpenWindowActionImpl() {
		super();
	}

	@Override
	public String getServerName() {
		return m_serverName;
	}

	@Override
	public void setServerName(String serverName) {
		this.m_serverName = serverName;
	}

	@Override
	public String getFormName() {
		return m_formName;
	}

	@Override
	public void setFormName(String formName) {
		this.m_formName = formName;
	}

	@Override
	public String getVuiLabel() {
		return m_vuiLabel;
	}

	@Override
	public void setVuiLabel(String vuiLabel) {
		this.m_vuiLabel = vuiLabel;
	}

	@Override
	public boolean isCloseBox() {
		return m_closeBox;
	}

	@Override
	public void setCloseBox(boolean closeBox) {
		this.m_closeBox = closeBox;
	}

	@Override
	public List<FieldAssignmentPair> getInputValueFieldPairs() {
		return m_inputValueFieldPairs;
	}

	@Override
	public void setInputValueFieldPairs(List<FieldAssignmentPair> inputValueFieldPair) {
		this.m_inputValueFieldPairs = inputValueFieldPair;
	}

	@Override
	public List<FieldAssignmentPair> getOutputValueFieldPairs() {
		return m_outputValueFieldPairs;
	}

	@Override
	public void setOutputValueFieldPairs(List<FieldAssignmentPair> outputValueFieldPair) {
		this.m_outputValueFieldPairs = outputValueFieldPair;
	}

	@Override
	public int getWindowMode() {
		return m_windowMode;
	}

	@Override
	public void setWindowMode(int windowMode) {
		this.m_windowMode = windowMode;
	}

	@Override
	public Qualification getQuery() {
		return m_query;
	}

	@Override
	public void setQuery(Qualification query) {
		this.m_query = query;
	}

	@Override
	public boolean isNoMatchContinue() {
		return m_noMatchContinue;
	}

	@Override
	public void setNoMatchContinue(boolean option) {
		this.m_noMatchContinue = option;
	}

	@Override
	public ActiveLinkMessageAction getMsg() {
		return m_msg;
	}

	@Override
	public void setMsg(ActiveLinkMessageAction msg) {
		this.m_msg = msg;
	}

	@Override
	public int getPollinginterval() {
		return m_pollinginterval;
	}

	@Override
	public void setPollinginterval(int pollinginterval) {
		this.m_pollinginterval = pollinginterval;
	}

	/**
	 * The string form of the report info; empty when there is no report.
	 */
	@Override
	public String getReportString() {
		return buildReportString(m_report);
	}

	@Override
	public ReportInfo getReportInfo() {
		return m_report;
	}

	@Override
	public void setReportInfo(ReportInfo reportInfo) {
		this.m_report = reportInfo;
	}

	@Override
	public List<SortInfo> getSortOrderList() {
		return m_sortOrderList;
	}

	@Override
	public void setSortOrderList(List<SortInfo> sortOrderList) {
		this.m_sortOrderList = sortOrderList;
	}

	@Override
	public String getTargetLocation() {
		return m_targetLocation;
	}

	@Override
	public void setTargetLocation(String targetLocation) {
		this.m_targetLocation = targetLocation;
	}

	@Override
	public boolean isSuppressEmptyLst() {
		return m_suppressEmptyLst;
	}

	@Override
	public void setSuppressEmptyLst(boolean suppressEmptyLst) {
		this.m_suppressEmptyLst = suppressEmptyLst;
	}

	@Override
	public String getSampleForm() {
		return m_sampleForm;
	}

	@Override
	public String getSampleServer() {
		return m_sampleServer;
	}

	@Override
	public void setSampleForm(String sampleForm) {
		this.m_sampleForm = sampleForm;
	}

	@Override
	public void setSampleServer(String sampleServer) {
		this.m_sampleServer = sampleServer;
	}

	@Override
	public WorkflowActionType getActionType() {
		return WorkflowActionType.OPEN_WINDOW;
	}

	/**
	 * The assignment and sort lists, the query, the message and the report are copied, so the
	 * clone can be edited without touching this action.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		OpenWindowActionImpl obj = (OpenWindowActionImpl) super.clone();
		obj.m_inputValueFieldPairs = clonePairs(m_inputValueFieldPairs);
		obj.m_outputValueFieldPairs = clonePairs(m_outputValueFieldPairs);
		if (m_sortOrderList != null) {
			List<SortInfo> list = new ArrayList<SortInfo>(m_sortOrderList.size());
			for (SortInfo sortInfo : m_sortOrderList) {
				list.add(sortInfo != null ? sortInfo.clone() : null);
			}
			obj.m_sortOrderList = list;
		}
		if (m_query != null) {
			obj.m_query = (Qualification) m_query.clone();
		}
		if (m_msg != null) {
			obj.m_msg = (ActiveLinkMessageAction) m_msg.clone();
		}
		if (m_report != null) {
			obj.m_report = (ReportInfo) m_report.clone();
		}
		return obj;
	}

	private static List<FieldAssignmentPair> clonePairs(List<FieldAssignmentPair> pairs)
			throws CloneNotSupportedException {
		if (pairs == null) {
			return null;
		}
		List<FieldAssignmentPair> list = new ArrayList<FieldAssignmentPair>(pairs.size());
		for (FieldAssignmentPair pair : pairs) {
			list.add(pair != null ? pair.clone() : null);
		}
		return list;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof OpenWindowActionImpl)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		OpenWindowActionImpl rhs = (OpenWindowActionImpl) obj;
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_serverName, rhs.m_serverName)
				.append(m_formName, rhs.m_formName).append(m_vuiLabel, rhs.m_vuiLabel)
				.append(m_closeBox, rhs.m_closeBox).append(m_inputValueFieldPairs, rhs.m_inputValueFieldPairs)
				.append(m_outputValueFieldPairs, rhs.m_outputValueFieldPairs)
				.append(m_windowMode, rhs.m_windowMode).append(m_query, rhs.m_query)
				.append(m_noMatchContinue, rhs.m_noMatchContinue).append(m_suppressEmptyLst, rhs.m_suppressEmptyLst)
				.append(m_msg, rhs.m_msg).append(m_pollinginterval, rhs.m_pollinginterval)
				.append(m_sortOrderList, rhs.m_sortOrderList).append(m_targetLocation, rhs.m_targetLocation)
				.append(m_report, rhs.m_report).append(m_sampleForm, rhs.m_sampleForm)
				.append(m_sampleServer, rhs.m_sampleServer).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_serverName).append(m_formName)
				.append(m_vuiLabel).append(m_closeBox).append(m_inputValueFieldPairs).append(m_outputValueFieldPairs)
				.append(m_windowMode).append(m_query).append(m_noMatchContinue).append(m_suppressEmptyLst)
				.append(m_msg).append(m_pollinginterval).append(m_sortOrderList).append(m_targetLocation)
				.append(m_report).append(m_sampleForm).append(m_sampleServer).toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).appendSuper(super.toString())
				.append("Server Name", m_serverName).append("Form Name", m_formName)
				.append("Vui Label", m_vuiLabel).append("Close Box", m_closeBox)
				.append("Input Value Field Pairs", m_inputValueFieldPairs)
				.append("Output Value Field Pairs", m_outputValueFieldPairs).append("Window Mode", m_windowMode)
				.append("Query", m_query).append("No Match Continue", m_noMatchContinue)
				.append("Suppress Empty List", m_suppressEmptyLst).append("Message", m_msg)
				.append("Polling Interval", m_pollinginterval).append("Sort Order List", m_sortOrderList)
				.append("Target Location", m_targetLocation).append("Report", m_report)
				.append("Sample Form", m_sampleForm).append("Sample Server", m_sampleServer).toString();
	}

	/**
	 * Converts report information to its string form: the begin identifier, the numbered parts
	 * separated by REPORT_SEPARATOR, then the destination on a line of its own.
	 *
	 * @param info the report information
	 * @return the report string, empty when info is null
	 */
	public static String buildReportString(ReportInfo info) {
		if (info == null)
			return "";
		StringBuilder reportString = new StringBuilder();
		reportString.append(ReportInfo.REPORT_BEGIN_IDENTIFIER);
		reportString.append(ReportInfo.REPORT_SEPARATOR + "21=" + info.getType());
		reportString.append(ReportInfo.REPORT_SEPARATOR + "22="
				+ (info.getReportFileId() != 0 ? ReportInfo.REPORT_NAME_FILEID_SEPARATOR + info.getReportFileId()
						+ ReportInfo.REPORT_NAME_FILEID_SEPARATOR : "")
				+ info.getName());
		reportString.append(ReportInfo.REPORT_SEPARATOR + "29=" + info.getOperation());
		reportString.append(ReportInfo.REPORT_SEPARATOR + "27=" + info.getEntryIds());
		reportString.append(ReportInfo.REPORT_SEPARATOR + "28=" + info.getQueryOverride());
		reportString.append(ReportInfo.REPORT_SEPARATOR + "24=" + info.getFormName());
		reportString.append(ReportInfo.REPORT_SEPARATOR + "25=" + info.getServerName());
		reportString.append(ReportInfo.REPORT_SEPARATOR + "26=" + info.getQuery());
		reportString.append(ReportInfo.REPORT_SEPARATOR + "30=" + info.getLocation());
		reportString.append(ReportInfo.REPORT_SEPARATOR + "31=" + info.getCharacterEncoding());
		reportString.append(ReportInfo.REPORT_SEPARATOR + "32=" + info.isInlineForm());
		reportString.append(ReportInfo.REPORT_SEPARATOR);
		reportString.append("\n" + info.getDestination() + "\n");
		return reportString.toString();
	}

	/**
	 * Parses a report string into report information.
	 *
	 * @param reportString the report string
	 * @return the parsed report, or null if the string does not start with the begin identifier
	 */
	public static ReportInfo parseReportString(String reportString) {
		if (reportString == null || !reportString.startsWith(ReportInfo.REPORT_BEGIN_IDENTIFIER))
			return null;
		ReportInfo reportInfo = new ReportInfo();
		for (String s : reportString.split(ReportInfo.REPORT_SEPARATOR)) {
			String[] oneInfo = s.split("=", 2);
			if (oneInfo.length != 2)
				continue;
			int key;
			try {
				key = Integer.parseInt(oneInfo[0]);
			} catch (NumberFormatException e) {
				continue;
			}
			switch (key) {
			case 21:
				reportInfo.setType(oneInfo[1]);
				break;
			case 22:
				String[] nameAndId = oneInfo[1].split(ReportInfo.REPORT_NAME_FILEID_SEPARATOR);
				if (nameAndId.length == 3) {
					reportInfo.setReportFileId(Integer.parseInt(nameAndId[1]));
					reportInfo.setName(nameAndId[2]);
				} else {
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
				reportInfo.setLocation(Integer.parseInt(oneInfo[1]));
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
		// the destination is on the line after the parts
		String[] destinations = reportString.split("\n");
		if (destinations.length == 3)
			reportInfo.setDestination(destinations[2]);
		return reportInfo;
	}

	/**
	 * The report that an open window action in report mode runs.
	 */
	public static class ReportInfo implements Serializable, Cloneable {

		private static final long serialVersionUID = -3655981239731786983L;

		/** The report string begin identifier, fixed. */
		static final String REPORT_BEGIN_IDENTIFIER = "\nReport: ";

		/** The report string field separator. */
		static final String REPORT_SEPARATOR = "\u0001";

		/** The report name and file id separator, see "!fileId!name". */
		static final String REPORT_NAME_FILEID_SEPARATOR = "!";

		private String name = "";
		private String type = "AR System";
		private int location = 0;
		private int reportFileId = 0;
		private String destination = "to-screen: ";
		private String operation = "";
		private String entryIds = "";
		private String queryOverride;
		private String characterEncoding = "";
		private String formName = "";
		private String serverName = "";
		private String query = "";
		private boolean inlineForm = false;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getLocation() {
			return location;
		}

		public void setLocation(int location) {
			this.location = location;
		}

		public int getReportFileId() {
			return reportFileId;
		}

		public void setReportFileId(int reportFileId) {
			this.reportFileId = reportFileId;
		}

		public String getDestination() {
			return destination;
		}

		public void setDestination(String destination) {
			this.destination = destination;
		}

		public String getOperation() {
			return operation;
		}

		public void setOperation(String operation) {
			this.operation = operation;
		}

		public String getEntryIds() {
			return entryIds;
		}

		public void setEntryIds(String entryIds) {
			this.entryIds = entryIds;
		}

		public String getQueryOverride() {
			return queryOverride;
		}

		public void setQueryOverride(String queryOverride) {
			this.queryOverride = queryOverride;
		}

		public String getCharacterEncoding() {
			return characterEncoding;
		}

		public void setCharacterEncoding(String characterEncoding) {
			this.characterEncoding = characterEncoding;
		}

		public String getFormName() {
			return formName;
		}

		public void setFormName(String formName) {
			this.formName = formName;
		}

		public String getServerName() {
			return serverName;
		}

		public void setServerName(String serverName) {
			this.serverName = serverName;
		}

		public String getQuery() {
			return query;
		}

		public void setQuery(String query) {
			this.query = query;
		}

		public boolean isInlineForm() {
			return inlineForm;
		}

		public void setInlineForm(boolean inlineForm) {
			this.inlineForm = inlineForm;
		}

		/** Creates a shallow copy; the fields are Strings, ints and a boolean. */
		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof ReportInfo))
				return false;
			if (this == obj)
				return true;
			ReportInfo rhs = (ReportInfo) obj;
			return new EqualsBuilder().append(name, rhs.name).append(type, rhs.type).append(location, rhs.location)
					.append(reportFileId, rhs.reportFileId).append(destination, rhs.destination)
					.append(operation, rhs.operation).append(entryIds, rhs.entryIds)
					.append(queryOverride, rhs.queryOverride).append(characterEncoding, rhs.characterEncoding)
					.append(formName, rhs.formName).append(serverName, rhs.serverName).append(query, rhs.query)
					.append(inlineForm, rhs.inlineForm).isEquals();
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder(17, 37).append(name).append(type).append(location).append(reportFileId)
					.append(destination).append(operation).append(entryIds).append(queryOverride)
					.append(characterEncoding).append(formName).append(serverName).append(query).append(inlineForm)
					.toHashCode();
		}

		@Override
		public String toString() {
			return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append("Name", name)
					.append("Type", type).append("Location", location).append("Report File Id", reportFileId)
					.append("Destination", destination).append("Operation", operation).append("Entry Ids", entryIds)
					.append("Query Override", queryOverride).append("Character Encoding", characterEncoding)
					.append("Form Name", formName).append("Server Name", serverName).append("Query", query)
					.append("Inline Form", inlineForm).toString();
		}
	}
}

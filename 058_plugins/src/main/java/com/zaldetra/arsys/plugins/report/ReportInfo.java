/*
 * Holds plain strings for the names, lists and qualification. The three option values arrive as
 * text and are parsed into ints by their setters, which fall back to 0 on any unparsable input.
 * ReportJobProcessor fills an instance from a submitted job entry, and ReportService copies every
 * value into a publish record.
 */
package com.zaldetra.arsys.plugins.report;

/**
 * Holds the parameters of a report publish request.
 */
public class ReportInfo{
	private String runAs;
	private String timeZone;
	private String reportName;
	/**
	 * Like exportOptions and overrideQuery, this stays 0 until its setter runs.
	 */
	private int publishOptions;
	private String reportParams;
	private int exportOptions;
	
	private String emailList;
	private String statusEmailList;
	
	
	private String webURL;
	private int overrideQuery;
	private String externalQual;
	
	
	public String getReportName() {
		return reportName;
	}
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
	public int getPublishOptions() {
		return publishOptions;
	}
	/**
	 * Integer.parseInt rejects null, blanks and padded text, so "3" stores 3 while null, "" or "
	 * 3" store 0.
	 */
	public void setPublishOptions(String publishOptions) {
		try{
			this.publishOptions = Integer.parseInt(publishOptions);
		}catch(NumberFormatException nfe){
			this.publishOptions = 0;
		}
	}
	public String getReportParams() {
		return reportParams;
	}
	public void setReportParams(String reportParams) {
		this.reportParams = reportParams;
	}
	public int getExportOptions() {
		return exportOptions;
	}
	public void setExportOptions(String exportOptions) {
		try{
			this.exportOptions = Integer.parseInt(exportOptions);
		}catch(NumberFormatException nfe){
			this.exportOptions = 0;
		}
	}
	
	public String getEmailList() {
		return emailList;
	}
	public void setEmailList(String emailList) {
		this.emailList = emailList;
	}
	public String getStatusEmailList() {
		return statusEmailList;
	}
	public void setStatusEmailList(String statusEmailList) {
		this.statusEmailList = statusEmailList;
	}
	public String getRunAs() {
		return runAs;
	}
	public void setRunAs(String runAs) {
		this.runAs = runAs;
	}
	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	public String getWebURL() {
		return webURL;
	}
	public void setWebURL(String url) {
		this.webURL = url;
	}
	
	public int getOverrideQuery() {
		return overrideQuery;
	}
	
	/**
	 * The same rule applies here: invalid or null text stores 0 rather than failing the publish.
	 */
	public void setOverrideQuery(String overrideQuery) {
		try{
			this.overrideQuery = Integer.parseInt(overrideQuery);
		}catch(NumberFormatException nfe){
			this.overrideQuery = 0;
		}
	}
	public String getExternalQual() {
		return externalQual;
	}
	public void setExternalQual(String externalQual) {
		this.externalQual = externalQual;
	}
}

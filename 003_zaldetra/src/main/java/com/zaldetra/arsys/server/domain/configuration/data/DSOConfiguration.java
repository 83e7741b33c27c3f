package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

/**
 * Settings for distributed server operations. Every accessor stores or returns its field
 * unchanged, with no range or null checks, so unset values read as 0, false or null.
 */
public class DSOConfiguration extends ARConfiguration {

    /**
     * Changing this value makes Java serialization reject instances written with the old value.
     */
    private static final long serialVersionUID = -4324782380907143407L;

    private int dsoRPCSocket;               /* rpc socket number (port request manager uses) */
    private int dsoDestPort;                /* portmapper destination port number */
    private int dsoPollingIntervalInSec;     /* time in seconds between each goodness report in failover */
    private int dsoMainPollIntervalInSec;    /* time in seconds the main server will wait
                                            before proceding after detecting the goodness report messages in
                                            failover */
    private int dsoTimeoutNormalInSec;       /* time in seconds for normal operation distributed pendings in the
                                            queue */
    private int dsoCacheChkInterval;         /* time in seconds to check for config changes for distributed
                                            mapping and servers */
    private int dsoRPCProgNum;              /* rpc  number */
    private int dsoErrorRetry;              /* number of times error is retried on distributed server, that is
                                            the placeholder is moved to Pending state after this many tries */
    private int  dsoMaxQuerySize;            /* maximum number of the entries about to be processed in one main
                                           loop interation */
    private boolean dsoMarkPendingRetry;       /* in dso log duplicate and null errors mark all the records in log
                                            as INIT as it was impossible to isolate the offending ones */
    private boolean dsoMergeStyle;             /* instructs dso when one-way merge should merge, and when -
                                            copy */
    private boolean dsoPlaceholderMode;        /* whether to process data driven forms in db or in late bound code */
    private String  dsoSourceServer;
    private String  dsoTargetConnection;
    /**
     * dsoTargetPasswords and dsoTargetUsers are each held as a single string; this class neither
     * splits nor checks them.
     */
    private String dsoTargetPasswords;
    private String dsoTargetUsers;
    /**
     * The plain and encrypted passwords are held in separate fields, and setting one never updates
     * the other.
     */
    private String dsoPassword;              /* dso user password */
    private String encDsoPassword;            /* encrypted dso user password */
    private int dsoLogLevel;                   /* the level of exception/error information to be logged for
                                            distributed operations */
    private boolean dsoLogErrorToForm;         /* while logging errors, should they be logged to error form or not
                                            */
    private boolean dsoSuppressNoSuchEntryForDelete;
    
    // Getter Methods
    public int getDsoRPCSocket(){
        return dsoRPCSocket;
    }
    
    public int getDsoDestPort() {
        
        return dsoDestPort;
    }
    
    public int getDsoPollingIntervalInSec() {
        return dsoPollingIntervalInSec;
    }
    
    public int getDsoMainPollIntervalInSec() {
        return dsoMainPollIntervalInSec;
    }
    
    public int getDsoTimeoutNormalInSec() {
        return dsoTimeoutNormalInSec;
    }
    
    public int getDsoCacheChkInterval() {
        return dsoCacheChkInterval;
    }
    
    public int getDsoRPCProgNum(){
        return dsoRPCProgNum;
    }
    
    public int getDsoErrorRetry(){
        return dsoErrorRetry;
    }
    
   
    public int getDsoMaxQuerySize(){
        return dsoMaxQuerySize;
    }
    
    
    public boolean isDsoMarkPendingRetry(){
        return dsoMarkPendingRetry;
    }
 
    
    public boolean isDsoMergeStyle(){
        return dsoMergeStyle;
    }
 
    
    public boolean isDsoPlaceholderMode(){
        return dsoPlaceholderMode;
    }
  
    public String getDsoSourceServer()
    {
        return dsoSourceServer;
    }
    
    public String getDsoTargetConnection()
    {
        return dsoTargetConnection;
    }
    
    public String getDsoTargetPasswords()
    {
        return dsoTargetPasswords;
    }
    
    public String getDsoPassword()
    {
        return dsoPassword;
    }
    
    public String getEncDsoPassword()
    {
        return encDsoPassword;
    }
    

    // Setter Methods
    public void setDsoRPCSocket(int dsoRPCSocket) {
        this.dsoRPCSocket = dsoRPCSocket;
    }
    
    public void setDsoDestPort(int dsoDestPort){
        this.dsoDestPort = dsoDestPort;
    }
    
    public void setDsoPollingIntervalInSec(int dsoPollingIntervalInSec){
        this.dsoPollingIntervalInSec = dsoPollingIntervalInSec;
    }
    
    public void setDsoMainPollIntervalInSec(int dsoMainPollIntervalInSec){
        this.dsoMainPollIntervalInSec = dsoMainPollIntervalInSec;
    }
    
    public void setDsoTimeoutNormalInSec(int dsoTimeoutNormalInSec){
        this.dsoTimeoutNormalInSec = dsoTimeoutNormalInSec;
    }
    
    public void setDsoCacheChkInterval(int dsoCacheChkInterval){
        this.dsoCacheChkInterval = dsoCacheChkInterval;
    }
    
    public void setDsoRPCProgNum(int dsoRPCProgNum){
        this.dsoRPCProgNum = dsoRPCProgNum;
    }
    
    public void setDsoErrorRetry(int dsoErrorRetry){
        this.dsoErrorRetry = dsoErrorRetry;
    }
    public void setDsoMaxQuerySize(int dsoMaxQuerySize){
        this.dsoMaxQuerySize = dsoMaxQuerySize;
    }
    
    public void setDsoMarkPendingRetry(boolean dsoMarkPendingRetry){
        this.dsoMarkPendingRetry = dsoMarkPendingRetry;
    }
    
    public void setDsoMergeStyle(boolean dsoMergeStyle){
        this.dsoMergeStyle = dsoMergeStyle;
    }
    
    public void setDsoPlaceholderMode(boolean dsoPlaceholderMode){
        this.dsoPlaceholderMode = dsoPlaceholderMode;
    }
   
    public void setDsoSourceServer(String dsoSourceServer)
    {
        this.dsoSourceServer = dsoSourceServer;
    }
    
    public void setDsoTargetConnection(String dsoTargetConnection)
    {
      this.dsoTargetConnection = dsoTargetConnection;
    }
    
    /**
     * Writes the field that getDsoPassword reads; there is no setDsoPassword.
     */
    public void setDsoUserPassword(String dsoPassword)
    {
        this.dsoPassword = dsoPassword;
    }
    
    public void setEncDsoPassword(String encDsoPassword)
    {
        this.encDsoPassword = encDsoPassword;
    }
    
    
    public void setDsoTargetPasswords(String dsoTargetPasswords)
    {
        this.dsoTargetPasswords = dsoTargetPasswords;
    }
    public void setDsoLogLevel(int dsoLogLevel)
    {
        this.dsoLogLevel = dsoLogLevel;
    }
    
    public int getDsoLogLevel()
    {
        return this.dsoLogLevel;
    }
    
    public void setDsoLogErrorToForm(boolean dsoLogErrorToForm)
    {
        this.dsoLogErrorToForm = dsoLogErrorToForm;
    }
    
    public boolean getDsoLogErrorToForm()
    {
        return this.dsoLogErrorToForm;
    }
    
    /**
     * The accessors spell it "Supress" while the field is dsoSuppressNoSuchEntryForDelete, so
     * callers must use the accessor spelling.
     */
    public void setDsoSupressNoSuchEntryForDelete(boolean dsoSupressNoSuchEntryForDelete)
    {
        this.dsoSuppressNoSuchEntryForDelete = dsoSupressNoSuchEntryForDelete;
    }
    
    public boolean getDsoSupressNoSuchEntryForDelete()
    {
        return this.dsoSuppressNoSuchEntryForDelete;
    }

    public String getDsoTargetUsers() {
        return dsoTargetUsers;
    }

    public void setDsoTargetUsers(String dsoTargetUsers) {
        this.dsoTargetUsers = dsoTargetUsers;
    }
}

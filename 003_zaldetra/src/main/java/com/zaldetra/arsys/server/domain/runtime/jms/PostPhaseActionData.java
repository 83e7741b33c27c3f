/*
 * Message payload that carries what a post-phase filter action needs: the call context, the entry
 * as stored and as changed in the transaction, the filter's guid and execution event, an operation
 * id, a default bundle id and the set of changed security labels. The constructor fills every
 * field, and each field has a public setter, so a receiver can adjust the data before using it. No
 * field is checked for null.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.messaging.persistence.PersistentAwareMessageData;

import java.util.Set;

public class PostPhaseActionData
  extends PersistentAwareMessageData
{
  /**
   * Changing this value stops previously serialized instances from being read back.
   */
  private static final long serialVersionUID = 7772496738903201972L;
  private CallContext callContext;
  private Entry dbEntry;
  private Entry txnEntry;
  private Filter.ExecutionEvent event;
  private String filterGuid;
  private String operationId;
  private String defaultBundleId;
  private Set<String> changedSecurityLabels;
  
  /**
   * Note the argument order: filterGuid comes before event, which is the reverse of the field
   * declarations. The label set is stored by reference, so later changes to the caller's set also
   * show here.
   */
  public PostPhaseActionData(CallContext callContext, Entry dbEntry, Entry txnEntry, String filterGuid, Filter.ExecutionEvent event, String operationId, String defaultBundleId, Set<String> changedSecurityLabels)
  {
    this.callContext = callContext;
    this.event = event;
    this.dbEntry = dbEntry;
    this.txnEntry = txnEntry;
    this.filterGuid = filterGuid;
    this.operationId = operationId;
    this.changedSecurityLabels = changedSecurityLabels;
    // This goes through the public setter, so a subclass that overrides setDefaultBundleId also
    // has that override run during construction.
    setDefaultBundleId(defaultBundleId);
  }
  
  public CallContext getCallContext()
  {
    return this.callContext;
  }
  
  public void setCallContext(CallContext callContext)
  {
    this.callContext = callContext;
  }
  
  public Entry getDbEntry()
  {
    return this.dbEntry;
  }
  
  public void setDbEntry(Entry dbEntry)
  {
    this.dbEntry = dbEntry;
  }
  
  public Entry getTxnEntry()
  {
    return this.txnEntry;
  }
  
  public void setTxnEntry(Entry txnEntry)
  {
    this.txnEntry = txnEntry;
  }
  
  public Filter.ExecutionEvent getEvent()
  {
    return this.event;
  }
  
  public void setEvent(Filter.ExecutionEvent event)
  {
    this.event = event;
  }
  
  public String getFilterGuid()
  {
    return this.filterGuid;
  }
  
  public void setFilterGuid(String filterGuid)
  {
    this.filterGuid = filterGuid;
  }
  
  public String getOperationId()
  {
    return this.operationId;
  }
  
  public void setOperationId(String operationId)
  {
    this.operationId = operationId;
  }
  
  public String getDefaultBundleId()
  {
    return this.defaultBundleId;
  }
  
  public void setDefaultBundleId(String defaultBundleId)
  {
    this.defaultBundleId = defaultBundleId;
  }
  
  public Set<String> getChangedSecurityLabels()
  {
    return this.changedSecurityLabels;
  }
  
  public void setChangedSecurityLabels(Set<String> changedSecurityLabels)
  {
    this.changedSecurityLabels = changedSecurityLabels;
  }
}

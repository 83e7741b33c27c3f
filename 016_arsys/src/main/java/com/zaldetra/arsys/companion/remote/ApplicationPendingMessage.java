package com.zaldetra.arsys.companion.remote;

/**
 * Message to add/update/remove workspace-pendings.
 *
 *This message is a standardized message to handle any kind of workspace pending
 * notifications from the AR system.The purpose of this message is to to enable
 * workspace pending-notifications across applications to be rendered in a standardized
 * way. Workspace pendings can be cross tenant. Applications (running on AC) shoud not
 * send multiple workspace pendings for the same user - if multiple actions need to be
 * accomplished by the user, use the same pending ID for all such actions so UI clients
 * can maintain a map between pendingID and message. UI clients will also be listening
 * to appPendingLabel modifications, and so if a client subscribes/accesses a message
 * for which a pending exists, they should reevaluate the appPendingLabel info before
 * storing it as the label.
 *
 */
public interface ApplicationPendingMessage extends NotificationMessage {
	  
	  
	  /**
	   * These constants are the key strings of the message data map. The implementation's getters
	   * look values up by them, so a sender must store each value under exactly this string.
	   */
	  static final String CATEGORY = "category";
	  
	  /**
	   * Stored as a String. An empty string has a meaning of its own (all tenants) and differs
	   * from a missing key, whose getter returns null.
	   */
	  static final String TENANTID = "tenantId";

	  /**
	   * Must be stored as an Integer. A Long or a numeric String under this key is ignored and
	   * reads as 0. The value -1 changes what the form value holds.
	   */
	  static final String SIGNUM = "sigNum";

	  /**
	   * Clients keep a map from this ID to the message, so one user's actions should share one ID
	   * rather than send several pendings.
	   */
	  static final String PENDINGID = "pendingId";

	  /**
	   * Read as a plain String. Nothing restricts the value to "add", "update" or "remove".
	   */
	  static final String COMMAND = "command";

	  /**
	   * Holds a form name unless sigNum is -1, in which case it holds a class name.
	   */
	  static final String FORM = "form";

	  /**
	   * An empty string is meaningful when clearing, because it matches every message of the
	   * signal in the form, so it must not be replaced by null.
	   */
	  static final String SOURCEID = "sourceId";

	  static final String TAG = "tag";

	  static final String OTHERSHORT = "otherShort";

	  static final String OTHERLONG = "otherLong";

	  /**
	   * Field IDs must be stored as Integer. A missing value or a value of another type reads as
	   * 0, so 0 cannot be told apart from absent.
	   */
	  static final String FIELDID1 = "fieldId1";

	  static final String FIELDID2 = "fieldId2";

	  static final String FIELDID3 = "fieldId3";
	  
	  /*  category, tenantId, sigNum, pendingId, command, form, sourceId,
	  tag, otherShort, otherLong, fieldId1, fieldId2, fieldId3

	  category - A string representing a string of the form: namespace:appName
	  ex: "RE:Console" for a pending for BMC Reconciliation. All workspace pendings passed
	  down must have a category. Namespace must be unique (RE, SD, etc...), appName can be
	  an internal name.

	  tenantId - A string representing a tenant ID for pendings to be at tentant level. This
	  is an optional field - if empty string is passed the pending increases counts for all tenants.

	  sigNum(int) - Indicates the kind of event that happened on which this pending signal or update
	  or remove happened on, i.e. 73 for getListEntry, 60 for setEntry, 76, 80 for createEntry and so on.
	  
	  pendingId - Unique Id for the client to identify a pending. The ID can be anything
	  unique to the pending. If remove is set and the associated pending needs to be removed,
	  the pendingID should be set. Note that server, form, sourceId, version signum, and
	  tag will still need to be set to the pending being removed.

	  command - "add", "update", or "remove" - Indicate the action associated with this message.
	  Add or update means to add or update this pending, remove to remove the specified pending.

	  form - The form at which status has changed if the signum is not -1, otherwise a class name
	  for which the workspace pending message should be associated.

	  sourceId - For ARDB, it is the entryID, for non ARDB, it is the object name. This sourceID is used
	  to identify the source that generated the message. Note - cleared messages can use an empty
	  sourceId to match against all the messages of the matching signal in the same form, depending
	  on signal type.

	  tag - A label that will be set on the workspace pending as the label corresponding to this message.
	  If not set, today we look for the apdResolveWsPendingMessage which returns a description with the
	  same structure as tag. This is being kept as a basic param now to allow for better performance and
	  push based model.

	  otherShort and otherLong - Extra strings that the clients may want to attach.

	  fieldId1, fieldId2, fieldId3 - Field IDs of the extra fields the client may want attached. */
	 
	 
	
	/**
	 * ApplicationPendingMessage 
	 */
    String getCategory();
    
    /**
   	 * ApplicationPendingMessage 
   	 */
    String getTenantId();
    
    /**
     * ApplicationPendingMessage - Indicates the kind of event that happened on which this 
     * pending signal or update or remove happened on, i.e. 73 for getListEntry, 60 for setEntry, 
     * 76, 80 for createEntry and so on. 
     */
    int getSigNum();
    
    /**
     * ApplicationPendingMessage - Unique Id for the client to identify a pending. The ID can 
     * be anything unique to the pending. If remove is set and the associated pending needs to 
     * be removed, the pendingID should be set. Note that server, form, sourceId, version signum, 
     * and tag will still need to be set to the pending being removed.
     */
    String getPendingId();
    
    /**
     * ApplicationPendingMessage - "add", "update", or "remove" - Indicate the action associated 
     * with this message. Add or update means to add or update this pending, remove to remove the
     *  specified pending.
     */
    String getCommand();
    
    /**
     * ApplicationPendingMessage - The form at which status has changed if the signum is not -1,
     *  otherwise a class name for which the workspace pending message should be associated.
     */
    String getForm();
    
    /**
     * ApplicationPendingMessage - For ARDB, it is the entryID, for non ARDB, it is the object name.
     *  This sourceID is used to identify the source that generated the message. Note - cleared 
     *  messages can use an empty sourceId to match against all the messages of the matching signal
     *   in the same form, depending on signal type.
     */
    String getSourceId();
    
    /**
     * ApplicationPendingMessage - A label that will be set on the workspace pending as the label 
     * corresponding to this message. If not set, today we look for the apdResolveWsPendingMessage
     *  which returns a description with the same structure as tag. This is being kept as a basic 
     *  param now to allow for better performance and push based model.
     */
    String getTag();
    
    /**
     * ApplicationPendingMessage - Extra strings that the clients may want to attach.
     */
    String getOtherShort();
    
    /**
     * ApplicationPendingMessage - Extra strings that the clients may want to attach.
     */
    String getOtherLong();
    
    /**
     * ApplicationPendingMessage - Field IDs of the extra fields the client may want attached.
     */
    int getFieldId1();
    
    /**
     * ApplicationPendingMessage - Field IDs of the extra fields the client may want attached.
     */
    int getFieldId2();
    
    /**
     * ApplicationPendingMessage - Field IDs of the extra fields the client may want attached.
     */
    int getFieldId3();
    
}

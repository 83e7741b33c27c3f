/*
 * Holds one deployment registry entry as a typed view over the field-id keyed store inherited from
 * EntryBackedObjectImpl. Each getter reads the Value stored under a numeric field id and casts its
 * content. Each setter wraps its argument in a ValueImpl, or stores an empty ValueImpl for null.
 * The constructor pre-fills all fourteen ids with empty values so every field key exists before
 * any setter runs. EBOInfo describes the class to the entry framework, and the deploy status is
 * kept as a number that is mapped back to DeployStatusEnum on read.
 */
package com.zaldetra.arsys.server.domain.ebo.bundle.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry;

import java.util.Arrays;
import java.util.Date;

public class BundleDeployDeploymentRegistryImpl extends EntryBackedObjectImpl implements BundleDeployDeploymentRegistry {
	
	private static final long serialVersionUID = 2390428879241377228L;

	public static class EBOInfo implements EBOPropertiesProvider {
		public EBOProperties getEBOProperties(){
			// Passes RECORD_ID as the id field and DATA_FIELDS as the field list, so only six of
			// the fourteen ids appear in that list.
			EBOProperties eboProperties = new EBOProperties(BundleDeployDeploymentRegistryImpl.class, Fields.RECORD_ID, null, Arrays.asList(Fields.DATA_FIELDS));
			eboProperties.setGUIDField(Fields.RECORD_ID, "");
			return eboProperties;
		}
	}
	
	public BundleDeployDeploymentRegistryImpl(){
		// Without this pre-fill, a getter on a fresh instance would find no Value under its id and
		// take the null branch.
		populateProperties();
	}
	
	public final static class Fields {
		
		/**
		 * The accessors and populateProperties use numeric literals, not these constants, so
		 * changing a constant here does not move the field they read or write.
		 */
		public static final int DISPLAY_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int SUBMIT_DATE = 3;
		public static final int ASSIGNEE = 4;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int LAST_MODIFIED_DATE = 6;
		public static final int SERVER_DEPLOY_STATUS = 7;
		public static final int SERVER_DEPLOY_DESCRIPTION = 8;
		public static final int STATUS_HISTORY = 15;
		public static final int NOTIFIER_LISTENING = 16;
		public static final int RECORD_ID = 379;
		public static final int BUNDLE_ID = 3287;
		public static final int DEPLOYMENT_SERVER = 3288;
		public static final int DEPLOY_STATUS_MESSAGE = 3289;
		
		/**
		 * A subset of the ids above: the submitter, date, assignee, history and notifier ids are
		 * left out.
		 */
		public static final Integer[] DATA_FIELDS = { RECORD_ID, BUNDLE_ID, DEPLOYMENT_SERVER,
				DEPLOY_STATUS_MESSAGE, SERVER_DEPLOY_DESCRIPTION, SERVER_DEPLOY_STATUS, };
	}
	
	private void populateProperties() {
				
		// Each literal id mirrors a constant in Fields; a new field needs an entry here as well as
		// its accessors.
		super.put(1, new ValueImpl());
		super.put(2, new ValueImpl());
		super.put(3, new ValueImpl());
		super.put(4, new ValueImpl());
		super.put(5, new ValueImpl());
		super.put(6, new ValueImpl());
		super.put(7, new ValueImpl());
		super.put(8, new ValueImpl());
		super.put(15, new ValueImpl());
		super.put(16, new ValueImpl());
		super.put(379, new ValueImpl());
		super.put(3287, new ValueImpl());
		super.put(3288, new ValueImpl());
		super.put(3289, new ValueImpl());
		
	}	
	
	public String getDisplayID() {
		Value propVal = super.get(1);
		// Returns null only when no Value is stored under id 1; a stored non-String would fail the
		// cast with ClassCastException.
		return (propVal != null) ? (String) propVal.getValue() : null;
	}
	 
	public void setDisplayID(String data) {		
		Value propVal;
		// A null argument stores an empty ValueImpl rather than removing the key, so the id stays
		// present.
		if (data == null){
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(1, propVal);
	}
	
	public String getSubmitter() {
		Value propVal = super.get(2);
		return (propVal != null) ? (String) propVal.getValue() : null;
	}
	 
	public void setSubmitter(String data) {		
		Value propVal;
		if (data == null){
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(2, propVal);
	}
	
	public Date getSubmitDate() {
		Value propVal = super.get(3);
		// The content is cast to Date, so the field must hold a Date, as setSubmitDate stores.
		return (propVal != null) ? (Date) propVal.getValue() : null;
	}
	 
	public void setSubmitDate(Date data) {		
		Value propVal;
		if (data == null){
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(3, propVal);
	}
	
	public String getAssignee() {
		Value propVal = super.get(4);
		return (propVal != null) ? (String) propVal.getValue() : null;
	}
	 
	public void setAssignee(String data) {		
		Value propVal;
		if (data == null){
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(4, propVal);
	}
	
	public String getLastModifiedBy() {
		Value propVal = super.get(5);
		return (propVal != null) ? (String) propVal.getValue() : null;
	}
	 
	public void setLastModifiedBy(String data) {		
		Value propVal;
		if (data == null){
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(5, propVal);
	}
	
	public Date getLastModifiedDate() {
		Value propVal = super.get(6);
		return (propVal != null) ? (Date) propVal.getValue() : null;
	}
	 
	public void setLastModifiedDate(Date data) {		
		Value propVal;
		if (data == null){
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(6, propVal);
	}
	
	public DeployStatusEnum getServerDeployStatus() {
		Value propVal = super.get(7);
		// Both checks are needed: a Value can exist but be empty, as the constructor's
		// placeholders are.
		if (propVal != null && propVal.getValue() != null ) {
			// The stored number is truncated to int and matched by a linear scan over
			// DeployStatusEnum values. For example, a stored Long 2 returns the constant whose
			// getStatusValue() is 2, and a number matching no constant returns null.
			int statusInt = ((Number)propVal.getValue()).intValue();
			for (DeployStatusEnum type: DeployStatusEnum.values()) {
				if (statusInt == type.getStatusValue()){
					return type;
				}
			}
			return null;
		} else {
			return null;
		}
	}
	 
	public void setServerDeployStatus(DeployStatusEnum deployStatus) {		
		if (deployStatus == null) {
			super.put(7, new ValueImpl());
		} else {
			// The status value is widened to long, and the getter reads it back through
			// Number.intValue.
			super.put(7, new ValueImpl((long)deployStatus.getStatusValue()));
		}
	}
	
	public String getServerDeployDescription() {
		Value propVal = super.get(8);
		return (propVal != null) ? (String) propVal.getValue() : null;
	}
	 
	public void setServerDeployDescription(String data) {		
		Value propVal;
		if (data == null){
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(8, propVal);
	}
	
	/**
	 * Same pattern as the other String fields, under id 15.
	 */
	public String getStatusHistory() {
		Value propVal = super.get(15);
		return (propVal != null) ? (String) propVal.getValue() : null;
	}
	 
	public void setStatusHistory(String data) {		
		Value propVal;
		if (data == null){
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(15, propVal);
	}
	
	public Long getNotifierListening() {
		Value propVal = super.get(16);
		// The cast to Long matches setNotifierListening, which stores a long value.
		return (propVal != null) ? (Long) propVal.getValue() : null;
	}
	 
	public void setNotifierListening(Long data) {		
		Value propVal;
		if (data == null){
			propVal =  new ValueImpl();
		} else {
			// Unboxes the Long so the stored content is the primitive value.
			propVal = new ValueImpl(data.longValue());
		}
		super.put(16, propVal);
	}
	
	/**
	 * Id 379 is the field that EBOInfo names as the record's id and GUID field.
	 */
	public String getRecordID() {
		Value propVal = super.get(379);
		return (propVal != null) ? (String) propVal.getValue() : null;
	}
	 
	public void setRecordID(String data) {		
		Value propVal;
		if (data == null){
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(379, propVal);
	}
	
	/**
	 * Reads id 3287, one of the DATA_FIELDS ids.
	 */
	public String getBundleID() {
		Value propVal = super.get(3287);
		return (propVal != null) ? (String) propVal.getValue() : null;
	}
	 
	public void setBundleID(String data) {		
		Value propVal;
		if (data == null){
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(3287, propVal);
	}
	
	/**
	 * Reads id 3288, one of the DATA_FIELDS ids.
	 */
	public String getDeploymentServer() {
		Value propVal = super.get(3288);
		return (propVal != null) ? (String) propVal.getValue() : null;
	}
	 
	public void setDeploymentServer(String data) {		
		Value propVal;
		if (data == null){
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(3288, propVal);
	}
	
	/**
	 * Reads id 3289, which is separate from SERVER_DEPLOY_DESCRIPTION under id 8.
	 */
	public String getDeployStatusMessage() {
		Value propVal = super.get(3289);
		return (propVal != null) ? (String) propVal.getValue() : null;
	}
	 
	/**
	 * A null message is stored as an empty ValueImpl, so getDeployStatusMessage then returns
	 * whatever that empty value holds.
	 */
	public void setDeployStatusMessage(String data) {		
		Value propVal;
		if (data == null){
			propVal =  new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(3289, propVal);
	}
	
}

/*
 * Describes one PII job: its type and status, both enums with integer codes, plus submitter,
 * comments, timestamps, an approval flag, form include and exclude sets, and a set of nested
 * PiiInfo entries. Each entry holds a label, a PII string, an optional replacement and its own
 * type and status. Two jobs are equal when jobId and jobType match, but compareTo orders by
 * createdTimestamp only, so jobs that differ in id yet share a timestamp compare as 0. Only
 * setPiiInfos and parts of PiiInfo reject nulls.
 */
package com.zaldetra.arsys.rx.services.gdpr.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PiiJobInfo implements Comparable<PiiJobInfo>{

	public enum Type{
		SEARCH(0),FORGET(1);
		
		private int code;
		
		/**
		 * Filled by the static block rather than the constructor, because enum constants are built
		 * before this field is initialised and would see it as null.
		 */
		private static Map<Integer, Type> map = new HashMap<Integer, Type>();
		
		static {
			for (Type type : Type.values()) {
				map.put(type.code, type);
			}
		}
		
		Type(int code){
			this.code=code;			
		}

		public int getCode() {
			return code;
		}		

		/**
		 * Overloads the built-in valueOf(String); an unknown code returns null rather than
		 * throwing, e.g. valueOf(1) gives FORGET and valueOf(2) gives null.
		 */
		public static Type valueOf(int code) {
			return map.get(code);
		}
	}
	
	public enum Status{
		/**
		 * Codes are not contiguous (0 to 5, then 11, 51 and 52), so Status.valueOf(11) gives
		 * RUNNING while valueOf(6) gives null. Codes must stay distinct, because a repeated code
		 * would leave only the later constant in the map.
		 */
		CREATED(0),INPROGRESS(1),SEARCH_COMPLETED(2),FORGET_INPROGRESS(3),FORGET_COMPLETED(4),FORGET_COMPLETED_WITH_ERROR(5),SEARCH_FAILURE(51),FORGET_FAILURE(52),
		RUNNING(11);
		
		private int code;
		
		private static Map<Integer, Status> map = new HashMap<Integer, Status>();
		
		static {
			for (Status htype : Status.values()) {
				map.put(htype.code, htype);
			}
		}
		
		Status(int code){
			this.code=code;			
		}

		public int getCode() {
			return code;
		}		

		public static Status valueOf(int code) {
			return map.get(code);
		}
	}
	
	private Type jobType;	
	private String jobId;
	private String submitter;
	private String comments;
	private Status status;
	private long createdTimestamp;
	private long modifiedTimestamp;
	private boolean approveForgetFlag;
	
	/**
	 * Starts as an empty set, but both constructors replace it with the caller's set unchecked, so
	 * it can be null after construction.
	 */
	private Set<PiiInfo> piiInfos = new HashSet<PiiJobInfo.PiiInfo>();
	
	private Set<String> formsToInclude = new HashSet<String>();
	private Set<String> formsToExclude = new HashSet<String>();
	
	/**
	 * Leaves jobType, jobId and status null and both timestamps at 0.
	 */
	public PiiJobInfo() {

	}

	public PiiJobInfo(String jobId, String submitter,
			Status status, long createdTimestamp, Set<PiiInfo> piiInfos) {
		this.jobId = jobId;
		this.submitter = submitter;
		this.status = status;
		this.createdTimestamp = createdTimestamp;
		this.piiInfos = piiInfos;
	}

	public PiiJobInfo(String jobId, Type jobType, String submitter,
			Status status, long createdTimestamp,
			Set<PiiInfo> piiStrings) {
		this.jobId = jobId;
		this.jobType = jobType;
		this.submitter = submitter;
		this.status = status;
		this.createdTimestamp = createdTimestamp;
		this.piiInfos = piiStrings;
	}	
	
	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}

	public void setJobType(Type jobType) {
		this.jobType = jobType;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	public void setModifiedTimestamp(long modifiedTimestamp) {
		this.modifiedTimestamp = modifiedTimestamp;
	}
	
	public void setApproveForgetFlag(boolean approveForgetFlag) {
		this.approveForgetFlag = approveForgetFlag;
	}

	/**
	 * Checks the set first and then every element, all before assigning, so a null anywhere throws
	 * NullPointerException and the previous set stays in place.
	 */
	public void setPiiInfos(Set<PiiInfo> piiInfos) {
		Objects.requireNonNull(piiInfos);
		piiInfos.stream().forEach(Objects::requireNonNull);
		this.piiInfos = piiInfos;
	}
	
	public void setFormsToExclude(Set<String> formsToExclude) {
		this.formsToExclude = formsToExclude;
	}
	
	public void setFormsToInclude(Set<String> formsToInclude) {
		this.formsToInclude = formsToInclude;
	}

	public Type getJobType() {
		return jobType;
	}

	public String getJobId() {
		return jobId;
	}

	public String getSubmitter() {
		return submitter;
	}

	public Status getStatus() {
		return status;
	}
	
	public long getCreatedTimestamp() {
		return createdTimestamp;
	}
	
	public long getModifiedTimestamp() {
		return modifiedTimestamp;
	}
	
	public String getComments() {
		return comments;
	}
	
	public Set<String> getFormsToInclude() {
		return formsToInclude;
	}
	
	public Set<String> getFormsToExclude() {
		return formsToExclude;
	}
	
	public boolean isApproveForgetFlag() {
		return approveForgetFlag;
	}

	public Set<PiiInfo> getPiiInfos() {
		return piiInfos;
	}	

	/**
	 * Mixes only jobId and jobType, the same fields that equals compares; with both null the
	 * result is 31 * (31 * 1 + 0) + 0 = 961. Changing status or any other field leaves the hash
	 * unchanged.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((jobId == null) ? 0 : jobId.hashCode());
		result = prime * result + ((jobType == null) ? 0 : jobType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PiiJobInfo other = (PiiJobInfo) obj;
		if (jobId == null) {
			if (other.jobId != null)
				return false;
		} else if (!jobId.equals(other.jobId))
			return false;
		if (jobType != other.jobType)
			return false;
		return true;
	}

	/**
	 * Leaves out submitter, comments, modifiedTimestamp, the approval flag and both form sets.
	 */
	@Override
	public String toString() {
		return new StringBuilder().append("PiiJobInfo [jobType=").append(jobType)
				.append(", jobId=").append(jobId).append(", status=")
				.append(status).append(", createdTimestamp=")
				.append(createdTimestamp).append(", piiInfos=").append(Objects.toString(piiInfos)).append("]").toString();
	}
	
	/**
	 * Compares the timestamps directly instead of subtracting them, so no long subtraction can
	 * overflow; e.g. 100 against 200 gives -1 and 200 against 100 gives 1. Equal timestamps give 0
	 * even when equals would return false.
	 */
	@Override
	public int compareTo(PiiJobInfo o) {
		if(this.createdTimestamp == o.getCreatedTimestamp()){
			return 0;
		}else if(this.createdTimestamp > o.getCreatedTimestamp()){
			return 1;
		}else{
			return -1;
		}
	}
	
	/**
	 * Jackson omits null fields when writing an entry, and because of JsonIgnore operationId is
	 * never written or read.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class PiiInfo{
		
		private Type operationType;
		
		@JsonIgnore
		private String operationId;
		
		private String jobId;
		
		private Status status;
		
		private String label;
	
		private String piiString;
		
		private String replaceString;
		
		public PiiInfo() {
		}
		
		/**
		 * Requires label and piiString but, unlike the four- and five-argument constructors,
		 * leaves status, jobId and operationType null.
		 */
		public PiiInfo(String label, String piiString) {
			this.label = Objects.requireNonNull(label);
			this.piiString = Objects.requireNonNull(piiString);
		}

		/**
		 * Throws NullPointerException if any argument is null; status starts at CREATED. The
		 * five-argument form below also requires replaceString.
		 */
		public PiiInfo(String jobId, Type operationType, String label, String piiString) {
			this.jobId = Objects.requireNonNull(jobId);
			this.operationType = Objects.requireNonNull(operationType);
			this.label = Objects.requireNonNull(label);
			this.piiString = Objects.requireNonNull(piiString);
			this.status = Status.CREATED;
		}

		public PiiInfo(String jobId, Type operationType, String label, String piiString,
				String replaceString) {
			this.jobId = Objects.requireNonNull(jobId);
			this.operationType = Objects.requireNonNull(operationType);
			this.label = Objects.requireNonNull(label);
			this.piiString = Objects.requireNonNull(piiString);
			this.replaceString = Objects.requireNonNull(replaceString);
			this.status = Status.CREATED;
		}

		public Type getOperationType() {
			return operationType;
		}

		public String getOperationId() {
			return operationId;
		}

		public String getJobId() {
			return jobId;
		}

		public String getLabel() {
			return label;
		}

		public String getPiiString() {
			return piiString;
		}

		public String getReplaceString() {
			return replaceString;
		}

		public Status getStatus() {
			return status;
		}
		
		/**
		 * This setter and those for label, piiString and replaceString reject null, while the
		 * setters for operationId, jobId and status accept it.
		 */
		public void setOperationType(Type operationType) {
			this.operationType = Objects.requireNonNull(operationType);
		}

		public void setOperationId(String operationId) {
			this.operationId = operationId;
		}

		public void setJobId(String jobId) {
			this.jobId = jobId;
		}
		
		public void setStatus(Status status) {
			this.status = status;
		}		

		public void setLabel(String label) {
			this.label = Objects.requireNonNull(label);
		}

		public void setPiiString(String piiString) {
			this.piiString = Objects.requireNonNull(piiString);
		}

		public void setReplaceString(String replaceString) {
			this.replaceString = Objects.requireNonNull(replaceString);
		}

		/**
		 * Leaves out piiString and replaceString.
		 */
		@Override
		public String toString() {
			return new StringBuilder().append("PiiInfo [operationType=").append(operationType)
					.append(", operationId=").append(operationId)
					.append(", jobId=").append(jobId).append(", status=")
					.append(status).append(", label=").append(label)
					.append("]").toString();
		}

		/**
		 * Uses operationId, operationType and piiString, the same fields as equals, so label,
		 * jobId, status and replaceString play no part. Two entries with the same type and
		 * piiString but different labels, and no operationId set yet, are equal, so a HashSet
		 * keeps only one of them. Changing one of the three fields while an entry sits in a
		 * hash-based set changes its hash.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((operationId == null) ? 0 : operationId.hashCode());
			result = prime * result
					+ ((operationType == null) ? 0 : operationType.hashCode());
			result = prime * result
					+ ((piiString == null) ? 0 : piiString.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			PiiInfo other = (PiiInfo) obj;
			if (operationId == null) {
				if (other.operationId != null)
					return false;
			} else if (!operationId.equals(other.operationId))
				return false;
			if (operationType != other.operationType)
				return false;
			if (piiString == null) {
				if (other.piiString != null)
					return false;
			} else if (!piiString.equals(other.piiString))
				return false;
			return true;
		}
		
		
	}
}

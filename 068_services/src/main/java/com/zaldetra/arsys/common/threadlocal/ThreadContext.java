package com.zaldetra.arsys.common.threadlocal;

/**
 * This class has getter and setter methods for class variable.
 *
 */
public class ThreadContext {

	/**
	 * The defaults are an empty address and zeros. The two boolean flags start false, and coreId
	 * stays null until set.
	 */
	String rpcClientIpAddress="";

	int clientApiVersion=0;
	int rpcSocketNumber=0;
	int program=0;
	long timeSpentInQueueInMillis = 0;
	boolean isReadOnlyCall;
	boolean isEncryptedCall;
	private String coreId;
	private int counter;
	private boolean isStackOverflowError;

	// register call rpc socket number
	int clientRpcSocketNumber = 0;
	private int apiSeqId;

	/**
	 *
	 * @return client rpc socket number
	 */
	public int getClientRpcSocketNumber() {
		return clientRpcSocketNumber;
	}

	/**
	 * setter method for client rpc socket number
	 */
	public void setClientRpcSocketNumber(int clientRpcSocketNumber) {
		this.clientRpcSocketNumber = clientRpcSocketNumber;
	}

	/**
	 *
	 * @return client API version
	 */
	public int getClientApiVersion() {
		return clientApiVersion;
	}

	/**
	 * setter method for client API version
	 */
	public void setClientApiVersion(int clientApiVersion) {
		this.clientApiVersion = clientApiVersion;
	}

	/**
	 *
	 * @return RPC socket number
	 */
	public int getRpcSocketNumber() {
		return rpcSocketNumber;
	}

	/**
	 * setter method for rpc socket number
	 */
	public void setRpcSocketNumber(int rpcSocketNumber) {
		this.rpcSocketNumber = rpcSocketNumber;
	}

	/**
	 *
	 * @return RPC program
	 */
	public int getProgram() {
		return program;
	}

	/**
	 * setter method for rpc program
	 */
	public void setProgram(int program) {
		this.program = program;
	}
	/**
	 *
	 * @return RPC client IP address
	 */
	public String getRpcClientIpAddress() {
		return rpcClientIpAddress;
	}

	/**
	 * setter method for rpc client ip address
	 */
	public void setRpcClientIpAddress(String rpcClientIpAddress) {
		this.rpcClientIpAddress = rpcClientIpAddress.replace("/", "");
	}

	/**
	 *
	 * @return API Seq id
	 */
	public int getApiSeqId() {
		return apiSeqId;
	}

	/**
	 * setter method for API Seq id
	 */
	public void setApiSeqId(int id) {
		this.apiSeqId= id;
	}
	/**
	 *
	 * @return time spent in queue in millisec
	 */
	public long getTimeSpentInQueueInMillis() {
		return timeSpentInQueueInMillis;
	}

	/**
	 * setter method for time spent in queue
	 */
	public void setTimeSpentInQueueInMillis(long time) {
		this.timeSpentInQueueInMillis= time;
	}

	/**
	 *
	 * @return readonly call status
	 */
	public boolean isReadOnlyCall() {
		return isReadOnlyCall;
	}

	/**
	 * setter method for setting readonly or write call
	 */
	public void setReadOnlyCall(boolean isReadOnlyCall) {
		this.isReadOnlyCall= isReadOnlyCall;
	}

	/**
	 *
	 * @return encrypted call status
	 */
	public boolean isEncryptedCall() {
		return isEncryptedCall;
	}
	/**
	 * setter method for setting if call is encrypted or not
	 */
	public void setEncryptedCall(boolean isEncryptedCall) {
		this.isEncryptedCall= isEncryptedCall;
	}

	/**
	 *
	 * @return core id
	 */
	public String getCoreId()
	{
		return coreId;
	}

	/**
	 * setter method for setting core id
	 */
	public void setCoreId(String coreId)
	{
		this.coreId = coreId;
	}
	
	public void setCounter(int counter) {
		this.counter = counter;
	}
	
	public int getCounter() {
		return counter;
	}
	
	public  boolean isStackOverflowError() {
		return isStackOverflowError;
	}
	
	public void setStackOverflowError(boolean isStackOverflowError) {
		this.isStackOverflowError = isStackOverflowError;
	}
}

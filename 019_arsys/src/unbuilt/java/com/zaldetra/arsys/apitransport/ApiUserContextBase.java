/*
 * Holds per-user state that the proxy layer reads and updates around each call: proxy class names
 * and instance, impersonation data, cache id, operation time, session variables and overlay
 * settings. Subclasses supply getLogging and the rest of ApiUserContextI. logApiTime writes
 * timestamped lines to whichever log sink is present.
 */
package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.IARServerLogInterface;
import com.zaldetra.arsys.api.LoggingInfo;
import com.zaldetra.arsys.api.Timestamp;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public abstract class ApiUserContextBase implements ApiUserContextI{
	
	/**
	 * A live map keyed by session variable id. ApiProxyJRpcBase copies every entry into the RPC
	 * call context before each call, so changes here take effect on the next call.
	 */
	public Map<Integer, ApiValueBase> userSession = new HashMap<Integer, ApiValueBase>();

	protected String proxyJrpcClazzName = "com.zaldetra.arsys.api.ProxyJRpc";
	
	protected String proxyClazzName = "com.zaldetra.arsys.api.Proxy"; 
	/**
	 * isProxyInContext reports true only after this is set to a non-null proxy.
	 */
	public ApiProxyI m_proxyI = null;

	
	private String impersonatedUser;
	private long impersonatedCacheId;
	private String userSessionGuid;
	private int overlayObjType;
	private String overlayGroup;
	private String designOverlayGroup;
	
	public String getProxyJrpcClazzName() {
		return proxyJrpcClazzName;
	}
	
	public void setProxyJrpcClazzName(String proxyJrpcClazzName) {
		this.proxyJrpcClazzName = proxyJrpcClazzName;
	}
	
	public String getProxyClazzName() {
		return proxyClazzName;
	}
	public void setProxyClazzName(String proxyClazzName) {
		this.proxyClazzName = proxyClazzName;
	}
	public ApiProxyI getProxyI() {
		return m_proxyI;
	}
	
	public void setProxyI(ApiProxyI proxyI) {
		this.m_proxyI = proxyI;
	}
	
	public boolean isProxyInContext(){
		return m_proxyI != null;
	}
	
	public void setUserSessionGuid(String userSessionGuid){
		this.userSessionGuid = userSessionGuid;
	}

	public String getUserSessionGuid(){
		return userSessionGuid;
	}

	/**
	 * An empty or null name is stored as null, so getImpersonatedUser returns either null or a
	 * non-empty name. updateUserContext uses that result to choose which cache id slot to fill.
	 */
	public void setImpersonatedUser(String user) {
		if(user != null && user.length() != 0)
			impersonatedUser = user;
		else
			impersonatedUser = null;
	}
	
	public String getImpersonatedUser(){
		return impersonatedUser;
	}

	/**
	 * The int argument is widened into the long field.
	 */
	public void setImpersonatedCacheId(int cacheId) {
		impersonatedCacheId = cacheId;
	}

	public long getImpersonatedCacheId(){ 
		return impersonatedCacheId;
	}

	
	/**
	 * Written by updateUserContext when no user is impersonated.
	 */
	protected long m_cacheId;
	protected boolean m_adminFlag;
	protected boolean m_subAdminFlag;
	protected boolean m_customFlag;
	protected Timestamp m_operationTime;
	
	protected IARServerLogInterface m_logInterface;
	
	public long getCacheId() {
		return m_cacheId;
	}

	public void setCacheId(long cacheId) {
		this.m_cacheId = cacheId;
	}

	public Timestamp getOperationTime() {
		return m_operationTime;
	}

	public void setOperationTime(Timestamp operationTime) {
		this.m_operationTime = operationTime;
	}

	/**
	 * A new SimpleDateFormat is built on each call because instances are not thread-safe. The line
	 * goes to m_logInterface when it is set, otherwise to getLogging(); if both are null, nothing
	 * is written.
	 */
	public void logApiTime(String str)
	{
	   SimpleDateFormat localDateFormat = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss.SSS");
	   long currentTimeMillis = System.currentTimeMillis();
	   String line = "<CLAT> /* "+ localDateFormat.format(Long.valueOf(currentTimeMillis)) + " */" + str + "\n"; 
	   
	   if (m_logInterface != null)
		   m_logInterface.log(line);
	   else if (getLogging() != null)
		   getLogging().log(line);   
	}
	
	public Map<Integer, ApiValueBase> getUserSession() {
		return userSession;
	}

	/**
	 * Replaces the map reference, so later calls send the new map's entries and edits to the old
	 * map no longer apply.
	 */
	public void setUserSession(Map<Integer, ApiValueBase> userSession) {
		this.userSession = userSession;
	}
	
	public void setAdminFlag(boolean m_adminFlag) {
		this.m_adminFlag = m_adminFlag;
	}

	public void setCustomFlag(boolean m_customFlag) {
		this.m_customFlag = m_customFlag;
	}

	public void setSubAdminFlag(boolean m_subAdminFlag) {
		this.m_subAdminFlag = m_subAdminFlag;
	}

	public abstract LoggingInfo getLogging();

	public int getOverlayObjType() {
		return overlayObjType;
	}

	public void setOverlayObjType(int overlayObjType) {
		this.overlayObjType = overlayObjType;
	}
	
	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}
	
	public void setDesignOverlayGroup(String group){
		this.designOverlayGroup = group;
	}
	
	public String getDesignOverlayGroup(){
		return this.designOverlayGroup;
	}

}

/*
 * Logs in to an AR server once, at construction, and hands out the resulting ARServerUser through
 * getConnection. A static counter tracks how many instances are open. close logs out and
 * decrements the counter, and when it reaches zero it empties the shared FormFldsCache. isClosed
 * reports whether close has run.
 */
package com.zaldetra.arsys.jdbc.arcore;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.jdbc.cache.FormFldsCache;
import com.zaldetra.arsys.jdbc.framework.convertors.ARException2SQLException;
import com.zaldetra.arsys.jdbc.logger.ARJDBCLogger;

import java.sql.SQLException;
import java.util.List;

public class ARConnection {

	private ARJDBCLogger logger=ARJDBCLogger.getLogger(getClass());
	
	private String host;
	private String userName;
	private String pwd;
	private int port;
	private int queryTimeOut;
	private ARServerUser asu;
	private String locale;
	private String timeZone;
	/**
	 * Shared by all instances. It is incremented only after login succeeds, because a failed login
	 * throws out of the constructor first.
	 */
	private static int connectionCount = 0;
	
	public ARConnection(String host,int port,String userName,String pwd, String locale, String timeZone) throws SQLException{
		this.host = host;
		this.userName = userName;
		this.port = port;
		this.pwd = pwd;
		this.locale = locale;
		this.timeZone = timeZone;
		login();
		
		synchronized (this) {
			if(connectionCount < 0){
				connectionCount = 0;
			}
			connectionCount++;
		}
	}
	
	/**
	 * Returns the logged-in session, or null once close has run.
	 */
	public ARServerUser getConnection() throws SQLException
	{
		return asu;
	}
	
	/**
	 * The null check makes a second close a no-op, so the count drops only once per instance.
	 */
	public void close(){
		if(asu != null){
			asu.logout();
			synchronized (this) {
				if(connectionCount > 0){
					connectionCount--;
				}
				if(connectionCount == 0){
					FormFldsCache.getInstance().clearAllCache();
				}
			}
			asu = null;
		}
	}
	
	public boolean isClosed(){
        return (asu == null);
    }
	
	private boolean login() throws SQLException
	{
		asu = new ARServerUser();
		asu.setUser(userName);
		asu.setServer(host);
		asu.setPort(port);
		asu.setPassword(pwd);
		asu.setLocale(locale);
		asu.setTimeZone(timeZone);
		try
		{
			asu.login();
			// login runs from the constructor, so queryTimeOut still holds its default 0 here. A
			// later setQueryTimeOut only changes the stored value.
			asu.setTimeoutLong(queryTimeOut);
			List<StatusInfo> statusInfo=asu.getLastStatus();
			
			// A login that the server downgrades to guest access returns normally, so the first
			// status message is checked and this case is turned into an SQLException.
			if(statusInfo.size() != 0 && statusInfo.get(0).getMessageText().contains("Your login failed, but connected as a guest user")){
				throw new SQLException("Login failed for user: "+userName);
			}else{
				return true;
			}
		}
		catch (ARException are)
		{
			throw ARException2SQLException.createSQLException(are);
		}
	}
	
			
	public int getQueryTimeOut() {
		return queryTimeOut;
	}

	public void setQueryTimeOut(int queryTimeOut) {
		this.queryTimeOut = queryTimeOut;
	}

	public String getloggedInUser()
	{
		return userName;
	}

	@Override
	public String toString() {
		return "ARConnection [host=" + host + ", userName=" + userName
				+ ", pwd=****, port=" + port + ", queryTimeOut="
				+ queryTimeOut + ", asu=" + asu + "]";
	}	
	
}

/*
 * Wraps one ARServerUser built from the constructor's host, port, credentials, locale, time zone
 * and authentication, and logs in as soon as it is constructed. A static counter guarded by a
 * shared lock tracks open connections across all instances: connect raises it after a successful
 * login, and logout lowers it. When the count drops back to zero, the FormRegistry forms are
 * cleared. A connection counts as closed when serverUser is null, and getServerUser reopens it by
 * logging in again.
 */
package com.zaldetra.arsys.jdbc.connection;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.jdbc.form.FormRegistry;
import com.zaldetra.arsys.jdbc.logging.DriverLog;
import com.zaldetra.arsys.jdbc.result.ExceptionFactory;

import java.sql.SQLException;
import java.util.List;

public class ArConnection
{
	private DriverLog log = DriverLog.getInstance(getClass());
	private String host;
	private String userName;
	private String password;
	private int port;
	private int queryTimeout;
	private ARServerUser serverUser;
	private String locale; 
	private String timeZone; 
	private String authentication;
	/**
	 * Static, so it counts successful logins minus logouts for all instances; changes happen under
	 * connectionLock so each update and its log message see the same value.
	 */
	private static volatile int connectionCount = 0;
	private static final Object connectionLock = new Object();
	
	public ArConnection(String host, int port, String userName, String password, String locale, String timeZone, String authentication) throws SQLException
	{
		this.host = host;
		this.userName = userName;
		this.port = port;
		this.password = password;
		this.locale = locale; 
		this.timeZone = timeZone;
		this.authentication = authentication;
		connect();
	}
	
	private void connect() throws SQLException
	{
		// Login runs first and throws on failure, so the count only rises for a connection that
		// actually logged in.
		login();
		synchronized (connectionLock) 
		{
			connectionCount++;
			log.logMisc("connection Count incremented to "+connectionCount);
		}
	}
	
	public ARServerUser getServerUser() throws SQLException
	{
		if (serverUser != null) //Connection is open, return the ARServerUser
		{
			return serverUser;
		}
		log.logMisc("Connection is closed, still we are calling for the connection object. We'll reopen and give it.");
		// Reconnecting increments the count again, so a later logout balances it.
		connect();
		return serverUser;
	}
	
	public void logout()
	{
		synchronized (connectionLock) 
		{
			if (serverUser != null) //Connection is open, log it out
			{
				serverUser.logout();
				serverUser = null;
				log.logMisc("Logged out ARServer user and set connection to null");
				// The guard keeps the shared count from going below zero.
				if (connectionCount > 0)
				{
					connectionCount--;
					if (connectionCount == 0)
					{
						log.logMisc("connection Count is "+connectionCount+ " flushing the cache now");
						FormRegistry.getInstance().clearForms();
					}
					log.logMisc("connection Count decremented to "+connectionCount);
				}
			}
		}
	}
	
	public boolean isClosed()
	{
		return serverUser == null;
	}

	/** Log in to ARSystem */
	private boolean login() throws SQLException
	{
		serverUser = new ARServerUser();		
		serverUser.setUser(userName);
		serverUser.setServer(host);
		serverUser.setPort(port);
		serverUser.setPassword(password);
		serverUser.setLocale(locale);
		serverUser.setTimeZone(timeZone);
		serverUser.setAuthentication(authentication);
		boolean loggedIn = false;
		try 
		{
		  serverUser.login();
		  // Uses the timeout current at login time, so setQueryTimeout only affects the next
		  // login; the constructor's login sees the field's default of 0.
		  serverUser.setTimeoutLong(queryTimeout);
		  List<StatusInfo> reloginStatus = serverUser.getLastStatus();
		  // A non-empty status whose first message reports a guest session is treated as a failed
		  // login.
		  if (reloginStatus.size() != 0 && reloginStatus.get(0).getMessageText().contains("Your login failed, but connected as a guest user"))
		  {
			  throw new SQLException("Login failed for user: " + userName);  
		  }
		  loggedIn = true;
		  return true;
		} 
		catch (ARException e) 
		{
		  throw ExceptionFactory.toSqlException(e);
		}	
		finally
		{
		  // Runs for both the guest case and a converted ARException, leaving serverUser null so
		  // isClosed reports true afterwards.
		  if (!loggedIn)
		  {
			  serverUser = null;
		  }
		}
	}
	
	public int getQueryTimeout() 
	{
		return queryTimeout;
	}

	public void setQueryTimeout(int queryTimeout) 
	{
		this.queryTimeout = queryTimeout;
	}

	public String getUserName() 
	{
		return userName;
	}

	@Override
	public String toString() 
	{
		return "ARConnection [host=" + host + ", userName=" + userName + ", pwd="
				+ "****" + ", port=" + port + ", queryTimeOut=" + queryTimeout + ", asu=" + serverUser + "]";
	}
}

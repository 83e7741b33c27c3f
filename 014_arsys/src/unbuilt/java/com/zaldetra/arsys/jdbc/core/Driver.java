/*
 * Parses a connection URL and properties into host, port and session options, then creates the
 * package's Connection class by reflection and opens it, passing this driver along. The options
 * live in static fields that each connect call overwrites and the static getters read, so other
 * code sees the settings of the most recent connect. Credentials are masked before the URL and
 * properties are logged.
 */
package com.zaldetra.arsys.jdbc.core;

import com.zaldetra.arsys.jdbc.logging.DriverLog;

import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

public class Driver implements java.sql.Driver
{
	/**
	 * Kept as text and parsed only by the getters below, so null, an empty string or anything
	 * other than "true" in any letter case reads as false.
	 */
	private static String logging = "false";
	private static String useLabel = "false";
	private static String diaryDescendingOrder = "false";
	private static String replaceDotsInObjectNames = "false";
	private static String mode = "classic";
	private static String authString = "";
	private static String locale = null;
	private static final String defaultMode = "classic";  
	private DriverLog log = null;

	//register to DriverManager
	static
	{
		try
		{
			DriverManager.registerDriver(new Driver());
		}
		catch (SQLException e)
		{
			throw new RuntimeException("Can't register driver!");
		}
	}

	public Driver() throws SQLException
	{

	}

	public synchronized java.sql.Connection connect(String url, Properties props) throws SQLException
	{  
		String host = null;
		String user = null;
		String password = null;
		int port = 0;
		String timeZone = null;
		Connection conn;

		try
		{  
			// This exception is caught below and replaced by the generic format message, so
			// callers never see this text.
			if (url == null || !url.startsWith("jdbc:arserver://"))
				throw new SQLException("Can't handle URL of this type: " + url);

			String[] urlParts = url.substring("jdbc:arserver://".length(), url.length()).split(";");
			if(urlParts.length < 1 || !urlParts[0].contains(":"))
				throw new SQLException("URL format should be jdbc:arserver://<AR Server Name>:<AR Server Port>");

			String[] urlOverloads = urlParts[0].split(":");
			host = urlOverloads[0];
			// "srv:abc" fails parseInt, and "srv:" splits into a single element so index 1 is out
			// of range; both end in the catch below.
			port = Integer.parseInt(urlOverloads[1]);

			// Properties are assigned even when absent, so a setting missing from props resets its
			// static field to null unless the URL supplies it; null props also ends in the catch
			// below.
			user = props.getProperty("user");
			password = props.getProperty("password");
			logging = props.getProperty("logging");
			mode = props.getProperty("mode");
			authString = props.getProperty("authString");
			useLabel = props.getProperty("useLabel");
			diaryDescendingOrder = props.getProperty("diaryDescendingOrder");
			replaceDotsInObjectNames = props.getProperty("replaceDotsInObjectNames");
			locale = props.getProperty("locale");
			timeZone = props.getProperty("timeZone");

			// A URL option applies only when props lacks that key, so props win: props
			// logging=false with URL logging=true keeps "false". Unknown keys are ignored, and a
			// segment whose text equals the first one is skipped.
			for (String propKeyValue : urlParts)
			{
				if(!propKeyValue.equals(urlParts[0]))
				{
					// "logging" without '=' gives an empty value, while "password=a=b" splits into
					// three pieces and only "a" is taken.
					String[] keyValue = propKeyValue.split("=");
					if (keyValue[0].equals("user") && user == null)
						user = keyValue.length > 1 ? keyValue[1] : "";
					else if (keyValue[0].equals("password")  && (props.getProperty("password") == null))
						password = keyValue.length > 1 ? keyValue[1] : "";
					else if (keyValue[0].equals("logging") && (props.getProperty("logging") == null))
						logging = keyValue.length > 1 ? keyValue[1] : "";
					else if (keyValue[0].equals("useLabel") && (props.getProperty("useLabel") == null))
						useLabel = keyValue.length > 1 ? keyValue[1] : "";
					else if (keyValue[0].equals("diaryDescendingOrder") && (props.getProperty("diaryDescendingOrder") == null))
						diaryDescendingOrder = keyValue.length > 1 ? keyValue[1] : "";
					else if (keyValue[0].equals("replaceDotsInObjectNames") && (props.getProperty("replaceDotsInObjectNames") == null))
						replaceDotsInObjectNames = keyValue.length > 1 ? keyValue[1] : "";
					else if (keyValue[0].equals("mode") && (props.getProperty("mode") == null))
						mode = keyValue.length > 1 ? keyValue[1] : "";					
					else if (keyValue[0].equals("authString") && (props.getProperty("authString") == null))
						authString = keyValue.length > 1 ? keyValue[1] : "";
					else if (keyValue[0].equals("locale") && (props.getProperty("locale") == null))
						locale = keyValue.length > 1 ? keyValue[1] : "";
					else if (keyValue[0].equals("timeZone") && (props.getProperty("timeZone") == null))
						timeZone = keyValue.length > 1 ? keyValue[1] : "";
				}
			}
		}
		catch (Exception e)
		{
			// Null props, a bad port or an unexpected URL shape all arrive here with the same
			// message and no cause attached.
			throw new SQLException("URL format should be jdbc:arserver://<AR Server Name>:<AR Server Port>");
		}        

		log = DriverLog.getInstance(this.getClass());
		log.logMisc("inside Driver.connect: " + maskedUrl(url) + " props: " + maskedProps(props));
		try
		{
			// The password is left out, and authString appears as-is only when null or empty,
			// otherwise as ****.
			log.logMisc("Trying to connect with these params: "
					+" host: " + host
					+" port: "+ port 
					+" user: " + user
					+" locale : " + locale
					+" timeZone : " + timeZone
					+" useLabel : " + useLabel
					+ " mode : "  + mode
					+ "authString : " + ((authString == null || authString.isEmpty()) ? authString : "****")
					+ " replaceDotsInObjectNames : " + replaceDotsInObjectNames
					+ " diaryDescendingOrder : " + diaryDescendingOrder); 

			// Failure to load or construct the class, or any failure inside open, becomes SQLState
			// 08001 carrying the underlying exception's text.
			conn = (Connection) Class.forName("com.zaldetra.arsys.jdbc.core.Connection").newInstance();
			// A null password is passed as an empty string; a null locale, timeZone or authString
			// goes through unchanged.
			conn.open(host, port, user, (password == null) ? "" : password, locale, timeZone, authString, this);
			log.logMisc("Got connection for user: " + conn.getSession().getUser());
		}
		catch (Exception e)
		{
			throw new SQLException("Cannot load connection class because of underlying exception: \n" + "'" + e.toString() + "'.", "08001");
		}

		return conn;
	}       

	// hide credentials given in the URL before it reaches the log
	private static String maskedUrl(String url)
	{
		// Example: ";password=pw;user=a" becomes ";password=****;user=a"; each value runs to the
		// next ';' or the end of the URL.
		return url.replaceAll("(password|authString)=[^;]*", "$1=****");
	}

	// copy of the properties with credentials hidden, for logging only
	private static Properties maskedProps(Properties props)
	{
		Properties masked = new Properties();
		masked.putAll(props);
		for (String key : new String[] {"password", "authString"})
			if (masked.getProperty(key) != null)
				masked.setProperty(key, "****");
		return masked;
	}


	public boolean acceptsURL(String url) throws SQLException
	{
		// Every '/' is a delimiter, so the first token is the text before the first slash,
		// compared ignoring case; the rest of the URL is not checked.
		StringTokenizer sTok = new StringTokenizer(url,"//");
		if(!(sTok.nextToken().equalsIgnoreCase("jdbc:arserver:")))
			return false;

		return true;
	}

	public DriverPropertyInfo[] getPropertyInfo( String url, Properties info) throws SQLException
	{
		return null;
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public static synchronized boolean isLogging()
	{
		return Boolean.parseBoolean(logging); 
	}

	public static synchronized boolean isUseLabel()
	{
		return Boolean.parseBoolean(useLabel); 
	}

	public static synchronized boolean isDiaryDescendingOrder()
	{
		return Boolean.parseBoolean(diaryDescendingOrder); 
	}

	public static synchronized boolean isReplaceDotsInObjectNames()
	{
		return Boolean.parseBoolean(replaceDotsInObjectNames); 
	}

	public static synchronized String getLocale()
	{
		return locale; 
	}

	public static synchronized String getMode()
	{
		// An empty value from "mode=" in the URL is not null, so it is returned unchanged rather
		// than replaced by the default.
		if ( mode == null)
			mode = defaultMode;
		return mode; 
	}
}

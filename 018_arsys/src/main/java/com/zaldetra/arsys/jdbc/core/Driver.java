/*
 * Registers a JDBC driver for URLs that begin with jdbc:arserver: and turns such a URL, plus
 * connection properties, into an AR server connection. connect parses host and port from the URL.
 * It then fills the option fields from the properties, using URL options only where a property is
 * absent, and passes host, port, credentials, locale and time zone to a Connection loaded by
 * reflection. The options are static, so each connect overwrites them for every connection in the
 * JVM. Other classes read them through the static synchronized getters, which parse the stored
 * strings on each call.
 */
package com.zaldetra.arsys.jdbc.core;

import com.zaldetra.arsys.jdbc.logger.ARJDBCLogger;

import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

public class Driver implements java.sql.Driver {
	/**
	 * Raw option strings shared by all connections; a null left by an absent option parses as
	 * false in the boolean getters.
	 */
	private static String logging="false";
	private static String useLabel="false";
	private static String diaryDescendingOrder="false";
	private static String replaceDots="false";
	private static String mode="new";
	private static String locale=null;
	private ARJDBCLogger logger = null;

	static {
		// Runs once when the class loads; if registration fails, class initialization fails with
		// the RuntimeException and the driver cannot be used.
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException E) {
			throw new RuntimeException("Can't register driver!");
		}
	}

	public Driver() throws SQLException {}

	@Override
	public synchronized java.sql.Connection connect(String url, Properties info)
			throws SQLException {
		String arHost=null;
		int arPort=0;
		String arUser=null;
		String arPassword=null;
		String timeZone=null;
		try {
			StringTokenizer st=new StringTokenizer(url,"//");
			String jdbcArserverToken=st.nextToken();
			if(!(jdbcArserverToken.equalsIgnoreCase("jdbc:arserver:")))
			{
				throw new SQLException("Can't handle URL of this type: "+jdbcArserverToken);
			} 
			String urlString=st.nextToken();
			String[] urlArray=urlString.split(";");
			if(urlArray.length<1 || !urlArray[0].contains(":"))
				throw new SQLException("URL format should be jdbc:arserver://<AR Server Name>:<AR Server Port>");
			// Example: "srv:46262" gives host "srv" and port 46262; "srv:" splits to one element,
			// and a non-numeric port throws NumberFormatException, both caught below.
			String [] hostport=urlArray[0].split(":");
			arHost=hostport[0];
			arPort=Integer.parseInt(hostport[1]);

			// Written under the class lock the getters take, so a reader sees the options only once
			// all of them are set.
			synchronized (Driver.class) {
			arUser=info.getProperty("user");
			arPassword=info.getProperty("password");
			// An absent property stores null here, replacing the previous connection's value,
			// unless a URL option sets it below.
			logging=info.getProperty("logging");
			mode=info.getProperty("mode");
			useLabel=info.getProperty("useLabel");
			diaryDescendingOrder=info.getProperty("diaryDescendingOrder");
			replaceDots=info.getProperty("replaceDotsInObjectNames");
			locale=info.getProperty("locale"); 
			timeZone=info.getProperty("timeZone");

			// URL options only apply where the properties do not already set them
			for(String urlPart:urlArray)
			{
				if(!urlPart.equals(urlArray[0])){
					// Splits on every '=', so only the text between the first and second '=' is
					// kept as the value, and a bare "user" with no '=' yields the empty string.
					String[] urlParts=urlPart.split("=");
					if(urlParts[0].equals("user") && arUser==null)
					{
						arUser=(urlParts.length>1)?urlParts[1]:"";
					}else if(urlParts[0].equals("password") && info.getProperty("password")==null)
					{
						arPassword=(urlParts.length>1)?urlParts[1]:"";
					}else if(urlParts[0].equals("logging") && info.getProperty("logging")==null)
					{
						logging=(urlParts.length>1)?urlParts[1]:"";
					}else if(urlParts[0].equals("useLabel") && info.getProperty("useLabel")==null)
					{
						useLabel=(urlParts.length>1)?urlParts[1]:"";
					}else if(urlParts[0].equals("diaryDescendingOrder") && info.getProperty("diaryDescendingOrder")==null)
					{
						diaryDescendingOrder=(urlParts.length>1)?urlParts[1]:"";
					}else if(urlParts[0].equals("replaceDotsInObjectNames") && info.getProperty("replaceDotsInObjectNames")==null)
					{
						replaceDots=(urlParts.length>1)?urlParts[1]:"";
					}else if(urlParts[0].equals("mode") && info.getProperty("mode")==null)
					{
						mode=(urlParts.length>1)?urlParts[1]:"";
					}else if(urlParts[0].equals("locale") && info.getProperty("locale")==null)
					{
						locale=(urlParts.length>1)?urlParts[1]:"";
					}else if(urlParts[0].equals("timeZone") && info.getProperty("timeZone")==null)
					{
						timeZone=(urlParts.length>1)?urlParts[1]:"";
					}
				}	

			}
			}
		} catch(Exception e){
			throw new SQLException("URL format should be jdbc:arserver://<AR Server Name>:<AR Server Port>");
		}
		logger = ARJDBCLogger.getLogger(this.getClass());
		// Masks each password=value up to the next ';' so the logged URL does not show it.
		logger.logInfo("inside Driver.connect: " + url.replaceAll("password=[^;]*", "password=****") +" props: "+info.stringPropertyNames());
		try{
			logger.logInfo("Trying to connect with these params:  host: "+arHost+" port: "+ arPort + " user: " + arUser + " password: " + "****"+" locale : "+ locale+" timeZone : "+ timeZone+" useLabel : "+useLabel +" mode : "+mode +" replaceDotsInObjectNames : "+replaceDots+" diaryDescendingOrder : "+diaryDescendingOrder);
			String ConnectionName = "com.zaldetra.arsys.jdbc.core.Connection";
			Connection conn = (Connection) Class.forName( ConnectionName ).newInstance();
			conn.connectionInit(arHost,arPort, arUser, arPassword, locale, timeZone,this);
			logger.logInfo("Got connection for user: " + conn.getArConnection().getloggedInUser());
			return conn;
		} catch(Exception e){
			// 08001 is the SQLState for failing to establish a connection; failures in loading,
			// instantiating or initializing the connection all end here.
			throw new SQLException( "Cannot load connection class because of underlying exception: \n'" + e.toString() + "'.", "08001" );
		}
	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		// Only the first token is compared, ignoring case; the host and port are not checked until
		// connect.
		StringTokenizer st=new StringTokenizer(url,"//");
		String jdbcArserverToken=st.nextToken();
		if(!(jdbcArserverToken.equalsIgnoreCase("jdbc:arserver:")))
		{
			return false;
		}
		return true;
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
			throws SQLException {

		return null;
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	public synchronized static boolean getLogging(){
		return Boolean.parseBoolean(logging);
	}
	public synchronized static boolean useLabel(){
		return Boolean.parseBoolean(useLabel);
	}
	public synchronized static boolean isDiaryDescendingOrder(){
		return Boolean.parseBoolean(diaryDescendingOrder);
	}
	public synchronized static boolean isReplaceDots(){
		return Boolean.parseBoolean(replaceDots);
	}
	public synchronized static String getLocale(){
		return locale;
	}
	public synchronized static String getMode(){
		// mode is null when neither the properties nor the URL set it; the default "new" is stored
		// back, so later calls return it directly.
		if(mode==null){
			mode="new";
		}
		return mode;
	}

	/** The same as getLogging: whether the connection option logging=true is set. */
	public synchronized static boolean isLogging(){
		return getLogging();
	}

	/** The driver logs through ARJDBCLogger; this is the java.util.logging parent of its loggers. */
	@Override
	public java.util.logging.Logger getParentLogger() {
		return java.util.logging.Logger.getLogger("com.zaldetra.arsys.jdbc");
	}

}

package com.midanix.functions;

import com.midanix.RemedyToolbox;
import com.midanix.escalation.model.APLEsc;
import com.midanix.model.ConnectionSuccess;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.Value;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.log4j.Logger;

/**
 * This class contains functions may be used across multiple forms
 * for handling JMX Connections 
 *
 */
public class JMXFunctions {
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);
	private static Map<String,JMXConnector> serverMap = new HashMap<String,JMXConnector>();
	private static Map<String,String> loginMap = new HashMap<String,String>();
	
	/**
	 * Keyed by server host name, not alias. A connector already in serverMap is reused while the
	 * server port and login are unchanged and it still answers; otherwise it is closed and a new
	 * one opened. password is sent as the JMX credential.
	 */
	public static synchronized MBeanServerConnection getConnection(ARServerUser conn,String password,ConnectionSuccess check) {
		MBeanServerConnection mbsc = null;
		String login = conn.getPort() + "\n" + conn.getUser() + "\n" + password;
		JMXConnector cached = serverMap.get(conn.getServer());
		if(cached != null) {
			try {
				if(login.equals(loginMap.get(conn.getServer()))) {
					mbsc = cached.getMBeanServerConnection();
					mbsc.getMBeanCount();
				}
			} catch (Exception e) {
				mbsc = null;
			}
			if(mbsc == null) {
				serverMap.remove(conn.getServer());
				try {
					cached.close();
				} catch (Exception ce) {
					logger.debug("Error closing JMX connector: " + ce.getMessage());
				}
			}
		}
		if(mbsc != null) {
			check.setConnected(true);
		}else {
			// Used when the lookup fails or finds no value.
			int jmxPort = 61500;//Default value
			String formName = "AR System Configuration Setting"; // form used to identify the JMX port to connect to.
			int configurationNameID = 3204;
			// field ID that identifies the JMX port name.
			int configurationValueID = 3205;
			// field ID that identifies the JMX port value.
			int[] fieldIDs = {configurationNameID,configurationValueID};
			
			//Look up the JMX port on the remedy server
			try {
				// Matches rows whose field 3204 equals "JMXPort". The first non-empty character
				// value in field 3205 is used.
				String ar = "'"+configurationNameID+"' = \"JMXPort\"";
				QualifierInfo qual = conn.parseQualification(formName, ar);
				List<Entry> entryList= conn.getListEntryObjects(formName,qual,0,0,null,fieldIDs,false,null);
				if(entryList != null)
				{
					for (Entry entry : entryList)
					{
						Value configValue = entry.get(configurationValueID);
						if (configValue != null && configValue.getDataType() == DataType.CHAR)
						{
							String jmxConfig =configValue.toString();
							if(jmxConfig !=null && !jmxConfig.isEmpty()) {
								// A non-numeric value throws NumberFormatException, which is not
								// caught here.
								jmxPort = Integer.valueOf(jmxConfig);
								break;
							}
						}
					}
				}
			}catch(ARException e) {
				// A lookup failure is only recorded, and the default port is used.
				String message = "Error getting JMXPort from server";
				check.setMessage(message);
				logger.error(message);
			}
			JMXServiceURL url = null;
			JMXConnector jmxc = null;
			String urlS = "service:jmx:rmi://" + conn.getServer() + "/jndi/rmi://" + conn.getServer() + ":" + jmxPort + "/ARServer";
			try {
				url = new JMXServiceURL(urlS);
			} catch (IOException e) {
				logger.error("Cannot connect to JMX with url '" + urlS + "': " + e.getMessage());
				return null;
			}
			try {
				// Connects without credentials when the user or password is missing. Otherwise it
				// sends [user, password] under the jmx.remote.credentials key.
				if(conn.getUser()==null || password==null || conn.getUser().isEmpty()) {
					jmxc = JMXConnectorFactory.connect(url, null);
				}else {
					Hashtable<String,String[]> idpw = new Hashtable<String,String[]>();
					String[] credentials =new String[] {conn.getUser(), password};
					idpw.put("jmx.remote.credentials", credentials);
					jmxc = JMXConnectorFactory.connect(url, idpw);
				}
				mbsc = jmxc.getMBeanServerConnection();
				serverMap.put(conn.getServer(), jmxc);
				loginMap.put(conn.getServer(), login);
				check.setConnected(true);
			} catch (Exception e) {
				if(jmxc != null) {
					try {
						jmxc.close();
					} catch (IOException ce) {
						logger.error("Error closing JMX connector: " + ce.getMessage());
					}
				}
				String message = "Unable to establish JMX Connection: " + e.getMessage();
				check.setMessage(message);
				logger.error(message);
				check.setConnected(false);
			} 
		}
		return mbsc;
	}
	
	public static void getEscNextLast(JMXConnector jmxc,List<APLEsc> aplEscList) {
		
	}
	
}

package com.zaldetra.arsys.utils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public  class ARHostAddressUtil {
	private static final Logger log = Logger.getLogger(ARHostAddressUtil.class); 
    private static final String LOOPBACK = "127.0.0.1";
    private static final String PORT_SEPARATOR = ":";
    private static final String OPEN_BRACKET = "[";
    private static final String CLOSE_BRACKET = "]";
    
    /**
     * Check host nut also contain ':' as its part ?  
     * Example for ipv6 address : 
     * 		2001:500:100::fa2e:444 
     * 		[2001:500:100::fa2e]:444 
     *   
     * @param host 
     * @param port
     * @param buf
     * @return
     */ 
    public static StringBuilder combineHostPort(String host, int port, StringBuilder buf) {
        
    	//is ipv6 dor host ? 
    	if (host.contains(PORT_SEPARATOR) && !host.contains(CLOSE_BRACKET) && port > 0){ 
            // Brackets are added only when the host contains ':', has no ']' and port > 0. For
            // example, "2001:500:100::fa2e" with 444 gives "[2001:500:100::fa2e]:444". With port
            // <= 0 the host is left bare and no port is added.
            buf.append(OPEN_BRACKET).append(host).append(CLOSE_BRACKET);
        } else 
			buf.append(host);
    	// Add port number 
    	if (port > 0)          
			buf.append(PORT_SEPARATOR).append(port);
		
    	if(log.isDebugEnabled())
			log.debug("address_port=" + buf.toString());
		// The same builder that was passed in is returned, with text appended.
		return buf;
    }
    
    public static String convertHostPort(String host, int port) {
        return combineHostPort(host, port, new StringBuilder()).toString();
    }
    
    /**
	 * @param configLine
	 * @param values --OUT : length of array must be set as number of tokens previously
	 * 
	 * @return parse configLine and set the value of it and return values
	 */
	public static String [] parseConfigLine(String configLine, String[] values) {     
		// Splitting on ':' also splits an IPv6 address into many tokens, so token counts alone
		// cannot tell the forms apart.
		StringTokenizer st = new StringTokenizer(configLine,PORT_SEPARATOR);              
     
		String host = null, port = null, password = null;
        String rem = null;
        int closingBraketPosition = 0 ; 
		/*
		 * The config line may be : 
		 * 
		 * hostIP:port - ipv4 or dns host name or
		 * [hostIPv6]:port - for ipv6
		 * 
		 */
		if((st.countTokens() >= 2 && configLine.indexOf(CLOSE_BRACKET)>1) || 
				(st.countTokens() > values.length && configLine.indexOf(CLOSE_BRACKET)<0)) {
			
			// Bracketed form: at least two tokens and ']' after index 1. Unbracketed IPv6: more
			// tokens than value slots and no ']'.
			closingBraketPosition = configLine.indexOf(CLOSE_BRACKET);
			/*
			 * This means the format is invalid!!! the format should be one of the  following 
			 * options : [IPv6]:port or IPv4:port(ipv6 address is not contains ':') 
			 * Ipv6 address tokens are more than values length if condition is not contain ']' 
			 */
			if(st.countTokens() > values.length && closingBraketPosition <0){
				// Only a log entry is written; values is returned unchanged.
				log.error("Wrong format for Server-Plugin-Alias with IPv6 address" + configLine +", It should be configured in the format of [2001:500:100::fa1f]:9999");   				 
			} else {
				// removing the '[' and ']' so that what returned is the exact IPv6 
				// address 
				host = configLine.substring(1,closingBraketPosition);
				// The host is taken from index 1 up to ']', so '[' is expected at index 0.
				values[0]= host;
				
				// Using the substring here to skip the ":" after the "]"  
				if(closingBraketPosition<(configLine.length()-2))
					rem = configLine.substring(closingBraketPosition+2);
				// The +2 skips "]:". For example, "[::1]:9999:pw" gives host "::1", port "9999",
				// password "pw". The text after "]:" must be at least two characters long to be
				// read.
				if(rem!=null && rem.length()>1){	                   
	                // removing the colon mark of the port provided                
					st = new StringTokenizer(rem,PORT_SEPARATOR);
					if(st.hasMoreTokens() && values.length > 1){
						port = st.nextToken();
						if (port != null && port.length() > 0){
							values[1] = port.trim();
							if (st.hasMoreTokens() && values.length > 2){
								password = st.nextToken();
								values[2] = password;
							}
						}
					}
				}
				
				if(log.isDebugEnabled()){
					log.debug("Plugin Alias IPv6 address host - "+host);
					log.debug("Plugin Alias port - "+port);
					if(password != null)
						log.debug("Plugin Alias passwd - ******");
				}
			}
		} else {
			// "host:port:pw" form. Double quotes around the port are stripped, so "\"9999\""
			// becomes 9999. The password is not trimmed.
			values[0]=st.nextToken();
			if (st.hasMoreTokens() && values.length > 1) {
				String token = st.nextToken();
				if (token != null && token.length() > 0) {
					values[1] = token.trim().replaceAll("^\"|\"$", "");; //port
					if (st.hasMoreTokens() && values.length > 2) {						
						password = st.nextToken();
						if(password != null && password.length() > 0)
							values[2] = password;
					}
				}
			}
		}                                   
		// Values are filled in place; slots that are not found keep their previous content.
		return  values;
	}
    
    public static String getLocalHostName() {
        String hostName = null;
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            hostName = LOOPBACK;
        }
        return hostName;
    }
    
    public static String getFormatedHostIPAddress(String strHostName)
    {
    	 String strAddress = null;
    	 Boolean ipv6 = false;
    	 // Null or empty input returns null.
    	 if(strHostName == null || strHostName.length() < 1)
    		 return strAddress;
    	 try { 
    		 InetAddress inetAddress = InetAddress.getByName(strHostName);
    		 if(inetAddress instanceof Inet6Address)
    			 ipv6 = true;    			 
    		 strAddress = inetAddress.getHostAddress(); 
    	 } catch (UnknownHostException e) {
    		 // An unresolved name is returned as given and is never bracketed.
    		 strAddress = strHostName;
    	 }
    	 /*
    	  * format address if ipv6
    	  * for example:
    	  * 2001:500:100::fa1f -> [2001:500:100::fa1f]
    	  */
    	 if(ipv6 && strAddress.contains(PORT_SEPARATOR)){
    		 // Example: 2001:500:100::fa1f becomes [2001:500:100::fa1f], ready for a ":port"
    		 // suffix.
    		 strAddress = "[" + strAddress + "]";
    	 }
    	 
    	 return strAddress;
    }

    /**
     * defaultHost must be non-null unless both URL parts are given. Examples with default
     * "main.dom.net": ("h1", null) gives "h1.dom.net"; (null, "d2") gives "main.d2"; (null, null)
     * gives "main.dom.net".
     */
    public static String getFullyQualifiedServerName(String hostFromUrl, String domainFromUrl, String defaultHost){
        
        StringBuilder result = new StringBuilder();
        int offset = 0;
        
        if(hostFromUrl != null)
        {
            result.append(hostFromUrl); 
            if(domainFromUrl != null)
            {
                result.append(".").append(domainFromUrl);
            }
            else
            {
                // try to find domain from default host
                if((offset = defaultHost.indexOf(".")) > 0)
                {
                    result.append(defaultHost.substring(offset));
                }
            }
        }
        else
        {
            // try to find host name from default host
            if(domainFromUrl != null)
            {   
                // try to find host name from default host
                if((offset = defaultHost.indexOf(".")) > 0)
                {
                    result.append(defaultHost.substring(0, offset + 1));
                }
                else
                {
                    result.append(defaultHost).append(".");
                }
                
                result.append(domainFromUrl);   
            }
            else
            {
                result.append(defaultHost);
            }
        }
        
        return result.toString();
    }

	/**
	 * @param fullServerName accepts host name and optional domain as a parameter.  if it is 
	 *            not specified or empty string, an address of a local network interface is used.
	 * @return
	 */
	public static InetAddress getInetAddress (String fullServerName) {
		InetAddress serverInetAddr = null;

		if (fullServerName != null && fullServerName.length() != 0) {
			try {
				serverInetAddr = InetAddress.getByName(fullServerName);
			} catch (UnknownHostException e) {
				// not raising  exception if it cannot get
			}
		}
		if (serverInetAddr == null) {
			// trying to resolve local host name to InetAddress
			try {
				Enumeration<NetworkInterface> inetinterfaces = NetworkInterface.getNetworkInterfaces();
				// The pattern matches dotted names of letters, digits and hyphens. IPv4 literals
				// match too, which is why the canonical name must also differ from the address,
				// meaning a reverse lookup gave a real name.
				Pattern ip = Pattern.compile("^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$");
			    while (inetinterfaces.hasMoreElements()) {
			    	NetworkInterface inetinterface =inetinterfaces.nextElement();
                    // Interfaces without a hardware address are skipped.
                    if (inetinterface != null  
                            && inetinterface.getHardwareAddress() != null 
                            && inetinterface.getHardwareAddress().length > 0){
                        Enumeration<InetAddress> inetAddresses = inetinterface.getInetAddresses();
                        while (inetAddresses != null && inetAddresses.hasMoreElements()) {
                        	InetAddress inetAddress  = inetAddresses.nextElement();
                        	Matcher m = ip.matcher(inetAddress.getCanonicalHostName());
                        	if (m.matches() 
                        			&& !inetAddress.getHostAddress().equals(inetAddress.getCanonicalHostName())
									) {
                        		serverInetAddr = inetAddress;
								break;
                        	}
                        }
                        if (serverInetAddr != null) {
							// The first qualifying address of the first qualifying interface wins.
							break;
						}
                    }
                }
			} catch ( SocketException e) {
		 		serverInetAddr = null;
		 	} 
		}
	
		// This can still be null if nothing resolves or qualifies.
		return serverInetAddr;
	} 

	/**
	 * The address of the AR monitor that started this process: it runs on the same machine, so
	 * this is the local host's address, or the loopback address when the local host name does not
	 * resolve. Returns null only when neither resolves.
	 * @return the monitor's address, or null
	 */
	public static InetAddress getARMonitorSocketAddress() {
		try {
			return InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			log.debug("local host name does not resolve, using " + LOOPBACK + " for the AR monitor", e);
		}
		try {
			return InetAddress.getByName(LOOPBACK);
		} catch (UnknownHostException e) {
			log.error("cannot resolve the AR monitor's address", e);
			return null;
		}
	}

	/**
	 * returns local host loopback address
	 * @return
	 */
	static public String getAddressIfHostNameNotResolvable () {
		return LOOPBACK;
	}
	
}

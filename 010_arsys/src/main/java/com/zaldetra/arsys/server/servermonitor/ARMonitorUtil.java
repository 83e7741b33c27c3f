/*
 * Collects static helpers that the server monitors share: opening an ARConnection with a fallback
 * to a decrypted password, sleeping, classifying ARException status codes, checking whether this
 * server is the admin server, and checking or waiting for licenses.
 * isAnyServerOwnsSpecifiedOperation reads the operation ranking form through the admin user from
 * ARMonitoringServicesHandler and tries to log in to each ranked server in order. All state is
 * static: a logger, the ranking form constants and the two license name arrays;
 * isARServerLicenseApplied is the only synchronized method.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.LicenseValidInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARConnection;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.arexport.ExportMessages;

import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

public class ARMonitorUtil {

	/**
	 * Same form and field IDs as the ranking constants in ARFunctionalityImpl.
	 */
	public static final String RANKING_FORM = "AR System Server Group Operation Ranking";
	public static final int FIELD_OPERATION_TYPE = 731;
	public static final int FIELD_OPERATION_SERVER_NAME = 732;
	public static final int FIELD_OPERATION_RANK = 733;
	/**
	 * waitForMissingLicense checks these names in array order and pairs each result with the name
	 * at the same index.
	 */
	public static final String APPLICATION_USER_LICENSES[] = { "BMC:Change Mgmt User Fixed", "BMC:Incident Mgmt User Fixed", "BMC:Knowledge Mgmt User Fixed", "BMC:Asset Mgmt User Fixed" };
	public static final String APPLICATION_LICENSES[] = { "BMC:Change Mgmt Application", "BMC:Incident Mgmt Application", "BMC:Knowledge Mgmt Application", "BMC:Asset Mgmt Application" };

	private static ARServerSanityMonitorLogger logger = ARServerSanityMonitor.getLogger();

	/**
	 * Rejects an empty server or user name before any call. The first attempt uses the password as
	 * given; if that raises ARException, the password is decrypted and a second attempt is made. A
	 * failure to decrypt, or a failed second login, throws ARToolsException with the first
	 * attempt's exception as its cause. The locale is applied only when a server user is present.
	 */
	public static ARConnection getARConnection(String serverName, String user, String appLocale, String password, String authentication, int portNum, int RPCNum, int clientType) throws ARToolsException {
		logger.info("Getting ARConnection with [server - " + serverName + "],[port - " + portNum + "],[rpcNum - " + RPCNum + "],[clientType - " + clientType + "]");
		
		ARConnection arConnection = null;
		String serName = serverName;
		
		if (StringUtils.isEmpty(serName)) {
        	throw new ARToolsException("No source server was specified");
        }
        
        if (StringUtils.isEmpty(user)) {
        	throw new ARToolsException("No user name was specified.");
        }
        
        // Double quotes are removed from the user name only; the password is passed unchanged to
        // the first attempt.
        String userName = ARCommandHelper.removeDoubleQuote(user);

        try {
			arConnection = ARConnection.createARConnection(serName, userName, password,
					   authentication, portNum, RPCNum, clientType);
		} catch (ARException e) {
			try {
				password = getDecyptedPassword(password);
			} catch (Exception exception) {
				throw new ARToolsException(ExportMessages.EXPORT_LOGIN_FAIL_ERROR.toDefMsg(), e);
			}
			
			try {
				arConnection = ARConnection.createARConnection(serName, userName, password, authentication, portNum, RPCNum,	clientType);
			} catch (ARException e2) {
				throw new ARToolsException(ExportMessages.EXPORT_LOGIN_FAIL_ERROR.toDefMsg(), e);
			}
		}
		
        if (null != arConnection && null != arConnection.getServerUser()) {
        	arConnection.getServerUser().setLocale(appLocale);
        }
        
		return arConnection;			
}
	
	private static String getDecyptedPassword(String password) throws ARToolsException, AREncryptionException {
		// Builds the decryptor with arguments 0 and false, decrypts the password's UTF-8 bytes and
		// makes a String from the result; failures propagate as the declared exceptions, and
		// getARConnection turns them into a login error.
		PasswordEncryption passwordEncryption = new PasswordEncryption(0, false);
        byte[] inputBytes = password.getBytes(Charset.forName("UTF-8"));
        byte[] outputBytes = null;
		outputBytes = passwordEncryption.decryptPasswordEx(inputBytes);
		return new String(outputBytes);
	}

	/**
	 * The sleep length is seconds * 1000 in int arithmetic; an interrupt ends the sleep early
	 * without rethrowing, and Thread.sleep clears the thread's interrupted status when it throws.
	 */
	public static void wait(int seconds) {    	
		try
		{
			Thread.sleep(seconds * 1000);
		}
		catch(InterruptedException ex)
		{
			// Do nothing
		}
	}
	
	/**
	 * True if any status entry carries a message number from 90 to 94; a null status list gives
	 * false.
	 */
	public static boolean isConnectError(ARException  arException) {
		boolean flag = false;
		List<StatusInfo> statusList = arException.getLastStatus();
		//get next ARException status info
        if(statusList != null) {
            for (StatusInfo statusInfo : statusList) {
 
                long code = statusInfo.getMessageNum();
        
                if(code == 90
                        || code == 91
                        || code == 92
                        || code == 93
                        || code == 94) {
                    flag = true;
                    break;
                }
            }
        }
		return flag;
	}

	/**
	 * Works like isConnectError but for a single code given by the caller, compared against every
	 * status entry rather than only the first.
	 */
	public static boolean isExpectedErrorCode(ARException arException, int expectedError) {
		boolean flag = false;
		List<StatusInfo> statusList = arException.getLastStatus();
		//get next ARException status info
        if(statusList != null) {
            for (StatusInfo statusInfo : statusList) {
 
                long code = statusInfo.getMessageNum();
        
                if(code == expectedError) {
                    flag = true;
                    break;
                }
            }
        }
		return flag;
	}
	
	/**
	 * @param arServerUser current ARServerUser instance
	 * @return true if this server is the admin server, otherwise false
	 */
	public static boolean isAdminServer(ARServerUser arServerUser) {
		// Reads server-info item 203 and returns true if its text equals the user's server name.
		boolean isAdminServer = false;
		
		boolean success = false;
		int numRetries=0;
		String errorMessage = MessageFormat.format("Could not verify if ARServer {0} is admin or not.",arServerUser.getServer());
		try{	
			while(!success)
			{
				String currentIp = null;
				ServerInfoMap serverInfoMap = null;
				try
				{
					serverInfoMap = arServerUser.getServerInfo(new int[]{203});
				}
				catch(ARException ae)
				{
					// Only ARException counts toward the limit: failures 1 and 2 leave the count
					// below 3 and the loop continues, while failure 3 returns false, after three
					// 3-second waits.
					logger.warn(errorMessage + " Retrying once again.", ae);
					numRetries++;
					wait(3);	
					if(!(numRetries < 3))
					{
						return isAdminServer;
					}
					continue;
				}

				// Resetting here means only consecutive failures can reach the limit.
				numRetries=0;
				
				if (null != serverInfoMap) {
					Value serverVal = serverInfoMap.get(203);
					if (serverVal != null && serverVal.getDataType()!= DataType.NULL) {
						currentIp= serverVal.toString();
						success=true;
					}	        							      	        							        	
					// The comparison also runs when currentIp is null, and then equals gives
					// false.
					if(arServerUser.getServer().equals(currentIp))  {
						isAdminServer = true;
					}
					// A map without a usable value for 203 is retried after 3 seconds, and these
					// retries do not count toward the limit; a null map repeats the loop without
					// waiting.
					if(!success) {
						wait(3);
					}
				}
			}
		} catch (Throwable t) {
			// Any other throwable is logged and the method returns false, because a match always
			// sets success and ends the loop first.
			logger.warn(errorMessage, t);
		}
		return isAdminServer;
	}

	/**
	 * Synchronized on the ARMonitorUtil class. A null result, zero licenses or any thrown error
	 * gives false; only a result with a nonzero count gives true.
	 */
	public static synchronized boolean isARServerLicenseApplied(ARServerUser arServerUser) {
		boolean retValue = true;
		
		try {

			LicenseValidInfo licenseValidInfo = arServerUser.validateLicense("AR Server");
			if (licenseValidInfo==null || licenseValidInfo.getNumLicenses()==0) {
				retValue = false;
				logger.warn("ARServer is not licensed.");
			}
		} catch(Throwable t) {
			retValue = false;
			logger.warn("Could not validate ARServer License. "+t.getMessage(),t);
		}
		 
		return retValue;
	}	
	
	public static void waitForMissingLicense(ARServerUser arServerAdminUser) {
		// Blocks the calling thread until every application license and application user license
		// has a nonzero count, rechecking every 60 seconds. An ARException is logged and retried
		// after the same wait; other exceptions leave the method.
		boolean hasRequiredLicenses = false;
		while (!hasRequiredLicenses) {
			try {
				List<LicenseValidInfo> licenseValidInfos = arServerAdminUser.validateMultipleLicense(Arrays.asList(APPLICATION_LICENSES));
				int index = 0;
				List<String> missingLicenses = new ArrayList<String>();
				for (LicenseValidInfo licenseValidInfo : licenseValidInfos) {
					// The index assumes the results come back in the same order as the requested
					// names.
					logger.info(String.format("%s has number of license=%d", APPLICATION_LICENSES[index], licenseValidInfo.getNumLicenses()));
					if (licenseValidInfo.getNumLicenses() == 0) {
						missingLicenses.add(APPLICATION_LICENSES[index]);
					}
					index++;
				}
				licenseValidInfos = arServerAdminUser.validateMultipleLicense(Arrays.asList(APPLICATION_USER_LICENSES));
				index = 0;
				for (LicenseValidInfo licenseValidInfo : licenseValidInfos) {
					logger.info(String.format("%s has number of license=%d", APPLICATION_USER_LICENSES[index], licenseValidInfo.getNumLicenses()));
					if (licenseValidInfo.getNumLicenses() == 0) {
						missingLicenses.add(APPLICATION_USER_LICENSES[index]);
					}
					index++;
				}

				if (missingLicenses.isEmpty()) {
					hasRequiredLicenses = true;
				} else {
					logger.error("Waiting for required licenses to be available:" + missingLicenses.toString());
					// Wait for a minute to license to be installed.
					wait(60);
				}
			} catch (ARException ae) {
				logger.error("Could not verify required licenses present", ae);
				// Wait for a minute to license to be installed.
				wait(60);
			}
		}

	}	
	
	public static boolean isAnyServerOwnsSpecifiedOperation(ARServerUser currentUser, String operation) {
		
		// Reads every ranking row for the operation, across all servers, through the admin user,
		// then tries to log in to each ranked server with the current user's credentials and port.
		// The first successful login returns true; if none succeeds, or the lookup fails, the
		// result is false. For ranks {2: hostB, 1: hostA}, hostA is tried first.
		boolean owned = false;
		
		// A TreeMap keeps the ranks ascending, so rank 1 is tried first; if two entries share a
		// rank, the later one replaces the earlier server.
		TreeMap<Integer, String> rankingMap = new TreeMap<Integer, String>();
		
		try {
			QualifierInfo qualInfo = buildRankingQual(operation);
			
			List<Entry> entries = ARMonitoringServicesHandler.getAdminUser().getListEntryObjects(RANKING_FORM, qualInfo, 0, 0, null, new int[]{FIELD_OPERATION_SERVER_NAME, FIELD_OPERATION_RANK}, false, null);
			
			if (entries!=null && !entries.isEmpty()) {
				for (Entry entry : entries) {
					String server = entry.get(FIELD_OPERATION_SERVER_NAME).toString();
					Value rankValue = entry.get(FIELD_OPERATION_RANK);
					if(rankValue != null && rankValue.getDataType()!= DataType.NULL) {
						rankingMap.put(rankValue.getIntValue(), server);
					}
				}
				
				for(int rank : rankingMap.keySet()) {
					logger.info("Checking if ranked " + rank + " server is up or not for operation - " + operation);
					String serverIP = rankingMap.get(rank);
					
					ARServerUser arServerUser = new ARServerUser(currentUser.getUser(), currentUser.getPassword(), currentUser.getLocale(), serverIP, currentUser.getPort());
					
					try {
						arServerUser.login();
						owned = true;
						logger.info(MessageFormat.format("Found owner as server {0} for operation {1}", serverIP, operation));
						return owned;
					} catch(Exception e) {
						logger.warn(serverIP + " POD is not reachable.", e);
					} finally {
						// logout runs after every attempt, including the successful one before its
						// return.
						arServerUser.logout();
					}
				}
			}
		} catch (Throwable t) {
			logger.warn("Could not check if any server owns operation - " + operation, t);
		}
		
		return owned;		
	}

	/**
	 * Filters only on the operation field under operation code 1, unlike
	 * ARFunctionalityImpl.buildOperationRankingQual, which also filters on the server.
	 */
	private static QualifierInfo buildRankingQual(String operation) {
		ArithmeticOrRelationalOperand operandId = new ArithmeticOrRelationalOperand(FIELD_OPERATION_TYPE);
		ArithmeticOrRelationalOperand operandValue = new ArithmeticOrRelationalOperand(new Value(operation));
		RelationalOperationInfo relOperationInfo = new RelationalOperationInfo(1, operandId, operandValue);
		QualifierInfo qualInfo = new QualifierInfo(relOperationInfo);
		
		return qualInfo;
	}
}

package com.zaldetra.arsys.utils;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.CharDataEncryption;
import com.zaldetra.arsys.arencrypt.JCECheck;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * ARMachineGUID is the Utility class for retrieving and creating the machineGuid.
 * <p>
 * This generates a string of the form AP:hostname followed by the current time mixed with a random number.
 * Encrypts and stores the generated guid through ARConfigPersistence
 * 
 */
public class ARMachineGUID {

	private static Logger logger = Logger.getLogger(ARMachineGUID.class);
	
	/**
	 * Constructor to disallow instantiation
	 */
	private ARMachineGUID()
	{

	}


	/**
	 * Retrieves the stored machineGuid and checks it against this host. If none is
	 * stored or it is not valid, a new one is generated, encrypted and stored.
	 *  
	 * @return String, Encrypted guid, or an empty string on error
	 */
	public static String setMachineGuid() {
		boolean error = false;
		String machineGuid = null;
		String decryptedMachineGuid = null;
		
		String persistedGuid = null;
		boolean validGuid = false;
		
		try {
			// Store location of the persisted guid.
			String rootKeyName = "/bmc/arserver";
			String keyName = "apisourceid";
			persistedGuid = ARConfigPersistence.retrieveStoredKey(rootKeyName, keyName, null);
			//we assume to use default encryption without any generated password keys for guid daemon use
			CharDataEncryption encryptor = new CharDataEncryption(false, false);
			// Key 0 is used so the stored value decrypts without a generated password key.
			encryptor.setPasswordKeyForEncryption(0);
			
			//decrypt the persistGuid
			if (persistedGuid != null) {
				try {
					byte[] decrypted = encryptor.decryptCharData(persistedGuid
							.getBytes());
					decryptedMachineGuid = new String(decrypted);

					validGuid = validateMachineGuid(decryptedMachineGuid);
					// The stored encrypted form is what gets returned, not the decrypted text.
					machineGuid = persistedGuid;
				} catch (AREncryptionException exe) {
					validGuid = false;
				}
			}

			// A new guid is made when none is stored, the stored one cannot be decrypted, or it
			// was made on another host.
			if (persistedGuid == null || (validGuid == false)) {
				decryptedMachineGuid = generateMachineSourceGUID();
				byte[] encryptedBytes;
				try {
					encryptedBytes = encryptor
							.encryptCharData(decryptedMachineGuid.getBytes());
					//check encypted Bytes length 
					if (encryptedBytes.length > 128) {
						error = true;
						logger
								.error("Generated and encrypted machineGUID "
										+ encryptedBytes.length
										+ " bytes exceeded limit AR_MAX_USER_GUID_SIZE "
										+ 128);
					} else {
						machineGuid = new String(encryptedBytes);
						boolean add = ARConfigPersistence.persistKeyValue(rootKeyName, keyName
								, machineGuid);
						if (!add) {
							error = true;
						}
					}
				}catch (AREncryptionException exe) {
					error = true;
					logger.debug(exe);
					if ((exe.getErrorNum() == 9010 || exe.getErrorNum() == 9011) && 
							logger.isDebugEnabled())
					{
						JCECheck.printJCE(false, false);
					}
				} 
			}
		} catch (AREncryptionException ex) {
			error = true;
			logger.debug("Encryption error for machineGuid "+ex.getErrorNum());
		} catch (Exception e) {
			error = true;
			logger.debug("General exception with machineGuid "+e);
		}
		
		// Any error yields an empty string, even when a stored value was already read.
		if (error == true || machineGuid == null)
			machineGuid = "";
		
		return machineGuid;
	}
	
	/**
	 * Generates the MachineSourceGUID from the host name, system time and a random number. 
	 *  
	 * @return String, Generate MachineSourceGUID
	 */
	static String generateMachineSourceGUID() {
		StringBuilder sb = new StringBuilder();
		sb.append("AP:");
		String hostaddr = getHostByName();
		sb.append(hostaddr);

		Random random = new Random();
		long time = System.currentTimeMillis();
		// Clears the low 16 bits of the time, then adds a random int, which may be negative and
		// can carry into the upper bits. For example, 0x12345678 becomes 0x12340000 before the
		// random part is added.
		long ftime = time >>> 16;
		ftime = ftime << 16;
		ftime += random.nextInt();
		sb.append(ftime);

		return sb.toString();
	}
	
	/**
	 * Validates that the MachineGUID was generated for this host name. 
	 * @return boolean
	 */
	static boolean validateMachineGuid(String machineGuid) {
		boolean valid = false;
		String hostaddr = getHostByName();
		
		// The host name may appear anywhere after "AP:". A null host name makes contains throw.
		// setMachineGuid catches that as a general exception and returns an empty string.
		if (machineGuid.startsWith("AP:") && machineGuid.contains(hostaddr)) {
			valid = true;
		}
		
		return valid;
	}
	
	/**
	 * gets the hostname to enter into the machineGuid generation
	 * @return String, hostname
	 */
	static String getHostByName() {
		String hostname = null;
		try {
			// Falls back to the IP address, and then to null, when the name cannot be resolved.
			hostname = InetAddress.getLocalHost().getCanonicalHostName();
		}
		catch (UnknownHostException e) {
			//can not get hostname, then get hostaddress
			try {
				hostname = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException innere) {
				logger.error("machineGuid can not get hostname nor hostaddress");
				//cannot get hostaddress, then return null
			}
		}
		return hostname;
	}

}

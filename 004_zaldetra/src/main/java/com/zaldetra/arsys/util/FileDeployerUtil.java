/*
 * Stores and reads AR server connection settings in a properties file under
 * installDir/filedeployer. setARProperties loads the existing file, or a newly created empty one,
 * and sets the host, port, user name and an encrypted password. It then logs in to check the
 * server version and writes the file only after that check passes. getARProperties reads the same
 * keys back, skipping missing or empty values and decrypting the password, and returns null when
 * the file does not exist.
 */
package com.zaldetra.arsys.util;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The FileDeployerUtil utility to set AR Server related properties
 *
 */

 

public class FileDeployerUtil {
    
    private static final String FILE_DEPLOYER_DIR = "filedeployer";
    private static final String CONFIG_FILE_NAME = "arfileDeployer.properties";
    /**
     * These public constants serve both as the entry names in the properties file and as the keys
     * of the map that getARProperties returns.
     */
    public static final String HOSTNAME = "arserver.host";
    public static final String PORT = "arserver.port";
    public static final String PASSWORD = "arserver.password";
    public static final String USERNAME = "arserver.userName";
    private static final String REMEDY_USER_NAME = "Remedy Application Service"; 
    private static final String MIDTIER_USER_NAME = "MidTier Service";
    
    /**
     * Compared against the server's major.minor parsed as a float; the patch level is checked
     * separately, only when the versions are equal.
     */
    private static final float MINIMUM_VERSION =  9.1F;

    /**
     * Setting AR properties value to properties file 
     * @param installDir
     * @param arServerHostName
     * @param port
     * @param userName
     * @param password
     * @throws Exception 
     */
    public static synchronized void setARProperties(String installDir, String arServerHostName, int port, String userName, String password) throws Exception {
        String configDirPath = installDir + File.separator + FILE_DEPLOYER_DIR;
        File configFile = new File(configDirPath + File.separator + CONFIG_FILE_NAME);

        FileReader fileReader = null;
        FileWriter fileWriter = null;
        ARServerUser user = null;

        try {
            // A missing file is created empty so that the load below reads zero entries instead of
            // failing to open the file.
            if(!configFile.exists()) {
                File configDir = new File(configDirPath);
                configDir.mkdirs();
                configFile.createNewFile();
            }

            fileReader = new FileReader(configFile);
            Properties properties = new Properties();
            properties.load(fileReader);

            properties.setProperty(HOSTNAME,arServerHostName);
            properties.setProperty(PORT, String.valueOf(port));
            properties.setProperty(USERNAME, userName);
           // encrypted password for uname - password
            String encryptedPassword = getEncryptedPassword(userName, password);
            
            // The login uses this value. For the two named service accounts it comes from
            // ARUtilEgcp applied to encryptedPassword; for any other user it is encryptedPassword
            // unchanged.
            String decryptedpassword = decryptPassword(userName, encryptedPassword);
	    properties.setProperty(PASSWORD, encryptedPassword);

            // minimum version validation 
            user = new ARServerUser(userName, decryptedpassword ,null, arServerHostName, port);
            // Login and the version check run before the file is written. If either one throws,
            // the properties file keeps its previous contents.
            user.login();
            checkMinimumVersion(user);
            
            // FileWriter truncates the file, so it is opened only after the reader has loaded
            // every existing entry, which store then writes back along with the new ones.
            fileWriter = new FileWriter(configFile);
            properties.store(fileWriter, null);
        } catch (IOException e) {
            throw e;
            
        }finally {
            if(fileReader != null) {
                fileReader.close();
            }
            if(fileWriter != null) {
                fileWriter.close();
            }
            if (user != null) {
                user.logout();
            }
            
        }
    }
    
    /**
     * It checks AR server version. If version is not supported then it throws exception.
     * @param user
     * @throws Exception
     */
   private static void checkMinimumVersion(ARServerUser user )throws Exception{ 
      // For example, major 9 and minor 1 give "9.1", which equals the minimum and goes on to the
      // patch check; "9.0" throws; "20.2" passes.
      String versionValue = user.getServerVersionMajor() + "." + user.getServerVersionMinor();
       if(Float.valueOf(versionValue) < MINIMUM_VERSION)
       {
           throw new Exception("ARServer version should be greater than or equal to 9.1.04 otherwise file deployer fucntionality won't work.");
       }
      else if(Float.valueOf(versionValue) == MINIMUM_VERSION)
      {
          String patchVersion = user.getServerVersionPatch();
          // Only the first space-separated token of the patch string is parsed. For example, "04
          // x" gives 4 and passes, while "03" gives 3 and throws. A non-numeric token throws
          // NumberFormatException.
          int patch = Integer.parseInt(patchVersion.split(" ")[0]);
          if(patch < 4){
              throw new Exception("ARServer version should be greater than or equal to 9.1.04 otherwise file deployer fucntionality won't work.");
          }
          
       }
    }
    
    /**
     * gets ecncrypted password
     * @param userName
     * @param decryptedpassword
     * @return encrypted password
     */
    private static String getEncryptedPassword(String userName, String decryptedpassword) {
        // userName is not used; the returned string is stored as the PASSWORD entry.
        return new ARUtilEgcp().ECPUtil(decryptedpassword); 
    }
 
    /**
     * Gets AR properties value from properties file
     * @param installDir
     * @return It could be map or null depending user installation.
     * @throws IOException
     * @throws AREncryptionException 
     */
    public static Map<String, String>  getARProperties(String installDir) throws IOException, AREncryptionException{
        String configDirPath = installDir + File.separator + FILE_DEPLOYER_DIR;
        File configFile = new File(configDirPath + File.separator + CONFIG_FILE_NAME);

        Map<String, String> arProperties = new HashMap<String, String>();

        // Returning null tells "no file" apart from a file with no usable values, which produces
        // an empty map.
        if(!configFile.exists()) {
            return null;
        }
        
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(configFile);
            Properties properties = new Properties();
            properties.load(fileReader);
            String propHostName = properties.getProperty(HOSTNAME);
            if(propHostName != null && !propHostName.isEmpty()) {
                arProperties.put(HOSTNAME, propHostName);
            }

            String propPort = properties.getProperty(PORT);
            if(propPort != null && !propPort.isEmpty()) {
                arProperties.put(PORT, propPort);
            }

            String propUserName = properties.getProperty(USERNAME);
            if(propUserName != null && !propUserName.isEmpty()) {
                arProperties.put(USERNAME, propUserName);
            }

            String password = properties.getProperty(PASSWORD);
            String decryptedPassword = null;

            if(password != null && !password.isEmpty()) {
                PasswordEncryption passwordEnc = new PasswordEncryption(1, false);
                // Decryption here uses PasswordEncryption rather than decryptPassword, applied to
                // the raw stored string.
                decryptedPassword = new String(passwordEnc.decryptPasswordEx(properties.getProperty(PASSWORD).getBytes()));
                arProperties.put(PASSWORD, decryptedPassword);
            }
        }
        finally {
            if(fileReader != null) {
                fileReader.close();
            }
        }
        return arProperties;
    }
    
    /**
     * Decrypts Password
     * @param userName
     * @param encryptedpassword
     * @return decrypted password
     */
     private static String decryptPassword(String userName, String encryptedpassword){
         // The user name is matched case-insensitively against the two service account names.
         if(userName.equalsIgnoreCase(MIDTIER_USER_NAME)){
             return new ARUtilEgcp().GCPUtil(encryptedpassword);
         }
         else if(userName.equalsIgnoreCase(REMEDY_USER_NAME)){
             return new ARUtilEgcp().GCPUtilApp(encryptedpassword);
         }
         else{
             return encryptedpassword;
         }
        
     }

    
}

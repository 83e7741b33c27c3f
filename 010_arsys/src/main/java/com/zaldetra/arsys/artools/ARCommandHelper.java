/*
 * Process-wide helper for the artools commands. It holds one shared connection and its
 * ARServerUser, builds that connection from explicit values, a ParameterMap or an existing user,
 * and runs commands by name through ARCommandFactory and Args. The ParameterMap path checks the
 * server and user, retries a failed login with a decrypted password, then sets the locale and API
 * time-outs on the stored user. Static utilities read the database type and version, the
 * control-table version, classpath properties and the overlay mode. getContext returns whatever
 * the last successful getARConnection call or setContext left behind.
 */
package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;
import com.zaldetra.arsys.artools.arexport.ExportMessages;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ARCommandHelper {

  private static ARLogger logger = ARLogger.getLogger("artools");

  /**
   * Lazily created by getInstance; every caller shares the connection state below through this one
   * object.
   */
  private static ARCommandHelper commandHelper = null;
  public static boolean isQuiteMode = false;

  /**
   * Cached connection; once it is non-null, getARConnection(ParameterMap, int) returns it without
   * reading its arguments.
   */
  private ARConnection connection = null;
  /**
   * Set together with connection on success and cleared together with it on failure, so the two
   * stay in step.
   */
  private ARServerUser serverUser = null;
  /**
   * Loaded once from artools.properties and reused by every later getPropertyValue call.
   */
  private static Properties properties = null;

  private ARCommandHelper() {
  }

  /**
   * Synchronized so that two concurrent first calls cannot create two helpers.
   */
  public static synchronized ARCommandHelper getInstance() { 
    if( commandHelper == null ) {
      commandHelper = new ARCommandHelper();
    }
    return commandHelper;
  }

  public ARServerUser getContext() {
    return serverUser;
  }

  public void setContext( ARServerUser context ) {
    this.serverUser = context;
  }

  public void setARConnection( ARConnection con ) {
    this.connection = con;
  }

  public ARConnection getARConnection( ARServerUser serverUser ) throws ARToolsException {
    // Reconnects using every setting copied from the given user, replacing the cached connection
    // and context even when one already exists.
    return getARConnection( serverUser.getServer(), serverUser.getUser(),
                            serverUser.getPassword(), serverUser.getAuthentication(),
                            serverUser.getPort(),
                            serverUser.getServerRpcQueueNumber(),
                            serverUser.getClientType() );
  }

  public ARConnection getARConnection( String server, String username, String password,
                                       String auth, int port, int rpcNumber, int clientType )
      throws ARToolsException {
    logger.info( "Getting ARConnection with [server - " + server + "],[port - " + port + "],[rpcNum - " + rpcNumber + "],[clientType - " + clientType + "]" );

    try {
      // Creating the connection logs in at once, so bad credentials surface here as an exception.
      this.connection = ARConnection.createARConnection( server, username, password, auth,
                                                         port, rpcNumber, clientType );
      this.serverUser = connection.getServerUser();
      return connection;
    } catch( Exception e ) {
      // Clearing both fields on any failure means a later ParameterMap call sees no connection and
      // tries again instead of returning a stale one.
      this.connection = null;
      this.serverUser = null;
      throw new ARToolsException( e );
    }
  }

  public ARConnection getARConnection( ParameterMap argument, int clientType )
      throws ARException, ARToolsException {
    // Only the first successful call reads the arguments; later calls return the stored connection
    // whatever arguments they pass.
    if( connection == null ) {
      String server, user, password, auth;
      server = argument.getParameterValue( 'x' );
      user = argument.getParameterValue( 'u' );
      password = argument.getParameterValue( 'p' );
      auth = argument.getParameterValue( 'a' );
      // Port and RPC number are passed on as read; createARConnection applies them only when
      // positive.
      final int port = argument.getParameterIntValue( 't' );
      final int rpcNum = argument.getParameterIntValue( 'r' );
      final String timeOuts = argument.getParameterStringValue( "timeout" );

      if( server == null || server.length() == 0 ) {
        throw new ARToolsException( "No source server was specified" );
      }

      if( user == null || user.length() == 0 ) {
        throw new ARToolsException( "No user name was specified." );
      }

      // removing double quote from User name
      user = removeDoubleQuote( user );

      try {
        // The first attempt uses the password exactly as given.
        connection = getARConnection( server, user, password, auth, port, rpcNum, clientType );
      } catch( ARToolsException artoolsException ) {
        // A login the server rejects arrives as an ARToolsException wrapping an ARException. Only
        // that case is retried with the password treated as encrypted; any other cause is rethrown
        // unchanged.
        if( artoolsException.getCause() instanceof ARException ) {
          // LOGIC TO HANDLE ENCRYPTED PASSWORD
          ARException arWriterException = null;
          try {
            password = getDecyptedPassword( password );
          } catch( Exception e ) {
            // If decryption itself fails, the caller gets the login-failure message with the
            // original login error as the cause, not the decryption error.
            throw new ARToolsException( ExportMessages.EXPORT_LOGIN_FAIL_ERROR.toDefMsg(),
                                        artoolsException );
          }
          // A failure on this second attempt propagates as it is, with no further retry.
          connection = getARConnection( server, user, password, auth, port, rpcNum, clientType );
        } else {
          throw artoolsException;
        }
      }

      String locale = argument.getParameterStringValue( "locale" );

      if( null == locale || locale.equals( "" ) ) {
        locale = "LC_ALL";
      }
      // serverUser was set by the successful getARConnection call above, so the locale lands on
      // the user of the new connection.
      this.serverUser.setLocale( locale );

      // Support for API time out
      ARCommandHelper.configureApiTimeOutValues( this.serverUser, timeOuts );
    }
    return connection;
  }

  private String getDecyptedPassword( String encryptedPassword )
      throws ARToolsException, AREncryptionException {
    // The argument is turned into UTF-8 bytes before decryption; the result is built with the
    // platform default charset.
    PasswordEncryption passwordEncryption = new PasswordEncryption( 0, false );
    byte[] encrytedPasswordByte = encryptedPassword.getBytes( Charset.forName( "UTF-8" ) );
    byte[] decryptedPasswordByte = null;
    decryptedPasswordByte = passwordEncryption.decryptPasswordEx( encrytedPasswordByte );

    return new String( decryptedPasswordByte );
  }

  public static boolean executeARCommand( IARCommand command, ParameterMap argument )
      throws ARToolsException {
    return command.execute( argument );
  }

  /**
   * Resolves the name case-insensitively through ARCommandType, asks the factory for the command,
   * parses args against that command's schema and runs it. Any exception along the way comes back
   * wrapped in ARToolsException.
   */
  public static boolean executeARCommand( String cmd, String[] args ) throws ARToolsException {
    try {
      IARCommand command = ARCommandFactory.createCommand( ARCommandType.getCmdType( cmd ) );
      Args arArgumant = new Args( command.getSchema(), args );
      return executeARCommand( command, arArgumant.getParameterMap() );
    } catch( Exception e ) {
      throw new ARToolsException( e );
    }
  }

  public static DBInfo getDBInfo( ARServerUser context ) throws ARToolsException {
    try {

      DBInfo dbInfo = DBInfo.getInstance();
      // server info ids for the database type and the database version
      int[] ids = { 1, 27 };
      ServerInfoMap map = context.getServerInfo( ids );
      Iterator<Integer> itr = map.keySet().iterator();

      // The first key the map's iterator yields goes to the type and the second to the version.
      // Each is taken only when its value is a non-null CHAR; a skipped key leaves the matching
      // DBInfo field as it was.
      if( map.size() >= 1 ) {
        int key = itr.next();
        // data type 4 is character
        if( map.get( key ).getDataType().equals( DataType.CHAR ) ) {
          if( map.get( key ).getValue() != null ) {
            dbInfo.setType( map.get( key ).getValue().toString() );
            map.put( key, null );
          }
        }
      }

      if( map.size() >= 2 ) {
        int key = itr.next();
        if( map.get( key ).getDataType().equals( DataType.CHAR ) ) {
          if( map.get( key ).getValue() != null ) {
            dbInfo.setVersion( map.get( key ).getValue().toString() );
            map.put( key, null );
          }
        }
      }

      return dbInfo;
    } catch( Exception e ) {
      throw new ARToolsException( e );
    }
  }

  public static ARSystemInfo getARSystemInfo( ARServerUser context ) throws ARToolsException {
    try {

      ARSystemInfo arSystemInfo = ARSystemInfo.getInstance();
      // Reads only the first column of the first row of dbVersion.
      SQLResult rs = context.getListSQL( "SELECT dbVersion FROM control", 1, true );
      // data type 2 is integer, 4 is character
      if( rs.getContents().get( 0 ).get( 0 ).getDataType()
          .equals( DataType.INTEGER ) ) {
        arSystemInfo.setServerVersion( Long.parseLong( rs.getContents().get( 0 ).get( 0 )
            .getValue().toString() ) );
      } else if( rs.getContents().get( 0 ).get( 0 ).getDataType()
          .equals( DataType.CHAR )
          && rs.getContents().get( 0 ).get( 0 ).getValue() != null ) {
        arSystemInfo.setServerVersion( Long.parseLong( (rs.getContents().get( 0 )
            .get( 0 )).getValue().toString() ) );
      } else {
        // In this case the version is left unset and the instance is still returned.
        System.out.println( " **** Version value from database is not in the correct format" );
      }
      return arSystemInfo;
    } catch( Exception e ) {
      // This also covers an empty result, where get(0) throws.
      throw new ARToolsException( e );
    }
  }

  private static Properties getPropertiesFromClasspath() throws IOException {

    // The file loads on the first call only; the class's own class loader resolves the name from
    // the classpath root.
    if( properties == null ) {
      properties = new Properties();

      final ClassLoader openClassLoader = ARCommandHelper.class.getClassLoader();
      final InputStream inputStream = openClassLoader.getResourceAsStream( "artools.properties" );

      if( inputStream == null ) {
        throw new FileNotFoundException(
            "Property file 'artools.properties' not found in the classpath" );
      }

      properties.load( inputStream );
    }

    return properties;
  }
  
  public static void setOverlayClientModeAsFull(ARServerUser context)
	{	
		// Version 28 or above switches to full mode. Version 27 or lower, and the 0 returned when
		// the lookup fails, leave the context's overlay groups untouched.
		if(getARSystemDBVersion(context) > 27L){
    context.setDesignOverlayGroup("-2");
    context.setOverlayGroup("-2");
		logger.debug("AR Server Overlay Client Mode set to FULL");
		}	
	}
	public static void setOverlayClientModeAsBase(ARServerUser context)
	{
		// Uses the same version threshold as the full-mode setter; only the group value differs.
		if(getARSystemDBVersion(context) > 27L){
    context.setDesignOverlayGroup("-1");
    context.setOverlayGroup("-1");
		logger.debug("AR Server Overlay Client Mode set to BASE");
		}		
	}
  
  /**
   * Unlike getARSystemInfo, this never throws. Any failure, including an empty result or a value
   * that cannot be parsed, is logged and yields 0.
   */
  private static long getARSystemDBVersion(ARServerUser context)
	{
    long serverVersion = 0;
		SQLResult rs;
		try {
      rs = context.getListSQL("SELECT dbVersion FROM control", 1, true);
			if( rs.getContents().get(0).get(0).getDataType()
					.equals(DataType.INTEGER) ){
				serverVersion = Long.parseLong(rs.getContents().get(0).get(0)
						.getValue().toString());
			} else if(rs.getContents().get( 0 ).get( 0 ).getDataType()
					.equals( DataType.CHAR )
					&& rs.getContents().get( 0 ).get( 0 ).getValue() != null) {
				serverVersion = Long.parseLong(rs.getContents().get( 0 ).get( 0 )
						.getValue().toString());
			}else{
				logger.warn("Version value from database is not in the correct format");
			}
			logger.debug("AR System Server DB version is - " + serverVersion);
		} catch (Exception exp) {
			logger.warn("Error occured while retrieving AR System DB Version");
		}
    return serverVersion;
	}

  public static String getPropertyValue( String key ) throws IOException {
    final Properties properties = getPropertiesFromClasspath();
    // Returns null for a key that is not in the file.
    return properties.getProperty( key );
  }

  /**
   * This method will configure API time out values for Normal, Long and Extra Long time outs for API
   * calls. Input: Provide String as below for API time outs. <br>
   * API_TIMEOUT_INFO: Normal:Long:XLong<br>
   * E.g. 11:20:180<br>
   * Where 11 is Normal time out, 20 is Long time out and 180 is Extra Long time out. <br>
   * A null or blank value leaves the time outs unchanged.
   *
   * @param context
   * @param apiTimeOutInfo
   * @return the given context
   * @throws ARToolsException if the value has not three parts or a part is not a number
   */
  public static ARServerUser configureApiTimeOutValues( ARServerUser context, String apiTimeOutInfo ) throws ARToolsException {
    // Null, empty or whitespace-only input leaves all three timeouts as they were.
    if( apiTimeOutInfo != null && apiTimeOutInfo.trim().length() > 0 ) {
      // split drops trailing empty parts, so "11:20:" yields two parts and is rejected here.
      // "11::180" passes this check and then fails when its empty middle part is parsed.
      final String[] toParams = apiTimeOutInfo.split(":");
      if( toParams.length != 3 ) {
        throw new ARToolsException("Invalid time-out values (" + apiTimeOutInfo + ")are specified, Please specify Normal, Long as well as Extra Long time out values (E.g. - Normal:Long:XLong).");
      }

      // Values are applied in order, so if the third part fails to parse, the normal and long
      // timeouts have already been changed on the context.
      for( int index = 0; index < toParams.length; index++ ) {
        try {
          if( index == 0 ) {
            context.setTimeoutNormal( Integer.parseInt( toParams[index].trim() ) );
          } else if( index == 1 ) {
            context.setTimeoutLong( Integer.parseInt( toParams[index].trim() ) );
          } else {
            context.setTimeoutXLong( Integer.parseInt( toParams[index].trim() ) );
          }
        } catch( NumberFormatException ee ) {
          throw new ARToolsException("Failed to parse time-out values (" + apiTimeOutInfo + ")spcified by user.", ee);
        }
      }
      logger.debug("API time-outs are set using values - " + apiTimeOutInfo);
    }

    return context;
  }
  
    /**
    * Utility method which removes the leading or trailing double quote
    * in case of string input inclusive of double quotes.
    * For e.g. a String "DemoUser" will be changed to DemoUser
    *
    * @param str String
    * @return String- String without double quotes
    */
   public static String removeDoubleQuote( String str ) {
     // Each end is checked on its own and loses at most one quote. "abc with a leading quote
     // becomes abc, ""a"" becomes "a", and a lone quote becomes the empty string.
     if( null != str ) {
       if( str.startsWith( "\"" ) ) {
         str = str.substring( 1 );
       }
       if( str.endsWith( "\"" ) ) {
         str = str.substring( 0, str.length() - 1 );
       }
     }
     return str;
   }

}

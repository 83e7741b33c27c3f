/*
 * Holds one ARServerUser and forwards login, logout, private RPC queue selection and the
 * administrator check to it. createARConnection fills a new user from the given settings, logs it
 * in and only then wraps it, so a failed login raises ARException and no connection is returned.
 * login and logout act on the user directly and need one to have been set. setRPCNumber does
 * nothing and isAdmin returns false when no user is set.
 */
package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;

/**
 * Wraps an ARServerUser.
 */

public class ARConnection {

  private ARServerUser serverUser;

  public ARConnection(){  
  }

  public ARConnection(ARServerUser con){
    this.serverUser = con;
  }

  public void setServerUser( ARServerUser serverUser){
    this.serverUser = serverUser;
  }

  public ARServerUser getServerUser(){
    return serverUser;
  }

  /**
   * Logs in the ARServerUser
   */   
  public int login() throws ARException {
    serverUser.login();
    // The return value is always 0; failure is reported only through the ARException from the
    // user's login.
    return 0;
  }

  /**
   * Logs out the ARServerUser
   */   
  public void logout(){
    serverUser.logout(); 
  }

  public void setRPCNumber( int rpcNumber) throws ARException {
    if(serverUser != null){
      serverUser.usePrivateRpcQueue(rpcNumber);
    }
  }

  public boolean isAdmin() throws ARException {
    boolean isAdmin = false;
    if( serverUser != null ){
      isAdmin = serverUser.isAdministrator();
    }
    return isAdmin;
  }

  /**
   * Creates an ARConnection.
   * This creates an ARServerUser and logs it in.
   *
   * @throws ARException
   * @return ARConnection   
   */   
  public static ARConnection createARConnection(final String server,
                                                final String username,
                                                final String password,
                                                final String auth,
                                                final int port,
                                                final int rpcNumber,
                                                final int clientType)
      throws ARException {
    final ARServerUser serverUser = new ARServerUser();
    serverUser.setServer( server );
    serverUser.setUser( username );
    serverUser.setPassword( password );
    serverUser.setAuthentication( auth );

    // A port of 0 or below keeps the user's default port.
    if(port > 0){
      serverUser.setPort(port);
    }
    serverUser.setClientType(clientType);
    // A private queue is requested when either value is positive. A positive port with rpcNumber 0
    // calls usePrivateRpcQueue(0), while port 0 with a positive rpcNumber sets the queue but not
    // the port.
    if(port > 0 || rpcNumber > 0) {
      serverUser.usePrivateRpcQueue( rpcNumber );
    }
    serverUser.login();

    final ARConnection arConnection = new ARConnection( serverUser );
    return arConnection;     
  }


}

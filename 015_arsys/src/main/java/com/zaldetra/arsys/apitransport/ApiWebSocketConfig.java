/*
 * Immutable holder for one tunnel endpoint's server name, URL, login and password, all fixed at
 * construction.
 */
package com.zaldetra.arsys.apitransport;

public class ApiWebSocketConfig
{
  public static final String WEBSOCKET_SERVER_DEFAULT = "default";
  private String server;
  private String url;
  private String login;
  private String password;

  public ApiWebSocketConfig(String server, String url, String login, String password)
  {
    // Lowercased so "SRV" and "srv" report the same getServer value; null stays null.
    this.server = (server != null ? server.toLowerCase() : server);
    this.url = url;
    this.login = login;
    this.password = password;
  }

  public String getServer()
  {
    return this.server;
  }

  public String getURL()
  {
    return this.url;
  }

  public String getLogin()
  {
    return this.login;
  }

  public String getPassword()
  {
    return this.password;
  }
}

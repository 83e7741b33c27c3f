package com.zaldetra.arsys.artools.compliance;

/**
 * One line of the server list file of arcompliance (-servers), split on commas, in the order the
 * connection options are set from it: server, user, password, TCP port, authentication string,
 * RPC queue. Columns left out or empty take the defaults of the options: port 0, no
 * authentication, RPC queue 0. Surrounding blanks of each column are dropped.
 */
public class ARContext {

	private static final int SERVER = 0;
	private static final int USER = 1;
	private static final int PASSWORD = 2;
	private static final int PORT = 3;
	private static final int AUTHENTICATION = 4;
	private static final int RPC = 5;

	private String server = "";
	private String user = "";
	private String password = "";
	private int port = 0;
	private String authentication = "";
	private int rpc = 0;

	/**
	 * @param columns the comma-separated columns of one line; a port or RPC queue that is not a
	 *        number raises NumberFormatException
	 */
	public ARContext(String[] columns) {
		server = column(columns, SERVER);
		user = column(columns, USER);
		password = column(columns, PASSWORD);
		String portText = column(columns, PORT);
		port = portText.length() == 0 ? 0 : Integer.parseInt(portText);
		authentication = column(columns, AUTHENTICATION);
		String rpcText = column(columns, RPC);
		rpc = rpcText.length() == 0 ? 0 : Integer.parseInt(rpcText);
	}

	private static String column(String[] columns, int index) {
		if (columns == null || index >= columns.length || columns[index] == null)
			return "";
		return columns[index].trim();
	}

	public String getServer() {
		return server;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public int getPort() {
		return port;
	}

	public String getAuthentication() {
		return authentication;
	}

	public int getRpc() {
		return rpc;
	}

	/**
	 * The password is not shown.
	 */
	@Override
	public String toString() {
		return server + ":" + port + " user " + user + " rpc " + rpc;
	}
}

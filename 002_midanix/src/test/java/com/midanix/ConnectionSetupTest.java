package com.midanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midanix.connection.model.APLConnection;

import javafx.scene.control.TableView;

import org.junit.Test;

/**
 * Connection Setup: Verify Connection logs in to the stand-in server; an empty server name or a
 * wrong password gets the screen's own message.
 */
public class ConnectionSetupTest extends ToolboxScreens {

	private static APLConnection verify(String alias, String host, String password) throws Exception {
		APLConnection other = new APLConnection();
		other.setAlias(alias);
		other.setHostName(host);
		other.setTcpPort(String.valueOf(server.getPort()));
		other.setUserName("Demo");
		other.setPassword(password);
		fx(() -> {
			TableView<APLConnection> table = field("connectionTable");
			table.getItems().add(other);
			table.getSelectionModel().select(other);
			call("handleVerifyConnection");
			return null;
		});
		return other;
	}

	@Test
	public void verifiesTheConnectionOrTellsWhyNot() throws Exception {
		assertTrue(connection.isTcpVerified());
		assertEquals("Verified", connection.getMessage());

		APLConnection noHost = verify("no host", "", "");
		assertFalse(noHost.isTcpVerified());
		assertTrue(noHost.getMessage(), noHost.getMessage().startsWith("Unable to logon to '': "));

		APLConnection wrongPassword = verify("wrong password", "localhost", "wrong");
		assertFalse(wrongPassword.isTcpVerified());
		assertTrue(wrongPassword.getMessage(), wrongPassword.getMessage().startsWith("Unable to logon to 'localhost': "));
	}
}

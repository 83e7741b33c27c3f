package com.midanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midanix.connection.model.APLConnection;
import com.midanix.functions.ToolboxFunctions;

import javafx.event.ActionEvent;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.Test;

/**
 * Connection Setup: Verify Connection logs in to the stand-in server; an empty server name or a
 * wrong password gets the screen's own message; Add Connection gives a row that is filled in cell
 * by cell, saved once it has a host and a user, and verified.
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

	@Test
	public void addsAConnectionCellByCell() throws Exception {
		open("Connection Setup");
		TableView<APLConnection> table = field("connectionTable");
		APLConnection added = fx(() -> {
			call("handleAddConnection");
			return table.getItems().get(table.getItems().size() - 1);
		});
		// each cell's edit saves the table: the row, not yet saved, stays
		type(added, "connectionAliasColumn", "added");
		assertTrue(fx(() -> table.getItems().contains(added)));
		type(added, "connectionHostNameColumn", "localhost");
		type(added, "connectionTCPPortColumn", String.valueOf(server.getPort()));
		type(added, "connectionUserNameColumn", "Demo");
		APLConnection verified = fx(() -> {
			APLConnection row = table.getItems().get(table.getItems().indexOf(added));
			table.getSelectionModel().select(row);
			call("handleVerifyConnection");
			return row;
		});
		assertTrue(verified.getMessage(), verified.isTcpVerified());
		// stored: the table read back from the toolbox's database holds it
		assertTrue(fx(() -> {
			ToolboxFunctions.populateConnectionsTable(table, field("serverChoiceBox"));
			return table.getItems().contains(added);
		}));
	}

	/** Types a value into the row's cell of the column and presses Enter, as a user does. */
	private static void type(APLConnection row, String column, String value) throws Exception {
		TableView<APLConnection> table = field("connectionTable");
		TableColumn<APLConnection, ?> cells = field(column);
		fx(() -> {
			table.edit(table.getItems().indexOf(row), cells);
			return null;
		});
		// the cell shows its text field once the table is laid out again
		await(() -> editor(table) != null);
		fx(() -> {
			TextField editor = editor(table);
			editor.setText(value);
			editor.fireEvent(new ActionEvent());
			return null;
		});
	}

	private static TextField editor(TableView<APLConnection> table) {
		return (TextField) table.lookupAll(".text-field").stream().filter(node -> node.getParent() instanceof TableCell && ((TableCell<?, ?>) node.getParent()).isEditing()).findFirst().orElse(null);
	}
}

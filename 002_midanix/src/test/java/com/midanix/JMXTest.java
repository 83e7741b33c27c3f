/*
 * Checks that verifying a connection also reaches a JMX agent on the port the server publishes in
 * its configuration form. The test starts an RMI registry and a JMX connector server of this JVM
 * on a free port. It stores that port as the JMXPort setting in a form it creates, then runs the
 * verify handler on the first connection row and checks the connection's JMX flag. The agent is
 * stopped in finally, so a failed assertion does not leave it running.
 */
package com.midanix;

import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import javafx.scene.control.TableView;

import org.junit.Test;

/**
 * JMX: verifying a connection also connects to the server's JMX port, which the server names in
 * its configuration setting JMXPort; here a JMX agent of this JVM on a local port.
 */
public class JMXTest extends ToolboxScreens {

	@Test
	public void connectsToTheJmxPortTheServerNames() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port. The socket is closed at once so the
		// registry can bind that same number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		LocateRegistry.createRegistry(port);
		// The URL names the registry just created, under ARServer; a null environment uses the
		// defaults.
		JMXConnectorServer agent = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/ARServer"), null,
				ManagementFactory.getPlatformMBeanServer());
		agent.start();
		try {
			String form = "AR System Configuration Setting";
			createForm(form);
			// The form gets fields 3204 and 3205, which the entry below fills with the setting's
			// name and value.
			for (int id : new int[] { 3204, 3205 }) {
				CharacterField field = new CharacterField();
				field.setForm(form);
				field.setFieldID(id);
				field.setName(id == 3204 ? "Setting Name" : "Setting Value");
				field.setFieldOption(2);
				field.setCreateMode(1);
				field.setFieldLimit(new CharacterFieldLimit(255, 1, 1, null, null, 0));
				connection.getConn().createField(field, false);
			}
			Entry setting = new Entry();
			setting.put(2, new Value("Demo"));
			setting.put(7, new Value(0));
			setting.put(8, new Value("JMX port"));
			setting.put(3204, new Value("JMXPort"));
			setting.put(3205, new Value(String.valueOf(port)));
			connection.getConn().createEntry(form, setting);

			fx(() -> {
				TableView<?> table = field("connectionTable");
				table.getSelectionModel().select(0);
				call("handleVerifyConnection");
				return null;
			});
			assertTrue(connection.isJmxVerified());
		} finally {
			agent.stop();
		}
	}
}

/*
 * Opens a loopback server socket that accepts one connection, points a REST client at it, and
 * checks the HTTP request line that DeleteEntryRequest sends.
 */
package com.zaldetra.arsys.server.es.request;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;
import org.junit.Test;

public class DeleteEntryRequestTest {

	@Test
	public void anEntryNamedBySchemaAndEntryIdIsDeletedUnderItsDocumentId() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 1 fits the single request
		// expected; both resources close when the test ends.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				RestClient client = RestClient.builder(new HttpHost(server.getInetAddress(), server.getLocalPort())).build()) {
			// The accepting side runs on another thread so that execute can run on this one. It
			// reads only the request line and answers 200 with an empty body so the client's call
			// can complete.
			CompletableFuture<String> requestLine = CompletableFuture.supplyAsync(() -> {
				try (Socket socket = server.accept()) {
					String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					return line;
				} catch (Exception e) {
					// A failure comes back as text, so the assertion shows it as the mismatched
					// request line.
					return e.toString();
				}
			});
			new DeleteEntryRequest(client, "ar_t1", "S1", "42").execute();
			// The document id joins the two names with an underscore: S1 and 42 give S1_42, under
			// the index ar_t1.
			assertEquals("DELETE ar_t1/_doc/S1_42 HTTP/1.1", requestLine.get());
		}
	}
}

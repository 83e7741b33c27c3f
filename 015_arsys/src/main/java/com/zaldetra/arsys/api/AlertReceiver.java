package com.zaldetra.arsys.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Inet6Address;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * AlertReceiver class wraps the functionality for receiving an alert.
 */
public class AlertReceiver {

	/**
	 * Logger object to log the messages.
	 */
	private static Logger logger = Logger.getLogger(AlertReceiver.class);

	/**
	 * Server socket.
	 */
	private ServerSocket serverSocket = null;

	/**
	 * Port on which an alert will be received.
	 */
	private int port = 0;

	/**
	 * Receiver Thread
	 */
	private Thread receiverThread = null;

	/**
	 * Alert call back handler that will be called when alert is received.
	 */
	private AlertCallbackHandler callbackHandler;

	/**
	 * Constructor
	 *
	 * @param handler
	 * @throws IOException
	 */
	public AlertReceiver(AlertCallbackHandler handler) throws IOException {
		this(handler, 0 /* Any free port */);
	}

	/**
	 * Constructor
	 *
	 * @param handler
	 * @param portNo
	 * @throws IOException
	 */
	public AlertReceiver(AlertCallbackHandler handler, int portNo) throws IOException {

		callbackHandler = handler;
		serverSocket = new ServerSocket(portNo);
		port = serverSocket.getLocalPort();
	}

	/**
	 *
	 * @param user
	 * @return
	 * @throws ARException
	 */
	public boolean beginReceive(//register for alerts here
	ARServerUser user) throws ARException {
		user.registerForAlerts(port, 0);
		logger.debug("Server registered for alerts: " + user.getServer() + " on port: " + port);
		if (receiverThread == null) {
			receiverThread = new Thread(new ClientWorker());
			receiverThread.setPriority(Thread.MIN_PRIORITY);
			receiverThread.start();

		}
		return true;
	}

	/**
	 *
	 * @param user
	 * @throws ARException
	 */
	public void stopReceive(//de-register for alerts here
			ARServerUser user) throws ARException {
		user.deregisterForAlerts(port);
		logger.debug("Server deregistered for alerts: " + user.getServer());
	}

	/**
	 * closes the server socket.
	 * @throws IOException
	 */
	public void close() throws IOException {//close the socket
		serverSocket.close();
	}

	/**
	 *
	 * @throws IOException
	 */
	protected void finalize() throws IOException {//on finalize, make sure you close the socket
		close();
	}

	// ////////////////////////////////////////////////////////////////
	// ClientWorker
	// ////////////////////////////////////////////////////////////////
	/**
	 * ClientWorker class thats created by the AlertReceiver class to handle an alert
	 */
	class ClientWorker implements Runnable {

		@Override
		public void run() {
			Socket socket = null;
			try {
				String temp = null;
				for (;;) {
					socket = serverSocket.accept();
					if (logger.isDebugEnabled())//log progress
					{
						boolean isIPv6 = false;
						if (socket.getInetAddress() instanceof Inet6Address) {
							isIPv6 = true;
						}
						if (isIPv6) {
							logger.debug("New connection accepted [" + socket.getInetAddress() + "]:" + socket.getPort());
						}
						else {
							logger.debug("New connection accepted " + socket.getInetAddress() + ":" + socket.getPort());
						}
					}
					try {
						AlertMessageInfo alertInfo = readAlertMessage(socket);
						// source type 3 is not passed on to the handler
						if(alertInfo.getSourceType()!=3)
					    	callbackHandler.onAlertRecieved(alertInfo);
					}
					catch (Exception e) {
						logger.error(e);
					}
					socket.close();
				}
			}
			catch (Exception e) {
				logger.error(e);
			}
		}

		/**
		 *
		 * @param socket
		 * @return the decoded alert message
		 * @throws IOException
		 * @throws ARException
		 */
		private AlertMessageInfo readAlertMessage(Socket socket) throws IOException, ARException {

			byte[] byteBufferArray = new byte[1024];//holds the input
			int numBytes = 0;//number of bytes thats received
			//get an input stream
			InputStream in = socket.getInputStream();
			// writer used to send the ACK to the server
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			//read the alert
			int count = in.available();
			while (count == 0) {
				count = in.available();
			}
			numBytes = in.read(byteBufferArray);
			sendAck(out);
			logger.debug(" numBytes received is " + numBytes);
			//decode alert message
			AlertMessageCriteria criteria = new AlertMessageCriteria();
			AlertMessageInfo alertInfo = AlertMessageInfo.DecodeAlertMessage(criteria, byteBufferArray, numBytes);
			logger.debug(" AlertSourceType : " + alertInfo.getSourceType());
		    logger.debug(" AlertText : " + alertInfo.getAlertText());
		    logger.debug(" from server : " + alertInfo.getServerAddr());
			//close the connections
			in.close();
			out.close();
			return alertInfo;
		}

		/**
		 * Sends the ACK back to the AR Server
		 *
		 * @param out
		 *            the stream
		 */
		private void sendAck(PrintWriter out) {

			out.println("ack");
		}

	}
}

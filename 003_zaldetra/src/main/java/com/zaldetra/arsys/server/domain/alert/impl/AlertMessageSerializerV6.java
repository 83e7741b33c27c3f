/*
 * Turns an alert and the client's registration into the V6 byte message: backslash-separated
 * fields, with each text field preceded by its byte length. Text fields are encoded in the charset
 * the registration names, falling back to UTF-8. Numbers and the protocol version are written as
 * UTF-8 decimal digits. A ten-byte header is reserved first and overwritten at the end with the
 * zero-padded total length. The server IP comes from the registration's plugin values under
 * "ServerIPAddress", and any failure is rethrown as IllegalStateException.
 */
package com.zaldetra.arsys.server.domain.alert.impl;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.alert.impl.AlertRegistrationHelper;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.server.domain.alert.AlertMessageSerializer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * V6 alert protocol serializer.
 * 
 */
public class AlertMessageSerializerV6 implements AlertMessageSerializer {

    /**
     * 0x5C is the backslash; ByteArrayOutputStream.write(int) writes only the low byte.
     */
    private static final int SEPERATOR = 0x005C;
    private static final String AR_ALERT_MSG_PROTOCOL_VERSION = "2";
    /**
     * Ten zero bytes reserve room for the length header, which is filled in once the full size is
     * known.
     */
    private static final byte[] HEADER_SIZE_EMPTY_TEMPLATE = new byte[10];
    private static final String UTF8_CHARSET = "UTF-8";

	/* Alert message format (fields separated by '\'):
            nnnnnnnnnn:        total length of the message, zero padded
            protocol version
            time message originated (unix epoch)
            message source type
            priority
            length of AlertText, AlertText
            length of SourceText, SourceText
            length of ServerName, ServerName
            length of FormName, FormName
            length of RequestId, RequestId
            length of server IP address, server IP address
         */
	@Override
	public byte[] serializeMessage(final AlertRegistration alertReg, final AlertDataInfo dataInfo) {

		byte[] ret = null;
		final Charset targetCharset = getCharset(alertReg.getCharset());  //the charset the client specified
		// The initial capacity only sets the starting buffer size; the stream grows as fields are
		// written.
		final ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(61);
		try {
			// Length prefixes are byte counts in the target charset, not character counts: "é"
			// counts as 2 in UTF-8 but 1 in ISO-8859-1.
			final byte[] alertTextBytes = dataInfo.getMessage().getBytes(targetCharset.name());
			final byte[] sourceTextBytes = dataInfo.getSourceText().getBytes(targetCharset.name());
			final byte[] sourceType = Integer.toString(dataInfo.getSourceType().getValue()).getBytes(UTF8_CHARSET);
			final byte[] sourceServerBytes = dataInfo.getSourceServer().getBytes(targetCharset.name());
			final byte[] sourceFormBytes = dataInfo.getSourceForm().getBytes(targetCharset.name());
			final byte[] alertRequestIDBytes = dataInfo.getAlertRequestID().getBytes(targetCharset.name());
			Map<String, String> pluginValuesMap = AlertRegistrationHelper.deTokenizePluginValues(alertReg.getPluginValues());
			// If the key is absent, serverIP is null and the next line throws, which the catch
			// below turns into IllegalStateException.
			final String serverIP = pluginValuesMap.get("ServerIPAddress");
			final byte[] serverIPBytes = serverIP.getBytes(targetCharset.name());
			final byte[] timestampBytes = Integer.toString(
					DateTimeUtil.timestampMSToUnixEpoch(
							dataInfo.getTimestamp())).getBytes(UTF8_CHARSET);

			// Header first so the total-length digits end up at offset 0.
			byteOutputStream.write(HEADER_SIZE_EMPTY_TEMPLATE); //placeholder
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(AR_ALERT_MSG_PROTOCOL_VERSION.getBytes(UTF8_CHARSET));
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(timestampBytes);
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(sourceType);
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(Integer.toString(dataInfo.getPriority()).getBytes(UTF8_CHARSET));
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(Long.toString(alertTextBytes.length).getBytes(UTF8_CHARSET));
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(alertTextBytes);
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(Integer.toString(sourceTextBytes.length).getBytes(UTF8_CHARSET));
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(sourceTextBytes);
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(Integer.toString(sourceServerBytes.length).getBytes(UTF8_CHARSET));
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(sourceServerBytes);
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(Integer.toString(sourceFormBytes.length).getBytes(UTF8_CHARSET));
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(sourceFormBytes);
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(Integer.toString(alertRequestIDBytes.length).getBytes(UTF8_CHARSET));
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(alertRequestIDBytes);
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(Integer.toString(serverIPBytes.length).getBytes(UTF8_CHARSET));
			byteOutputStream.write(SEPERATOR);
			byteOutputStream.write(serverIPBytes);
			// A separator also follows the last field, so each field, including the final IP, ends
			// with a backslash.
			byteOutputStream.write(SEPERATOR);

			ret = byteOutputStream.toByteArray();

			// The length counts the header and every separator. For example, a 57-byte buffer
			// yields "0000000057", which overwrites the ten placeholder bytes exactly.
			final String totalSize = String.format("%010d", ret.length);
			byte[] totalSizeBytes = null;
			totalSizeBytes = totalSize.getBytes(UTF8_CHARSET);
			System.arraycopy(totalSizeBytes, 0, ret, 0, totalSizeBytes.length);

		} catch (Exception e) {
			// Wraps charset errors and null-field NullPointerExceptions alike.
			throw new IllegalStateException("failed to serialize message", e);
		}

		return ret;
	}

	/**
	 * Starts from UTF-8; if the requested name is null, illegal or unsupported, Charset.forName
	 * throws, the exception is swallowed and UTF-8 is returned.
	 */
	private Charset getCharset(final String targetCharset) {
		Charset ret = Charset.forName(UTF8_CHARSET);
		try {
			if (ret != null) {
				ret = Charset.forName(targetCharset);
			}
		} catch (Exception e) {
		}
		return ret;
	}

}

package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.slf4j.Logger;

/**
 * Converts declared field lengths into database code units and server bytes. Charset factors are
 * computed lazily and then cached.
 */
public final class CharacterCountUtil {

	private CharacterCountUtil() {
	}

	private static final Logger LOGGER = PlatformLogFactory.getLogger(Decoder.class);
	private static ImmutableConfiguration immutableConfig = null;
	private static String dbCharsetName = null;
	/**
	 * A value of 0 means "not yet computed". Once computed, the factor is reused for all later
	 * calls.
	 */
	private static int dbCharLengthFactor = 0;
	private static String arsServerCharsetName = null;
	private static int serverCharLengthFactor = 0;

	/**
	 * Method to convert length from unit type to code points as specified by REST clients. Most databases interpret the length in
	 * code units of the dbCharset and this is what ARS passes down. For the default case of lengths specified in bytes, this is
	 * the same as the length specified. But for length units specified in characters, with a dbCharset that is multi-byte, the
	 * length in code units needs to be multiplied by a factor based on dbCharset.
	 * 	
	 * @param field
	 * @return
	 */
	public static int getLengthInDBCodeUnits(final CharacterField field) {
		int maxLength = field.getMaxLength();

		// A core entry id declared with length 1 is sized as 15.
		if(field.getId() == ReservedFieldId.CORE_ENTRY_ID.id() && maxLength == 1) {
			maxLength = 15;
		} else if(field.isFieldHashEnabled()|| field.getId() == ReservedFieldId.ENCRYPTED_STRING.id()) {
			// Hashed and encrypted-string fields always get 255, whatever their declared length.
			maxLength = 255;
		}
		return getLengthInDBCodeUnits(field.getLengthUnits(), maxLength, field.isEncryptionAtRestEnabled());
	}

	/**
	 * Method to convert length from unit type to code points as specified by REST clients. Most databases interpret the length in
	 * code units of the dbCharset and this is what ARS passes down. For the default case of lengths specified in bytes, this is
	 * the same as the length specified. But for length units specified in characters, with a dbCharset that is multi-byte, the
	 * length in code units needs to be multiplied by a factor based on dbCharset.
	 * 	
	 * @param lengthType
	 * @param lengthInCodePoint
	 * @param encryptDataAtRest
	 * @return
	 */
	public static int getLengthInDBCodeUnits(final FieldLengthUnits lengthType, final int lengthInCodePoint, final boolean encryptDataAtRest) {
		int length = lengthInCodePoint;
		if (lengthType == FieldLengthUnits.AR_LENGTH_UNIT_CHAR) {
			// Lengths given in bytes pass through unchanged; only character lengths are scaled.
			length *= getDbCharLengthFactor();
		}
		//Encrypted columns need extra room: 128 is added for padding and the result is scaled by 8/6
		//for the encoding overhead of the encrypted value.
		if (encryptDataAtRest && (length != 0)) {
			// Multiply before dividing. For example, 100 gives (228*8)/6 = 304. A length of 0
			// stays 0.
			length = (length + 128) * 8 / 6;
		}
		return length;
	}

	/**
	 * Method to convert length from unit type to bytes as specified by REST clients. Most databases interpret the length in bytes
	 * as per the specified db_charset and the ARS server processes the information in bytes that is based on the server_archarset.
	 * So the length provided has to be multiplied by a factor based on the server_archarset. For the default case of lengths
	 * specified in bytes, this is the same as the length specified. But for length units specified in characters, with a
	 * server_archarset that is multi-byte, the length provided needs to be multiplied by a factor based on server_archarset.
	 * 
	 * @param lengthType
	 * @param lengthInCodePoint
	 * @return
	 */
	public static int getLengthInBytes(final FieldLengthUnits lengthType, final int lengthInCodePoint) {
		int length = lengthInCodePoint;
		if (lengthType == FieldLengthUnits.AR_LENGTH_UNIT_CHAR) {
			// For example, a 3-bytes-per-char server charset turns 10 characters into 30 bytes.
			length *= getServerCharLengthFactor();
		}
		return length;
	}

	/**
	 * Method to get the max length of Core Fields as specified by REST clients. Since Core fields associated with db columns do
	 * not have an MaxLengthUnits property, the logic is slightly different. If the lengths are in characters and at least 4,
	 * the specified length is divided by 4, using the lowest integer value. Otherwise the specified length is used.
	 * 
	 * @param lengthType
	 * @param lengthInBytes
	 * @return
	 */
	public static int getCoreFieldMaxLength(final FieldLengthUnits lengthType, final int lengthInBytes) {
		int length = lengthInBytes;
		//Divide the max length by 4 to get the right max length for the core fields than send it back to client
		if (lengthType == FieldLengthUnits.AR_LENGTH_UNIT_CHAR && length >= 4) {
            // Integer division, so 10 becomes 2; values below 4 are returned unchanged.
            length = (length / 4);
		}
		return length;
	}

	/**
	 * Method to get the max length of Core Fields as specified by REST clients. The specified length is returned unchanged.
	 * 
	 * @param lengthType
	 * @param lengthInChars
	 * @return
	 */
	public static int getRxCoreFieldMaxLength(final FieldLengthUnits lengthType, final int lengthInChars) {
		// lengthType is ignored; the input is returned unchanged.
		int length = lengthInChars;
		return length;
	}

	public static int getStringLenInDbCodeUnits(final String str) {
		// Returns 0 for null or empty strings.
		if ((str != null) && (str.length() != 0)) {
			try {
				initializeCharSetInfo();
				// A utf-16 database charset is measured by the string's UTF-8 byte length.
				if (dbCharsetName.equalsIgnoreCase("utf-16")) {
					return str.getBytes("UTF-8").length;
				}
				return str.getBytes(dbCharsetName).length;
			} catch (final UnsupportedEncodingException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new StringBuilder("Invalid character set name ").append(dbCharsetName).append(e.toString())
							.toString());
				} else {
					LOGGER.error(new StringBuilder("Invalid character set name ").append(dbCharsetName).toString());
				}
				// For an unknown charset, the Java char count is returned instead.
				return str.length();
			}
		}
		return 0;
	}

	private static void initializeCharSetInfo() {
		// A null config means "not loaded". If loading throws, it stays null and the next call
		// tries again.
		if (immutableConfig == null) {
			try {
				final Configurator configurator = (Configurator)ContextFactory.createSpringBean("configurator");
				immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
				dbCharsetName = immutableConfig.getDbCharset();
				arsServerCharsetName = immutableConfig.getServerARCharsetName();
			} catch (final ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.error(new StringBuilder("Unable to access ").append(ImmutableConfiguration.class.getSimpleName()).toString());
				} else {
					LOGGER.debug(new StringBuilder("Unable to access ").append(ImmutableConfiguration.class.getSimpleName()).toString(), e);
				}
			}

		}
	}

	private static int getDbCharLengthFactor() {
		if (dbCharLengthFactor == 0) {
			initializeCharSetInfo();
			// The factor is preset to 1, so a charset that cannot be resolved leaves 1 in the
			// cache.
			dbCharLengthFactor = 1;
			try {
				final CharsetEncoder coder = Charset.forName(dbCharsetName).newEncoder();
				if (!dbCharsetName.equalsIgnoreCase("utf-16")) {
					// Always even. UTF-8 reports 3.0, so round(1.5) = 2 and the factor is 4. A
					// charset reporting 1.0 gives round(0.5) = 1, so the factor is 2.
					dbCharLengthFactor = Math.round(coder.maxBytesPerChar() / 2) * 2;
				}else {
					dbCharLengthFactor = 2;
				}

			} catch (final Exception e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new StringBuilder("Invalid character set name ").append(dbCharsetName).append(e.toString())
							.toString());
				}
			}
		}

		return dbCharLengthFactor;
	}

	private static int getServerCharLengthFactor() {
		if (serverCharLengthFactor == 0) {
			initializeCharSetInfo();
			serverCharLengthFactor = 1;
			try {
				final CharsetEncoder coder = Charset.forName(arsServerCharsetName).newEncoder();
				//0.5 is added to round off the value
				serverCharLengthFactor = (int)(coder.maxBytesPerChar() + 0.5);

			} catch (final Exception e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new StringBuilder("Invalid character set name ").append(arsServerCharsetName)
							.append(e.toString()).toString());
				}
			}
		}
		return serverCharLengthFactor;
	}
}

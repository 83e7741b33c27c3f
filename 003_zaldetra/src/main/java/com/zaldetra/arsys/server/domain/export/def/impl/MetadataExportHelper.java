package com.zaldetra.arsys.server.domain.export.def.impl;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.CharDataEncryption;
import com.zaldetra.arsys.common.encrypt.PasswordPre12Encryption;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.DefCharacter;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.domain.service.ServiceFactory;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

/**
 * A helper class for metadata export operations.
 *
 */
public final class MetadataExportHelper {

    /** The text data encryptor. */
    private final CharDataEncryption textDataEncrypter;

    /** Configurator Service */
    private final Configurator configurator;

	/** The single instance of this singleton class. */
    private static final MetadataExportHelper INSTANCE = new MetadataExportHelper();

    /** The logger for this class. */
    private static final Logger LOGGER =
        PlatformLogFactory.getCommonLogger(MetadataExportHelper.class);

    /**
     * Gets the single instance of this class.
     *
     * @return the single instance of this class.
     */
    public static MetadataExportHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Private constructor to enforce singleton pattern.
     */
    private MetadataExportHelper() {
    	// INSTANCE is built in a static initializer. A key setup failure here therefore makes the
    	// class fail to initialise, and every later use fails.
    	textDataEncrypter = new CharDataEncryption(true, true);
        configurator = ServiceFactory.INSTANCE.createConfiguratorService();
        
        try {
            textDataEncrypter.setPasswordKeyForEncryption(0);
        }
        catch (AREncryptionException e) {
            throw new RuntimeException(e);
        }
    }

    /*
     * @see java.lang.Object#clone()
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Refuses cloning so that only the single instance exists.
        throw new CloneNotSupportedException();
    }

    /**
     * Determines whether to suppress non-structural changes.
     *
     * @param context the metadata export context.
     * @return true, if no-structural changes should be suppressed; false,
     * otherwise.
     */
    private boolean suppressNonStructuralChanges(MetadataExportContext context) {
        return context.isSuppressNonStructuralChanges();
    }

    /**
     * Returns the last update time in seconds.
     *
     * @param lastUpdateTime the last update time.
     * @return the last update time in seconds.
     */
    long getLastUpdateTime(MetadataExportContext context, Date lastUpdateTime) {
        // Returns 0 when non-structural changes are suppressed or no time is set. Otherwise it
        // returns whole seconds, truncated, e.g. 1500 ms gives 1.
        long lastUpdateTimeInSecs = 0;
        if (!suppressNonStructuralChanges(context) && lastUpdateTime != null) {
        	lastUpdateTimeInSecs = lastUpdateTime.getTime() / 1000;
        }
        return lastUpdateTimeInSecs;
    }

    /**
     * Returns the last update time in seconds.
     *
     * @param context the metadata export context.
     * @param metadataDef the metadata definition.
     * @return the last update time in seconds.
     */
	long getLastUpdateTime(MetadataExportContext context, MetadataDef metadataDef) {
		Date lastUpdateTime = metadataDef.getLastUpdateTime();
		return getLastUpdateTime(context, lastUpdateTime);
	}

    /**
     * Returns the last change by user.
     *
     * @param context the metadata export context.
     *
     * @param metadataDef the metadata definition.
     * @return the last change by user.
     */
	String getLastChangedBy(MetadataExportContext context, MetadataDef metadataDef) {
    	String lastChangedBy = metadataDef.getLastChangedBy();
    	// Returns "" instead of null, and also returns "" when non-structural changes are
    	// suppressed.
    	if (suppressNonStructuralChanges(context) || (lastChangedBy == null)) {
    		lastChangedBy = "";
    	}
    	return lastChangedBy;
	}

    /**
     * Returns the specified boolean as an int.
     *
     * @param yesOrNo
     * @return 1 if the boolean is true; 0, otherwise.
     */
    protected int getBooleanAsInt(boolean yesOrNo) {
        return yesOrNo ? 1 : 0;
    }

	/**
	 * Gets the length for client code set.
	 * 
	 * @param context
	 *            the context
	 * @param string
	 *            the input string
	 * @return the length of the byte[] obtained by encoding
	 *         <code>string</code> using the codepage specified by the locale
	 *         from the <code>context</code>
	 */
	protected int getStrLengthForClientCodeSet(MetadataExportContext context,
			String string) {

		// Determine the string length for the client codepage,
		// counting double byte characters supported by the charset
		// used by the client.

		int strlen = 0;
		// A null string counts as length 0. The count is in bytes of the client charset, or UTF-8
		// when there is no localization info, e.g. "é" gives 2 in UTF-8. If the charset name is
		// unsupported, the char count is used instead.
		if (string != null) {
			Charset charset = null;
			LocalizationInfo liInRPC = context.getContext()
					.getLocalizationInfo();

			if (liInRPC != null) {
				charset = liInRPC.getCharset();
			} else {
				charset = Charset
						.forName("UTF-8");
			}

			try {
				strlen = string.getBytes(charset.displayName()).length;
			} catch (UnsupportedEncodingException e) {
				strlen = string.length();
			}
		}

		return strlen;
	}
    /**
     * Converts string contents of String to client code set.
     *
     * @param context
     * @param string the input string
     * @return the client code set representation for <code>string</code>
     */
    protected String convertToClientCodeSet(MetadataExportContext context, String string) {
        if (string != null) {
			Charset charset = null;
			LocalizationInfo liInRPC = context.getContext().getLocalizationInfo();

			if (liInRPC != null) {
				charset = liInRPC.getCharset();
			}
			else {
				charset = Charset.forName("UTF-8");
			}

			try {
				// The bytes are decoded with the platform default charset, so the result differs
				// from the input whenever the client charset and the default charset encode it
				// differently.
				string = new String(string.getBytes(charset.displayName()));
			} catch (UnsupportedEncodingException e) {
				//ignore the exception. just return the string
			}
        }
        return string;
    }

    /**
     * Returns the encrypted contents of the specified string.
     *
     * @param context
     * @param exportVersion the export version.
     * @param encryptionKey the key used for the pre-9 export encryption.
     * @param inStr the string whose contents are to be encrypted.
     * @return the encrypted contents of the specified string.
     */
    protected String getEncryptedString(MetadataExportContext context, int exportVersion, int encryptionKey,
    		String inStr) {
        // Pre-9 format: the input is padded with spaces to a multiple of 29 chars, and each
        // 29-char chunk is encrypted into a 30-byte slot. E.g. 40 chars gives fill 18, 58 chars, 2
        // chunks and 60 bytes. An empty string gives an empty array.
        final int bytesPerChunk = 29;
        final int bytesPerBlock = 30;

        // 49 and 50 are the character codes of '1' and '2'. They are written after '0', giving
        // "01" or "02".
        final int encryptedStrVersion_1 = 49; // Version "1"
        final int encryptedStrVersion_2 = 50; // Version "2"

        int encryptedStrVersion = encryptedStrVersion_2;
        int fillBytes = 0;
        byte[] encrypted = null;

        inStr = convertToClientCodeSet(context, inStr);

        try {
            if (inStr != null) {
                // Version 9 and later encrypt the whole UTF-8 byte content in one call, and
                // fillBytes stays 0.
                if (exportVersion < 9) {
                    encryptedStrVersion = encryptedStrVersion_1;
                    fillBytes = inStr.length() % bytesPerChunk;

                    if (fillBytes > 0) {
                        fillBytes = bytesPerChunk - fillBytes;
                    }

                    final int byteBlocks = (fillBytes + inStr.length()) / bytesPerChunk;
                    final int spaceNeeded = byteBlocks * bytesPerBlock;

                    encrypted = new byte[spaceNeeded];

                    final StringBuilder filledString = new StringBuilder(inStr);

                    for (int i = 0; i < fillBytes; i++) {
                        filledString.append(" ");
                    }

                    int writeAt = 0;

                    for (int i = 0; i < byteBlocks; i++) {
                        final int offset = i * bytesPerChunk;
                        final String out = PasswordPre12Encryption.encryptPassword(encryptionKey,
                          filledString.substring(offset, offset + bytesPerChunk));

                        // A null chunk result, or one that would overrun the allocated space, is
                        // skipped. The copy length is the char count, so each output char is
                        // expected to encode to one UTF-8 byte.
                        if (out != null && writeAt + out.length() <= spaceNeeded) {
                            System.arraycopy(out.getBytes(Charset.forName("UTF-8")), 0, encrypted, writeAt,
                              out.length());
                            writeAt += out.length();
                        }
                    }
                }
                else {
                    encrypted = textDataEncrypter.encryptCharData(inStr.getBytes(Charset.forName("UTF-8")));
                }
            }
        }
        catch (final AREncryptionException are) {
            // Encryption failures surface as an unchecked exception.
            throw new RuntimeException(are);
        }

        final String encryptedHexStr = convertContentToHex(encrypted);

        final StringBuilder buffer = new StringBuilder();

        // Output format: hex length, fill count, "0" plus the version char, then the hex,
        // separated by FILE_SEPARATOR. The length is twice the byte count because each byte takes
        // two hex digits, e.g. 60 bytes gives 120.
        buffer.append(2 * (encrypted != null ? encrypted.length : 0));
        buffer.append(DefItemLabel.FILE_SEPARATOR);
        buffer.append(fillBytes);
        buffer.append(DefItemLabel.FILE_SEPARATOR);
        buffer.append('0');
        buffer.append((char) encryptedStrVersion);
        buffer.append(DefItemLabel.FILE_SEPARATOR);
        buffer.append(encryptedHexStr);

        final String outStr = buffer.toString();

        return outStr;
    }

    /**
     * Returns the specified string with the embedded \n and \r translated
     * to their corresponding DefCharacter.EMBEDDED_RETURN value.
     *
     * @param string the input string.
     * @return the specified string with the embedded \n and \r translated to
     * their corresponding DefCharacter.EMBEDDED_RETURN value.
     */
	protected String escapeEmbeddedReturns(String string) {
		if (string != null) {
			// Both characters map to the same marker, so "\r\n" becomes two EMBEDDED_RETURN
			// characters.
			string = string.replace('\n', DefCharacter.EMBEDDED_RETURN.val());
			string = string.replace('\r', DefCharacter.EMBEDDED_RETURN.val());
		}
		return string;
	}

    /**
     * Returns the specified string with the embedded DefCharacter.EMBEDDED_RETURN
     * value translated to DefCharacter.ALT_EMBEDDED_SEP value
     *
     * @param string the input string.
     * @return the specified string with the embedded return value translated to
     * the alternate separator value.
     */
	protected String escapeEmbeddedSep(String string) {
		if (string != null) {
			string = string.replace(DefCharacter.EMBEDDED_RETURN.val(), DefCharacter.ALT_EMBEDDED_SEP.val());
		}
		return string;
	}

	/**
     * Returns the specified byte array content as a hex string.
     *
	 * @param content the byte array content to be converted to a hex string.
	 * @return the byte array content as a hex string.
	 */
	protected String convertContentToHex(byte[] content) {
		String contentAsHex = null;
		if (content != null) {
			contentAsHex = ConversionUtil.getHexString(content);
		}
		return contentAsHex;
	}

	/**
	 * Converts a binary resource file to a string of specified format.
	 *
	 * @param binaryContent the binary resource file to be converted.
	 * @return string content in specified format.
	 */
	protected String convertBinaryContentToHex(byte[] binaryContent) {
		String docContentHexString = null;
		if(binaryContent != null) {
			docContentHexString = ConversionUtil.getHexStringForBinaryContent(binaryContent);
		}
		return docContentHexString;
	}

	/**
	 * Gets the labels as string.
	 * @param labels a list of integers representing the labels
	 * @return the labels as string.
	 */
	protected String getLabelsAsString(List<Integer> labels) {
		final StringBuilder labelNumBuf = new StringBuilder();

        if (labels != null && !labels.isEmpty()) {
            // The first label is always written, even if it is 0. A later 0 ends the list, e.g.
            // [3, 7, 0, 9] gives "3 7".
            int label = labels.get(0).intValue();

			labelNumBuf.append(label);

			for (int i = 1; i < labels.size(); i++) {
            label = labels.get(i).intValue();

                if (label == 0) {
                    break;
                }

            	labelNumBuf.append(" ");
            	labelNumBuf.append(label);
            }
        }

        return labelNumBuf.toString();
    }

	/**
	 * tells if the input parameter, s is null or empty
	 * @param s
	 * input string
	 * @return
	 * true if the input string is empty else false
	 */
	protected boolean isEmptyString(String s)
	{
	    return (s == null || s.length() == 0);
	}

	protected String getServerNameIfNeeded(int exportVersion, String name) throws ARException
	{
		String serverName;
		//override the servername in indexnames if export version < 5
		if ( (exportVersion < 5) && (name.equals("@")) ) {
			ImmutableConfiguration config = configurator.getConfiguration(ImmutableConfiguration.class);
			serverName = config.getServerNameWithDomain();
		} else {
			serverName = name;
		}
		return serverName;
	}

    }

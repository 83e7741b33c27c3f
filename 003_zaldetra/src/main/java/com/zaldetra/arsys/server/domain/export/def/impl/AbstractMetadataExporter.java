package com.zaldetra.arsys.server.domain.export.def.impl;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.CharDataEncryption;
import com.zaldetra.arsys.domain.constants.DefCharacter;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.workflow.EscalationInterval;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.domain.workflow.EscalationTimeCriteria;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.domain.export.def.MetadataExporter;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Shared helpers for metadata exporters. Each instance owns its own encrypter, prepared in the
 * constructor.
 */
public abstract class AbstractMetadataExporter implements MetadataExporter {

	protected MetadataExportContext context;
	private CharDataEncryption textDataEncrypter = new CharDataEncryption(true, true);

	AbstractMetadataExporter(){
		try {		
			// A key setup failure is rethrown unchecked, so construction fails rather than leaving
			// an unprepared encrypter.
			textDataEncrypter.setPasswordKeyForEncryption(0);
		} catch (AREncryptionException e) {
			throw new RuntimeException(e);
		}
	}

	protected int getBooleanAsInt(boolean yesOrNo)
	{
		return (yesOrNo ? 1 : 0);
	}

	/**
	 * Get the int value (for use by the utility client) of a String for display in the client's code set.
	 * 
	 * @param string
	 *            The string for which to get an int value for the clients code set.
	 * @return The length of string.
	 */
	protected int getStrLengthForClientCodeSet(String string)
	{
		// Null counts as length 0. The length is in UTF-16 chars, not bytes.
		int len = 0;

		if (string != null)
		{
			len = string.length();
		}
		return len;
	}

	/**
	 * Convert a string to the client's code set (for use by the utility client).
	 * 
	 * @param string
	 *            The string to convert.
	 * @return The string that displays in the client's code set. As we are currently using UTF-8, no
	 *         additional conversion for the client is necessary and the Unicode string is returned as is.
	 */
	protected String convertToClientCodeSet(String string)
	{
		if (string != null)
		{

			return string;
		}
		else
		{
			return null;
		}

	}

	/**
	 * Get an encryted string, as per the encryption/decryption method for a character string.
	 * 
	 * @param command
	 *            The string to encrypt.
	 * @return The value of command encrypted.
	 */
	protected String getEncryptedString(String command)
	{
		String tempString = convertToClientCodeSet(command);
		byte[] engDataBytes = null;

		try
		{
			// The UTF-8 bytes of the string are encrypted, then written as hex.
			engDataBytes = (tempString == null) ? null : textDataEncrypter.encryptCharData(tempString.getBytes(Charset.forName("UTF-8")));//NOPMD
		}
		catch (AREncryptionException e)
		{
			throw new RuntimeException(e);
		}

		String encryptedValue = convertContentToHex(engDataBytes);
		int length = (engDataBytes == null) ? 0 : engDataBytes.length;
		int defaultSize = 0;

		// Result is the doubled byte count, separator, 0, separator, the characters 02, separator,
		// then the hex text. The leading number is the hex length, e.g. 5 encrypted bytes give 10.
		StringBuilder stringBuffer = new StringBuilder();
		stringBuffer.append(2 * length);
		stringBuffer.append(DefItemLabel.FILE_SEPARATOR);
		stringBuffer.append(defaultSize);
		stringBuffer.append(DefItemLabel.FILE_SEPARATOR);
		stringBuffer.append('0');
		stringBuffer.append('2');
		stringBuffer.append(DefItemLabel.FILE_SEPARATOR);
		stringBuffer.append(encryptedValue == null ? "" : encryptedValue);
		return stringBuffer.toString();
	}

	protected String escapeEmbeddedReturns(String string)
	{
		if (string != null)
		{
			// Both \n and \r map to the same marker, so a CRLF pair becomes two markers.
			string = string.replace('\n', DefCharacter.EMBEDDED_RETURN.val());
			string = string.replace('\r', DefCharacter.EMBEDDED_RETURN.val());
		}
		return string;
	}

	protected String escapeEmbeddedSep(String string)
	{
		if (string != null)
		{
			// Swaps each embedded separator for the alternate character, leaving no embedded
			// separator in the value.
			string = string.replace(DefCharacter.EMBEDDED_SEP.val(), DefCharacter.ALT_EMBEDDED_SEP.val());
		}
		return string;
	}

	// 0 = none, 1 = interval, 2 = time
	protected int getEscalationTimeType( EscalationTimeCriteria escalationTime )
	{
		// Any other criteria, including null, yields 0, since instanceof is false for null.
		int escalationTmType = 0;
		if( escalationTime instanceof EscalationTime )
		{
			escalationTmType = 2;
		}
		else if( escalationTime instanceof EscalationInterval )
		{
			escalationTmType = 1;
		}
		return escalationTmType;
	}

	protected String convertContentToHex(byte[] fileContent)
	{
		String fileContentHex = null;
		// Null content gives null, not an empty string.
		if (fileContent != null)
		{
			fileContentHex = ConversionUtil.getHexString(fileContent);
		}
		return fileContentHex;
	}

	protected String getLabelsAsString(List<Integer> labels)
	{
		StringBuilder labelNumBuf = new StringBuilder();
		if (labels != null && !labels.isEmpty())
		{
			int label;
			// The first label is always written, even when 0; later labels stop at the first 0,
			// e.g. [3, 5, 0, 7] gives "3 5".
			label = labels.get(0);
			labelNumBuf.append(label);
			for (int i = 1; i < labels.size(); i++)
			{
				label = labels.get(i);
				if (label == 0)
				{
					break;
				}
				labelNumBuf.append(" ");
				labelNumBuf.append(label);
			}
		}
		return labelNumBuf.toString();
	}


	protected boolean isEmptyString(String s)
	{
		if (s == null || s.length() == 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null unless a subclass overrides it.
	 */
	@Override
	public Map<StructItemInfo, byte[]> exportInBytesByStructItemInfo(MetadataExportContext exportContext) throws ARException {
		return null;
	}
}

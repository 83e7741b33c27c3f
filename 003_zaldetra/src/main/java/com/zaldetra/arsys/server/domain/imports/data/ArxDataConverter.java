/*
 * Specializes the generic field converter for ARX imports: attachment files are read from disk
 * into memory instead of being stored by path, string values skip the password handling of the
 * base class, and attachment names are cut from pool file tokens. The base class still chooses the
 * conversion for each field in convertToARValue and calls these overrides through
 * convertAttachment and convertToARValue.
 */
package com.zaldetra.arsys.server.domain.imports.data;

import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArxDataConverter extends Converter
{
	private static Logger logger = LoggerFactory.getLogger(ArxDataConverter.class);
	public ArxDataConverter(ImportOptions options)
	{
		super(options);
	}
	
	@Override
	protected Value createAttachmentValue(String token, String name, String path) throws ARImportException
	{
		Value result = null;
		// Base convertAttachment has already checked that this combined path stays under the
		// import directory before calling here.
		String attachPath = path + "/" + token;
		AttachmentValue attach = null;
		File file = new File(attachPath);
		if (file.exists()) // a missing attachment file fails the import
		{
			byte[] byteValue = null;
			try {
				// The whole file is loaded into memory, so attachment size bounds the memory an
				// import needs; a read error becomes an import error naming the token.
				byteValue = FileUtil.readBytesFromFile(attachPath);
			} catch (IOException ioe) {
				throw new ARImportException(MessageFormat.format("Unable to convert attachment information : {0}", token));
			}
			
			attach = new AttachmentValueImpl(name, byteValue, true);
			result = new ValueImpl(attach);
		} else {
			throw new ARImportException(MessageFormat.format("Unable to find attachment file : {0}", token));
		}

		return result;
	}
	
	@Override
	public Value convertString(FieldInformation fieldInfo, String token) throws ARImportException
	{
		Value result = new ValueImpl();
		// A lone quote character is kept as a literal quote rather than being newline-processed or
		// stripped.
		if (token.equals("\"")) {
			result = new ValueImpl("\"");
			return result;
		}
				
		String substr = token;
		
		if (substr != null && substr.length() > 0)
		{
			result = new ValueImpl(processNewLines(substr, getOptions().getDataOptions().getNewLineTokens()));
		}
		
		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("convertString : {0} to {1} for {2}", token, result, fieldInfo));
		}
		
		return result; 
	}
	
	@Override
	protected String getAttachmentName(String token)
	{
		// drops the first three '_'-separated segments of the pool file name
		
		int index = token.indexOf('_');
		// Example: p_q_r_report.txt loses p_, then q_, then r_, leaving report.txt as the
		// attachment name.
		String name = token.substring(index + 1);
		index = name.indexOf('_');
		name = name.substring(index + 1);
		index = name.indexOf('_');
		name.substring(0, index);
		name = name.substring(index + 1);
		
		return name;
	}
}

/*
 * Copies into a buffer the characters read between startRecording and stopRecording.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import java.io.IOException;
import java.io.StringReader;

public class RecordingStringReader extends StringReader
{
    private boolean recording;
    
    private StringBuilder buffer;
    
    private char[] lastReadBuffer;
    
    public RecordingStringReader(String s)
    {
        super(s);
    }

   
    public void startRecording()
	{
		recording = true;
		
		// Seeds the recording with the whole array last passed to read, so text pulled in just
		// before recording started is included.
		String lastRead = new String(lastReadBuffer);
		buffer = new StringBuilder(lastRead);
	}
    
    public void stopRecording() 
	{
		recording = false;
		buffer = null;
	}
    
    @Override
	public int read(final char[] cbuf, final int off, final int len) throws IOException
	{
		int read = super.read(cbuf, off, len);

		// record only the characters actually read
		if (recording && read > 0) 
		{    
			buffer.append(cbuf, off, read);
		}
		
		lastReadBuffer = cbuf;
		
		return read;
	}
    
    public String getRecordedBuffer() 
	{
		// Valid only while recording, because stopRecording drops the buffer.
		return buffer.toString();
	}
}

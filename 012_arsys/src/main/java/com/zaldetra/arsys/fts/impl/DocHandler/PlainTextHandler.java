package com.zaldetra.arsys.fts.impl.DocHandler;

import com.zaldetra.arsys.fts.DocumentHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/** This implementation of DocumentHandler simply reads
 *  the passed in File as String. The file should be a
 *  plain text file
 */
public class PlainTextHandler implements DocumentHandler 
{
    public PlainTextHandler() 
    {
    }
    
    public String getText (InputStream fis) throws DocumentHandlerException 
    {
        StringBuffer sb = new StringBuffer ();

        try 
        {
            // No charset is given, so bytes are decoded with the platform default charset.
            BufferedReader br = new BufferedReader (new InputStreamReader (fis));
            String d = null;
            
            while ((d = br.readLine ()) != null) 
            {
                // readLine drops line terminators, so lines are joined with a newline separator.
                if (sb.length () > 0)
                {
                    sb.append ('\n');
                }
                sb.append (d);
            }
            
            br.close ();
            
            // An empty stream or only empty lines gives null. Whitespace-only text is still
            // returned.
            if (sb == null || sb.length() <= 0) 
            {
                return (null);
            }
        } 
        catch (Exception e) 
        {
            throw new DocumentHandlerException("Cannot extract text from the TXT document", e);
        } 
         
        return (sb.toString());
    } 
}

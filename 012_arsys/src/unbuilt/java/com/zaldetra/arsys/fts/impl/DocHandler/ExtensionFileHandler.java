package com.zaldetra.arsys.fts.impl.DocHandler;

import com.zaldetra.arsys.fts.DocumentHandler;
import com.zaldetra.arsys.fts.FileHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/** This class acts as a FileHandler which delegates
 *  the parsing of the file to a DocumentHandler based on the
 *  file extension
 */

public class ExtensionFileHandler implements FileHandler
{
    /**
     * Maps a file extension to a DocumentHandler class name. The "txt" entry is the fallback for
     * any unmatched name.
     */
    private Properties m_props;
    
   /**
    * Constuctor
    * @param props
    */    
    public  ExtensionFileHandler(Properties props) 
    {
        m_props = props;
    }
    
   /**
    * Gets the text of document
    * @param dir
    * @return
    * @throws FileHandlerException
    */
    public String getText(File dir) throws FileHandlerException 
    {
        DocumentHandler dh;
        
        try 
        {
            // The handler is resolved before the file is opened, so a bad class name fails without
            // opening a stream.
            dh = getDocumentHandler(dir.getName());
            
            FileInputStream fis = new FileInputStream(dir);
            
            try
            {
                return dh.getText(fis);
            }
            finally
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    // the text has already been read or the handler has failed
                }
            }
        } 
        catch (FileNotFoundException e) 
        {
            throw new FileHandlerException(
                "File not found: " + dir.getAbsolutePath(), e);
        } 
        catch (DocumentHandlerException e) 
        {
            throw new FileHandlerException(
                "Document cannot be handled: " + dir.getAbsolutePath(), e);
        }
           
    }

    /**
     * Gets the text of document
     * @param Key the file name used to choose the DocumentHandler
     * @param data the document content
     * @return
     * @throws DocumentHandlerException
     */
    public String getText(String Key,byte[] data)throws DocumentHandlerException
    {
    	// Key is used only for its extension: "report.pdf" selects the "pdf" property.
    	DocumentHandler dh	=	getDocumentHandler(Key);
            
    	ByteArrayInputStream bis	=	new ByteArrayInputStream(data);
            
    	return dh.getText(bis);
    }
    /** This method returns a document handler based on the 
     *  extension of the passed filename. It throws DocumentHandlerException
     *  if it was unable to create a DocumentHandler that can handle
     *  the filename extensions
     */
    private DocumentHandler getDocumentHandler(String fileName) throws 
        DocumentHandlerException 
    {
        int pos;
        String ext;
        String dh = null;
        
        // Uses the first dot, so "a.tar.gz" looks up "tar.gz". A name with no dot, or starting
        // with a dot (pos 0), skips the lookup.
        if (((pos = fileName.indexOf ("."))>0) && (pos<fileName.length())) 
        {
            ext = fileName.substring (pos+1, fileName.length());
            dh = m_props.getProperty(ext);
        } 
        
        /* set default DocumentHandler */
        if (dh == null) 
        {
            dh = m_props.getProperty("txt");
            
            
        }
        

        try 
        {
            // Creates a new handler on every call through its public no-argument constructor.
            return (DocumentHandler) Class.forName(dh).newInstance();
        } 
        catch (ClassNotFoundException e) 
        {
            // Each checked reflection failure is wrapped as DocumentHandlerException naming the
            // class.
            throw new DocumentHandlerException (
                "Cannot create instance of : " + dh, e);
        } 
        catch (InstantiationException e) 
        {
            throw new DocumentHandlerException (
                "Cannot create instance of : " + dh, e);
        } 
        catch (IllegalAccessException e) 
        {
            throw new DocumentHandlerException (
                "Cannot create instance of : " + dh, e);
        }
    }
}

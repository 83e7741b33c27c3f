/*
 * Checks that ExtensionFileHandler returns non-null text for one sample file each of Word,
 * PowerPoint, Excel, PDF and plain text. Each test builds a Properties object with a single
 * extension-to-class-name entry, so only one handler is configured per case. The sample files are
 * opened from a data directory relative to the working directory. Any exception is printed and
 * turned into a test failure, so both a thrown error and a null result fail the test.
 */
package com.zaldetra.arsys.fts.impl.DocHandler;

import java.io.File;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.junit.Assert;
import org.junit.Test;

/**
 * Unit test for ExtensionFileHandler.
 *
 */
public class ExtensionFileHandlerTest 
{
    /**
     * Runs once when the class loads, before any test method.
     */
    static
    {
        // Gives the log4j root logger a console appender, so log output from the handlers and
        // libraries is printed instead of being dropped.
        BasicConfigurator.configure();
    }

    /**
     * Test getting a ms word text from a word document
     */
    @Test
    public void testGettingWordDocument() 
    {
        try 
        {
            Properties p = new Properties();
            // getDocumentHandler takes the text after the first dot of "msword.doc", which is
            // "doc". It looks that key up here and creates the named class by reflection through
            // its no-argument constructor.
            p.setProperty( "doc", "com.zaldetra.arserver.fts.POIWordDocHandler" );
            ExtensionFileHandler fh = new ExtensionFileHandler( p );
            // A handler that finds no text may return null, so the sample file must contain
            // readable, non-blank content for this assertion to pass.
            Assert.assertNotNull(fh.getText(new File("data/msword.doc")));
        }
        catch( Exception e )
        {
            e.printStackTrace();
            // A missing file or a class that cannot be loaded arrives here as a
            // FileHandlerException. toString keeps both the exception type and its message in the
            // failure report.
            Assert.fail( e.toString() );
        }
    }
    
    /**
     * Test getting a ms PowerPoint text from a PowerPoint document
     */
    @Test
    public void testGettingPowerPointDocument() 
    {
        try 
        {
            Properties p = new Properties();
            p.setProperty( "ppt", "com.zaldetra.arserver.fts.POIPowerPointDocHandler" );
            ExtensionFileHandler fh = new ExtensionFileHandler( p );
            Assert.assertNotNull(fh.getText(new File("data/mspowerpoint.ppt")));
        }
        catch( Exception e )
        {
            e.printStackTrace();
            Assert.fail( e.toString() );
        }
    }
    
    /**
     * Test getting a ms excel text from an excel document
     */
    @Test
    public void testGettingExcelDocument() 
    {
        try 
        {
            Properties p = new Properties();
            p.setProperty( "xls", "com.zaldetra.arserver.fts.POIExcelDocHandler" );
            ExtensionFileHandler fh = new ExtensionFileHandler( p );
            Assert.assertNotNull(fh.getText(new File("data/msexcel.xls")));
        }
        catch( Exception e )
        {
            e.printStackTrace();
            Assert.fail( e.toString() );
        }
    }
    
    /**
     * Test getting a text from a PDF document
     */
    @Test
    public void testGettingPDFDocument() 
    {
        try 
        {
            Properties p = new Properties();
            p.setProperty( "pdf", "com.zaldetra.arserver.fts.PDFBoxPDFHandler" );
            ExtensionFileHandler fh = new ExtensionFileHandler( p );
            // The key is again taken after the first dot, so this name must contain only the dot
            // before "pdf".
            Assert.assertNotNull(fh.getText(new File("data/appendix_e.pdf")));
        }
        catch( Exception e )
        {
            e.printStackTrace();
            Assert.fail( e.toString() );
        }
    }
    
    /**
     * Test getting a text from a plain text document
     */
    @Test
    public void testGettingTXTDocument() 
    {
        try 
        {
            Properties p = new Properties();
            p.setProperty( "txt", "com.zaldetra.arserver.fts.PlainTextHandler" );
            ExtensionFileHandler fh = new ExtensionFileHandler( p );
            // "txt" is also the key getDocumentHandler falls back to when an extension has no
            // entry of its own.
            Assert.assertNotNull(fh.getText(new File("data/LuceneTest.txt")));
        }
        catch( Exception e )
        {
            e.printStackTrace();
            Assert.fail( e.toString() );
        }
    }
}

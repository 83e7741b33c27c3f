/*
 * Imports AR System data from an XML file into the server. importObjects reads the data file name
 * from the shared options and hands it to processFile. processFile runs two passes over the file
 * with the same XML parser: first it collects every form the file describes and records it in the
 * options, then it parses the whole file. Those recorded forms are what the base class's new-form
 * handling checks when a mapped source form is missing from the file.
 */
package com.zaldetra.arsys.server.domain.imports.data.service.impl;

import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.IParser;
import com.zaldetra.arsys.server.domain.imports.data.service.ImportContext;
import com.zaldetra.arsys.server.domain.imports.data.xml.ARXMLParser;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Class for importing Action Request System data from an XML file to the server
 * The Parser used is {@link ARXMLParser}
 */
public class XMLDataImporterServiceImpl extends GenericDataImporterService
{ 
	   /**
	    * Logger instance
	    */
	   private static Logger  logger = LoggerFactory.getLogger(XMLDataImporterServiceImpl.class);

   /**
    * Creates an instance of the importer
    *
    * @param  context import context
    * @throws ARImportException if an error is encountered while initializing
    *        the importer
    */
	public XMLDataImporterServiceImpl(ImportContext context)
           throws ARImportException
	{		
	   // No import filter is passed to the generic base.
	   super(context,null);
	}

   private void processFile(String fileName) throws ARImportException,
            IOException, SAXException
   {
      // The cast holds because createParser below builds an ARXMLParser.
      ARXMLParser parser = (ARXMLParser)getParser();
      
		// Extract the form information from the source file.
		List<FormInformation> fileForms =
				parser.extractFormInformation(fileName,false);
		// The forms must all be recorded before parsing starts, so the base class can tell whether
		// a mapped source form exists in the file.
		for(FormInformation formInformation : fileForms){
			options.addFileForm(formInformation);
		}

		final ARXMLParser xmlParser = (ARXMLParser)getParser();		      
      xmlParser.parseFile( fileName);	
	}

	@Override
	protected IParser createParser() throws ARImportException
	{
		try
		{
			return new ARXMLParser();
		}
		catch (Exception e)
		{
			if(logger.isErrorEnabled()) {
	             logger.error(MessageFormat.format("Error creating parser: {0}",new Object[]{e.getMessage()}));
	          }
	          if(logger.isDebugEnabled()) {
	             logger.debug("Error creating parser",e);
	          }
			// Any failure while building the parser is logged and rethrown as ARImportException,
			// keeping the cause.
			throw new ARImportException("XML Parsing error encountered", e);
		}
	}

   @Override
   public void importObjects(ImportContext importContext) throws ARImportException, IOException
	{
         if(logger.isInfoEnabled()) {
            logger.info(MessageFormat.format("Starting import of {0}",new Object[]{options.getFileOptions().getDataFile()}));
         }

         String fileName = options.getFileOptions().getDataFile();

         try {
            // IOException passes straight through to the caller; only SAXException is wrapped
            // below.
            processFile( fileName);
         }
         catch (SAXException e)
         {
            if(logger.isErrorEnabled()) {
               logger.error(MessageFormat.format("Error while processing file: {0}",new Object[]{e.getMessage()}),e);
            }
            if(logger.isDebugEnabled()) {
               logger.debug( "Error while processing file",e);
            }
            throw new ARImportException("XML Parsing error encountered", e);
         } 
	}
}

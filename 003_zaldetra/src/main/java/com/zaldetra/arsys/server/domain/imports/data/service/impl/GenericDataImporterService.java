package com.zaldetra.arsys.server.domain.imports.data.service.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.server.domain.imports.data.FieldInformation;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.Mapping;
import com.zaldetra.arsys.server.domain.imports.data.MappingOptions;
import com.zaldetra.arsys.server.domain.imports.data.Util;
import com.zaldetra.arsys.server.domain.imports.data.service.ImportContext;
import com.zaldetra.arsys.server.domain.imports.filter.ImportFilter;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic base class for importing Action Request System data to the server.
 * The extending classes implement the logic to parse the specific file format.
 */
public abstract class GenericDataImporterService extends DataImporterServiceImpl
{
    /**
     * Logger instance
     */
   private static Logger  logger = LoggerFactory.getLogger(GenericDataImporterService.class);

   /**
    * Creates the importer with the given context and filter.
    * 
    * @throws ARImportException if an error is encountered while initializing
    *
    */
   public GenericDataImporterService(ImportContext context, ImportFilter importFilter) throws ARImportException
   {
      super(context, null, importFilter);
   }
   
   /**
    * Called for each form found in the data file. It picks the target form, decides whether this
    * data set is imported, and makes sure mapping options exist for the source and destination
    * pair.
    */
   @Override
   protected void handleNewFormEvent(FormInformation formInfo) throws ARImportException, ARException 
   {
      // The source form is recorded and processing is switched on before resolution, because later
      // steps may switch processing off again for this data set.
      setSourceForm(formInfo);
	  setProcessDataSet(true);
      if(logger.isInfoEnabled()) {
         logger.info(MessageFormat.format("Found new form in file : {0} ",formInfo.getName()));
      }

      String fileFormName = null; 
      String destinationFormName = null;
      String sourceFormName =  formInfo.getName(); 

      // Start with no target form.
      setTargetForm(null);

      if(!options.getFormMap().isEmpty()) {
         destinationFormName = options.getFormMap().get(sourceFormName);

         // An empty mapping counts as no mapping, so both fall back to the "ARImport_Data_Holder"
         // entry.
         if(destinationFormName == null || (destinationFormName!=null && destinationFormName.length()==0)){
            destinationFormName = options.getFormMap().get("ARImport_Data_Holder");
         }

         /* This situation occurs when:
          *  - The file is of type ARX or XML
          *  - There is no mapping for the source form
          *  - There is no mapping for the special handling of the arimport_data_holder form
          */
         if(destinationFormName == null && (options.getFileOptions().getType().equals("ARX") || options.getFileOptions().getType().equals("XML"))){
            // If the source form does not exist in the import file, switch to importing just the base form's
            // first data set and then switch the source form name to the first data set form name.
            Iterator<String> iterator = options.getFormMap().keySet().iterator();
            // The form map is known to be non-empty here, so its first key is always taken. Which
            // key counts as first depends on the map's iteration order.
            if(iterator.hasNext()){
               String firstMappedForm = iterator.next();
               fileFormName = firstMappedForm;
            }

            // If the first mapped form is absent from the file and all data sets are being
            // imported, this data set is sent to that form's destination. Import-all is then
            // switched off, so any later data set reaching this branch is skipped.
            if(!options.getFileForms().keySet().contains(fileFormName) && options.isImportAllDataSets() == true){                  
               destinationFormName = options.getFormMap().get(fileFormName);
               if(logger.isWarnEnabled()) {
                  logger.warn(MessageFormat.format(
                     "Mapped source form {0} does not exist in the data file. Switching import to first data set only and remapping {1} to {2}",
                     new Object[]{fileFormName, sourceFormName, destinationFormName}));
               }
               options.setImportAllDataSets(false);
            }
            else{
               if(logger.isInfoEnabled()) {
                  logger.info(MessageFormat.format("Skipping unmapped data set {0}.", new Object[]{sourceFormName}));
               }
               setProcessDataSet(false);
            }
         }
      }
      
      // A mapped destination that cannot be read from the server stops the whole import instead of
      // skipping the data set.
      if(destinationFormName != null){
         try {        	 
            setTargetForm(Util.getServerForm(options,destinationFormName));
            options.addServerForm(getTargetForm());
         
         } catch (ARException e) {
            throw new ARImportException(
                MessageFormat.format(
                   "Unable to retrieve destination form {0} from server {1}",new Object[]{destinationFormName,e}));
         }
      }

      // If the destination form is missing, check if the source form exists by itself on the server.
      // If it does, use that. Otherwise skip importing this form and flag the situation.
      if(getTargetForm() == null && isProcessDataSet() == true) {
         // In import-all mode the form is mapped onto itself. Unlike the other branches, a server
         // failure here only skips this data set.
         if(options.isImportAllDataSets()){
        	 // Add bare minimum mapping options for the primary form.
        	 options.addMappingOptions(sourceFormName, sourceFormName, null);
            try {
          	   FormInformation targetForm = Util.getServerForm(options, sourceFormName);
          	   FormInformation sourceForm = getSourceForm(); 
          	   // The parsed source fields replace the server's fields, so the generated mappings
          	   // follow the file's layout.
          	   if (sourceForm != null)
          	   {
          		 //We want to override the fields with the actual source form from the input
          		 targetForm.setFields(sourceForm.getFields());
          	   }    
				setTargetForm(targetForm);
               options.addServerForm(getTargetForm());
               destinationFormName = getTargetForm().getName();
            }
            catch (ARException e) {
               if(logger.isWarnEnabled()) {
                  String statusmessage = "";
                  if(e.getLastStatus() !=null && !e.getLastStatus().isEmpty()){
                     statusmessage = e.getLastStatus().first().getMessageText();
                  }
                  logger.warn(MessageFormat.format("Unable to retrieve destination form {0}. The import was not attempted : {1}",
                     new Object[]{sourceFormName, statusmessage}));                     
               }
               if(logger.isDebugEnabled()) {
                  logger.debug("Form missing." , e);
               }
               setProcessDataSet(false);
            }
         }
         else{
            // If the source xml/arx is from an ARM server, use the first mapping available.
            if(options.isFromARM()){
               // The first key of the mapping options becomes the destination. If neither the
               // source nor the holder has options, the data set is skipped.
               Map<String,MappingOptions> mappingOptions = options.getMappingOptions(sourceFormName);
               if(mappingOptions==null)
                  mappingOptions = options.getMappingOptions("ARImport_Data_Holder");

               if(mappingOptions != null){
                  Iterator<String> iterator = mappingOptions.keySet().iterator();

               if(iterator.hasNext()){
                     String form = iterator.next();
                     destinationFormName = form;
                  }
                  try {
                     setTargetForm(Util.getServerForm(options,destinationFormName));
                     options.addServerForm(getTargetForm());
                  }
                  catch (ARException e) {
                     throw new ARImportException("Unable to retrieve destination from information from server");
                  }
               }
               if(destinationFormName != null)
                  options.addMappingOptions(sourceFormName, destinationFormName, null);
               else
                  setProcessDataSet(false);
            }
            else{
               try {
            	   // This is the same self-mapping as in import-all mode, but here a missing
            	   // server form stops the import.
            	   FormInformation targetForm = Util.getServerForm(options, sourceFormName);
            	   FormInformation sourceForm = getSourceForm(); 
            	   if (sourceForm != null)
            	   {
            		 //We want to override the fields with the actual source form from the input
            	     targetForm.setFields(sourceForm.getFields());
            	   }    
					setTargetForm(targetForm);
                  options.addServerForm(getTargetForm());
                  destinationFormName = getTargetForm().getName();
               }
               catch (ARException e) {
                  throw new ARImportException("Unable to retrieve destination from information from server");
               }               
            }
         }
      }
   
      if(isProcessDataSet()){
         // The source form name is tried first, then the holder entry. Generated mappings are
         // stored so later lookups for this pair find them.
         MappingOptions maps = options.getMappingOptions(sourceFormName,destinationFormName);
         if(maps==null)
            maps = options.getMappingOptions("ARImport_Data_Holder",destinationFormName);
         if(maps == null || maps.isEmpty()){
            // Mapping options not provided for form. Generate.
            maps = Util.generateMappingsForARX(getTargetForm(),getSourceForm());
            options.addMappingOptions(sourceFormName, destinationFormName, maps);
         }
         else{
        	 Map<Integer , FieldInformation> targetFieldMap = null;
        	 
             // Get target fields
             if(getTargetForm() != null){  
                targetFieldMap = getTargetForm().getFields();
             }
        	 
        	 if(targetFieldMap != null)
        	 {
        	   // Only mappings whose token index is still unresolved are filled in. Existing
        	   // indices are kept.
        	   prepareMappings(maps,targetFieldMap);
        	 }
         }
         // Only data sets that are actually imported are registered as file forms.
         options.addFileForm(formInfo);
         if(logger.isInfoEnabled()){
            logger.info(MessageFormat.format("Attempting import from source form {0} to destination form {1} ",new Object[]{sourceFormName, destinationFormName}));
         }
         // Reset the source form name and target form name on the record entry factory
         if(getEntryFactory() != null){
            getEntryFactory().setSourceForm(getSourceForm());
            getEntryFactory().setTargetForm(getTargetForm());
         }
      }
   }
   
   /**
    * Sets the token index of each unresolved mapping from the matching field of the source form.
    * @param maps the mapping options of the data set
    * @param targetFieldMap the fields of the target form, keyed by field id
    */
   private void prepareMappings(MappingOptions maps,
		   Map<Integer , FieldInformation> targetFieldMap)
   {
	   // Mappings are keyed by target field id, so target fields with no mapping are ignored.
	   for(FieldInformation targetField:targetFieldMap.values())
	   {
		   Mapping mapping = maps.getMappings().get(targetField.getFieldId());
		   if (mapping!=null)
		   {
			   int index = mapping.getTokenIndex();
			   // A token index of -1 marks an unresolved mapping. When no source field matches, it
			   // stays at -1.
			   if (index==-1)
			   {
				   FieldInformation sourceField = null;
				   Map<Integer , FieldInformation> sourceFieldMap = null;
				   FormInformation sourceForm = getSourceForm();
				   if (sourceForm!=null)
				   {
					   sourceFieldMap=sourceForm.getFields();
				   }
				   if (sourceFieldMap!=null)
				   {
					   //For a mapping type field ID
					   if (mapping.getType()==Mapping.Type.FIELDID)
					   {
						   // This looks up the source field with the id named by the mapping.
						   sourceField=sourceFieldMap.get(mapping.getFieldId());
						   if (sourceField!=null)
						   {
							   mapping.setTokenIndex(sourceField.getTokenIndex());
						   }
					   }
					   else if (mapping.getType()==Mapping.Type.FIELDNAME)
					   {
						   for (FieldInformation fieldInfo : sourceFieldMap.values())
						   {
							   // This is an exact, case-sensitive name match, and the first
							   // matching source field wins.
							   if (mapping.getFieldName().equals(fieldInfo.getName()))
							   {
								   sourceField = fieldInfo;
								   break;
							   }
						   }
						   if (sourceField!=null)
						   {
							   mapping.setTokenIndex(sourceField.getTokenIndex());
						   }
					   }
					   else if (mapping.getType()==Mapping.Type.COMPOUND)
					   {
						   // Compound and keyword mappings take the source field that has the same
						   // id as the target field.
						   sourceField=sourceFieldMap.get(targetField.getFieldId());
						   if (sourceField!=null)
						   {
							   mapping.setTokenIndex(sourceField.getTokenIndex());
						   }
					   }
					   else if (mapping.getType()==Mapping.Type.KEYWORD)
					   {
						   sourceField=sourceFieldMap.get(targetField.getFieldId());
						   if (sourceField!=null)
						   {
							   mapping.setTokenIndex(sourceField.getTokenIndex());
						   }						   
					   }
				   }
			   }
		   }
	   }
   }
}

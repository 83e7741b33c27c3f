/*
 * Reads one multipart form request and turns its parts into record data: a JSON record instance, a
 * JSON set of association operations, a JSON list of record instance ids, an optimistic-lock flag,
 * and file attachments. Every method reads the same wrapped FormDataMultiPart, so one instance
 * serves exactly one request. Any part whose name is not one of the reserved names is treated as
 * an attachment. Call validateAttachments before buildAttachmentsFromRequest, because the builder
 * reads only the first part under each attachment name and relies on the validator to reject names
 * with more or fewer parts.
 */
package com.zaldetra.arsys.rx.application.record;

import com.zaldetra.arsys.rx.application.common.RequestResponseUtil;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.association.domain.AssociationOperation;
import com.zaldetra.arsys.rx.services.association.domain.NodeSide;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;
import javax.ws.rs.core.MediaType;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.glassfish.jersey.media.multipart.ContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

// NOTE: This utility class is request specific and hence making this class stateful
//       Make sure to create new object for every request in caller api.
//       This utility does not provide response specific formulation utility methods.
public class FormDataMultiPartRecordUtils {
    /**
     * Reserved part names; isAttachmentField treats every other part name as an attachment key.
     */
    public static final String RECORD_INSTANCE = "recordInstance";
	public static final String ASSOCIATION_OPERATIONS = "associationOperations";
	public static final String RECORD_DEFINITION_NAME = "recordDefinitionName";
	public static final String RECORD_INSTANCE_IDS = "recordInstanceIds";
    public static final String QUERY_EXPRESSION = "queryExpression";
    public static final String OVERRIDE_OPTIMISTIC_LOCK = "shouldOverrideOptimisticLock";
    public static final String COMMAND_INSTANCE = "commandInstance";
    
	/**
	 * Splits a put-path attachment key such as "ABC123/536870913" into a record instance id and a
	 * field id.
	 */
	public static final String ATTACHMENT_KEY_SEPARATOR = "/";
 
    
	/**
	 * Refreshed by getAssociationService on every call rather than set once.
	 */
	private AssociationService associationService;

    /**
     * The request's parts; every reader method draws from this, so a new instance is needed per
     * request.
     */
    private FormDataMultiPart formDataMultiPart;

    public FormDataMultiPartRecordUtils(FormDataMultiPart formDataMultiPart) {
        this.formDataMultiPart = formDataMultiPart;
    }

    /**
     * Deserializes the recordInstance part and runs bean validation on it before returning it.
     */
    public RecordInstance getRecordInstanceFromFormData() {

        FormDataBodyPart recordInstanceJSON = formDataMultiPart.getField(RECORD_INSTANCE);
        // Form fields are not typed as JSON by default, so the media type is forced here so that
        // getValueAs picks a JSON reader for RecordInstance.
        recordInstanceJSON.setMediaType(MediaType.APPLICATION_JSON_TYPE);

        RecordInstance recordInstance = recordInstanceJSON.getValueAs(RecordInstance.class);

        // A new default validator factory is built on every call.
        ValidatorFactory factory = javax.validation.Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        Set<ConstraintViolation<RecordInstance>> recordInstanceBeanViolations = validator.validate(recordInstance);

        // All violations are reported together in one exception rather than stopping at the first.
        if (recordInstanceBeanViolations.size() > 0)
            throw new javax.validation.ConstraintViolationException(recordInstanceBeanViolations);

        return recordInstance;

    }
    
    /**
     * Checks that attachment parts are well formed; when the form has no parts at all, nothing is
     * checked.
     */
    public void validateAttachments() {
    	Map<String, List<FormDataBodyPart>> attachments = formDataMultiPart.getFields();
    	
    	if (attachments.size() > 0) {
    		validateAttachmentFieldIds(attachments);
    		validateNumberOfAttachments(attachments);
    	}
    }
 
    private void validateAttachmentFieldIds(Map<String, List<FormDataBodyPart>> attachments) {
    	Set<String> fieldIds = attachments.keySet();
    	
    	for (String fieldId : fieldIds) {
    		// Reserved parts such as recordInstance are skipped, so only attachment keys are
    		// checked.
    		if (!isAttachmentField(fieldId))
    			continue;
    		
    		//fieldId is either field id or the combination of recordInstanceId/fieldId
    		if (fieldId == null || fieldId.isEmpty()) {
    		    // An empty part name is rejected with error 12079.
    		    throw new RxConstraintViolationException(12079, Collections.emptySet(), new Object[] {});
    		}
    			
    	}
    }
    
   /**
    * Requires exactly one part under each attachment name, so that buildAttachmentsFromRequest,
    * which reads only index 0, loses no file.
    */
   private void validateNumberOfAttachments(Map<String, List<FormDataBodyPart>> attachments) {
	   	Set<String> fieldIds = attachments.keySet();
    	
    	for (String fieldId : fieldIds) {
    		if (!isAttachmentField(fieldId))
    			continue;
    		
    		List<FormDataBodyPart> fieldAttachments = attachments.get(fieldId);
    		
    		// Two files sent under the same key, for example "536870913", fail here with error
    		// 12080.
    		if (fieldAttachments.size() != 1)
    			throw new RxConstraintViolationException(12080, Collections.emptySet(), new Object[] {});
    			
    	}
    }
   
   /**
    * Any name outside the reserved list returns true, including unknown names, so a stray form
    * field is handled as an attachment.
    */
   private boolean isAttachmentField(String fieldId) {
	   
	   if (fieldId.equals(RECORD_INSTANCE)
			   || fieldId.equals(ASSOCIATION_OPERATIONS)
			   || fieldId.equals(RECORD_DEFINITION_NAME)
			   || fieldId.equals(RECORD_INSTANCE_IDS)
			   || fieldId.equals(QUERY_EXPRESSION)
	           || fieldId.equals(OVERRIDE_OPTIMISTIC_LOCK)
               || fieldId.equals(COMMAND_INSTANCE))
		   return false;
	   
	   return true;
   }

    /**
     * Returns null, not an empty set, when the associationOperations part is missing or empty;
     * otherwise every parsed operation is bean-validated.
     */
    public Set<AssociationOperation> getAssociationOperationFromFormData() {

        String associationOperationJson = getAssociationOperationJsonFromRequest();

        ObjectMapper objectMapper = new ObjectMapper();
        Set<AssociationOperation> associationOperations = null;
        if (associationOperationJson != null && !associationOperationJson.isEmpty())
        {
            try {
                // The anonymous TypeReference keeps the generic element type so Jackson builds
                // AssociationOperation objects rather than maps.
                associationOperations = objectMapper.readValue(associationOperationJson, new TypeReference<Set<AssociationOperation>>() {
                });
            } catch (IOException ex) {
                throw new RxApplicationException(8790, ex);
            }
        }

        // Violations from every operation are gathered so that a single exception lists them all.
        Set<ConstraintViolation<AssociationOperation>> associationOperationListBeanViolations = new HashSet<>();
        if (associationOperations != null && associationOperations.size() > 0) {
            ValidatorFactory factory = javax.validation.Validation.buildDefaultValidatorFactory();
            Validator validator = factory.getValidator();
            for (AssociationOperation associationDto : associationOperations) {
                associationOperationListBeanViolations.addAll(validator.validate(associationDto));
            }

        }
        if (associationOperationListBeanViolations.size() > 0)
            throw new javax.validation.ConstraintViolationException(associationOperationListBeanViolations);

        return associationOperations;

    }

    /**
     * Returns the raw text of the associationOperations part, or null when the form has no such
     * part.
     */
    private String getAssociationOperationJsonFromRequest() {

        Map<String, List<FormDataBodyPart>> formDataBodyPartById = formDataMultiPart.getFields();

        String formData = null;

        for (Map.Entry<String, List<FormDataBodyPart>> formDataBodyPartEntry : formDataBodyPartById.entrySet()) {

            if (formDataBodyPartEntry.getKey().equals(ASSOCIATION_OPERATIONS)) {

                //only the first part is read, multiple parts are not supported
                FormDataBodyPart associationPart = formDataBodyPartEntry.getValue().get(0);
                // The part is read as a stream so its content comes back whether it arrived as a
                // field or as a file.
                InputStream fileInputStream = associationPart.getValueAs(InputStream.class);

                try {
                    // This IOUtils overload decodes with the platform default charset.
                    formData = IOUtils.toString(fileInputStream);
                } catch (IOException e) {
                    throw new RxApplicationException(8790, e);
                } finally {
                    // Closes the stream even when reading fails; errors while closing are
                    // swallowed.
                    IOUtils.closeQuietly(fileInputStream);
                }
            }
        }

        return formData;
    }

    /**
     * Builds one Attachment per attachment key, reading the whole file into memory.
     */
    public Set<Attachment> buildAttachmentsFromRequest(String recordDefinitionName) {
    	
    	Map<String, List<FormDataBodyPart>> formDataBodyPartById = formDataMultiPart.getFields();
        
        Set<Attachment> attachments = new HashSet<Attachment>();

        for (Map.Entry<String, List<FormDataBodyPart>> attachmentEntry : formDataBodyPartById.entrySet()) {
           
        	String recordInstanceId = null;
        	int attachmentFieldId = 0;
        	
        	String recordDefinitionToFollow = null;
        	
        	String fieldId = attachmentEntry.getKey();
        	if (!isAttachmentField(fieldId))
        		continue;
        	
        	// Only the first part is used; validateNumberOfAttachments is what guarantees there is
        	// just one.
        	FormDataBodyPart filePart = attachmentEntry.getValue().get(0);
        	
        	// A numeric key such as "536870913" is the create path: the field id is parsed and the
        	// given record definition name is attached, while the instance id stays null.
        	if (NumberUtils.isNumber(fieldId)) { //field id for attachment in create path
        		attachmentFieldId = Integer.parseInt(attachmentEntry.getKey());
        		recordDefinitionToFollow = recordDefinitionName;
        	} else { //<recordinstance_id>/<field_id> for attachment in put path        		
        		// For "ABC123/536870913" this gives ["ABC123", "536870913"]; the record definition
        		// then stays null and only the instance id identifies the record.
        		String [] attachmentKeyParts = attachmentEntry.getKey().split(ATTACHMENT_KEY_SEPARATOR);
        		
        		// "a/b/c" yields three pieces and "abc/" yields one, because split drops trailing
        		// empty strings; both fail with error 12081.
        		if (attachmentKeyParts.length != 2)
        			throw new RxConstraintViolationException(12081, Collections.emptySet(), new Object[] {});
        			
        		recordInstanceId = attachmentKeyParts[0];
            	attachmentFieldId = Integer.parseInt(attachmentKeyParts[1]);
        	}   	
        	
        	ContentDisposition headerOfFilePart = filePart.getContentDisposition();
        	InputStream fileInputStream = filePart.getValueAs(InputStream.class);
        	// The file name comes from the part's Content-Disposition header.
        	String fileName = RequestResponseUtil.getFileNameFromContentDispositionHeader(headerOfFilePart);
        	
        	// convert input stream to byte[]
        	byte[] fileData = null;
        	try {
        		fileData = IOUtils.toByteArray(fileInputStream);
            } catch (IOException e) {
            	throw new RxApplicationException(8790, e);
            } finally {
               IOUtils.closeQuietly(fileInputStream);
            }
        	
        	// convert byte[] into Attachment object and add it into Attachments set
        	Attachment attachment = new Attachment(recordDefinitionToFollow, recordInstanceId, fileName, attachmentFieldId, fileData);
        	attachments.add(attachment);
        }
        
       	return attachments;
    }

    public void validateAssociationOperation(Set<AssociationOperation> associationOperation) {

        // A null or empty set needs no checking.
        if (associationOperation == null || associationOperation.size() <= 0)
            return;

        // Get RecordDefinitionName from association for getrecord. (createrecord
        // with sort not required)
        // A RecordDefinitionName can be [A][B] in AssociationDefinition e.g -
        // User, Incident

        for (AssociationOperation associationOperationInfo : associationOperation) {

            // Each operation's association definition is fetched by name and resolved to the node
            // id on the operation's side.
            AssociationDefinition associationDefinition = getAssociationService()
                    .getAssociationDefinition(associationOperationInfo.getAssociationDefinitionName());

            getRecordDefinitionNameFromAssociationDefinition(associationDefinition,
                    associationOperationInfo.getNodeSide());
        }

    }
    /**
     * Returns false when the shouldOverrideOptimisticLock part is absent; otherwise its value is
     * converted to Boolean.
     */
    public boolean getOverrideOptimisticLock() {

        FormDataBodyPart optimisticLockBodyPart = formDataMultiPart.getField(OVERRIDE_OPTIMISTIC_LOCK);
        if (optimisticLockBodyPart != null) {
            return optimisticLockBodyPart.getValueAs(Boolean.class);
        }

        return false;
    }

    /**
     * Reads the recordInstanceIds part as a JSON array of strings, for example
     * ["ABC123","DEF456"].
     */
    public Set<String> getRecordInstanceIds() {

        // An empty sorted set is the result when the part is absent; when it is present, the set
        // Jackson builds replaces it.
        Set<String> recordInstanceIds = new TreeSet<String>();

        FormDataBodyPart recordInstanceIdsBodyPart = formDataMultiPart.getField(RECORD_INSTANCE_IDS);
        if (recordInstanceIdsBodyPart != null) {
            String recordInstanceIdsString = recordInstanceIdsBodyPart.getValue();
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                recordInstanceIds = objectMapper.readValue(recordInstanceIdsString, new TypeReference<Set<String>>() {
                });
            } catch (IOException ex) {
                throw new RxApplicationException(8790, ex);
            }
        }

        return recordInstanceIds;
    }

    private String getRecordDefinitionNameFromAssociationDefinition(AssociationDefinition associationDefinition,
            NodeSide nodeSide) {

        // nodeA maps to the A node id; any other side falls through to the B node id.
        if (nodeSide.equals(NodeSide.nodeA))
            return associationDefinition.getNodeAId();
        return associationDefinition.getNodeBId();
    }

    private AssociationService getAssociationService() {
        // The service is looked up through ServiceLocator each time, and the result overwrites the
        // field.
        associationService = ServiceLocator.getAssociationService();
        return associationService;
    }
}

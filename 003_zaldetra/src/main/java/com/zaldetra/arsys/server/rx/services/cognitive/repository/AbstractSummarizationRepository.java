/*
 * Supplies the shared steps of a summarization request: reading and checking a provider's endpoint
 * settings, checking the source and percentage arguments, pulling input text from a record's
 * character or attachment field, and writing a possibly shortened result into a character field.
 * validateRecordAndgetInputFieldText fills two caller-owned holders, the output field's maximum
 * length and a processing flag; passing the same length holder to updateRecordOutputFieldText
 * makes the write respect that limit. When input is missing, blank or an unsupported attachment,
 * the methods clear the flag, record a warning on the current call context and return the warning
 * text in place of input, so callers must test the flag rather than the string.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.rx.services.cognitive.domain.SummarizationProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.SummarizationSource;
import com.zaldetra.arsys.rx.services.cognitive.repository.SummarizationRepository;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.standardlib.record.AttachmentFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.server.domain.cognitive.SummarizationEndpointConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.helpers.CognitiveServiceConfigurationHelper;
import com.zaldetra.arsys.server.fts.dochandler.DocumentHandler;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.apache.tika.Tika;
import org.slf4j.Logger;

/**
 * Abstract base class for summarization repositories, which contains basic functionality that is applicable to all
 * the Summarization Service Providers.
 */
public abstract class AbstractSummarizationRepository extends ArRepository implements SummarizationRepository {

  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AbstractSummarizationRepository.class);

  /**
   * Media types that a file name must map to, compared by exact string equality with Tika's
   * detection result; an attachment whose name maps to anything else is refused before its bytes
   * are read.
   */
  private static final List<String> VALID_ATTACHMENT_TYPES = new ArrayList<String>();

  // Text
  private static final String TEXT_TYPE = "text/plain";
  // MS word
  private static final String DOC_TYPE = "application/msword";
  private static final String DOCX_TYPE = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
  // PDF
  private static final String PDF_TYPE = "application/pdf";
  // HTML
  private static final String HTML_TYPE = "text/html";
  // ODF
  private static final String ODT_TYPE = "application/vnd.oasis.opendocument.text";
  // PPT etc.
  private static final String PPT_TYPE = "application/vnd.ms-powerpoint";
  private static final String PPTX_TYPE = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
  private static final String MSG_TYPE = "application/vnd.ms-outlook";

  // Log
  private static final String LOG_TYPE = "text/x-log";

  static {
    VALID_ATTACHMENT_TYPES.add(TEXT_TYPE);
    VALID_ATTACHMENT_TYPES.add(DOC_TYPE);
    VALID_ATTACHMENT_TYPES.add(DOCX_TYPE);
    VALID_ATTACHMENT_TYPES.add(PDF_TYPE);
    VALID_ATTACHMENT_TYPES.add(HTML_TYPE);
    VALID_ATTACHMENT_TYPES.add(ODT_TYPE);
    VALID_ATTACHMENT_TYPES.add(PPT_TYPE);
    VALID_ATTACHMENT_TYPES.add(PPTX_TYPE);
    VALID_ATTACHMENT_TYPES.add(MSG_TYPE);
    VALID_ATTACHMENT_TYPES.add(LOG_TYPE);
  }

  /**
   * Injected through the setter and used by the record lookup and update methods, so it must be
   * set before those are called; protected so subclasses can reach records too.
   */
  protected RecordService recordService;

  /**
   * Extracts plain text from the decompressed attachment bytes in convertAttachmentToText; set
   * through its setter.
   */
  private DocumentHandler documentHandler;

  /**
   * Used only to guess a media type from a file name, never from the attachment content.
   */
  private Tika tika = new Tika();

  public void setRecordService(RecordService recordService) {
    this.recordService = recordService;
  }

  public void setDocumentHandler(DocumentHandler documentHandler) {
    this.documentHandler = documentHandler;
  }

  /**
   * Returns the provider's endpoint settings only when endpoint, username and password are all
   * non-blank and the endpoint parses as a URI; either failure raises error 12158, and an
   * ARException from loading the configuration is rethrown wrapped in RxFrameworkException.
   */
  protected SummarizationEndpointConfiguration getSummarizationEndpointConfiguration(SummarizationProvider provider) {

    try {
      CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator
              .getConfiguration(CognitiveServiceConfiguration.class);
      SummarizationEndpointConfiguration summarizationEndpointConfiguration = cognitiveServiceConfiguration
              .getSummarizationEndpointConfigurationForProvider(provider);

      if (StringUtils.isBlank(summarizationEndpointConfiguration.getEndpoint())
              || StringUtils.isBlank(summarizationEndpointConfiguration.getUsername())
              || StringUtils.isBlank(summarizationEndpointConfiguration.getPassword())) {
        LOGGER.error("Summarization Service is not configured correctly.");
        throw new RxFrameworkException(12158, new Object[0]);
      }

      try {
        // The URI is built only to test its syntax and then discarded; for example an endpoint
        // with a space in its host part throws URISyntaxException and is reported as invalid.
        new URI(summarizationEndpointConfiguration.getEndpoint());
      } catch (URISyntaxException e) {
        LOGGER.error("Summarization Service is not configured correctly. URI is invalid "
                + summarizationEndpointConfiguration.getEndpoint());
        throw new RxFrameworkException(12158, "URI is invalid");
      }

      return summarizationEndpointConfiguration;

    } catch (ARException e) {
      // Re-wrap the exception
      throw new RxFrameworkException(e);
    }
  }

  /**
   * Rejects with error 12159 any source for which SummarizationSource.get finds no match.
   */
  protected void validateSummarizationSource(String source) {
    SummarizationSource summarizationSource = SummarizationSource.get(source);

    if (summarizationSource == null) {
      throw new RxFrameworkException(12159, "Allowed values are Email, Chat, Other");
    }
  }

  /**
   * Checks that summarization is switched on before checking the range, so a disabled feature
   * reports 12160 even for a valid percentage; the range rule lives in
   * CognitiveServiceConfigurationHelper, and the value is returned unchanged once it passes.
   */
  protected int validateSummarizationPercentage(int summarizationPercentage) {

    CognitiveServiceConfiguration cognitiveServiceConfiguration = null;
    try {
      cognitiveServiceConfiguration = arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
    } catch (ARException e) {
      // Re-wrap the exception
      throw new RxFrameworkException(e);
    }

    if (!cognitiveServiceConfiguration.getEnableSummarizationFlag()) {
      throw new RxFrameworkException(12160, new Object[0]);
    }

    /* Validate the summarization percent parameter */
    CognitiveServiceConfigurationHelper.validateSummarizationPercentage(summarizationPercentage);

    return summarizationPercentage;
  }

  /**
   * Any decompression failure is replaced by a fresh ARException with codes 2 and 160, so the
   * original exception is not carried along.
   */
  private byte[] decompressBytes(byte[] bytes) throws ARException {
    try {
      return CompressionUtils.decompressBytes(bytes);
    } catch (ARException e) {
      throw new ARException(2, 160);
    }
  }

  /*
   * If the attachment is supported and text could be extracted, return the extracted text with doProcess flag set to
   * true.
   *
   * If the attachment is supported but has invalid input return WARN, doProcess flag set to false.
   *
   * If not a supported attachment type, return WARN, set doProcess flag to false.
   */
  protected String convertAttachmentToText(Attachment attachment, int attachmentFieldId,
          AtomicBoolean doProcessingFlag) {

    // Holds either the extracted text or, on any failure path, the warning message that becomes
    // the return value.
    String attachmentText = null;
    InputStream is = null;

    if (attachment != null && attachment.getBinaryData() != null) {
      String attachmentFilename = attachment.getFileName();
      boolean isValidAttachmentType = isSupportedAttachmentType(attachmentFilename);

      // Unsupported names return at once with warning 6554 and the file name, without
      // decompressing or reading the content.
      if (!isValidAttachmentType) {
        doProcessingFlag.set(false);

        attachmentText = handleNotSupportedAttachmentTypeWarning(6554, attachmentFilename);
        return attachmentText;
      }

      // Set optimistically here; the blank-text check below decides the final value for supported
      // attachments.
      doProcessingFlag.set(true);
      try {
        is = new ByteArrayInputStream(decompressBytes(attachment.getBinaryData()));
      } catch (ARException e) {
        new RxFrameworkException(e);
      }

      // The stream is null when decompression failed, so extraction is skipped and the blank-text
      // check below reports warning 6552.
      if (is != null) {
        try {
          // Extraction failures are only logged at info level, leaving the text null so the same
          // blank-text path handles them.
          attachmentText = documentHandler.getText(is);
        } catch (Exception e) {

          if (LOGGER.isInfoEnabled()) {
            LOGGER.info("No text could be extracted for Attachment " + attachment.getFileName() + " Exception = "
                    + e.getMessage());
          }
        }
      }

      // Blank extracted text is treated like no attachment: the flag is cleared and the field id
      // goes into warning 6552.
      if (StringUtils.isBlank(attachmentText)) {
        doProcessingFlag.set(false);
        attachmentText = handleNoInputTextWarning(6552, attachmentFieldId);
      } else {
        doProcessingFlag.set(true);
      }

      // Closing is attempted only after extraction has finished; a close failure is logged and
      // does not change the result.
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
        LOGGER.warn("Error closing Input stream for Attachment " + attachmentFilename);
      } finally {
        is = null;
      }

    } else {
      // A missing attachment or one with no binary data yields the same 6552 warning as a blank
      // extraction.
      doProcessingFlag.set(false);
      attachmentText = handleNoInputTextWarning(6552, attachmentFieldId);
    }

    return attachmentText;
  }

  /**
   * Looks up the catalog message for errorcode in the caller's locale, or with a null locale when
   * the context carries none, appends the file name, logs it and records errorcode with the file
   * name on the call context.
   */
  private String handleNotSupportedAttachmentTypeWarning(int errorcode, String attachmentFilename) {
    CallContext context = ContextUtils.getContext();
    String localeStr = (context.getLocalizationInfo() != null && context.getLocalizationInfo().getLocale() != null) ? context.getLocalizationInfo().getLocale().toString()
            : null;
    String warningMessage = CatalogReader.getInstance().getMessage(errorcode, localeStr) + " " + attachmentFilename;
    LOGGER.warn(warningMessage);
    context.addMessage(1, errorcode, attachmentFilename);

    return warningMessage;
  }

  /**
   * Same as the unsupported-type handler but appends the field id; for field 8 the result is the
   * catalog text followed by " 8", and "8" is recorded on the context.
   */
  private String handleNoInputTextWarning(int errorcode, int inputFieldId) {
    CallContext context = ContextUtils.getContext();
    String localeStr = (context.getLocalizationInfo() != null && context.getLocalizationInfo().getLocale() != null) ? context.getLocalizationInfo().getLocale().toString()
            : null;
    String warningMessage = CatalogReader.getInstance().getMessage(errorcode, localeStr) + " " + inputFieldId;
    LOGGER.warn(warningMessage);
    context.addMessage(1, errorcode, String.valueOf(inputFieldId));
    return warningMessage;
  }

  /**
   * Detection uses only the name's extension; for example "notes.txt" maps to text/plain and
   * passes, while "photo.png" maps to image/png and is refused with a warning log.
   */
  private boolean isSupportedAttachmentType(String attachmentFilename) {
    boolean isSupportedAttachmentType = false;

    String mediaType = tika.detect(attachmentFilename);

    isSupportedAttachmentType = VALID_ATTACHMENT_TYPES.contains(mediaType);

    if (!isSupportedAttachmentType) {
      LOGGER.warn("Attachment Filename =" + attachmentFilename + " Unsupported Mime type = " + mediaType);
    }

    return isSupportedAttachmentType;
  }

  /*
   * Depending on the field type (character /attachment), retrieve the text. In case of char field without any data, a
   * warning will be logged and a flag is set to false
   *
   * The inputFieldId should point to either a character field or an attachment field. The output field should point to
   * a character field. Both the fields should be on the same record.
   */
  protected String validateRecordAndgetInputFieldText(String recordDefinitionName, String recordID, int inputFieldId,
          int outputFieldId, AtomicInteger maxOutputTextLength, AtomicBoolean doProcessingFlag) {

    // Checks run in a fixed order: input field exists, input is character or attachment, output
    // field exists, output is character, then input and output differ; each failure throws before
    // the record instance is read.
    String inputFieldText = "";

    RecordDefinition recordDefinition = recordService.getRecordDefinition(recordDefinitionName);

    FieldDefinition<? extends StorageType> inputFieldDefinition = recordDefinition.getFieldDefinitionById(inputFieldId);

    if (inputFieldDefinition == null) {
      throw new RxFrameworkException(311, "Record definition " + recordDefinitionName
              + "Field id " + inputFieldId);
    }

    if (!(inputFieldDefinition instanceof CharacterFieldDefinition)
            && !((Object) inputFieldDefinition instanceof AttachmentFieldDefinition)) {
      throw new RxFrameworkException(12161, "Field id " + inputFieldId);
    }

    FieldDefinition<? extends StorageType> outputFieldDefinition = recordDefinition.getFieldDefinitionById(outputFieldId);

    if (outputFieldDefinition == null) {
      throw new RxFrameworkException(311, "Record definition " + recordDefinitionName
              + "Field id " + outputFieldId);
    }

    // Check if the outputFieldDefinition is Character storage type. We return FieldDefinition type from recordDefinition.
    if (!(outputFieldDefinition instanceof CharacterFieldDefinition)) {
      throw new RxFrameworkException(12162, "Field id " + outputFieldId);
    }

    // Store it in maxOutputTextLength
    maxOutputTextLength.set(((CharacterFieldDefinition) outputFieldDefinition).getMaxLength());

    // For example, passing field 8 as both input and output clears the type checks and then fails
    // here, because the summary would overwrite its own source.
    if (inputFieldId == outputFieldId) {
      throw new RxFrameworkException(12166, "Input and Output Field id " + inputFieldId);
    }

    // Retrieve the text from inputFieldDefinition
    RecordInstance recordInstance = recordService.getRecordInstance(recordDefinitionName, recordID);
    if (inputFieldDefinition instanceof CharacterFieldDefinition) {
      // pick the text
      inputFieldText = recordInstance.getFieldValue(inputFieldId);
      // A blank character value clears the flag and returns warning 6553 naming the field id
      // instead of text.
      if (StringUtils.isBlank(inputFieldText)) {
        doProcessingFlag.set(false);
        inputFieldText = handleNoInputTextWarning(6553, inputFieldId);
      } else {
        doProcessingFlag.set(true);
      }
    } else {
      // Attachment Storage type
      Attachment attachment = recordService.getAttachment(recordDefinitionName, recordID, Integer.toString(inputFieldId));
      inputFieldText = convertAttachmentToText(attachment, inputFieldId, doProcessingFlag);
    }

    return inputFieldText;
  }

  /**
   * Does nothing for null text; otherwise it writes the text, cut to the length stored in the
   * holder, into the output field of the given record.
   */
  protected void updateRecordOutputFieldText(String recordDefinitionName, String recordID, int outputFieldId,
          AtomicInteger maxOutputTextLength, String outputText) {
    if (outputText == null) {
      return;
    }

    String outputTextToUse = null;
    int maxOutputTextLengthToUse = maxOutputTextLength.get();

    // A stored length of zero means no limit; with a limit of 255, a 300-character summary keeps
    // its first 255 characters and the cut is logged at debug level.
    if (maxOutputTextLengthToUse != 0 && outputText.length() > maxOutputTextLengthToUse) {
      outputTextToUse = outputText.substring(0, maxOutputTextLengthToUse);
      LOGGER.debug("Record Definition :" + recordDefinitionName + " Record ID : " + recordID + " Output Field Id :"
              + outputFieldId + ". Output text is truncated to length =" + maxOutputTextLengthToUse);
    } else {
      outputTextToUse = outputText;
    }

    // The update instance carries only the record id, the absolute definition name and the output
    // field value, so no other field values are set on it.
    RecordInstance recordInstance = new RecordInstance();
    recordInstance.setRecordDefinitionName(Definition.buildAbsoluteName(recordDefinitionName));
    recordInstance.setId(recordID);
    recordInstance.setFieldValue(outputFieldId, outputTextToUse);

    recordService.updateRecordInstance(recordInstance);
  }
}

package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.common.utils.HTMLUtil;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.fts.dochandler.DocumentHandler;
import com.zaldetra.arsys.server.fts.dochandler.impl.TikaDocHandler;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.WeightedFieldType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.logger.LogUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.concurrent.ConcurrentNavigableMap;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.io.FilenameUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Turns entry field values into parallel lists of index field names, text values, full-text option
 * sets and boosts. Attachment text is extracted here, and field boosts come from the per-type
 * weight configuration.
 */
public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener {

    private static final FtsLogger LOGGER;

    private List<String> excludeListFileType;
    private final Map<WeightedFieldType, Float> weightedFieldsConfigurations = new EnumMap<WeightedFieldType, Float>(WeightedFieldType.class);

    private final DocumentHandler documentHandler;

    private int maxDataLength;

    /**
     * Joins the caller's transaction or starts a new one; an ARException rolls it back.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    protected void markFTSPendingRecordInTransaction(int seqNumber, String serverName,
            FTSConstants.FTSPendingStatus defferalStatus, String indexServerName) {
        markFTSPendingRecord(seqNumber, serverName, defferalStatus, indexServerName, null, 0, false);
    }
    
    @Override
    public RPCQueueInfo getFTSIndexerQueueInfo(Set<RPCQueueInfo> rpcQueues) {
    	// Returns the queue with id 390602, or null when the set holds none.
    	Iterator<RPCQueueInfo> itr = rpcQueues.iterator();
        while (itr.hasNext()) {
        	RPCQueueInfo rpcQueue = (RPCQueueInfo) itr.next();
            if (rpcQueue.getId() == 390602) {
            	return rpcQueue; 
            }
        }
        return null;
    }  
    
    private boolean prepareEntryDataForIndexing(CallContext context, int formId, Map<Integer, FTSFieldInfo> ftsFieldInfoMap, String pendingServerName, int pendingId, Entry entry, List<String> fieldNames, 
                                                List<String> values, List<BitSet> fullTextOptions, List<Float> boosts, FTSFormInfo ftsFormInfo, FTSActionType type, String rpcQName, 
                                                Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId, boolean isFTSIndexing, boolean isFromRecoveryTask) throws ARException {
        // With no configured fields, the method returns true without adding anything, not even the
        // create and modify times.
        if (ftsFieldInfoMap == null || ftsFieldInfoMap.isEmpty()) {
            return true;
        }
        
        // Callers must pass a ConcurrentNavigableMap; any other Map implementation fails this
        // cast. Keys are walked in descending order, so the non-weighted fields are visited from
        // highest id to lowest.
        ConcurrentNavigableMap<Integer, FTSFieldInfo> fieldsMapToWork = (ConcurrentNavigableMap<Integer, FTSFieldInfo>) ftsFieldInfoMap;
        NavigableSet<Integer> keys = fieldsMapToWork.descendingKeySet();

        Form form = getFormById((formId)); 
        String valueAsString; 
        List<Integer> fieldIds = sortFieldIds(fieldsMapToWork, keys, form);

        LogContext logContext = ThreadLocalStorage.getLogContext();

        int CREATE_FIELDID = CoreField.CREATE_DATE.id();
        int MODIFIED_FIELDID = CoreField.MODIFIED_DATE.id();
        boolean canProceed = true;
        // A pending record is marked only for live entry operations on REGULAR forms. If marking
        // fails, the method returns false before anything is added to the output lists.
        final boolean markFTSPendingRecord = !isFromRecoveryTask && (form.getFormType() == Form.FormType.REGULAR) && FTSActionType.isEntryOperation(type);
        if (markFTSPendingRecord) {
            canProceed = markFTSPendingRecord(pendingId, pendingServerName, FTSConstants.FTSPendingStatus.PRE_INDEX_INPROGRESS_STATUS, rpcQName, entry.getEntryId(), formId);
            if (!canProceed) {
                return false;
            }
        }

        Set<Integer> modifiedFields = entry.getFieldIds();

        for (Integer fieldId: fieldIds) {
            // Only fields carried by this entry are indexed; the others keep what the index
            // already holds.
            if(!modifiedFields.contains(fieldId)) {
                continue;
            }
            final int fieldID = fieldId.intValue();
            if(form.containsField(fieldID)) {
                String ftsIndexValue = null;
                Value value = entry.get(fieldID); 
                FTSFieldInfo ftsFieldInfo = fieldsMapToWork.get(fieldId);
                // Title, environment and keyword ids come from the form and may not be configured
                // for indexing, so they are skipped here.
                if(ftsFieldInfo == null) {
                    continue;
                }
                DataType type1 = ftsFieldInfo.getFieldDataType();
                String logString = "";
                StringBuilder logStr = new StringBuilder();
                WeightedFieldType weightedFieldType = ftsFieldInfo.getWeightedFieldType();
                switch(type1) {
                    case CHARACTER:
                        if(ftsFieldInfo.isStripTags()) {
                            valueAsString = value.toString();
                            ftsIndexValue = HTMLUtil.stripHTML(valueAsString);
                        } else {
                            ftsIndexValue = value.toString();
                        }
                        logString = "character ";
                        break;
                    case TABLE:
                        ftsIndexValue = buildFTSIndexValue(context, formId, ftsFieldInfo.getFieldId(), entry);
                        logString = "table ";
                        break;
                    case DIARY:
                        // Plain string diary values are used as they are, without tag stripping.
                        // Any other kind of value leaves the index text null, which becomes ""
                        // below.
                        Object inValue = value.getValue();
                        if (inValue instanceof String)
                            ftsIndexValue = (String) inValue;
                        else if (inValue instanceof DiaryListValue){
                            DiaryListValue diaryListValue = (DiaryListValue) inValue;
                            ftsIndexValue = this.scrubDiaryData(diaryListValue);
                            if(ftsFieldInfo.isStripTags()) {
                                valueAsString = ftsIndexValue.toString();
                                ftsIndexValue = HTMLUtil.stripHTML(valueAsString);
                            }
                        }
                        logString = "diary ";
                        break;
                    case ATTACHMENT:
                        AttachmentValue att = null;
                        // When a preloaded map is given, it is keyed by field id and then entry
                        // id. A miss there is not fetched again; only a null map triggers a
                        // per-entry fetch.
                        if (attachmentsByEntryIdAndFieldId != null) {
                            Map<String, AttachmentValue> attachmentByEntryId = attachmentsByEntryIdAndFieldId.get(fieldId);
                            if (attachmentByEntryId != null)
                                att = attachmentByEntryId.get(entry.getEntryId());
                        } else {
                            att = getAttachment(context, entry.getLocator(), fieldId);
                        }
                        if (att != null) {
                            Object attachMetadata = value.getValue();
                            String attachName = null;
                            long originalAttachmentSize = 0;
                            // The name and original size come from the entry value. The size stays
                            // 0 when that value is not an AttachmentValue.
                            if (attachMetadata instanceof AttachmentValue) {
                                attachName = ((AttachmentValue) attachMetadata).getValueFileName();
                                originalAttachmentSize = ((AttachmentValue) attachMetadata).getOriginalSize();
                            }
                            ftsIndexValue = convertAttachedToString(att, attachName);
                            if (attachName != null) {
                                logStr.append(attachName);
                                logStr.append(" - Document Size: ");
                                logStr.append(originalAttachmentSize);
                                logStr.append(", Indexed Text Size: ");
                                logStr.append(ftsIndexValue == null ? 0 : ftsIndexValue.length());
                            }
                        }
                        logString = "attachment ";
                        break;
                    // Other data types add nothing for this field.
                    default:
                        continue;
                }
                // A missing value is indexed as an empty string. Text longer than maxDataLength is
                // dropped with all its copies (title and category); a maxDataLength of 0 means no
                // limit.
                if (ftsIndexValue==null) {
                    ftsIndexValue = "";
                } else if (maxDataLength != 0 && ftsIndexValue.length() > maxDataLength) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(logContext, String.format("Excluded Indexing for schema: %d, fieldId : %d, length of text field data(%d)exceeds configured maximum data length", formId, fieldID, ftsIndexValue.length())); 
                    }
                    continue; // skip the field if the length of text exceeds configured maximum data length
                }
                if (LOGGER.isDebugEnabled() && !DataType.ATTACHMENT.equals(type1)) {
                    // The size prefix is logged only above 4096 characters, and only for diary,
                    // table or unbounded character fields.
                    if (ftsIndexValue.length() > 4096) {
                        Field indexedField = form.getField(fieldID);
                        if (indexedField instanceof DiaryField || indexedField instanceof TableField || (indexedField instanceof CharacterField && ((CharacterField) indexedField).getMaxLength() == 0)) {
                            logStr.append("(Indexed Text Size: ");
                            logStr.append(ftsIndexValue.length());
                            logStr.append(") ");
                        }
                    }
                    if (LogUtil.isUnlimitedLogLength()) {
                        logStr.append(ftsIndexValue);
                    } else {
                        logStr.append(trimLogString(ftsIndexValue));
                    }
                }
                Float boost = null;
                // With an option of 0, the field is not indexed under its own id, but it can still
                // be indexed under its category.
                if(ftsFieldInfo.getFullTextOption() != 0) {
                    fieldNames.add(fieldID + "");
                    values.add(ftsIndexValue);
                    BitSet ftOption = FTSUtil.convertFullTextOptionFromMask(ftsFieldInfo.getFullTextOption());
                    // The fallback option mask depends on the mode, so both branches must stay in
                    // step with how each index is queried.
                    if(ftOption == null) {
                        if(isFTSIndexing) {
                           ftOption = FTSUtil.convertFullTextOptionFromMask(1);
                        }else {
                           ftOption = FTSUtil.convertFullTextOptionFromMask(64);
                        }
                    }
                    fullTextOptions.add(ftOption);

                    // Boosts are appended only in this mode. Otherwise the main field gets no
                    // boost entry, so boosts runs shorter than the other three lists.
                    if(isFTSIndexing) {
                        boost = weightedFieldsConfigurations.get(weightedFieldType);
                        // A boost is accepted if it is exactly 1.0 or lies in [0, 2000]; null and
                        // anything else fall back to 1.0. For example, 0 and 2000 are kept, while
                        // 2500, -1 and NaN become 1.0, since NaN compares greater than 2000.
                        if(boost == null || (0 != Float.compare(boost, 1.0f) && ((Float.compare(boost, 2000.0f) > 0) || (Float.compare(boost, 0.0f) < 0)))) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Invalid field boost value");
                            sb.append(boost);
                            sb.append(" specifed.");
                            sb.append(" The default field boost 1.0 will be used");
                            LOGGER.info(logContext, sb.toString());
                            boost = (float) 1.0;
                        }
                        boosts.add(boost);
                        StringBuilder sb = new StringBuilder();
                        sb.append("Indexing ");
                        sb.append(logString);
                        sb.append("field data for schema ");
                        sb.append(formId);
                        sb.append(", field ");
                        sb.append(fieldID);
                        sb.append(" with field boost ");
                        sb.append(boost);
                        sb.append(", entry ");
                        sb.append(entry.getEntryId());
                        sb.append("[");
                        sb.append(logStr);
                        sb.append("]");
                        LOGGER.debug(logContext, sb.toString());
                    }
                    // The title field is indexed a second time under the fixed name "title".
                    // Outside full-text indexing, the boost added here is null.
                    if (weightedFieldType.equals(WeightedFieldType.TITLE)) {
                        fieldNames.add("title");
                        values.add(ftsIndexValue);
                        fullTextOptions.add(FTSUtil.convertFullTextOptionFromMask(1));
                        boosts.add(boost);
                        LOGGER.debug(logContext,"Indexing data as title for schema " + formId + ", field " + fieldID + ", entry " + entry.getEntryId());
                    }
                } 
                
                // The category copy below needs a boost even when the field had no full-text
                // option or no boost was computed, so 1.0 is used.
                if (boost == null) 
                   boost = 1.0f;

                String category = ftsFieldInfo.getCategory();

                if (category != null) {
                    // Category copies are stored under the category name plus "_CAT_NAF", so
                    // fields sharing a category share one index field.
                    fieldNames.add(category + "_CAT_NAF");
                    values.add(ftsIndexValue);
                    fullTextOptions.add(FTSUtil.convertFullTextOptionFromMask(2));
                    boosts.add(boost);
                    LOGGER.debug(logContext,"Indexing data as category " + category + " for schema " + formId + ", field " + fieldID + ", entry " + entry.getEntryId());
                }
            }
        }

        addDateInfo(fieldNames, values, fullTextOptions, boosts, entry, CREATE_FIELDID, "createTime", ftsFieldInfoMap);
        addDateInfo(fieldNames, values, fullTextOptions, boosts, entry, MODIFIED_FIELDID, "modifiedTime", ftsFieldInfoMap);
        // Outside full text search, record id and request id are indexed with the exact match option
        if (!isFTSIndexing) {
            int RECORD_ID_FIELD_ID =  CoreField.RECORD_ID.id();
            fieldNames.add(String.valueOf(RECORD_ID_FIELD_ID));
            values.add(entry.getAsString(RECORD_ID_FIELD_ID));
            fullTextOptions.add(FTSUtil.convertFullTextOptionFromMask(64));
            
            int E2E_REQUEST_ID =  CoreField.REQUEST_ID.id();
            fieldNames.add(String.valueOf(E2E_REQUEST_ID));
            values.add(entry.getAsString(CoreField.REQUEST_ID.id()));
            fullTextOptions.add(FTSUtil.convertFullTextOptionFromMask(64));
        }
        return true;
    }

    /**
     * Returns the title, environment and keyword ids first, in that order, when the form defines
     * them. The other configured fields follow in descending id order. ListUtils.union appends the
     * second list to the first.
     */
    private List<Integer> sortFieldIds(ConcurrentNavigableMap<Integer, FTSFieldInfo> contentsItem, NavigableSet<Integer> contentIds, Form form) {
        List<Integer> titleAndCategoryField = new ArrayList<Integer>(contentIds.size());
        List<Integer> otherFields = new ArrayList<Integer>(contentIds.size());

        //Adding the title, environment and keyword fields at the top and remaining fields after that.
        EnumMap<WeightedFieldType, Integer> weightRelevancyFieldMap = FTSUtil.getWeightRelevancyFieldMap(form);
        if (weightRelevancyFieldMap != null) {
            Integer titleFieldId = weightRelevancyFieldMap.get(WeightedFieldType.TITLE);
            Integer envFieldId = weightRelevancyFieldMap.get(WeightedFieldType.ENVIRONMENT);
            Integer keywordFieldId = weightRelevancyFieldMap.get(WeightedFieldType.KEYWORD);

            if(titleFieldId != null) 
                titleAndCategoryField.add(titleFieldId);
            if(envFieldId != null)
            	titleAndCategoryField.add(envFieldId);
            if(keywordFieldId != null)
            	titleAndCategoryField.add(keywordFieldId);
        }

        for (Integer contentId : contentIds) {
            FTSFieldInfo inf = contentsItem.get(contentId);
            // Weighted fields are left out here so they are not listed twice.
            if(inf.getWeightedFieldType() != WeightedFieldType.TITLE &&
            	inf.getWeightedFieldType() != WeightedFieldType.ENVIRONMENT &&
            	inf.getWeightedFieldType() != WeightedFieldType.KEYWORD) {
            	otherFields.add(contentId);
            }
        }

        List<Integer> fieldIds = ListUtils.union(titleAndCategoryField, otherFields);
        return fieldIds;
    }

    /**
     * Always adds one entry to each of the four lists, even when the date field was not modified
     * or is not configured.
     */
    private void addDateInfo(List<String> fieldNames, List<String> values, List<BitSet> fullTextOptions,
            List<Float> boosts, Entry entry, int fieldId, String filedName, Map<Integer, FTSFieldInfo> ftsFieldInfoMap) {
        // A missing date is indexed as "0".
        String ftsIndexValue = "0";
        long timeInSec;
        Value value = entry.get(fieldId);
        if (value != null && value.getValue() != null) {
            //indexed as seconds since the epoch
            timeInSec = ((Date) value.getValue()).getTime() / 1000L;
            ftsIndexValue = String.valueOf(timeInSec);
        }
        fieldNames.add(filedName);
        values.add(ftsIndexValue);
        fullTextOptions.add(FTSUtil.convertFullTextOptionFromMask(2));

        Float weight;
        FTSFieldInfo ftsFieldInfo = ftsFieldInfoMap.get(fieldId);
        if (ftsFieldInfo != null) {
            WeightedFieldType weightedFieldType = ftsFieldInfo.getWeightedFieldType();

            weight = weightedFieldsConfigurations.get(weightedFieldType);
            if(weight == null) {
                weight = 1.0f;
            }
            boosts.add(weight);
        } else {
            // An unconfigured date field takes the DEFAULT type weight as it is, without the 1.0
            // fallback.
            boosts.add(weightedFieldsConfigurations.get(WeightedFieldType.DEFAULT));
        }
    }
   
    /**
     * Converts an attachment to readable text to be indexed.
     */
    private String convertAttachedToString(AttachmentValue attachment, String attachName) {
        String ftsIndexValue = null;
        LogContext logContext = ThreadLocalStorage.getLogContext();

        InputStream is = null;

        String fileName = attachment.getValueFileName();
        if (fileName == null && attachName != null) {
            // use AttachmentValue name if fileName is null
            fileName = attachName;
            // This sets the name on the caller's AttachmentValue so that the metadata appended
            // later has a name.
            attachment.setName(attachName);
        }
        if (shouldExcludeAttachment(fileName)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(logContext, "The list of excluded file types is: " + excludeListFileType);
                LOGGER.debug(logContext, "The file extension for " + fileName + " is in the excluded list, Attachment won't be indexed");
            }
            return ftsIndexValue;
        }
        File file = null;
        try {
            // Location 1 reads a file by path, location 2 decompresses inline content, and any
            // other type is only logged, leaving no stream.
            if (attachment.getLocationType() == 1) {
                if (fileName != null) {
                    file = new File(fileName);
                } else {
                    logError("Attachment file name can't be null", new ARException(2, 658));
                }
                if (file != null) {
                    is = new FileInputStream(file);
                }
            } else if (attachment.getLocationType() == 2) {
                is = new ByteArrayInputStream(decompressBytes(attachment.getContent()));
            } else {
                logError("Attachment fieldvalue has bad location type.", new ARException(2, 658));
            }

            if (is != null) {
                try {
                    // Zip files go through the Tika handler with nested documents enabled. If the
                    // handler is not a TikaDocHandler, the cast fails, the catch below handles it,
                    // and no text is extracted.
                    if (fileName != null && "zip".equals(FilenameUtils.getExtension(fileName)))
                        ftsIndexValue = ((TikaDocHandler) documentHandler).getText(is, true); // To handle nested embedded documents in .zip file
                    else
                        ftsIndexValue = documentHandler.getText(is);
                } catch (Exception ex) {
                    LOGGER.info(logContext, "No indexable data was extracted from the document.  This may be normal if the document is binary in nature, or it may indicate that the document is either an unsupported type or corrupt.");
                    LOGGER.trace(logContext, "Unable to get content from attachment " + fileName, ex);
                }
            }

            // The name is indexed even when extraction produced nothing, so the attachment can
            // still be found by name.
            final String attachmentMeta = " " + cleanAttachMetadata(attachment.getName());
            if (ftsIndexValue == null || ftsIndexValue.trim().length() == 0) {
                ftsIndexValue = attachmentMeta;
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(logContext, "No indexable data was extracted from the document.  This may be normal if the document is binary in nature, or it may indicate that the document is either an unsupported type or corrupt.");
                }
            } else {
                ftsIndexValue = ftsIndexValue + attachmentMeta;
                LOGGER.trace(logContext, fileName + " contents: " + trimLogString(ftsIndexValue));
            }
        } catch (FileNotFoundException ex) {
            logError("Attachment file not found : " + (file != null ? file.getAbsolutePath() : "null"), new ARException(2, 658));
        } catch (ARException ex) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(logContext, "No indexable data was extracted from the document.  This may be normal if the document is binary in nature, or it may indicate that the document is either an unsupported type or corrupt.");
            }
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace(logContext, "Unable to get content from attachment " + fileName, ex);
            }
        } finally {
            // A failure to close is ignored, so the extracted text is still returned.
            try {
                if (null != is) {
                    is.close();
                }
            } catch (IOException ex) {
                is = null;
            }
        }
        return ftsIndexValue;
    }
}

/*
 * Turns the attachment cells of one DataRow into Attachment objects for the record
 * recordInstanceId. getAttachments walks each cell index that the AttachmentDetail maps to an
 * attachment field and passes each non-blank value to getAttachment as a path relative to the
 * extracted upload folder. getAttachment checks that path with isInsideFolder, reads the file
 * bytes and records problems in the shared attachmentErrorMessages list instead of throwing. After
 * the loop, getAttachments throws one RxException whose text fomratErrorMessage joins from those
 * messages.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.CellData;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataRow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.util.IOUtils;

public class AttachmentProcessor {
    private final AttachmentDetail attachmentDetail;
    
    private final DataRow dataRow;
    
    private final String recordInstanceId;
    
    /**
     * Shared by getAttachments and getAttachment and never cleared, so messages from one call
     * remain for any later call on the same instance.
     */
    private List<String> attachmentErrorMessages = new ArrayList<String>();
    
    public AttachmentProcessor(AttachmentDetail attachmentDetail, DataRow dataRow,
            String recordInstanceId) {
        super();
        this.attachmentDetail = attachmentDetail;
        this.dataRow = dataRow;
        this.recordInstanceId = recordInstanceId;
    }

    public Set<Attachment> getAttachments() {
        Set<Attachment> attachments = new HashSet<Attachment>();
        
        Map<String, FieldDefinition<? extends StorageType>> cellToFieldMapping = 
                                                attachmentDetail.getCellIndexToAtatchmentFieldMapping();
        Iterator<String> fieldIDIteretor = cellToFieldMapping.keySet().iterator();
        
        while(fieldIDIteretor.hasNext()) {
            String cellIndex = fieldIDIteretor.next();
            
            FieldDefinition<? extends StorageType> fieldDefinition = 
                                                cellToFieldMapping.get(cellIndex);

            // Combines the cell index with the row number to form the key that dataRow.getCellData
            // looks up; a cell missing from the row yields neither an attachment nor an error.
            String columnName = DataLoadUtils.getInstance().
                                        getColumnCellNameWithIndex(cellIndex, dataRow.getRowNum());
            
            CellData cellData = dataRow.getCellData(columnName );
            
            if(cellData == null){
                continue;
            }
            String cellValue = DataLoadUtils.getInstance().getFieldValue(fieldDefinition, cellData, 
                                                                            null,
                                                                            null);
                                                                                        
            // The two marker values and blank text mean the cell holds no file, so no lookup is
            // made and nothing is reported.
            if("$NULL$".equals(cellValue) || "$EMPTY$".equals(cellValue)  || 
                    StringUtils.isBlank(cellValue) ) {
                continue;
            }
            Attachment attachment = getAttachment(fieldDefinition,cellValue);
            
            if(attachment != null){
                attachments.add(attachment);
            }
        }

        // Checked only after every cell, so all bad paths are reported together; if any failed, no
        // attachments are returned, not even those that loaded.
        if(!attachmentErrorMessages.isEmpty()) {
            throw new RxException(fomratErrorMessage());
        }
        return attachments;    
    }
    
    private Attachment getAttachment(FieldDefinition<? extends StorageType> fieldDefinition,String filePath){
        
        Attachment attachment =null;
        File zipExtractedFolder = attachmentDetail.getZipExtractedFolder();
        if(zipExtractedFolder == null){
            // Without an extracted folder no file can be found, so the cell is recorded as an
            // error and null is returned.
            attachmentErrorMessages.add(filePath + " attachment is not processed as it is not inclueded in uploaded attachment.");
        } else {
            // The cell value is appended as-is; any '..' parts are resolved only by the canonical
            // check that follows.
            File imageFile = new File(zipExtractedFolder.getPath() + File.separator + filePath);

            // Paths from the sheet must stay inside the extracted folder
            if (!isInsideFolder(zipExtractedFolder, imageFile)) {
                attachmentErrorMessages.add(filePath + " attachment is not processed as it is not inclueded in uploaded attachment.");
                return null;
            }

            FileInputStream fileInputStream = null;
            
            try {
                fileInputStream = new FileInputStream(imageFile);
                byte[] fileData = null;
                
                try {
                    // A read failure is wrapped in RxException and propagates at once, unlike a
                    // missing file, which is only recorded.
                    fileData = IOUtils.toByteArray(fileInputStream);
                } catch (IOException e) {
                    throw new RxException(e);
                } finally {
                    IOUtils.closeQuietly(fileInputStream);
                }
                
                // Only the file's own name is kept, so a cell value of images/a.png gives an
                // attachment named a.png.
                attachment = new Attachment(
                                attachmentDetail.getName(), 
                                this.recordInstanceId, 
                                imageFile.getName(), 
                                fieldDefinition.getId(), 
                                fileData);
            } catch (FileNotFoundException e) {
                // Raised by the FileInputStream constructor when the file does not exist; the
                // message is recorded and null is returned.
                attachmentErrorMessages.add(filePath + " attachment is not processed as it is not inclueded in uploaded attachment.");
            } 
            finally {
                if(fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        // No action
                    }
                }
            }
        }
        return attachment;
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links: with folder /data/up, the
     * path ../x.png becomes /data/x.png, which lacks the prefix /data/up/ and is rejected. The
     * trailing separator also keeps a sibling such as /data/up2 from passing.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            // A path whose canonical form cannot be resolved is treated as outside and rejected.
            return false;
        }
    }

    /**
     * Joins the messages with single spaces, so messages a and b give "a b"; returns null when
     * there are none.
     */
    private String fomratErrorMessage(){
        if (attachmentErrorMessages.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String sep = "";
        for (String message : attachmentErrorMessages) {
            builder.append(sep).append(message);
            sep = " ";
        }
        return builder.toString();
    }
}

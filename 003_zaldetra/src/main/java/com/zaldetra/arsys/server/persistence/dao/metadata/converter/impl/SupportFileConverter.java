/*
 * Maps support files between the domain object and the persistence entity. The owning object id is
 * passed in on write and the object name on read, because neither is copied from the other side.
 * Timestamps are stored as whole seconds since the epoch.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.domain.workflow.impl.SupportFileImpl;
import com.zaldetra.arsys.server.persistence.SupportFileEntity;

import java.util.Calendar;
import java.util.Date;

public class SupportFileConverter {

    public SupportFileConverter() {
    }

    /**
     * The file and its file type must be non-null, since both are dereferenced without a check.
     */
    public SupportFileEntity domainToEntity(SupportFile file, int objectId)
            throws ARException {

        SupportFileEntity entity = new SupportFileEntity();
        entity.setId(objectId);
        entity.setOverlayGroup(file.getObjectOverlayGroup());
        entity.setFileContent(file.getFileContent());
        entity.setFileId(file.getFileID());
        entity.setId2(file.getFieldID());
        entity.setFileType(file.getFileType().intValue());
        Date updateTime = file.getLastChanged();
        // A null last-changed date falls back to the current time. Milliseconds are divided by
        // 1000 and cast to int, so 12,345 ms is stored as 12 seconds and the remainder is dropped.
        int seconds = 0;
        if (updateTime != null) {
            seconds = Integer.valueOf((int) (updateTime.getTime() / 1000L));
        } else {
            long milllis = Calendar.getInstance().getTimeInMillis();
            seconds = (int) (milllis / 1000);
        }
        entity.setTimestamp(seconds);
        return entity;
    }

    public SupportFile entityToDomain(SupportFileEntity entity, String name)
            throws ARException {

        // A null entity returns null.
        if (entity == null) {
            return null;
        }
        SupportFile file = new SupportFileImpl();
        file.setFieldID(entity.getId2());
        file.setFileContent(entity.getFileContent());
        file.setFileID(entity.getFileId());
        // The file type is looked up from its stored int code, reversing intValue() on write.
        file.setFileType(SupportFile.FileType.getFileType(entity.getFileType()));
        file.setObjectName(name);
        file.setObjectOverlayGroup(entity.getOverlayGroup());
        // the stored timestamp is in seconds
        file.setLastChanged(new Date(entity.getTimestamp() * 1000L));
        return file;
    }
}

/*
 * Service for modification-log records. It creates entries, invalidates the previous version for a
 * given log record, and finds the current record for an object by name, type and resolved name. It
 * can also list the items changed under a task and query log entries by several filters.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.objectversion.ModifiedObjectItem;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionType;

import java.util.Date;
import java.util.List;

public abstract interface ObjectModificationLogService extends EBOService<ObjectModificationLog>
{
  /**
   * Declares no checked exception, unlike every other method in this service.
   */
  public abstract ObjectModificationLog getCurrentObject(String objectName, ObjectVersionType objectType, String resolvedName);

  public abstract void createEntry(CallContext callContext, ObjectModificationLog modificationLog)
    throws ARException;

  public abstract void invalidatePreviousVersion(CallContext callContext, ObjectModificationLog modificationLog)
    throws ARException;

  public abstract List<ModifiedObjectItem> getTaskObjectList(Integer taskId)
    throws ARException;

  /**
   * Filters by a list of names and a single name, object type, operation code, a start and end
   * date, user and label. Results come back as raw Entry rows rather than ObjectModificationLog
   * objects.
   */
  public abstract List<Entry> getObjectModificationLogEntries(CallContext callContext, List<String> objectNames, ObjectVersionType objectType, String objectName, int operation, Date startDate, Date endDate, String userName, String label)
    throws ARException;
}

/*
 * Stores every reported-error property as a Value in the inherited entry field map, keyed by
 * reserved field ids and read back through the superclass get, put and getStringValue. Both status
 * enums are stored as their ordinal tagged DataType.ENUM. Their getters turn the number back into
 * a constant by matching ordinals and return null when the field is absent, holds no value, is not
 * ENUM, or has no matching constant. Setters given null still put a field, holding a value-less
 * ValueImpl, rather than skipping the put. The message type has only a getter and is turned into a
 * fixed string.
 */
package com.zaldetra.arsys.domain.support.impl;

import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.support.ReportedError;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Date;

/**
 * ReportedErrorImpl is an implementation of a reported error ticket.
 *
 */
public class ReportedErrorImpl extends EntryBackedObjectImpl implements ReportedError {

   /**
    * Keeps serialized instances compatible across builds; changing it makes previously serialized
    * objects fail to deserialize.
    */
   private static final long serialVersionUID = -5726206708074423297L;

   public ReportedErrorImpl() {
   }

   @Override
   public ReportStatus getReportStatus() {
      Value propVal = super.get(ReservedFieldId.CORE_STATUS.id());
      if ((propVal != null) && (propVal.getValue() != null) && (propVal.getDataType() == DataType.ENUM)) {
         int enumId = propVal.getIntValue();
         // Matching is by ordinal, so a stored 2 decodes to CLOSED, and reordering the
         // ReportStatus constants would change what already stored numbers mean.
         for (ReportStatus status : ReportStatus.values()) {
            if (status.ordinal() == enumId) {
               return status;
            }
         }
      }
      return null;
   }

   @Override
   public void setReportStatus(ReportStatus status) {
      Value propVal;
      if (status == null) {
         propVal = new ValueImpl();
      } else {
         // Tagged ENUM so that getReportStatus's data-type check accepts it on the way back.
         propVal = new ValueImpl(status.ordinal(), DataType.ENUM);
      }
      super.put(ReservedFieldId.CORE_STATUS.id(), propVal);
   }

   @Override
   public String getOperationId() {
      return super.getStringValue(ReservedFieldId.REPORTED_ERROR_OPERATION_ID.id());
   }

   @Override
   public String getApplicationName() {
      return super.getStringValue(ReservedFieldId.REPORTED_ERROR_APPLICATION_NAME.id());
   }

   @Override
   public String getMessageType() {
      // enum values: 0 = info, 1 = warning, 2 = error (default)
      int messageType = 2;
      String messageTypeString;
      Value propVal = super.get(ReservedFieldId.REPORTED_ERROR_TYPE.id());
      // A field that is missing, empty, or not ENUM keeps the default of 2.
      if ((propVal != null) && (propVal.getValue() != null) && (propVal.getDataType() == DataType.ENUM)) {
         messageType = propVal.getEnumValue();
      }

      // Any number other than 0 or 1 falls to the last branch, so a stored 5 is reported as
      // "ERROR" just like 2.
      if (0 == messageType) {
         messageTypeString = "INFO";
      } else if (1 == messageType) {
         messageTypeString = "WARNING";
      } else {
         messageTypeString = "ERROR";
      }

      return messageTypeString;
   }

   @Override
   public String getErrorNumber() {
      return super.getStringValue(ReservedFieldId.REPORTED_ERROR_MESSAGE_NUMBER.id());
   }

   @Override
   public String getErrorMessage() {
      return super.getStringValue(ReservedFieldId.REPORTED_ERROR_MESSAGE_TEXT.id());
   }

   @Override
   public String getCaseGUID() {
      return super.getStringValue(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_GUID.id());
   }
   
   @Override
   public void setCaseGUID(String guid) {
      setStringValue(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_GUID.id(), guid);
   }

   @Override
   public String getCaseId() {
      return super.getStringValue(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_ID.id());
   }

   @Override
   public void setCaseId(String caseId) {
      setStringValue(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_ID.id(), caseId);
   }

   @Override
   public TicketStatus getTicketStatus() {
      Value propVal = super.get(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_STATUS.id());
      if ((propVal != null) && (propVal.getValue() != null) && (propVal.getDataType() == DataType.ENUM)) {
         int enumId = propVal.getIntValue();
         // Same ordinal scheme as report status: a stored 3 decodes to SOLUTION_PROVIDED, and a
         // number past the last constant yields null.
         for (TicketStatus status : TicketStatus.values()) {
            if (status.ordinal() == enumId) {
               return status;
            }
         }
      }
      return null;
   }

   @Override
   public void setTicketStatus(TicketStatus ticketStatus) {
      Value propVal;
      if (ticketStatus == null) {
         propVal = new ValueImpl();
      } else {
         // Tagged ENUM to match the check in getTicketStatus.
         propVal = new ValueImpl(ticketStatus.ordinal(), DataType.ENUM);
      }
      super.put(ReservedFieldId.REPORTED_ERROR_SUPPORT_CASE_STATUS.id(), propVal);
   }

   @Override
   public void setRelatedErrorGUID(String relatedGuid) {
      setStringValue(ReservedFieldId.REPORTED_ERROR_RELATED_ERROR_ID.id(), relatedGuid);
   }

   /**
    * Shared by all string setters in this class, so the parameter carries any string value, not
    * only a related GUID.
    */
   private void setStringValue(int id, String relatedGuid) {
      Value propVal;
      if (relatedGuid == null) {
         propVal = new ValueImpl();
      } else {
         propVal = new ValueImpl(relatedGuid);
      }
      super.put(id, propVal);
   }

   @Override
   public String getRelatedErrorGUID() {
      return getStringValue(ReservedFieldId.REPORTED_ERROR_RELATED_ERROR_ID.id());
   }

   @Override
   public void setUserDescription(String userDescription) {
      this.setStringValue(ReservedFieldId.REPORTED_ERROR_DETAIL.id(), userDescription);
   }

   @Override
   public String getUserDescription() {
      return getStringValue(ReservedFieldId.REPORTED_ERROR_DETAIL.id());
   }

   @Override
   public void setSubmittedToSupportDate(Date date) {
      Value propVal;
      // A null date is stored as a value-less ValueImpl, the same null handling the string setters
      // use.
      if (date == null) {
         propVal = new ValueImpl();
      } else {
         propVal = new ValueImpl(date);
      }
      super.put(ReservedFieldId.REPORTED_ERROR_SUBMITTED_TO_SUPPORT_DATE.id(), propVal);
   }

   /**
    * The GUID is read from the RECORD_ID field, and this class has no setter for it.
    */
   @Override
   public String getGUID() {
      return this.getStringValue(ReservedFieldId.RECORD_ID.id());
   }
}

package com.zaldetra.arsys.domain.support;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

/**
 * Represents a reported error ticket.
 *
 */
public interface ReportedError extends EntryBackedObject {

   /**
    * Defined status values that represent the status of a Reported Error ticket.
    *
    */
   public static enum ReportStatus {
      /**
       * The implementation stores these by ordinal: NEW is 0 and REJECTED is 4. Reordering or
       * inserting constants changes how stored values are read back, so new constants belong at
       * the end. A stored number with no matching constant reads back as null.
       */
      NEW, SUBMITTED, CLOSED, DUPLICATE, REJECTED
   };

   /**
    * Gets the status of a reported error ticket.
    *
    * @return the status of the reported error ticket
    */
   public ReportStatus getReportStatus();

   /**
    * Sets the status of a reported error ticket.
    *
    * @param status
    *           the status to set the reported error ticket
    */
   public void setReportStatus(ReportStatus status);

   /**
    * Gets the unique id generated for this transaction.
    *
    * @return the operation id
    */
   public String getOperationId();
   
   /**
    * Gets the source application name.
    *
    * @return the source application name
    */
   public String getApplicationName();

   /**
    * Gets the message type.
    *
    * @return the message type
    */
   public String getMessageType();

   /**
    * Gets the error number.
    *
    * @return the error number.
    */
   public String getErrorNumber();

   /**
    * Gets the error message.
    *
    * @return the error message.
    */
   public String getErrorMessage();

   /**
    * Gets the guid of the customer's support case.
    *
    * @return the guid of the customer's support case.
    */
   public String getCaseGUID();
   
   /**
    * Sets the guid of the customer's support case.
    *
    * @param guid
    *           the guid of the customer's support case.
    */
   public void setCaseGUID(String guid);   

   /**
    * Gets the customer's support case ID.
    *
    * @return the support case id.
    */
   public String getCaseId();

   /**
    * Sets the customer's support case ID.
    *
    * @param caseId
    *           the support case Id.
    */
   public void setCaseId(String caseId);

   /**
    * Defined status values that represent the status of a support ticket.
    *
    */
   public static enum TicketStatus {
      /**
       * These are also stored by ordinal, from NEW = 0 to CLOSED = 4. Moving a constant changes
       * the meaning of tickets already saved, so add new ones after CLOSED.
       */
      NEW, WORK_IN_PROGRESS, PENDING_CUSTOMER, SOLUTION_PROVIDED, CLOSED
   };

   /**
    * Gets the ticket status (customer's support ticket status) of a reported error ticket.
    *
    * @return the ticket status of the reported error ticket
    */
   public TicketStatus getTicketStatus();

   /**
    * Sets the ticket status (customer's support ticket status) of a reported error ticket.
    *
    * @param status
    *           the ticket status to set the reported error ticket
    */
   public void setTicketStatus(TicketStatus status);

   /**
    * Sets the guid of the other error messages that are related to this error message.
    *
    * @param guid
    *           the id parameter
    */
   public void setRelatedErrorGUID(String guid);

   /**
    * Gets the guid of the other error messages that are related to this error message.
    *
    * @return the guids of the other error messages
    */
   public String getRelatedErrorGUID();

   /**
    * Sets an optional, user-provided description of the error scenario.
    *
    * @param description
    *           the user description representing the error scenario.
    */
   public void setUserDescription(String description);

   /**
    * Gets an optional, user-provided description of the error scenario.
    *
    * @return the user provided description.
    */
   public String getUserDescription();

   /**
    * Sets the date the error was submitted to support.
    *
    * @param date
    *           the submitted date
    */
   public void setSubmittedToSupportDate(Date date);
}

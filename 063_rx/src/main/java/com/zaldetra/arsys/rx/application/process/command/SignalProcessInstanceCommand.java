package com.zaldetra.arsys.rx.application.process.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.Correlation;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.springframework.transaction.annotation.Isolation;

/**
 * class containing the data to signal a process instance
 */
public class SignalProcessInstanceCommand extends ProcessInstanceCommand
{

   /** The process correlation. */
   @NotNull
   private Correlation processCorrelation;

   /** The signal input values. */
   private Map<String, Object> signalInputValues;

   /**
    * Sets the process correlation.
    * 
    * @param processCorrelation
    *           the processCorrelation to set
    */
   public void setProcessCorrelation(Correlation processCorrelation)
   {
      this.processCorrelation = processCorrelation;
   }

   /**
    * Gets the process correlation.
    * 
    * @return the processCorrelation
    */
   public Correlation getProcessCorrelation()
   {
      return processCorrelation;
   }

   /**
    * Get the signal input values.
    *
    * @return the signalInputValues
    */
   public Map<String, Object> getSignalInputValues()
   {

      return signalInputValues;
   }

   /**
    * Sets the signal input values.
    * 
    * @param signalInputValues
    *           the signalInputValues to set
    */
   public void setSignalInputValues(Map<String, Object> signalInputValues)
   {
      this.signalInputValues = signalInputValues;
   }

   @Override
   @RxInstanceTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
   @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
   public URI execute(UriInfo uriInfo)
   {

      ProcessService processService = ServiceLocator.getProcessService();
      // On this single-argument path the input values are passed as set, and may be null.
      processService.signalProcessInstanceWithParameterNameValues(processCorrelation, signalInputValues);

      // Always returns null; the caller gets no location URI.
      return null;
   }

   /**
    * Adds the attachments of the multipart form to the signal input values, then signals the process instance.
    */
   @Override
   @RxInstanceTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
   @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	public URI execute(UriInfo uriInfo, FormDataMultiPart formDataMultiPart) {

		
		// Attachments are added into this map, so a missing map is replaced with an empty one
		// first.
		if(signalInputValues==null)
			signalInputValues = new HashMap<String, Object>();
		// This must run before signalling, because execute(uriInfo) passes this same field to the
		// process service.
		addAttachmentsInInputValues(formDataMultiPart, signalInputValues);
		// The signal carries the stored correlation together with the input values, including any
		// attachments.
		return this.execute(uriInfo);
		
	}
}

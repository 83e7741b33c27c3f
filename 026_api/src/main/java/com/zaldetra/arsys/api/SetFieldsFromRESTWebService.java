package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.List;

/**
 * Contains active link and filter actions of the Set Fields type whose values come from a REST
 * web service call.
 * <p>
 * The call is made through the Filter API service ARSYS.ARF.RESTWEBSERVICE: the input assignments
 * describe the request (URI, body, method, headers and so on) and the field assignments take
 * their values from the response.
 * </p>
 */
public class SetFieldsFromRESTWebService extends SetFieldsFromFilterAPI implements ActiveLinkAction, FilterAction, Cloneable, Serializable {
   private static final long serialVersionUID = -3188781820392631036L;

   /** The Filter API service that makes REST web service calls. */
   public static final String SERVICE_NAME = "ARSYS.ARF.RESTWEBSERVICE";

   /**
    * Create a new empty SetFieldsFromRESTWebService object, set to the REST web service.
    */
   public SetFieldsFromRESTWebService() {
      super();
      setServiceName(SERVICE_NAME);
   }

   /**
    * Create a new SetFieldsFromRESTWebService object, set to the REST web service.
    * 
    * @param serverName
    *           From Server control field to read the incoming data from.
    * @param formOrServiceName
    *           Location of the incoming data (location key string).
    * @param assignments
    *           A list of field assignments.
    */
   public SetFieldsFromRESTWebService(String serverName, String formOrServiceName, List<FieldAssignInfo> assignments) {
      super(serverName, formOrServiceName, assignments);
      setServiceName(SERVICE_NAME);
   }

   /* (non-Javadoc)
    * @see com.zaldetra.arsys.api.SetFieldsFromFilterAPI#fromVariant(java.lang.Object[], com.zaldetra.arsys.api.ARServerUser) */
   @Override
   void fromVariant(Object[] objlist, ARServerUser context) {
      if (objlist == null) {
         return;
      }

      super.fromVariant(objlist, context);
   }

   /* (non-Javadoc)
    * @see com.zaldetra.arsys.api.SetFieldsFromFilterAPI#toVariant(com.zaldetra.arsys.api.ARServerUser) */
   @Override
   Object toVariant(ARServerUser context) {
      return (Object[]) super.toVariant(context);
   }

   /* (non-Javadoc)
    * @see com.zaldetra.arsys.api.SetFieldsFromFilterAPI#equals(java.lang.Object) */
   @Override
   public boolean equals(Object obj) {
      // Both objects must be REST web service actions. After that, the parent compares service
      // name, input assignments and match options.
      if (!(obj instanceof SetFieldsFromRESTWebService)) {
         return false;
      }
      return super.equals(obj);
   }

   @Override
   public int hashCode() {
      return super.hashCode();
   }

}

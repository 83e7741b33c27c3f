package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.List;

/**
 * Contains filter actions of the Assign type.
 * <p>
 * These actions take data from a Web Service invocation and assign it to one or more fields in the local execution
 * context form.
 * </p>
 */
public class SetFieldsFromWebService extends SetFieldsFromFilterAPI implements FilterAction, Cloneable, Serializable {
   private static final long serialVersionUID = -3900257526767435755L;

   /**
    * Create a new empty SetFieldsFromWebService object.
    */
   public SetFieldsFromWebService() {
      // All state, including the lazily created input list, is inherited from
      // SetFieldsFromFilterAPI.
      super();
   }

   /**
    * Create a new SetFieldsFromWebService object.
    * 
    * @param serverName
    *           From Server control field to read the incoming data from.
    * @param formOrServiceName
    *           Location of the incoming data (location key string).
    * @param assignments
    *           A list of field assignments.
    */
   public SetFieldsFromWebService(String serverName, String formOrServiceName, List<FieldAssignInfo> assignments) {
      super(serverName, formOrServiceName, assignments);
   }

   /* (non-Javadoc)
    * @see com.zaldetra.arsys.api.SetFieldsFromFilterAPI#fromVariant(java.lang.Object[], com.zaldetra.arsys.api.ARServerUser) */
   @Override
   void fromVariant(Object[] objlist, ARServerUser context) {
      // Null is ignored here just as in the parent, before any delegation.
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
      // Both objects must be web service actions. After that, the parent compares service name,
      // input assignments and match options.
      if (!(obj instanceof SetFieldsFromWebService)) {
         return false;
      }
      return super.equals(obj);
   }

}

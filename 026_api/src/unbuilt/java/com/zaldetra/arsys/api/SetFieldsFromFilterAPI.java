package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * Contains actions of the Assign type.
 * <p>
 * These actions take data from a Filter API filter operation and assign it to one or more fields in the local execution
 * context form.
 * </p>
 * <p>
 * A single active link can include any combination of actions of this type.
 * </p>
 */
public class SetFieldsFromFilterAPI extends SetFieldsAction implements ActiveLinkAction, FilterAction, Cloneable, Serializable {
   /**
    * All four action classes in this group declare the same serialVersionUID. Changing it here
    * makes previously serialized instances of this class unreadable.
    */
   private static final long serialVersionUID = -3900257526767435755L;

   /**
    * Name of the service being called by the Filter API plug-in. This is the name of the form used to store incoming
    * data.
    */
   private String serviceName;

   /**
    * (Array of type AssignInfo) Assignment for each field value or fixed value to use as input.
    */
   private List<AssignInfo> inputAssignList;

   /**
    * How to handle no-match condition from the Filter API plug-in. Valid values are: 0 (Raise an error), 1 (Ignore),
    * and 2 (Use default values). It starts as 3.
    */
   private int noMatchOption = 3;

   /**
    * How to handle a multiple match condition from the Filter API plug-in. Valid values are: 0 (Raise an error), 1
    * (Ignore), and 2 (Use first match). It starts as 6.
    */
   private int multiMatchOption = 6;

   /**
    * Create a new empty SetFieldsFromFilterAPI object.
    */
   public SetFieldsFromFilterAPI() {
      // Starts with no server and no service name. The assignment list passed up is empty, not
      // null.
      this(null, null, new ArrayList<FieldAssignInfo>());
   }

   /**
    * Create a new SetFieldsFromFilterAPI object.
    * 
    * @param serverName
    *           From Server control field to read the incoming data from.
    * @param serviceName
    *           Location of the incoming data (location key string).
    * @param assignments
    *           A list of field assignments.
    */
   public SetFieldsFromFilterAPI(String serverName, String serviceName, List<FieldAssignInfo> assignments) {
      // The serviceName argument is stored as the inherited read-values-from location. The
      // serviceName field is not set here and stays null until setServiceName is called.
      super(assignments);

      super.setFromServer(serverName);
      super.setReadValuesFrom(serviceName);
   }

   /**
    * Gets how to handle a multiple match condition from the Filter API plug-in.
    * 
    * @return Valid values are:
    *         <ul>
    *         <li>0 - Raise an error.</li>
    *         <li>1 - Ignore.</li>
    *         <li>2 - Use first match.</li>
    *         </ul>
    */
   public int getMultiMatchOption() {
      return this.multiMatchOption;
   }

   /**
    * Sets how to handle a multiple match condition from the Filter API plug-in.
    * 
    * @param multiMatchOption
    *           - Suggested values are:
    *           <ul>
    *           <li>0 - Raise an error.</li>
    *           <li>1 - Ignore.</li>
    *           <li>2 - Use first match.</li>
    *           </ul>
    */
   public void setMultiMatchOption(int multiMatchOption) {
      this.multiMatchOption = multiMatchOption;
   }

   /**
    * Gets how to handle a no-match condition from the Filter API plug-in.
    * 
    * @return Valid values are:
    *         <ul>
    *         <li>0 - Raise an error.</li>
    *         <li>1 - Ignore.</li>
    *         <li>2 - Use default values.</li>
    *         </ul>
    */
   public int getNoMatchOption() {
      return this.noMatchOption;
   }

   /**
    * Sets how to handle a no-match condition from the Filter API plug-in.
    * 
    * @param noMatchOption
    *           - Valid values are:
    *           <ul>
    *           <li>0 - Raise an error.</li>
    *           <li>1 - Ignore.</li>
    *           <li>2 - Use default values.</li>
    *           </ul>
    */
   public void setNoMatchOption(int noMatchOption) {
      this.noMatchOption = noMatchOption;
   }

   /**
    * Gets assignment for each field value or fixed value to use as input.
    * 
    * @return List of field assignments.
    */
   public List<AssignInfo> getInputAssignList() {
      return this.inputAssignList;
   }

   /**
    * Sets assignment for each field value or fixed value to use as input.
    * 
    * @param inputAssignList
    *           List of field assignments.
    */
   public void setInputAssignList(List<AssignInfo> inputAssignList) {
      this.inputAssignList = inputAssignList;
   }

   /**
    * Adds a new assignment object to the list of input assignments.
    * 
    * @param index
    *           Not used; the assignment is always appended to the end of the list.
    * @param assignment
    *           The assignment to be added.
    */
   public void addInputAssignment(int index, AssignInfo assignment) {
      List<AssignInfo> assignments = getInputAssignList();
      // The input list is created on the first add, so it is never null after any
      // addInputAssignment call. The index argument plays no part, and every assignment is
      // appended.
      if (assignments == null) {
         this.setInputAssignList(new ArrayList<AssignInfo>());
         assignments = getInputAssignList();
      }
      assignments.add(assignment);
   }

   /**
    * Appends a new assignment object to the list of input assignments.
    * 
    * @param assignment
    *           The assignment to be inserted.
    */
   public void addInputAssignment(AssignInfo assignment) {
      // The position passed is the current size, or 0 while the list is still null. That matches
      // where the two-argument form appends.
      addInputAssignment(getInputAssignList() == null ? 0 : getInputAssignList().size(), assignment);
   }

   /**
    * Creates an assignment object of type AR_VALUE_INT, AR_VALUE_REAL, or AR_VALUE_CHAR depending upon "value"'s type.
    * 
    * @param value
    *           The value of the assignment.
    * @return The assignment object.
    */
   private AssignInfo createAssignInfo(Object value) {
      AssignInfo assign = new AssignInfo();
      // value assignment
      assign.setAssignType(1);
      // Only Integer, Double and String values are recognised. Any other type, and null, returns
      // an assignment with only its assign type set and no value.
      if (value instanceof Integer) {
         assign.setValue(new Value(((Integer) value).intValue()));
      } else if (value instanceof Double) {
         assign.setValue(new Value(((Double) value).doubleValue()));
      } else if (value instanceof String) {
         assign.setValue(new Value((String) value));
      }
      return assign;
   }

   /**
    * Adds an integer assignment (value type) to the list of input assignments.
    * 
    * @param index
    *           Not used; the assignment is always appended to the end of the list.
    * @param value
    *           The value of the new assignment.
    */
   public void addInputAssignment(int index, int value) {
      // Boxing to Integer makes createAssignInfo take its integer branch. For example, 5 becomes
      // an integer Value, not a real one.
      addInputAssignment(index, createAssignInfo(Integer.valueOf(value)));
   }

   /**
    * Appends an integer assignment (value type) to the list of input assignments.
    * 
    * @param value
    *           The value of the new assignment.
    */
   public void addInputAssignment(int value) {
      addInputAssignment(getInputAssignList() == null ? 0 : getInputAssignList().size(), value);
   }

   /**
    * Adds a double assignment (value type) to the list of input assignments.
    * 
    * @param index
    *           Not used; the assignment is always appended to the end of the list.
    * @param value
    *           The value of the new assignment.
    */
   public void addInputAssignment(int index, double value) {
      // Boxing to Double makes createAssignInfo take its real-number branch, even for a whole
      // value such as 3.0.
      addInputAssignment(index, createAssignInfo(Double.valueOf(value)));
   }

   /**
    * Appends a double assignment (value type) to the list of input assignments.
    * 
    * @param value
    *           The value of the new assignment.
    */
   public void addInputAssignment(double value) {
      addInputAssignment(getInputAssignList() == null ? 0 : getInputAssignList().size(), value);
   }

   /**
    * Adds a string assignment (value type) to the list of input assignments.
    * 
    * @param index
    *           Not used; the assignment is always appended to the end of the list.
    * @param value
    *           The value of the new assignment.
    */
   public void addInputAssignment(int index, String value) {
      // A null string leaves the new assignment without a value, because null matches none of the
      // type checks.
      addInputAssignment(index, createAssignInfo(value));
   }

   /**
    * Appends a string assignment (value type) to the list of input assignments.
    * 
    * @param value
    *           The value of the new assignment.
    */
   public void addInputAssignment(String value) {
      addInputAssignment(getInputAssignList() == null ? 0 : getInputAssignList().size(), value);
   }

   /**
    * Gets name of the service being called by the Filter API plug-in. This is the name of the form used to store
    * incoming data.
    * 
    * @return Name of the service.
    */
   public String getServiceName() {
      return this.serviceName;
   }

   /**
    * Sets name of the service being called by the Filter API plug-in. This is the name of the form used to store
    * incoming data.
    * 
    * @param serviceName
    *           Name of the service.
    */
   public void setServiceName(String serviceName) {
      this.serviceName = serviceName;
   }

   /**
    * Always returns the same list instance that was passed in. A null or empty list, or a disabled
    * stringize setting, returns it untouched. Otherwise each element is prepared in place.
    */
   static List<AssignInfo> buildInputAssignList(List<AssignInfo> assignList, ARServerUser context) throws ARException {
      List<AssignInfo> stringizedList = assignList;
      if (assignList != null && assignList.size() > 0 && Config.getInstance().isStringizeFieldAssignments()) {
         // The session is read only inside this branch. A null context is therefore tolerated when
         // the list is empty or stringizing is off. Both the qualification schema and the local
         // form name come from the session's current local form.
         String schemaForQualEvaluation = context.getSession().getCurrentLocalForm();
         int assignType = 8;
         String localFormName = context.getSession().getCurrentLocalForm();
         for (AssignInfo currentAssignment : assignList) {
            currentAssignment.prepareAssignmentString(context, schemaForQualEvaluation, assignType, localFormName);
         }
         stringizedList = assignList;
      }
      return stringizedList;
   }

   /* (non-Javadoc)
    * @see com.zaldetra.arsys.api.SetFieldsAction#fromVariant(java.lang.Object[], com.zaldetra.arsys.api.ARServerUser) */
   @Override
   void fromVariant(Object[] objlist, ARServerUser context) {
      // A null variant array is ignored and the current state is kept. The superclass never sees
      // null from here.
      if (objlist == null) {
         return;
      }

      super.fromVariant(objlist, context);
   }

   void fixFieldAssignments(ARServerUser context) {
      // The service name goes in the sixth position, and empty strings replace the from-server and
      // read-values-from values. The last two option positions get noMatchOption and
      // multiMatchOption, which start as 3 and 6.
      fixARAssignFieldStruct(this.getSetFieldsList(), "", "", null, "", this.getServiceName(),
         getNoMatchOption(), getMultiMatchOption(), context);
   }

   /* (non-Javadoc)
    * @see com.zaldetra.arsys.api.SetFieldsAction#toVariant(com.zaldetra.arsys.api.ARServerUser) */
   @Override
   Object toVariant(ARServerUser context) {
      // The cast requires the superclass to return an Object[]. Any other result type throws
      // ClassCastException here.
      return (Object[]) super.toVariant(context);
   }

   /* (non-Javadoc)
    * @see com.zaldetra.arsys.api.SetFieldsAction#clone() */
   @Override
   public Object clone() throws CloneNotSupportedException {
      // The input assignment list is copied element by element with AssignInfo.clone, so the copy
      // and the original can be edited separately. A null list stays null in the copy.
      SetFieldsFromFilterAPI result = (SetFieldsFromFilterAPI) super.clone();
      if (this.inputAssignList != null) {
         int count = this.inputAssignList.size();
         result.inputAssignList = new ArrayList<AssignInfo>(count);
         for (int i = 0; i < count; i++) {
            result.inputAssignList.add((AssignInfo) this.inputAssignList.get(i).clone());
         }
      }
      return result;
   }

   /* (non-Javadoc)
    * @see com.zaldetra.arsys.api.SetFieldsAction#equals(java.lang.Object) */
   @Override
   public boolean equals(Object obj) {
      // The instanceof test also makes null compare unequal. The comparison then covers inherited
      // state, the service name, the input list (element-wise, in order) and both match options.
      if (!(obj instanceof SetFieldsFromFilterAPI)) {
         return false;
      }
      if (this == obj) {
         return true;
      }
      SetFieldsFromFilterAPI rhs = (SetFieldsFromFilterAPI) obj;
      EqualsBuilder equalsBuilder = new EqualsBuilder();
      return equalsBuilder.appendSuper(super.equals(obj)).append(this.serviceName, rhs.serviceName).append(this.inputAssignList, rhs.inputAssignList).append(this.noMatchOption, rhs.noMatchOption)
         .append(this.multiMatchOption, rhs.multiMatchOption).isEquals();
   }

}

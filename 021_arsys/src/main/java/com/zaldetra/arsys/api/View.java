package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class defines a View object
 */
public class View extends ObjectBase implements IARPersistentObject, Cloneable,
      Serializable {

   /**
    * The serial version identifier for this class. Not used in calculations.
    */
   private static final long serialVersionUID = -2175031042298723322L;

   /**
    * Change flags used by this class: 1 is permissions, 7 display properties, 8 locale, 9 VUI type
    * and 10 object properties.
    */
   private ViewDisplayPropertyMap m_dProps;
   private ObjectPropertyMap m_objPropList;
   private String m_locale = null;
   private int m_vuiType = 0;
   /**
    * The form name and VUI id live in the key. setFormName, setVUIId and setKey raise no change
    * flag.
    */
   private ViewKey m_key;

   /**
    * Creates a view object. Calls the parent class constructor. Initializes the
    * view key. Initializes change flags. Creates the hash value array.
    */
   public View() {
      super();

      // The key starts with no form name and id 0, so getFormName and getVUIId always have a key
      // to read.
      m_key = new ViewKey(null, 0);

      // The check keeps change flags that the base constructor already created. ViewCriteria is
      // built only when none exist.
      if (m_changeFlags == null)
         createChangeFlags();

      // The array has eleven slots, indices 0 to 10, which covers the highest flag index used
      // here.
      hashValues = new Integer[11];
   }

   /**
    * Creates a view object.
    *
    * @param formName
    *           The name of the form object.
    * @param name
    *           The object-name.
    * @param vuiId
    *           The Id of the view object.
    * @param dProps
    *           The view display-properties.
    * @param locale
    *           The locale of this view.
    * @param vuiType
    *           The Vui type
    */
   public View(String formName, String name, int vuiId, ViewDisplayPropertyMap dProps,
         String locale, int vuiType) {
      super();

      if (m_changeFlags == null)
         createChangeFlags();

      setName(name);
      m_key = new ViewKey(formName, vuiId);
      if ((dProps != null) && (!dProps.isEmpty())) {
         setDisplayProperties(dProps);
      } else {
         m_dProps = dProps;
      }
      m_locale = locale;
      m_vuiType = vuiType;

      hashValues = new Integer[11];
      // This records baseline hashes, so a later calculateChangeFlagsOnSet compares against the
      // values given to this constructor.
      calculateHashCode();
   }

   /**
    * Creates a view object.
    *
    * @param formName
    *           The name of the form object.
    * @param name
    *           The objectname.
    * @param vuiId
    *           The Id of the view object.
    * @param dProps
    *           The view display-properties.
    */
   public View(String formName, String name, int vuiId, ViewDisplayPropertyMap dProps) {
      super();

      if (m_changeFlags == null)
         createChangeFlags();

      setName(name);
      m_key = new ViewKey(formName, vuiId);
      if ((dProps != null) && (!dProps.isEmpty())) {
         setDisplayProperties(dProps);
      } else {
         m_dProps = dProps;
      }

      hashValues = new Integer[11];
      calculateHashCode();
   }

   /**
    * Creates a view object.
    *
    * @param formName
    *           The name of the form object.
    * @param vuiId
    *           The Id of the view object.
    */
   public View(String formName, int vuiId) {
      super();
      m_key = new ViewKey(formName, vuiId);

      if (m_changeFlags == null)
         createChangeFlags();

      // No baseline is taken here. Every hash slot stays null until calculateHashCode or
      // calculateChangeFlagsOnSet fills it.
      hashValues = new Integer[11];

   }

   /**
    * Used internally
    *
    *
    * @param serverName
    *           The name of the server.
    * @param permissionList
    *           The permission-list.
    * @param owner
    *           The owner of this object.
    * @param timestamp
    *           The time stamp is set by server when the object is changed.
    * @param objName
    *           The name of the new object.
    * @param helpText
    *           The helpText for this object.
    * @param changedBy
    *           The name of the user who made the most recent changes to the
    *           object
    */
   protected View(String serverName, List<PermissionInfo> permissionList, String owner,
         long timestamp, String objName, String helpText, String changedBy) {

      // Permissions are passed to the base class as null and applied below, so that a non-empty
      // list goes through setPermissions.
      super(serverName, null, owner, timestamp, objName, helpText, changedBy);

      if (m_changeFlags == null)
         createChangeFlags();
      m_key = new ViewKey(null, 0);

      // A null or empty list is kept as given and raises no flag 1. A non-empty list is copied and
      // flagged.
      if ((permissionList != null) && (!permissionList.isEmpty()))
         setPermissions(permissionList);
      else
         m_permissionList = permissionList;

      hashValues = new Integer[11];
      calculateHashCode();
   }

   @Override
   protected void createChangeFlags() {
      m_changeFlags = new ViewCriteria();
   }

   /**
    * Copies the permission list and marks it as changed.
    *
    *
    * @param perrmList
    *           The permission list
    */
   @Override
   public void setPermissions(List<PermissionInfo> perrmList) {
      int i = 0;
      int groupID;
      if (perrmList == null) {
         m_permissionList = null;
      } else {
         // New PermissionInfo objects are built from each group ID and permission value. Later
         // edits to the caller's entries are not seen here, and the caller's list is only read.
         m_permissionList = new ArrayList<PermissionInfo>(perrmList.size());
         while (i < perrmList.size()) {
            groupID = perrmList.get(i).getGroupID();
            m_permissionList.add(
                  new PermissionInfo(groupID, perrmList.get(i).getPermissionValue()));
            i++;
         }
      }

      // This is set even for a null list, so clearing permissions also counts as a change.
      m_changeFlags.setParameter(1, true);
   }

   public void setFormName(String formName) {
      m_key.setFormName(formName);
   }

   public void setVUIId(int VUIId) {
      m_key.setVUIId(VUIId);
   }

   public void setDisplayProperties(ViewDisplayPropertyMap dProps) {
      m_dProps = dProps;

      m_changeFlags.setParameter(7, true);
   }

   public void setObjectProperties(ObjectPropertyMap objPropList) {
      m_objPropList = objPropList;

      m_changeFlags.setParameter(10, true);
   }

   public String getFormName() {
      return m_key.getFormName();
   }

   public int getVUIId() {
      return m_key.getVUIId();
   }

   public ViewDisplayPropertyMap getDisplayProperties() {
      return m_dProps;
   }

   public ObjectPropertyMap getObjectProperties() {
      return m_objPropList;
   }

   public String getLocale() {
      return m_locale;
   }

   public void setLocale(String locale) {
      m_locale = locale;

      m_changeFlags.setParameter(8, true);
   }

   public int getVUIType() {
      return m_vuiType;
   }

   public void setVUIType(int vuiType) {
      m_vuiType = vuiType;

      m_changeFlags.setParameter(9, true);
   }

   public ViewKey getKey() {
      return m_key;
   }

   /**
    * The fields are copied into the existing key rather than storing key itself. A null key throws
    * NullPointerException.
    */
   public void setKey(ViewKey key) {
      setFormName(key.getFormName());
      setVUIId(key.getVUIId());
   }

   /**
    * Overrides the clone() method in the Object class. Makes a clone of the
    * complete object
    *
    * @return A clone of this view object
    * @throws CloneNotSupportedException
    */
   @Override
   public Object clone() throws CloneNotSupportedException {
      View newObject = null;
      newObject = (View) super.clone();

      // The key is cloned, so the copy can change its form name or id without touching this view.
      if (m_key != null)
         newObject.m_key = (ViewKey) m_key.clone();

      if (m_dProps != null) {
         newObject.m_dProps = new ViewDisplayPropertyMap();
         for (Iterator<Integer> iter = m_dProps.keySet().iterator(); iter.hasNext();) {
            Integer key = iter.next();

            // Each Value is cloned, so the maps share no values. A null value in the map throws
            // NullPointerException here.
            newObject.m_dProps.put(key, (Value) m_dProps.get(key).clone());
         }
      }

      if (m_objPropList != null) {
         newObject.m_objPropList = new ObjectPropertyMap();
         for (Iterator<Integer> iter = m_objPropList.keySet().iterator(); iter.hasNext();) {
            Integer key = iter.next();

            newObject.m_objPropList.put(key, (Value) m_objPropList.get(key).clone());
         }
      }

      newObject.m_locale = this.m_locale;
      newObject.m_vuiType = this.m_vuiType;

      // The flags are cloned so the copy tracks its own changes.
      if (m_changeFlags != null)
         newObject.m_changeFlags = (ViewCriteria) m_changeFlags.clone();

      newObject.calculateHashCode();
      return newObject;
   }

   /**
    * Reads the View data from the input array.
    *
    * @param valArray
    *           The array of data values.
    * @param ctx
    *           The operation's context
    */
   private void readFields(Object[] valArray, ARServerUser ctx) {
      if (valArray == null)
         return;

      // Reading through the setters marks locale, VUI type and display properties as changed
      // (flags 8, 9 and 7).
      setFormName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(valArray, 3)));
      setVUIId(ConversionUtil.getIntValue(ARTypeMgr.GetAt(valArray, 4)));
      setName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(valArray, 5)));
      setLocale(ConversionUtil.getStringValue(ARTypeMgr.GetAt(valArray, 6)));
      setVUIType(ConversionUtil.getIntValue(ARTypeMgr.GetAt(valArray, 7)));
      setDisplayProperties(ARTypeMgr.getInstance()
            .ObjectFromVariant(ViewDisplayPropertyMap.class,
                  ARTypeMgr.GetAt(valArray, 8), ctx));
      setHelpText(
            ConversionUtil.getStringValue(ARTypeMgr.GetAt(valArray, 9)));
      setLastUpdateTime(
            ConversionUtil.getIntValue(ARTypeMgr.GetAt(valArray, 10)));
      setOwner(ConversionUtil.getStringValue(ARTypeMgr.GetAt(valArray, 11)));
      setLastChangedBy(
            ConversionUtil.getStringValue(ARTypeMgr.GetAt(valArray, 12)));
      setDiary(ConversionUtil.getStringValue(ARTypeMgr.GetAt(valArray, 13)));
   }

   /**
    * Reads the View data from the input array. Only the ARGetVUI operation
    * is handled.
    *
    * @param valArray
    *           The array of data values.
    * @param ctx
    *           The operation's context
    */
   void fromVariant(Object[] valArray, ARServerUser ctx) {
      if (valArray == null)
         return;

      // ctx must not be null here. Any operation other than ARGetVUI leaves the object unchanged.
      if (ctx.getCurrentOp().equals("ARGetVUI")) {
         readFields(valArray, ctx);
      }
   }

   /**
    * Returns a string representation of this object. Used for debugging.
    *
    * @return A string representation of this object.
    */
   @Override
   public String toString() {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .appendSuper(super.toString()).append("DProps", m_dProps)
            .append("Locale", m_locale).append("Vui Type", m_vuiType).append("Key", m_key)
            .toString();
   }

   /**
    * Returns a hash code based on this object's (member) data. Two objects should
    * return the same hash code value based on their data.
    *
    * @return a hash code for this object.
    */
   @Override
   public int hashCode() {

      // Object properties are left out of the hash and of equals, so they never affect equality or
      // the stored hashes.
      return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
            .append(m_dProps).append(m_locale).append(m_vuiType).append(m_key)
            .toHashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof View))
         return false;

      if (this == obj)
         return true;

      View rhs = (View) obj;
      return new EqualsBuilder().appendSuper(super.equals(obj))
            .append(m_dProps, rhs.m_dProps).append(m_locale, rhs.m_locale)
            .append(m_vuiType, rhs.m_vuiType).append(m_key, rhs.m_key).isEquals();
   }

   /**
    * Calculates the base class hashes and stores the hash of the display
    * properties at index 7, or null when they are empty.
    */
   @Override
   void calculateHashCode() {
      // The array is allocated on demand, so this also works before a constructor has created it.
      if (hashValues == null)
         hashValues = new Integer[11];

      super.calculateHashCode();

      // Null stands for both missing and empty display properties, so switching between the two is
      // not a change.
      hashValues[7] = (m_dProps == null || m_dProps.isEmpty()) ? null
            : m_dProps.hashCode();
   }

   @Override
   void calculateHashCodeOnGet(ObjectBaseCriteria c) {
      // a null criteria is replaced by a default ViewCriteria
      if (c == null)
         c = new ViewCriteria();

      super.calculateHashCodeOnGet(c);
   }

   /**
    * Sets the change flags of the base class and flags m_dProps as changed
    * when its hash differs from the stored one.
    */
   @Override
   void calculateChangeFlagsOnSet() {
      if (hashValues == null)
         hashValues = new Integer[11];

      super.calculateChangeFlagsOnSet();

      // This is skipped when flag 7 is already set, so an explicit setDisplayProperties is never
      // cleared and the stored hash stays as it was.
      if (!m_changeFlags.getParameters()[7]) {
         if ((m_dProps == null) || (m_dProps.isEmpty())) {
            if (hashValues[7] != null) { // was not null
               m_changeFlags.setParameter(7, true);
               hashValues[7] = null;
            }
         } else {
            // A different hash, or a first non-empty map with no baseline, raises flag 7. The new
            // hash then becomes the baseline.
            int hashCode = m_dProps.hashCode();
            if ((hashValues[7] == null) || (hashCode != hashValues[7]))
               m_changeFlags.setParameter(7, true);
            hashValues[7] = (m_dProps == null || m_dProps.isEmpty()) ? null
                  : hashCode;
         }
      }
   }
}

/*
 * One alert message: when it was raised, its source type and priority, its text and source tag,
 * the server name and address, the form and object it concerns, and the user it was read for.
 * Values come either from a constructor or from a fourteen-slot array through createInstance and
 * fromVariant, and afterwards only getters read them. Equality and hashing cover all ten fields,
 * the user included, so the same alert read for two users compares unequal.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AlertMessageInfo implements Serializable
{
   private static final long serialVersionUID = 1538327159080758632L;
   private Timestamp timestamp;
   private int sourceType;
   private int priority;
   private String alertText;
   private String sourceTag;
   private String serverName;
   private String serverAddr;
   private String formName;
   private String objectId;
   /**
    * Set only by fromVariant, from the session passed in; both constructors leave it null and it
    * has no getter.
    */
   private String user;
   
   public AlertMessageInfo()
   {
   }
   
   /**
    * Leaves serverAddr and user null; use the nine-argument form when the address is known.
    */
   public AlertMessageInfo(Timestamp timestamp, int sourceType, int priority, String alertText, String sourceTag, String serverName, String formName, String objectId)
   {
      this.sourceType = sourceType;
      this.priority = priority;
      this.alertText = alertText;
      this.sourceTag = sourceTag;
      this.serverName = serverName;
      this.formName = formName;
      this.objectId = objectId;
      // Stores a clone of the timestamp rather than the caller's instance; a
      // CloneNotSupportedException becomes an InternalError, so the constructor declares no
      // checked exception.
      try
      {
         if (timestamp != null)
            this.timestamp = (Timestamp)timestamp.clone();
         else
            this.timestamp = null;
      }
      catch(CloneNotSupportedException e)
      {
         throw new InternalError("Clone not supported");
      }
   }
   
   /**
    * Constructor that also takes the server address.
    * @param timestamp
    * @param sourceType
    * @param priority
    * @param alertText
    * @param sourceTag
    * @param serverName
    * @param serverAddr
    * @param formName
    * @param objectId
    */
   public AlertMessageInfo(Timestamp timestamp, int sourceType, int priority, String alertText, String sourceTag, String serverName, String serverAddr, String formName, String objectId)
   {
      this.sourceType = sourceType;
      this.priority = priority;
      this.alertText = alertText;
      this.sourceTag = sourceTag;
      this.serverName = serverName;
      this.serverAddr = serverAddr;
      this.formName = formName;
      this.objectId = objectId;
      // The timestamp is stored as a clone and a failure to clone raises an InternalError, as in
      // the shorter constructor; only user stays null here.
      try
      {
         if (timestamp != null)
            this.timestamp = (Timestamp)timestamp.clone();
         else
            this.timestamp = null;
      }
      catch(CloneNotSupportedException e)
      {
         throw new InternalError("Clone not supported");
      }
   }
   
   public Timestamp getTimestamp()
   {
      return timestamp;
   }
   
   public int getSourceType()
   {
      return sourceType;
   }
   
   public int getPriority()
   {
      return priority;
   }
   
   public String getAlertText()
   {
      return alertText;
   }
   
   public String getSourceTag()
   {
      return sourceTag;
   }
   public String getServerName()
   {
      return serverName;
   }
   
   /**
    * @return serverAddr.
    */
   public String getServerAddr()
   {
      return serverAddr;
   }
   
   public String getFormName()
   {
      return formName;
   }
   
   public String getObjectId()
   {
      return objectId;
   }
   
   /**
    * Reads slots 4 to 12 only; slots 0 to 3 and 13 are never looked at. A null array returns
    * before any field changes.
    */
   void fromVariant(Object[] variant, ARServerUser user)
   {
      if(variant == null)
         return;
      // The long in slot 4 becomes a new Timestamp, so the object never shares that value with the
      // array.
      timestamp = new Timestamp(ConversionUtil.getLongValue(ARTypeMgr.GetAt(variant, 4)));
      sourceType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(variant, 5));
      priority = ConversionUtil.getIntValue(ARTypeMgr.GetAt(variant, 6));
      alertText = ConversionUtil.getStringValue(ARTypeMgr.GetAt(variant, 7));
      sourceTag = ConversionUtil.getStringValue(ARTypeMgr.GetAt(variant, 8));
      serverName = ConversionUtil.getStringValue(ARTypeMgr.GetAt(variant, 9));
      // server address sits at index 10, before the form name
      serverAddr = ConversionUtil.getStringValue(ARTypeMgr.GetAt(variant, 10));
      formName = ConversionUtil.getStringValue(ARTypeMgr.GetAt(variant, 11));
      objectId = ConversionUtil.getStringValue(ARTypeMgr.GetAt(variant, 12));
      // Takes the user name from the session, which has to be non-null because it is called
      // without a check.
      this.user = user.getUser();
   }
   
   /**
    * A null array gives null. The object is filled only when the array has exactly 14 slots and
    * slot 0 is not null; otherwise it comes back with null strings and zero numbers.
    */
   static AlertMessageInfo createInstance(Object[] variant, ARServerUser user)
   {
      if(variant == null)
         return null;
      AlertMessageInfo amInfo = new AlertMessageInfo();
      int val = variant.length;
      // only a complete alert message array with a first element is read
      if(val == 14)
         if(variant[0] != null)
            amInfo.fromVariant(variant, user);
      return amInfo;
   }
   
   public String toString()
   {      
      ToStringBuilder toStringBuilder = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
      toStringBuilder.append("Timestamp", timestamp);
      toStringBuilder.append("Source Type", sourceType);
      toStringBuilder.append("Priority", priority);
      toStringBuilder.append("Alert Text", alertText);
      toStringBuilder.append("Source Tag", sourceTag);
      toStringBuilder.append("Server Name", serverName);
      toStringBuilder.append("Server Addr", serverAddr);
      toStringBuilder.append("Form Name", formName);
      toStringBuilder.append("Object Id", objectId);
      toStringBuilder.append("User", user);
      
      return toStringBuilder.toString();
   }
   
   public int hashCode()
   {
      return new HashCodeBuilder(17, 37).append(timestamp).append(sourceType).append(priority).append(alertText).append(sourceTag).
            append(serverName).append(serverAddr).append(formName).append(objectId).append(user).toHashCode();
   }
   
   public boolean equals(Object obj)
   {
      // The type test runs before the identity check, so null is unequal; all ten fields must then
      // match.
      if(!(obj instanceof AlertMessageInfo))
         return false;
      if(this == obj)
         return true;
      AlertMessageInfo amInfo = (AlertMessageInfo)obj;
      return new EqualsBuilder().append(timestamp, amInfo.timestamp).append(sourceType, amInfo.sourceType).append(priority, amInfo.priority).append(alertText, amInfo.alertText).
            append(sourceTag, amInfo.sourceTag).append(serverName, amInfo.serverName).append(serverAddr, amInfo.serverAddr).append(formName, amInfo.formName).append(objectId, amInfo.objectId).append(user, amInfo.user).isEquals();
   }
   
}

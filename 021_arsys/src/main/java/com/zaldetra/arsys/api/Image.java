/*
 * Image is a persistent object that adds a type, checksum, description, property map and binary
 * image data to the fields handled by ObjectBase. Each setter records its change by setting a
 * parameter in m_changeFlags, an ImageCriteria: 7 is properties, 8 is type, 9 is data, 10 is
 * checksum and 11 is description. calculateHashCode saves hashes of the property map and the image
 * data in hashValues slots 7 and 9. calculateChangeFlagsOnSet later compares fresh hashes with
 * those saved ones, so edits made inside those objects without calling a setter still raise flags
 * 7 and 9. The setters dereference m_changeFlags, so every constructor must have the flags in
 * place before it calls one.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Image extends ObjectBase implements IARPersistentObject, Cloneable, Serializable
{
   private static final long serialVersionUID = 5248521097677560193L;

   private String m_type;
   private String m_checkSum;
   private String m_description;
   private ObjectPropertyMap      m_objPropList;
   private ImageData m_data;

   public Image() 
   {
      super();
      // The setters dereference m_changeFlags, so the flags must exist first. The null check keeps
      // any flags already present instead of replacing them.
      if (m_changeFlags == null)
         createChangeFlags();
      // There are twelve slots, indexed by change-flag parameter number; Image itself uses only
      // slots 7 and 9.
      hashValues = new Integer[12];
   }
   
   public Image(String name)
   {
      super();
      this.setName(name);
      if (m_changeFlags == null)
         createChangeFlags();
      hashValues = new Integer[12];
   }

   public Image(String name, String owner, int version, String lastChangedBy, String createdBy, String modifiedBy, String type, ImageData data, String description, String checksum, ObjectPropertyMap objPropList)
   {
      super(name, null, owner, version, lastChangedBy, createdBy, modifiedBy);
      if (m_changeFlags == null)
         createChangeFlags();
      
      // A null argument is stored directly, so it raises no flag. A non-null one goes through its
      // setter, which marks the matching parameter. For example, type "png" with null data sets
      // only parameter 8.
      if (type == null) 
      {
         m_type = type;
      } 
      else 
      {
         setType(type);
      }
      if (data == null) 
      {
         m_data = data;
      } 
      else 
      {
         setImageData(data);
      }
      if (description == null) 
      {
         m_description = description;
      } 
      else 
      {
         setDescription(description);
      }
      if (checksum == null) 
      {
         m_checkSum = checksum;
      } 
      else 
      {
         setCheckSum(checksum);
      }
      // An empty property map is treated like null: it is stored without raising flag 7.
      if (objPropList == null || objPropList.isEmpty()) 
      {
         m_objPropList = objPropList;
      } 
      else 
      {
         setProperties(objPropList);
      }

      hashValues = new Integer[12];
      // Hashes are saved only after every field is assigned, so they match the starting state that
      // later change detection compares against.
      calculateHashCode();
   }

   @Override
   protected void createChangeFlags()
   {
      // Using ImageCriteria makes the flag indices 7 to 11 line up with the image fields.
      m_changeFlags = new ImageCriteria();
   }

   /** 
    * {@inheritDoc}
    */
   @Override
   public void clear()
   {
   }
   
   public String getType() 
   {
      return m_type;
   }

   public void setType(String type)
   {
      m_type = type;
      m_changeFlags.setParameter(8L, true);
   }

   public ImageData getImageData()
   {
      return m_data;
   }

   public String getCheckSum()
   {
      return m_checkSum;
   }
   
   public void setCheckSum(String checksum)
   {
      m_checkSum = checksum;
      m_changeFlags.setParameter(10L, true);
   }
   
   public void setDescription(String description)
   {
      m_description = description;
      m_changeFlags.setParameter(11L, true);
   }

   public ObjectPropertyMap getProperties()
   {
      return m_objPropList;
   }

   public void setImageData(ImageData data)
   {
      m_data = data;
      m_changeFlags.setParameter(9L, true);
   }

   public String getDescription()
   {
      return m_description;
   }

   public void setProperties(ObjectPropertyMap objPropList)
   {
      m_objPropList = objPropList;
      m_changeFlags.setParameter(7L, true);
   }

/**
 * The key is the object name, so setKey renames the image.
 */
public String getKey() 
   {
     return this.getName();
   }
   
public void setKey(String key) 
   {
     this.setName(key);
   } 

   @Override
public Object clone() throws CloneNotSupportedException
   {
     // super.clone copies references only. The steps below copy the image data, each property
     // Value and the change flags, so editing the copy leaves the original untouched.
     Image copy = (Image) super.clone();

     if(m_data != null)
       copy.m_data = (ImageData) m_data.clone();

     if (m_objPropList != null) 
     {
       copy.m_objPropList = new ObjectPropertyMap();
       for (Integer key : m_objPropList.keySet()) 
       {
         copy.m_objPropList.put(key, (Value)m_objPropList.get(key).clone());
       }
     }

     if(m_changeFlags != null)
       copy.m_changeFlags = (ImageCriteria) m_changeFlags.clone();

     // The saved hashes are recomputed from the copy's own fields.
     copy.calculateHashCode();
     return copy;
   }
   
   @Override
   public boolean equals(Object anObject) 
   {
     if(!(anObject instanceof Image))
     {
       return false;
     }
     if(this == anObject)
     {
       return true;
     }
     Image image = (Image)anObject;
     return new EqualsBuilder().
                     appendSuper(super.equals(anObject)).
                     append(this.m_type, image.m_type).
                     append(this.m_checkSum, image.m_checkSum).
                     append(this.m_description, image.m_description).
                     append(this.m_objPropList, image.m_objPropList).
                     append(this.m_data, image.m_data).
                     isEquals();
   }
      
   @Override
public int hashCode ()
   {
     return new HashCodeBuilder(17, 37).
           appendSuper(super.hashCode()).
           append(this.m_type).
           append(this.m_checkSum).
           append(this.m_description).
           append(this.m_objPropList).
           append(this.m_data).
           toHashCode();
   }

   @Override
public String toString() 
   {
     return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
           appendSuper(super.toString()).
           append("Type", m_type).
           append("CheckSum", m_checkSum).
           append("Description", m_description).
           append("Obj Prop List", m_objPropList).
           append("Image Data", m_data).
           toString();
   }
   
   @Override
   void calculateHashCode()
   {
     // The array is created here if missing, because the slot writes below happen unconditionally.
     if(hashValues == null) {
        hashValues = new Integer[12];
     }
     // The base class fills its own slots first; this method then overwrites slots 7 and 9.
     super.calculateHashCode();
     // slot 7: property list, slot 9: image data
     hashValues[7] = (m_objPropList == null || m_objPropList.isEmpty()) ? null : m_objPropList.hashCode();
     hashValues[9] = (m_data == null) ? null : m_data.hashCode();
   }
   
   @Override
   void calculateChangeFlagsOnSet()
   {
     if(hashValues == null) {
        hashValues = new Integer[12];
     }
     super.calculateChangeFlagsOnSet();
     // A field whose flag is already set is skipped; only unflagged fields are checked against
     // their saved hash.
     boolean params[] = m_changeFlags.getParameters();
     if(!params[7]) {
       // Example: the map held one entry with saved hash h, then was cleared in place. It is now
       // empty while slot 7 is non-null, so flag 7 is set and slot 7 is reset to null.
       if(m_objPropList == null || m_objPropList.isEmpty()) {
         if(hashValues[7] != null) {
           m_changeFlags.setParameter(7L, true);
           hashValues[7] = null;
         }
       } else {
        int currentHash = m_objPropList.hashCode();
        // A missing saved hash or a different current hash counts as a change.
        if(hashValues[7] == null || currentHash != hashValues[7])
            m_changeFlags.setParameter(7L, true);
        hashValues[7] = (m_objPropList == null || m_objPropList.isEmpty()) ? null : currentHash;
       }
     }
     if(!params[9]) {
       // The data was set to null through a path that raised no flag: a non-null saved hash marks
       // parameter 9 and clears the slot.
       if(m_data == null) {
         if(hashValues[9] != null) {
           m_changeFlags.setParameter(9L, true);
           hashValues[9] = null;
         }
       } else {
        int currentHash = m_data.hashCode();
        if(hashValues[9] == null || currentHash != hashValues[9])
            m_changeFlags.setParameter(9L, true);
        hashValues[9] = (m_data == null) ? null : currentHash;
       }
     }
   }
   
   @Override
   void calculateHashCodeOnGet(ObjectBaseCriteria reqFlags)
   {
     // A null request is replaced by a new ImageCriteria, so the base method never receives null.
     super.calculateHashCodeOnGet((reqFlags == null) ? new ImageCriteria() : reqFlags);
   }
}

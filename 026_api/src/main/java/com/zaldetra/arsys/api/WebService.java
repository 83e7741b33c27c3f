package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A container that publishes a form as a web service.
 */
public class WebService extends Container implements Serializable
{
   private static final long serialVersionUID = -3305160943564643300L;

   void fromVariant(Object[] value, ARServerUser user)
   {
      if (value == null)
      {
         return;
      }
      // A null array returns early and leaves the container unchanged. Otherwise the superclass reads
      // the whole array.
      super.fromVariant(value, user);
   }

   public String toString()
   {
      ToStringBuilder toStringBuilder = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
      toStringBuilder.appendSuper(super.toString());
      return toStringBuilder.toString();
   }

   public int hashCode()
   {
      HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
      // Seed 17 and multiplier 37 give 17 * 37 + super.hashCode(), that is 629 plus the container
      // hash.
      hashCodeBuilder.appendSuper(super.hashCode());
      return hashCodeBuilder.toHashCode();
   }

   public boolean equals(Object obj)
   {
      // Only another WebService can be equal. Beyond the type, equality rests entirely on the
      // superclass fields.
      if (!(obj instanceof WebService))
      {
         return false;
      }
      if (this == obj)
      {
         return true;
      }
      EqualsBuilder equalsBuilder = new EqualsBuilder();
      equalsBuilder.appendSuper(super.equals(obj));
      return equalsBuilder.isEquals();
   }
}

/*
 * A Container subclass with no state of its own. Loading from a variant, the string form, hashing
 * and equality all defer to Container; only a null variant is handled here, by keeping the current
 * values.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ApplicationContainer extends Container implements Serializable
{
   private static final long serialVersionUID = -2306656800748526926L;
   
   @Override
   void fromVariant(Object[] value, ARServerUser user)
   {
      // Returning on null leaves every inherited value untouched instead of passing null on to
      // Container.
      if (value == null)
      {
         return;
      }
      super.fromVariant(value, user);
   }
   
   @Override
   public String toString()
   {
      ToStringBuilder toStringBuilder = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
      toStringBuilder.appendSuper(super.toString());
      return toStringBuilder.toString();
   }
   
   @Override
   public int hashCode()
   {
      HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
      hashCodeBuilder.appendSuper(super.hashCode());
      return hashCodeBuilder.toHashCode();
   }
   
   @Override
   public boolean equals(Object obj)
   {
      // The type check comes before the identity check, so null is unequal; two instances
      // otherwise compare as their Container state does.
      if (!(obj instanceof ApplicationContainer))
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

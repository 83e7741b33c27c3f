package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The container class for decimal field limits.
 */
public class DecimalFieldLimit extends FieldLimit implements Cloneable, Serializable
{
    private static final long serialVersionUID = 6320941986253576257L;
    /** BigDecimal object which contains the lowest range value of this decimal limit.*/
    protected BigDecimal m_lowRange;

    /** BigDecimal object which contains the highest range value of this decimal limit.*/
    protected BigDecimal m_highRange;
    
    /** Decimal precision value of this field.*/
    protected int        m_precision;


    /**
     * Constructs a DecimalFieldLimit object containing the specified low range, 
     * high range, and precision values.
     * @param lowRange the low range of the field limit
     * @param highRange the high range of the field limit
     * @param precision the decimal precision of the field limit
     */
    public DecimalFieldLimit (String lowRange, String highRange, int precision)
    {
    	// new BigDecimal throws NumberFormatException for text that is not a decimal number, so a
    	// bad range string fails here. The scale of the text is kept, so "1.0" and "1.00" give
    	// values that are not equal.
    	this.m_lowRange = new BigDecimal(lowRange);
    	this.m_highRange = new BigDecimal(highRange);
    	this.m_precision = precision;
    }
   
   /**
    * Constructs a DecimalFieldLimit object containing the specified low range, 
    * high range, and precision values.
    * @param lowRange the low range of the field limit
    * @param highRange the high range of the field limit
    * @param precision the decimal precision of the field limit
    */
   public DecimalFieldLimit (BigDecimal lowRange, BigDecimal highRange, int precision)
   {
	   // References are stored as given; null is accepted for either range.
	   this.m_lowRange = lowRange;
	   this.m_highRange = highRange;
	   this.m_precision = precision;
   }
   
   /**
    * Constructs a DecimalFieldLimit object.
    */
   public DecimalFieldLimit ()
   {
               // Ranges start as null, so the getters can return null until a setter or
               // fromVariant fills them.
               this.m_lowRange = null;
               this.m_highRange = null;
               this.m_precision = 0;
   }
   
   /**
    * Defines the low range for this decimal limit.
    * @param lowRange the low range for this decimal limit.
    */
   public void setLowRange (BigDecimal lowRange)
   {
	   this.m_lowRange = lowRange;
   }
   
   /**
    * Defines the high range for this decimal limit.
    * @param highRange the high range for this decimal limit.
    */    
   public void setHighRange (BigDecimal highRange)
   {	   
	   this.m_highRange = highRange;
   }

   /**
    * Defines the precision for this decimal limit.
    * @param precision the precision for this decimal limit.
    */       
   public void setPrecision (int precision)
   {	   
	   this.m_precision = precision;
   }   
   
   /**
    * Provides the low range for this decimal limit
    * @return the low range for this decimal limit.
    */   
   public BigDecimal getLowRange () 
   { 
           return m_lowRange; 
   }
           
   /**
    * Provides the high range for this decimal limit
    * @return the high range for this decimal limit.
    */   
   public BigDecimal getHighRange () 
   { 
           return m_highRange; 
   }      

   
   /**
    * Provides the precision for this decimal limit
    * @return the precision range for this decimal limit.
    */   
   public int getPrecision () 
   { 
           return m_precision; 
   }      
          
   /**
    * Creates a DecimalFieldLimit object based on a variant type.
    * @param variant a generic variant type object containing field limit information
    */
   void fromVariant( Object[] variant, ARServerUser context )
   {
           if ( variant == null )
               return;

           // RemedyDataType
           super.fromVariant( variant, context );

           // DecimalFieldLimit
           variant = (Object[])ARTypeMgr.GetAt( variant, new int[] {1});

           // Data Range
           m_lowRange = ConversionUtil.getBigDecimalValue(ARTypeMgr.GetAt( variant, 0));
           // Slot 1 holds low range, high range and precision at indexes 0, 1 and 2. toVariant
           // writes the same order.
           m_highRange = ConversionUtil.getBigDecimalValue(ARTypeMgr.GetAt( variant, 1));
           m_precision = ConversionUtil.getIntValue( ARTypeMgr.GetAt( variant, 2));
   }

   /**
    * Converts a DecimalFieldLimit object to a variant type.
    * @return Returns a generic variant type object containing field limit structure.
    */
   Object toVariant(ARServerUser context)
   {
           // The ranges are sent as strings, not BigDecimal; precision stays an int.
           Object[] variant = (Object[])super.toVariant( context); // RemedyDataLimit

           // DecimalFieldLimit
           variant[1] = new Object[] { ConversionUtil.getStringValue(m_lowRange),
        		   						ConversionUtil.getStringValue(m_highRange),
        		   						m_precision};

           return( variant );
   }

   /**
    * Creates a copy of this object.
    * @return Returns a copy of this object.
    */
   public Object clone () throws CloneNotSupportedException
   {
           Object obj = null;

           // Shallow copy. The clone shares the BigDecimal ranges, which are immutable, so neither
           // copy can change the other's values through them.
           obj = super.clone ();
           return (obj);
   }

   /**
    * @return string representation of a DecimalFieldLimit object
    */
   public String toString() {
       return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
    		   .appendSuper(super.toString())
    		   .append("Low Range", m_lowRange)
    		   .append("High Range", m_highRange)
    		   .append("Precision", m_precision)
    		   .toString();
   }
   
   /**
    * @return hash code.
    */
   public int hashCode() {
       // Hashes the same fields as equals. BigDecimal.hashCode depends on scale, which keeps it
       // consistent with the scale-sensitive equals.
       return new HashCodeBuilder(17, 37)
    		  .appendSuper(super.hashCode())
    		  .append(m_lowRange)
    		  .append(m_highRange)
    		  .append(m_precision)
    		  .toHashCode();    		   
   }
   
 /** 
  * @param obj the reference object with which to compare.
  * @return true if data fields are same in other another intance of Decimal Field log
  */
  public boolean equals(Object obj) {
	  /*
	   * return false when obj is not an instance of DecimalFieldLimit
	   */
      if (!(obj instanceof DecimalFieldLimit))
          return false;
      
      /*
      * return true when obj is same instance as this
      */
      if (this == obj)
          return true;
      
      /*
       * If comparison is required with another instance of Decimal Field Limit,  
       * which is not the same as this - than compare data fields  
       */
      DecimalFieldLimit rhs = (DecimalFieldLimit) obj;
      // BigDecimal.equals compares scale as well, so a low range of 1.0 does not equal 1.00 here,
      // even though compareTo finds them equal.
      return new EqualsBuilder()
      			.appendSuper(super.equals(obj))
      			.append(m_lowRange, rhs.m_lowRange)
      			.append(m_highRange, rhs.m_highRange)
      			.append(m_precision, rhs.m_precision)
      			.isEquals();
      			
  }


}

package com.zaldetra.arsys.domain.field;

import java.math.BigDecimal;

/**
 * Represents a decimal field.
 */
public interface DecimalField extends DataField {

    /**
	 * Searches for the lower value of the range.
	 */
    BigDecimal getLowRange();

    /**
	 * Sets the lower value of the range.
	 */
    void setLowRange(BigDecimal lowRange);
    
    /**
	 * Searches for the hight value of the range.
	 */
    BigDecimal getHighRange();

    /**
	 * Sets the hight value of the range.
	 */
    void setHighRange(BigDecimal highRange);
    
    /**
	 * Returns precision
	 */
    int getPrecision();

    /**
	 * Sets precision.
	 */
    void setPrecision(int precision);    
}

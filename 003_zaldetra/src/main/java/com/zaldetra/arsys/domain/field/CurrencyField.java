package com.zaldetra.arsys.domain.field;

import java.util.List;

/**
 * Represents a currency field.
 */
public interface CurrencyField extends DecimalField {

    /**
     * clone is narrowed to return CurrencyDetail so callers need no cast, but it still declares
     * CloneNotSupportedException.
     */
    interface CurrencyDetail extends Cloneable {

        String getCurrencyCode();

        void setCurrencyCode(String currencyCode);

        int getPrecision();

        void setPrecision(int precision);

        CurrencyDetail clone() throws CloneNotSupportedException;

        @Override
        int hashCode();

        @Override
        boolean equals(Object obj);

    }

    /**
	 * Returns the list of currency details object.
	 */
	List<CurrencyDetail> getAllowableInfos();
    
	/**
	 * Sets the list of currency details object.
	 */
	void setAllowableInfos(List<CurrencyDetail> allowableInfos);
    
	/**
	 * Returns the list of functional currency details object.
	 */
	List<CurrencyDetail> getFunctionalInfos();
    
	/**
	 * Sets the list of functional currency details.
	 */
	void setFunctionalInfos(List<CurrencyDetail> functionalInfos);
    
	/**
	 * Returns the functional currency detail object for the passed
	 * in currency code if found.
	 */
	CurrencyDetail getFunctionalInfoForCurrencyCode(String code);
    
}

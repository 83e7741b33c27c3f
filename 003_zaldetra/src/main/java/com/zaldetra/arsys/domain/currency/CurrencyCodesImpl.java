/*
 * Binds the currency code record to numeric entry field IDs and exposes them through an
 * EBOPropertiesProvider. The Fields constants give one ID per property, and EBOInfo builds a
 * descriptor from this class and the full list of those IDs.
 */
package com.zaldetra.arsys.domain.currency;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;

import java.util.Arrays;

public class CurrencyCodesImpl
    extends EntryBackedObjectImpl
    implements CurrencyCodes
{
    private static final long serialVersionUID = 1L;

    /**
     * One entry field ID per property; dataFields gathers all five in declaration order and is the
     * list the descriptor receives.
     */
    public interface Fields
    {
        int REQUEST_ID = 1;
        int CURRENCY_CODE = 1521;
        int PRECISION = 1522;
        int CODE_DESCRIPTION = 8;
        int ACTIVE = 1525;

        Integer[] dataFields =
            {
                REQUEST_ID, CURRENCY_CODE, PRECISION, CODE_DESCRIPTION, ACTIVE
            };
    }

    /**
     * As a static nested class it supplies the descriptor without needing an instance of the
     * record class.
     */
    public static class EBOInfo implements EBOPropertiesProvider
    {

        @Override
        public EBOProperties getEBOProperties()
        {
            // Builds a new EBOProperties on each call, passing CURRENCY_CODE as the second
            // argument; Arrays.asList wraps dataFields without copying it.
            return new EBOProperties(CurrencyCodesImpl.class, Fields.CURRENCY_CODE, null, Arrays.asList(Fields.dataFields));
        }
    }
    
    @Override
    public String getRequestId()
    {
        return null;
    }

    @Override
    public void setRequestId(String requestId)
    {
    }

    @Override
    public String getCurrency_code()
    {
        return null;
    }

    @Override
    public void setCurrency_code(String currency_code)
    {
    }

    @Override
    public int getPrecision()
    {
        return 0;
    }

    @Override
    public void setPrecision(int precision)
    {
    }

    @Override
    public String getCode_description()
    {
        return null;
    }

    @Override
    public void setCode_description(String code_description)
    {
    }

    @Override
    public boolean isActive()
    {
        return false;
    }

    @Override
    public void setActive(boolean active)
    {
    }

}

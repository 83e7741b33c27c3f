/*
 * Stores a currency conversion in the storage inherited from EntryBackedObjectImpl, keyed by one
 * numeric field ID per property. Each setter wraps its argument in a ValueImpl, using the
 * no-argument ValueImpl when given null, and puts it under that property's ID. Each getter fetches
 * the Value for the ID, returns null when none comes back, and otherwise casts the wrapped object
 * to the property's type. EBOInfo supplies the descriptor naming this class and its four field
 * IDs.
 */
package com.zaldetra.arsys.domain.currency;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

public class CurrencyRatioImpl
    extends EntryBackedObjectImpl
    implements CurrencyRatio
{

    private static final long serialVersionUID = 1L;

    /**
     * The IDs do not follow declaration order: FROMCURRENCY (1502) sits between the date (1501)
     * and TOCURRENCY (1503), while dataFields lists them as date, ratio, to, from.
     */
    public interface Fields
    {
        int CONVERSIONDATE = 1501;
        int CONVERSIONRATIO = 1504;
        int TOCURRENCY = 1503;
        int FROMCURRENCY = 1502;

        Integer[] dataFields =
            {
                CONVERSIONDATE, CONVERSIONRATIO, TOCURRENCY, FROMCURRENCY
            };
    }

    public static class EBOInfo implements EBOPropertiesProvider
    {

        @Override
        public EBOProperties getEBOProperties()
        {
            // Passes CONVERSIONDATE as the second argument, where the currency code record passes
            // its code field.
            return new EBOProperties(CurrencyRatioImpl.class, Fields.CONVERSIONDATE, null, Arrays.asList(Fields.dataFields));
        }
    }

    @Override
    public Date getConversionDate()
    {
        Value propVal = super.get(Fields.CONVERSIONDATE);
        if (propVal != null)
        {
            // The cast throws ClassCastException if the stored Value wraps anything other than a
            // Date.
            return (Date)propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    @Override
    public void setConversionDate(Date conversionDate)
    {
        Value propVal;
        if (conversionDate == null)
        {
            // A null date is still written, as a no-argument ValueImpl, rather than the write
            // being skipped.
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(conversionDate);
        }
        super.put(Fields.CONVERSIONDATE, propVal);
    }

    @Override
    public Double getConversionRatio()
    {
        Value propVal = super.get(Fields.CONVERSIONRATIO);
        if (propVal != null)
        {

            // The object stored by setConversionRatio must come back as a Double here, or this
            // cast throws ClassCastException.
            return (Double)propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    @Override
    public void setConversionRatio(Double conversionRatio)
    {

        Value propVal;
        if (conversionRatio == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            // doubleValue() unboxes before the call, so the double overload of the ValueImpl
            // constructor is chosen.
            propVal = new ValueImpl(conversionRatio.doubleValue());
        }
        super.put(Fields.CONVERSIONRATIO, propVal);
    }

    @Override
    public String getToCurrency()
    {
        Value propVal = super.get(Fields.TOCURRENCY);
        if (propVal != null)
        {

            // The currency code strings are returned exactly as they were stored; nothing here
            // checks their format.
            return (String)propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    @Override
    public void setToCurrency(String toCurrency)
    {
        Value propVal;
        if (toCurrency == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(toCurrency);
        }
        super.put(Fields.TOCURRENCY, propVal);
    }

    @Override
    public String getFromCurrency()
    {
        Value propVal = super.get(Fields.FROMCURRENCY);
        if (propVal != null)
        {

            return (String)propVal.getValue();
        }
        else
        {
            return null;
        }
    }

    @Override
    public void setFromCurrency(String fromCurrency)
    {
        Value propVal;
        if (fromCurrency == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(fromCurrency);
        }
        super.put(Fields.FROMCURRENCY, propVal);
    }

}

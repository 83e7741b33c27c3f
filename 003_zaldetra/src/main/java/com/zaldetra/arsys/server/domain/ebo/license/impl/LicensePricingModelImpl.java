/*
 * Entry-backed object for a license pricing model record, reading and writing its status and
 * pricing model type through integer field ids on the inherited entry store. EBOInfo supplies the
 * properties that list DATAFIELDS as the fields this object carries.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.license.LicensePricingModel;

import java.util.Arrays;

public class LicensePricingModelImpl extends EntryBackedObjectImpl implements LicensePricingModel
{
	private static final long serialVersionUID = 1L;

	public static class EBOInfo implements EBOPropertiesProvider
	{
		@Override
		public EBOProperties getEBOProperties()
		{
			// Registers this class with the DATAFIELDS list as its data fields.
			return new EBOProperties( LicensePricingModelImpl.class, 1, null, Arrays
			        .asList( Fields.DATAFIELDS ) );
		}
	}

	public interface Fields
	{
		int REQUEST_ID = 1;
		int SUBMITTER = 2;
		int CREATE_DATE = 3;
		int ASSIGNED_TO = 4;
		int LAST_MODIFIED_BY = 5;
		int MODIFIED_DATE = 6;
		int STATUS = 7;
		int SHORT_DESCRIPTION = 8;
		int PRICING_MODEL_TYPE = 2744;

		/**
		 * Must list every field id this object reads or writes, including PRICING_MODEL_TYPE.
		 */
		Integer[] DATAFIELDS = {
		        REQUEST_ID, SUBMITTER, CREATE_DATE, ASSIGNED_TO,
		        LAST_MODIFIED_BY, MODIFIED_DATE, STATUS,
		        SHORT_DESCRIPTION, PRICING_MODEL_TYPE
		};
	}

	@Override
    public int getStatus()
	{
		// Returns 0 when the field is unset; a value present but not an Integer throws
		// ClassCastException.
		Value propVal = super.get( Fields.STATUS );
		if ( null != propVal )
		{
			return ( (Integer) propVal.getValue() ).intValue();
		}

		return 0;
	}

	@Override
    public void setStatus( int data )
	{
		// Wraps the int in a new value and replaces any existing status.
		Value propVal = new ValueImpl( data );
		super.put( Fields.STATUS, propVal );

	}

	@Override
    public int getPricingModel()
	{
		// Same unset-means-0 rule and Integer cast as getStatus.
		Value propVal = super.get( Fields.PRICING_MODEL_TYPE );
		if ( null != propVal )
		{
			return ( (Integer) propVal.getValue() ).intValue();
		}

		return 0;
	}

	@Override
    public void setPricingModel( int pricingModel )
	{
		Value propVal = new ValueImpl( pricingModel );
		super.put( Fields.PRICING_MODEL_TYPE, propVal );
	}
}

package com.zaldetra.arsys.pluginsvr.plugins;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import org.junit.Test;

/**
 * Conversion of a plug-in's value to the RPC form.
 */
public class ArValueConverterTest {

    @Test
    public void timeValueWithoutPayloadIsSentWithTheNullTag() throws Exception {
        assertEquals(0, ArValueConverter.setValueObject(new Value((Timestamp) null), null).dataType);
    }
}

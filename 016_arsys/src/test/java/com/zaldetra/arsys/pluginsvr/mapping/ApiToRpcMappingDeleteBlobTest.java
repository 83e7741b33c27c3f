package com.zaldetra.arsys.pluginsvr.mapping;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.arrpc.ArBoolean;

import org.junit.Test;

/** The delete request's wire flag asking that the blob be deleted too. */
public class ApiToRpcMappingDeleteBlobTest {

    @Test
    public void deleteBlobFlagIsRead() {
        assertTrue(ApiToRpcMapping.getInstance().getBooleanFromArBoolean(new ArBoolean((byte) 1)));
        assertFalse(ApiToRpcMapping.getInstance().getBooleanFromArBoolean(new ArBoolean((byte) 0)));
    }
}

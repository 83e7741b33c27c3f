package com.zaldetra.arsys.mapping.domain.binding.rpc;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.arsys.domain.form.impl.VendorFormImpl;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferEncodingStream;
import java.net.InetAddress;
import org.junit.Test;

/** The server's converter of calls to the plugin server: names and table names go out at their fixed sizes. */
public class AbstractRpcDomainConverterTest {

    @Test
    public void vendorNamesAndTablesGoOutAtTheirFixedSizes() throws Exception {
        AbstractRpcDomainConverter converter = new AbstractRpcDomainConverter() {
            @Override
            public String getServerName(byte[] serverName) {
                return null;
            }

            @Override
            public String getServerCharSetName() {
                return "UTF-8";
            }
        };
        ArNameType8 name = converter.toRpcArNameType8("SAMPLE_JDBC_PLUGIN");
        assertEquals(255, name.getValue().length);
        assertEquals("SAMPLE_JDBC_PLUGIN", converter.fromRpcArNameType8(name));

        // Both the 255-byte name and the 2048-byte table name encode without running short.
        XdrBufferEncodingStream xdr = new XdrBufferEncodingStream(16384);
        xdr.beginEncoding(InetAddress.getLoopbackAddress(), 0);
        converter.toRpcArCompoundSchema12(new VendorFormImpl("SAMPLE_JDBC_PLUGIN", "ar_orders")).xdrEncode(xdr);
        assertEquals(4 + 256 + 2048 * 4, xdr.getXdrLength());
    }
}

package com.zaldetra.arsys.artools.defloader;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.StructItemInfo;
import com.zaldetra.arsys.artools.ToolsStandInBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * ardefloader run with its server, port and user given only in the instruction file, against the
 * stand-in server.
 */
public class ARDefLoaderInstructionTest extends ToolsStandInBase {

    @Test
    public void loginFromInstructionFileDeletesTheFormOfADefinitionFile() throws Exception {
        ARServerUser user = new ARServerUser("Demo", "", "en_US", "127.0.0.1", server.getPort());
        user.login();
        File def = folder.newFile("tickets.def");
        Files.write(def.toPath(), user.exportDef(new ArrayList<StructItemInfo>(List.of(new StructItemInfo(StructItemInfo.SCHEMA, FORM))))
                .getBytes(StandardCharsets.ISO_8859_1));
        user.logout();
        File instruction = folder.newFile("load.properties");
        Files.write(instruction.toPath(), ("source-server=localhost\nsource-tcpport=" + server.getPort() + "\nsource-user=Demo\n")
                .getBytes(StandardCharsets.ISO_8859_1));

        drive("ardefloader -instruction " + instruction + " -d 1 -file " + def);

        assertEquals(List.of(), column("SELECT name FROM arschema WHERE name = '" + FORM + "'"));
    }
}

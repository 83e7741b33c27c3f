package com.zaldetra.arsys.apiext.definition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zaldetra.arsys.api.StructItemInfo;

/**
 * DefinitionImport up to the point where it would log in: the command line names the .def file
 * and the objects to import; a .def file without a "char-set:" first line is copied, beside it,
 * behind that line (the import then reads the copy), and a file that has the line is left as it
 * is; the items to import carry their plain type, without the export bit.
 */
public class DefinitionImportFileTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void definitionFileGetsItsCharSetAndItemsTheirImportTypes() throws Exception
	{
		byte[] body = "begin active link\n   name           : HPD:Open\nend\n".getBytes(StandardCharsets.UTF_8);
		File defFile = new File(dir.getRoot(), "objects.def");
		Files.write(defFile.toPath(), body);

		DefinitionImport tool = new DefinitionImport();
		DefinitionOptions options = tool.parseCommandLine(new String[] {
			"-x", "arsrv", "-u", "Demo", "-p", "secret", "-i", defFile.getPath(), "-a", "HPD:Open" });
		assertEquals(DefinitionOptions.Operation.IMPORT, options.getOperation());
		assertNull(DefinitionImport.getDefFileCharSet(options));

		File fixed = DefinitionImport.updateDefFileWithCharSet(options, "UTF-8", true);

		assertEquals(new File(dir.getRoot(), "Fixed_DS_objects.def").getAbsoluteFile(), fixed.getAbsoluteFile());
		assertEquals(fixed.getAbsolutePath(), options.getFileName());
		assertEquals("UTF-8", DefinitionImport.getDefFileCharSet(options));
		byte[] written = Files.readAllBytes(fixed.toPath());
		byte[] header = ("char-set: UTF-8" + System.getProperty("line.separator")).getBytes();
		byte[] rest = new byte[written.length - header.length];
		System.arraycopy(written, header.length, rest, 0, rest.length);
		assertArrayEquals(body, rest);
		assertNull(DefinitionImport.updateDefFileWithCharSet(options, "UTF-8", true));

		tool.setOptions(options);
		List<StructItemInfo> items = tool.convertToItemList(false);
		assertEquals(1, items.size());
		assertEquals(DefinitionItemType.ACTIVE_LINK.getConstant(), items.get(0).getType());
		assertEquals("HPD:Open", items.get(0).getName());
	}
}

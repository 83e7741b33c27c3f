/*
 * Drives DefinitionExport's command-line stages in order without any server connection.
 * parseCommandLine builds the DefinitionOptions and validateCommandLine checks them.
 * ExportCommandParser then merges the packing list named by -l into those same options, and
 * convertToItemList turns the merged options into StructItemInfo entries. The second test checks
 * that reading a list of names stops at the next option flag.
 */
package com.zaldetra.arsys.apiext.definition;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zaldetra.arsys.api.StructItemInfo;

/**
 * DefinitionExport up to the point where it would ask the server for definitions: the command
 * line and the packing list XML (-l) it names are read into the list of structure items to export,
 * each with the export bit; DSO objects are dropped while the server has no DSO license.
 */
public class DefinitionExportCommandLineTest
{
	/**
	 * Mask for the flag that convertToItemList ORs into each item's type; masking it off lets the
	 * plain type and the flag be compared separately.
	 */
	private static final int EXPORT_BIT = 0x40000000;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void commandLineAndPackingListBecomeTheItemsToExport() throws Exception
	{
		File packingList = new File(dir.getRoot(), "pl.xml");
		// Written explicitly as UTF-8, the encoding an XML declaration without an encoding
		// attribute implies.
		Writer out = new OutputStreamWriter(new FileOutputStream(packingList), StandardCharsets.UTF_8);
		out.write("<?xml version=\"1.0\"?>\n<packinglist>\n"
			+ "  <forms-list><forms name=\"HPD:Help Desk\"/></forms-list>\n"
			+ "  <active-links-list><active-links name=\"HPD:Open\"/></active-links-list>\n"
			+ "  <menus-list><menus name=\"Status Menu\"/></menus-list>\n"
			+ "</packinglist>\n");
		out.close();
		File exportFile = new File(dir.getRoot(), "out.def");

		DefinitionExport export = new DefinitionExport();
		DefinitionOptions options = export.parseCommandLine(new String[] {
			"-x", "arsrv", "-u", "Demo", "-p", "secret", "-portnum", "2020",
			"-e", exportFile.getPath(), "-f", "Sample Form", "-d", "Pool Map", "-l", packingList.getPath() });
		export.validateCommandLine(options, true);

		assertEquals(DefinitionOptions.Operation.EXPORT, options.getOperation());
		assertEquals(exportFile.getPath(), options.getFileName());
		assertEquals(packingList.getPath(), options.getCommandSetFile());

		// The packing list must be merged before setOptions and convertToItemList; otherwise its
		// three objects would be missing from the items.
		new ExportCommandParser(options).populateFromFile(new File(options.getCommandSetFile()), true);
		export.setOptions(options);

		Set<String> items = new TreeSet<String>();
		for (StructItemInfo item : export.convertToItemList(true))
		{
			// Each item becomes type:name:flag; for example, a form named Sample Form with the bit
			// set yields FORM's constant followed by ":Sample Form:true". The TreeSet makes the
			// comparison independent of order.
			items.add((item.getType() & ~EXPORT_BIT) + ":" + item.getName() + ":" + ((item.getType() & EXPORT_BIT) != 0));
		}
		Set<String> expected = new TreeSet<String>();
		expected.add(DefinitionItemType.FORM.getConstant() + ":Sample Form:true");
		expected.add(DefinitionItemType.FORM.getConstant() + ":HPD:Help Desk:true");
		expected.add(DefinitionItemType.ACTIVE_LINK.getConstant() + ":HPD:Open:true");
		expected.add(DefinitionItemType.MENU.getConstant() + ":Status Menu:true");
		assertEquals(expected, items);
	}

	@Test
	public void optionAfterAListOfNamesIsNotTakenAsAName() throws Exception
	{
		File log = new File(dir.getRoot(), "export.log");

		// -o follows the single name given to -f; if it were taken as another form name, the list
		// would hold two forms and the log file would stay unset.
		DefinitionOptions options = new DefinitionExport().parseCommandLine(new String[] {
			"-x", "arsrv", "-u", "Demo", "-p", "secret", "-e", new File(dir.getRoot(), "out.def").getPath(),
			"-f", "Sample Form", "-o", log.getPath() });

		assertEquals(1, options.getItems(DefinitionItemType.FORM).size());
		assertEquals("Sample Form", options.getItems(DefinitionItemType.FORM).get(0).getName());
		assertEquals(log.getPath(), options.getLogFile());
	}
}

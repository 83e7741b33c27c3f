/*
 * Each test builds the forms, entries and files a tool needs through form, entry and file, and
 * runs the tool with a temporary folder. It then checks the result on the server or in the console
 * text that drive returns. The two mtutility tests lay out the same folder (input CSV,
 * version.properties, two arx files). They differ in mode (-m 0 or -m 1) and in the escalation
 * definition file that only the second one writes.
 */
package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.StructItemInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The entry tools that administer a server: arusermgmt (passwords of the stand-in's User form),
 * arvalidateid (application of each field id, from form ABI_FieldIDRanges) and mtutility (imports
 * the multi-tenancy migration tasks of the installed applications into the forms of
 * samples/mtutility.def), each typed into ARToolDriver.
 */
public class ToolsEntryAdminTest extends ToolsEntryStandIn {

	@Test
	public void arusermgmtChangesTheUsersPassword() throws Exception {
		// bob starts out with the password old.
		entry(user, "User", "101=bob", "102=old");

		drive(Files.createTempDirectory("arusermgmt").toFile(), null, "arusermgmt" + login() + " -o 1 -U bob -P secret");

		// No assert follows: the test fails only if logging in as bob with the new password
		// throws.
		new ARServerUser("bob", "secret", "en_US", "127.0.0.1", server.getPort()).login();
	}

	@Test
	public void arvalidateidReportsTheApplicationOfEachFieldId() throws Exception {
		// Two ranges: Core covers ids 1 to 1000, Custom covers 536870000 to 536879999.
		form(user, "ABI_FieldIDRanges", null, "536870915:char:Application", "536870917:int:Lowest", "536870918:int:Highest");
		entry(user, "ABI_FieldIDRanges", "536870915=Core", "536870917=1", "536870918=1000");
		entry(user, "ABI_FieldIDRanges", "536870915=Custom", "536870917=536870000", "536870918=536879999");
		form(user, "TE:Validate", null, "536870913:char:Title");
		File dir = Files.createTempDirectory("arvalidateid").toFile();

		// Server and port also go in as appscentral settings, beside the login options.
		drive(dir, settings("appscentral.arserveruser.server", "localhost", "appscentral.arserveruser.serverport",
				String.valueOf(server.getPort())), "arvalidateid" + login() + " -R " + dir);

		String csv = new String(Files.readAllBytes(new File(dir, "others.csv").toPath()), StandardCharsets.UTF_8);
		// Field 1 falls in 1..1000 and is reported as Core. The Title field 536870913 falls in
		// 536870000..536879999 and is reported as Custom.
		assertTrue(csv, csv.contains("TE:Validate,1,field,Core") && csv.contains("TE:Validate,536870913,field,Custom"));
	}

	@Test
	public void mtutilityImportsTheMigrationTasksOfAnInstalledApplication() throws Exception {
		// The same asset id goes into field 400081600 of the Application_Properties entry and into
		// the GUID, SystemGUID and AppId columns of the input row.
		String asset = "ID00C04F651D063b42125a04548561";
		user.importDefFromFile(new File("samples/mtutility.def").getAbsolutePath());
		entry(user, "SHARE:Application_Properties", "400081600=" + asset, "400081700=Version", "400081800=9.1.00");
		File dir = Files.createTempDirectory("mtutility").toFile();
		// Eight values for the eight headers; ArxFile names MT_Asset.arx, which is written under
		// arx below.
		file(dir, "input/InputCSVFormat.csv", "Product,GUID,SystemGUID,MigrationGUID,AppId,ArxFile,ChangePermFile,MinVersion",
				"ASSET," + asset + "," + asset + ",NA," + asset + ",MT_Asset.arx,NA,NA");
		file(dir, "resources/version.properties", "productVersionCheck=9.1");
		// The seven field names, seven ids, seven types and seven values line up by position, so
		// the Task Tag field 300928500 gets MT_ASSET_1.
		String[] tasks = { "CHAR-SET UTF-8", "SCHEMA \"MSM:MigrationTasks\"",
				"FIELDS \"TaskTag_Group\" \"Migration Status\" \"UseGenericWorkflow\" \"Product\" \"Task Tag\" \"Short Description\" \"Submitter\"",
				"FLD-ID 301403100 300679800 303000100 302998800 300928500 8 2",
				"DTYPES CHAR INTEGER INTEGER CHAR CHAR CHAR CHAR",
				"DATA \"Multi-Tenancy\" 0 0 \"ASSET\" \"MT_ASSET_1\" \"tenant fix\" \"Demo\"" };
		file(dir, "arx/MT_Asset.arx", tasks);
		file(dir, "arx/MT_Indexing.arx", tasks);

		String console = drive(dir, null, "mtutility" + login() + " -i 1 -m 0 -d " + dir);

		assertTrue(console, console.contains("Multi-tenancy utility has imported only ARX records."));
		// Only field 300928500 is fetched. Exactly one entry must exist, although MT_Indexing.arx
		// holds the same record too.
		List<Entry> imported = user.getListEntryObjects("MSM:MigrationTasks", null, 0, 0, null, new int[] { 300928500 }, false, null);
		assertEquals(1, imported.size());
		assertEquals("MT_ASSET_1", imported.get(0).get(300928500).toString());
	}

	@Test
	public void mtutilityStopsWhenItsEscalationCannotRun() throws Exception {
		String asset = "ID00C04F651D063b42125a04548562";
		// The form may already be on the server from the other mtutility test, so the definitions
		// are loaded only when it is missing.
		if (!user.getListForm().contains("MSM:MigrationTasks"))
			user.importDefFromFile(new File("samples/mtutility.def").getAbsolutePath());
		entry(user, "SHARE:Application_Properties", "400081600=" + asset, "400081700=Version", "400081800=9.1.00");
		File dir = Files.createTempDirectory("mtutility").toFile();
		file(dir, "input/InputCSVFormat.csv", "Product,GUID,SystemGUID,MigrationGUID,AppId,ArxFile,ChangePermFile,MinVersion",
				"ASSET," + asset + "," + asset + ",NA," + asset + ",MT_Asset.arx,NA,NA");
		file(dir, "resources/version.properties", "productVersionCheck=9.1");
		String[] tasks = { "CHAR-SET UTF-8", "SCHEMA \"MSM:MigrationTasks\"",
				"FIELDS \"TaskTag_Group\" \"Migration Status\" \"UseGenericWorkflow\" \"Product\" \"Task Tag\" \"Short Description\" \"Submitter\"",
				"FLD-ID 301403100 300679800 303000100 302998800 300928500 8 2",
				"DTYPES CHAR INTEGER INTEGER CHAR CHAR CHAR CHAR",
				"DATA \"Multi-Tenancy\" 0 0 \"ASSET\" \"MT_ASSET_2\" \"tenant fix\" \"Demo\"" };
		file(dir, "arx/MT_Asset.arx", tasks);
		file(dir, "arx/MT_Indexing.arx", tasks);
		// the escalation file holds another definition, so the escalation it should bring is missing
		form(user, "TE:MTOther", null, "536870913:char:Title");
		file(dir, "def/MSM_MT_EscalationDisable.def",
				user.exportDef(new ArrayList<StructItemInfo>(List.of(new StructItemInfo(StructItemInfo.SCHEMA, "TE:MTOther")))));
		// The form is deleted after the export, so the server no longer has the form the file
		// describes.
		user.deleteForm("TE:MTOther", 1);

		// Mode -m 1 this time, and the console must report errors for the update.
		String console = drive(dir, null, "mtutility" + login() + " -i 1 -m 1 -d " + dir);

		assertTrue(console, console.contains("Errors were encountered during the Multi-Tenancy update."));
	}
}

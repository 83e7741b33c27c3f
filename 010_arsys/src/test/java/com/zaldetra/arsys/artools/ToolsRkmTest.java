/*
 * Builds small forms that use only the field ids four knowledge-management tools read, and fills
 * them with entries, once for the class. Each test types one tool's command into the driver and
 * either reads the one report file it writes into a fresh folder or reads back what it changed on
 * the server. Field specs are written as "id:type:name", and entries as "id=value".
 */
package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.CharacterFieldLimit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The knowledge-management tools rkm-attachpoolinfo, rkm-ftsinfo, rkm-permission and
 * rkm-articleinfo, typed into ARToolDriver, on minimal knowledge forms with the field ids they read.
 */
public class ToolsRkmTest extends ToolsEntryStandIn {
	private static final String KAM = "RKM:KnowledgeArticleManager";
	private static final String TEMPLATE = "RKM:HowToTemplate";

	@BeforeClass
	public static void knowledgeForms() throws Exception {
		form(user, KAM, null, "302300507:char:DocID", "302300502:char:ArticleTitle", "60800:char:Visibility Groups");
		// The report line lists this Default view next to the form name.
		view(KAM, "Default");
		// The attachment field's spec ends with the pool field's id, and the report pairs the two
		// as the pool, then its attachment.
		fields(user, KAM, "400005900:pool:ArticlePool", "400005901:attach:ArticleAttachment:400005900");
		entry(user, KAM, "302300507=KBA000001", "302300502=Resetting a password", "60800=Public");

		form(user, TEMPLATE, null, "302300101:char:+Article Title", "302300104:char:Question");
		form(user, "RKM:KnowledgeSources", null, "302312179:int:Source Status", "302312183:int:Source Type",
				"302301009:char:Source", "302300906:int:Management Type", "302301024:char:Searchable Form",
				"302301303:char:Title Field", "302301304:char:Keywords Field", "302301305:char:Display Id Field",
				"302301306:char:Environment Field");
		// Names TEMPLATE as the source and as the form to search, with 302300101 as its title
		// field.
		entry(user, "RKM:KnowledgeSources", "302312179=0", "302312183=2", "302301009=" + TEMPLATE, "302300906=2",
				"302301024=" + TEMPLATE, "302301303=302300101");
		form(user, "RKM:SourceFields", null, "302300904:char:Source", "302300921:char:Field Id");
		// Makes 302300104 a source field of TEMPLATE, which the full text test then checks.
		entry(user, "RKM:SourceFields", "302300904=" + TEMPLATE, "302300921=302300104");

		form(user, "CTM:People", null, "1000000019:char:First Name", "1000000018:char:Last Name");
		// Alice's entry id ties both permission group rows to her.
		String alice = entry(user, "CTM:People", "4=alice", "1000000019=Alice", "1000000018=Archer");
		form(user, "CTM:People Permission Groups", null, "1000000080:char:People ID", "1000001578:char:Permission Group");
		entry(user, "CTM:People Permission Groups", "1000000080=" + alice, "4=alice", "1000001578=Knowledge Admin");
		// A second group, which the permission report must leave out.
		entry(user, "CTM:People Permission Groups", "1000000080=" + alice, "4=alice", "1000001578=Incident User");
	}

	private static String report(File dir) throws Exception {
		// Takes the first file in the folder, so each test writes into a folder of its own that
		// holds only that report.
		return new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void rkmAttachPoolInfoReportsEachAttachmentFieldOfAPool() throws Exception {
		File dir = Files.createTempDirectory("rkm-attachpoolinfo").toFile();

		// -R sends the report into the fresh folder that report() reads.
		drive(dir, null, "rkm-attachpoolinfo" + login() + " -m 2 -R " + dir);

		assertTrue(report(dir).contains(KAM + ",Default,ArticlePool,400005900,ArticleAttachment,400005901"));
	}

	@Test
	public void rkmFtsInfoRegistersTheSourceFieldsForFullTextSearch() throws Exception {
		drive(Files.createTempDirectory("rkm-ftsinfo").toFile(), null,
				"rkm-ftsinfo" + login() + " -d 0 -M 3 -s " + TEMPLATE);

		// After the run, the source field's full text option and form property 60048 must hold the
		// values the tool sets.
		assertEquals(5, ((CharacterFieldLimit) user.getField(TEMPLATE, 302300104).getFieldLimit()).getFullTextOption());
		assertEquals("1;1;302300101", user.getForm(TEMPLATE).getProperties().get(60048).toString());
	}

	@Test
	public void rkmPermissionReportsThePeopleOfTheKnowledgeGroups() throws Exception {
		File dir = Files.createTempDirectory("rkm-permission").toFile();

		drive(dir, null, "rkm-permission" + login() + " -R " + dir);

		String csv = report(dir);
		assertTrue(csv, csv.contains(",Alice,Archer,alice,Knowledge Admin") && !csv.contains("Incident"));
	}

	@Test
	public void rkmArticleInfoReportsEachArticleWithItsVisibilityGroup() throws Exception {
		File dir = Files.createTempDirectory("rkm-articleinfo").toFile();

		drive(dir, null, "rkm-articleinfo" + login() + " -R " + dir);

		assertTrue(report(dir).contains("KBA000001,Resetting a password,Public"));
	}

	@Test
	public void rkmArticleInfoQuotesATitleWithAComma() throws Exception {
		// This extra article stays on the shared server for any test run later. The other article
		// test only checks that its own line is present.
		entry(user, KAM, "302300507=KBA000002", "302300502=Printers, scanners and copiers", "60800=Public");
		File dir = Files.createTempDirectory("rkm-articleinfo").toFile();

		drive(dir, null, "rkm-articleinfo" + login() + " -R " + dir);

		String csv = report(dir);
		// A title containing a comma must come out in double quotes, so it stays a single CSV
		// column.
		assertTrue(csv, csv.contains("KBA000002,\"Printers, scanners and copiers\",Public"));
	}
}

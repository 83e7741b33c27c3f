/*
 * Writes menu text into a temporary file, has DefaultFileMenuHelper build items from the file's
 * URL, and checks how tab indentation nests items under submenus and how blank lines and separate
 * files are treated.
 */
package com.zaldetra.arsys.server.domain.util.service.menu;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.SubMenuItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultFileMenuHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final DefaultFileMenuHelper helper = new DefaultFileMenuHelper();

	/**
	 * Each call writes to a fresh file from the rule's folder, so one build never reads another's
	 * text.
	 */
	private List<MenuItem> build(String text) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return helper.buildMenuContent(file.toURI().toURL());
	}

	/**
	 * Assumes the item is a submenu whose child is a list menu; any other item fails with a
	 * ClassCastException.
	 */
	private static List<MenuItem> children(MenuItem item) {
		return ((ListMenu) ((SubMenuItem) item).getChildMenu()).getItems();
	}

	@Test
	public void aShallowerLineKeepsTheItemBeforeItAndGoesBackUp() throws Exception {
		// Under Sizes, Large comes back at index 0 and Small at index 1, with Small still holding
		// S1 one level further down.
		List<MenuItem> sizes = children(build("Sizes\n\tSmall\n\t\tS1\n\tLarge\n").get(0));
		assertEquals(2, sizes.size());
		assertEquals("Large", sizes.get(0).getLabel());
		assertEquals("S1", children(sizes.get(1)).get(0).getLabel());
	}

	@Test
	public void theItemBeforeABlankLineIsKeptAndEachFileStartsAfresh() throws Exception {
		assertEquals(2, build("Red\nBlue\n\nGreen\n").size());
		assertEquals(1, build("Red\n").size());
	}
}

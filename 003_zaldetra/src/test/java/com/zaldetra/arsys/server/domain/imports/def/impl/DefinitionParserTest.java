/*
 * Parses definition text with the parser that ParserFactory returns for it, then checks the
 * result. One case is a def-format schema whose owner line ends in " &", and the other an XML
 * character menu with a submenu nested inside a submenu. Each parse installs a fake configurator
 * that answers any configuration class with a new instance from its no-argument constructor;
 * clearBeans removes it after each test.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.SubMenuItem;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.testsupport.Fake;
import com.zaldetra.arsys.testsupport.ServerBeans;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Definitions read by the server's definition parsers, in the def and the XML format.
 */
public class DefinitionParserTest {

	@After
	public void clearBeans() {
		ServerBeans.clear();
	}

	private static Parser parse(String definition) throws Exception {
		// The bean must be in place before the parser is obtained and run. Every requested
		// configuration class needs an accessible no-argument constructor, or the reflective call
		// throws.
		ServerBeans.install("configurator", Fake.of(Configurator.class)
				.on("getConfiguration", args -> ((Class<?>) args[0]).getDeclaredConstructor().newInstance()).build());
		ImportContext context = new ImportContext(new CallContext(), definition.getBytes(StandardCharsets.UTF_8), 1,
				new ArrayList<>());
		// The same helper serves def text and XML text, with the factory choosing from the context
		// built from the bytes.
		Parser parser = ParserFactory.getInstance().getParser(context);
		parser.parse(context);
		return parser;
	}

	@Test
	public void aValueEndingInTheContinuationCharacterKeepsTheNextItem() throws Exception {
		// "Sales &" ends in the continuation character, but "Demo" on the next item must still be
		// read as last-changed rather than joined to the owner.
		Form form = parse("begin schema\n"
				+ "   name           : Orders\n"
				+ "   owner          : Sales &\n"
				+ "   last-changed   : Demo\n"
				+ "   num-fields     : 0\n"
				+ "   schema-type    : 4\n"
				+ "end\n").getForms().get("Orders");
		assertEquals("Demo", form.getLastChangedBy());
	}

	@Test
	public void aCharacterMenuKeepsASubmenuNestedInASubmenu() throws Exception {
		// The expected tree is Warm (Reds (Crimson), Orange) and Blue, so Crimson sits two submenu
		// levels down.
		ListMenu menu = (ListMenu) parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<arDoc>\n"
				+ "<menu xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"characterMenu\">\n"
				+ "<menuName>Colors</menuName>\n"
				+ "<characterMenu>\n"
				+ "<menuItem><itemLabel>Warm</itemLabel><menuItems>\n"
				+ "<menuItem><itemLabel>Reds</itemLabel><menuItems>\n"
				+ "<menuItem><itemLabel>Crimson</itemLabel><itemValue>crimson</itemValue></menuItem>\n"
				+ "</menuItems></menuItem>\n"
				+ "<menuItem><itemLabel>Orange</itemLabel><itemValue>orange</itemValue></menuItem>\n"
				+ "</menuItems></menuItem>\n"
				+ "<menuItem><itemLabel>Blue</itemLabel><itemValue>blue</itemValue></menuItem>\n"
				+ "</characterMenu>\n"
				+ "</menu>\n"
				+ "</arDoc>\n").getMenus().get("Colors");
		List<MenuItem> top = menu.getItems();
		// Exactly two top items means the nested items neither rose to the top level nor were
		// dropped.
		assertEquals(2, top.size());
		assertEquals("Warm", top.get(0).getLabel());
		assertEquals("Blue", top.get(1).getLabel());
		// Each submenu item's child menu is cast to ListMenu to reach the next level.
		List<MenuItem> warm = ((ListMenu) ((SubMenuItem) top.get(0)).getChildMenu()).getItems();
		assertEquals(2, warm.size());
		assertEquals("Reds", warm.get(0).getLabel());
		assertEquals("Orange", warm.get(1).getLabel());
		List<MenuItem> reds = ((ListMenu) ((SubMenuItem) warm.get(0)).getChildMenu()).getItems();
		assertEquals(1, reds.size());
		assertEquals("Crimson", reds.get(0).getLabel());
	}
}

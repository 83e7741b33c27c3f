/*
 * Feeds the parser a JSON document whose "items" array mixes an object with a nested array of
 * objects, then checks that every "name" under it lands in one field value joined by the parser's
 * array separator.
 */
package com.zaldetra.arsys.server.domain.restapi.parsers;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.webservice.restapi.ARRESTMapping;
import com.zaldetra.arsys.domain.webservice.restapi.RESTDataEntry;

import java.util.List;

import org.junit.Test;

/**
 * JSON response text mapped onto the fields of a form.
 */
public class ARJacksonJSONParserTest {

	@Test
	public void nestedArrayIsFlattenedIntoTheMappedField() throws Exception {
		ARRESTMapping mapping = new ARRESTMapping();
		// The key walks "items" and then "name"; the test expects it to reach names inside the
		// nested array too, so a, b and c all count.
		mapping.setKey("items|name");
		mapping.setCurrentForm("Orders");
		mapping.setFieldId(536870913);

		RESTDataEntry entry = ARJacksonJSONParser.getParser(null).parseJSONText(
				"{\"items\":[{\"name\":\"a\"},[{\"name\":\"b\"},{\"name\":\"c\"}]]}", List.of(mapping), "Orders");

		String sep = ARJacksonJSONParser.ARRAYSEP;
		// Values keep document order: a from the first element, then b and c from the inner array.
		assertEquals("a" + sep + "b" + sep + "c", entry.getFieldValues().get(536870913));
	}
}

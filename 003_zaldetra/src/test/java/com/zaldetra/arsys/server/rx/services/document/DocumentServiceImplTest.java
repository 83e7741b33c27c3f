/*
 * Checks that createDocument turns a list of Value entries into a JSON array whose elements keep
 * their own types: the integer 7 and the double 2.5 are written as numbers and the string x is
 * quoted.
 */
package com.zaldetra.arsys.server.rx.services.document;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A values entry that is a list keeps each element's own JSON type.
 */
public class DocumentServiceImplTest {

	@Test
	public void aListOfNumbersBecomesAJsonArray() {
		List<Value> list = Arrays.asList(new ValueImpl(7), new ValueImpl(2.5), new ValueImpl("x"));

		Object document = new DocumentServiceImpl().createDocument("Invoice", Collections.singletonMap("items", list));

		assertEquals("{\"items\":[7,2.5,\"x\"]}", document.toString());
	}
}

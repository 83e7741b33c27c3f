package com.zaldetra.arsys.domain.properties;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * A form's properties are stored as a string of ids and values; the dynamic permission to
 * descendants and the data-shared flag both come back from it under their own names.
 */
public class ObjectPropertyNameTest {

	@Test
	public void descendantPermissionAndDataSharedSurviveStorage() throws Exception {
		ObjectPropertyMap props = new ObjectPropertyMap();
		props.setProperty(ObjectPropertyName.DYNAMIC_HG_PERM_DESCENDED, new ValueImpl("60001;60002"));
		props.setProperty(ObjectPropertyName.IS_DATA_SHARED, new ValueImpl(1));
		ObjectPropertiesConverter converter = new ObjectPropertiesConverter(StandardCharsets.UTF_8);

		ObjectPropertyMap read = converter.destringify(converter.stringify(props));

		assertEquals(new ValueImpl("60001;60002"), read.getProperty(ObjectPropertyName.DYNAMIC_HG_PERM_DESCENDED));
		assertEquals(new ValueImpl(1), read.getProperty(ObjectPropertyName.IS_DATA_SHARED));
	}
}

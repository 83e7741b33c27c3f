/*
 * Checks that deleteRecordDefinitions carries on after one definition fails to delete. The
 * repository fake returns a definition for any name and throws RxFrameworkException 302 when asked
 * to delete 'b:Gone'. Only 'b:Kept' must be recorded as deleted, and the 10 second timeout fails
 * the test if the batch blocks instead of finishing.
 */
package com.zaldetra.arsys.server.rx.services.record;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.rx.services.record.repository.RecordDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Several record definitions are deleted at once, each in its own transaction.
 */
public class RecordServiceImplTest {

	@Test(timeout = 10000)
	public void aDefinitionThatIsAlreadyGoneIsSkippedAndTheOthersAreDeleted() {
		List<String> deleted = new ArrayList<>();
		RecordDefinitionRepository repository = Fake.of(RecordDefinitionRepository.class).on("get", args -> {
			RegularRecordDefinition definition = new RegularRecordDefinition();
			definition.setName((String) args[0]);
			return definition;
		}).on("delete", args -> {
			// The throw comes before deleted.add, so the failed name never reaches the list.
			if ("b:Gone".equals(args[0])) {
				throw new RxFrameworkException(302, "b:Gone");
			}
			deleted.add((String) args[0]);
			return null;
		}).build();
		RecordServiceImpl service = new RecordServiceImpl();
		service.setRecordDefinitionRepository(repository);

		service.deleteRecordDefinitions(Arrays.asList("b:Gone", "b:Kept"));

		assertEquals(Arrays.asList("b:Kept"), deleted);
	}
}

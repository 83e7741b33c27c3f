/*
 * Checks that updatePermissions throws, rather than reporting success, when no person record
 * exists for the login name. The record service is faked to return a DataPage with a total of zero
 * and an empty list. The exception must carry message number 612.
 */
package com.zaldetra.arsys.server.rx.services.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.foundation.domain.PeoplePermissions;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Updating the permissions of a user with no person record fails rather than reporting success.
 */
public class PeopleServiceImplTest {

	@Test
	public void updatingAnUnknownUserFails() {
		PeopleServiceImpl service = new PeopleServiceImpl();
		service.setRecordService(Fake.of(RecordService.class)
				.on("getRecordInstancesByIdDataPage", a -> new DataPage(0, new ArrayList<>())).build());

		RxFrameworkException e = assertThrows(RxFrameworkException.class,
				() -> service.updatePermissions(new PeoplePermissions(), "nobody"));
		assertEquals(612, e.getFirstMessageNum());
	}
}

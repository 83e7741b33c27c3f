/*
 * Removes a filter reference from a filter-guide container through ContainerDAOManagerImpl and
 * checks the reference count on the entity the manager converts back. The converter's
 * domainToEntity hands over a prepared entity with a count of two and a reference to filter 7, and
 * its entityToDomain records the count it receives; the ContainerDAO has no answers set up.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.server.persistence.ContainerEntity;
import com.zaldetra.arsys.server.persistence.ReferenceEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.ContainerDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.Date;

import org.junit.Test;

public class ContainerDAOManagerImplTest {

	/** The container handed back after a reference is removed carries the new reference count. */
	@Test
	public void theReturnedContainerHasTheNewReferenceCount() throws Exception {
		ContainerEntity entity = new ContainerEntity();
		entity.setContainerType(ContainerType.FILTER_GUIDE.value());
		entity.setNumReferences(2);
		ReferenceEntity reference = new ReferenceEntity(1, 1);
		reference.setReferenceType(ReferenceType.FILTER.intValue());
		// Object id 7 matches the id passed to deleteRefFromContainer, so this is the reference
		// that gets removed.
		reference.setReferenceObjId(7);
		entity.getReference().add(reference);
		// A one-element array lets the lambda store the observed count; -1 remaining would show
		// entityToDomain was never reached.
		int[] returnedCount = { -1 };
		MetadataDefConverter<?, ?> converter = Fake.of(MetadataDefConverter.class).on("domainToEntity", args -> entity)
				.on("entityToDomain", args -> {
					returnedCount[0] = ((ContainerEntity) args[0]).getNumReferences();
					return null;
				}).build();
		ContainerDAOManagerImpl manager = new ContainerDAOManagerImpl(Fake.of(ContainerDAO.class).build(), converter, null);

		manager.deleteRefFromContainer(ReferenceType.FILTER, 7, new Date(), null);

		// Two references before, one removed, so 1 is expected.
		assertEquals(1, returnedCount[0]);
	}
}

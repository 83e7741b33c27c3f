/*
 * Runs the post-upgrade stage of an applications upgrade with a message publisher whose
 * sendMessage always throws. It checks that performPostZDTTask returns PENDING_POST_ZDT_TASK,
 * leaving the stage open for a later run. The AspectJ transaction aspect gets a recording
 * transaction manager for the test and is reset afterwards.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.server.ZDTAppsUpgradeStatus;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.repository.ServerGroupBoardRepository;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.testsupport.Fake;
import com.zaldetra.arsys.testsupport.RecordingTransactionManager;

import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The post-upgrade stages of an applications upgrade as the server group runs them.
 */
public class AppsZDTPostUpgradeServiceImplTest {

	@After
	public void tearDown() {
		// aspectOf returns the single aspect instance, so a manager left here would carry over
		// into later tests.
		AnnotationTransactionAspect.aspectOf().setTransactionManager(null);
	}

	@Test(timeout = 10000)
	public void aMidTierSignalThatCannotBeSentLeavesThePostUpgradeStageForALaterRun() {
		AnnotationTransactionAspect.aspectOf().setTransactionManager(new RecordingTransactionManager());
		// A request for ImmutableConfiguration gets a fresh one; a request for any other class
		// gets a CommonConfiguration.
		Configurator configurator = Fake.of(Configurator.class).on("getConfiguration",
				args -> args[0] == ImmutableConfiguration.class ? new ImmutableConfiguration() : new CommonConfiguration()).build();
		MessagePublisher brokerDown = Fake.of(MessagePublisher.class).on("sendMessage", args -> {
			throw new MessagingException("broker not reachable");
		}).build();
		AppsZDTPostUpgradeServiceImpl service = new AppsZDTPostUpgradeServiceImpl(
				Fake.of(ServerGroupBoardRepository.class).on("getAllWithServerRestartStatus", args -> new HashSet<>()).build(),
				configurator, Fake.of(ControlDAO.class).build(), brokerDown);

		// The status passed in comes back unchanged, meaning the stage did not advance after the
		// send failed.
		assertEquals(ZDTAppsUpgradeStatus.PENDING_POST_ZDT_TASK,
				service.performPostZDTTask(ZDTAppsUpgradeStatus.PENDING_POST_ZDT_TASK));
	}
}

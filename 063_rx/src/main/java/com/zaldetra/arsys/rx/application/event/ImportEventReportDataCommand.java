/*
 * Handles a JSON POST that imports event report data. Administrator-level callers only, inside a
 * writable definition transaction, it fetches the event statistics data service and asks it to
 * update event reports.
 */
package com.zaldetra.arsys.rx.application.event;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.event.EventStatisticsDataService;

import java.net.URI;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;

/**
 * Web service command to handle an Import Event Report Data request.
 */
public class ImportEventReportDataCommand extends Command {
	
	/**
	 * Slf4j Logger.
	 */
	private static final Logger LOGGER = PlatformLogFactory
			.getCommonLogger(ImportEventReportDataCommand.class);

	/**
	 * Access control and the write transaction come from the annotations, so the body itself does
	 * no authorization checks.
	 */
	@Override
	@POST
	@Consumes(value = MediaType.APPLICATION_JSON)
	@RxDefinitionTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, designCall = true)
	public URI execute(UriInfo uriInfo) {
		LOGGER.info("Staring event report data import ...");
		EventStatisticsDataService eventStatisticsDataService = ServiceLocator
				.getEventStatisticsDataService();
		// All import work happens inside updateEventReports; the request body and uriInfo are not
		// read here.
		eventStatisticsDataService.updateEventReports();
		// No URI is produced for the caller.
		return null;
	}
}

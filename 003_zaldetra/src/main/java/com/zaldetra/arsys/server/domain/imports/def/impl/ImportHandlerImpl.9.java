package com.zaldetra.arsys.server.domain.imports.def.impl;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.impl.PlaceholderFormImpl;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.server.internal.aspects.ARTransactional;
import com.zaldetra.arsys.server.internal.aspects.VoidReturningObjectReservation;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.springframework.transaction.annotation.Transactional;

public class ImportHandlerImpl implements ImportHandler
{

	protected final FormService formService;

	protected final com.zaldetra.arsys.server.domain.service.ContainerService containerService;

	protected final com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager objectTimestampManager;

	@ARTransactional
	@Transactional
	@VoidReturningObjectReservation
	public void createNewFormReferencesInApplication(final CallContext context, final Map apps)
	{
		Iterator<ApplicationContainer> it = apps.values().iterator();
		while (it.hasNext())
		{
			ApplicationContainer app = it.next();
			// Each application is written under its own overlay group; the finally block restores
			// the caller's group even when the update fails.
			int originalOverlayGroup = context.getOverlayGroup();
			context.setOverlayGroup(app.getOverlayGroupId());
			try
			{
				ContainerSetCriteria criteria = new ContainerSetCriteria();
				// Only the references parameter is enabled, so the update leaves every other
				// container property as it is.
				criteria.setAllParameters(false);
				criteria.setParameter(ContainerSetCriteria.ParameterIndex.REFERENCES, true);
				containerService.setContainer(context, app.getName(), app, criteria, false);
				// The container timestamp is only set after an update that did not throw.
				objectTimestampManager.setLastActionTimestamp(ARObjectType.Container, ActionTypes.UPDATE,
						System.currentTimeMillis());
			}
			catch (ARException exc)
			{
				// A failed update is recorded on the context and the loop goes on, so one bad
				// application does not stop the others.
				context.addMessages(exc.getLastStatus());
			}
			finally
			{
				context.setOverlayGroup(originalOverlayGroup);
			}
		}
	}

	public ApplicationContainer getOwnerApplication(ImportContext context, String owner,
			Map secondaryContainersToUpdate, int overlayGroup)
	{
		ApplicationContainer app = null;
		// A null or empty owner returns null without any lookup.
		if ((owner != null) && (!owner.isEmpty()))
		{
			// pending applications are keyed by owner name and overlay group
			app = (ApplicationContainer) secondaryContainersToUpdate.get(owner + "|" + overlayGroup);
			// Not pending in the map, so read it from the server under the requested overlay
			// group.
			if (app == null)
			{
				int originalOverlayGroup = context.getCallContext().getOverlayGroup();
				context.getCallContext().setOverlayGroup(overlayGroup);
				try
				{
					Container con = containerService.getContainer(context.getCallContext(), owner,
							ContainerGetCriteria.CRITERIA_GET_ALL);
					if ((con instanceof ApplicationContainer))
					{
						app = (ApplicationContainer) con;
					}
				}
				catch (ARException e)
				{
					// A failed lookup returns null, the same as a non-application container.
					return app;
				}
				finally
				{
					context.getCallContext().setOverlayGroup(originalOverlayGroup);
				}
			}
		}
		return app;
	}

	@ARTransactional
	@Transactional
	@VoidReturningObjectReservation
	public void createPlaceHolderForm(CallContext context, String formName, int overlayGroupId) throws ARException
	{
		Form placeholderForm = new PlaceholderFormImpl();
		placeholderForm.setName(formName);
		context.setOverlayGroup(overlayGroupId);
		formService.createForm(context, placeholderForm);
	}

	@Transactional
	public Map getPlaceholderFormCandidates(ImportContext impCtx, Map formsToImport, Map filtersToImport,
			Map activeLinksToImport, Map escalationsToImport, Map associationsToImport, boolean createPlaceHolder)
	{
		Map names = new HashMap();
		Map formList = new HashMap();

		if (filtersToImport != null)
		{
			for (Iterator<Filter> iterator = filtersToImport.values().iterator(); iterator.hasNext();)
			{
				Filter filter = (Filter) iterator.next();
				buildMissingFormListForWorkflowDef(impCtx.getCallContext(), filter, formsToImport, formList,
						filter.getActionList(), filter.getElseList(), createPlaceHolder);
			}
		}

		if (activeLinksToImport != null)
		{
			Object activeLink;
			// The update clause runs after next() has assigned activeLink, so each active link is
			// scanned exactly once.
			for (Iterator iterator = activeLinksToImport.values().iterator(); iterator.hasNext(); buildMissingFormListForWorkflowDef(
					impCtx.getCallContext(), (ActiveLink) activeLink, formsToImport, formList,
					((ActiveLink) activeLink).getActionList(), ((ActiveLink) activeLink).getElseList(),
					createPlaceHolder))
			{
				activeLink = iterator.next();
			}

		}

		if (escalationsToImport != null)
		{
			Object esc;
			for (Iterator iterator = escalationsToImport.values().iterator(); iterator.hasNext(); buildMissingFormListForWorkflowDef(
					impCtx.getCallContext(), (Escalation) esc, formsToImport, formList,
					((Escalation) esc).getActionList(), ((Escalation) esc).getElseList(), createPlaceHolder))
			{
				esc = iterator.next();
			}

		}

		// Runs only after filters, active links and escalations have all added their forms to
		// formList.
		getMissingFormNames(impCtx, formsToImport, formList, names);
		// Associations are scanned only when placeholders will be created; otherwise only the
		// workflow-derived names are returned.
		if ((associationsToImport == null) || (!createPlaceHolder))
			return names;
		Object assn;
		for (Iterator iterator = associationsToImport.values().iterator(); iterator.hasNext(); getMissingFormNames(
				impCtx, formsToImport, (Association) assn, names))
		{
			assn = iterator.next();
		}

		return names;
	}
}

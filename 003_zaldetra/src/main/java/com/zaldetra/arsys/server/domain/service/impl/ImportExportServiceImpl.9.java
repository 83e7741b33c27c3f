package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.locale.impl.LocalizedRequestImpl;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.ChangeFieldAction;
import com.zaldetra.arsys.domain.workflow.MessageAction;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.rx.services.association.domain.Cardinality;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.server.domain.imports.data.KeywordExpander;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportDependencyGraph;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.validation.handler.ImportExportValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ImportExportServiceImpl implements ImportExportService
{
	private static final Logger LOGGER;
			
	private final MenuService menuService;
	private final ContainerService containerService;
	private final GenericService genericService;
	private final ImportExportValidationHandler validationHandler;
	private static JoinPoint.StaticPart ajc$tjp_4;

	/**
	 * Replaces the text of message actions and of message-carrying open
	 * window actions with their localized text.
	 * 
	 * @param context
	 * @param name
	 * @param actions
	 * @return true if any action text was localized
	 */
	private boolean hasLocalizedMessageAction(CallContext context,
			String name, List<ActiveLinkAction> actions)
	{
		// A null or empty list yields false.
		boolean ret = false;
		if (actions != null)
		{
			for (int i = 0; i < actions.size(); i++)
			{
				ActiveLinkAction action = actions.get(i);
				if (action instanceof MessageAction)
				{
					try
					{
						int msgNum = ((MessageAction) action).getMessageNum();
						LocalizedRequest localizedRequest = new LocalizedRequestImpl(
								name,
								LocalizedRequest.MessageType.ActlinkMessage,
								msgNum);
						Value out = genericService.getLocalizedValue(context,
								localizedRequest);
						// Text is replaced only by a non-null character value. Any other result
						// leaves the existing message text in place.
						if (out.getDataType() == DataType.CHAR
								&& out.getValue() != null)
						{
							((MessageAction) action).setMessageText(out
									.getStringValue());
							ret = true;
						}
					}
					catch (ARException e)
					{
						// A failed lookup skips only this action. Later actions are still
						// processed, and the result reflects only replacements that succeeded.
						continue;
						// ignore all errors
					}
				}
				else if (action instanceof OpenWindowAction)
				{
					int windowMode = ((OpenWindowAction) action)
							.getWindowMode();
					// Only window modes 3 through 11 inclusive have their message looked up. Other
					// open window actions keep their text.
					if (windowMode >= 3
							&& windowMode <= 11)
					{
						try
						{
							int msgNum = ((OpenWindowAction) action).getMsg()
									.getMessageNum();
							LocalizedRequest localizedRequest = new LocalizedRequestImpl(
									name,
									LocalizedRequest.MessageType.ActlinkMessage,
									msgNum);
							Value out = genericService.getLocalizedValue(
									context, localizedRequest);
							if (out.getDataType() == DataType.CHAR
									&& out.getValue() != null)
							{
								((OpenWindowAction) action).getMsg()
										.setMessageText(out.getStringValue());
								ret = true;
							}
						}
						catch (ARException e)
						{
							continue;
							// ignore all errors
						}
					}
				}
			}
			return ret;
		}
		else
		{
			return ret;
		}
	}

	private void getAllMenusInFields(CallContext callContext,
			Map<Integer, Field> fields, Set<Menu> menus)
	{
		if (fields != null)
		{
			Set<String> menuNames = new HashSet<>();
			for (Field field : fields.values())
			{
				if (field instanceof CharacterField)
				{
					String strmenu = ((CharacterField) field).getCharMenuName();
					// Null, empty and the NULL keyword's string all mean no menu. The set drops
					// duplicates, so a menu shared by several fields is fetched once.
					if (strmenu != null
							&& strmenu.length() > 0
							&& !strmenu
									.equals(KeywordExpander.KeywordInfo.NULL
											.getStringValue()))
					{
						menuNames.add(strmenu);
					}
				}
			}
			if (menuNames.size() > 0)
			{
				List<Menu> listMenus = new ArrayList<>(menuNames.size());
				Menu menu = null;
				for (String menuName : menuNames)
				{
					try
					{
						menu = menuService.getMenu(callContext, menuName);
						listMenus.add(menu);
					}
					catch (ARException e)
					{
						// A lookup error never stops the loop. An error that is ignorable for 320
						// becomes message 70 naming the menu; any other error adds its first
						// status to the context. Menus that fail are left out.
						if (ExceptionUtil.isExceptionIgnorable(
								e,
								320))
						{
							// Ignore bad menu references if tolerable
							callContext.addMessage(1,
									70,
									menuName);
						}
						else
						{
							callContext
									.addMessage(((StatusInfo) e
											.getLastStatus().first()));
						}
					}
				}
				// The caller's set is extended only after every lookup has finished, and it
				// receives only menus that were found.
				menus.addAll(listMenus);
			}
		}
	}

	private void getAllRelatedObjectsInActions(CallContext callContext,
			List<ActiveLink> actLinks, StructItemInfo.Type type,
			Set<Container> containers, Set<Menu> menus)
	{
		Set<String> menuNames = new HashSet<>();
		Set<String> containerNames = new HashSet<>();
		for (ActiveLink act : actLinks)
		{
			if (act != null)
			{
				List<ActiveLinkAction> ifActions = act.getActionList();
				// get references to the containers and menus in the actions
				getGuidesAndMenusInActions(callContext, ifActions,
						containerNames, menuNames);
				List<ActiveLinkAction> elseActions = act.getElseList();
				// get references in the else actions
				getGuidesAndMenusInActions(callContext, elseActions,
						containerNames, menuNames);
			}
		}
		// Container and menu lookups share this try block. An ARException from the container
		// lookup is recorded as a message and ends the method, so menu names are then not
		// resolved.
		try
		{
			if (containerNames.size() > 0)
			{
				List<Container> alGuides = containerService.getContainers(
						callContext, 0L, new ArrayList(containerNames),
						ContainerGetCriteria.CRITERIA_GET_ALL);
				// Found names are removed from containerNames here, so afterwards the set no
				// longer holds every referenced guide.
				reportMissingContainers(callContext, alGuides, containerNames);
				containers.addAll(alGuides);
			}
			if (menuNames.size() > 0)
			{
				List<Menu> listMenus = new ArrayList<>(menuNames.size());
				Menu menu = null;
				for (String menuName : menuNames)
				{
					try
					{
						menu = menuService.getMenu(callContext, menuName);
						listMenus.add(menu);
					}
					catch (ARException e)
					{
						if (ExceptionUtil.isExceptionIgnorable(
								e,
								320))
						{
							// Ignore bad menu reference if tolerable
							callContext.addMessage(1,
									70,
									menuName);
						}
						else
						{
							callContext
									.addMessage(((StatusInfo) e
											.getLastStatus().first()));
						}
					}
				}
				menus.addAll(listMenus);
			}
		}
		catch (ARException e)
		{
			// Add the error message, and continue the flow.
			callContext.addMessage(((StatusInfo) e.getLastStatus().first()));
		}
	}

	/**
	 * Get references to containers and menus in actions
	 */
	private void getGuidesAndMenusInActions(CallContext context,
			List<ActiveLinkAction> actions, Set<String> containerNames,
			Set<String> menuNames)
	{
		if (actions != null)
		{
			for (ActiveLinkAction action : actions)
			{
				// Get references to containers from CallGuide actions
				if (action instanceof CallGuideAction)
				{
					String guideName = ((CallGuideAction) action)
							.getGuideName();
					if (guideName != null && guideName.length() > 0)
					{
						containerNames.add(guideName);
					}
				}
				// Get references to Menus from ChangeField actions
				else if (action instanceof ChangeFieldAction)
				{
					String strmenu = ((ChangeFieldAction) action).getCharMenu();
					if (strmenu != null
							&& strmenu.length() > 0
							&& !strmenu
									.equals(KeywordExpander.KeywordInfo.NULL
											.getStringValue()))
					{
						menuNames.add(strmenu);
					}
				}
			}
		}
	}

	/**
	 * This method will report all invalid active link guide references
	 * 
	 * @param context
	 * @param listContainers
	 * @param containerNames
	 */
	private void reportMissingContainers(CallContext context,
			List<Container> listContainers, Set<String> containerNames)
	{
		// Nothing is reported when the number of returned containers equals the number of
		// requested names. Otherwise each name not returned is reported as message 8804 together
		// with that name.
		if (listContainers.size() != containerNames.size())
		{
			for (Container container : listContainers)
			{
				if (containerNames.contains(container.getName()))
				{
					containerNames.remove(container.getName());
				}
			}
			for (String missingContainer : containerNames)
			{
				String appendedText = "Invalid active link guide reference "
						+ missingContainer;
				context.addMessage(1, 8804,
						appendedText);
			}

		}
	}

	/**
	 * Builds three lines, each ending with the system line separator: the export timestamp, the
	 * path after "#  ", and a lone "#". The path may be the resolved absolute one.
	 */
	private String buildFileHeader(String fileName)
	{
		String lineSeparator = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("##  File exported "); //$NON-NLS-1$
		sb.append(getCurrentDate());
		sb.append(lineSeparator);
		sb.append("#  ");
		sb.append(fileName);
		sb.append(lineSeparator);
		// Empty commented line (providing a blank line to read the header)
		sb.append("#");
		sb.append(lineSeparator);
		String header = sb.toString();

		return header;
	}

	/**
	 * Returns formatted String with current date.
	 * 
	 * @return formatted String
	 */
	private String getCurrentDate()
	{
		// A new formatter is created on each call because SimpleDateFormat is not thread-safe. It
		// uses the default locale and time zone.
		DateFormat dateFormat = new SimpleDateFormat(
				"EEE MMM d HH:mm:ss yyyy"); //$NON-NLS-1$
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * Read file contents into memory.
	 * 
	 * @param context
	 *            CallContext
	 * @param fileName
	 *            String
	 * @return byte[]
	 * @throws ARException
	 *             thrown.
	 */
	@Override
	public byte[] exportFile(CallContext context, String fileName)
			throws ARException
	{
		BufferedReader bufReader = null;
		FileReader fileReader = null;
		byte[] output = null;
		try
		{
			// The export flag is on only while the file is validated. The finally block clears it
			// whether validation passes, is retried or throws, so the file read below always runs
			// with the flag off.
			context.setExport(true);
			// validate the file, which may throw an exception.
			validationHandler.validateExportFile(context, fileName);

		}
		catch (ARException ex)
		{
			// A status whose last message number is 358 gets one retry, but only for a name ending
			// in "LogForm.txt". The name is then placed under the default server data directory
			// and validated again, and any failure of that second check propagates. Every other
			// validation error is rethrown unchanged.
			if (ex.getLastStatus() != null
					&& ((StatusInfo) ex.getLastStatus().last()).getMessageNum() == 358
					&& fileName.endsWith("LogForm.txt"))
			{
				// if not found for the default log location, construct default
				// location of the log file and revalidate.
				File logDir = ConfigurationFileFinder
						.getDefaultServerDataDirectory();
				fileName = logDir.getAbsolutePath() + "/" + fileName;
				// Validate the constructed path
				validationHandler.validateExportFile(context, fileName);
			}
			else
			{
				throw ex;
			}
		}
		finally
		{
			context.setExport(false);
		}
		try
		{
			// Read the file data to byte array
			fileReader = new FileReader(fileName);
			bufReader = new BufferedReader(fileReader);
			StringBuilder sb = new StringBuilder();
			String fileContents = FileUtil.readFromFile(bufReader);
			// The output is the header followed by the file text, encoded as UTF-8. A null read
			// result produces a header-only export. The file itself is read by FileReader with the
			// platform default charset.
			sb.append(buildFileHeader(fileName)).append(
					fileContents != null ? fileContents : "");
			output = sb.toString().getBytes(Charset.forName("UTF-8"));

		}
		catch (IOException ex)
		{
			// Any open or read failure, including a file that disappears after validation, becomes
			// message 8790 with the exception text and the path.
			throw new ARException(2,
					8790, ex.toString() + ", "
							+ fileName);
		}
		finally
		{
			// Both readers are closed even when reading fails. Close errors are swallowed, so they
			// never replace the result or the original exception.
			closeReaders(bufReader, fileReader);
		}
		return output;
	}

	/**
	 * Runs the join form check in a new read-only transaction through the
	 * transaction aspect.
	 * 
	 * @param context
	 * @param impCtx
	 * @param graph
	 * @throws ARException
	 */
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	protected void verifyAndDeleteInconsistentJoinForms(CallContext context,
			ImportContext impCtx, ImportDependencyGraph graph)
			throws ARException
	{
		try
		{
			// The work runs through ARTransactionalManager as a closure over this instance and the
			// three arguments. Any Throwable it raises is passed to rethrow$ and thrown.
			Object[] args = new Object[] { context, impCtx, graph };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager
					.aspectOf();
			Object[] closureArgs = new Object[] { this, context, impCtx,
					graph, joinPoint };
			manager.manageTransaction(((AroundClosure) new ImportExportServiceImpl$AjcClosure11(
					closureArgs)).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	/**
	 * This method will close BufferedReader and FileReader objects
	 * 
	 * @param bufReader
	 * @param fileReader
	 */
	private void closeReaders(BufferedReader bufReader, FileReader fileReader)
	{
		try
		{
			if (bufReader != null)
			{
				bufReader.close();
			}
		}
		catch (IOException e)
		{
			// ignore
		}
		if (fileReader != null)
		{
			try
			{
				fileReader.close();
			}
			catch (IOException e)
			{
				// ignore
			}
		}
	}

	@Override
	public Set<String> getApplicationDataForms(CallContext callContext,
			String applicationName) throws ARException
	{
		Set<String> applicationDataForms = new HashSet<>();
		MetadataDefLocator metadataDefLocator = null;
		Map<MetadataDefLocator, List<Entry>> formData = new HashMap<>();
		try
		{
			retrieveDataForApplication(callContext, applicationName, formData);
			// Only the map's keys are used. The result holds each distinct form name and is empty
			// when nothing was retrieved. Errors are logged with the application name and
			// rethrown.
			Iterator<MetadataDefLocator> allFormData = formData.keySet()
					.iterator();
			while (allFormData.hasNext())
			{
				metadataDefLocator = allFormData.next();
				applicationDataForms.add(metadataDefLocator
						.getMetadataDefName());
			}
			return applicationDataForms;
		}
		catch (ARException e)
		{
			LOGGER.error("Exception in getApplicationDataForms for application ["
					+ applicationName + "] ", e);
			throw e;
		}
	}

	/**
	 * This is a plain substring test, so the dots in the pattern are literal. A null name throws
	 * NullPointerException.
	 */
	private boolean isFoundationRecord(String recordefinitionName)
	{
		String foundationBundleRecordRegex = "com.zaldetra.arsys.rx.foundation:";
		return recordefinitionName.contains(foundationBundleRecordRegex);
	}

	private DataPageQueryParameters getDataPageQueryParametersForAssociationDataPage(
			CallContext callContext)
	{
		Map<String, QueryPredicate> queryPredicates = new HashMap<String, QueryPredicate>();
        // The bundle scope comes from the current thread's context, so the query depends on the
        // calling thread.
        String bundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
		QueryPredicate cardinalityQueryPredicate = new QueryPredicate(
				"cardinality", Cardinality.MANY_TO_MANY.toString());
		queryPredicates.put("cardinality",
				cardinalityQueryPredicate);
		QueryPredicate defaultBundleScopePredicate = new QueryPredicate(
				"default-bundle-scope", bundleScope);
		queryPredicates.put("default-bundle-scope",
				defaultBundleScopePredicate);
		QueryPredicate requireDependentBundlePredicate = new QueryPredicate(
				"requireDependent", "true");
		queryPredicates.put(
				"requireDependent",
				requireDependentBundlePredicate);
		QueryPredicate recursiveFlagPredicate = new QueryPredicate("recursive",
				"true");
		queryPredicates.put("recursive", recursiveFlagPredicate);

		// Requests a single page of unlimited size starting at 0. It is filtered to many-to-many
		// associations, with dependents required and recursion on.
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(
				DataPage.INFINITE_PAGE_SIZE, Integer.valueOf(0), null, null,
				queryPredicates);

		return dataPageQueryParameters;
	}

}

/*
 * Converts a rule definition to AR workflow and back with the real expression and parse-format
 * services, then checks each field on the rule that comes back. Setup builds a Tickets record
 * definition with Title and Priority fields and converts it into a form. A faked form repository
 * serves that form, and the parse formatter consults it. The store and read helpers share these
 * services and each fake a different process service: one turns the process name into a GUID and
 * the other turns it back. The caller context set in setup is reset after every test.
 */
package com.zaldetra.arsys.server.rx.services.rule.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageTypeBuilder;
import com.zaldetra.arsys.rx.services.rule.domain.CancelProcessInstanceAction;
import com.zaldetra.arsys.rx.services.rule.domain.DayOfWeek;
import com.zaldetra.arsys.rx.services.rule.domain.QualificationExpression;
import com.zaldetra.arsys.rx.services.rule.domain.RecordEventType;
import com.zaldetra.arsys.rx.services.rule.domain.RecordTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.ScheduleTime;
import com.zaldetra.arsys.rx.services.rule.domain.TimerTriggerEvent;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.IntegerFieldDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.extension.impl.ParseFormatServiceImpl;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.expression.ExpressionServiceImpl;
import com.zaldetra.arsys.server.rx.services.record.converter.RegularRecordDefinitionToFormConverter;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A rule definition stored as AR workflow (a filter, or an escalation for a timer rule) and read
 * back, through the converters as ArRuleDefinitionRepository calls them; qualifications and action
 * expressions are parsed and formatted against the stored record form.
 */
public class RuleDefinitionWorkflowRoundTripTest {

	private static final String TICKETS = "com.example.helpdesk:Tickets";
	private static final String PROCESS = "com.example.helpdesk:Close Ticket";

	/**
	 * Every method on this fake returns null, false or zero; the form converter and both rule
	 * converters get the same instance.
	 */
	private final Configurator configurator = Fake.of(Configurator.class).build();
	/**
	 * Assigned in setup; the expression service and both converters share this one instance, built
	 * around the stored form.
	 */
	private ParseFormatServiceImpl parseFormatter;
	private ExpressionServiceImpl expressions;

	@Before
	public void storedTicketsFormAndAdminCaller() {
		// The caller is an administrator for the whole test, and clearCaller removes it
		// afterwards.
		CallContext caller = new CallContext("Demo", "");
		caller.setAdminUser(true);
		ContextUtils.setCallContext(caller);

		// Title is the field that the $Title$ reference names, and Priority the one that the
		// qualification compares with 3.
		RegularRecordDefinition tickets = new RegularRecordDefinition();
		tickets.setName(TICKETS);
		tickets.setScope(Scope.BUNDLE);
		tickets.getFieldDefinitions().add(new CharacterFieldDefinition(
				new StorageTypeBuilder().id(536870913).name("Title").buildCharacterFieldStorageType(100)));
		tickets.getFieldDefinitions().add(new IntegerFieldDefinition(
				new StorageTypeBuilder().id(536870914).name("Priority").buildIntegerFieldStorageType(3, 1, 5)));
		// Turns the record definition into the AR form that the faked repository serves below.
		Form form = new RegularRecordDefinitionToFormConverter(tickets, Fake.of(GroupService.class).build(), Fake.of(RoleService.class).build(),
				Fake.of(ContainerService.class).build(), null, Fake.of(FormService.class).build(), Fake.of(MenuService.class).build(),
				Fake.of(AssociationService.class).build(), configurator).convert();

		// get answers with the form only when its first argument is the Tickets name, and with
		// null for any other name.
		parseFormatter = new ParseFormatServiceImpl(Fake.of(FormRepository.class).on("get", args -> TICKETS.equals(args[0]) ? form : null).build());
		expressions = new ExpressionServiceImpl();
		// The expression service formats and parses through the same parse formatter that the
		// converters receive.
		expressions.setParseFormatter(parseFormatter);
	}

	@After
	public void clearCaller() {
		ContextUtils.resetCallContext();
	}

	@Test
	public void recordRuleComesBackFromItsFilter() {
		RuleDefinition rule = rule("Close duplicates");
		// Two record events with execution order 400; both events and the order are expected back
		// unchanged.
		rule.setTriggerEvent(new RecordTriggerEvent(EnumSet.of(RecordEventType.ON_CREATE, RecordEventType.ON_UPDATE), 400));
		rule.setQualification(new QualificationExpression("Urgent", "'Priority' > 3"));
		CancelProcessInstanceAction cancel = new CancelProcessInstanceAction();
		cancel.setName("Stop closing");
		cancel.setProcessDefinitionName(PROCESS);
		// The context key and the reason are expressions, a field reference and a quoted literal,
		// and must come back as the same text.
		cancel.setProcessContextKey("$Title$");
		cancel.setCancelReason("\"Duplicate\"");
		rule.setActions(Arrays.asList(cancel));

		// A rule with a record trigger is stored as a Filter.
		WorkflowDef workflow = store(rule);
		assertTrue(workflow instanceof Filter);
		RuleDefinition back = read(workflow);

		assertEquals("com.example.helpdesk:Close duplicates", back.getName());
		// GUID-1, the bundle-prefixed name and the disabled state all come from rule().
		assertEquals("GUID-1", back.getGuid());
		assertEquals(Collections.singletonList(TICKETS), back.getRecordDefinitionNames());
		assertFalse(back.getIsEnabled());
		RecordTriggerEvent trigger = (RecordTriggerEvent) back.getTriggerEvent();
		assertEquals(EnumSet.of(RecordEventType.ON_CREATE, RecordEventType.ON_UPDATE), trigger.getEventTypes());
		assertEquals(400, trigger.getExecutionOrder());
		assertEquals("Urgent", back.getQualification().getName());
		assertEquals("'Priority' > 3", back.getQualification().getExpression());
		CancelProcessInstanceAction cancelBack = (CancelProcessInstanceAction) back.getActions().get(0);
		assertEquals("Stop closing", cancelBack.getName());
		assertEquals(PROCESS, cancelBack.getProcessDefinitionName());
		assertEquals("$Title$", cancelBack.getProcessContextKey());
		assertEquals("\"Duplicate\"", cancelBack.getCancelReason());
	}

	@Test
	public void timerRuleComesBackFromItsEscalation() {
		RuleDefinition rule = rule("Nightly sweep");
		TimerTriggerEvent timer = new TimerTriggerEvent();
		// Month days 1 and 15, Monday and Friday, hours 0 and 23, minute 30 and second 5, as the
		// getters below read them back.
		timer.setTimeCriteria(new ScheduleTime(new HashSet<>(Arrays.asList(1, 15)), EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.FRIDAY),
				new HashSet<>(Arrays.asList(0, 23)), 30, 5));
		timer.setPoolNumber(2);
		rule.setTriggerEvent(timer);
		CancelProcessInstanceAction cancel = new CancelProcessInstanceAction();
		cancel.setProcessDefinitionName(PROCESS);
		cancel.setProcessContextKey("$Title$");
		rule.setActions(Arrays.asList(cancel));

		WorkflowDef workflow = store(rule);
		// A rule with a timer trigger is stored as an Escalation instead of a Filter.
		assertTrue(workflow instanceof Escalation);
		TimerTriggerEvent timerBack = (TimerTriggerEvent) read(workflow).getTriggerEvent();

		ScheduleTime schedule = (ScheduleTime) timerBack.getTimeCriteria();
		assertEquals(new HashSet<>(Arrays.asList(1, 15)), schedule.getMonthDays());
		assertEquals(EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.FRIDAY), schedule.getWeekDays());
		assertEquals(new HashSet<>(Arrays.asList(0, 23)), schedule.getHours());
		assertEquals(30, schedule.getMinute());
		assertEquals(5, schedule.getSeconds());
		assertEquals(Integer.valueOf(2), timerBack.getPoolNumber());
	}

	/**
	 * Fields both tests share: a bundle-scoped, disabled rule in the helpdesk bundle with GUID-1
	 * and the one Tickets record.
	 */
	private static RuleDefinition rule(String name) {
		RuleDefinition rule = new RuleDefinition();
		rule.setName("com.example.helpdesk:" + name);
		rule.setGuid("GUID-1");
		rule.setScope(Scope.BUNDLE);
		rule.setIsEnabled(false);
		rule.setRecordDefinitionNames(Collections.singletonList(TICKETS));
		return rule;
	}

	private WorkflowDef store(RuleDefinition rule) {
		// This ProcessService is the rx service, not the imported server-domain one that is passed
		// below as a plain fake; it answers PROCESS-GUID for PROCESS and null for any other name.
		com.zaldetra.arsys.rx.services.process.ProcessService processes = Fake.of(com.zaldetra.arsys.rx.services.process.ProcessService.class)
				.on("getProcessGuidByName", args -> PROCESS.equals(args[0]) ? "PROCESS-GUID" : null).build();
		return new RuleDefinitionToWorkflowDefConverter(rule, expressions, parseFormatter, Fake.of(ActionService.class).build(), processes,
				Fake.of(FormService.class).build(), Fake.of(ProcessService.class).build(), Fake.of(AssociationService.class).build(),
				configurator, null, null, null, null, Fake.of(ContainerService.class).build()).convert();
	}

	/**
	 * Reverses store: its AR process service answers PROCESS for PROCESS-GUID and null for
	 * anything else.
	 */
	private RuleDefinition read(WorkflowDef workflow) {
		ProcessService arProcesses = Fake.of(ProcessService.class)
				.on("getProcessNameByGuid", args -> "PROCESS-GUID".equals(args[0]) ? PROCESS : null).build();
		return new WorkflowDefToRuleDefinitionConverter(workflow, expressions, Fake.of(AccessControlService.class).build(), parseFormatter,
				arProcesses, Fake.of(FormService.class).build(), null, Fake.of(ActionService.class).build(), configurator, true, null, null,
				null, null).convert();
	}
}

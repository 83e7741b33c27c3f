/*
 * Round-trips record definitions through the AR form converters: a RegularRecordDefinition or
 * JoinRecordDefinition is turned into a Form by its ToForm converter, read back by
 * FormToRecordDefinitionConverter, and each attribute is compared with what went in. Most
 * collaborating services are fakes with nothing stubbed; the group service names a group 'Group '
 * plus its id and the bundle service reports no bundle ids. Setup makes the caller an admin and
 * registers a field definition class for each storage type the tests use. The join test also keeps
 * its member forms in a map that its expression service, form service and repository all read
 * from.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.PermissionObjectType;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinitionPermission;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinitionPermissionType;
import com.zaldetra.arsys.rx.services.record.domain.FieldOption;
import com.zaldetra.arsys.rx.services.record.domain.IntegerFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinitionFieldMapping.SourceType;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionPermission;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionPermissionType;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.record.domain.StorageTypeBuilder;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.IntegerFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.SelectionFieldDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.extension.impl.ParseFormatServiceImpl;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.expression.ExpressionServiceImpl;
import com.zaldetra.arsys.server.rx.services.record.repository.ArRecordDefinitionRepository;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A record definition stored as an AR form and read back, through the converters in the order
 * ArRecordDefinitionRepository uses them (create: RecordDefinition to Form; get: Form to
 * RecordDefinition).
 */
public class RecordDefinitionFormRoundTripTest {

	/**
	 * Answers getGroupNameById with 'Group ' plus the second argument, so a permission read back
	 * carries the same name, such as 'Group 1001', that the test wrote.
	 */
	private final GroupService groups = Fake.of(GroupService.class)
			.on("getGroupNameById", args -> "Group " + args[1]).build();
	/**
	 * No method is stubbed on these fakes.
	 */
	private final RoleService roles = Fake.of(RoleService.class).build();
	private final ContainerService containers = Fake.of(ContainerService.class).build();
	private final FormService forms = Fake.of(FormService.class).build();
	private final MenuService menus = Fake.of(MenuService.class).build();
	private final AssociationService associations = Fake.of(AssociationService.class).build();
	private final Configurator configurator = Fake.of(Configurator.class).build();
	private final ExpressionService expressions = Fake.of(ExpressionService.class).build();
	// no deployed bundle registers the abstract field definition class that a plain selection field names
	private final BundleService bundles = Fake.of(BundleService.class).on("getBundleIds", args -> new HashSet<>()).build();

	@Before
	public void adminCallerAndStandardFieldTypes() {
		// The caller is an admin; clearCaller removes the context after each test.
		CallContext caller = new CallContext("Demo", "");
		caller.setAdminUser(true);
		ContextUtils.setCallContext(caller);
		// as the standard library bundle registers them when it starts
		RxBundle.registerDefaultFieldDefinitionForStorageType(CharacterFieldStorageType.class.getName(), CharacterFieldDefinition.class);
		RxBundle.registerDefaultFieldDefinitionForStorageType(IntegerFieldStorageType.class.getName(), IntegerFieldDefinition.class);
		RxBundle.registerDefaultFieldDefinitionForStorageType(SelectionFieldStorageType.class.getName(), SelectionFieldDefinition.class);
	}

	@After
	public void clearCaller() {
		ContextUtils.resetCallContext();
	}

	@Test
	public void regularRecordDefinitionComesBackAsItWent() {
		// A bundle-scoped regular definition with a description and one record permission, group
		// 1001 VISIBLE.
		RegularRecordDefinition tickets = new RegularRecordDefinition();
		tickets.setName("com.example.helpdesk:Tickets");
		tickets.setGuid("IDGAA5V0HGNYTAQ0CHZEQ0CHZE0001");
		tickets.setScope(Scope.BUNDLE);
		tickets.setDescription("Support tickets");
		// A mutable copy, unlike the fixed-size list that Arrays.asList returns on its own.
		tickets.setPermissions(new ArrayList<>(Arrays.asList(recordPermission(1001, RecordDefinitionPermissionType.VISIBLE))));

		CharacterFieldDefinition title = new CharacterFieldDefinition(
				new StorageTypeBuilder().id(536870913).name("Title").fieldOption(FieldOption.REQUIRED).buildCharacterFieldStorageType(100));
		title.setPermissions(new ArrayList<>(Arrays.asList(fieldPermission(1001, FieldDefinitionPermissionType.CHANGE),
				fieldPermission(0, FieldDefinitionPermissionType.VIEW))));
		title.setDefaultValue("New ticket");
		title.setAnyUserAllowedToSubmit(true);
		title.setAuditOption(StorageType.AuditOption.AUDIT_AND_COPY);
		IntegerFieldDefinition priority = new IntegerFieldDefinition(
				new StorageTypeBuilder().id(536870914).name("Priority").fieldOption(FieldOption.OPTIONAL).buildIntegerFieldStorageType(3, 1, 5));
		// TreeMap keeps option ids ascending: 0 Open, then 10 Closed.
		Map<Integer, String> states = new TreeMap<>();
		states.put(0, "Open");
		states.put(10, "Closed");
		SelectionFieldDefinition state = new SelectionFieldDefinition(
				new StorageTypeBuilder().id(536870915).name("State").fieldOption(FieldOption.OPTIONAL).buildSelectionFieldStorageType(states));
		// The default is the option id 10 as a string, not the option name Closed.
		state.setDefaultValue("10");
		tickets.getFieldDefinitions().addAll(Arrays.asList(title, priority, state));

		// Create direction: definition to Form.
		Form form = new RegularRecordDefinitionToFormConverter(tickets, groups, roles, containers, expressions, forms, menus,
				associations, configurator).convert();
		// Get direction, with the same expression and form service fakes.
		RecordDefinition back = read(form, expressions, forms);

		assertTrue(back instanceof RegularRecordDefinition);
		assertEquals("com.example.helpdesk:Tickets", back.getName());
		assertEquals("IDGAA5V0HGNYTAQ0CHZEQ0CHZE0001", back.getGuid());
		assertEquals(Scope.BUNDLE, back.getScope());
		assertEquals("Support tickets", back.getDescription());
		assertEquals("[Group 1001 GROUP 1001 VISIBLE]", recordPermissions(back));

		CharacterFieldDefinition titleBack = (CharacterFieldDefinition) back.getFieldDefinitionById(536870913);
		assertEquals("Title", titleBack.getName());
		assertEquals(FieldOption.REQUIRED, titleBack.getFieldOption());
		assertEquals(100, titleBack.getMaxLength());
		assertEquals("New ticket", titleBack.getDefaultValue());
		assertTrue(titleBack.isAnyUserAllowedToSubmit());
		assertEquals(StorageType.AuditOption.AUDIT_AND_COPY, titleBack.getAuditOption());
		// Sorted strings put 'Group 0' before 'Group 1001', which fixes the expected order.
		assertEquals("[Group 0 GROUP 0 VIEW, Group 1001 GROUP 1001 CHANGE]", fieldPermissions(titleBack));

		IntegerFieldDefinition priorityBack = (IntegerFieldDefinition) back.getFieldDefinitionById(536870914);
		assertEquals("Priority", priorityBack.getName());
		assertEquals(FieldOption.OPTIONAL, priorityBack.getFieldOption());
		assertEquals(Integer.valueOf(3), priorityBack.getDefaultValue());
		assertEquals(1, priorityBack.getMinValue());
		assertEquals(5, priorityBack.getMaxValue());

		SelectionFieldDefinition stateBack = (SelectionFieldDefinition) back.getFieldDefinitionById(536870915);
		assertEquals("State", stateBack.getName());
		assertEquals(states, new TreeMap<>(stateBack.getOptionNamesById()));
		assertEquals("10", stateBack.getDefaultValue());
	}

	@Test
	public void joinRecordDefinitionComesBackAsItWent() {
		// Tickets holds Title and Customer Code, Customers holds Code and Customer Name; all four
		// are character fields, numbered 536870913 and 536870914 in each definition.
		RegularRecordDefinition tickets = regular("com.example.helpdesk:Tickets", character(536870913, "Title"), character(536870914, "Customer Code"));
		RegularRecordDefinition customers = regular("com.example.helpdesk:Customers", character(536870913, "Code"), character(536870914, "Customer Name"));
		Map<String, Form> stored = new HashMap<>();
		// Each member is converted once and kept by name; the parse formatter, form service and
		// repository below all look members up in this map.
		for (RegularRecordDefinition member : Arrays.asList(tickets, customers)) {
			stored.put(member.getName(), new RegularRecordDefinitionToFormConverter(member, groups, roles, containers, expressions, forms,
					menus, associations, configurator).convert());
		}
		// join criteria are parsed and formatted against the stored member forms
		ExpressionServiceImpl expressionService = new ExpressionServiceImpl();
		// The FormRepository fake answers get with the stored form named by its first argument.
		expressionService.setParseFormatter(new ParseFormatServiceImpl(Fake.of(FormRepository.class)
				.on("get", args -> stored.get(args[0])).build()));
		// getForm receives the name as its second argument, hence args[1].
		FormService memberForms = Fake.of(FormService.class).on("getForm", args -> stored.get(args[1])).build();
		// the repository reads a member definition back from its stored form
		ArRecordDefinitionRepository repository = new ArRecordDefinitionRepository() {
			@Override
			public RecordDefinition get(String name) {
				// Reads the member back with the same converter the test uses, so both member
				// definitions resolve from their stored forms.
				return read(stored.get(name), expressionService, memberForms);
			}
		};

		JoinRecordDefinition join = new JoinRecordDefinition();
		join.setName("com.example.helpdesk:Ticket Customers");
		join.setScope(Scope.BUNDLE);
		join.setPrimaryRecordDefinitionName(tickets.getName());
		join.setSecondaryRecordDefinitionName(customers.getName());
		join.setJoinType(JoinRecordDefinition.JoinType.OUTER);
		// 'field' names a field of the secondary record definition, $field$ one of the primary
		join.setJoinCriteria("'Code' = $Customer Code$");
		// Join field 536870913 reads primary field 536870913 (Title) and join field 536870915
		// reads secondary field 536870914 (Customer Name), so a join field's id need not match its
		// source id.
		join.getFieldDefinitions().addAll(Arrays.asList(joined(536870913, "Title", SourceType.PRIMARY_RECORD_DEFINITION, 536870913),
				joined(536870915, "Customer Name", SourceType.SECONDARY_RECORD_DEFINITION, 536870914)));

		// Unlike the regular converter, this one is also given the repository defined above.
		Form form = new JoinRecordDefinitionToFormConverter(join, groups, roles, containers, expressionService, memberForms, menus,
				associations, repository, configurator).convert();
		// Read back with the same expression and form services, so the criteria are handled
		// against the same member forms.
		JoinRecordDefinition back = (JoinRecordDefinition) read(form, expressionService, memberForms);

		assertEquals("com.example.helpdesk:Ticket Customers", back.getName());
		assertEquals("com.example.helpdesk:Tickets", back.getPrimaryRecordDefinitionName());
		assertEquals("com.example.helpdesk:Customers", back.getSecondaryRecordDefinitionName());
		assertEquals(JoinRecordDefinition.JoinType.OUTER, back.getJoinType());
		assertEquals("'Code' = $Customer Code$", back.getJoinCriteria());
		// mapping() renders the name, the source and the source field id, so each string checks
		// all three.
		assertEquals("Title PRIMARY_RECORD_DEFINITION 536870913", mapping(back.getFieldDefinitionById(536870913)));
		assertEquals("Customer Name SECONDARY_RECORD_DEFINITION 536870914", mapping(back.getFieldDefinitionById(536870915)));
	}

	private RecordDefinition read(Form form, ExpressionService expressionService, FormService formService) {
		// Each read gets fresh fakes of AccessControlService and ContainerRepository; every other
		// collaborator is a shared field or passed in.
		return new FormToRecordDefinitionConverter(form, Fake.of(AccessControlService.class).build(), groups, bundles, roles,
				expressionService, configurator, associations, formService, Fake.of(ContainerRepository.class).build()).convert();
	}

	/**
	 * Builds a bundle-scoped regular definition with the given fields, leaving description, guid
	 * and permissions unset.
	 */
	private static RegularRecordDefinition regular(String name, FieldDefinition<?>... fields) {
		RegularRecordDefinition definition = new RegularRecordDefinition();
		definition.setName(name);
		definition.setScope(Scope.BUNDLE);
		definition.getFieldDefinitions().addAll(Arrays.asList(fields));
		return definition;
	}

	private static CharacterFieldDefinition character(int id, String name) {
		// Maximum length 100, with no field option set.
		return new CharacterFieldDefinition(new StorageTypeBuilder().id(id).name(name).buildCharacterFieldStorageType(100));
	}

	private static CharacterFieldDefinition joined(int id, String name, SourceType source, int sourceFieldId) {
		CharacterFieldDefinition field = character(id, name);
		// Tells which member definition a join field comes from and which of that member's field
		// ids it reads.
		JoinRecordDefinitionFieldMapping mapping = new JoinRecordDefinitionFieldMapping();
		mapping.setSource(source);
		mapping.setSourceFieldId(sourceFieldId);
		field.setFieldMapping(mapping);
		return field;
	}

	private static String mapping(FieldDefinition<?> field) {
		JoinRecordDefinitionFieldMapping mapping = (JoinRecordDefinitionFieldMapping) field.getFieldMapping();
		return field.getName() + " " + mapping.getSource() + " " + mapping.getSourceFieldId();
	}

	/**
	 * The owner name is 'Group ' plus the id, the same name the groups fake returns, so names
	 * match after the round trip.
	 */
	private static RecordDefinitionPermission recordPermission(int group, RecordDefinitionPermissionType type) {
		RecordDefinitionPermission permission = new RecordDefinitionPermission();
		permission.setOwnerId(new PermissionOwnerId("Group " + group, PermissionObjectType.GROUP, group));
		permission.setType(type);
		return permission;
	}

	private static FieldDefinitionPermission fieldPermission(int group, FieldDefinitionPermissionType type) {
		FieldDefinitionPermission permission = new FieldDefinitionPermission();
		permission.setOwnerId(new PermissionOwnerId("Group " + group, PermissionObjectType.GROUP, group));
		permission.setType(type);
		return permission;
	}

	/**
	 * Each permission becomes 'name type value permission'; sort(null) uses natural String order,
	 * so the result does not depend on the order the converter returns.
	 */
	private static String recordPermissions(RecordDefinition definition) {
		List<String> shown = new ArrayList<>();
		for (RecordDefinitionPermission p : definition.getPermissions()) {
			shown.add(p.getOwnerId().getName() + " " + p.getOwnerId().getType() + " " + p.getOwnerId().getValue() + " " + p.getType());
		}
		shown.sort(null);
		return shown.toString();
	}

	/**
	 * Renders field permissions the same way as recordPermissions.
	 */
	private static String fieldPermissions(FieldDefinition<? extends StorageType> field) {
		List<String> shown = new ArrayList<>();
		for (FieldDefinitionPermission p : field.getPermissions()) {
			shown.add(p.getOwnerId().getName() + " " + p.getOwnerId().getType() + " " + p.getOwnerId().getValue() + " " + p.getType());
		}
		shown.sort(null);
		return shown.toString();
	}
}

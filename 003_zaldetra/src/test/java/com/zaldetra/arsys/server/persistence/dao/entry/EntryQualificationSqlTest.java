/*
 * Builds select statements on four SQL helpers (PostgreSQL, case-sensitive PostgreSQL, Oracle and
 * SQL Server) for a form with a character field 8 and an integer field 7. It checks both the
 * prepared text and the values bound to it. Each test passes a qualification, parsed or built by
 * hand, to sql. That method sets up the select, converts the qualification into its criteria and
 * optionally adds paging and order. It then prepares the statement on a fake connection that
 * captures the text and the values handed to the statement's setters. A fake platform
 * configuration bean is registered before each test and cleared after it.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification.OPERATOR;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.RowLevelSecurityQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.accesscontrol.UsernameOperand;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.QualificationCriteriaSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.impl.CaseSensitivePostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.OracleSQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl;
import com.zaldetra.arsys.server.persistence.entry.impl.SQLServerSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Order;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.db.mssql.MsSqlSqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.db.oracle.OracleSqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.db.postgresql.PostgreSQLSqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import com.zaldetra.arsys.testsupport.Fake;
import com.zaldetra.arsys.testsupport.ServerBeans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Qualifications parsed by the server, turned into a select on a form's table by the entry DAO's
 * converter and prepared by each vendor's builders: the statement text and the values bound to it.
 */
public class EntryQualificationSqlTest {

	/**
	 * Used both to parse qualifications by field name and to fill the form.
	 */
	private final List<Field> fields = new ArrayList<>();
	private final RegularFormImpl form = new RegularFormImpl();
	/**
	 * Returned by every helper's configurator when DBConfiguration is asked for, holding its
	 * default settings.
	 */
	private final DBConfiguration dbConfig = new DBConfiguration();

	@Before
	public void formWithTextAndNumberField() {
		fields.add(field(new CharacterFieldImpl(), 8, "Desc"));
		fields.add(field(new IntegerFieldImpl(), 7, "Status"));
		// Form id 100 gives the table T100, whose columns C8 and C7 appear in the expected SQL.
		form.setId(100);
		form.setName("Tickets");
		fields.forEach(form::addField);
		// the helpers ask the platform configuration for the database type as they are made
		ServerBeans.install("platformConfigurationService", Fake.of(Configuration.class).build());
	}

	@After
	public void clearBeans() {
		ServerBeans.clear();
	}

	@Test
	public void stringsAndNullsAreComparedTheWayEachVendorDoes() throws Exception {
		// The qualification holds a quote, backslashes, a LIKE wildcard and a comparison with
		// NULL, each of which the vendors handle in their own way.
		String qual = "'Desc' = \"O'Brien\" AND 'Desc' LIKE \"C:\\temp\\_%\" AND 'Status' != NULL";
		// %1$s takes the vendor's suffix after each placeholder: ::citext, ::text, or nothing for
		// Oracle and SQL Server. != NULL becomes IS NOT NULL with no value bound.
		String where = " WHERE ((T100.C8 = ?%1$s) AND (T100.C8 LIKE ?%1$s) AND (T100.C7 IS NOT NULL))";
		// PostgreSQL's LIKE escapes with a backslash, so one before an ordinary character is doubled
		assertEquals(String.format(SELECT + where, "::citext") + " [O'Brien, C:\\\\temp\\_%]",
				sql(postgres(), parse(qual), none()));
		assertEquals(String.format(SELECT + where, "::text") + " [O'Brien, C:\\\\temp\\_%]",
				sql(caseSensitivePostgres(), parse(qual), none()));
		// Oracle and SQL Server bind the pattern as written, C:\temp\_%, while PostgreSQL binds
		// C:\\temp\_% and keeps the single backslash before the underscore as its escape.
		assertEquals(String.format(SELECT + where, "") + " [O'Brien, C:\\temp\\_%]", sql(oracle(), parse(qual), none()));
		assertEquals(String.format(SELECT + where, "") + " [O'Brien, C:\\temp\\_%]", sql(sqlServer(), parse(qual), none()));
	}

	@Test
	public void aPageIsCutInEachVendorsOwnSyntax() throws Exception {
		// setLimit(20, 10) asks for ten rows after skipping twenty, i.e. rows 21 to 30, and the
		// order is needed to number the rows; each vendor shapes this differently below.
		Consumer<SelectSqlBuilder> thirdPageOfTen = select -> {
			select.setLimit(20, 10);
			select.addOrder(new Order(MainDataTableSQLConvertor.convertToFieldColumn(100, 8), Order.OrderType.ASCENDING));
		};
		// PostgreSQL appends LIMIT and OFFSET as text and binds only the pattern.
		assertEquals(SELECT + " WHERE (T100.C8 LIKE ?::citext) ORDER BY T100.C8 ASC LIMIT 10 OFFSET 20 [a%]",
				sql(postgres(), parse("'Desc' LIKE \"a%\""), thirdPageOfTen));
		// Oracle wraps the query and filters on rownum: above 20 and below 31 gives rows 21 to 30,
		// and rownum below 11 caps the count at ten. These three bounds are bound after the
		// pattern.
		assertEquals("SELECT * FROM (SELECT AR_SQL_Alias$1.*, rownum as AR_RowNumber_Alias$1 FROM (" + SELECT
				+ " WHERE (T100.C8 LIKE ?) ORDER BY T100.C8 ASC) AR_SQL_Alias$1) WHERE ((AR_RowNumber_Alias$1 > ?)"
				+ " AND (AR_RowNumber_Alias$1 < ?) AND (rownum < ?)) [a%, 20, 31, 11]",
				sql(oracle(), parse("'Desc' LIKE \"a%\""), thirdPageOfTen));
		// SQL Server numbers the rows in a common table expression ordered like the page, then
		// binds 21 and 30 for an inclusive BETWEEN covering the same rows 21 to 30.
		assertEquals("WITH AR_SQL_Alias$1 AS (SELECT T100.C1, T100.C8, ROW_NUMBER() OVER (ORDER BY T100.C8 ASC) AS"
				+ " 'AR_RowNumber_Alias$1' FROM T100 WHERE (T100.C8 LIKE ?)) SELECT AR_SQL_Alias$1.C1 FROM AR_SQL_Alias$1"
				+ " WHERE (AR_SQL_Alias$1.AR_RowNumber_Alias$1 BETWEEN ? AND ?) [a%, 21, 30]",
				sql(sqlServer(), parse("'Desc' LIKE \"a%\""), thirdPageOfTen));
	}

	/**
	 * Row-level security lists users and groups in a column as ";'user';0;..."; a user's own rows
	 * are found by matching the name literally, whatever it holds.
	 */
	@Test
	public void rowLevelSecurityMatchesTheUserNameLiterally() throws Exception {
		// The name holds a backslash and an underscore, both of which LIKE would otherwise treat
		// as special.
		String user = "DOM\\j_doe";
		Qualification likeChain = new RelationalQualificationImpl(new FieldOperand(8), OPERATOR.Like, new UsernameOperand(user));
		// the wildcard is escaped and the escape declared; PostgreSQL's backslash is doubled as well
		assertEquals(SELECT + " WHERE (T100.C8::citext LIKE ? ESCAPE ('\\')) [%;'DOM\\\\j\\_doe';%]",
				sql(postgres(), likeChain, none()));
		// Unlike the parsed LIKE of the first test, Oracle doubles the backslash here too, because
		// the declared ESCAPE makes backslash the escape character. The value is wrapped as
		// %;'name';%.
		assertEquals(SELECT + " WHERE (T100.C8 LIKE ? ESCAPE ('\\')) [%;'DOM\\\\j\\_doe';%]",
				sql(oracle(), likeChain, none()));

		// the set form of the same rule: SQL Server splits the column, the others chain LIKEs
		RowLevelSecurityQualificationImpl rls = new RowLevelSecurityQualificationImpl(1);
		rls.addFieldOperand(new FieldOperand(8));
		rls.addUserAndGroupValue(new UsernameOperand(user));
		// The plain value 0 is bound as %;0;% with no ESCAPE clause, and on PostgreSQL it takes
		// the citext cast like a parsed string; the OR carries one LIKE per value.
		rls.addUserAndGroupValue(new ValueOperand(new ValueImpl("0")));
		assertEquals(SELECT + " WHERE ((T100.C8::citext LIKE ? ESCAPE ('\\')) OR (T100.C8::citext LIKE ?::citext))"
				+ " [%;'DOM\\\\j\\_doe';%, %;0;%]", sql(postgres(), rls, none()));
		assertEquals(SELECT + " WHERE ((T100.C8 LIKE ? ESCAPE ('\\')) OR (T100.C8 LIKE ?)) [%;'DOM\\\\j\\_doe';%, %;0;%]",
				sql(oracle(), rls, none()));
		// SQL Server binds nothing. It splits the column and a literal list of the quoted user and
		// the value on semicolons with RLS_split_1 and matches common items. The user's quotes are
		// doubled inside the string literal, and the backslash and underscore stay as they are.
		assertEquals(SELECT + " WHERE EXISTS(SELECT 1 FROM(SELECT Item FROM RLS_split_1(  ISNULL( T100.C8 , N'' ) ,';' ))"
				+ " privs join RLS_split_1('''DOM\\j_doe'';0', ';') u ON privs.Item = u.Item) []",
				sql(sqlServer(), rls, none()));
	}

	/**
	 * Start of every expected statement: the column of field 1, the request ID, from table T100.
	 */
	private static final String SELECT = "SELECT T100.C1 FROM T100";

	/**
	 * As the entry DAO gets entries: the qualification as the criteria of a select of the request
	 * ID on the form's table, prepared on a connection; the statement text, then the bound values.
	 */
	private String sql(SQLHelperImpl helper, Qualification qual, Consumer<SelectSqlBuilder> shape) throws Exception {
		// Converts the form id into its table and selects the column of field 1 from it.
		Table table = MainDataTableSQLConvertor.convertToTable(form.getId());
		SelectSqlBuilder select = helper.getSqlBuilderFactory().getSelectSqlBuilder();
		select.addFromTable(table);
		select.addColumn(MainDataTableSQLConvertor.convertToFieldColumn(table, 1));
		// The qualification becomes the WHERE criteria, with the helper supplying the vendor's
		// casts and escapes.
		select.setCriteria(new QualificationCriteriaSQLConvertor(new MainDataTableSQLConvertor(false)).convert(qual, helper,
				form, table));
		// Paging and ordering are applied after the criteria, on the same select.
		shape.accept(select);

		// Each answered setter adds its second argument, the value, in call order; this gives the
		// bracketed list at the end of the result.
		List<Object> bound = new ArrayList<>();
		Fake.Answer bind = args -> bound.add(args[1]);
		PreparedStatement statement = Fake.of(PreparedStatement.class).on("setString", bind).on("setInt", bind)
				.on("setLong", bind).on("setObject", bind).build();
		// Holder through which the prepareStatement lambda hands back the statement text.
		String[] prepared = new String[1];
		Connection connection = Fake.of(Connection.class).on("prepareStatement", args -> {
			prepared[0] = (String) args[0];
			return statement;
		}).build();
		// Building the statement passes its text to prepareStatement and binds the values through
		// the fake statement.
		select.buildPreparedStatement(new CallContext("Demo", ""), connection);
		// For example "SELECT ... LIMIT 10 OFFSET 20 [a%]": the text, a space, then the bound
		// values.
		return prepared[0] + " " + bound;
	}

	private Qualification parse(String qual) throws ARException {
		// Fields are matched by name, so 'Desc' is field 8 and 'Status' is field 7.
		return ParseFormatHelper.parseQualification(qual, fields);
	}

	/**
	 * Leaves the select without paging or order.
	 */
	private static Consumer<SelectSqlBuilder> none() {
		return select -> {
		};
	}

	private SQLHelperImpl postgres() {
		// Each helper gets a fake data source; only statement text and binding are exercised.
		return configured(new PostgreSQLSQLHelper(Fake.of(DataSource.class).build(), null));
	}

	private SQLHelperImpl caseSensitivePostgres() {
		return configured(new CaseSensitivePostgreSQLSQLHelper(Fake.of(DataSource.class).build(), null));
	}

	private SQLHelperImpl oracle() {
		return configured(new OracleSQLHelper(Fake.of(DataSource.class).build(), null));
	}

	private SQLHelperImpl sqlServer() {
		return configured(new SQLServerSQLHelper(Fake.of(DataSource.class).build(), null));
	}

	/** The vendor's builder factory, and the database configuration (other configurations unread). */
	private SQLHelperImpl configured(SQLHelperImpl helper) {
		// The factory is chosen by the helper's class: PostgreSQL helpers get the PostgreSQL
		// factory, Oracle helpers the Oracle one, and every other helper the SQL Server one.
		helper.setSqlBuilderFactory(helper instanceof PostgreSQLSQLHelper ? new PostgreSQLSqlBuilderFactory(helper)
				: helper instanceof OracleSQLHelper ? new OracleSqlBuilderFactory(helper) : new MsSqlSqlBuilderFactory(helper));
		helper.setConfigurator(Fake.of(Configurator.class).on("getConfiguration", args -> {
			if (args[0] == DBConfiguration.class) {
				return dbConfig;
			}
			// Any class other than DBConfiguration throws ARException(2, 8790), so a helper that
			// needed another configuration would fail the test.
			throw new ARException(2, 8790);
		}).build());
		return helper;
	}

	/**
	 * Sets the id and name and returns the same field, so it can be added inline.
	 */
	private static Field field(FieldImpl field, int id, String name) {
		field.setId(id);
		field.setName(name);
		return field;
	}
}

/*
 * Turns data page query parameters for an association query into a TopQuery, building on the
 * record instance converter. convert first takes the association-specific predicates out of the
 * shared predicate map and stores them in fields: the side to query, the association GUID, the
 * associated instance id and the record definitions. It also prepares form query sources for the
 * secondary record and the middle association record. Then the superclass conversion runs and
 * calls back into the overridden hooks. These hooks pin the secondary record to the given instance
 * id, reuse the prepared middle source, choose inner or left joins, and add role-name conditions
 * and selected fields from the role predicates.
 */
package com.zaldetra.arsys.server.rx.services.association.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.association.domain.NodeSide;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.record.converter.RecordInstanceDataPageQueryParametersToTopQueryConverter;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class AssociationDataPageQueryParametersToTopQueryConverter extends
    RecordInstanceDataPageQueryParametersToTopQueryConverter {

  private static final Logger LOGGER = PlatformLogFactory
      .getCommonLogger(AssociationDataPageQueryParametersToTopQueryConverter.class);

  /**
   * Names the predicate that carries the main record definition. convertQueryParameters reads it
   * but leaves it in the map, and it is removed only when the query-parameter qualification is
   * built.
   */
  public static final String RECORD_DEFINITION = "recorddefinition";
  public static final String ASSOCIATION_DEFINITION = "associationdefinition";
  public static final String RECORD_INSTANCE_ID = "recordinstanceid";
  private static final String ASSOCIATION_DEFINITION_PREDICATE = "associationDefinition";
  private static final String NODE_TO_QUERY_PREDICATE = "nodeToQuery";
  private static final String ROLE_NAME_PREDICATE = "roleName";
  private static final String INCLUDE_ROLE_NAME_PREDICATE = "includeRoleName";
  private static final String ASSOCIATED_RECORD_INSTANCE_ID_PREDICATE = "associatedRecordInstanceId";
  private static final String SECONDARY_RECORD_DEFINITION = "__secondaryRecordDefinition";
  private static final String ALIAS_SUFFIX = "_RELATED_WITH_ACTUAL_FORM";
  private static final String USE_DEFAULT_ROLE_NAME = "useDefaultRoleNames";
  private static final String NODE_A_ROLE_NAME = "nodeARoleName";
  private static final String NODE_B_ROLE_NAME = "nodeBRoleName";
  /**
   * Per-query state filled by convertQueryParameters and read by the overridden hooks while
   * super.convert() runs.
   */
  private String secondaryRecordDefinitionName;
  private String associationGuid;
  private String secondaryFormInstanceId;
  /**
   * True only when the nodeToQuery operand equals the string form of NodeSide.nodeA. Any other
   * value makes node B the queried side and node A the secondary side.
   */
  private boolean isNodeAToQuery;
  private FormQuerySource secondaryFormQuerySource;
  private FormQuerySource middleFormQuerySource;
  /**
   * When true, both prepared aliases end with ALIAS_SUFFIX; otherwise the suffix is empty.
   */
  boolean startRecordDefinitionInherited;

  public AssociationDataPageQueryParametersToTopQueryConverter(
      FormService arFormService,
      AssociationService arAssociationService,
      ExpressionService expressionService,
      DataPageQueryParameters dataPageQueryParameters,
      Map<String, QueryPredicate> queryPredicatesByName,
      String recordDefinitionName,
      boolean startRecordDefinitionInherited) {
    super(arFormService, arAssociationService, expressionService,
        dataPageQueryParameters, queryPredicatesByName,
        recordDefinitionName);
    this.startRecordDefinitionInherited = startRecordDefinitionInherited;
  }

  @Override
  public TopQuery convert() {
    // This must run before super.convert(). The hooks that run during the superclass conversion
    // compare against secondaryFormQuerySource and middleFormQuerySource and read isNodeAToQuery,
    // so those fields must already be set.
    convertQueryParameters();
    return super.convert();
  }

  private void convertQueryParameters() {
    Map<String, QueryPredicate> queryPredicatesByName =
        getDataPageQueryParameters().getQueryPredicatesByName();
    QueryPredicate nodeToQueryPredicate = queryPredicatesByName
        .get(NODE_TO_QUERY_PREDICATE);
    // The predicates nodeToQuery, associationDefinition, associatedRecordInstanceId,
    // recorddefinition and __secondaryRecordDefinition are each dereferenced without a null check,
    // so all five must be present. The nodeToQuery operand must also be non-null.
    String nodeToQuery = nodeToQueryPredicate.getRightOperand();
    isNodeAToQuery = nodeToQuery.equals(NodeSide.nodeA.toString());
    // Removing each consumed predicate keeps it out of the map that later qualification building
    // walks.
    queryPredicatesByName.remove(NODE_TO_QUERY_PREDICATE);

    QueryPredicate associationGuidQueryPredicate =
        queryPredicatesByName.get(ASSOCIATION_DEFINITION_PREDICATE);
    associationGuid = associationGuidQueryPredicate.getRightOperand();
    queryPredicatesByName.remove(ASSOCIATION_DEFINITION_PREDICATE);

    QueryPredicate associatedRecordInstanceIdPredicate =
        queryPredicatesByName.get(ASSOCIATED_RECORD_INSTANCE_ID_PREDICATE);
    secondaryFormInstanceId = associatedRecordInstanceIdPredicate.getRightOperand();
    queryPredicatesByName.remove(ASSOCIATED_RECORD_INSTANCE_ID_PREDICATE);

    QueryPredicate recordDefinitionPredicate = queryPredicatesByName.get(RECORD_DEFINITION);
    // This sets the inherited main record name from the predicate; the predicate itself stays in
    // the map here.
    mainRecordDefinitionName = recordDefinitionPredicate.getRightOperand();

    QueryPredicate secondaryRecordDefinitionPredicate =
        queryPredicatesByName.get(SECONDARY_RECORD_DEFINITION);
    secondaryRecordDefinitionName = secondaryRecordDefinitionPredicate.getRightOperand();
    queryPredicatesByName.remove(SECONDARY_RECORD_DEFINITION);
    String aliasSuffix = startRecordDefinitionInherited ? ALIAS_SUFFIX : StringUtils.EMPTY;
    // The alias is the GUID, a colon, the string form of the side opposite the queried one, and
    // the suffix. For example, with GUID "G", node A queried and no inheritance, it is "G:"
    // followed by NodeSide.nodeB's string.
    secondaryFormQuerySource =
        new FormQuerySource(secondaryRecordDefinitionName, associationGuid + ":"
            + (isNodeAToQuery ? NodeSide.nodeB.toString() : NodeSide.nodeA.toString()) + aliasSuffix);
    // The middle alias uses the same parts without a colon, after the
    // "IndirectAssociationRecordDefinition" prefix.
    middleFormQuerySource =
        new FormQuerySource("IndirectAssociationRecordDefinition",
            "IndirectAssociationRecordDefinition" + associationGuid
                + (isNodeAToQuery ? NodeSide.nodeB.toString() : NodeSide.nodeA.toString()) + aliasSuffix);
  }

  @Override
  protected Qualification buildCompleteQualification(
      Map<String, QueryPredicate> queryPredicatesByName,
      Set<FormQuerySource> formQuerySources) throws ARException {

    Qualification completeQualification = null;

    Qualification queryExpressionQualification =
        buildQualificationUsingQueryExpression(queryPredicatesByName, formQuerySources);

    // The secondary source is registered only after the query-expression qualification is built,
    // so that expression is built without it in formQuerySources.
    Qualification secondaryInstanceQualification = buildSecondaryInstanceIdQualification();
    formQuerySources.add(secondaryFormQuerySource);
    // This maps the secondary source to "<side>.<RECORD_ID id>", where the side is the one the
    // secondary record occupies.
    nodeInfoByFormQuerySource.put(secondaryFormQuerySource, (isNodeAToQuery ? NodeSide.nodeB
        .toString() : NodeSide.nodeA.toString())
        + "."
        + ReservedFieldId.RECORD_ID.id());

    // With no query expression, the secondary-instance condition stands alone; otherwise both must
    // hold.
    if (queryExpressionQualification == null) {
      queryExpressionQualification = secondaryInstanceQualification;
    } else {
      queryExpressionQualification =
          new BinaryLogicalQualificationImpl(
              queryExpressionQualification,
              BinaryLogicalQualification.OPERATOR.And,
              secondaryInstanceQualification);
    }

    Qualification qualification =
        buildQualificationUsingQueryParams(queryPredicatesByName, formQuerySources);

    // The final shape is (query-parameter qualification) AND (query expression AND secondary
    // instance id), or only the right-hand part when the parameter qualification is null.
    if (qualification != null) {
      completeQualification =
          new BinaryLogicalQualificationImpl(
              qualification,
              BinaryLogicalQualification.OPERATOR.And,
              queryExpressionQualification);
    } else {
      completeQualification = queryExpressionQualification;
    }

    replaceJavaBeanExpression(completeQualification, formQuerySources);
    return completeQualification;
  }

  /**
   * Builds the condition that the secondary source's RECORD_ID equals the associated instance id
   * taken from the predicates.
   */
  private Qualification buildSecondaryInstanceIdQualification() {
    FieldOperand leftOperand = new FieldOperand(ReservedFieldId.RECORD_ID.id(),
        new QuerySourceFormLocator(secondaryFormQuerySource.getAlias()));
    Qualification secondaryInstanceIdQual = new RelationalQualificationImpl(leftOperand,
        RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(
            secondaryFormInstanceId)));
    return secondaryInstanceIdQual;
  }

  @Override
  protected Qualification buildQualificationUsingQueryParams(
      Map<String, QueryPredicate> queryPredicatesByName,
      Set<FormQuerySource> formQuerySources)
      throws ARException {

    // Remove the RECORD_DEFINITION predicate from the map so we don't add a qualification for it
    queryPredicatesByName.remove(RECORD_DEFINITION);

    //Remove roleName,includeRoleName predicate
    QueryPredicate roleNamePredicate = queryPredicatesByName.remove(ROLE_NAME_PREDICATE);
    QueryPredicate includeRoleNamePredicate =
        queryPredicatesByName.remove(INCLUDE_ROLE_NAME_PREDICATE);
    //Remove default role name predicate
    QueryPredicate useDefaultRoleName =
        queryPredicatesByName.remove(USE_DEFAULT_ROLE_NAME);
    // Remove nodeARoleName, nodeBRoleName predicate
    QueryPredicate nodeARoleNamePredicate = queryPredicatesByName.remove(NODE_A_ROLE_NAME);
    QueryPredicate nodeBRoleNamePredicate = queryPredicatesByName.remove(NODE_B_ROLE_NAME);

    // The role predicates removed just above only steer joins and selected fields, so they are
    // kept out of the field conditions built from the map; recorddefinition is removed for the
    // same reason.
    Qualification completeQualification;
    // When no predicates are left, the constant condition 1 = 1 stands in, so a non-null
    // qualification is still returned.
    if (queryPredicatesByName.isEmpty()){
      ArithmeticOrRelationalOperand left = new ValueOperand(new ValueImpl(1));
      ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(1));
      RelationalQualification.OPERATOR operator = RelationalQualification.OPERATOR.Equal;
      completeQualification = new RelationalQualificationImpl(right,operator,left);
    } else {
      completeQualification =
              buildQualificationUsingQueryPredicates(queryPredicatesByName, formQuerySources);
    }
    // re-add the predicates removed above
    if (null != roleNamePredicate) {
      // Each removed role predicate is put back under its own name, so later lookups by name still
      // find it. recorddefinition is not put back.
      queryPredicatesByName.put(ROLE_NAME_PREDICATE, roleNamePredicate);
    }
    if (null != includeRoleNamePredicate) {
      queryPredicatesByName.put(INCLUDE_ROLE_NAME_PREDICATE, includeRoleNamePredicate);
    }
    if (null != useDefaultRoleName) {
      queryPredicatesByName.put(USE_DEFAULT_ROLE_NAME, useDefaultRoleName);
    }
    if (null != nodeARoleNamePredicate) {
      queryPredicatesByName.put(NODE_A_ROLE_NAME, nodeARoleNamePredicate);
    }
    if (null != nodeBRoleNamePredicate) {
      queryPredicatesByName.put(NODE_B_ROLE_NAME, nodeBRoleNamePredicate);
    }
    return completeQualification;
  }

  /**
   * For the secondaryFormQuerySource, the middle form query source built from the association
   * definition is returned instead of creating a new one.
   */
  @Override
  protected FormQuerySource createMiddleTableQuerySource(
      QuerySource secondQuerySource, String formName, String formAlias) {
    // For the secondary source, this returns the middle source prepared in convertQueryParameters.
    // Its alias then matches the one used in the secondary-source check and the join-type check in
    // buildJoinQuerySource.
    if (secondQuerySource.equals(secondaryFormQuerySource)) {
      return middleFormQuerySource;
    }
    return super.createMiddleTableQuerySource(secondQuerySource, formName, formAlias);
  }

  @Override
  protected QuerySource buildJoinQuerySource(QuerySource querySourceOne,
      Qualification joinQual, QuerySource querySourceSecond) {
    JoinQuerySource.JoinType joinType;
    // Joins that touch the middle source, or that add the secondary source as the second side, are
    // inner joins, so rows must link to the given secondary instance. Every other join is left,
    // which keeps first-side rows that have no match.
    if (querySourceOne.equals(middleFormQuerySource) || querySourceSecond.equals(middleFormQuerySource)
        || querySourceSecond.equals(secondaryFormQuerySource)) {
      joinType = JoinQuerySource.JoinType.INNER;
    } else {
      joinType = JoinQuerySource.JoinType.LEFT;
    }
    QuerySource finalJoinQuerySource =
        new JoinQuerySource(querySourceOne, querySourceSecond,
            joinType, joinQual);
    return finalJoinQuerySource;
  }

  @Override
  protected Qualification addRoleNameQualification(
      FormQuerySource middleTableFormQuerySource, Qualification joinQual) {
    Qualification newJoinQual = joinQual;
    QueryPredicate roleNamePredicate =
        getDataPageQueryParameters().getQueryPredicatesByName().get(ROLE_NAME_PREDICATE);
    QueryPredicate useDefaultRoleNamePredicate =
        getDataPageQueryParameters().getQueryPredicatesByName().get(USE_DEFAULT_ROLE_NAME);
    QueryPredicate nodeARolePredicate =
        getDataPageQueryParameters().getQueryPredicatesByName().get(NODE_A_ROLE_NAME);
    QueryPredicate nodeBRolePredicate =
        getDataPageQueryParameters().getQueryPredicatesByName().get(NODE_B_ROLE_NAME);
    // Precedence is as follows: useDefaultRoleNames "true" wins; otherwise a non-blank roleName is
    // used; otherwise the nodeA/nodeB role predicates apply. With none of these, joinQual comes
    // back unchanged.
    if (useDefaultRoleNamePredicate != null
        && "true".equals(useDefaultRoleNamePredicate.getRightOperand())) {
      // In the default-name branch, both nodeARoleName and nodeBRoleName must be present, since
      // both are dereferenced. The node B condition wraps the node A result, so both apply.
      String nodeAName = nodeARolePredicate.getRightOperand();
      String nodeBName = nodeBRolePredicate.getRightOperand();
      Qualification newQual =
          buildDefaultRoleNameQual(joinQual, nodeAName, middleTableFormQuerySource,
              ReservedFieldId.NODE_A_NAME.id());
      newJoinQual =
          buildDefaultRoleNameQual(newQual, nodeBName, middleTableFormQuerySource,
              ReservedFieldId.NODE_B_NAME.id());
      return newJoinQual;
    }

    if (roleNamePredicate != null && StringUtils.isNotBlank(roleNamePredicate.getRightOperand())) {
      newJoinQual =
          buildRoleNameQual(roleNamePredicate.getRightOperand(), middleTableFormQuerySource,
              joinQual);
    } else if (nodeARolePredicate != null || nodeBRolePredicate != null) {
      // Either node predicate may be missing; buildNodeAAndBRoleQual then leaves the qualification
      // unchanged for that side.
      FieldOperand leftNodeARoleOperand =
          new FieldOperand(ReservedFieldId.NODE_A_NAME.id(), new QuerySourceFormLocator(
              middleTableFormQuerySource.getAlias()));
      Qualification nodeARoleJoinQual =
          buildNodeAAndBRoleQual(nodeARolePredicate, leftNodeARoleOperand, joinQual);
      FieldOperand leftNodeBRoleOperand =
          new FieldOperand(ReservedFieldId.NODE_B_NAME.id(), new QuerySourceFormLocator(
              middleTableFormQuerySource.getAlias()));
      newJoinQual =
          buildNodeAAndBRoleQual(nodeBRolePredicate, leftNodeBRoleOperand, nodeARoleJoinQual);
    }

    return newJoinQual;
  }

  /**
   * Compares the role field of the queried side with roleName: NODE_A_NAME when node A is queried,
   * NODE_B_NAME otherwise. The comparison is ANDed onto the join condition.
   */
  private Qualification buildRoleNameQual(String roleName,
      FormQuerySource middleTableFormQuerySource, Qualification joinQual) {
    FieldOperand leftOperand = null;
    if (isNodeAToQuery) {
      leftOperand =
          new FieldOperand(ReservedFieldId.NODE_A_NAME.id(), new QuerySourceFormLocator(
              middleTableFormQuerySource.getAlias()));
    } else {
      leftOperand =
          new FieldOperand(ReservedFieldId.NODE_B_NAME.id(), new QuerySourceFormLocator(
              middleTableFormQuerySource.getAlias()));
    }
    Qualification roleNameQual =
        new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal,
            new ValueOperand(new ValueImpl(roleName)));
    Qualification newJoinQual =
        new BinaryLogicalQualificationImpl(joinQual, BinaryLogicalQualification.OPERATOR.And,
            roleNameQual);
    return newJoinQual;
  }

  /**
   * Returns (join AND field = name) OR (join AND field = null) OR (join AND field = ""). For
   * example, name "parent" matches middle rows whose role is "parent", null or empty. A blank name
   * returns joinQual unchanged.
   */
  private Qualification buildDefaultRoleNameQual(Qualification joinQual, String nodeName,
      FormQuerySource middleTableFormQuerySource, int nodeFieldId) {
    Qualification newJoinQual = joinQual;
    FieldOperand nodeOperand =
        new FieldOperand(nodeFieldId, new QuerySourceFormLocator(
            middleTableFormQuerySource.getAlias()));
    Qualification nodeNullRoleQual =
        new RelationalQualificationImpl(nodeOperand, RelationalQualification.OPERATOR.Equal,
            new ValueOperand(new ValueImpl()));
    Qualification nodeNullRoleJoinQual =
        new BinaryLogicalQualificationImpl(newJoinQual, BinaryLogicalQualification.OPERATOR.And,
            nodeNullRoleQual);
    Qualification nodeEmptyRoleQual =
        new RelationalQualificationImpl(nodeOperand, RelationalQualification.OPERATOR.Equal,
            new ValueOperand(new ValueImpl("")));
    Qualification nodeEmptyRoleJoinQual =
        new BinaryLogicalQualificationImpl(newJoinQual, BinaryLogicalQualification.OPERATOR.And,
            nodeEmptyRoleQual);
    Qualification nodeBlankQual =
        new BinaryLogicalQualificationImpl(nodeNullRoleJoinQual,
            BinaryLogicalQualification.OPERATOR.Or, nodeEmptyRoleJoinQual);
    // The null/empty alternatives are attached only when a real name is given.
    if (StringUtils.isNotBlank(nodeName)) {
      Qualification nodeQual =
          new RelationalQualificationImpl(nodeOperand, RelationalQualification.OPERATOR.Equal,
              new ValueOperand(new ValueImpl(nodeName)));
      Qualification nodeJoinQual =
          new BinaryLogicalQualificationImpl(newJoinQual, BinaryLogicalQualification.OPERATOR.And,
              nodeQual);
      newJoinQual = new BinaryLogicalQualificationImpl(nodeJoinQual,
          BinaryLogicalQualification.OPERATOR.Or, nodeBlankQual);
    }
    return newJoinQual;
  }

  /**
   * A null predicate leaves joinQual unchanged. A blank value requires the role field to be null
   * or empty. Any other value requires the field to equal that value exactly.
   */
  private Qualification buildNodeAAndBRoleQual(QueryPredicate nodesRolePredicate,
      FieldOperand leftNodeRoleOperand,
      Qualification joinQual) {
    Qualification newJoinQual = joinQual;
    if (nodesRolePredicate != null) {
      String nodeRoleName = nodesRolePredicate.getRightOperand();
      if (StringUtils.isBlank(nodeRoleName)) {
        Qualification nodeNullRoleQual =
            new RelationalQualificationImpl(leftNodeRoleOperand,
                RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl()));
        Qualification nodeNullRoleJoinQual =
            new BinaryLogicalQualificationImpl(joinQual, BinaryLogicalQualification.OPERATOR.And,
                nodeNullRoleQual);
        Qualification nodeEmptyRoleQual =
            new RelationalQualificationImpl(leftNodeRoleOperand,
                RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl("")));
        Qualification nodeEmptyRoleJoinQual =
            new BinaryLogicalQualificationImpl(joinQual, BinaryLogicalQualification.OPERATOR.And,
                nodeEmptyRoleQual);
        newJoinQual =
            new BinaryLogicalQualificationImpl(nodeNullRoleJoinQual,
                BinaryLogicalQualification.OPERATOR.Or, nodeEmptyRoleJoinQual);
      } else {
        Qualification nodeRoleQual =
            new RelationalQualificationImpl(leftNodeRoleOperand,
                RelationalQualification.OPERATOR.Equal,
                new ValueOperand(new ValueImpl(nodeRoleName)));
        newJoinQual = new BinaryLogicalQualificationImpl(joinQual,
            BinaryLogicalQualification.OPERATOR.And, nodeRoleQual);
      }
    }
    return newJoinQual;
  }

  @Override
  protected void addRoleNameInSelectionProperties(
      FormQuerySource middleTableFormQuerySource) {
    // Role names are selected only when includeRoleName is present and its operand is exactly
    // "true"; a null operand there would fail with a NullPointerException.
    boolean isNodeNameRequested =
        getDataPageQueryParameters().getQueryPredicatesByName().get(
                INCLUDE_ROLE_NAME_PREDICATE) != null
            &&
            getDataPageQueryParameters().getQueryPredicatesByName()
                .get(INCLUDE_ROLE_NAME_PREDICATE).getRightOperand().equals("true");

    if (isNodeNameRequested) {
      addSelectionPropertiesForMiddleTable(middleTableFormQuerySource);
    }
  }

  private void addSelectionPropertiesForMiddleTable(
      FormQuerySource middleTableFormQuerySource) {
    if (middleTableFormQuerySource.equals(middleFormQuerySource)
      || !middleTableFormQuerySource.equals(middleFormQuerySource)) {
      int nodeNameFieldId = 0;
      if (isNodeAToQuery) {
        nodeNameFieldId = ReservedFieldId.NODE_A_NAME.id();
      } else {
        nodeNameFieldId = ReservedFieldId.NODE_B_NAME.id();
      }
      // Adds the queried side's role-name field of the middle source to selectFields and maps its
      // locator to the key "<alias>.<fieldId>".
      QuerySourceLocator querySourceLocator =
          new QuerySourceFormLocator(middleTableFormQuerySource.getAlias());
      QueryFieldLocator queryNodeNameIdFieldLocator =
          new QueryFieldLocatorImpl(nodeNameFieldId, querySourceLocator);
      selectFieldByQueryFieldLocator.put(queryNodeNameIdFieldLocator,
          middleTableFormQuerySource.getAlias() + "." + nodeNameFieldId);
      selectFields.add(queryNodeNameIdFieldLocator);
    }

  }

}

/*
 * Parses and validates a dotted reference to a field reached through an association, of the form
 * recordContext._associations.<guid>.nodeA[n].<fieldId>, with one or more three-token association
 * segments before the field id. parse splits the text, checks the leading token and each segment,
 * links the segments into a chain of AssociationTreeNode objects, and then validates the last
 * segment's association against the main record definition. That validation sets arFormName, and
 * validateFieldId needs it to look up the field, so the two must run in that order. After parse,
 * the getters expose the form, field id, field, association guid and role, and
 * getQueryFieldLocator builds a locator from them.
 */
package com.zaldetra.arsys.server.rx.services.record;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationCardinality;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.rx.services.association.domain.NodeSide;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class AssociatedFieldId {

    private static final String DOT = ".";                                                                              //$NON-NLS-1$
    public static final String ALIAS_SEPARATOR = ":";                                                                   //$NON-NLS-1$
    private static final int INDEX_NODE_TOKEN = 2;
    private static final int INDEX_GUID_TOKEN = 1;
    private static final String RECORD_CONTEXT_TOKEN = "recordContext";                                                 //$NON-NLS-1$
    /**
     * Smallest valid split is the leading token, three association tokens and a field id, e.g.
     * recordContext, _associations, <guid>, nodeA[1], 100.
     */
    private static final int MIN_NUMBER_OF_TOKENS = 5;
    /**
     * Matched case-insensitively against one segment rejoined with dots; group 2 captures the
     * guid, group 3 the side letter and group 4 the index, though only the overall match result is
     * used.
     */
    private static final String EXPRESSION_ASSOCIATION = ".*?(_associations\\.(.*?)\\.node(A|B)\\[([0-9]+)])";         //$NON-NLS-1$
    /**
     * Each association segment spans three dot-separated tokens: _associations, the guid, and
     * nodeA[n] or nodeB[n].
     */
    private static final int EXPRESSION_ASSOCIATION_LENGTH = 3;

    /**
     * Raw text as given to the constructor; it is passed along with every 12105 error.
     */
    private String associatedFieldIdText;
    /**
     * Set by validateAssociation to the form on the field's side of the association;
     * validateFieldId reads it.
     */
    private String arFormName;
    private int fieldId;
    private Field field;
    private FormService arFormService;
    private AssociationService arAssociationService;
    private String mainRecordDefinitionName;
    private AssociationTreeNode associationTreeNode;

    public AssociatedFieldId(String mainRecordDefinitionName, AssociationService associationService, FormService formService, String associatedFieldId) {
        this.mainRecordDefinitionName = mainRecordDefinitionName;
        this.arAssociationService = associationService;
        this.arFormService = formService;
        this.associatedFieldIdText = associatedFieldId;
    }

    /**
     * Does nothing when the text is null or empty, which leaves fieldId at 0 and the field, form
     * name and tree node null. Any malformed part throws RxFrameworkException with code 12105.
     */
    public void parse() {
        if (StringUtils.isNotEmpty(associatedFieldIdText)) {
            String[] tokens = associatedFieldIdText.split("\\.");                                                       //$NON-NLS-1$
            validateTokenArrayLength(tokens);
            validateRecordContextToken(tokens[0]);
            // Tokens between the first and the last are the association segments; e.g. eight
            // tokens give tokens 1 through 6, which form two segments.
            String[] associationExprTokens = ArrayUtils.subarray(tokens, 1, tokens.length - 1);
            String[][] associationExprsTokenArray = validateAssociationExpression(associationExprTokens);
            // Only the node built from the last segment is returned; earlier segments can be
            // reached through its parent link.
            associationTreeNode = buildAssociationTree(associationExprsTokenArray);
            try {
                // Must come before validateFieldId, because it sets arFormName, the form in which
                // the field id is looked up.
                validateAssociation(associationTreeNode);
            } catch (ARException e) {
                throw new RxFrameworkException(e);
            }
            validateFieldId(tokens[tokens.length - 1]);
        }
    }

    private void validateRecordContextToken(String token) {
        if (!StringUtils.equals(token, RECORD_CONTEXT_TOKEN)) {
            throw new RxFrameworkException(12105, associatedFieldIdText);
        }
    }

    private void validateTokenArrayLength(String[] tokens) {
        if (tokens == null || tokens.length < MIN_NUMBER_OF_TOKENS) {
            throw new RxFrameworkException(12105, associatedFieldIdText);
        }
    }

    private AssociationTreeNode buildAssociationTree(String[][] associationExprsTokenArray) {
        AssociationTreeNode associationTreeNode = null;

        for (String[] associationExprsToken : associationExprsTokenArray) {
            // Defaults to nodeA; only a node token that begins with the string form of nodeB
            // switches the role.
            String roleName = NodeSide.nodeA.toString();

            // Node token starting with nodeB selects the nodeB role
            if (associationExprsToken[INDEX_NODE_TOKEN].startsWith(NodeSide.nodeB.toString())) {
                roleName = NodeSide.nodeB.toString();
            }

            // Each new node takes the previous one as parent, so for segments S1 and S2 the result
            // is S2 with parent S1.
            associationTreeNode = new AssociationTreeNode(associationTreeNode, associationExprsToken[INDEX_GUID_TOKEN], roleName);
        }
        return associationTreeNode;
    }

    private String[][] validateAssociationExpression(String[] associationExprTokens) {
        if (ArrayUtils.isEmpty(associationExprTokens)) {
            // expression should not be null or empty
            throw new RxFrameworkException(12105, associatedFieldIdText);
        }

        //
        // syntax example: _associations.<association_guid>.nodeA[1]
        //
        // The association expression tokens must come in groups of 3.
        // If not, then the ID is invalid.
        boolean isValidAssocExpr = ((associationExprTokens.length % EXPRESSION_ASSOCIATION_LENGTH) == 0);
        // E.g. four tokens leave a remainder of 1 and are rejected.
        if (!isValidAssocExpr) {
            throw new RxFrameworkException(12105, associatedFieldIdText);
        }

        int noOfAssociations = associationExprTokens.length / EXPRESSION_ASSOCIATION_LENGTH;
        String[][] associationExprTokenArrays = new String[noOfAssociations][EXPRESSION_ASSOCIATION_LENGTH];
        Pattern pattern = Pattern.compile(EXPRESSION_ASSOCIATION, Pattern.CASE_INSENSITIVE);

        for (int i = 0; i < noOfAssociations; i++) {
            int startIndex = i * EXPRESSION_ASSOCIATION_LENGTH;
            int endIndex = startIndex + EXPRESSION_ASSOCIATION_LENGTH;
            // For two segments, i = 1 copies tokens 3 to 5, because the end index 6 is exclusive.
            associationExprTokenArrays[i] = ArrayUtils.subarray(associationExprTokens, startIndex, endIndex);

            // Verify the form of each association expression:
            String associationExpr = StringUtils.join(associationExprTokenArrays[i], DOT);
            // matches() requires the whole rejoined segment, e.g. _associations.<guid>.nodeB[2],
            // to fit the pattern, whose leading .*? admits text before _associations.
            Matcher m = pattern.matcher(associationExpr);
            if (!m.matches()) {
                throw new RxFrameworkException(12105, associatedFieldIdText);
            }
        }

        return associationExprTokenArrays;
    }

    private void validateFieldId(String fieldIdText) {
        // Rejects any non-digit character, including a sign; StringUtils.isNumeric also accepts
        // Unicode digits, not only ASCII ones.
        if (!StringUtils.isNumeric(fieldIdText)) {
            throw new RxFrameworkException(12105, associatedFieldIdText);
        }

        fieldId = Integer.parseInt(fieldIdText);
        // Fetches the form chosen by validateAssociation; if the field id does not exist on that
        // form, the result is 12105.
        Form form = getForm(arFormName);

        field = form.getField(fieldId);
        if (field == null) {
            throw new RxFrameworkException(12105, associatedFieldIdText);
        }
    }

    /**
     * Requests every form property except the view list; callers who are neither admin nor
     * sub-admin also skip the group, admin-group and assigned-group lists. Form service failures
     * are rethrown as RxFrameworkException.
     */
    private Form getForm(String formName) {
        FormGetCriteria formGetCriteria = new FormGetCriteria();
        formGetCriteria.setAllParameters();
        formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);
        CallContext callContext = ContextUtils.getContext();
        if (!callContext.isAdminUser() && !callContext.hasSubAdminPrivileges()) {
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.GROUP_LIST, false);
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
            formGetCriteria
                    .setParameter(FormGetCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
        }

        try {
            Form form = arFormService.getForm(callContext, formName, formGetCriteria, null);
            return form;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    private void validateAssociation(AssociationTreeNode associationNode) throws ARException {
        // A missing node or an empty guid raises 12106, not the syntax error 12105.
        String associationGuid = (associationNode == null) ? null : associationNode.getAssociationGuid();
        if (StringUtils.isEmpty(associationGuid)) {
            throw new RxFrameworkException(12106);
        }

        String associationName = arAssociationService.getNameByGuid(associationGuid);
        Association associationDefinition = arAssociationService.getAssociationByGuid(associationGuid);
        AssociationCardinality cardinality = associationDefinition.getCardinality();
        boolean isCardinalityOne = true;
        String roleName = associationNode.getRoleName();
        String mainFormNameFromAssociation;
        // With nodeA the field is on the primary form, the main record must match the secondary
        // form, and only MANY_TO_MANY is refused. With nodeB the sides swap, and ONE_TO_MANY is
        // refused as well.
        if (roleName.equals(NodeSide.nodeA.toString())) {
            arFormName = associationDefinition.getPrimaryForm();
            mainFormNameFromAssociation = associationDefinition.getSecondaryForm();
            isCardinalityOne = (cardinality != AssociationCardinality.MANY_TO_MANY);
        } else {
            arFormName = associationDefinition.getSecondaryForm();
            mainFormNameFromAssociation = associationDefinition.getPrimaryForm();
            isCardinalityOne = !((cardinality == AssociationCardinality.MANY_TO_MANY) || (cardinality == AssociationCardinality.ONE_TO_MANY));
        }

        // Cardinality is checked first, so an unsuitable cardinality raises 12107 before any form
        // names are fetched.
        validateCardinality(associationName, isCardinalityOne, roleName);
        validateMainRecordDefinitionName(associationName, mainFormNameFromAssociation, roleName);
    }

    /**
     * Compares the absolute form of the main record definition name with the form on the main side
     * of the association and with the names getFormNames returns for that form; if none matches,
     * 12108 is raised with the node, the association name and the main form name.
     */
    private void validateMainRecordDefinitionName(String associationName, String mainFormNameFromAssociation, String nodeId) throws ARException {
        String mainFormName = Definition.buildAbsoluteName(mainRecordDefinitionName);
        List<String> inheritorFormNames = arFormService.getFormNames(ContextUtils.getContext(), 0,
                13, mainFormNameFromAssociation, null, null);

        Set<String> inheritorFormsIncludingCurrentForm = new HashSet<String>(inheritorFormNames);
        // The main-side form itself is added, so a direct match passes even when getFormNames does
        // not list it.
        inheritorFormsIncludingCurrentForm.add(mainFormNameFromAssociation);

        if (!inheritorFormsIncludingCurrentForm.contains(mainFormName)) {
            throw new RxFrameworkException(12108, nodeId, associationName, mainFormName);
        }
    }

    private void validateCardinality(String associationName, boolean isCardinalityOne, String nodeId) {
        if (!isCardinalityOne) {
            throw new RxFrameworkException(12107, associationName, nodeId);
        }
    }

    public String getAssociationGuid() {
        return associationTreeNode == null ? null : associationTreeNode.getAssociationGuid();
    }

    public QueryFieldLocator getQueryFieldLocator(){
      // The source alias joins guid and role with ALIAS_SEPARATOR, e.g. <guid>:nodeA. Call this
      // only after parse, because before it both parts are null and the alias becomes null:null.
      QuerySourceLocator querySourceLocator = new QuerySourceFormLocator(getAssociationGuid() + ALIAS_SEPARATOR + getRoleName());
      QueryFieldLocator queryFieldLocator = new QueryFieldLocatorImpl(fieldId, querySourceLocator);
      return queryFieldLocator;
    }

    public String getFormName() {
        return arFormName;
    }

    public Field getField() {
        return field;
    }

    public int getFieldId() {
        return fieldId;
    }

    public String getRoleName() {
        return associationTreeNode == null ? null : associationTreeNode.getRoleName();
    }

    public AssociationTreeNode getAssociationTreeNode() {
        return associationTreeNode;
    }

    /**
     * One link in the chain of association segments, pointing back to the segment before it; the
     * first segment's parent is null.
     */
    private class AssociationTreeNode {
        private AssociationTreeNode parentAssociationTreeNode;
        private String associationGuid;
        private String roleName;

        public AssociationTreeNode(AssociationTreeNode parentAssociationTreeNode, String associationGuid, String roleName) {
            this.parentAssociationTreeNode = parentAssociationTreeNode;
            this.associationGuid = associationGuid;
            this.roleName = roleName;
        }

        public AssociationTreeNode getParentAssociationTreeNode() {
            return parentAssociationTreeNode;
        }

        public String getAssociationGuid() {
            return associationGuid;
        }

        public String getRoleName() {
            return roleName;
        }
    }
}

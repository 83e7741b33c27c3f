/*
 * Checks one indirect association by reducing it to the two direct associations it carries, one
 * between the primary form and the association form and one between the secondary form and the
 * association form. Each of these is passed to the checker given at construction. Which direct
 * association is used, and with which constraint, depends on the requested constraint and on the
 * form of the entry.
 */
package com.zaldetra.arsys.server.domain.runtime.association;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.impl.IndirectAssociationImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;

public class IndirectAssociationConstraintCheckerImpl implements AssociationConstraintChecker {
    private final EntryService                         entryService;

    private final AssociationConstraintChecker pkfkChecker;

    private final KeywordEvaluator keywordEvaluator;

    private final FormRepository                       formRepository;

    public IndirectAssociationConstraintCheckerImpl(EntryService entryService, FormRepository formRepository, 
            KeywordEvaluator keywordEvaluator, AssociationConstraintChecker pkfkChecker) {
        this.entryService                 = entryService;
        this.formRepository               = formRepository;
        this.pkfkChecker                  = pkfkChecker;
        this.keywordEvaluator             = keywordEvaluator;
    }

    @Override
    public boolean checkConstraint(CallContext context, Entry entry, Association association, 
            EntryRepositoryImpl.Operation operation, Constraint constraint) throws ARException {

        // The cast requires the indirect implementation; the referential checker routes only
        // associations that are not DIRECT here.
        IndirectAssociationImpl indirectAssoc = (IndirectAssociationImpl) association;

        // check for pk
        if(constraint == Constraint.PRIMARY_KEY) {
            return pkfkChecker.checkConstraint(context, entry, indirectAssoc.getDirectAssocPrimaryAndAssociationForm(), operation, constraint);
        } 
        // check for fk on secondary
        else if(entry.getLocator().getFormLocator().getFormName().equals(indirectAssoc.getSecondaryForm())) {
            // An entry of the secondary form is checked as the primary-key side of the
            // secondary-to-association direct association, although it arrived as FOREIGN_KEY.
            return  pkfkChecker.checkConstraint(context, entry, indirectAssoc.getDirectAssocSecondaryAndAssociationForm(), operation, Constraint.PRIMARY_KEY);
        } 
        // fk on the association form: passes if either direct association passes
        else {
            // Both checks always run, without short-circuit, so an ARException from either one
            // propagates even when the other passed; false results only when both fail.
            boolean fkCheckWithPrimary = pkfkChecker.checkConstraint(context, entry, indirectAssoc.getDirectAssocPrimaryAndAssociationForm(), operation, constraint);
            boolean fkCheckWithSecondary = pkfkChecker.checkConstraint(context, entry, indirectAssoc.getDirectAssocSecondaryAndAssociationForm(), operation, constraint);
            if(!fkCheckWithPrimary && !fkCheckWithSecondary) {
                return false;
            }
        }
        return true;
    }
}

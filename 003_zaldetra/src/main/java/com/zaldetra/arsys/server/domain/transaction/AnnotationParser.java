package com.zaldetra.arsys.server.domain.transaction;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.interceptor.NoRollbackRuleAttribute;
import org.springframework.transaction.interceptor.RollbackRuleAttribute;
import org.springframework.transaction.interceptor.RuleBasedTransactionAttribute;
import org.springframework.transaction.interceptor.TransactionAttribute;

public abstract class AnnotationParser<T extends Annotation> {
	
	private final Class<? extends Annotation> annotationClass;
	
	public AnnotationParser(Class<? extends Annotation> annotationClass){
		this.annotationClass = annotationClass;
	}
	
	/**
	 * Returns null when the annotation is neither on the element nor on one of its annotations.
	 */
	public TransactionAttribute parseTransactionAnnotation(AnnotatedElement ae){
		T ann = getAnnotation(ae, this.annotationClass);
        if (ann != null) {
                return parseTransactionAnnotation(ann);
        }
        else {
                return null;
        }
	}
	
	 /**
     * Parses the transaction metadata for a specific annotation and
     * populates a {@link org.springframework.transaction.interceptor.TransactionAttribute} with the correct values.
     * @return a {@link org.springframework.transaction.interceptor.TransactionAttribute} populated with the correct values
     */
    public abstract TransactionAttribute parseTransactionAnnotation(T ann);
    
    protected TransactionAttribute prepareTransactionAttribute(int propogation, int isolation,
			int timeout, boolean isReadOnly, String qualifier, Class[] rbf,
			String[] rbfc, Class[] nrbf, String[] nrbfc){
    	RuleBasedTransactionAttribute rbta = new RuleBasedTransactionAttribute();
		rbta.setPropagationBehavior(propogation);
		rbta.setIsolationLevel(isolation);
		rbta.setTimeout(timeout);
		rbta.setReadOnly(isReadOnly);
		rbta.setQualifier(qualifier);
		// Rules are collected in a fixed order: rollback classes, rollback class names,
		// no-rollback classes, then no-rollback class names. Each array must be non-null; an empty
		// array adds no rules.
		List<RollbackRuleAttribute> rollBackRules = new ArrayList<RollbackRuleAttribute>();
		for (Class rbRule : rbf) {
			RollbackRuleAttribute rule = new RollbackRuleAttribute(rbRule);
			rollBackRules.add(rule);
		}
		for (String rbRule : rbfc) {
			RollbackRuleAttribute rule = new RollbackRuleAttribute(rbRule);
			rollBackRules.add(rule);
		}
		for (Class rbRule : nrbf) {
			NoRollbackRuleAttribute rule = new NoRollbackRuleAttribute(rbRule);
			rollBackRules.add(rule);
		}
		for (String rbRule : nrbfc) {
			NoRollbackRuleAttribute rule = new NoRollbackRuleAttribute(rbRule);
			rollBackRules.add(rule);
		}
		// The rules are appended to the attribute's rule list, not swapped in for it.
		rbta.getRollbackRules().addAll(rollBackRules);
		return rbta;
    }
    
    /**
 	 * Retrieve an annotation of the given type that is either present directly on the
 	 * element or present on one of the element's annotations (meta-annotation).
 	 * @param ae the class or method to check
 	 * @return a transaction annotation (if any exists)
 	 */
    @SuppressWarnings("unchecked")
    public T  getAnnotation(AnnotatedElement ae, Class<? extends Annotation> annotationType){
    	// A direct annotation wins. Otherwise only one level of meta-annotation is searched, and
    	// the first match in getAnnotations() order is returned.
    	T ann = (T) ae.getAnnotation(annotationType);
		if (ann == null) {
			// We need to descend
			for (Annotation metaAnn : ae.getAnnotations()) {
				ann = (T) metaAnn.annotationType().getAnnotation(annotationType);
				if (ann != null) {
					return ann;
				}
			}
		}
		return ann;
    }
}

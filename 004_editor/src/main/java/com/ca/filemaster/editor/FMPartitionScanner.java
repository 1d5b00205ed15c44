/*
 * Rule-based partition scanner configured with zero predicate rules, so all text falls into the
 * default content type.
 */
package com.ca.filemaster.editor;

import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;

public class FMPartitionScanner extends RuleBasedPartitionScanner {

    public final static String XML_TAG = "__xml_tag";
    public final static String XML_COMMENT = "__xml_comment";

    public FMPartitionScanner() {
        IPredicateRule[] rules = new IPredicateRule[0];
        setPredicateRules(rules);
    }

}

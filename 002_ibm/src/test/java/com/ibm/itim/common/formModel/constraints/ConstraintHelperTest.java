/*
 * Checks that ConstraintHelper.verify accepts field rules that agree and refuses pairs that
 * contradict. It also checks that convert turns a rule into a template constraint carrying its
 * type name, code and XML form.
 */
package com.ibm.itim.common.formModel.constraints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.common.formModel.Constraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

/**
 * The designer's check of a field's rules against each other.
 */
public class ConstraintHelperTest {

    /**
     * Builds a rule from the factory by its numeric code and stores the parameter as text, which
     * is the form verify and convert read.
     */
    private static ConstraintType rule(int code, String parameter) {
        ConstraintType rule = ConstraintFactory.create(code);
        rule.setParameter(parameter);
        return rule;
    }

    @Test
    public void conflictingRulesAreRefused() {
        assertTrue(ConstraintHelper.verify(Arrays.asList(rule(112, "3"), rule(111, "5"), rule(102, "true"))));
        // Swapping the parameters of the pair accepted above (111 at 3, 112 at 5) makes verify
        // refuse it.
        assertFalse(ConstraintHelper.verify(Arrays.asList(rule(111, "3"), rule(112, "5"))));
        assertFalse(ConstraintHelper.verify(Arrays.asList(rule(114, "10"), rule(113, "9"))));
        assertFalse(ConstraintHelper.verify(Arrays.asList(rule(102, "true"), rule(103, "true"))));
        assertFalse(ConstraintHelper.verify(Arrays.asList(rule(106, "true"), rule(107, "true"))));
    }

    @Test
    public void rulesBecomeTemplateConstraints() {
        List converted = new ArrayList((Collection) ConstraintHelper.convert(Arrays.asList(rule(111, "20"))));
        Constraint constraint = (Constraint) converted.get(0);
        assertEquals("MAX_LENGTH", constraint.getTypeName());
        assertEquals(111, constraint.getType());
        assertEquals("<constraint><type>MAX_LENGTH</type><parameter>20</parameter></constraint>", constraint.toString());
    }
}

/*
 * Walks an ANTLR 2 tree of an LDAP search filter and builds a FilterStatement model from it.
 * traverseTree picks a handler by each node's token type. Each handler matches its subtree, adds a
 * model object through appendOrCreate and then walks its own next sibling, so a whole sibling
 * chain is consumed by recursion rather than by a loop. AMP, PIPE and EXCLAIM nodes open a
 * statement that sits on statementStack while their operands are walked and is popped afterwards,
 * so leaf expressions attach to the innermost open statement. The first statement or expression
 * created becomes the root that getFilterStatement returns, so callers walk the tree first and
 * read the result afterwards.
 */
package com.ibm.itim.dataservices.ldap.filter.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.collections.AST;

import com.ibm.itim.dataservices.ldap.filter.model.AndStatement;
import com.ibm.itim.dataservices.ldap.filter.model.ApproximateExpression;
import com.ibm.itim.dataservices.ldap.filter.model.CustomExpression;
import com.ibm.itim.dataservices.ldap.filter.model.EitherOrStatement;
import com.ibm.itim.dataservices.ldap.filter.model.EqualExpression;
import com.ibm.itim.dataservices.ldap.filter.model.FilterExpression;
import com.ibm.itim.dataservices.ldap.filter.model.FilterStatement;
import com.ibm.itim.dataservices.ldap.filter.model.FilterSubExpressions;
import com.ibm.itim.dataservices.ldap.filter.model.GreaterOrEqualExpression;
import com.ibm.itim.dataservices.ldap.filter.model.LessOrEqualExpression;
import com.ibm.itim.dataservices.ldap.filter.model.MatchingRuleExpression;
import com.ibm.itim.dataservices.ldap.filter.model.NotStatement;
import com.ibm.itim.dataservices.ldap.filter.model.PresentExpression;
import com.ibm.itim.dataservices.ldap.filter.model.SingleStatement;
import com.ibm.itim.dataservices.ldap.filter.model.SubstringExpression;

import java.util.Collection;
import java.util.Stack;

@SuppressWarnings({"PMD", "squid:S1186", "squid:S3878", "squid:S00122", "squid:S00112"})
public class LdapFilterASTParser extends antlr.TreeParser implements LdapFilterScannerTokenTypes {

    // Root of the built model; null until the first handler adds something, and not reset between
    // walks.
    FilterStatement filterStatement = null;
    // Statements still open for children, innermost on top. and, or and not push through
    // appendOrCreate and pop once their operands are walked, while a SingleStatement created for a
    // bare expression stays pushed.
    Stack statementStack = new Stack();
    Collection collection = null;
    // Display names indexed by token type, handed to the ANTLR base class so error reports can
    // name tokens. The position in the array is the token type, e.g. entry 9 is the name reported
    // for type 9, so entries must stay in the order of the LdapFilterScannerTokenTypes constants.
    public static final String[] _tokenNames = { "<0>", "EOF", "<2>", "NULL_TREE_LOOKAHEAD", "LPAREN",
            "RPAREN", "AMP", "PIPE", "EXCLAIM", "EQ", "APPROX", "LTE", "GTE", "SUM", "MINUS",
            "DIV", "MOD", "LCURLY", "RCURLY", "DOT", "DOLLAR", "VALUE", "ATTR", "STAR", "DN",
            "COLON", "ASSIGN", "WS", "ALPHA", "LOWER_CASE", "UPPER_CASE", "DIGIT", "DIGITS",
            "HEXDIGIT", "ESCAPE", "COMMA", "SUB", "PRESENT", "EXPR",
            "\"parent\"", "\"owner\"", "\"organization\"", "\"supervisor\"", "\"manager\"",
            "\"sponsor\"", "\"administrator\"", "\"role\"", "\"account\"",
            "\"service\"", "\"system\"",
            "PTRN" };

    public LdapFilterASTParser() {
        super();
        // Installs the names so the base class can render token types by name when reporting
        // errors.
        tokenNames = _tokenNames;
    }

    // Returns null if no walk has added anything yet; otherwise the root built so far.
    public FilterStatement getFilterStatement() {
        return filterStatement;
    }

    // Adds a leaf expression to the statement on top of the stack. When there is no root yet, or
    // the stack is empty, the expression is wrapped in a new SingleStatement that becomes the root
    // and is pushed, so later leaves join it; e.g. a lone equality subtree yields a
    // SingleStatement holding one EqualExpression.
    private void appendOrCreate(FilterExpression expression) {

        // Both conditions matter: after the outermost and/or/not pops, the root exists but the
        // stack is empty, and the else branch then builds a fresh SingleStatement that takes the
        // place of the current root.
        if (filterStatement != null && !statementStack.empty()) {
            FilterStatement temp = (FilterStatement) statementStack.peek();
            temp.addExpression(expression);
        } else {
            FilterSubExpressions expressions = new FilterSubExpressions(expression);
            filterStatement = new SingleStatement(expressions);

            statementStack.push(filterStatement);
        }
    }

    // Attaches a compound statement under the innermost open statement, or makes it the root when
    // none is open. It then pushes it in either case so the operands walked next land inside it;
    // the caller owns the matching pop.
    private void appendOrCreate(FilterStatement statement) {

        if (filterStatement != null && !statementStack.empty()) {
            FilterStatement temp = (FilterStatement) statementStack.peek();
            temp.addStatement(statement);
        } else {
            filterStatement = statement;
        }

        statementStack.push(statement);
    }

    // Builds a CustomExpression from a DOT node whose first child is the name and whose second
    // child is the operator node; the operator's second child holds an integer literal. For an
    // operator of MINUS and literal text " 30", the result is CustomExpression(name, 1, 30).
    private FilterExpression createSystemExpression(AST dotNode) {

        FilterExpression expression = null;

        AST name = dotNode.getFirstChild();
        AST oper = name.getNextSibling();
        AST attr = oper.getFirstChild();
        // The operator's first child is read only to reach its sibling; its text is not used here.
        AST val = attr.getNextSibling();

        // 1 for a subtraction, 0 otherwise
        int op = 0;
        if (oper.getType() == MINUS) {
            op = 1;
        }

        // The literal is trimmed and parsed by Integer, so non-numeric text throws
        // NumberFormatException, which is not a RecognitionException and so passes through the
        // handlers' catch blocks.
        expression = new CustomExpression(name.getText(), new Integer(op), new Integer(val.getText().trim()));

        return expression;
    }

    // Entry point and dispatcher. Handlers walk their own following siblings, so one call here on
    // the first node of a chain processes the entire chain. A null node is replaced by ASTNULL,
    // whose type matches no case, so it ends in a NoViableAltException that is reported and not
    // rethrown.
    public final void traverseTree(AST _t) throws RecognitionException {

        AST traverseTree_AST_in = (_t == ASTNULL) ? null : (AST) _t;

        try {      // for error handling
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                case AMP: {
                    and(_t);
                    _t = _retTree;
                    break;
                }
                case PIPE: {
                    or(_t);
                    _t = _retTree;
                    break;
                }
                case EXCLAIM: {
                    not(_t);
                    _t = _retTree;
                    break;
                }
                case EQ: {
                    equals(_t);
                    _t = _retTree;
                    break;
                }
                case APPROX: {
                    approximate(_t);
                    _t = _retTree;
                    break;
                }
                case LTE: {
                    lessorequal(_t);
                    _t = _retTree;
                    break;
                }
                case GTE: {
                    greaterorequal(_t);
                    _t = _retTree;
                    break;
                }
                case PRESENT: {
                    present(_t);
                    _t = _retTree;
                    break;
                }
                case SUB: {
                    substring(_t);
                    _t = _retTree;
                    break;
                }
                case EXPR: {
                    expression(_t);
                    _t = _retTree;
                    break;
                }
                case COMMA: {
                    comma(_t);
                    _t = _retTree;
                    break;
                }
                case ASSIGN: {
                    matchingrule(_t);
                    _t = _retTree;
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
        } catch (RecognitionException ex) {
            // Errors are reported through the base class and not rethrown, so a bad subtree is
            // skipped and the walk moves to the sibling pointer; the model keeps whatever was
            // added before the failure.
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        // _retTree tells the caller where this walk stopped, following the ANTLR tree-parser
        // convention.
        _retTree = _t;
    }

    // Handles a COMMA node. It continues with the comma's next sibling if there is one, otherwise
    // it descends into its first child; only one of the two is walked.
    public final void comma(AST _t) throws RecognitionException {

        AST comma_AST_in = (_t == ASTNULL) ? null : (AST) _t;
        AST comma = null;

        try {      // for error handling
            comma = _t;
            match(_t, COMMA);
            _t = _t.getNextSibling();

            if (comma.getNextSibling() != null) {
                traverseTree(comma.getNextSibling());
            } else if (comma.getFirstChild() != null) {
                traverseTree(comma.getFirstChild());
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        _retTree = _t;
    }

    // Handles an AMP node whose first child must be a COMMA holding the operands as its children.
    // An AndStatement is opened, the operand chain is walked from the comma's first child, then
    // the statement is closed before the AMP's own siblings are walked. For an AMP over two
    // equality subtrees, both EqualExpressions land in the AndStatement.
    public final void and(AST _t) throws RecognitionException {

        AST and_AST_in = (_t == ASTNULL) ? null : (AST) _t;
        AST and = null;
        AST comma = null;

        try {      // for error handling
            AST __t122 = _t;
            and = _t == ASTNULL ? null : (AST) _t;
            // Matching only checks shape: AMP, then a COMMA first child. _t is then moved back to
            // the AMP and on to its sibling for _retTree.
            match(_t, AMP);
            _t = _t.getFirstChild();
            comma = _t;
            match(_t, COMMA);
            _t = _t.getNextSibling();
            _t = __t122;
            _t = _t.getNextSibling();

            FilterStatement statement = new AndStatement();
            appendOrCreate(statement);

            traverseTree(comma.getFirstChild());
            // Pop before walking siblings so they attach to the enclosing statement rather than to
            // this AND.
            statementStack.pop();

            if (and.getNextSibling() != null) {
                traverseTree(and.getNextSibling());
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        _retTree = _t;
    }

    // Same shape and stack discipline as and, producing an EitherOrStatement from a PIPE node.
    public final void or(AST _t) throws RecognitionException {

        AST or_AST_in = (_t == ASTNULL) ? null : (AST) _t;
        AST or = null;
        AST comma = null;

        try {      // for error handling
            AST __t124 = _t;
            or = _t == ASTNULL ? null : (AST) _t;
            match(_t, PIPE);
            _t = _t.getFirstChild();
            comma = _t;
            match(_t, COMMA);
            _t = _t.getNextSibling();
            _t = __t124;
            _t = _t.getNextSibling();

            FilterStatement statement = new EitherOrStatement();
            appendOrCreate(statement);
            traverseTree(comma.getFirstChild());
            // Closes the OR before its siblings are walked, as in and.
            statementStack.pop();

            if (or.getNextSibling() != null) {
                traverseTree(or.getNextSibling());
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        _retTree = _t;
    }

    // Handles an EXCLAIM node whose operand is its first child directly, with no COMMA in between.
    // A NotStatement is opened around that child's chain and closed before the EXCLAIM's siblings
    // are walked.
    public final void not(AST _t) throws RecognitionException {

        AST not_AST_in = (_t == ASTNULL) ? null : (AST) _t;
        AST not = null;

        try {      // for error handling
            not = _t;
            match(_t, EXCLAIM);
            _t = _t.getNextSibling();

            FilterStatement statement = new NotStatement();
            appendOrCreate(statement);

            traverseTree(not.getFirstChild());
            statementStack.pop();

            if (not.getNextSibling() != null) {
                traverseTree(not.getNextSibling());
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        _retTree = _t;
    }

    // Handles EQ with an ATTR child followed by a VALUE child, emitting EqualExpression(attribute
    // text, value text); any other child order fails match and is reported.
    public final void equals(AST _t) throws RecognitionException {

        AST equals_AST_in = (_t == ASTNULL) ? null : (AST) _t;
        AST eq = null;
        AST attr = null;
        AST val = null;

        try {      // for error handling
            AST __t129 = _t;
            eq = _t == ASTNULL ? null : (AST) _t;
            match(_t, EQ);
            _t = _t.getFirstChild();
            attr = _t;
            match(_t, ATTR);
            _t = _t.getNextSibling();
            val = _t;
            match(_t, VALUE);
            _t = _t.getNextSibling();
            _t = __t129;
            _t = _t.getNextSibling();

            FilterExpression expression = new EqualExpression(attr.getText(), val.getText());
            appendOrCreate(expression);

            // Continuing with the sibling here is what carries the walk through an operand list
            // such as the children of an AND's comma.
            if (eq.getNextSibling() != null) {
                traverseTree(eq.getNextSibling());
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        _retTree = _t;
    }

    // Handles GTE with an ATTR child and then either a plain VALUE or an EXPR subtree. A VALUE
    // gives GreaterOrEqualExpression(attr, value). An EXPR gives a CustomExpression built by
    // createSystemExpression from the EXPR's DOT child, with a GreaterOrEqualExpression holding a
    // null value nested inside it.
    public final void greaterorequal(AST _t) throws RecognitionException {

        AST greaterorequal_AST_in = (_t == ASTNULL) ? null : (AST) _t;
        AST gt = null;
        AST attr = null;
        AST val = null;
        AST sun = null;

        try {      // for error handling
            AST __t131 = _t;
            gt = _t == ASTNULL ? null : (AST) _t;
            match(_t, GTE);
            _t = _t.getFirstChild();
            attr = _t;
            match(_t, ATTR);
            _t = _t.getNextSibling();
            if (_t == null) {
                _t = ASTNULL;
            }
            // The second child decides the form. Anything other than VALUE or EXPR, including a
            // missing child mapped to ASTNULL, raises NoViableAltException.
            switch (_t.getType()) {
                case VALUE: {
                    val = _t;
                    match(_t, VALUE);
                    _t = _t.getNextSibling();
                    break;
                }
                case EXPR: {
                    sun = _t;
                    match(_t, EXPR);
                    _t = _t.getNextSibling();
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            _t = __t131;
            _t = _t.getNextSibling();

            FilterExpression expression = null;
            if (sun != null) {
                //create in memory validation. GTE > system.
                FilterExpression greaterOrEqual = new GreaterOrEqualExpression(attr.getText(), null);
                expression = createSystemExpression(sun.getFirstChild());
                expression.addExpression(greaterOrEqual);
            } else if (val != null) {
                expression = new GreaterOrEqualExpression(attr.getText(), val.getText());
            }
            // Exactly one of val and sun is set once the switch completes, since every other case
            // throws.
            if (expression != null) {
                appendOrCreate(expression);
            }

            if (gt.getNextSibling() != null) {
                traverseTree(gt.getNextSibling());
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        _retTree = _t;
    }

    // Mirror of greaterorequal for LTE. When the bound is an EXPR, it nests a
    // LessOrEqualExpression with a null value inside the custom expression.
    public final void lessorequal(AST _t) throws RecognitionException {

        AST lessorequal_AST_in = (_t == ASTNULL) ? null : (AST) _t;
        AST lt = null;
        AST attr = null;
        AST val = null;
        AST sun = null;

        try {      // for error handling
            AST __t133 = _t;
            lt = _t == ASTNULL ? null : (AST) _t;
            match(_t, LTE);
            _t = _t.getFirstChild();
            attr = _t;
            match(_t, ATTR);
            _t = _t.getNextSibling();
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                case VALUE: {
                    val = _t;
                    match(_t, VALUE);
                    _t = _t.getNextSibling();
                    break;
                }
                case EXPR: {
                    sun = _t;
                    match(_t, EXPR);
                    _t = _t.getNextSibling();
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            _t = __t133;
            _t = _t.getNextSibling();

            FilterExpression expression = null;
            if (sun != null) {
                //create in memory validation. LTE > system.
                FilterExpression lessoreq = new LessOrEqualExpression(attr.getText(), null);
                expression = createSystemExpression(sun.getFirstChild());
                expression.addExpression(lessoreq);
            } else if (val != null) {
                expression = new LessOrEqualExpression(attr.getText(), val.getText());
            }
            if (expression != null) {
                appendOrCreate(expression);
            }

            if (lt.getNextSibling() != null) {
                traverseTree(lt.getNextSibling());
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        _retTree = _t;
    }

    // Handles PRESENT with a single ATTR child, emitting an attribute-presence PresentExpression,
    // then walks the PRESENT node's siblings.
    public final void present(AST _t) throws RecognitionException {

        AST present_AST_in = (_t == ASTNULL) ? null : (AST) _t;
        AST pres = null;
        AST attr = null;

        try {      // for error handling
            AST __t137 = _t;
            pres = _t == ASTNULL ? null : (AST) _t;
            match(_t, PRESENT);
            _t = _t.getFirstChild();
            attr = _t;
            match(_t, ATTR);
            _t = _t.getNextSibling();
            _t = __t137;
            _t = _t.getNextSibling();

            FilterExpression expression = new PresentExpression(attr.getText());
            appendOrCreate(expression);

            if (pres.getNextSibling() != null) {
                traverseTree(pres.getNextSibling());
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        _retTree = _t;
    }

    // Handles SUB with ATTR then PTRN children. The pattern text is passed to SubstringExpression
    // whole, without being split here.
    public final void substring(AST _t) throws RecognitionException {

        AST substring_AST_in = (_t == ASTNULL) ? null : (AST) _t;
        AST sub = null;
        AST attr = null;
        AST ptrn = null;

        try {      // for error handling
            AST __t139 = _t;
            sub = _t == ASTNULL ? null : (AST) _t;
            match(_t, SUB);
            _t = _t.getFirstChild();
            attr = _t;
            match(_t, ATTR);
            _t = _t.getNextSibling();
            ptrn = _t;
            match(_t, PTRN);
            _t = _t.getNextSibling();
            _t = __t139;
            _t = _t.getNextSibling();

            FilterExpression expression = new SubstringExpression(attr.getText(), ptrn.getText());
            appendOrCreate(expression);

            if (sub.getNextSibling() != null) {
                traverseTree(sub.getNextSibling());
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        _retTree = _t;
    }

    // Handles a standalone EXPR node whose first child is a DOT. The name is the DOT's first
    // child, the attribute its second child, and the value the first child of the DOT's next
    // sibling. This gives CustomExpression(name, attr, val) with string parts, unlike
    // createSystemExpression, which parses an integer.
    public final void expression(AST _t) throws RecognitionException {

        AST expression_AST_in = (_t == ASTNULL) ? null : (AST) _t;
        AST expr = null;
        AST dot = null;

        try {      // for error handling
            AST __t127 = _t;
            expr = _t == ASTNULL ? null : (AST) _t;
            match(_t, EXPR);
            _t = _t.getFirstChild();
            dot = _t;
            match(_t, DOT);
            _t = _t.getNextSibling();
            _t = __t127;
            _t = _t.getNextSibling();

            FilterExpression expression = null;

            AST name = dot.getFirstChild();
            AST attr = dot.getFirstChild().getNextSibling();
            // Precondition: the DOT needs a second child and a next sibling with a child;
            // otherwise this throws NullPointerException, which the RecognitionException handler
            // does not catch.
            AST val = dot.getNextSibling().getFirstChild();

            expression = new CustomExpression(name.getText(), attr.getText(), val.getText());

            if (expression != null) {
                appendOrCreate(expression);
            }

            if (expr.getNextSibling() != null) {
                traverseTree(expr.getNextSibling());
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        _retTree = _t;
    }

    // Handles APPROX with ATTR and VALUE children, emitting ApproximateExpression; shape and
    // sibling handling match equals.
    public final void approximate(AST _t) throws RecognitionException {

        AST approximate_AST_in = (_t == ASTNULL) ? null : (AST) _t;
        AST aprox = null;
        AST attr = null;
        AST val = null;

        try {      // for error handling
            AST __t141 = _t;
            aprox = _t == ASTNULL ? null : (AST) _t;
            match(_t, APPROX);
            _t = _t.getFirstChild();
            attr = _t;
            match(_t, ATTR);
            _t = _t.getNextSibling();
            val = _t;
            match(_t, VALUE);
            _t = _t.getNextSibling();
            _t = __t141;
            _t = _t.getNextSibling();

            FilterExpression expression = new ApproximateExpression(attr.getText(), val.getText());
            appendOrCreate(expression);

            if (aprox.getNextSibling() != null) {
                traverseTree(aprox.getNextSibling());
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        _retTree = _t;
    }

    // Handles ASSIGN, whose children are, in order: an optional ATTR, an optional DN, an optional
    // COLON followed by an ATTR naming the matching rule, and a required VALUE. Each switch either
    // consumes its optional part or lets the node through when it belongs to a later part, so a
    // type that fits no later part fails at once.
    public final void matchingrule(AST _t) throws RecognitionException {

        AST matchingrule_AST_in = (_t == ASTNULL) ? null : (AST) _t;
        AST assign = null;
        AST attr = null;
        AST distn = null;
        AST rule = null;
        AST val = null;

        try {      // for error handling
            AST __t145 = _t;
            assign = _t == ASTNULL ? null : (AST) _t;
            match(_t, ASSIGN);
            _t = _t.getFirstChild();
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                case ATTR: {
                    attr = _t;
                    match(_t, ATTR);
                    _t = _t.getNextSibling();
                    break;
                }
                case DN:
                case COLON:
                case VALUE: {
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                case DN: {
                    distn = _t;
                    match(_t, DN);
                    _t = _t.getNextSibling();
                    break;
                }
                case COLON:
                case VALUE: {
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            if (_t == null) {
                _t = ASTNULL;
            }
            switch (_t.getType()) {
                // The COLON node is only a marker; the rule name is the ATTR that must follow it.
                case COLON: {
                    val = _t;
                    match(_t, COLON);
                    _t = _t.getNextSibling();
                    rule = _t;
                    match(_t, ATTR);
                    _t = _t.getNextSibling();
                    break;
                }
                case VALUE: {
                    break;
                }
                default: {
                    throw new NoViableAltException(_t);
                }
            }
            // On every path the VALUE node must come next and last; its text is the assertion
            // value, replacing what the COLON case stored in val.
            val = _t;
            match(_t, VALUE);
            _t = _t.getNextSibling();
            _t = __t145;
            _t = _t.getNextSibling();

            FilterExpression expression = null;
            // Absent parts map to an empty attribute and a null DN and rule; e.g. children DN "d"
            // and VALUE "x" give MatchingRuleExpression("", "x", null, "d").
            String attribute = (attr != null ? attr.getText() : "");
            String distName = (distn != null ? distn.getText() : null);
            String matchingRule = (rule != null ? rule.getText() : null);

            expression = new MatchingRuleExpression(attribute, val.getText(), matchingRule, distName);

            appendOrCreate(expression);

            if (assign.getNextSibling() != null) {
                traverseTree(assign.getNextSibling());
            }
        } catch (RecognitionException ex) {
            reportError(ex);
            if (_t != null) {
                _t = _t.getNextSibling();
            }
        }
        _retTree = _t;
    }

}

/*
 * Models one node of a filter tree: a statement holds its own comparison expressions plus nested
 * child statements, and each expression or statement added through the add methods is linked back
 * to it as parent. Subclasses supply evaluate and toString. getAttributeNames reads the
 * expressions of this node, then recurses into the child statements to gather the attribute names
 * the filter refers to.
 */
package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.authorization.CachedRelationshipResolver;
import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;

import java.util.Collection;
import java.util.Vector;

public abstract class FilterStatement {
    /**
     * Stays null for a root statement; it is set only through setParent, which addStatement calls
     * on each child it adds.
     */
    FilterStatement parent = null;
    FilterSubExpressions expressions = new FilterSubExpressions();
    FilterSubStatements statements = new FilterSubStatements();

    public FilterStatement() {
    }

    /**
     * The supplied collection replaces the empty default as is; unlike addExpression, this does
     * not set the parent of the expressions it holds.
     */
    public FilterStatement(FilterSubExpressions expressions) {
        this.expressions = expressions;
    }

    public FilterStatement(FilterSubExpressions expressions, FilterSubStatements statements) {
        this.expressions = expressions;
        this.statements = statements;
    }

    /**
     * Appending and back-linking together keep getParent of each added expression pointing at this
     * statement.
     */
    public void addExpression(FilterExpression expression) {
        expressions.add(expression);
        expression.setParent(this);
    }

    public void addStatement(FilterStatement statement) {
        statements.add(statement);
        statement.setParent(this);
    }

    public FilterSubStatements getStatements() {
        return statements;
    }

    public FilterSubExpressions getExpressions() {
        return expressions;
    }

    public abstract boolean evaluate(EvaluationContext context) throws FilterEvaluationException;

    public abstract String toString();

    /**
     * This method traverses the expressions and collects the attribute names
     * into a collection.
     * 
     * @return collection of the attribute names contained in the filter
     * @throws FilterEvaluationException 
     */
    public Collection getAttributeNames() throws FilterEvaluationException {

        // A Vector keeps the names in traversal order and does not remove duplicates, so an
        // attribute tested twice is listed twice.
        Collection attributeNames = new Vector(5);
        traverseStatement(this, attributeNames);
        return attributeNames;
    }

    /**
     * Recurse through the statements to collect the attribute names.
     * 
     * @param statement
     *            a filter statement
     * @param attributeNames
     *            the collection of attribute names
     * @throws FilterEvaluationException 
     */
    private void traverseStatement(FilterStatement statement, Collection attributeNames)
            throws FilterEvaluationException {

        boolean done = false;
        while (!done) {
            FilterSubExpressions expressions = statement.getExpressions();
            FilterPartIterator it = expressions.iterator();
            while (it.hasNext()) {
                FilterExpression e = (FilterExpression) it.next();
                // A custom expression adds a name only when createExpression yields a
                // RelationshipExpression; the name is then looked up in the shared relationship
                // map, so the stored value is the mapped attribute, not the relationship name.
                if (e instanceof CustomExpression) {
                    CustomExpression ce = (CustomExpression) e;                 
                    FilterExpression fe = ce.createExpression();
                    if(fe instanceof RelationshipExpression) {
                        RelationshipExpression re = (RelationshipExpression)fe;                    
                        String attrName = (String) CachedRelationshipResolver.getRelationshipMap().get(e.name);
                        attributeNames.add(attrName);
                    }                     
                } else {
                    // Plain comparison expressions add their attribute name directly.
                    attributeNames.add(e.name);
                }
            }
            FilterSubStatements statements = statement.getStatements();
            if (statements.size() == 0) {
                done = true;
            } else {
                FilterPartIterator iter = statements.iterator();
                while (iter.hasNext()) {
                    statement = (FilterStatement) iter.next();
                    traverseStatement(statement, attributeNames);
                }
            }
        }
    }

    /**
     * Get the parent filter statement.
     * 
     * @return the parent statement
     */
    public FilterStatement getParent() {
        return parent;
    }

    /**
     * Set the parent filter statement.
     * 
     * @param parent
     *            the parent statement
     */
    public void setParent(FilterStatement parent) {
        this.parent = parent;
    }

}

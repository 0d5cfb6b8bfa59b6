package com.ibm.itim.dataservices.ldap.filter;

import com.ibm.itim.dataservices.ldap.filter.model.FilterEvaluationException;
import com.ibm.itim.dataservices.ldap.filter.model.FilterStatement;
import com.ibm.itim.dataservices.ldap.filter.parser.LdapFilterASTParser;
import com.ibm.itim.dataservices.ldap.filter.parser.LdapFilterParser;
import com.ibm.itim.dataservices.ldap.filter.parser.LdapFilterRecognitionException;

import antlr.RecognitionException;
import antlr.collections.AST;

/**
 * Reads a filter into its statement model (the parser builds the syntax tree, the tree parser
 * the statements) and matches entries against it.
 */
public class LdapFilterInterpreter {
	/** The filter as statements. */
	public FilterStatement statement;

	/**
	 * Parser errors, tree walking errors and a text that yields no statement all surface as
	 * LdapFilterRecognitionException.
	 */
	public LdapFilterInterpreter(String filter) throws LdapFilterRecognitionException {
		AST tree = new LdapFilterParser(filter).parse();
		LdapFilterASTParser walker = new LdapFilterASTParser();
		try {
			walker.traverseTree(tree);
		} catch (RecognitionException e) {
			throw new LdapFilterRecognitionException(e.getMessage(), e);
		}
		statement = walker.getFilterStatement();
		// Refused here so that a constructed interpreter always starts with a statement to match
		// against.
		if (statement == null)
			throw new LdapFilterRecognitionException("No filter in: " + filter);
	}

	/** True when the text is a filter the interpreter reads. */
	public static boolean isValid(String filter) {
		// Parses the whole filter only to discard it; exceptions other than a recognition error
		// pass through.
		try {
			new LdapFilterInterpreter(filter);
			return true;
		} catch (LdapFilterRecognitionException e) {
			return false;
		}
	}

	public boolean match(CommonEvaluationContext context) throws FilterEvaluationException {
		return statement.evaluate(context);
	}
}

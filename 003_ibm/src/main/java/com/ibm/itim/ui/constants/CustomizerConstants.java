/*
 * Holds a shared table that pairs form constraint codes with their constant names as text, along
 * with a property key string. Interface fields are implicitly public, static and final, so
 * implementers and callers read them directly.
 */
package com.ibm.itim.ui.constants;

import com.ibm.itim.common.formModel.constraints.ConstraintCodes;

/**
 * Constants used with ColumnCustomizerModel for generating ColumnConfigs
 * These are the same constants used by ITIM
 * @see com.ibm.itim.common.formModel.constraints.ConstraintCodes
 * 
 */
public interface CustomizerConstants {
	/**
	 * Each row is a two-element pair: column 0 is the code value and column 1 is its constant name
	 * as text. Every row but the last two takes its code from ConstraintCodes; those two use the
	 * same literal string as both code and name. There is no index, so finding a code means
	 * scanning the rows.
	 */
	String [][] CONSTRAINT_CODES = new String [][] {
			{ConstraintCodes.REQUIRES_INPUT, "REQUIRES_INPUT"},
			{ConstraintCodes.IS_NOT_ASCII, "IS_NOT_ASCII"},
			{ConstraintCodes.IS_NOT_NUMERIC, "IS_NOT_NUMERIC"},

			{ConstraintCodes.VALUE_SHOULD_NOT_EXCEED, "VALUE_SHOULD_NOT_EXCEED"},
			{ConstraintCodes.VALUE_SHOULD_NOT_BELOW, "VALUE_SHOULD_NOT_BELOW"},
			{ConstraintCodes.IS_NOT_INTEGER, "IS_NOT_INTEGER"},

			{ConstraintCodes.LENGTH_SHOULD_NOT_EXCEED, "LENGTH_SHOULD_NOT_EXCEED"},
			{ConstraintCodes.LENGTH_SHOULD_NOT_BELOW, "LENGTH_SHOULD_NOT_BELOW"},
			{ConstraintCodes.NUM_MAX_LINES, "NUM_MAX_LINES"},

			{ConstraintCodes.CONTAINS_INVALID_CHARS, "CONTAINS_INVALID_CHARS"},
			{ConstraintCodes.SHOULD_CONTAIN_AT_SIGN, "SHOULD_CONTAIN_AT_SIGN"},
			{ConstraintCodes.SHOULD_CONTAIN_A_DOT, "SHOULD_CONTAIN_A_DOT"},
			{ConstraintCodes.SHOULD_NOT_CONTAIN_SPACE, "SHOULD_NOT_CONTAIN_SPACE"},
			{ConstraintCodes.INVALID_DOMAIN_NAME, "INVALID_DOMAIN_NAME"},
			{ConstraintCodes.INVALID_EMAIL_FORMAT, "INVALID_EMAIL_FORMAT"},
			{ConstraintCodes.INVALID_USER_NAME, "INVALID_USER_NAME"},
			{ConstraintCodes.INVALID_IPV4_FORMAT, "INVALID_IPV4_FORMAT"},
			{ConstraintCodes.INVALID_IPV4_RANGE, "INVALID_IPV4_RANGE"},
			{ConstraintCodes.INVALID_IPV6_FORMAT, "INVALID_IPV6_FORMAT"},
			{ConstraintCodes.INVALID_ASCII7, "INVALID_ASCII7"},
			{ConstraintCodes.INVALID_ASCII8, "INVALID_ASCII8"},
			{ConstraintCodes.INVALID_SYNTAX, "INVALID_SYNTAX"},
			{ConstraintCodes.INVALID_DATE_RANGE, "INVALID_DATE_RANGE"},
			{ConstraintCodes.INVALID_BOOLEAN, "INVALID_BOOLEAN"},
			{ConstraintCodes.INVALID_BIT_STRING, "INVALID_BIT_STRING"},
			{"PASSWORD_MATCH_KEY", "PASSWORD_MATCH_KEY"},
			{"INVALID_TIME", "INVALID_TIME"},
	};
	// property to page opening from search list properties
	String CUSTOM_SEARCH_RESULTS_PAGENAME="custom.search.results.pagename";
}

/*
 * Every value equals its constant's name. ConstraintFactory implements this interface, so rules
 * write the codes as ConstraintFactory.X and pass them to setMessageCode, where a caller reads
 * them back through getMessageCode after isValid fails.
 */
package com.ibm.itim.common.formModel.constraints;

/**
 * The message codes a constraint reports when a value fails it. Each code is also the key of its
 * message text.
 */
public interface ConstraintCodes {
    public static final String REQUIRES_INPUT = "REQUIRES_INPUT";
    /**
     * Set by ASCIIOnly when a char is above 127.
     */
    public static final String IS_NOT_ASCII = "IS_NOT_ASCII";
    /**
     * MaxValue and MinValue report this for input that does not parse as a number, before
     * comparing.
     */
    public static final String IS_NOT_NUMERIC = "IS_NOT_NUMERIC";
    /**
     * MaxValue also stores the limit as the message's single value; MinValue does the same for the
     * code below.
     */
    public static final String VALUE_SHOULD_NOT_EXCEED = "VALUE_SHOULD_NOT_EXCEED";
    public static final String VALUE_SHOULD_NOT_BELOW = "VALUE_SHOULD_NOT_BELOW";
    public static final String IS_NOT_INTEGER = "IS_NOT_INTEGER";
    /**
     * MaxLength stores the length limit string as the one value.
     */
    public static final String LENGTH_SHOULD_NOT_EXCEED = "LENGTH_SHOULD_NOT_EXCEED";
    public static final String LENGTH_SHOULD_NOT_BELOW = "LENGTH_SHOULD_NOT_BELOW";
    public static final String NUM_MAX_LINES = "NUM_MAX_LINES";
    public static final String CONTAINS_INVALID_CHARS = "CONTAINS_INVALID_CHARS";
    public static final String SHOULD_CONTAIN_AT_SIGN = "SHOULD_CONTAIN_AT_SIGN";
    public static final String SHOULD_CONTAIN_A_DOT = "SHOULD_CONTAIN_A_DOT";
    public static final String SHOULD_NOT_CONTAIN_SPACE = "SHOULD_NOT_CONTAIN_SPACE";
    /**
     * DomainName's single code for any failure, whether length, dots, hyphens or characters.
     */
    public static final String INVALID_DOMAIN_NAME = "INVALID_DOMAIN_NAME";
    public static final String INVALID_USER_NAME = "INVALID_USER_NAME";
    public static final String INVALID_IPV4_FORMAT = "INVALID_IPV4_FORMAT";
    public static final String INVALID_IPV4_RANGE = "INVALID_IPV4_RANGE";
    public static final String INVALID_IPV6_FORMAT = "INVALID_IPV6_FORMAT";
    public static final String INVALID_ASCII7 = "INVALID_ASCII7";
    public static final String INVALID_ASCII8 = "INVALID_ASCII8";
    public static final String INVALID_SYNTAX = "INVALID_SYNTAX";
    public static final String INVALID_DATE_RANGE = "INVALID_DATE_RANGE";
    public static final String INVALID_BOOLEAN = "INVALID_BOOLEAN";
    public static final String INVALID_BIT_STRING = "INVALID_BIT_STRING";
    public static final String INVALID_EMAIL_FORMAT = "INVALID_EMAIL_FORMAT";
}

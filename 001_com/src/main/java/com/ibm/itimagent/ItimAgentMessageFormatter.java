package com.ibm.itimagent;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ItimAgentMessageFormatter {

	private final static String ERRORMESSAGES_BUNDLE = "tmsMessages";
	private final static String LABELS_BUNDLE = "Labels";
	private final static String CAUSED_BY = "causedBy";

	private final static char SINGLE_QUOTE = '\'';
	private final static char CURLY_BRACE_LEFT = '{';
	private final static char CURLY_BRACE_RIGHT = '}';

	private final static int STATE_INITIAL = 0;
	private final static int STATE_SINGLE_QUOTE = 1;
	private final static int STATE_LITHERAL_BRACE = 2;
	private final static int STATE_MSG_ELEMENT = 3;

	private static String causedBy = null;

	private static ItimAgentMessageFormatter instance = null;


	static {
		instance = new ItimAgentMessageFormatter();
		causedBy = null;
		ResourceBundle bundle;
		try {
			bundle = ResourceBundle.getBundle(LABELS_BUNDLE, Locale.getDefault());
			causedBy = bundle.getString(CAUSED_BY);
		}
		catch (MissingResourceException mre) {
			// fall back to the resource key
			causedBy = CAUSED_BY;		
		}
	}

	public static ItimAgentMessageFormatter getInstance() {
		return instance;
	}

	/**
	 * Lookup a message in a set of ERMA-related property files, apply MessageFormat.format()
	 * and return a localized, formatted exception string.
	 * 
	 * @param messageID String which identifies this message in the property file.
	 * @param params ERMA params to interpolate.
	 * @param theLocale Locale used to look up the property file
	 * @return A localized, formatted exception string.
	 */
	public String getLocalizedMessage (String messageID, Object[] params, Locale theLocale) {

		String localizedMsg = null;

		// A null or empty messageID gives "[No messageID]".
		if (null != messageID && messageID.length() != 0) {
			try {
				// This should come back as the localized message text pattern specified by messageID
				ResourceBundle bundle = ResourceBundle.getBundle(ERRORMESSAGES_BUNDLE, theLocale);
				String messageTextPattern = bundle.getString(messageID);

				// if there are params: MessageFormat.format(message, o)
				// if not: simply return the message
				if ((null != params) && (params.length > 0)) {
					messageTextPattern = fixPattern(messageTextPattern);
					messageTextPattern = MessageFormat.format(messageTextPattern, params);
				}
				localizedMsg = messageTextPattern;
			}
			catch (MissingResourceException mre) {
				// generate error message with messageID and params if possible
				StringBuffer errorMsgBuff = new StringBuffer(128);
				
				if (params != null) {
					errorMsgBuff.append(": ");
					for (int i = 0; i < params.length; i++) {
						if (i != 0) errorMsgBuff.append("; ");
						errorMsgBuff.append(params[i]);
					}
				}
				localizedMsg = messageID + errorMsgBuff;
			}
		}
		if (null == localizedMsg)
			localizedMsg = "[No messageID]";
		return localizedMsg;
	}

	/**
	 * Lookup a message in a set of ITM agent-related property files, apply MessageFormat.format()
	 * and return a localized, formatted exception string.
	 * This method uses the current, default locale for the Java VM.
	 * 
	 * @param messageID String which identifies this message in the property file.
	 * @param params ERMA params to interpolate.
	 * @return A localized, formatted exception string.
	 */
	public String getLocalizedMessage (String messageID, Object[] params) {

		return getLocalizedMessage (messageID, params, Locale.getDefault());
	}

	/**
	 * Static method -- little more than an alias
	 * @param messageID
	 * @param params
	 * @return The formatted message
	 */
	public static String getMessage (String messageID, Object[] params) {
		ItimAgentMessageFormatter amf =  ItimAgentMessageFormatter.getInstance();
		return amf.getLocalizedMessage(messageID, params,  Locale.getDefault()); 
	}
	/**
	 * Print a stack trace to err
	 * @param e Exception for which to print the stack
	 * @param t Nested exception and stack to print -- may be null
	 */
	public static void printStackTrace(ItimAgentException e, Throwable t) {
		e.printStackTrace(ItimAgentMessageFormatter.getInstance(), System.err);
		if (null != t) {
			// This overload and the PrintWriter one print the CAUSED_BY key itself, while the
			// PrintStream overload prints the localized causedBy label.
			System.err.println(CAUSED_BY);
			t.printStackTrace();
		}
	}

	/**
	 * Print a stack trace to a stream
	 * @param e Exception for which to print the stack
	 * @param t Nested exception and stack to print -- may be null
	 * @param ps Stream to stuff the message, etc. 
	 */
	public static void printStackTrace(ItimAgentException e, Throwable t, PrintStream ps) {
		e.printStackTrace(ItimAgentMessageFormatter.getInstance(), ps);
		if (null != t) {
			ps.println(causedBy);
			t.printStackTrace(ps);
		}
	}

	/**
	 * Print a stack trace to a writer
	 * @param e Exception for which to print the stack
	 * @param t Nested exception and stack to print -- may be null
	 * @param pw Writer to stuff the message, etc. 
	 */
	public static void printStackTrace(ItimAgentException e, Throwable t, PrintWriter pw) {
		e.printStackTrace(ItimAgentMessageFormatter.getInstance(), pw);
		if (null != t) {
			pw.println(CAUSED_BY);
			t.printStackTrace(pw);
		}
	}

	/**
	 * Clean up unmatched single quotes (') before MessageFormat.format is applied.
	 * A single quote that is followed by neither another single quote nor a
	 * brace is doubled, so that it shows up as a literal quote; a trailing lone
	 * quote is doubled as well. Doubled quotes, quoted braces and everything
	 * inside a {...} format element are left as they are.
	 * 
	 * This method is needed because  messageFormatter.format has some odd interactions
	 * when the message contains any single quote (U+0027) characters.
	 *
	 * 1.	If you want a single quote to appear in your output, type two single quotes in the pattern.
	 * 2.	A quoted portion is surrounded by single quotes. For example, "'{0}'" would represent the literal string {0}.
	 * 3.	A single quote that is not doubled starts a quoted portion, so a lone quote is dropped from the output.
	 * 
	 * @param pattern Unformatted pattern before interpolation of variable values.
	 * @return Best attempt at a formatted pattern
	 */
	private static String fixPattern(String pattern) {
		
		StringBuffer buff = new StringBuffer(pattern.length() * 2);

		int state = STATE_INITIAL;
		
		for (int i = 0, len = pattern.length(); i < len; i++) {
			char c = pattern.charAt(i);
			
			switch (state) {
				case STATE_INITIAL:
					switch (c) {
						case SINGLE_QUOTE:
							// Save the quote. See if it is matched
							state = STATE_SINGLE_QUOTE;
							break;
						case CURLY_BRACE_LEFT:
							// inside a format element until the closing brace
							state = STATE_MSG_ELEMENT;
							break;
					}
					break;

				case STATE_SINGLE_QUOTE:
					switch (c) {
						case SINGLE_QUOTE:
							// doubled quote, already a literal quote
							state = STATE_INITIAL;
							break;
						case CURLY_BRACE_LEFT:
						case CURLY_BRACE_RIGHT:
							// quoted brace, up to the next quote
							state = STATE_LITHERAL_BRACE;
							break;
						default:
							// lone quote: double it so it stays a literal quote
							buff.append(SINGLE_QUOTE);
							state = STATE_INITIAL;
							break;
					}
					break;

				case STATE_LITHERAL_BRACE:
					switch (c) {
						case SINGLE_QUOTE:
							state = STATE_INITIAL;
							break;
						default:
							break;
					}
					break;

				case STATE_MSG_ELEMENT:
					switch (c) {
						case CURLY_BRACE_RIGHT:
							// Use element and move on
							state = STATE_INITIAL;
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
			
			// Every input character is kept, so the output only ever grows, at most doubling in
			// length.
			buff.append(c);
		}
		if (state == STATE_SINGLE_QUOTE) {
			// unclosed trailing quote. Add it.
			buff.append(SINGLE_QUOTE);
		}
		
		return new String(buff);
	}

}

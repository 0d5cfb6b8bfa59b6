/*
 * Renders text and XHTML templates through one TemplateParser built from DefaultSegmentFactory,
 * with an environment map that carries a FESI script evaluator, a resource bundle and a locale.
 * ${...} and <JS> segments are evaluated by the script evaluator against its context items, and
 * <RE> segments format bundle messages. The error test checks which exception and message id an
 * unknown element, a missing element and a failing script produce.
 */
package com.ibm.itim.xttl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.fesiextensions.FESIScriptEvaluator;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.xttl.exception.TemplateExecuteException;
import com.ibm.itim.xttl.exception.TemplateParseException;
import com.ibm.itim.xttl.segments.DefaultSegmentFactory;
import com.ibm.itim.xttl.segments.EnvironmentKeys;

import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Templates rendered with scripts evaluated through the FESI interpreter API and messages from a
 * resource bundle.
 */
public class TemplateParserTest {

	/**
	 * A bundle with one key whose {0} placeholder is filled by the <PARM> value of an <RE>
	 * segment.
	 */
	public static class Messages extends ListResourceBundle {
		protected Object[][] getContents() {
			return new Object[][] { { "greeting", "Hello, {0}!" } };
		}
	}

	/**
	 * Shared by the tests of one instance; per-test state lives only in the environment map.
	 */
	private final TemplateParser parser = TemplateParser.newInstance(new DefaultSegmentFactory());
	private Map environment;

	@Before
	public void environment() throws Exception {
		// The evaluator's context items name and count are the variables that ${...} and <JS>
		// segments read.
		FESIScriptEvaluator eval = new FESIScriptEvaluator("fesiextensions.properties", "fesi.extension.None");
		eval.setContextItem("name", "Ann");
		eval.setContextItem("count", Integer.valueOf(3));
		environment = new HashMap();
		// The parser finds the evaluator, the bundle and the locale under these EnvironmentKeys.
		environment.put(EnvironmentKeys.SCRIPT_EVALUATOR, eval);
		environment.put(EnvironmentKeys.RESOURCE_BUNDLE, new Messages());
		environment.put(EnvironmentKeys.LOCALE, Locale.ENGLISH);
	}

	@Test
	public void textTemplateRendersScriptsAndMessages() throws Exception {
		// Worked through: ${name} gives Ann, count * 2 gives 6, and greeting with PARM Ann gives
		// "Hello, Ann!"; in a text template &, quotes and the & inside the script result pass
		// through unescaped.
		String out = parser.parseAndExecuteTemplate(new TemplateDocument(
				"Dear ${name}, <JS>return 'R&D: ' + count * 2;</JS> <RE><KEY>greeting</KEY><PARM>${name}</PARM></RE> & \"more\"",
				TemplateDocument.TYPE_TEXT), environment, false);
		assertEquals("Dear Ann, R&D: 6 Hello, Ann! & \"more\"", out);

		// locale dependent output deferred stays as markup
		out = parser.parseAndExecuteTemplate(new TemplateDocument("<RE><KEY>greeting</KEY></RE>",
				TemplateDocument.TYPE_TEXT), environment, true);
		// With the last argument true, the <RE> segment is not formatted but written back as its
		// markup.
		assertEquals("<RE><KEY>greeting</KEY></RE>", out);
	}

	@Test
	public void xhtmlTemplateKeepsMarkupAndEscapesValues() throws Exception {
		// In XHTML the tags and attribute are kept as written, and the value of the expression
		// comes out escaped, so the output holds Ann &lt;3&gt;, as does the static &lt;ok&gt;.
		String out = parser.parseAndExecuteTemplate(new TemplateDocument(
				"<p class=\"x\">Hi <b>${name + ' &lt;' + count + '&gt;'}</b> &lt;ok&gt;</p>", TemplateDocument.TYPE_XHTML),
				environment, false);
		assertEquals("<p class=\"x\">Hi <b>Ann &lt;3&gt;</b> &lt;ok&gt;</p>", out);
	}

	@Test
	public void errors() throws Exception {
		// <b> is not a template element in a text template, so parsing stops with the
		// unknown-element id.
		try {
			parser.parseAndExecuteTemplate(new TemplateDocument("a <b>b</b>", TemplateDocument.TYPE_TEXT),
					environment, false);
			fail();
		} catch (TemplateParseException e) {
			assertEquals("com.ibm.itim.xttl.ERROR_DURING_TEMPLATE_PARSING_UNKNOWN_ELEMENT", e.getMessageId());
		}
		try {
			// An <RE> with a PARM but no KEY is refused by parseTemplate alone, before anything is
			// executed.
			parser.parseTemplate(new TemplateDocument("<RE><PARM>x</PARM></RE>", TemplateDocument.TYPE_TEXT));
			fail();
		} catch (TemplateParseException e) {
			assertEquals("com.ibm.itim.xttl.ERROR_DURING_TEMPLATE_PARSING_MISSING_ELEMENT", e.getMessageId());
		}
		try {
			// nobody is not a context item, so evaluating nobody.name fails; the evaluator's
			// exception is kept as the cause of TemplateExecuteException.
			parser.parseAndExecuteTemplate(new TemplateDocument("x ${nobody.name}", TemplateDocument.TYPE_TEXT),
					environment, false);
			fail();
		} catch (TemplateExecuteException e) {
			assertTrue(e.getCause() instanceof ScriptEvaluatorException);
		}
	}
}

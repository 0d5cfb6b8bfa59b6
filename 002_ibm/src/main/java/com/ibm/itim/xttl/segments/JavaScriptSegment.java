package com.ibm.itim.xttl.segments;

import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.script.ScriptEvaluatorInterface;
import com.ibm.itim.xttl.exception.TemplateExecuteException;
import com.ibm.itim.xttl.exception.TemplateParseException;
import com.ibm.itim.xttl.util.StringUtil;
import com.ibm.itim.xttl.util.XhtmlUtil;

import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Template segment that invokes Java Script.
 */
public class JavaScriptSegment extends ContainerSegment {

    public static final String JAVA_SCRIPT_ERROR_DURING_EXECUTION = "com.ibm.itim.xttl.JAVA_SCRIPT_ERROR_DURING_EXECUTION";

    public static final String NAME = "JS";

    public static final String ESCAPE_ENTITIES = "escapeentities";

    private boolean escapeentities = true;
    private String attributes=null;

    public JavaScriptSegment(Attributes attributes){
        super(TYPE);

        // Escaping defaults to on. An escapeentities attribute turns it off only when its value is
        // "true" in any case, as Boolean.valueOf reads it; any other text reads as false.
        if(attributes!=null){
            int escapeEntitiesIndex = attributes.getIndex(ESCAPE_ENTITIES);
            if(escapeEntitiesIndex != -1){
                escapeentities = Boolean.valueOf(attributes.getValue(escapeEntitiesIndex)).booleanValue();
            }
            this.attributes = XhtmlUtil.attributesToString(attributes).toString();
        }
   }

    /**
     * Execute the segment. Use the Java Script evaluator in the execution
     * environment to perform the execution for this container. The evaluator
     * must be available in the environment.
     *
     * @param  output          The buffer to use when adding text.
     * @param  environment     The environment map for this execution.
     * @param  deferredLocale  True, if locale dependent output is deferred.
     * @exception  TemplateExecuteException  If an error occurs during execution.
     */
    public void execute(StringBuffer output, Map environment, boolean deferredLocale)
	     throws TemplateExecuteException
    {
        ScriptEvaluatorInterface scriptEvaluator = getScriptEvaluator(environment);

        StringBuffer scriptBuffer = new StringBuffer();
        // Children render into a separate buffer that becomes the script source, not into the
        // caller's output.
        executeContainer(scriptBuffer, environment, deferredLocale);

        // Entities are turned back into characters before evaluation so that the script sees real
        // operators and quotes.
        String javaScriptOutput = javaScriptExecute(scriptEvaluator, StringUtil.unescapeEntitiesToSpecialCharacters(scriptBuffer.toString()));

        // The result is re-escaped by default so the script's output cannot inject markup into the
        // template.
        if (escapeentities) {
	        javaScriptOutput = StringUtil.escapeSpecialCharactersToEntities(javaScriptOutput);
	    }

        output.append(javaScriptOutput);
    }


    /*
     * Helper method to execute the sub-segments within a script segment.  This differs
     * from the standard container execution algorithm in that single quotes in the output
     * of format string and script segments are escaped.
     *
     * @see com.ibm.itim.xttl.segments.ContainerSegment#executeContainer(java.lang.StringBuffer, java.util.Map, boolean)
     */
    protected void executeContainer(StringBuffer output, Map environment, boolean deferredLocale) throws TemplateExecuteException
    {
        for (Iterator i = segmentList.iterator(); i.hasNext();) {
            TemplateSegment segment = (TemplateSegment)i.next();
            // This segment contributes raw text which might contain single quotes, so for this segment
            // we fill in the value now but escape the single quotes.
            StringBuffer initialOutput = new StringBuffer();
            segment.execute(initialOutput, environment, deferredLocale);
 			// Deferred locale-dependent output stays as markup for later resolution, so it is only
 			// normalized, not quote-escaped.
 			if(segment.isLocaleDependent()&&deferredLocale)
			{
				output.append(StringUtil.normalizeSpecialCharacters(initialOutput.toString()));
			}
			else
			{
        		String currentOutput = initialOutput.toString();
            	// Only the output of format strings and javascript gets its single quotes escaped.
            	if (segment instanceof FormatStringSegment || (segment instanceof JavaScriptSegment)) {
                	currentOutput = currentOutput.replaceAll(REGEX_QUOTE, REGEX_ESCAPED_QUOTE);
            	}
            	output.append(currentOutput);
            }
        }
    }

    /**
     * Execute the Java Script expression.
     *
     * @param  scriptEvaluator  The script evaluator to execute the JS expression.
     * @param  script           The Java script expression to execute.
     * @return                  The result from the execution or "" if null.
     * @exception  TemplateExecuteException    If an error occurs during execution.
     */
    protected String javaScriptExecute(ScriptEvaluatorInterface scriptEvaluator, String script) throws TemplateExecuteException {
        try {
            // A null result, or one whose text trims to "null" in any case, becomes the empty
            // string so the template never shows "null".
            Object scriptResult = scriptEvaluator.evaluate(script, true);
            if (scriptResult == null) {
                return "";
            } else {
                String returnValue = scriptResult.toString();
                return "null".equalsIgnoreCase(returnValue.trim()) ? "" : returnValue;
            }
        } catch (ScriptEvaluatorException see) {
        	throw new TemplateExecuteException(
				JAVA_SCRIPT_ERROR_DURING_EXECUTION,
				new Object[] {script, see.getMessage()} ,
				see);
        }
    }

    protected ScriptEvaluatorInterface getScriptEvaluator(Map environment) throws TemplateExecuteException{
        Object value = environment.get(EnvironmentKeys.SCRIPT_EVALUATOR);
        if (value != null)
            return (ScriptEvaluatorInterface)value;
		throw new TemplateExecuteException(
				"com.ibm.itim.xttl.REQUIRED_ENVIRONMENT_VARIABLE_NOT_FOUND",
				new Object[] {EnvironmentKeys.SCRIPT_EVALUATOR, environment});
   }

    public String getName() {
		return NAME;
	}

    /**
     * Returns false.  A script is not considered to be locale-sensitive.
     * @return false
     */
    public boolean isLocaleDependent()
    {
        return false;
    }

    // Validate the simple attributes for this segment type.
    public void validate() throws TemplateParseException {
        // Nothing to do
    }

    public String toXML(){
        StringBuffer xml = new StringBuffer();
        xml.append(XhtmlUtil.createStartElement(NAME,attributes));
        xml.append(containerToXML().toString());
        xml.append(XhtmlUtil.createEndElement(NAME));
        return xml.toString();
    }

    // ====================================================
    // Class Constants
    // ====================================================
    // Static setup for type name
    private static final String TYPE = JavaScriptSegment.class.getName().substring(
			(JavaScriptSegment.class.getName()).lastIndexOf('.') + 1);

    private static final String REGEX_QUOTE = "'";
    /**
     * In Java source this is a regex replacement of backslash, backslash, quote, which writes \'
     * into the output.
     */
    private static final String REGEX_ESCAPED_QUOTE = "\\\\'";
}

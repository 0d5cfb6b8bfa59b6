/*
 * Turns a DAML message model into indented XML text, collected in the character buffer this class
 * inherits from StringWriter. write(Message) opens an LDAPMessage element and hands each operation
 * to writeOperation, which picks a print method by the operation's runtime type. Every print
 * method builds its lines with xmlTag, xmlTagEnd and xmlTagAttr and emits them through println.
 * Indentation is a tab string passed down the calls, one TAB longer per nesting level, and each
 * method closes its elements at the same prefix it opened them with. Element text and attribute
 * values go through xmlEscape, and callers read the finished XML back from the writer once write
 * returns.
 */
package com.ibm.daml.xml;

import com.ibm.daml.model.AddRequest;
import com.ibm.daml.model.AggregateFilter;
import com.ibm.daml.model.AndFilter;
import com.ibm.daml.model.ApproximateMatch;
import com.ibm.daml.model.AttributeValueAssertion;
import com.ibm.daml.model.BindRequest;
import com.ibm.daml.model.BindResponse;
import com.ibm.daml.model.CompareRequest;
import com.ibm.daml.model.DeleteRequest;
import com.ibm.daml.model.EqualityMatch;
import com.ibm.daml.model.Filter;
import com.ibm.daml.model.GreaterOrEqual;
import com.ibm.daml.model.LessOrEqual;
import com.ibm.daml.model.ExtensibleMatch;
import com.ibm.daml.model.Message;
import com.ibm.daml.model.Modification;
import com.ibm.daml.model.ModifyRequest;
import com.ibm.daml.model.NotFilter;
import com.ibm.daml.model.Operation;
import com.ibm.daml.model.OrFilter;
import com.ibm.daml.model.Present;
import com.ibm.daml.model.Response;
import com.ibm.daml.model.SearchRequest;
import com.ibm.daml.model.SearchResponse;
import com.ibm.daml.model.SubString;
import com.ibm.daml.model.SubStringFilter;
import com.ibm.daml.model.TestRequest;
import com.ibm.directory.Attribute;
import com.ibm.directory.Entry;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;

/**
 * Nothing in the class clears the inherited buffer, so each write(Message) call appends after the
 * XML of earlier calls on the same instance.
 */
public class DAMLWriter extends StringWriter {
    /**
     * One indentation level. The closing-tag code strips indentation with TAB.length() rather than
     * a fixed 1, so the substring arithmetic stays correct if this string changes.
     */
    private static final String TAB = "\t"; // tab

    /**
     * A null message writes nothing. Otherwise every operation is preceded by a blank line, and
     * another blank line comes before the closing LDAPMessage tag. The final flush has no effect
     * on a StringWriter's buffer.
     */
    public void write(Message message) throws IOException {
        if (message == null)
            return;
        String attr = xmlTagAttr("ID", message.getId());
        println(xmlTag("LDAPMessage", attr, ""));
        // With an empty operation list the output is just the opening tag, a blank line and the
        // closing tag.
        for (Operation o : message.getOperations()) {
            println();
            writeOperation(o);
        }
        println();
        println(xmlTagEnd("LDAPMessage", ""));
        flush();
    }

    /**
     * The order of the instanceof tests matters, because instanceof also matches subclasses. Each
     * nested Obj variant is tested before its enclosing request type, otherwise it would be
     * printed under the plain tag. BindResponse and SearchResponse are also treated as Response by
     * their print methods, so the general Response branch must stay last. An operation that
     * matches no branch produces no output.
     */
    private void writeOperation(Operation operation) {
        if (operation instanceof AddRequest.AddObjRequest)
            printAddRequest(operation, "AddObjRequest");
        else if (operation instanceof AddRequest)
            printAddRequest(operation, "AddRequest");
        else if (operation instanceof BindRequest)
            printBindRequest(operation);
        else if (operation instanceof BindResponse)
            printBindResponse(operation);
        else if (operation instanceof TestRequest)
            printTestRequest(operation, "StatusRequest");
        else if (operation instanceof DeleteRequest.DeleteObjRequest)
            printDeleteRequest(operation, "DeleteObjRequest");
        else if (operation instanceof DeleteRequest)
            printDeleteRequest(operation, "DeleteRequest");
        else if (operation instanceof ModifyRequest.ModifyObjRequest)
            printModifyRequest(operation, "ModifyObjRequest");
        else if (operation instanceof ModifyRequest)
            printModifyRequest(operation, "ModifyRequest");
        else if (operation instanceof CompareRequest)
            printCompareRequest(operation);
        else if (operation instanceof SearchRequest)
            printSearchRequest(operation);
        else if (operation instanceof SearchResponse)
            printSearchResponse(operation);
        else if (operation instanceof Response) {
            // A generic Response uses its own type string as the element name. When that string is
            // null or empty, only a debug log line is written and the response is left out of the
            // XML.
            String tag = ((Response)operation).getResponseType();
            if (tag == null || tag.length() <= 0)
                Logger.getInstance().logText(Level.DEBUG_MIN, this,
                        "writeOperation", "null/empty Response type: resultCode \""+
                        ((Response)operation).getResultCode()+"\", errorMsg \""+
                        ((Response)operation).getErrMessage()+"\"");
            else {
                println(xmlTag(tag, null, TAB));
                printResponse((Response)operation, TAB+TAB);
                println(xmlTagEnd(tag, TAB));
            }
        }
    }

    /**
     * The cast to AddRequest also covers AddObjRequest. The request element sits at one tab and
     * its entry at two.
     */
    private void printAddRequest(Operation operation, final String tag) {
        Entry entry = ((AddRequest)operation).getEntry();
        println(xmlTag(tag, null, TAB));
        printEntry(entry, TAB+TAB);
        println(xmlTagEnd(tag, TAB));
    }

    /**
     * Children are written one TAB deeper than the entry element, and the closing tag strips that
     * TAB off again. For example, prefix "\t\t" puts object classes and attributes at "\t\t\t" and
     * the closing entry tag back at "\t\t".
     */
    private void printEntry(Entry entry, String prefix) {
        println(xmlTag("entry", xmlTagAttr("dn", entry.getDN()), prefix));
        prefix += TAB;
        printObjectClasses(entry.getObjectClasses(), prefix);
        Collection<Attribute> list = entry.getAttributes();
        if (!list.isEmpty())
            for (Attribute a : list)
                printAttribute(a, prefix);
        println(xmlTagEnd("entry", prefix.substring(0, prefix.length() - TAB.length())));
    }

    /**
     * An empty collection produces no objectclass element at all, not an empty one.
     */
    private void printObjectClasses(Collection<String> objClasses, String prefix) {
        if (objClasses.isEmpty())
            return;
        println(xmlTag("objectclass", null, prefix));
        StringBuffer buf = new StringBuffer(256);
        String oc = null;
        // Each class name goes on its own line, one level deeper. The closing oc-value tag gets a
        // null prefix so it stays on the same line as the value. The buffer is reused and emptied
        // with setLength(0) on each pass.
        for (Iterator<String> iter = objClasses.iterator(); iter.hasNext();) {
            oc = iter.next();
            buf.setLength(0);
            buf.append(xmlTag("oc-value", null, prefix+TAB)).
                append(xmlEscape(oc)).
                append(xmlTagEnd("oc-value", null));
            println(buf);
        }
        println(xmlTagEnd("objectclass", prefix));
    }

    /**
     * A null attribute is skipped without output. Values are turned into text with toString, so
     * non-string values appear in their toString form, and an attribute with no values gives an
     * empty attr element.
     */
    private void printAttribute(Attribute attribute, String prefix) {
        if (attribute == null)
            return;
        println(xmlTag("attr", xmlTagAttr("name", attribute.getName()), prefix));
        String value = null;
        StringBuffer buf = new StringBuffer(256);
        for (Iterator<?> iter = attribute.getValues().iterator(); iter.hasNext();) {
            value = iter.next().toString();
            buf.setLength(0);
            buf.append(xmlTag("value", null, prefix+TAB)).
                append(xmlEscape(value)).
                append(xmlTagEnd("value", null));
            println(buf.toString());
        }
        println(xmlTagEnd("attr", prefix));
    }

    /**
     * Uses the same layout as an add request, under whatever tag the caller passes; writeOperation
     * passes "StatusRequest".
     */
    private void printTestRequest(Operation operation, final String tag) {
        Entry entry = ((TestRequest)operation).getEntry();
        println(xmlTag(tag, null, TAB));
        printEntry(entry, TAB+TAB);
        println(xmlTagEnd(tag, TAB));
    }

    /**
     * Name and Version are always written, and a null value becomes an empty attribute. SASL is
     * tested first, so when both flags are set only SASLCredentials appears; when neither is set,
     * BindRequest has no child element.
     */
    private void printBindRequest(Operation operation) {
        BindRequest req = (BindRequest)operation;
        println(xmlTag("BindRequest", xmlTagAttr("Name",req.getName())+
            xmlTagAttr("Version",req.getVersion()), TAB));
        String prefix = TAB+TAB;
        if (req.isSASLCredential()) {
            String tag = "SASLCredentials";
            String attr = xmlTagAttr("Mechanism", req.getMechanism());
            String credentials = req.getCredentials();
            // Mechanism is always written, but Credentials is left out when it is null or empty.
            if (credentials != null && credentials.length() != 0)
                attr += xmlTagAttr("Credentials", credentials);
            println(xmlTag(tag, attr, prefix));
            println(xmlTagEnd(tag, prefix));
        } else if (req.isSimpleAuthentication()) {
            String tag = "SimpleAuthentication";
            String attr = xmlTagAttr("Password", req.getPassword());
            println(xmlTag(tag, attr, prefix));
            println(xmlTagEnd(tag, prefix));
        }
        println(xmlTagEnd("BindRequest", TAB));
    }

    /**
     * The LDAPResult child is written first, then the optional ServerSASLCredentials element, both
     * at two tabs.
     */
    private void printBindResponse(Operation operation) {
        println(xmlTag("BindResponse", null, TAB));
        printResponse((Response)operation, TAB+TAB);
        // BindResponse-specific
        String credentials = ((BindResponse)operation).getCredentials();
        if (credentials != null && credentials.length() != 0) {
            String prefix = TAB+TAB;
            String serverSASLCredentials = "ServerSASLCredentials";
            println(xmlTag(serverSASLCredentials,
                xmlTagAttr("Credentials", credentials), prefix));
            println(xmlTagEnd(serverSASLCredentials, prefix));
        }
        println(xmlTagEnd("BindResponse", TAB));
    }

    /**
     * Object classes are listed only for the DeleteObjRequest variant; a plain delete is just the
     * element with its DN attribute.
     */
    private void printDeleteRequest(Operation operation, final String tag) {
        DeleteRequest req = (DeleteRequest)operation;
        println(xmlTag(tag, xmlTagAttr("DN", req.getDn()), TAB));
        if (operation instanceof DeleteRequest.DeleteObjRequest) {
            DeleteRequest.DeleteObjRequest objReq = (DeleteRequest.DeleteObjRequest)operation;
            printObjectClasses(objReq.getObjectClasses(), TAB+TAB);
        }
        println(xmlTagEnd(tag, TAB));
    }

    /**
     * For the ModifyObjRequest variant, object classes come before the modifications.
     */
    private void printModifyRequest(Operation operation, final String tag) {
        ModifyRequest req = (ModifyRequest)operation;
        println(xmlTag(tag, xmlTagAttr("DN", req.getDN()), TAB));
        String prefix = TAB+TAB;
        if (operation instanceof ModifyRequest.ModifyObjRequest) {
            printObjectClasses(((ModifyRequest.ModifyObjRequest)operation).getObjectClasses(),
                prefix);
        }
        // Each Modification carries its operation string as an attribute, and its attribute block
        // sits one level deeper. A null attribute leaves an empty Modification element, because
        // printAttribute skips it.
        for (Modification modification : req.getModifications()) {
            String modifyOp = modification.getOperation();
            println(xmlTag("Modification", xmlTagAttr("Operation", modifyOp), prefix));
            printAttribute(modification.getAttribute(), prefix+TAB);
            println(xmlTagEnd("Modification", prefix));
        }

        println(xmlTagEnd(tag, TAB));
    }

    /**
     * The assertion is printed with no Filter wrapper. printFilter adds one TAB, so the assertion
     * element lands at two tabs, inside CompareRequest.
     */
    private void printCompareRequest(Operation operation) {
        CompareRequest cReq = (CompareRequest)operation;
        String dn = cReq.getDN();
        Filter filter = cReq.getAssertion();
        String tag = "CompareRequest";
        println(xmlTag(tag, xmlTagAttr("DN", dn), TAB));
        printFilter(TAB, filter);
        println(xmlTagEnd(tag, TAB));
    }

    private void printSearchRequest(Operation operation) {
        SearchRequest req = (SearchRequest)operation;
        StringBuffer buf = new StringBuffer(256);
        // The attribute order is fixed: BaseObject, Scope and DerefAlias always, SizeLimit and
        // TimeLimit only when non-empty, then TypesOnly through its toString.
        buf.append(xmlTagAttr("BaseObject", req.getBaseObject())).
            append(xmlTagAttr("Scope", req.getScope())).
            append(xmlTagAttr("DerefAlias", req.getDerefAlias()));
        String sizeLimit = req.getSizeLimit();
        if (sizeLimit != null && sizeLimit.length() != 0)
            buf.append(xmlTagAttr("SizeLimit", sizeLimit));
        String timeLimit = req.getTimeLimit();
        if (timeLimit != null && timeLimit.length() != 0)
            buf.append(xmlTagAttr("TimeLimit", timeLimit));
        buf.append(xmlTagAttr("TypesOnly", req.getTypesOnly().toString()));
        println(xmlTag("SearchRequest", buf.toString(), TAB));
        String prefix = TAB+TAB;
        // filter
        Filter filter = req.getFilter();
        // Without a filter, no Filter element is written.
        if (filter != null) {
            println(xmlTag("Filter", null, prefix));
            printFilter(prefix, filter);
            println(xmlTagEnd("Filter", prefix));
        }
        // attributes
        String tag = "AttributeName";
        // Each requested attribute name goes on one line as an escaped AttributeName element,
        // after the filter.
        for (String attrName : req.getAttrName())
            println(xmlTag(tag, null, prefix)+
                xmlEscape(attrName)+xmlTagEnd(tag, null));
        println(xmlTagEnd("SearchRequest", TAB));
    }

    /**
     * The prefix gains one TAB before dispatch, so every filter element sits one level inside its
     * caller. ExtensibleMatch is tested before AttributeValueAssertion, so an object that matches
     * both is written as ExtensibleMatch. Filter types not listed here produce no output.
     */
    private void printFilter(String prefix, Filter filter) {
        if (filter == null)
            return;
        prefix += TAB;
        if (filter instanceof ExtensibleMatch)
            printMatchingRuleAssertionFilter(prefix, (ExtensibleMatch)filter);
        else if (filter instanceof AttributeValueAssertion)
            printAttributeValueAssertionFilter(prefix, (AttributeValueAssertion)filter);
        else if (filter instanceof Present)
            printPresentFilter(prefix, (Present)filter);
        else if (filter instanceof SubString)
            printSubStringFilter(prefix, (SubString)filter);
        else if (filter instanceof AggregateFilter)
            printAggregateFilter(prefix, (AggregateFilter)filter);
    }

    /**
     * Children are printed by calling printFilter again with this aggregate's prefix, which adds
     * another TAB, so the indentation follows the nesting depth. For example, an And inside a
     * Filter at "\t\t" opens at "\t\t\t" and its children open at "\t\t\t\t". An aggregate of any
     * other type gets no wrapper element, but its children are still printed.
     */
    private void printAggregateFilter(String prefix, AggregateFilter filter) {
        String aggregateName = null;
        if (filter instanceof AndFilter)
            aggregateName = "And";
        else if (filter instanceof OrFilter)
            aggregateName = "Or";
        else if (filter instanceof NotFilter)
            aggregateName = "Not";
        if (aggregateName != null)
            println(xmlTag(aggregateName, null, prefix));
        Collection<Filter> filters = filter.getFilter();
        if (filters != null) {
            for (Filter currFilter : filters) {
                printFilter(prefix, currFilter);
            }
        }
        if (aggregateName != null)
            println(xmlTagEnd(aggregateName, prefix));
    }

    /**
     * ExtensibleMatch wraps a single self-closing-style MatchingRuleAssertion element one level
     * deeper.
     */
    private void printMatchingRuleAssertionFilter(String prefix, ExtensibleMatch mrAssertion) {
        String tag = "ExtensibleMatch";
        println(xmlTag(tag, null, prefix));
        String value = mrAssertion.getMatchValue();
        String matchingruleid = mrAssertion.getMatchingRuleID();
        String type = mrAssertion.getType();
        String dnAttributes = mrAssertion.getDnAttribtue();
        prefix += TAB;
        String mra_tag = "MatchingRuleAssertion";
        StringBuffer buf = new StringBuffer(256);
        // Unlike other attributes, each of these four is written only when non-null. xmlTagAttr
        // would otherwise emit an empty value for a null.
        if (value != null)
            buf.append(xmlTagAttr("MatchValue", value));
        if (matchingruleid != null)
            buf.append(xmlTagAttr("MatchingRuleID", matchingruleid));
        if (type != null)
            buf.append(xmlTagAttr("Type", type));
        if (dnAttributes != null)
            buf.append(xmlTagAttr("DNAttributes", dnAttributes));
        println(xmlTag(mra_tag, buf.toString(), prefix));
        println(xmlTagEnd(mra_tag, prefix));
        // Stripping one TAB restores the caller's prefix, so the closing tag lines up with the
        // opening tag.
        println(xmlTagEnd(tag, prefix.substring(0, prefix.length() - TAB.length())));
    }

    private  void printAttributeValueAssertionFilter(String prefix, AttributeValueAssertion avassertion) {
        String tag = null;
        // The element name depends on the assertion subclass. AttributeName and AssertionValue are
        // then always written, a null becoming an empty value.
        if (avassertion instanceof EqualityMatch)
            tag = "EqualityMatch";
        else if (avassertion instanceof GreaterOrEqual)
            tag = "GreaterOrEqual";
        else if (avassertion instanceof LessOrEqual)
            tag = "LessOrEqual";
        else if (avassertion instanceof ApproximateMatch)
            tag = "AproximateMatch";
        println(xmlTag(tag, null, prefix));
        prefix += TAB;
        String avaTag = "AttributeValueAssertion";
        StringBuffer buf = new StringBuffer(256);
        buf.append(xmlTagAttr("AttributeName", avassertion.getAttributeName())).
            append(xmlTagAttr("AssertionValue", avassertion.getAssertionValue()));
        println(xmlTag(avaTag, buf.toString(), prefix));
        println(xmlTagEnd(avaTag, prefix));
        println(xmlTagEnd(tag, prefix.substring(0, prefix.length() - TAB.length())));
    }

    /**
     * For each SubStringFilter, the element names from getSubStringFilterType are paired in order
     * with the values from getInitialAnyFinal. For example, types [initial, final] with values
     * [ab, yz] give <initial>ab</initial> and <final>yz</final>. The names are used unescaped;
     * only the values are escaped.
     */
    private void printSubStringFilter(String prefix, SubString ss) {
        String tag = "Substring";
        println(xmlTag(tag, null, prefix));
        String ssTag = "SubstringFilter";
        int delta = TAB.length();
        prefix += TAB;
        String iterTag = prefix+TAB;
        // The attribute lines of each SubstringFilter element are one level inside Substring, and
        // its value lines (iterTag) are one level deeper still.
        for (SubStringFilter ssf : ss.getSubStringFilter()) {
            println(xmlTag(ssTag, xmlTagAttr("AttributeName",ssf.getAttributeName()), prefix));
            Iterator<String> iter = ssf.getInitialAnyFinal().iterator();
            for (String tagType : ssf.getSubStringFilterType()) {
                // Pairing stops at whichever list is shorter: missing values end the loop here,
                // and values beyond the last type name are never read.
                if (!iter.hasNext())
                    break;
                println(xmlTag(tagType, null, iterTag)+
                    xmlEscape(iter.next())+xmlTagEnd(tagType, null));
            }
            println(xmlTagEnd(ssTag, prefix));
        }
        // prefix minus delta is the prefix the method received, so Substring closes where it
        // opened.
        println(xmlTagEnd(tag, prefix.substring(0, prefix.length() - delta)));
    }

    /**
     * The Present element opens at the caller's prefix, with MatchingRuleAssertion one level
     * deeper and AttributeName two levels deeper. The substring calls recover the original prefix
     * for the Present tags.
     */
    private void printPresentFilter(String prefix, Present pFilter) {
        String mra_tag = "MatchingRuleAssertion";
        String attr_tag = "AttributeName";
        int delta = TAB.length();
        String iterTag =  prefix + TAB;
        prefix += TAB;
        iterTag += TAB;
        String tag = "Present";
        println(xmlTag(tag, null, prefix.substring(0, prefix.length() - delta)));
        println(xmlTag(mra_tag, null, prefix));
        println(xmlTag(attr_tag, null, iterTag)+
            xmlEscape(pFilter.getAttributeName())+xmlTagEnd(attr_tag, null));
        println(xmlTagEnd(mra_tag, prefix));
        println(xmlTagEnd(tag, prefix.substring(0, prefix.length() - delta)));
    }

    /**
     * LDAPResult comes first, then every returned entry, all at two tabs inside SearchResponse.
     */
    private void printSearchResponse(Operation operation) {
        SearchResponse response = (SearchResponse)operation;
        String prefix = TAB+TAB;
        String tag = "SearchResponse";
        println(xmlTag(tag, null, TAB));
        printResponse(response, prefix);
        for (Entry entry : response.getEntries()) // Entry
            printEntry(entry, prefix);
        println(xmlTagEnd(tag, TAB));
    }

    /**
     * resultCode and matchedDN are always written, while errorMessage appears only when it is
     * non-empty.
     */
    private void printResponse(Response response, String prefix) {
        StringBuffer buf = new StringBuffer(256);
        buf.append(xmlTagAttr("resultCode", response.getResultCode())).
            append(xmlTagAttr("matchedDN", response.getDN()));
        String msg = response.getErrMessage();
        if (msg != null && msg.length() != 0)
            buf.append(xmlTagAttr("errorMessage", msg));
        String tag = "LDAPResult";
        println(xmlTag(tag, buf.toString(), prefix));
        prefix += TAB;
        Collection<Attribute> list = response.getUnmodAttributes();
        // UnmodifiedAttributes is written only when the collection has entries, with each
        // attribute one level inside it.
        if (!list.isEmpty()) {
            tag = "UnmodifiedAttributes";
            println(xmlTag(tag, null, prefix));
            for (Attribute attr : list)
                printAttribute(attr, prefix+TAB);
            println(xmlTagEnd(tag, prefix));
        }
        // The prefix was extended for the children, so one TAB is stripped to close LDAPResult at
        // the level where it opened.
        println(xmlTagEnd("LDAPResult", prefix.substring(0, prefix.length() - TAB.length())));
    }

    // utility
    private String xmlTag(String tagName, String attributes, String prefix) {
        // A null prefix means no indentation, which is used for tags that continue the current
        // line. A space is added before the attributes only when they do not already start with
        // one. xmlTagAttr output always begins with a space, so xmlTag("attr", " name=\"cn\"",
        // "\t") gives "\t<attr name=\"cn\">".
        StringBuffer buf = new StringBuffer(256);
        if (prefix != null)
            buf.append(prefix);
        buf.append('<').append(tagName);
        if (attributes != null && attributes.length() != 0) {
            if (attributes.charAt(0) != ' ')
                buf.append(' ');
            buf.append(attributes);
        }
        buf.append('>');
        return buf.toString();
    }

    private String xmlTagEnd(String tagName, String prefix) {
        // A null prefix keeps the closing tag on the same line as the text before it, as used for
        // value elements.
        StringBuffer buf = new StringBuffer(64);
        if (prefix != null)
            buf.append(prefix);
        buf.append("</").append(tagName).append('>');
        return buf.toString();
    }

    /**
     * Returns text like ' Name="a&amp;b"' with a leading space, so several results can be
     * concatenated directly. A null value becomes an empty quoted string, and the attribute is
     * still written.
     */
    private String xmlTagAttr(String attrName, String attrValue) {
        // Only the value is escaped. attrName is inserted as given, and every caller here passes a
        // literal name.
        StringBuffer buf = new StringBuffer(256);
        buf.append(' ').append(attrName).append("=\"").
            append(attrValue==null ? "" : xmlEscape(attrValue)).append('"');
        return buf.toString();
    }

    /**
     * The five XML special characters become entities, so "a<b & 'c'" gives "a&lt;b &amp;
     * &apos;c&apos;". A char for which Character.isDefined is false is written as "?". An empty
     * string gives an empty result.
     */
    private String xmlEscape(String oldString) {
        char[] chars = oldString.toCharArray();
        StringBuffer escape = new StringBuffer(chars.length);
        char ch;
        for (int i = 0; i < chars.length; i++)
            switch (chars[i]) {
            case '&':
                escape.append("&amp;");
                break;
            case '<':
                escape.append("&lt;");
                break;
            case '>':
                escape.append("&gt;");
                break;
            case '"':
                escape.append("&quot;");
                break;
            case '\'':
                escape.append("&apos;");
                break;
            default:
                if (Character.isDefined(ch = chars[i]))
                    escape.append(ch);
                else
                    escape.append("?");
            }
        return escape.toString();
    }

    private void println(String str) {
        // Output goes to the inherited StringWriter buffer, ending with "\n" whatever the platform
        // line separator is.
        write(str); write("\n");
    }

    private void println(StringBuffer buf) {
        // Lets callers that build a line in a StringBuffer print it without converting it first.
        println(buf.toString());
    }

    private void println() {
        // Writes a bare newline; write(Message) uses it for the blank lines between operations.
        write("\n");
    }
}

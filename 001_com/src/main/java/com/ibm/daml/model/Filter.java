package com.ibm.daml.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.Stack;

/**
 * Converts between LDAP search filter strings and trees of Filter objects, in both directions.
 */
public class Filter {
    private static final String EQUALITY = "="
                          , EXTENSIBLE = ":="
                          , EXT_MATCH_DN_MARKER = ":dn"
                          , EXT_MATCH_OID_SEPARATOR = ":"

                          , APPROX = "~="
                          , GREATER_THEN_EQ = ">="
                          , LESS_THEN_EQ = "<="

                          , PRESENT = "=*"

                          , AND = "&"
                          , OR = "|"
                          , NOT = "!"
                          , LEFT_PAREN = "("
                          , RIGHT_PAREN = ")"

                          , WILD_CARD = "*"
                          , EMPTY_FILTER_MARKER = "EMPTY_FILTER_MARKER"
    ;

    private static final String ASTERISK_ESCAPE_SEQ = "\\2A"
                          , ASTERISK = "*"
                          , LEFT_PAREN_ESCAPE_SEQ = "\\28"
                          , RIGHT_PAREN_ESCAPE_SEQ = "\\29"
                          , BACKSLASH_ESCAPE_SEQ = "\\5C"
                          , BACKSLASH = "\\"
                          , NUL_ESCAPE_SEQ = "\\00"
                          , NUL = ""
    ;


    /**
     * Turns the \2A, \28, \29, \5C and \00 escape sequences in a filter value back into
     * characters, after trimming the whole value. The value is scanned once from left to right,
     * and scanning resumes after each decoded character, so "\5C2A" becomes "\2A".
     */
    private static String char2EscapeSeq(String str) {
        StringBuffer sB = new StringBuffer(str.trim());
        // The NUL replacement removes the escape sequence entirely, because NUL is an empty
        // string.
        String[] escapeSeqs = {ASTERISK_ESCAPE_SEQ, LEFT_PAREN_ESCAPE_SEQ, RIGHT_PAREN_ESCAPE_SEQ, BACKSLASH_ESCAPE_SEQ, NUL_ESCAPE_SEQ};
        String[] chars = {ASTERISK, LEFT_PAREN, RIGHT_PAREN, BACKSLASH, NUL};
        int searchStart = 0;
        int index = sB.toString().indexOf(BACKSLASH, searchStart);
        while (index != -1) {
            searchStart = index + 1;
            for (int i = 0; i < escapeSeqs.length; i++) {
                if (sB.toString().startsWith(escapeSeqs[i], index)) {
                    sB.replace(index, index + escapeSeqs[i].length(), chars[i]);
                    searchStart = index + chars[i].length();
                    break;
                }
            }
            index = sB.toString().indexOf(BACKSLASH, searchStart);
        }
        return sB.toString();
    }

    /**
     * Escapes backslashes and then the asterisk and both parentheses, which reverses
     * char2EscapeSeq. Backslashes must go first, or the backslashes that the second loop adds
     * would be escaped again.
     */
    private static String escapeSeq2Char(String str) {
        StringBuffer sB = new StringBuffer(str);
        boolean reCheck;
        int searchStart = 0;
        int index = 0;

        reCheck = true;
        // The search restarts after each inserted backslash, so the "\5C" it was replaced with is
        // never matched again. The loop also stops once searchStart reaches the end of the buffer.
        while ((index != -1) && (searchStart < sB.length())) {
            index = sB.toString().indexOf(BACKSLASH, searchStart);
            if (index != -1) {
                searchStart = index + 1;
                StringBuffer tempSB;
                tempSB = sB.replace(index, index + BACKSLASH.length(), BACKSLASH_ESCAPE_SEQ);
                if (tempSB != null) {
                    sB = tempSB;
                }
            }
        }

        // Every pass escapes one of each character. The sequences it inserts contain none of these
        // characters, so the loop ends once they are all gone.
        while (reCheck) {
            reCheck = false;
            StringBuffer tempSB;
            index = sB.toString().indexOf(ASTERISK);
            if (index != -1) {
                tempSB = sB.replace(index, index + ASTERISK.length(), ASTERISK_ESCAPE_SEQ);
                if (tempSB != null) {
                    reCheck = true;
                    sB = tempSB;
                }
            }

            index = sB.toString().indexOf(LEFT_PAREN);
            if (index != -1) {
                tempSB = sB.replace(index, index + LEFT_PAREN.length(), LEFT_PAREN_ESCAPE_SEQ);
                if (tempSB != null) {
                    reCheck = true;
                    sB = tempSB;
                }
            }

            index = sB.toString().indexOf(RIGHT_PAREN);
            if (index != -1) {
                tempSB = sB.replace(index, index + RIGHT_PAREN.length(), RIGHT_PAREN_ESCAPE_SEQ);
                if (tempSB != null) {
                    reCheck = true;
                    sB = tempSB;
                }
            }
        }
        return sB.toString();
    }


    /**
     * Parses an extensible match atom such as "(cn:dn:rule:=value)". The match value is the text
     * between ":=" and the first ")". The type is whatever comes before ":dn" or before the first
     * colon.
     */
    private static ExtensibleMatch getExtMatchFilter(String str) {

        int closeParen = str.indexOf(RIGHT_PAREN);
        int assign = str.indexOf(EXTENSIBLE);
        String matchValue = str.substring(assign + EXTENSIBLE.length(), closeParen);
        int dn = str.indexOf(EXT_MATCH_DN_MARKER);
        int colon = 0;
        // stays null when the filter has no type attribute
        String type = null;
        String escapedSequenceString = char2EscapeSeq(matchValue);

        ExtensibleMatch extensibleMatch = new ExtensibleMatch(escapedSequenceString);

        if (dn != -1) {
            // With ":dn" present, the rule OID colon is searched for only after the marker. For
            // "(cn:dn:1.2:=x)" this finds the colon that opens ":=", at index 6.
            colon = str.indexOf(EXT_MATCH_OID_SEPARATOR, dn + EXT_MATCH_DN_MARKER.length());
            extensibleMatch.setDnAttribute("true");
            type = str.substring(1, dn);
        } else {
            colon = str.indexOf(EXT_MATCH_OID_SEPARATOR);
        }

        // matching rule OID is optional
        if ((colon != -1) && (colon != assign)) {
            String matchingRuleID = str.substring(colon + 1, assign);
            extensibleMatch.setMatchingRuleID(matchingRuleID);
        }

        if ((colon == -1) && (dn == -1)) { //no separator and no dn marker
            type = str.substring(1, assign);
        } else if ((colon != -1) && (dn == -1)) { //The filter is of the form (type:matchingrule:= or type:=), or (:matchingrule:=)
            type = str.substring(1, colon);
        }

        if (type != null) {
            extensibleMatch.setType(char2EscapeSeq(type));
        }
        return extensibleMatch;
    }


    /**
     * Builds a substring filter from an atom containing '*'. Every wildcard delimits a part. The
     * text between consecutive wildcards becomes an Any value, and the text after the last
     * wildcard becomes the Final value.
     */
    private static SubString getSubString(String str) {

        int closeParen = str.indexOf(RIGHT_PAREN);
        int equals = str.indexOf(EQUALITY);

        String attr = str.substring(1, equals);
        SubString ss = new SubString();
        String escapedSequenceString = char2EscapeSeq(attr);
        SubStringFilter subStringFilter = new SubStringFilter(escapedSequenceString);

        int initialStartIndex = equals;
        int wildcard1 = str.indexOf(WILD_CARD, initialStartIndex);
        int wildcard2 = str.indexOf(WILD_CARD, wildcard1 + 1);

        // For "(cn=a*b*c)" this gives Initial "a", Any "b" and Final "c". With a leading '*' the
        // Initial part is an empty string.
        if (wildcard2 != -1) {    //there are at least 2 wildcards
            String initial = str.substring(equals + 1, wildcard1);
            String escapedInitial = char2EscapeSeq(initial);
            subStringFilter.addInitialAnyFinal("Initial", escapedInitial);

            int anyStart = wildcard1 + 1;
            while (wildcard2 != -1) {
                String any = str.substring(anyStart, wildcard2);
                String escapedAny = char2EscapeSeq(any);
                subStringFilter.addInitialAnyFinal("Any", escapedAny);
                anyStart = wildcard2 + 1;
                wildcard2 = str.indexOf(WILD_CARD, anyStart);
            }

            String fin = str.substring(anyStart, closeParen);
            String escapedFinal = char2EscapeSeq(fin);
            subStringFilter.addInitialAnyFinal("Final", escapedFinal);
        } else if (wildcard1 == equals + 1) { //there is only one wildcard which is right behind the equal sign
            subStringFilter.addInitialAnyFinal("Final", char2EscapeSeq(str.substring(wildcard1 + 1, closeParen)));
        } else if (wildcard1 == closeParen - 1) { //there is only one wildcard which is right before the closed parenthesis
            subStringFilter.addInitialAnyFinal("Initial", char2EscapeSeq(str.substring(equals + 1, wildcard1)));
        } else {    //there is only one wildcard
            String initial = str.substring(equals + 1, wildcard1);
            String fin = str.substring(wildcard1 + 1, closeParen);
            String escapedInitial = char2EscapeSeq(initial);
            String escapedFinal = char2EscapeSeq(fin);

            subStringFilter.addInitialAnyFinal("Initial", escapedInitial);
            subStringFilter.addInitialAnyFinal("Final", escapedFinal);
        }

        ss.addSubStringFilter(subStringFilter);

        return ss;
    }


    /**
     *  Parses an LDAP search filter string into a Filter using a stack:
     *
     *  1. "(&", "(|" or "(!": push the AND, OR or NOT marker onto the stack.
     *
     *  2. "((": push the EMPTY_FILTER_MARKER onto the stack.
     *
     *  3. "(" followed by an atomic filter: parse it and push the resulting Filter.
     *
     *  4. RIGHT PAREN encountered: pop the last item off the stack.
     *       - below a NOT marker it is wrapped in a NotFilter.
     *       - below an AND or OR marker together with the next item it forms an AndFilter or OrFilter.
     *       - otherwise the popped filters are collected into a MultiaryOperFilter until
     *         an AND or OR marker is reached.
     *
     *  5. Once we reach end of the string we return the element at the top of the stack as a Filter object
     */
    public static Filter genFilterFromString(String inputFilterString) throws FilterException {
        // The stack holds both Filter objects and String markers (AND, OR, NOT,
        // EMPTY_FILTER_MARKER). Later code tells them apart with equals() and casts.
        Stack filterStack = new Stack();
        Filter mainFilter;
        boolean isStackEmpty = false;

        try {
            // This throws a NullPointerException on null input, and the catch below turns it into
            // a FilterException.
            char[] filterStringCharArray = inputFilterString.toCharArray();

            //Check whether there is any missing parenthesis or unbalanced. The number of parenthesis should equal. 
            int leftParen = 0;
            int rightParen = 0;
            for (int i = 0; i < filterStringCharArray.length; i++) {
                switch (filterStringCharArray[i]) {
                    case '(':
                        leftParen++;
                        break;

                    case ')':
                        rightParen++;
                        break;

                    default:
                }
            }

            // This only checks that the counts are equal. Order is checked later by the stack
            // pops.
            if ((leftParen == 0) || (rightParen == 0) || (leftParen != rightParen)) {
                throw new FilterException("Error: Missing or unbalanced parenthesis.");
            }

            for (int i = 0; i < inputFilterString.length(); ) {    //start iterating through the filter string
                if (inputFilterString.startsWith((LEFT_PAREN + AND), i)) {        //(&((attrName1=attrValue1)(attrName2=attrValue2))((attrName3<attrValue3)(attrName4<attrValue4)))
                                                                                  //if it's (&, (&(&(
                    filterStack.push(AND);                                        //push the AND marker onto the stack
                    i = i + LEFT_PAREN.length() + AND.length();                  //move the i index past the operator
                } else if (inputFilterString.startsWith((LEFT_PAREN + OR), i)) {    //if it's (|, (|(|
                    filterStack.push(OR);                                        //push the OR marker onto the stack
                    i = i + LEFT_PAREN.length() + OR.length();                    //move the i index past the operator
                } else if (inputFilterString.startsWith((LEFT_PAREN + NOT), i)) {    //if it's (!, or (!(
                    filterStack.push(NOT);                                        //push the NOT marker onto the stack
                    i = i + LEFT_PAREN.length() + NOT.length();                //move the i index past the operator
                }

                //if it's (, or starting a new atomic filter
                else if (inputFilterString.startsWith(LEFT_PAREN, i)) {
                    //except when ((, or (((.   In this case push a EMPTY_FILTER onto the stack since this is an empty filter
                    if (inputFilterString.startsWith(LEFT_PAREN, i + 1)) {
                        filterStack.push(EMPTY_FILTER_MARKER);                    //push a EMPTY_FILTER filter onto the stack
                        i = i + LEFT_PAREN.length();                //move the i index past the left paren
                    } else {
                        //Here we are at the beginning of an atomic filter
                        int rightParenIndex = inputFilterString.indexOf(RIGHT_PAREN, i); //Returns the index of the right paren.
                        String atomicFilter = inputFilterString.substring(i, rightParenIndex + 1); //single atomic filter
                        i = rightParenIndex + RIGHT_PAREN.length(); //update our overall pointer index location to be 
                                                            //at the end of the atomic filter.

                        int indexOfClosingParen = atomicFilter.indexOf(RIGHT_PAREN);    //index of the closing paren within the atomic filter

                        // Operators are tested in the order >=, <=, ~=, := and then =. Each
                        // two-character operator contains "=", so it must be matched before plain
                        // equality.
                        int greaterEqThanIndex = atomicFilter.indexOf(GREATER_THEN_EQ);// check to see if this is a "greater than equal to" atomic filter
                        if (greaterEqThanIndex != -1) {
                            String attrName = atomicFilter.substring(1, greaterEqThanIndex); //extract the attribute name
                            // APPROX.length() is used here only because it equals the 2-character
                            // width of ">=". Changing either constant would shift the value by one
                            // character.
                            String attrValue = atomicFilter.substring(greaterEqThanIndex + APPROX.length(), indexOfClosingParen); //extract the attribute value by skipping the GREATER_THEN_EQ (size 2, while APPROX.lenght()=2 too))
                            String escapedAttrName = char2EscapeSeq(attrName);
                            String escapedAttrValue = char2EscapeSeq(attrValue);

                            filterStack.push(new GreaterOrEqual(escapedAttrName, escapedAttrValue)); //push the "greater than eq to" filter onto the stack
                        } else {
                            int lessEqThanIndex = atomicFilter.indexOf(LESS_THEN_EQ);// check to see if this is a "less than equal to" atomic filter
                            if (lessEqThanIndex != -1) {
                                String attrName = atomicFilter.substring(1, lessEqThanIndex); //extract the attribute name
                                // This relies on "<=" and "~=" having the same length.
                                String attrValue = atomicFilter.substring(lessEqThanIndex + APPROX.length(), indexOfClosingParen); //extract the attribute value by skipping the LESS_THEN_EQ (size 2, while APPROX.lenght()=2 too))
                                String escapedAttrName = char2EscapeSeq(attrName);
                                String escapedAttrValue = char2EscapeSeq(attrValue);

                                filterStack.push(new LessOrEqual(escapedAttrName, escapedAttrValue));    //push the "less than eq to" filter onto the stack
                            } else {
                                int approximateIndex = atomicFilter.indexOf(APPROX);    //check to see if this is a "approximate match" atomic filter
                                if (approximateIndex != -1) {
                                    String attrName = atomicFilter.substring(1, approximateIndex);//extract the attribute name
                                    String attrValue = atomicFilter.substring(approximateIndex + APPROX.length(), indexOfClosingParen);//extract the attribute value by skipping the APPROX
                                    String escapedAttrName = char2EscapeSeq(attrName);
                                    String escapedAttrValue = char2EscapeSeq(attrValue);

                                    filterStack.push(new ApproximateMatch(escapedAttrName, escapedAttrValue)); //push the "approximate match"  filter onto the stack
                                } else {
                                    int extensibleIndex = atomicFilter.indexOf(EXTENSIBLE); // check to see if this is a "extensible  match" atomic filter
                                    if (extensibleIndex != -1) {
                                        ExtensibleMatch extensibleMatchFilter = getExtMatchFilter(atomicFilter);

                                        filterStack.push(extensibleMatchFilter);
                                    } else {
                                        int equalsIndex = atomicFilter.indexOf(EQUALITY);
                                        if (equalsIndex != -1) {    //Check to see if this is a "substring match" or "equality match" filter 
                                            // "=*)" is matched only right at the equals sign. So
                                            // "(cn=*)" is a presence test, while "(cn=*x)" falls
                                            // through to the substring parse.
                                            if (atomicFilter.startsWith((PRESENT + RIGHT_PAREN), equalsIndex)) {    //check whether it's the "data presence" filter
                                                String attrName = atomicFilter.substring(1, equalsIndex); //extract the attribute name

                                                Present present = new Present();
                                                present.setAttributeName(char2EscapeSeq(attrName));

                                                filterStack.push(present);
                                            } else {    //Otherwise, check to see if this is a "SubString" filter, if it has a * 
                                                if (atomicFilter.indexOf(WILD_CARD, equalsIndex) != -1) {
                                                    filterStack.push(getSubString(atomicFilter));
                                                } else {    //it's considered a "EqualityMatch" filter if not substring, or present
                                                    String attrName = atomicFilter.substring(1, equalsIndex); //extract the attribute name
                                                    // APPROX.length() - 1 equals the width of "=", so
                                                    // the value starts right after the equals sign.
                                                    String attrValue = atomicFilter.substring(equalsIndex + APPROX.length() - 1, indexOfClosingParen); //extract the attribute value by skipping the equal EQUALITY
                                                    String escapedAttrName = char2EscapeSeq(attrName);
                                                    String escapedAttrValue = char2EscapeSeq(attrValue);

                                                    filterStack.push(new EqualityMatch(escapedAttrName, escapedAttrValue));
                                                }//end of "else" for substring match
                                            }//end of "else" for present
                                        }//end if equality
                                    }//end if "extensible match" filter
                                }//end if "approximate match" filter
                            }//end if  less eq than
                        }//end if  greater eq than
                    }//end if beginning of atomic filter
                }    //if end of a filter or a group of filters. pop a group or a filter of (&, (|, and (! and then add the whole group to the new group.
                else if (inputFilterString.startsWith(RIGHT_PAREN, i)) {
                    /** move past the close paren from which we need to starting processing */
                    i = i + RIGHT_PAREN.length();

                    if (filterStack.empty()) {
                        throw new FilterException("Error: Attempt to pop an empty stack. LDAP search filter may be missing operand");
                    }//end of check of pop on empty stack

                    /** pop first element off to start processing **/
                    Object lastPoppedItem = filterStack.pop();

                    // An empty-filter marker closes with its matching ")" and produces nothing.
                    if (EMPTY_FILTER_MARKER.equals(lastPoppedItem)) {
                        continue;
                    }

                    if (filterStack.empty()) {
                        throw new FilterException("Error: Attempt to pop an empty stack. LDAP search filter may be missing operand");
                    }

                    //// Check to see if we can form or add to a NOT Filter group.
                    Object filterListObject = filterStack.pop();

                    // NOT wraps exactly one filter. If more operands follow, the NOT marker is no
                    // longer directly below the last one, and the multiary loop below then rejects
                    // it.
                    if (NOT.equals(filterListObject)) {
                        NotFilter notFilter = new NotFilter();
                        notFilter.addFilter((Filter) lastPoppedItem);
                        filterStack.push(notFilter);
                        continue;
                    }

                    /** if the last item popped from stack was an empty filter then we try again **/
                    if (EMPTY_FILTER_MARKER.equals(filterListObject)) {
                        filterStack.push(lastPoppedItem);
                        continue;
                    }

                    // An AND or OR group with a single operand.
                    if (AND.equals(filterListObject) || OR.equals(filterListObject)) {
                        AggregateFilter singleGroup = AND.equals(filterListObject) ? new AndFilter() : new OrFilter();
                        singleGroup.getFilter().add((Filter) lastPoppedItem);
                        filterStack.push(singleGroup);
                        continue;
                    }

                    //// Until we reach the end of the string, pop the rest of the string off stack to form a collection filter, or a composite filter
                    if (filterStack.empty()) {
                        throw new FilterException("Error: Attempt to pop an empty stack. LDAP search filter may be missing operand");
                    }//end of check of pop on empty stack

                    /** grab next filter from the stack and see if it is AND or OR MultiaryOperFilter **/
                    Object currentFilter = filterStack.pop();

                    // With exactly two operands above the marker, an AndFilter is built. Operands
                    // are added in reverse stack order: the last one parsed comes first.
                    if (AND.equals(currentFilter)) {
                        AndFilter andFilter = new AndFilter();
                        andFilter.addFilter((Filter) lastPoppedItem);
                        andFilter.addFilter((Filter) filterListObject);
                        filterStack.push(andFilter);
                        continue;
                    }

                    if (OR.equals(currentFilter)) {
                        OrFilter orFilter = new OrFilter();
                        orFilter.addFilter((Filter) lastPoppedItem);
                        orFilter.addFilter((Filter) filterListObject);
                        filterStack.push(orFilter);
                        continue;
                    }

                    /** if the filter grabbed was an empty filter then add using a single filter **/
                    if (EMPTY_FILTER_MARKER.equals(currentFilter)) {
                        filterStack.push(filterListObject);
                        filterStack.push(lastPoppedItem);
                        continue;
                    }

                    /** create Filter to hold items into multiary filter **/
                    MultiaryOperFilter multiaryOperFilter = new MultiaryOperFilter();

                    multiaryOperFilter.addFilter((Filter) lastPoppedItem);
                    multiaryOperFilter.addFilter((Filter) filterListObject);

                    filterListObject = currentFilter;

                    // isStackEmpty works only as a loop exit flag, and it is reset after each
                    // group.
                    while (!isStackEmpty) {
                        if ((OR.equals(filterListObject)) || (AND.equals(filterListObject))) {
                            isStackEmpty = true;
                        } else if (NOT.equals(filterListObject)) {
                            throw new FilterException("Error: received invalid LDAP search filter");
                        } else {
                            multiaryOperFilter.addFilter((Filter) filterListObject);//add  element to group.

                            if (filterStack.empty()) {
                                throw new FilterException("Error: found closing right paren but item in stack out of order");
                            }

                            filterListObject = filterStack.pop();    //grab next closed parenthesis filter
                        }//end else add to group
                    }//end of loop collecting the group

                    // The loop ended at the AND or OR marker, which the group takes as its operator.
                    AggregateFilter group = AND.equals(filterListObject) ? new AndFilter() : new OrFilter();
                    group.getFilter().addAll(multiaryOperFilter.getFilter());
                    filterStack.push(group); //push new formed group
                    isStackEmpty = false;
                } else {
                    throw new FilterException("Error: received invalid LDAP search filter");
                } //end if parsing error character 
            }//end for  

            // If the stack is empty here, pop throws an EmptyStackException. That exception has a
            // null message, which is passed on as the FilterException text.
            mainFilter = (Filter) filterStack.pop(); //pop out the composite filter

            if (!filterStack.empty()) { //make sure stack is empty
                throw new FilterException("Error: LDAP search filter missing operand");
            } else {
                return mainFilter;
            }//end if not empty stack

        }//end try
        catch (Exception e) {
            throw new FilterException(e.getMessage());
        }//end catch
    }

    /**
     * Renders a Filter tree back into LDAP string syntax and re-escapes values with
     * escapeSeq2Char. A null filter, or one of any unlisted type, yields an empty string.
     */
    public static String genStringFromFilter(Filter filter) throws FilterException {
        String genedStr = "";

        if (filter instanceof AggregateFilter) {
            Collection coll = ((AggregateFilter) filter).getFilter();
            Iterator iter = coll.iterator();
            while (iter.hasNext()) {
                Filter tempFilter = (Filter) iter.next();
                String tempStr = genStringFromFilter(tempFilter);
                // Each child is prepended, so children come out in reverse collection order. The
                // parser adds children newest first, so a parse followed by this render keeps the
                // original order.
                genedStr = tempStr + genedStr;
            }
            if (filter instanceof AndFilter) {
                genedStr = AND + genedStr;
            } else if (filter instanceof NotFilter) {
                genedStr = NOT + genedStr;
            } else if (filter instanceof OrFilter) {
                genedStr = OR + genedStr;
            }
            genedStr = LEFT_PAREN + genedStr;
            genedStr += RIGHT_PAREN;
        }

        else if (filter instanceof AttributeValueAssertion) {
            String attrName = ((AttributeValueAssertion) filter).getAttributeName();
            String assertValue = ((AttributeValueAssertion) filter).getAssertionValue();
            String unescapedAttrName = escapeSeq2Char(attrName);
            String unescapedAttrValue = escapeSeq2Char(assertValue);

            genedStr += LEFT_PAREN;
            genedStr += unescapedAttrName;
            if (filter instanceof ApproximateMatch) {
                genedStr += APPROX;
            } else if (filter instanceof EqualityMatch) {
                genedStr += EQUALITY;
            } else if (filter instanceof GreaterOrEqual) {
                genedStr += GREATER_THEN_EQ;
            } else if (filter instanceof LessOrEqual) {
                genedStr += LESS_THEN_EQ;
            }

            genedStr += unescapedAttrValue;
            genedStr += RIGHT_PAREN;
        }

        else if (filter instanceof ExtensibleMatch) {
            genedStr += LEFT_PAREN;
            String matchValue = ((ExtensibleMatch) filter).getMatchValue();
            String matchRuleID = ((ExtensibleMatch) filter).getMatchingRuleID();
            String type = ((ExtensibleMatch) filter).getType();
            String dnAttr = ((ExtensibleMatch) filter).getDnAttribtue();
            String unescapedMatchValue = escapeSeq2Char(matchValue);
            String unescapedMatchRuleID = escapeSeq2Char(matchRuleID);
            String unescapedtype = escapeSeq2Char(type);
            String unescapeddnAttribute = escapeSeq2Char(dnAttr);

            // The null checks run on the escaped values, so they depend on escapeSeq2Char
            // returning null for null input. The StringBuffer constructor call there throws on
            // null instead.
            if ((unescapedtype != null) && (unescapedtype.length() != 0)) {
                genedStr += unescapedtype;
            }

            // The ":dn" marker is written only when the dnAttribute string parses as "true",
            // ignoring case.
            if ((new Boolean(unescapeddnAttribute).equals(Boolean.TRUE))) {
                genedStr += EXT_MATCH_DN_MARKER;
            }

            if ((unescapedMatchRuleID != null) && (unescapedMatchRuleID.length() != 0)) {
                genedStr += EXT_MATCH_OID_SEPARATOR;
                genedStr += unescapedMatchRuleID;
            }

            // Without a match value, the ":=" is omitted as well.
            if ((unescapedMatchValue != null) && (unescapedMatchValue.length() != 0)) {
                genedStr += EXTENSIBLE;
                genedStr += unescapedMatchValue;
            }

            genedStr += RIGHT_PAREN;
        } else if (filter instanceof Present) {
            String name = ((Present) filter).getAttributeName();
            String unescapedName = escapeSeq2Char(name);

            genedStr += LEFT_PAREN;
            genedStr += unescapedName;
            genedStr += PRESENT;
            genedStr += RIGHT_PAREN;
        } else if (filter instanceof SubString) {
            Collection subStringFilterList = ((SubString) filter).getSubStringFilter();
            Iterator iter = subStringFilterList.iterator();

            while (iter.hasNext()) {
                SubStringFilter ssFilter = (SubStringFilter) iter.next();
                genedStr += LEFT_PAREN;
                String attributeName = escapeSeq2Char(ssFilter.getAttributeName());
                genedStr += attributeName;
                genedStr += EQUALITY;
                int initialFlagCounter = 0;
                int anyFlagCounter = 0;
                Iterator subStringFilterValueIterator = ssFilter.getInitialAnyFinal().iterator();

                Iterator subStringFilterTypeIter = ssFilter.getSubStringFilterType().iterator();

                // Values and their type labels are stored in two parallel lists and read in step.
                // Output stops at the end of the shorter list.
                while ((subStringFilterTypeIter.hasNext()) && (subStringFilterValueIterator.hasNext())) {
                    String value = (String) subStringFilterValueIterator.next();
                    String subStrType = (String) subStringFilterTypeIter.next();
                    String unescapedValue = escapeSeq2Char(value);

                    if ("Initial".equals(subStrType)) {
                        genedStr += unescapedValue;
                        genedStr += WILD_CARD;
                        initialFlagCounter++;
                    }//end if 
                    else if ("Any".equals(subStrType)) {
                        // A leading '*' is needed only when no Initial value came first, because
                        // "Initial" already writes a trailing '*'.
                        if (initialFlagCounter == 0) {
                            genedStr += WILD_CARD;
                        }

                        genedStr += unescapedValue;
                        genedStr += WILD_CARD;
                        anyFlagCounter++;
                    }//end else if 
                    else if ("Final".equals(subStrType)) {
                        // Before a Final value, the '*' was already written by a preceding Initial
                        // or Any value. Otherwise it is added here.
                        if ((initialFlagCounter == 0) && (anyFlagCounter == 0)) {
                            genedStr += WILD_CARD;
                        }

                        genedStr += unescapedValue;
                    }//end else if 
                }//end while  

                genedStr += RIGHT_PAREN;
            }//end while 
        }//end else if 

        return genedStr;
    }//end of method 
}//end of class

package com.ibm.daml.jndi;

import com.ibm.daml.model.AddRequest;
import com.ibm.daml.model.Operation;
import com.ibm.daml.model.SearchResponse;
import com.ibm.daml.xml.DAMLSAXParser;
import com.ibm.directory.Attribute;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses a search response stream and feeds the entries and the LDAP result into the entry store
 * as they complete.
 */
class DAMLContextSearchResponseHandler extends DAMLSAXParser {

    private DAMLContextSearchResponseStore entryStore = null;
    private int entryCount = 0;

    /**
     * Constructor for the DAMLContextSearchResponseHandler class, which is used to parse
     * the response to a context search call.
     *
     * @param input The InputStream containing a LDAPMessage with a SearchResponse
     * operation
     * @param entryStor The entry store to be used to hold the parsed entries
     * @exception SAXException thrown if a DAML SAX exception occurs
     */
    DAMLContextSearchResponseHandler(InputStream input, DAMLContextSearchResponseStore entryStor) throws SAXException {

        super(input);
        entryStore = entryStor;

    }

    @Override
    public void doParse() throws SAXException, IOException {

        // Parse failures are not thrown to the caller; they are stored so the consumer of the
        // entry store sees them.
        try {
            super.doParse();
        }
        catch(SAXException se) {
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "doParse", se, se.getMessage());
            entryStore.storeParsingException(se);
        }
        catch(IOException io) {
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "doParse", io, io.getMessage());
            entryStore.storeParsingException(io);
        }
        finally {
            // Always marks the store finished, even on failure, so a reader waiting on the store
            // is not left blocked.
            setDone();
        }
    }

    @Override
    protected void endEntry(Operation currentOperationObj) {

        // If an object class list has been parsed for the current entry, then set
        // it on the entry.
        if((entryObjectClassList != null) && (!entryObjectClassList.isEmpty()))
            operationEntry.setObjectClasses(entryObjectClassList);

        // If an attribute list has been parsed for the current entry, then set it
        // on the entry.
        if ((entryAttributeList != null) && (!entryAttributeList.isEmpty())) {
            operationEntry.setAttributes(entryAttributeList);
        }

        // Only search-response entries go to the store and are counted; an entry under an
        // AddRequest is attached to that request.
        if ( currentOperationObj instanceof SearchResponse ) {

            // Put this entry into the entry store
            entryStore.put(operationEntry);
            entryCount++;
        }
        else if ( currentOperationObj instanceof AddRequest ) {
            ((AddRequest) currentOperationObj).setEntry(operationEntry);
        }

        // Per-entry state is cleared so the next entry starts fresh and values do not leak into
        // it.
        operationEntry = null;
        entryObjectClassList = null;
        entryAttributeList = null;
        entryAttribute = null;
        entryAttrValueList = null;

    }

    @Override
    public void endElement(String uri, String local, String qName) throws SAXException {
        if (bDebug)
          printEndElement(local);

        // After this pop, peek returns the parent of the element that just ended, which the
        // branches below test.
        if (!elementNameStack.isEmpty())
          elementNameStack.pop();     // pop local; the top is now its parent

        // endElement has been called for the completion of element with name local,
        // now we determine which element and take appropriate action for the element
        // If element LDAPResult, pass the parsed ldap response to the entry store.
        if(local.compareTo("LDAPResult")== 0) {

            if( bindResponse != null ) {
                entryStore.setLdapResponse(bindResponse);
            }
            else if( searchResponse != null ) {
                entryStore.setLdapResponse(searchResponse);
            }

        } else if(local.compareTo("AddRequest") == 0) {
            LDAPmessages.addOperation(addRequest);
            addRequest = null;
            currentOperation = "";
        } else if(local.compareTo("DeleteRequest") == 0) {
            LDAPmessages.addOperation(deleteRequest);
            deleteRequest = null;
            currentOperation = "";
        } else if(local.compareTo("ModifyRequest") == 0) {
            LDAPmessages.addOperation(modifyRequest);
            modifyRequest = null;
            currentOperation = "";
        } else if(local.compareTo("Modification") == 0) {
            modification = null;
        } else if(local.compareTo("CompareRequest") == 0) {
            LDAPmessages.addOperation(compareRequest);
            compareRequest = null;
            currentOperation = "";
        } else if(local.compareTo("SearchRequest") == 0) {
            LDAPmessages.addOperation(searchRequest);
            searchRequest = null;
            currentOperation = "";
        } else if(local.compareTo("BindRequest") == 0) {
            LDAPmessages.addOperation(bindRequest);
            bindRequest = null;
            currentOperation = "";
        } else if(local.compareTo("BindResponse") == 0) {
            LDAPmessages.addOperation(bindResponse);
            bindResponse = null;
            currentOperation = "";
        } else if(local.compareTo("SearchResponse") == 0) {
            LDAPmessages.addOperation(searchResponse);
            searchResponse = null;
            currentOperation = "";
            // The end of a SearchResponse marks the store complete before the enclosing
            // LDAPMessage closes.
            setDone();
            Logger.getInstance().logText(Level.DEBUG_MAX, this, "endElement", "last search entry received, entryCount=" + entryCount);
        } else if(local.compareTo("AddResponse") == 0 ||
                  local.compareTo("DeleteResponse")== 0 ||
                  local.compareTo("ModifyResponse") == 0 ||
                  local.compareTo("CompareResponse") == 0) {
            LDAPmessages.addOperation(LDAPResponse);
            LDAPResponse = null;
            currentOperation = "";
        } else if(local.compareTo("Filter") == 0) {
            // A filter is only attached when it sits directly under a SearchRequest.
            if ((elementNameStack.peek()).compareTo("SearchRequest") == 0) {
              // don't add the filter to the response if an error occurred while parsing the
              // filter, because the filter will be invalid/null
              if (searchRequest != null && aggrFilter != null) {
                searchRequest.setFilter(aggrFilter);
              }
            }
            aggrFilter = null;
            subStringFilter = null;
            currentOperation = "";
        } else if(local.compareTo("oc-value") == 0) {
            if ((elementNameStack.peek()).compareTo("objectclass") == 0) {
                // don't add the objectclass value to the object class list if
                // it hasn't been created
                if(entryObjectClassList == null)
                    return;
                entryObjectClassList.add(charContent.toString());
            }
        } else if(local.compareTo("objectclass") == 0) {
            if ((elementNameStack.peek()).compareTo("entry") == 0) {
				        // don't add the objectclass value to the object class list if
				        // it hasn't been created
				        if(entryObjectClassList == null)
					         return;
				        // Blank objectclass text, such as whitespace around nested oc-value
				        // elements, is not added as a class.
				        if (charContent.toString().trim().length() != 0) {
				            // ensure that an empty object class element value is not added
				            // to the object class list.
				            entryObjectClassList.add(charContent.toString());
				        }
            }
        } else if(local.compareTo("Substring") == 0) {
            String parent = elementNameStack.peek();
            if(parent.compareTo("Filter") == 0) {
              searchRequest.setFilter(subString);
              subString = null;
            } else if(parent.compareTo("And") == 0 ||
                      parent.compareTo("Or") == 0 ||
                      parent.compareTo("Not") == 0) {
                // don't add the filter stack and filter to the filter if
                // it hasn't been created
                if(aggrFilter == null)
                    return;
                // A copy of the element stack is passed so later pushes and pops do not change the
                // path stored with the filter.
                aggrFilter.addFilter( (Stack)elementNameStack.clone(), subString );
                subString = null;
            }
        } else if(local.compareTo("SubstringFilter") == 0) {
            if((elementNameStack.peek()).compareTo("Substring") == 0)   {
                // don't add the sub string filter to the filter if
                // it hasn't been created
                if(subString == null)
                    return;
                subString.addSubStringFilter(subStringFilter);
                subStringFilter = null;
            }
        } else if(local.compareTo("Initial") == 0 ||
                  local.compareTo("Any") == 0 ||
                  local.compareTo("Final") == 0 ) {
            if((elementNameStack.peek()).compareTo("SubstringFilter") == 0) {
                // don't add the value -> filter component mapping to the filter if the
                // parent filter hasn't been created
                if(subStringFilter == null)
                    return;
                subStringFilter.addInitialAnyFinal(local, charContent.toString());
            }
        } else if(local.compareTo("attr") == 0) {
            String parent = elementNameStack.peek();
            if(parent.compareTo("entry")== 0) {
				        entryAttribute.setValues(entryAttrValueList);
				        entryAttributeList.add(entryAttribute);
            } else if(parent.compareTo("Modification")== 0) {
                Attribute attr = modification.getAttribute();
                // don't add the value to the modification attribute if the attribute
                // hasn't been created
                if(attr == null)
                    return;
                attr.setValues(modificationAttrValueList);
                modifyRequest.addModification(modification);
                modificationAttrValueList = null;
            }
        } else if(local.compareTo("value") == 0) {
            // The current element is popped to read its parent and then pushed back, keeping the
            // stack balanced for the next end event.
            String currentElement = elementNameStack.pop();
            String parent = elementNameStack.peek();
            elementNameStack.push( currentElement );
            if(parent.compareTo("entry")== 0) {
				        // don't add the attribute value if the attribute value vector hasn't been
				        // created
				        if(entryAttrValueList == null)
					         return;
				        entryAttrValueList.add(charContent.toString());
            }
            if(parent.compareTo("Modification")== 0) {
                // don't add the attribute value if the attribute value vector hasn't been
                // created
                if(modificationAttrValueList == null)
                    return;
                modificationAttrValueList.add(charContent.toString());
            }
        } else if(local.compareTo("AttributeName") == 0) {
            String parent = elementNameStack.peek();
            if(parent.compareTo("SearchRequest") == 0) {
              // don't add the attribute name if the search request hasn't been created
              if(searchRequest == null)
                return;
              searchRequest.addAttrName( charContent.toString());
            } else if(parent.compareTo("Present") == 0) {
              // don't add the attribute name if the present hasn't been created
              if(present == null)
                return;
              present.setAttributeName( charContent.toString() );
              // A Present with no enclosing aggregate becomes the whole search filter; otherwise
              // it is added to the aggregate.
              if ( nestedAggregateFilter() == null && searchRequest != null ) {
                searchRequest.setFilter(present);
              } else {
                // don't set the value of a filter component if the parent
                // filter hasn't been created
                if(aggrFilter == null)
                    return;
                // The Present element is popped before cloning so the stored path ends at its
                // parent, then it is restored.
                String currentEle = elementNameStack.pop();
                aggrFilter.addFilter( (Stack)elementNameStack.clone(), present );
                elementNameStack.push(currentEle);
              }
              present = null;
            }
        } else if (local.compareTo("entry")== 0) {
          String parent = elementNameStack.peek();
          if (parent.compareTo("AddRequest") == 0) {
            endEntry( addRequest );
          } else if (parent.compareTo("SearchResponse") == 0) {
            endEntry( searchResponse );
          }
        } else if (local.compareTo( "LDAPMessage" ) == 0) {
          //called when the parser is parsing the last element
          setDone();
        }

        // Text is cleared after every end tag, so each element's value holds only its own
        // characters. The early returns above skip this.
        charContent.setLength(0);
    }

    @Override
    public void endDocument() throws SAXException {

        Logger.getInstance().logText(Level.DEBUG_MAX, this, "endDocument", "entry");
        if (bDebug)
            printEndDocument();
        setDone();
    }

    private void setDone() {

        Logger.getInstance().logText(Level.DEBUG_MAX, this, "setDone", "entry (no longer calling close");
        // Marks in the store that no more data will arrive; it can run more than once, from the
        // end of the response, the end of the message and the end of the document.
        entryStore.setLastDataReceived();
    }

    @Override
    public void close() {

        Logger.getInstance().logText(Level.DEBUG_MAX, this, "close", "close parseInput");
        super.close();
    }

	  @Override
	  public void error(SAXParseException spe) throws SAXException  {
	      Logger.getInstance().logException(Level.DEBUG_MIN, this, "error",
	          spe, (getLocationString(spe) + " : " + spe.getMessage()));
		    // Recoverable errors are logged and rethrown, so doParse stores them and stops
		    // parsing.
		    throw spe;
	  }

	  @Override
	  public void fatalError(SAXParseException spe) throws SAXException {
        Logger.getInstance().logException(Level.DEBUG_MIN, this, "fatalError",
            spe, (getLocationString(spe) + " : " + spe.getMessage()));
        throw spe;
	  }
}

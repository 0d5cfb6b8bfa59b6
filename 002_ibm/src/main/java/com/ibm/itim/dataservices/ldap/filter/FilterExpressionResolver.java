package com.ibm.itim.dataservices.ldap.filter;

import com.ibm.itim.authorization.CachedRelationshipResolver;
import com.ibm.itim.dataservices.ldap.LDAPServerException;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.ldap.filter.model.AndStatement;
import com.ibm.itim.dataservices.ldap.filter.model.CustomExpression;
import com.ibm.itim.dataservices.ldap.filter.model.EitherOrStatement;
import com.ibm.itim.dataservices.ldap.filter.model.EqualExpression;
import com.ibm.itim.dataservices.ldap.filter.model.FilterEvaluationException;
import com.ibm.itim.dataservices.ldap.filter.model.FilterExpression;
import com.ibm.itim.dataservices.ldap.filter.model.FilterPartIterator;
import com.ibm.itim.dataservices.ldap.filter.model.FilterStatement;
import com.ibm.itim.dataservices.ldap.filter.model.FilterSubExpressions;
import com.ibm.itim.dataservices.ldap.filter.model.FilterSubStatements;
import com.ibm.itim.dataservices.ldap.filter.model.NotStatement;
import com.ibm.itim.dataservices.ldap.filter.model.RelationshipExpression;
import com.ibm.itim.dataservices.ldap.filter.model.SingleStatement;
import com.ibm.itim.dataservices.ldap.filter.model.SystemExpression;
import com.ibm.itim.dataservices.ldap.filter.parser.LdapFilterRecognitionException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.dataservices.util.SearchControlFactory;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;

public class FilterExpressionResolver {

	/*
	 * Trace logger for logging
	 */
	private final PDLogger traceLogger = JLogUtil.getTraceLogger(this);

    /**
     * Resolves custom filter expressions within an LDAP filter.
     *
     * @param tenant the tenant.
     * @param filter the filter to be resolved.
     *
     * @return the resolved filter.
     *
     * @throws LdapFilterRecognitionException if the filter fails to be parsed.
     * @throws ModelCommunicationException if an LDAP communication error occurs.
     * @throws ObjectNotFoundException if the tenant object cannot be found.
     */
	public String resolveExpressions(DistinguishedName tenant, String filter)
			throws LdapFilterRecognitionException, ModelCommunicationException,
			ObjectNotFoundException {

		// parse the filter text
		LdapFilterInterpreter interpreter = new LdapFilterInterpreter(filter);
		FilterStatement statement = interpreter.statement;

        LdapDao ldapDao = null;
		try {
			ldapDao = new LdapDao();
			statement = processCustomExpressions(statement, tenant, ldapDao);

			// get the filter expression text
			return statement.toString();
		} catch (NameNotFoundException nef) {
			traceLogger.exception(Level.DEBUG_MIN, this,
					"resolveExpressions", nef);
			// convert the type of exception thrown
			Object[] tokens = { tenant.toString(), nef.getExplanation() };
			throw new ObjectNotFoundException(
					"com.ibm.itim.dataservices.OBJECT_NOT_FOUND", tokens);
		} catch (LDAPServerException se) {
			traceLogger.exception(Level.DEBUG_MIN, this,
					"resolveExpressions", se);
			// convert the type of exception thrown
			StandardExceptionParameters sep = new StandardExceptionParameters(
					se.getRootException());
			throw new ModelCommunicationException(sep.getMessageId(), sep
					.getTokens());
		} catch (NamingException ne) {
			traceLogger.exception(Level.DEBUG_MIN, this,
					"resolveExpressions", ne);
			// convert the type of exception thrown
			StandardExceptionParameters sep = new StandardExceptionParameters(
					ne);
			throw new ObjectNotFoundException(sep.getMessageId(), sep
					.getTokens());
		} finally {
			// Closing the connection must not hide the result or the exception from the try block,
			// so a failed close is only traced.
			try {
				if (ldapDao != null) {
					ldapDao.close();
				}
			} catch(Exception fex) {
				traceLogger.text(Level.DEBUG_MIN, this,
						"resolveExpressions", "Fail to return LDAP connection");
			}
		}
	}

    /**
     * Processes the RelationshipExpression type(s) in a FilterStatement containing containerBased relationships.
     * The method call is recursive to take care of sub-statements.
     *
     * @param The FilterStatement object to be processed.
     *
     * @return a FilterStatement object with replaced contanerBased expression(s)
     */
    private FilterStatement processCustomExpressions(FilterStatement statement, DistinguishedName tenant, LdapDao ldapDao)
		throws NameNotFoundException, LDAPServerException, NamingException {
		HashMap relMap = new HashMap();
		HashMap replaceMap = new HashMap();
		Vector relVec = null;

		FilterSubExpressions expressions = statement.getExpressions();
		FilterPartIterator it = expressions.iterator();

		while (it.hasNext()) {
			FilterExpression e = (FilterExpression)it.next();

			if (e instanceof CustomExpression) {
				CustomExpression ce = (CustomExpression)e;
				try {
					FilterExpression fe = ce.createExpression();
					if (fe instanceof RelationshipExpression) {
						RelationshipExpression re = (RelationshipExpression)fe;
                        // The custom expression is swapped for its concrete form before grouping,
                        // so the statement already holds the RelationshipExpression that
                        // replaceMap is keyed on later.
                        it.replace(re);
						String keyValue = re.name;
						// Under an AND, one-to-many relationships are keyed by name plus attribute
						// and value, so each such term is resolved by its own search. Elsewhere
						// all expressions of one relationship share a key and one search.
						if (statement instanceof AndStatement && isOneToManyRelationship(re.name)) {
						   keyValue = keyValue + re.attribute + re.value;
						}
						relVec = (Vector)relMap.get(keyValue);
						if ( relVec == null ) {
                            relVec = new Vector();
                            relVec.add(re);
						} else {
                            // A later expression with the same key joins the first one's group and
                            // is taken out of the statement; only the first stays in the filter
                            // and carries the group's resolved DNs.
                            relVec.add(re);
                            it.remove();
						}
						relMap.put(keyValue, relVec);
					} else if (fe instanceof SystemExpression) {
						SystemExpression se = (SystemExpression)fe;
                        it.replace(se);
					}
				} catch ( FilterEvaluationException fe ) {
					traceLogger.exception(Level.DEBUG_MIN, this,
							"processCustomExpressions(" + statement.toString() + ")", fe);
					StandardExceptionParameters se = new StandardExceptionParameters(fe);
					SystemLog.getInstance().logError(this, "processCustomExpressions(" +
				                          statement.toString() + ")", se.getMessageId(),se.getTokens());
				}
			}
		}

        // DNs must be resolved first: processContainerBasedExpressions only expands expressions
        // whose dns are set.
        replaceRelationshipExpressions(statement, tenant, ldapDao, relMap);

        processContainerBasedExpressions(tenant, ldapDao, relMap, replaceMap);

		FilterSubStatements statements = statement.getStatements();
		FilterStatement temp = null;

		// Sub-statements are processed after this level's expressions, each with fresh maps, so
		// groups never span nesting levels.
		if (statements.size() != 0) {
			FilterPartIterator iter = statements.iterator();
			while(iter.hasNext()) {
				temp = (FilterStatement)iter.next();
				temp = processCustomExpressions(temp, tenant, ldapDao);
				iter.replace(temp);
			}
		}

		// replaceMap holds this level's replacements only; nested levels were already replaced by
		// the recursion.
		return (!replaceMap.isEmpty()) ? replaceContainerBasedExpressions(statement, replaceMap) : statement;
    }

    /**
     * Resolves the RelationshipExpressions in the relMap by searching for their DNs with getDN()
     * and storing the found DNs in each expression.
     *
     * @param The FilterStatement object to be processed.
     * @param The tenant DistinguishedName.
     * @param The LdapDao object.
     * @param The HashMap holding the relationship expressions.
     */
    public void replaceRelationshipExpressions(FilterStatement statement, DistinguishedName tenant, LdapDao ldapDao, HashMap relMap)
		throws NameNotFoundException, LDAPServerException, NamingException {
        Iterator keyIter = relMap.keySet().iterator();
        while(keyIter.hasNext()) {
		    // A fresh statement of the same kind per key holds that key's expressions, so their
		    // combined text becomes one search filter.
		    FilterStatement tmpStatement = getStatementObject(statement);
		    String relation = (String)keyIter.next();
		    Vector relVec = (Vector)relMap.get(relation);
		    Iterator valIter = relVec.iterator();
		    String relationName = null;
		    while(valIter.hasNext()) {
                RelationshipExpression re = (RelationshipExpression)valIter.next();
                if (tmpStatement != null) {
				    tmpStatement.addExpression(re);
                }
                relationName = re.name;
		    }
		    // relationName is the name of the last expression in the group; all share it, since
		    // the key starts with that name.
		    Collection DNs = getDN(tmpStatement, tenant, ldapDao, relationName);
		    // When nothing is found, dns stays as it was and the group is skipped by
		    // processContainerBasedExpressions.
		    if ( DNs != null ) {
                Iterator iter = relVec.iterator();
                while(iter.hasNext()) {
                    RelationshipExpression re = (RelationshipExpression)iter.next();
                    re.dns = DNs;
                }
		    }
        }
    }

    /**
     * Find and process the containerBased relationship expressions
     *
     * @param The tenant DistinguishedName.
     * @param The LdapDao object.
     * @param The HashMap to store the relationship expressions
     * @param The HashMap to store all the replacements.
     */
    public void processContainerBasedExpressions(DistinguishedName tenant, LdapDao ldapDao, HashMap relMap, HashMap replaceMap)
				throws NameNotFoundException, LDAPServerException, NamingException {
        Iterator keyIter = relMap.keySet().iterator();
        while(keyIter.hasNext()) {
		    String relation = (String)keyIter.next();
		    Vector relVec = (Vector)relMap.get(relation);
		    Iterator valIter = relVec.iterator();
		    while(valIter.hasNext()) {

                RelationshipExpression re = (RelationshipExpression)valIter.next();

			    String type = re.name;

			    // The DNs are read from the group's first element; replaceRelationshipExpressions
			    // gave every element the same collection.
			    Collection vals = ((RelationshipExpression)(((Vector)relMap.get(relation)).iterator().next())).dns;
			    try{
    				if (vals != null && isContainerBasedRelationship(re.name)) {
                        // Removing the expression from its group keeps it from being expanded
                        // again through the same relMap.
                        valIter.remove();
    					String filt = re.toString();
    					SearchControls cons = SearchControlFactory.create(SearchControls.SUBTREE_SCOPE);
    					Collection containers = ldapDao.searchPK(tenant.toString(), filt, cons);
    					// No containers match, so only the relationship's own attribute terms from
    					// vals are ORed with the original expression.
    					if (containers.isEmpty()) {
    						FilterStatement orStatement = new EitherOrStatement();
    						orStatement.addExpression(re);
    						expandStatement(orStatement, null, type, vals);
    						replaceMap.put(re, orStatement);
    					} else {
                            String parentAttr = (String)CachedRelationshipResolver.getRelationshipMap().get("parent");
                            OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
    						if (containers.size() == 1) {
    							String pk = (String)containers.iterator().next();
    							FilterExpression newExpression = new EqualExpression(parentAttr, pk);
    							FilterStatement orStatement = new EitherOrStatement();
    							expandStatement(orStatement, newExpression, type, vals);

    							// get the OrganizationalContainer entity
    							OrganizationalContainerEntity container = containerSearch.lookup(new DistinguishedName(pk));

    							// check to see if the identified container has any sub-containers
    							traverseOrgChart(orStatement, container);

    							// store the replacement expression in the HashMap
    							replaceMap.put(re, orStatement);

    							// an administrator expression with only the parent expression
    							// is replaced by a single statement
    							if (type.equals("administrator") && orStatement.getExpressions().size() == 1) {
    							    SingleStatement newStatement = new SingleStatement();
    							    newStatement.addExpression(newExpression);
    							    replaceMap.put(re, newStatement);
    							}
    						}
    						// With several containers, each parent term and its sub-container
    						// terms go into one OR, and the relationship terms are added once at
    						// the end.
    						if (containers.size()>1) {
    							Iterator it2 = containers.iterator();
    							FilterStatement orStatement = new EitherOrStatement();
    							while (it2.hasNext()) {
    								String pk = (String)it2.next();
    								FilterExpression newExpression = new EqualExpression(parentAttr, pk);
    								orStatement.addExpression(newExpression);

    								// get the OrganizationalContainer entity
    								OrganizationalContainerEntity container = containerSearch.lookup(new DistinguishedName(pk));

    								// check to see if the identified container has any sub-containers
    								traverseOrgChart(orStatement, container);
    							}

    							expandStatement(orStatement, null, type, vals);
    							// store the replacement expression in the HashMap
    							replaceMap.put(re, orStatement);
    						}
                        }
                    } else if (vals != null && type.equals("account") ) {
                        AccountSearch accountSearch = new AccountSearch();
                        HashSet owners = new HashSet(1);
                        for(Iterator it = vals.iterator(); it.hasNext();) {
                            String val = (String)it.next();
                            AccountEntity accountEntity = accountSearch.lookup(new DistinguishedName(val));
                            if(!accountEntity.isOrphan()) {
                                PersonEntity owner = accountEntity.getOwner();
                                owners.add(owner.getDirectoryObject().getAttribute("erglobalid").getString());
                            } else {
                                traceLogger.text(Level.DEBUG_MIN, this, "createFilter"
                                        , "Unable to resolve account owner, account found is orphan: " + val);
                            }
                        }
                        if(!owners.isEmpty()) {
                            FilterStatement stmt = null;
                            // One owner gives a SingleStatement; two or more are ORed. The HashSet
                            // drops owners shared by several accounts.
                            if(owners.size() == 1) {
                                stmt = new SingleStatement();
                            } else {
                                stmt = new EitherOrStatement();
                            }
                            for(Iterator it = owners.iterator(); it.hasNext();) {
                                String guid = (String) it.next();
                                EqualExpression equalsExpression = new EqualExpression("erglobalid", guid);
                                stmt.addExpression(equalsExpression);
                            }
                            replaceMap.put(re, stmt);
                        }
                    }
				} catch (ModelCommunicationException mce) {
				    traceLogger.exception(Level.DEBUG_MIN,
				            this, "processContainerBasedRelations",mce);
				    SystemLog.getInstance().logError(this,
				            "processContainerBasedRelations",mce.getMessageId(),mce.getTokens());

				} catch (ModelIntegrityException mie) {
				    traceLogger.exception(Level.DEBUG_MIN,
				            this, "processContainerBasedRelations",mie);
				    SystemLog.getInstance().logError(this,
				            "processContainerBasedRelations",mie.getMessageId(),mie.getTokens());

				} catch (ObjectNotFoundException onfe) {
					traceLogger.exception(Level.DEBUG_MIN,
							this, "processContainerBasedRelations",onfe);
					SystemLog.getInstance().logError(this,
							"processContainerBasedRelations",onfe.getMessageId(),onfe.getTokens());
				}
		    }
        }
    }

    /**
     * Replaces the statement/expression objects in a filter statement.
     *
     * @param The FilterStatement object to be processed.
     * @param The HashMap storing the replacements.
     */
    private FilterStatement replaceContainerBasedExpressions(FilterStatement statement,
															 HashMap replaceMap) {
		FilterSubExpressions expressions = statement.getExpressions();
		FilterPartIterator it = expressions.iterator();
		FilterStatement retStmt = null;
		FilterStatement stmt = null;
		int numStmts = 0;
		int numExprs = 0;

		if (!(statement instanceof SingleStatement)) {
			retStmt = statement;
		} else {
			retStmt = new AndStatement();
		}

		while (it.hasNext()) {
			FilterExpression e = (FilterExpression)it.next();
			if (e instanceof RelationshipExpression) {
				if (isContainerBasedRelationship(e.name)
						|| "account".equals(e.name)) {
					stmt = (FilterStatement)replaceMap.get(e);
					if (stmt != null) {
						it.remove();
						retStmt.addStatement(stmt);
						numStmts++;
					}
				}
			}
			// Counts every expression seen, replaced or not, so numExprs == 1 means the statement
			// had a single expression in total.
			numExprs++;
		}

		// Only when the statement held exactly one expression and that was replaced is the
		// replacement returned on its own; a NOT keeps its wrapper so the negation survives. For a
		// SingleStatement with nothing replaced, stmt is still null here.
		return ((statement instanceof SingleStatement)
				|| (numStmts==1 && numExprs==1 && !(statement instanceof NotStatement)))
				? stmt
				: retStmt;
    }

    /**
     * Creates a new instance of a FilterStatement subclass matching the given statement.
     *
     * @param The FilterStatement whose type is matched.
     * @return a FilterStatement object
     */
    private FilterStatement getStatementObject(FilterStatement statement) {
    	// A NOT yields a SingleStatement so that the grouped terms are searched un-negated; any
    	// unknown kind yields null, which makes getDN return null.
    	return  ( statement instanceof AndStatement ) ? new AndStatement()
						: ( statement instanceof EitherOrStatement ) ? new EitherOrStatement()
						: ( statement instanceof NotStatement ) ? new SingleStatement()
						: ( statement instanceof SingleStatement ) ? new SingleStatement() : null;
        }

    /**
     * Expands a filter statement.
     *
     * @param The FilterStatement object to be expanded.
     * @param The FilterExpression object to be added to the FilterStatement object.
     * @param The filter expression type (e.g., administrator, supervisor or sponsor).
     * @param The value of the filter expression.
     */
    private void expandStatement(FilterStatement statement, FilterExpression expression, String type, Collection vals) {
    	Map relationshipMap = CachedRelationshipResolver.getRelationshipMap();
		// Only supervisor and sponsor add per-value terms; administrator and any other type add
		// only the given expression.
		if (type.equals("supervisor")) {
		    String mgrAttr = (String)relationshipMap.get("manager");
            for (Iterator it=vals.iterator(); it.hasNext();) {
    	   		String val = (String) it.next();
    			FilterExpression mgrExpression = new EqualExpression(mgrAttr, val);
    			statement.addExpression(mgrExpression);
		    }
        } else if (type.equals("sponsor")) {
			String sponsorAttr = (String)relationshipMap.get("sponsor");
            for (Iterator it=vals.iterator(); it.hasNext();) {
    	   		String val = (String) it.next();
    			FilterExpression sponsorExpression = new EqualExpression(sponsorAttr, val);
    			statement.addExpression(sponsorExpression);
		    }
        }

	    // The expression goes last, after the relationship terms.
	    if (expression != null)
	        statement.addExpression(expression);
    }

    /**
     * Traverses the sub-containers looking for more expressions
     *
     * @param The FilterStatement object to be appended with the new expressions.
     * @param The parent container
     */
    private void traverseOrgChart(FilterStatement statement, OrganizationalContainerEntity container) {
    	OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
    	SearchResults results = null;

        try {
            // The container DN is put into the filter as is, with no escaping.
            String filter = "(erparent=" + container.getDistinguishedName().getAsString() + ")";
        	SearchParameters params = new SearchParameters();
        	params.setScope(SearchParameters.SUBTREE_SCOPE);

            results = containerSearch.searchByFilter(container, filter, params);
            SearchResultsIterator it = results.iterator();
            // Each sub-container adds an erparent term and is then searched again, so the whole
            // subtree under the start container is collected depth first.
            while(it.hasNext()) {
                OrganizationalContainerEntity container1 = (OrganizationalContainerEntity)it.next();
                EqualExpression expression = new EqualExpression("erparent", container1.getDistinguishedName().toString());
    			statement.addExpression(expression);

    			// look for sub sub-containers
    			traverseOrgChart(statement, container1);
            }
    	} catch (ObjectNotFoundException onfe) {
    		traceLogger.exception(Level.DEBUG_MIN,
    				this, "traverseOrgChart",onfe);
    	} catch (ModelCommunicationException mce) {
    		traceLogger.exception(Level.DEBUG_MIN,
    				this, "traverseOrgChart",mce);
    	} catch (PartialResultsException pre) {
    		traceLogger.exception(Level.DEBUG_MIN,
    				this, "traverseOrgChart",pre);
    	} finally {
    		// Results are closed on every path, including after an exception.
    		if (results!=null) results.close();
    	}
    }

    /**
     * Checks for container-based relationships
     *
     * @param The relationship type.
     * @return Flag to check if the relationship is container-based
     */
    private boolean isContainerBasedRelationship(String type) {
		return type.equals("administrator")
		            || type.equals("supervisor")
		            || type.equals("sponsor");
		}

    /**
     * Get DN collections based on filter expressions in tmpStatement.
     *
     * @param The filter expressions to be resolved.
     * @param the tenant DistinguishedName object.
     * @param The LdapDao object (LDAP connection).
     * @param The relation name to determine the relation based filter to be searched.
     *
     * @return a Collection object
     */
    private Collection getDN(FilterStatement tmpStatement, DistinguishedName tenant
                                                        , LdapDao ldapDao, String relationName)
								throws NameNotFoundException, LDAPServerException, NamingException {

				if (tmpStatement == null)
					return null;

				String filter = tmpStatement.toString();

				Map pMap = CachedRelationshipResolver.getRelationParticipantMap();

				String [] participants = (String [])pMap.get(relationName);
				if(participants != null)
				{
				    // If there are multiple participants, the objectclass
				    // filters should be ORed
				    String objectclassFilter = "";
				    // Each participant objectclass gives one term; with two or more they are ORed,
				    // e.g. participants A and B give (&<filter>(|(objectclass=A)(objectclass=B))).
				    for(int i = 0; i < participants.length; i++)
				    {
				        objectclassFilter += FilterFactory.create("objectclass", participants[i]);
				    }
				    if(participants.length > 1)
				        objectclassFilter = "(|" + objectclassFilter + ")";
				    filter = "(&" + filter + objectclassFilter + ")";
				}
				traceLogger.text(Level.DEBUG_MAX, this, "getDN",
						"Searching directory with filter - " + filter);

            	SearchControls cons = SearchControlFactory.create(SearchControls.SUBTREE_SCOPE);
            	Collection results = ldapDao.searchPK(tenant.toString(), filter, cons);

            	ArrayList list = null;

            	// Null or empty results, or results left empty after recycle-bin entries are
            	// dropped, all give null rather than an empty list.
            	if (results == null || results.isEmpty()) {
            		list = null;
            	} else {
            		/* Need to filter out the dn entries in the recycle bin*/

            		ArrayList notDeleted = new ArrayList();
            		Iterator it = results.iterator();
            		while (it.hasNext()) {
                        String val = String.valueOf(it.next());
                        // Entries whose DN contains ou=recycleBin are treated as deleted and left
                        // out; the match is case-sensitive.
                        if (val.indexOf("ou=recycleBin") == -1) {
                            notDeleted.add(val);
                        }
            		}

					list = (notDeleted.isEmpty()) ? null : notDeleted;
        		}

        		return list;
	}

    /**
     * Checks for one-to-many relationships
     *
     * @param The relationship type.
     * @return Flag to check if the relationship is one-to-many
     */
    private boolean isOneToManyRelationship(String type) {
        return type.equals("administrator")
                    || type.equals("supervisor")
                    || type.equals("manager")
                    || type.equals("role")
                    || type.equals("account");
        }
}

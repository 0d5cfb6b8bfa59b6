package com.ibm.daml.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Filter that holds child filters; addFilter(Stack, Filter) inserts into a nested branch of the
 * tree.
 */
public class AggregateFilter extends Filter {

    private Collection<Filter> filterElement = null;

    public AggregateFilter() {
        filterElement = new ArrayList<Filter>();
    }

    public void addFilter(Filter f) {
        filterElement.add(f);
    }

    /**
     * Recursive entry to add filter element on the specified branch of the
     * filter tree. The branch is given as a stack of filter names.
     *
     * @param branch
     * @param f
     */
    public void addFilter(Stack<String> branch, Filter f) {
        //Extract filter name identifying the branch for further filter insert.  Filter type
        //identification is necessary since there can be filters of same type for the particular
        //branch.  Stack has current branch filter first(on top) and parent filter last.
        //Filter name identified is also pushed into new stack in reverese order.
        Stack<String> reversedStack = new Stack<String>();
        String filterName;
        // Pops names until the Filter marker, so the stack holds the path from the current branch
        // up to the root; everything below that marker stays on the original stack.
        while(!branch.empty()) {
            filterName = branch.pop();
            if(DsmlConstants.FILTER.equals(filterName))
                break;
            else
                reversedStack.push(filterName);
        }
        Collection<Filter> filterit = filterElement;
        // With no children yet, the new filter goes here whatever the branch says.
        if(filterit.isEmpty()) {
            filterit.add(f);
            return;
        }
        Filter cfilter;
        boolean ifound = false;
        while(!reversedStack.isEmpty()) {
            filterName = reversedStack.pop();
            // Filters are added in document order, so the open branch is the last child of its
            // type; the children are searched from the last one.
            List<Filter> children = new ArrayList<Filter>(filterit);
            Collections.reverse(children);
            Iterator<Filter> itc = children.iterator();
            ifound = false;
            while(itc.hasNext()) {
                cfilter = itc.next();
               // Each branch name matches a child only by its filter type, so the last child of
               // that type is followed when several share it.
               if(filterName.compareTo(DsmlConstants.FILTER_AND) == 0) {
                   if(cfilter instanceof AndFilter) {
                       ifound = true;
                   }
               }
               else if(filterName.compareTo(DsmlConstants.FILTER_OR) == 0) {
                   if(cfilter instanceof OrFilter) {
                       ifound = true;
                   }
               }
               else if(filterName.compareTo(DsmlConstants.FILTER_NOT) == 0) {
                   if(cfilter instanceof NotFilter) {
                       ifound = true;
                   }
               }
               else if(filterName.compareTo(DsmlConstants.FILTER_EQUALITY_MATCH) == 0) {
                   if(cfilter instanceof EqualityMatch) {
                       ifound = true;
                   }
               } 
               else if(filterName.compareTo(DsmlConstants.FILTER_SUBSTRING) == 0) {
                   if(cfilter instanceof SubString) {
                       ifound = true;
                   }
               }
               else if(filterName.compareTo(DsmlConstants.FILTER_GREATER_OR_EQUAL) == 0) {
                   if(cfilter instanceof GreaterOrEqual) {
                       ifound = true;
                   }
               }
               else if(filterName.compareTo(DsmlConstants.FILTER_LESS_OR_EQUAL) == 0) {
                   if(cfilter instanceof LessOrEqual) {
                       ifound = true;
                   }
               }
               else if(filterName.compareTo(DsmlConstants.FILTER_PRESENT) == 0) {
                   if(cfilter instanceof Present) {
                       ifound = true;
                   }
               }
               else if(filterName.compareTo(DsmlConstants.FILTER_APPROX_MATCH) == 0) {
                   if(cfilter instanceof ApproximateMatch) {
                       ifound = true;
                   }
               }
               else if(filterName.compareTo(DsmlConstants.FILTER_EXT_MATCH) == 0) {
                   if(cfilter instanceof ExtensibleMatch) {
                       ifound = true;
                   }
               }

               if(ifound) {
                   if( cfilter instanceof AggregateFilter) {
                       filterit = ((AggregateFilter)cfilter).getFilter();
                       if(filterit.isEmpty()) {
                           filterit.add(f);
                           return;
                       }
                       // The outer loop pops the next branch name and searches this level.
                       if(!reversedStack.isEmpty())
                           break;
                       else {
                           //Add filter to current aggregate filter
                           filterit.add(f);
                           return;
                       }
                   }
                   else {
                        filterit.add(f);
                       return;
                   }
               }
               // If no child matches a name, that level is skipped and the filter is not added
               // anywhere.
               ifound = false;
            }
        }
    }

    public Collection<Filter> getFilter() {
        return filterElement;
    }
}

package com.ibm.itim.ui.common;

import com.ibm.psw.wcl.core.WComponent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Wraps an HttpSession object so that attributes are stored in that
 * HttpSession under names made unique by this wrapper's id. Callers
 * store and retrieve attributes using only their non-wrapped names
 * through the <code>getAttribute</code> and <code>setAttribute</code>
 * methods. All stored attributes for the wrapped session can be
 * cleared with the <code>clearAttributes</code> method.
 * <br><br>
 * Instances of this class are obtained through the
 * <code>SessionWrapperUtils</code> class.
 * <br><br>
 * The <code>pushState</code> and <code>popState</code> methods save
 * and restore the values of the managed attributes.
 * @see com.ibm.itim.ui.common.SessionWrapperUtils
 */
public class SessionWrapper {

    private HttpSession _session; //the wrapped HttpSession
    private String _id; //the String that this SessionWrapper instance uses to uniquely identify the managed attributes in the shared session
    private Set _attributeNameSet; //the set of attribute names (-> binding names) that have been set via this SessionWrapper
    private Stack _stateStack; //a stack of Maps which back up the old state of the bound attributes when a state is pushed
    /**
     * True from the first pushState until popState empties the stack; while it is set, every
     * change first records the attribute's earlier value.
     */
    private boolean _stateStackInUse; //does the state stack currently contain any states to restore?

    private static final String copyright = "Example Confidential - OCO Source Materials (C) " //$NON-NLS-1$
            + "COPYRIGHT Example Corp. 2005 The source code for this program is not published or " //$NON-NLS-1$
            + "otherwise divested of its trade secrets, irrespective of what has been deposited with " //$NON-NLS-1$
            + "the U.S. Copyright Office."; //$NON-NLS-1$
    private static final Logger logger = Logger.getLogger( SessionWrapper.class.getPackage().getName() );

    /**
     * Wraps the given session, using the given id to qualify attribute names.
     */
    public SessionWrapper( final HttpSession session, final String id ) {
        this._session = session;
        this._id = id;
        this._attributeNameSet = new HashSet();
        this._stateStack = new Stack();
        this._stateStackInUse = false;
    }

    /**
     * Gets the specified attribute from the wrapped session.
     * @param name the non-wrapped name of the attribute
     * @return Object the attribute stored to the wrapped session under
     * the wrapped binding name equivalent of <code>name</code>
     * (or <code>null</code> if no such binding exists)
     * @see HttpSession#getAttribute( String )
     */
    public Object getAttribute( final String name ) {
        // The binding name is the plain name with the id appended, so "title" with id "T1" becomes
        // "titleT1".
        return _session.getAttribute( name + _id );
    }

    /**
     * Binds the given object to the wrapped binding name that
     * corresponds to <code>name</code> in the wrapped session.
     * If an object was already bound to this session under that name,
     * the object is replaced.
     * @param name the non-wrapped name of the attribute to
     *  modify
     * @param value the value to bind to that attribute
     * @see HttpSession#setAttribute( String, Object )
     */
    public void setAttribute( final String name, final Object value ) {
        final String sessionId = name + _id;
        _attributeNameSet.add( sessionId );

        // The earlier value is recorded before the change is made, so that popState can put it
        // back.
        if ( _stateStackInUse ) {
            saveAttributeState( sessionId );
        }

        _session.setAttribute( sessionId, value );
    }

    /**
     * Prepares the attribute that corresponds to <code>name</code>
     * for later modification within the wrapped session. After using
     * this method, the caller can use the returned binding name to
     * manipulate the session attribute directly.
     * @param name the non-wrapped name of the attribute to
     *  prepare
     * @return String the wrapped name of the session attribute
     *  that corresponds to <code>name</code>
     */
    public String manageAttribute( final String name ) {
        final String sessionId = name + _id;
        _attributeNameSet.add( sessionId );

        if ( _stateStackInUse ) {
            saveAttributeState( sessionId );
        }

        return sessionId;
    }

    /**
     * Removes the object bound with the specified name from this
     * session.
     * @param name the non-wrapped name of the attribute to
     *  remove
     * @see HttpSession#removeAttribute( String )
     */
    public void removeAttribute( final String name ) {
        final String sessionId = name + _id;
        // The name is removed from the managed set, so clearAttributes will not touch it again,
        // even though a pushed state may still restore it.
        _attributeNameSet.remove( sessionId );

        if ( _stateStackInUse ) {
            saveAttributeState( sessionId );
        }

        _session.removeAttribute( sessionId );
    }

    /**
     * Removes all objects stored using <code>setAttribute</code>
     * calls to this <code>SessionWrapper</code> object.
     * @see HttpSession#removeAttribute( String )
     */
    public void clearAttributes() {
        final Iterator it = _attributeNameSet.iterator();
        
        while ( it.hasNext() ) {
            final String sessionId = (String)it.next();
            
            // Each value is saved before it is removed, so popState restores the attributes that
            // were cleared.
            if ( _stateStackInUse ) {
                saveAttributeState( sessionId );
            }

            _session.removeAttribute( sessionId );
        }

        // The set is cleared only after the loop, so the iterator is never changed while it is in
        // use.
        _attributeNameSet.clear();
    }

    /**
     * Creates a new state so that the current values of the managed
     * attributes can be restored at a later time.
     */
    public void pushState() {
        // Each push starts an empty map; it fills only as attributes are changed afterwards.
        _stateStack.push( new HashMap() );
        _stateStackInUse = true;
    }

    /**
     * Restores the attributes saved in the most recently pushed state
     * to the wrapped session.
     */
    public void popState() {
        // Throws EmptyStackException if no state has been pushed.
        final Map state = (Map)_stateStack.pop();
        final Iterator it = state.keySet().iterator();

        while ( it.hasNext() ) {
            final String sessionId = (String)it.next();
            final Object value = state.get( sessionId );

            //saved WComponents had setAutoDestroyable(false) called on
            //them; make them destroyable again now that they are back
            //in the session
            if ( value instanceof WComponent ) {
                ( (WComponent)value ).setAutoDestroyable( true );
            }
            
            _session.setAttribute( sessionId, value );
        }

        //no saved states remain:
        if ( _stateStack.empty() ) {
            _stateStackInUse = false;
        }

        //do NOT clear map (values still have references there)
    }

    /**
     * Pops the current state off the state stack and restores it as
     * the session attribute state, as done by popState(), then pushes
     * the values it replaced as a new state so that they can be
     * restored later.
     */
    public void popAndPushState() {
        final Map currentState = new HashMap();
        // Needs at least one pushed state. The new state records every key of the popped state,
        // with null for an attribute that is absent now, so that a later pop removes it again.
        final Map oldState = (Map)_stateStack.pop();
        final Iterator it = oldState.keySet().iterator();

        while ( it.hasNext() ) {
            final String sessionId = (String)it.next();
            final Object currentValue = _session.getAttribute( sessionId );

            //the replaced WComponents are kept in the saved state, so
            //they must not be destroyed automatically
            if ( currentValue instanceof WComponent ) {
                ( (WComponent)currentValue ).setAutoDestroyable( false );
            }
            
            currentState.put( sessionId, currentValue );
            
            //if the old state's value is null, this setAttribute
            //removes the attribute from the session:
            _session.setAttribute( sessionId, oldState.get( sessionId ) );
        }

        //push the replaced values so that they can later be restored:
        _stateStack.push( currentState );
    }

    /**
     * Swaps the two most recently pushed states on the stack.
     */
    public void swapLastPushedStates() {
        // Needs at least two pushed states; with fewer, the pop throws and the stack is left
        // partly changed.
        final Object oldState1 = _stateStack.pop();
        final Object oldState2 = _stateStack.pop();

        _stateStack.push( oldState1 );
        _stateStack.push( oldState2 );
    }

    /**
     * Saves the given attribute's current value so that it can be
     * restored later.
     * @param sessionId the wrapped session attribute name to save
     * the value of
     */
    private void saveAttributeState( final String sessionId ) {
        // The top state is the one being filled; pushState must have run first, and the
        // _stateStackInUse check guarantees that.
        final Map state = (Map)_stateStack.peek();
        
        //only the first value since the state was pushed is saved; a
        //null value for a new attribute removes it again on pop
        if ( state.containsKey( sessionId ) == false ) {
            // A value of null is stored too, so an attribute that did not exist before is removed
            // again when the state is popped.
            final Object value = _session.getAttribute( sessionId );

            if ( value instanceof WComponent ) {
                //keep the saved component alive until it is restored
                ( (WComponent)value ).setAutoDestroyable( false );
            }

            state.put( sessionId , value );
        }
    }
    
    /**
     * Removes all managed attributes from the session and releases
     * this object's references, destroying any saved WComponents.
     */
    public void destroy() {
        // The attributes must be cleared while the session and id are still set; after this, every
        // method on the wrapper fails.
        clearAttributes();

        this._session = null;
        this._id = null;
        this._attributeNameSet = null;

        //destroy each of the saved states' contents:
        destroyStateStack();
    }

    /**
     * Empties the state stack, destroying any <code>WComponent</code>s
     * in the saved states.
     */
    private void destroyStateStack() {
        while ( _stateStack.isEmpty() == false ) {
            final Map stateMap = (Map)_stateStack.pop();
            final Iterator it = stateMap.values().iterator();

            while ( it.hasNext() ) {
                final Object value = it.next();

                // Only saved values that never went back into the session are destroyed here; live
                // ones were released by clearAttributes.
                if ( value instanceof WComponent ) {
                    ( (WComponent)value ).destroy();
                }
            }
            
            stateMap.clear();
        }
        
        _stateStack = null;
    }

    public HttpSession getSession() {
        return _session;
    }

    /**
     * @return String the value that was passed into this object's
     * constructor as the id, typically using
     * <code>PSUtils.getCurrentTaskId</code>.
     * @see com.ibm.itim.ui.common.PSUtils#getCurrentTaskId
     * @see com.ibm.itim.ui.common.SessionWrapperUtils
     */
    public String getId() {
        return _id;
    }
}

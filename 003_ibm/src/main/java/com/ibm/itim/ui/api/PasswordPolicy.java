/*
 * Models a password policy as bean-style properties: length bounds, character-set strings,
 * repetition and history counts, dictionary, user-id and user-name flags, a service list and a
 * global flag. Persistence goes through save, create, update, delete and refresh, and validate
 * signals recoverable and fatal failures by exception type. getRuleMap and setRulesFromMap carry
 * the same rules as one Map.
 */
package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;

import java.util.List;
import java.util.Map;

public interface PasswordPolicy
{

    public String getDescription();

    public String getName();

    public List getServices() throws ITIMUIException;

    public boolean isGlobalPolicy();

    public String getInvalidCharacters();

    public int getMaxLength();

    public int getMaxRepeatedCharacters();

    public int getMinAlphanumCharacters();

    public int getMinLength();

    public int getMinUniqueCharacters();

    public int getRepeatedHistoryLength();

    public String getRequiredCharacters();

    public String getRestrictedToCharacters();

    public int getReversedHistoryLength();

    public String getStartsWithCharacters();

    public boolean isInDictionaryAllowed();

    public boolean isUserIdAllowed();

    public boolean isUserNameAllowed();

    public void setDescription(String string);

    public void setName(String string);

    public void setServices(List list);

    public void setGlobalPolicy(boolean b);

    public void setInDictionaryAllowed(boolean b);

    public void setInvalidCharacters(String string);

    public void setMaxLength(int i);

    public void setMaxRepeatedCharacters(int i);

    public void setMinAlphanumCharacters(int i);

    public void setMinLength(int i);

    public void setMinUniqueCharacters(int i);

    public void setRepeatedHistoryLength(int i);

    public void setRequiredCharacters(String string);

    public void setRestrictedToCharacters(String string);

    public void setReversedHistoryLength(int i);

    public void setStartsWithCharacters(String string);

    public void setUserIdAllowed(boolean b);

    public void setUserNameAllowed(boolean b);

    public void save() throws ITIMUIException;

    public void create() throws ITIMUIException;

    public void update() throws ITIMUIException;

    public void delete() throws ITIMUIException;

    public void refresh() throws ITIMUIException;

    /**
     * Throws ITIMUIRecoverableException or ITIMUIFatalException rather than the general
     * ITIMUIException thrown by save, create, update, delete and refresh.
     */
    public void validate() throws ITIMUIRecoverableException, ITIMUIFatalException;

    /**
     * Offers the rules as one Map, the counterpart of setRulesFromMap, alongside the individual
     * getters.
     */
    public Map getRuleMap();

    public void setRulesFromMap(Map rules);
    
    /**
     * Separate from isInDictionaryAllowed; each of the two has its own method.
     */
    public boolean isDictionaryInUse();

}

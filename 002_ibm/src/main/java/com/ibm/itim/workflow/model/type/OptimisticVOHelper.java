/*
 * Keeps the state of a value object's fields in parallel arrays indexed by field id: the value,
 * whether it is loaded, and whether it has been modified, with each field's category taken from a
 * shared array. A read of an unloaded field first asks the workflow data mediator to load it for
 * the parent object, but only after setLoadEnabled(true), and the read returns copies of mutable
 * values. A write marks the field loaded and modified; for a critical field it first records the
 * value the field held before its first change, in a map created when first needed. Callers can
 * list modified fields, discard cached fields by category, by modification or by difference from
 * another helper, merge values from another helper, clear the modified state, or clone the whole
 * state for a new parent.
 */
package com.ibm.itim.workflow.model.type;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.ObjectCloner;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.workflow.apphelper.RequestKey;
import com.ibm.itim.workflow.apphelper.RequestKeyFactory;
import com.ibm.itim.workflow.engine.WorkflowDataMediator;
import com.ibm.itim.workflow.engine.WorkflowRuntimeException;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OptimisticVOHelper implements Serializable
{


    public static final String ORIGINAL_VALUE_NOT_SET = "ORIGINAL_VALUE_NOT_SET";

    /**
     * Category values are distinct bits, so they can be OR-ed into the mask that unloadByCategory
     * tests; for example CATEGORY_SET_ONCE | CATEGORY_VARIABLE is 0x03 and selects fields of
     * either kind.
     */
    public final static int CATEGORY_SET_ONCE = 0x01;
    public final static int CATEGORY_VARIABLE = 0x02;
    public final static int CATEGORY_CRITICAL = 0x04;

    /**
     * Row indexes into the two-row array returned by getModifiedFieldsWithCategory: row
     * MOD_FIELDS_ID holds field ids, and row MOD_FIELDS_CAT holds the category of the field at the
     * same position.
     */
    public final static int MOD_FIELDS_ID = 0;
    public final static int MOD_FIELDS_CAT = 1;

    /**
     * Owning object passed to the workflow data mediator on each load; clone supplies the new
     * owner, so a copied helper loads for its copy.
     */
    private final Object parent;
    /**
     * The names, categories, data, loaded and modified arrays are parallel and indexed by field
     * id; numFields is taken from the category array, and toString and dumpInternalState index
     * fieldNames with the same ids, so fieldNames must be at least that long.
     */
    private final int numFields;
    private final String[] fieldNames;
    private final int[] fieldCategories;
    private final Object[] data;
    private final boolean[] loaded;
    private final boolean[] modified;
    /**
     * Maps a field id, as an Integer, to the value a critical field held before its first
     * modification; null until the first capture, and reset to null by clearModifiedFields.
     */
    private Map originalValues = null;
    /**
     * Starts false, so until setLoadEnabled(true) a read of an unloaded field does not call the
     * mediator and yields null.
     */
    private boolean loadEnabled = false;

    /**
     * Leaves every array null and the field count at zero.
     */
    private OptimisticVOHelper()
    {
        parent = null;
        fieldCategories = null;
        fieldNames = null;
        numFields = 0;
        data = null;
        loaded = null;
        modified = null;
    }

    /**
     * Keeps the passed arrays by reference without copying, and takes numFields from the category
     * array; clone, its only caller here, sets originalValues and loadEnabled on the result
     * afterwards.
     */
    private OptimisticVOHelper(Object parent,
            int[] fieldCatgories,
            String[] fieldNames,
            Object[] data,
            boolean[] loaded,
            boolean[] modified,
            Object[] originalValues)
    {
        this.parent = parent;
        this.fieldCategories = fieldCatgories;
        this.fieldNames = fieldNames;
        this.numFields = this.fieldCategories.length;
        this.data = data;
        this.loaded = loaded;
        this.modified = modified;
    }

    /**
     * Allocates fresh value and flag arrays with every field unloaded, unmodified and null, while
     * the category and name arrays are kept by reference.
     */
    public OptimisticVOHelper(Object parent, int[] fieldCategories, String[] fieldNames)
    {
        this.parent = parent;
        this.fieldCategories = fieldCategories;
        this.fieldNames = fieldNames;
        this.numFields = this.fieldCategories.length;
        this.data = new Object[this.numFields];
        this.loaded = new boolean[this.numFields];
        this.modified = new boolean[this.numFields];
    }


    public int getFieldType(int fieldId)
    {
        return fieldCategories[fieldId];
    }


    public boolean isCritical(int fieldId)
    {
        // A field counts as critical only when its category equals CATEGORY_CRITICAL exactly.
        return ((fieldCategories[fieldId] == CATEGORY_CRITICAL));
    }


    public boolean isModified(int fieldId)
    {
        return modified[fieldId];
    }

    /**
     * True only after a critical field's first modification captured its prior value, and until
     * unload or clearModifiedFields discards it.
     */
    public boolean isOriginalValueSet(int fieldId)
    {
        return originalValues != null && originalValues.containsKey(new Integer(fieldId));
    }

    /**
     * Returns null both when no original was captured and when the captured original was itself
     * null; isOriginalValueSet tells the two apart.
     */
    public Object getOriginalValue(int fieldId)
    {
        Object result = null;
        Integer key = new Integer(fieldId);
        if (originalValues != null)
        {
            if (originalValues.containsKey(key))
            {
                result = originalValues.get(new Integer(fieldId));
            }
        }
        return result;
    }

    protected void setOriginalValue(int fieldId, Object value)
    {
        // The map is created at most once under the lock, and the second null check stops a thread
        // that waited on the lock from replacing a map another thread has just made; the put
        // itself runs outside the lock.
        if (originalValues == null)
        {
            synchronized (this)
            {
                if (originalValues == null)
                {
                    originalValues = new HashMap(5);
                }
            }
        }
        originalValues.put(new Integer(fieldId), value);
    }

    protected void removeOriginalValue(int fieldId)
    {
        if (originalValues != null)
        {
            originalValues.remove(new Integer(fieldId));
        }
    }

    public Object getValue(int fieldId)
    {
        // An unloaded field is loaded first; with loading disabled the slot stays null, so the
        // method returns null.
        if (!isLoaded(fieldId))
        {
            load(fieldId);
        }

        // Mutable values come back as copies made by copyValue, so changing a returned Date leaves
        // the stored one unchanged; Strings and boxed primitives come back as the same object.
        return copyValue(data[fieldId]);
    }

    public boolean isLoaded(int fieldId)
    {
        return loaded[fieldId];
    }

    public void setValue(int fieldId, Object value)
    {
        // For a critical field the current value is loaded and captured, but only on the first
        // modification, so after setValue(STATE, "A") and then setValue(STATE, "B") the original
        // is still the value held before "A".
        if (isCritical(fieldId))
        {
            if (!isLoaded(fieldId))
            {
                load(fieldId);
            }
            if (!isModified(fieldId))
            {
                // The stored reference itself is kept as the original, not a copy.
                setOriginalValue(fieldId, data[fieldId]);
            }
        }

        // The new value is stored as given, without copying, and the field counts as loaded, so a
        // later read does not call the mediator.
        data[fieldId] = value;
        modified[fieldId] = true;
        loaded[fieldId] = true;
    }

    /**
     * Stores a value without marking it modified or touching original values, so it is not
     * reported by getModifiedFields and does not make hasUpdates true.
     */
    protected void setValueNoMod(int fieldId, Object value)
    {
        data[fieldId] = value;
        loaded[fieldId] = true;
    }


    /**
     * Changes no state of its own; any filling of the field can come only from the mediator call,
     * which receives the field id and the owning object.
     */
    public void load(int fieldId)
    {
        if (loadEnabled)
        {
            WorkflowDataMediator mediator = WorkflowDataMediator.getInstance();
            mediator.load(fieldId, parent);
        }
    }

    /**
     * categories is a bit mask: a field is unloaded when its category shares any bit with it, so a
     * mask of 0 unloads nothing.
     */
    public void unloadByCategory(int categories)
    {
        for (int i = 0; i < numFields; i++)
        {
            if ((fieldCategories[i] & categories) != 0)
            {
                unload(i);
            }
        }
    }

    /**
     * unloadByModified(true) discards pending changes together with their originals, while false
     * drops only cached values that were never changed.
     */
    public void unloadByModified(boolean isModified)
    {
        for (int i = 0; i < numFields; i++)
        {
            if (modified[i] == isModified)
            {
                unload(i);
            }

        }
    }

    /**
     * Only fields loaded on both sides and unmodified here are checked, with two nulls counting as
     * equal; since the other field is loaded, helper.getValue returns a copy without loading. For
     * example, if NAME is "x" here and "y" there, NAME is unloaded here and the next read loads it
     * again.
     */
    public void unloadNotModifiedNotEqual(OptimisticVOHelper helper)
    {
        for (int i = 0; i < numFields; i++)
        {
            if (!modified[i] && loaded[i] && helper.isLoaded(i))
            {
                if (!fieldEquals(data[i], helper.getValue(i)))
                {
                    unload(i);
                }
            }
        }
    }

    /**
     * Same comparison as unloadNotModifiedNotEqual but without the modified check, so a local
     * change that differs from the other helper is discarded along with its original value.
     */
    public void unloadNotEqual(OptimisticVOHelper helper)
    {
        for (int i = 0; i < numFields; i++)
        {
            if (loaded[i] && helper.isLoaded(i))
            {
                if (!fieldEquals(data[i], helper.getValue(i)))
                {
                    unload(i);
                }
            }
        }
    }

    public void setLoadEnabled(boolean state)
    {
        loadEnabled = state;
    }

    /**
     * Resets all three per-field states and drops any captured original, so the next setValue on a
     * critical field captures a fresh one.
     */
    public void unload(int fieldId)
    {
        data[fieldId] = null;
        loaded[fieldId] = false;
        modified[fieldId] = false;
        removeOriginalValue(fieldId);
    }

    public int[] getModifiedFields()
    {
        // Collects ids into a full-size array and then trims it: for 28 fields with only 5 and 8
        // modified the result is {5, 8}, with none modified it is an empty array, and the
        // untrimmed array is returned only when every field is modified.
        int[] modFields = new int[numFields];
        int numFieldsMod = 0;
        for (int i = 0; i < numFields; i++)
        {
            if (modified[i])
            {
                modFields[numFieldsMod++] = i;
            }
        }

        if (numFieldsMod != modFields.length)
        {
            int[] trimmedModFields = new int[numFieldsMod];
            System.arraycopy(modFields, 0, trimmedModFields, 0, numFieldsMod);
            return trimmedModFields;
        }
        else
        {
            return modFields;
        }
    }

    public int[][] getModifiedFieldsWithCategory()
    {
        // Same scan as getModifiedFields but fills two parallel rows; with fields 5 and 8 modified
        // and both of category 4, the result is {{5, 8}, {4, 4}}.
        int[][] modFields = new int[2][];
        modFields[MOD_FIELDS_ID] = new int[numFields];
        modFields[MOD_FIELDS_CAT] = new int[numFields];
        int numFieldsMod = 0;
        for (int i = 0; i < numFields; i++)
        {
            if (modified[i])
            {
                modFields[MOD_FIELDS_ID][numFieldsMod] = i;
                modFields[MOD_FIELDS_CAT][numFieldsMod] = fieldCategories[i];
                numFieldsMod++;
            }
        }

        if (numFieldsMod != modFields[MOD_FIELDS_ID].length)
        {
            int[][] trimmedModFields = new int[2][numFieldsMod];
            System.arraycopy(modFields[MOD_FIELDS_ID], 0, trimmedModFields[MOD_FIELDS_ID], 0, numFieldsMod);
            System.arraycopy(modFields[MOD_FIELDS_CAT], 0, trimmedModFields[MOD_FIELDS_CAT], 0, numFieldsMod);
            return trimmedModFields;
        }
        else
        {
            return modFields;
        }
    }

    /**
     * Returns the live map, or null when nothing has been captured, so changes made through it
     * affect this helper.
     */
    protected Map getOriginalValues()
    {
        return this.originalValues;
    }

    public boolean hasUpdates()
    {
        boolean hasUpdates = false;
        // The loop stops at the first modified field.
        for (int i = 0; i < numFields && !hasUpdates; i++)
        {
            hasUpdates = modified[i];
        }

        return hasUpdates;
    }

    /**
     * Builds a helper for the given parent that shares the category and name arrays, copies the
     * loaded and modified flags into new arrays, and copies every value and original value through
     * copyValue; loadEnabled carries over.
     */
    public Object clone(Object parent)
    {
        OptimisticVOHelper helper = new OptimisticVOHelper(
                parent,
                fieldCategories,                        // no need to deep copy, static
                fieldNames,                             // no need to deep copy, static
                new Object[numFields],                  // all null so no need for deep copy
                new boolean[numFields],                 // all false so no need for deep copy
                new boolean[numFields],                 // all false so no need for deep copy
                new Object[numFields]);                 // all null so no need for deep copy

        System.arraycopy(this.modified, 0, helper.modified, 0, this.modified.length);
        System.arraycopy(this.loaded, 0, helper.loaded, 0, this.loaded.length);

        helper.originalValues = copyMap(this.originalValues);
        helper.loadEnabled = this.loadEnabled;

        for (int i = 0; i < data.length; i++)
        {
            helper.data[i] = copyValue(this.data[i]);
        }

        return helper;

    }

    private Object copyValue(Object value)
    {
        // Null, Strings and boxed primitive types are returned as they are.
        if ((value == null) || (value instanceof String) || (value instanceof Integer) || (value instanceof Boolean)
                || (value instanceof Long) || (value instanceof Short) || (value instanceof Float)
                || (value instanceof Double) || (value instanceof Character))
        {

            return (value);
        }
        else if (value instanceof Date)
        {
            return new Date(((Date) value).getTime());
        }
        else if (value instanceof DistinguishedName)
        {
            // A DistinguishedName is rebuilt from its string form.
            return (new DistinguishedName(((DistinguishedName) value).getAsString()));
        }
        else if (value instanceof WorkflowRequester)
        {
            // A WorkflowRequester is rebuilt from its type, its id and a rebuilt DN, and a null DN
            // stays null.
            WorkflowRequester requester = (WorkflowRequester) value;
            DistinguishedName oldDN = requester.getDistinguishedName();
            DistinguishedName newDN = null;
            if (oldDN != null)
            {
                newDN = new DistinguishedName(oldDN.getAsString());
            }
            return new WorkflowRequester(requester.getType(), requester.getId(), newDN);
        }
        else if (value instanceof RequestKey)
        {
            // Special handling for RequestKey
            return RequestKeyFactory.deepCopy((RequestKey) value);
        }
        else
        {
            try
            {
                // Any other type goes to ObjectCloner.deepCopyForWorkflow; each of the three
                // checked exceptions it may throw is rethrown wrapped in a
                // WorkflowRuntimeException whose message id and tokens come from
                // StandardExceptionParameters, which lets getValue and clone declare no throws
                // clause.
                return ObjectCloner.deepCopyForWorkflow(value);
            }
            catch (NotSerializableException e)
            {
                StandardExceptionParameters sep = new StandardExceptionParameters(e);
                throw new WorkflowRuntimeException(null, sep.getMessageId(), sep.getTokens(), e);
            }
            catch (IOException e)
            {
                StandardExceptionParameters sep = new StandardExceptionParameters(e);
                throw new WorkflowRuntimeException(null, sep.getMessageId(), sep.getTokens(), e);
            }
            catch (ClassNotFoundException e)
            {
                StandardExceptionParameters sep = new StandardExceptionParameters(e);
                throw new WorkflowRuntimeException(null, sep.getMessageId(), sep.getTokens(), e);
            }
        }
    }

    private Map copyMap(Map value)
    {
        // A null map stays null; otherwise keys are reused and only the values are copied.
        Map outputMap = value;
        if (null != value)
        {
            // create empty Map of the same size
            outputMap = new HashMap(value.size());

            // fill in the Map
            Set mapEntrySet = value.entrySet();
            Iterator mapEntryIt = mapEntrySet.iterator();
            while (mapEntryIt.hasNext())
            {
                Map.Entry item = (Map.Entry) mapEntryIt.next();
                outputMap.put(item.getKey(), copyValue(item.getValue()));
            }
        }

        return outputMap;
    }

    /**
     * Clears every modified flag and discards all captured originals while keeping values and
     * loaded flags, so the current values become the baseline for the next round of changes.
     */
    public void clearModifiedFields()
    {
        for (int i = 0; i < numFields; i++)
        {
            modified[i] = false;
        }
        originalValues = null;
    }

    /**
     * Marks every field loaded without changing its value, so fields that were never set read as
     * null instead of triggering a load.
     */
    public void setAllLoaded()
    {
        for (int i = 0; i < numFields; i++)
            loaded[i] = true;
    }

    /**
     * Each unmodified field here takes the other helper's stored reference, uncopied, and becomes
     * loaded even if the other helper never loaded it, in which case the value is null; modified
     * fields keep their local values.
     */
    public void updateUnmodifiedFields(OptimisticVOHelper helper)
    {
        for (int i = 0; i < numFields; i++)
        {
            if (!modified[i])
            {
                setValueNoMod(i, helper.data[i]);
            }
        }
    }

    /**
     * Like updateUnmodifiedFields, but takes only the fields the other helper has loaded, so a
     * field unloaded there leaves the local value alone.
     */
    public void replaceUnmodifiedFields(OptimisticVOHelper helper)
    {
        for (int i = 0; i < numFields; i++)
        {
            if (!modified[i])
            {
                if (helper.loaded[i])
                {
                    setValueNoMod(i, helper.data[i]);
                }
            }
        }
    }

    public int getNumFields()
    {
        return numFields;
    }

    /**
     * Reads the arrays directly, so printing never triggers a load; unloaded fields show as
     * <NOT_LOADED>.
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < numFields; i++)
        {
            result.append(fieldNames[i]);
            result.append(": ");
            if (isLoaded(i))
                result.append(data[i]);
            else
                result.append("<NOT_LOADED>");
            if (i != numFields - 1)
                result.append(", ");
        }
        return result.toString();
    }

    /**
     * Emits a header and then one bracketed group per field with the loaded flag, the modified
     * flag, the value and the original, using "-" where no value is loaded or no original has been
     * captured.
     */
    public String dumpInternalState()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("[<fieldName>,<loaded>,<modified>,<value>,<originalValue>]");
        for (int i = 0; i < numFields; i++)
        {
            buffer.append(", [");
            buffer.append(fieldNames[i]);
            buffer.append(", ");
            buffer.append(loaded[i]);
            buffer.append(", ");
            buffer.append(modified[i]);
            buffer.append(", ");
            if (loaded[i])
            {
                buffer.append(data[i]);
            }
            else
            {
                buffer.append("-");
            }
            buffer.append(", ");
            if (isOriginalValueSet(i))
            {
                buffer.append(getOriginalValue(i));
            }
            else
            {
                buffer.append("-");
            }
            buffer.append("]");
        }

        return buffer.toString();
    }


    /**
     * Only fields loaded on both sides are compared, so a field loaded on just one side never
     * makes the result false; helpers with different field counts are unequal.
     */
    public boolean equals(Object compObj)
    {
        boolean isEqual = true;
        OptimisticVOHelper compHelper = (OptimisticVOHelper) compObj;

        if (numFields == compHelper.numFields)
        {
            for (int i = 0; i < numFields && isEqual; i++)
            {

                if (loaded[i] && compHelper.loaded[i])
                {
                    if (data[i] != null)
                    {
                        isEqual = (data[i].equals(compHelper.data[i]));
                    }
                    else
                    {
                        isEqual = (compHelper.data[i] == null);
                    }
                }
            }
        }
        else
        {
            isEqual = false;
        }

        return isEqual;
    }


    /**
     * Two nulls are equal and a single null is not; otherwise the first value's equals decides.
     */
    private boolean fieldEquals(Object field1, Object field2)
    {
        if (field1 == null || field2 == null)
        {
            return (field1 == null && field2 == null);
        }
        return field1.equals(field2);
    }

}

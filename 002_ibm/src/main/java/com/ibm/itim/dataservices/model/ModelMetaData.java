/*
 * Reads a model description from an XML file found through the properties manager and keeps it in
 * in-memory tables for lookup. A private constructor creates the tables and calls loadTable, which
 * runs a SAX handler; that handler calls loadClass, loadRelationship and defineEntity as CLASS,
 * RELATIONSHIP and AUXCLASS elements arrive, and each RELATIONSHIP or AUXCLASS is attached to the
 * most recent valid CLASS. The getters then answer questions about classes, relationships,
 * auxiliary classes and categories from those tables, and several of them scan the auxiliary class
 * names from last defined to first. getInstance creates one shared instance lazily. Most methods
 * report their entry, and their return under a condition, to the ModelMetaDataEntryExit tracing
 * aspect.
 */
package com.ibm.itim.dataservices.model;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Information about organization classes, auxiliary classes, & relationships.
 * It flows from the file enRoleModel.xml which 
 * is parsed once for life of server.
 */
public class ModelMetaData
{
    /**
     * The name of the XML file with the underlying data.
     */
    public static final String modelFileName = "enRoleModel.xml";
    
    /**
     * Trace logger set up by the entry/exit tracing aspect
     */
    public static PDLogger ajc$interField$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$__TRC;
    
    /**
     * Per-instance trace logger, used by the constructor to record load failures before they are
     * converted.
     */
    private PDLogger trace = JLogUtil.getTraceLogger(this);
    /**
     * Shared instance, set on the first successful getInstance call.
     */
    private static ModelMetaData gInstance;
    /**
     * Maps a Key of business class name and relationship name to the relationship Class; a later
     * put for the same pair replaces the earlier class.
     */
    private Hashtable relationshipTable;
    /**
     * Maps a business class name to a HashSet of its relationship names, including names copied
     * from its superclass.
     */
    private Hashtable classTable;
    /**
     * Maps an auxiliary class name, with its exact case, to an Entity holding its category and
     * entity class name; a repeated name overwrites the earlier entry.
     */
    private Hashtable auxClassTable;
    /**
     * Maps a class name to its loaded Class, filled by loadClass, by defineEntity and for the
     * direct superclass of each loaded class.
     */
    private Hashtable entityClassTable;
    /**
     * Auxiliary class names in the order they were defined, with repeats kept; lookups walk it
     * backwards so the last defined name wins.
     */
    private Vector auxClassSet;
    
    /***** Property Keys ****/
    
    private static final String METADATA_NOT_FOUND = "com.ibm.itim.dataservices.model.METADATA_NOT_FOUND";
    
    /* Join points reported to the entry/exit tracing aspect */
    private static final JoinPoint.StaticPart ajc$tjp_0;
    private static final JoinPoint.StaticPart ajc$tjp_1;
    private static final JoinPoint.StaticPart ajc$tjp_2;
    private static final JoinPoint.StaticPart ajc$tjp_3;
    private static final JoinPoint.StaticPart ajc$tjp_4;
    private static final JoinPoint.StaticPart ajc$tjp_5;
    private static final JoinPoint.StaticPart ajc$tjp_6;
    private static final JoinPoint.StaticPart ajc$tjp_7;
    private static final JoinPoint.StaticPart ajc$tjp_8;
    private static final JoinPoint.StaticPart ajc$tjp_9;
    private static final JoinPoint.StaticPart ajc$tjp_10;
    private static final JoinPoint.StaticPart ajc$tjp_11;
    private static final JoinPoint.StaticPart ajc$tjp_12;
    private static final JoinPoint.StaticPart ajc$tjp_13;
    private static final JoinPoint.StaticPart ajc$tjp_14;
    private static final JoinPoint.StaticPart ajc$tjp_15;
    private static final JoinPoint.StaticPart ajc$tjp_16;
    
    static {
    	try {
    		// Each static part below describes the signature of one traced method, so the aspect
    		// can be handed a join point on every call.
    		Factory factory = new Factory("ModelMetaData.java",
    				Class.forName("com.ibm.itim.dataservices.model.ModelMetaData"));
    		ajc$tjp_0 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1-getClasses-com.ibm.itim.dataservices.model.ModelMetaData----java.util.Collection-"),
    				116);
    		ajc$tjp_1 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1-getRelationship-com.ibm.itim.dataservices.model.ModelMetaData-java.lang.Class:java.lang.String:-cl:relationshipName:-com.ibm.itim.dataservices.model.ObjectNotFoundException:-java.lang.Class-"),
    				133);
    		ajc$tjp_2 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1-getSupportedRelationships-com.ibm.itim.dataservices.model.ModelMetaData-java.lang.Class:-cl:-com.ibm.itim.dataservices.model.ObjectNotFoundException:-java.util.Collection-"),
    				163);
    		ajc$tjp_3 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1-getEntity-com.ibm.itim.dataservices.model.ModelMetaData-java.util.Collection:-objClasses:-com.ibm.itim.dataservices.model.ObjectNotFoundException:-java.lang.Class-"),
    				185);
    		ajc$tjp_4 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("2-getEntity-com.ibm.itim.dataservices.model.ModelMetaData-java.lang.String:-auxClassName:-com.ibm.itim.dataservices.model.ObjectNotFoundException:-java.lang.Class-"),
    				219);
    		ajc$tjp_5 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1-getEntityCategory-com.ibm.itim.dataservices.model.ModelMetaData-java.util.Collection:-objClasses:--java.lang.String-"),
    				248);
    		ajc$tjp_6 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("2-getEntityCategory-com.ibm.itim.dataservices.model.ModelMetaData-java.lang.String:-auxClassName:--java.lang.String-"),
    				277);
    		ajc$tjp_7 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1-defineClass-com.ibm.itim.dataservices.model.ModelMetaData-java.lang.Class:-cl:--void-"),
    				292);
    		ajc$tjp_8 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1-defineRelationship-com.ibm.itim.dataservices.model.ModelMetaData-java.lang.Class:java.lang.String:java.lang.Class:-cl:relationshipName:rel:--void-"),
    				304);
    		ajc$tjp_9 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1-defineRelationship-com.ibm.itim.dataservices.model.ModelMetaData-java.lang.String:java.lang.String:java.lang.Class:-cl:relationshipName:rel:--void-"),
    				318);
    		ajc$tjp_10 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1-defineEntity-com.ibm.itim.dataservices.model.ModelMetaData-java.lang.String:java.lang.String:java.lang.String:-cl:auxClassName:category:-java.lang.ClassNotFoundException:-void-"),
    				346);
    		ajc$tjp_11 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1-getSubjectCategories-com.ibm.itim.dataservices.model.ModelMetaData-java.lang.String:-relationshipName:--java.util.Set-"),
    				367);
    		ajc$tjp_12 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1-loadTable-com.ibm.itim.dataservices.model.ModelMetaData---java.io.IOException:java.io.FileNotFoundException:com.ibm.itim.dataservices.model.ModelIntegrityException:-void-"),
    				396);
    		ajc$tjp_13 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("9-getInstance-com.ibm.itim.dataservices.model.ModelMetaData---com.ibm.itim.dataservices.model.ModelIntegrityException:-com.ibm.itim.dataservices.model.ModelMetaData-"),
    				412);
    		ajc$tjp_14 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("2-loadClass-com.ibm.itim.dataservices.model.ModelMetaData-java.lang.String:-name:-java.lang.ClassNotFoundException:-void-"),
    				428);
    		ajc$tjp_15 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("2-loadRelationship-com.ibm.itim.dataservices.model.ModelMetaData-java.lang.String:java.lang.String:java.lang.String:-className:relationshipName:rel:-java.lang.ClassNotFoundException:-void-"),
    				453);
    		ajc$tjp_16 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("2-loadSuperClassRelationships-com.ibm.itim.dataservices.model.ModelMetaData-java.lang.Class:-cl:-java.lang.ClassNotFoundException:-void-"),
    				467);
    		// Has the aspect initialize the shared trace logger field declared above.
    		ModelMetaDataEntryExit.ajc$interFieldInit$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$com_ibm_itim_dataservices_model_ModelMetaData$__TRC();
    	} catch (Throwable thrown) {
    		// rethrow never returns; its return type only lets this line be written as a throw, so
    		// the original throwable escapes unchanged.
    		throw ModelMetaData.<RuntimeException>rethrow(thrown);
    	}
    }
    
    /**
     * Constructor
     * 
     *
     */
    private ModelMetaData() throws ModelIntegrityException
    {
    	// The tables must exist before loadTable runs, because the parser callbacks write into
    	// them during parsing.
    	try {
    		relationshipTable = new Hashtable();
    		classTable = new Hashtable();
    		auxClassTable = new Hashtable();
    		entityClassTable = new Hashtable();
    		auxClassSet = new Vector(15);

    		loadTable ();
    	} catch (FileNotFoundException fe) {
    		trace.exception(Level.DEBUG_MIN, this, "constructor", fe);
    		StandardExceptionParameters sep = new StandardExceptionParameters(fe);
    		// Both I/O failures become ModelIntegrityException with the message id and tokens of
    		// the original, but with no cause attached. A ModelIntegrityException from loadTable
    		// passes through unchanged.
    		throw new ModelIntegrityException(sep.getMessageId(), sep.getTokens(), null);
    	} catch (IOException ioe) {
    		trace.exception(Level.DEBUG_MIN, this, "constructor", ioe);
    		StandardExceptionParameters sep = new StandardExceptionParameters(ioe);
    		throw new ModelIntegrityException(sep.getMessageId(), sep.getTokens(), null);
    	}
    }
    
    /**
     * For each relationship, the underlying business classes are stored in the
     * classTable with the class name as the key, and a set of the
     * relationship names as items.
     */
    
    /**
     * @return the names of the classes in the model
     */
    public Collection getClasses()
    {
    	JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
    	ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	Set keys;
    	// Returns the key set view of classTable itself, not a copy, so classes defined later also
    	// show up in it.
    	Set result = keys = classTable.keySet();
    	// The return value is handed to the aspect only when its condition holds, while the result
    	// is returned either way.
    	if (ModelMetaDataEntryExit.ajc$if_1320())
    		ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$2$c29bdfb4(keys, ajc$tjp_0);
    	return result;
    }
    
    /**
     * Return a relationship 
     * @param cl Class
     * @param relationshipName String
     * @return the relationship between the class and the relationship name
     */
    public Class getRelationship(Class cl, String relationshipName) throws ObjectNotFoundException
    {
    	JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, cl, relationshipName);
    	ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	// The match is exact and case-sensitive on both the class name and the relationship name.
    	Key key = new Key(cl.getName(), relationshipName);
    	Object found = relationshipTable.get(key);
    	Class rel = null;
    	if (found != null) {
    		rel = (Class) found;
    		Class relClass;
    		Class result = relClass = rel;
    		if (ModelMetaDataEntryExit.ajc$if_1320())
    			ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$2$c29bdfb4(relClass, ajc$tjp_1);
    		return result;
    	}
    	else {
    		Object tokens[] = {"Relationship " + relationshipName + " for " + cl.getName() + " not found in data model."};
    		throw new ObjectNotFoundException(METADATA_NOT_FOUND, tokens);
    	}
    }
    
    /**
     * Return list of relationships supported by an underlying business class
     * 
     * @param cl Class
     * @return java.util.Collection
     */
    public Collection getSupportedRelationships(Class cl)
    		throws ObjectNotFoundException
    {
    	JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, cl);
    	ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	Collection relationships;
    	Collection result;
    	// Returns the stored HashSet itself, so relationships defined later for the class also
    	// show up in the returned collection.
    	Object found = classTable.get(cl.getName());
    	if (found == null) {
    		Object tokens[] = {cl.getName() + " not found in data model meta data"};
    		throw new ObjectNotFoundException(METADATA_NOT_FOUND, tokens);
    	}
    	else {
    		result = relationships = (Collection) found;
    		if (ModelMetaDataEntryExit.ajc$if_1320())
    			ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$2$c29bdfb4(relationships, ajc$tjp_2);
    		return result;
    	}
    }
    

    /**
     * Return the associated entity class for a collection of aux classes.
     * 
     * @param objClasses Collection
     * @return Class, the business class associated with the aux classes
     */
    public Class getEntity(Collection objClasses)
    	throws ObjectNotFoundException
    {
    	JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, objClasses);
    	ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	Class cl = null;
    	// do case insensitive search
    	String oc, auxClassName;
    	// Maps each object class name in lower case to its original form, so aux class names can
    	// be matched regardless of case. Names that differ only by case collapse to one entry.
    	Hashtable ocs = new Hashtable();
    	// Each element is added by the loop's update clause after it is read, and each element
    	// must be a String.
    	for (Iterator iterator = objClasses.iterator(); iterator.hasNext(); ocs.put(oc.toLowerCase(), oc)) {
    		oc = (String)iterator.next();
    	}

    	// Scans from the end of auxClassSet, so the aux class defined last wins. For example, with
    	// auxClassSet ["a","b"] and objClasses ["B","A"], idx 2 checks "b", finds it and stops
    	// there.
    	int idx = auxClassSet.size();

    	while (idx > 0)
    	{
    		auxClassName = (String) auxClassSet.get(idx - 1);
    		if (ocs.containsKey(auxClassName.toLowerCase())) {
    			// Passes the name as stored in auxClassSet, so the exact-case lookup in
    			// auxClassTable succeeds; a failure there propagates to the caller.
    			cl = getEntity(auxClassName);
    			break;
    		}
    		--idx;
    	}
    	
    	// cl is null only when no aux class matched, including an empty objClasses, because
    	// getEntity(String) throws instead of returning null.
    	if (cl != null)
    	{
    		Class entity;
    		Class result = entity = cl;
    		if (ModelMetaDataEntryExit.ajc$if_1320())
    			ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$2$c29bdfb4(entity, ajc$tjp_3);
    		return result;
    	}
    	else
    		throw new ObjectNotFoundException(METADATA_NOT_FOUND, new Object[0]);
    }
    
    
    /**
     * Return the entity class associated with an auxiliary class
     * @param auxClassName name of auxiliary class
     * @return the entity class
     */
    private Class getEntity(String auxClassName)
    	throws ObjectNotFoundException
    {
    	JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, auxClassName);
    	ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	Class cl = null;
    	// The lookup is exact-case, and a null entry means the aux class was never defined.
    	Entity entry = (Entity) auxClassTable.get(auxClassName);
    	if (entry == null) {
    		Object tokens[] = {"Entity Class  for auxiliary class " + auxClassName + " not found in data model."};
    		throw new ObjectNotFoundException(METADATA_NOT_FOUND, tokens);
    	}
    	
    	String className = entry.getClassName();
    	// Resolves the entity class name recorded by defineEntity to the Class cached in
    	// entityClassTable at that time.
    	cl = (Class) entityClassTable.get(className);
    	if (cl == null) {
    		Object tokens[] = {"Entity Class  for auxiliary class " + auxClassName + " not found in data model."};
    		throw new ObjectNotFoundException(METADATA_NOT_FOUND, tokens);
    	}
    	
    	Class entityClass;
    	Class result = entityClass = cl;
    	if (ModelMetaDataEntryExit.ajc$if_1320())
    		ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$2$c29bdfb4(entityClass, ajc$tjp_4);
    	return result;
    }
    
    /**
     * Identify the category an object class belongs to.
     * 
     * @param objClasses Collection
     * @return String 
     */
    public String getEntityCategory(Collection objClasses)
    {
    	JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, objClasses);
    	ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	// do case insensitive search
    	String oc, auxClassName;
    	// Unlike getEntity, this method returns null rather than throwing when no aux class
    	// matches.
    	String category = null;
    	Hashtable ocs = new Hashtable();
    	for (Iterator iterator = objClasses.iterator(); iterator.hasNext(); ocs.put(oc.toLowerCase(), oc)) {
    		oc = (String)iterator.next();
    	}

		// Scans from last to first, as getEntity(Collection) does, so the most recently defined
		// matching aux class decides the category.
		int idx = auxClassSet.size();
		while (idx > 0)
		{
			auxClassName = (String) auxClassSet.get(idx - 1);
			
			if (ocs.containsKey(auxClassName.toLowerCase())) {
				// The category can still be null if the matched AUXCLASS element had no category
				// attribute.
				category = getEntityCategory(auxClassName);
				break;
			}
			
			--idx;
		}
		
		String cat;
		String result = cat = category;
		if (ModelMetaDataEntryExit.ajc$if_1320())
			ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$2$c29bdfb4(cat, ajc$tjp_5);
		return result;
    }
    
    
    /**
     * Identify the category an auxiliary class belongs to.
     * 
     * @param auxClassName auxiliary class
     * @return string identifying category
     */
    private String getEntityCategory(String auxClassName)
    {
    	JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this, auxClassName);
    	ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	String category = null;
    	// An unknown aux class name yields a null category.
    	Entity entry = (Entity) auxClassTable.get(auxClassName);
    	if (entry != null) {
    		category = entry.getCategory();
    	}
    	
    	String cat;
    	String result = cat = category;
    	if (ModelMetaDataEntryExit.ajc$if_1320())
    		ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$2$c29bdfb4(cat, ajc$tjp_6);
    	return result;
    }
    
    
    /**
     * The auxiliary class that marks the entries of a category (the most specific one the model
     * gives it); null when the model has none.
     *
     * @param category the category (Person, Account, ...)
     */
    public String getModelClass(String category)
    {
    	// Walks from the last defined aux class back to the first, so with auxClassSet ["x","y"]
    	// both of category "Person", getModelClass("person") returns "y". A null category never
    	// matches, and this method is not reported to the aspect.
    	for (int idx = auxClassSet.size(); idx > 0; --idx) {
    		String auxClassName = (String) auxClassSet.get(idx - 1);
    		Entity entry = (Entity) auxClassTable.get(auxClassName);
    		if (entry != null && entry.getCategory() != null && entry.getCategory().equalsIgnoreCase(category))
    			return auxClassName;
    	}
    	return null;
    }
    
    /**
     * Define a class in the internal table
     * @param cl Class
     */
    public void defineClass(Class cl) 
    {
        JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this, cl);
        ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
        // Stores a fresh empty set, so any relationship names already recorded for this class are
        // dropped from classTable; relationshipTable keeps its entries.
        classTable.put(cl.getName(), new HashSet());
        if(ModelMetaDataEntryExit.ajc$if_1329())
            ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$11$96b80ff(ajc$tjp_7);
    }
    
    
    /**
     * Define a relationship for the class.
     * @param cl Class
     * @param relationshipName name of the relationship
     * @param rel Class, relationship class
     */
    public void defineRelationship(Class cl, String relationshipName, Class rel)
    {
        JoinPoint point = Factory.makeJP(ajc$tjp_8, this, this, new Object[] {cl, relationshipName, rel});
        ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
        // Delegates by class name, so a Class and its name reach the same table entries.
        defineRelationship(cl.getName(), relationshipName, rel);
        if(ModelMetaDataEntryExit.ajc$if_1329())
            ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$11$96b80ff(ajc$tjp_8);
    }
    
    /**
     * Define a relationship for the class.
     * @param className name of the business class
     * @param relationshipName name of the relationship
     * @param rel Class, relationship class
     */
    public void defineRelationship(String className, String relationshipName, Class rel)
    {
        JoinPoint point = Factory.makeJP(ajc$tjp_9, this, this, new Object[] {className, relationshipName, rel});
        ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	// Adds the name to the class's existing set or creates the set on first use; the set
    	// ignores a repeated name.
    	Object found = classTable.get(className);
    	HashSet relationships;
    	if (found != null) {
    		relationships = (HashSet) found;
    		relationships.add(relationshipName);
    	}
    	else { // first time for this class
    		relationships = new HashSet();
    		relationships.add(relationshipName);
    		classTable.put(className, relationships);
    	}
    	// A repeated class and relationship pair replaces the relationship class stored earlier.
    	Key key = new Key(className, relationshipName);
    	relationshipTable.put(key, rel);
        if(ModelMetaDataEntryExit.ajc$if_1329())
            ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$11$96b80ff(ajc$tjp_9);
    }
    
    
    /**
     * Define an entry in the entity table. Used by the parser to save XML data.
     * 
     * @param cl name of the entity class
     * @param auxClassName name of the auxiliary class
     * @param category string identifying category
     */
    public void defineEntity(String cl, String auxClassName, String category)
    	throws ClassNotFoundException
    {
        JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {cl, auxClassName, category});
        ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	// Loads each entity class only once by name and reuses the cached Class afterwards. If
    	// Class.forName fails, the exception propagates before any table is changed.
    	Class entityClass = (Class) entityClassTable.get(cl);
    	if (entityClass == null) {
    		entityClass = Class.forName(cl);
    		entityClassTable.put(cl, entityClass);
    	}
    	
    	Entity entity = new Entity(category, cl);
    	// The name is appended even if it is already present, so a redefined aux class moves to
    	// the end in lookup order while auxClassTable keeps only the newest Entity.
    	auxClassSet.add(auxClassName);
    	auxClassTable.put(auxClassName, entity);
        if(ModelMetaDataEntryExit.ajc$if_1329())
            ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$11$96b80ff(ajc$tjp_10);
    	
    }
    
    
    /**
     * Compute the categories, in lower case, of the entities whose business
     * classes support this relationship.
     * 
     * @param relationshipName java.lang.String
     * @return java.util.Set
     */

    public Set getSubjectCategories(String relationshipName) 
    {
    	JoinPoint point = Factory.makeJP(ajc$tjp_11, this, this, relationshipName);
    	ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
        HashSet retList = new HashSet(2);
        String name = null;
        Entity entity = null;
        
        // Only business classes whose relationship set contains the given name contribute
        // categories.
        for (Iterator it = classTable.keySet().iterator(); it.hasNext();) {
        	name = (String) it.next();
        	Collection relationships = (Collection) classTable.get(name);

        	if (relationships.contains(relationshipName)) {
        		
        		Collection entities = auxClassTable.values();
        		for (Iterator it1 = entities.iterator(); it1.hasNext();) {
        			Entity e = (Entity) it1.next();
        			// Entity class names are compared ignoring case, and categories are
        			// lower-cased so that "Person" and "person" end up as one entry.
        			if (e.getClassName().equalsIgnoreCase(name))
        				retList.add(e.getCategory().toLowerCase());
        		}
        	}
        }
        
        HashSet result = retList;
        if (ModelMetaDataEntryExit.ajc$if_1320())
            ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$2$c29bdfb4(result, ajc$tjp_11);
        return retList;
    }
    
      
    /**
     * Initialize the table of relationships by parsing the XML document, which
     * must be located in the properties file path.
     * 
     * @throws IOException if cannot open file
     * @throws FileNotFoundException if cannot find configuration data
     */
    public void loadTable() throws IOException, FileNotFoundException, ModelIntegrityException 
    {
    	JoinPoint point = Factory.makeJP(ajc$tjp_12, this, this);
    	ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	// The model file is located by name through the properties manager.
    	File modelFile = PropertiesManager.gInstance().findPropertiesFile(modelFileName);
        // The parser is given this instance as its owner, and its callbacks fill the tables while
        // parse runs. The tables are not cleared first, so another call adds to what is already
        // loaded.
        ModelParser parser = new ModelParser(this);
        parser.parse(modelFile);
        if(ModelMetaDataEntryExit.ajc$if_1329())
            ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$11$96b80ff(ajc$tjp_12);
    }
   
    /**
     * Return static instance which is good for the entire server and product
     */
    static public ModelMetaData getInstance() throws ModelIntegrityException
    {
    	JoinPoint point = Factory.makeJP(ajc$tjp_13, null, null);
    	ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	// If the constructor throws, gInstance stays null and the next call tries to load again.
    	if (gInstance == null)
    		gInstance = new ModelMetaData();
    	
    	ModelMetaData instance;
    	ModelMetaData result = instance = gInstance;
    	if (ModelMetaDataEntryExit.ajc$if_1320())
    		ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$2$c29bdfb4(instance, ajc$tjp_13);
    	return result;
    }
   
    /* ---------------------------- */
    /* Private methods for loadTable() */
    /* ---------------------------- */
    private void loadClass(String name) throws ClassNotFoundException
    {
    	JoinPoint point = Factory.makeJP(ajc$tjp_14, this, this, name);
    	ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	// The empty relationship set is registered before the class is loaded, so if Class.forName
    	// fails the name stays in classTable with no relationships and no entry in
    	// entityClassTable.
    	HashSet classRelationships = new HashSet();
    	classTable.put(name, classRelationships);
    	Class cl = Class.forName(name);
    	entityClassTable.put(name, cl);
    	// Copies inherited relationships from the superclass as it stands now. Only relationships
    	// the superclass already has when this CLASS element is read are copied, so a superclass
    	// must appear earlier in the file.
    	loadSuperClassRelationships (cl);
        if(ModelMetaDataEntryExit.ajc$if_1329())
            ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$11$96b80ff(ajc$tjp_14);
    }
    
    /**
     * @param className
     * @param relationshipName
     * @param rel
     */
    private void loadRelationship(String className, String relationshipName, String rel)
    	throws ClassNotFoundException
    {
    	JoinPoint point = Factory.makeJP(ajc$tjp_15, this, this, new Object[] {className, relationshipName, rel});
    	ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	// The relationship class is loaded first; if it cannot be found, nothing is defined.
    	Class relClass = Class.forName(rel);
    	defineRelationship(className , relationshipName, relClass); 
        if(ModelMetaDataEntryExit.ajc$if_1329())
            ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$11$96b80ff(ajc$tjp_15);
    }

    private void loadSuperClassRelationships(Class cl) throws ClassNotFoundException
    {
    	JoinPoint point = Factory.makeJP(ajc$tjp_16, this, this, cl);
    	ModelMetaDataEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$1$cd102c33(point);
    	// load the relationships inherited from the super class
    	Class superClass = cl.getSuperclass();
    	
    	// getSuperclass returns null for Object, interfaces and primitives, so there is nothing to
    	// inherit.
    	if (superClass == null) {
            if(ModelMetaDataEntryExit.ajc$if_1329())
                ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$11$96b80ff(ajc$tjp_16);
    		return;
    	}
       
    	// add superclass relationships
    	entityClassTable.put(superClass.getName(), superClass);
    	// Only the direct superclass is read, yet its set already holds what it inherited when it
    	// was loaded. So for C extends B extends A, a relationship defined on A reaches B and then
    	// C.
    	Object superClassRelObj = classTable.get(superClass.getName());
    	if (superClassRelObj != null) 
    	{
    		HashSet superClassRels = (HashSet)superClassRelObj;
    		Iterator iter = superClassRels.iterator(); 
    		HashSet classRels = (HashSet)classTable.get(cl.getName()); 

    		while (iter.hasNext())
    		{
    			String relName = (String) iter.next();
    			// Names the subclass already defines are kept. When called from loadClass the
    			// subclass set is still empty, so every inherited name is copied, and a later
    			// RELATIONSHIP element for the subclass overwrites the copy.
    			if (! classRels.contains(relName)) {
    				// Keyed by superclass, relationship name
    				Key key = new Key(superClass.getName(), relName);
    				// The inherited entry reuses the relationship class stored under the
    				// superclass's name.
    				Class relClass = (Class) relationshipTable.get(key);
    				// define the inherited relationship for the subclass
    				defineRelationship(cl, relName, relClass);
    			}
    		}
    	}
        if(ModelMetaDataEntryExit.ajc$if_1329())
            ModelMetaDataEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_ModelMetaDataEntryExit$11$96b80ff(ajc$tjp_16);
    }
    
    /**
     * Rethrows any throwable without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original throwable, checked or not, is
        // thrown without wrapping.
        throw (T) thrown;
    }
    
    /* ---------------------------- */
    /* Objects used in internal tables */
    /* ---------------------------- */
    class Entity
    {
    	/**
    	 * Null when the AUXCLASS element has no category attribute.
    	 */
    	private String category;
    	private String className;
    	
    	/**
    	 * The constructor takes category first and class name second, the reverse of the field
    	 * pairing in defineEntity's call.
    	 */
    	Entity(String category, String className)
    	{
    		this.className = className;
    		this.category = category;
    	}
    	
    	public String getCategory() {
    		return category;
    	}
    	
    	public String getClassName() {
    		return className;
    	}
    }
    
    
    /**
     * A table key must incorporate the name of the underlying Business class
     * together with the case-sensitive relationship name.
     */
    private class Key
    {
        public String className;
        public String relationshipName;
        
        /**
         * @param className
         * @param relationshipName
         */
        public Key(String className, String relationshipName) {
            this.className = className;
            this.relationshipName = relationshipName;
        }
        
        /**
         * Compute the hash code as the hash code of the class name
         */
        public int hashCode() {
            // Hashing only the class name keeps equal keys in the same bucket, since equal keys
            // always have equal class names.
            return className.hashCode();
        }
        /**
         * Equal if and only if both elements are equal.
         */
        public boolean equals(Object o)
        {
            boolean isEqual = false;
            if(o instanceof Key) {
                Key otherKey = (Key) o;
                // Both names are compared case-sensitively.
                if(   otherKey.className.equals(className)
                        && otherKey.relationshipName.equals(relationshipName)) {
                    isEqual = true;
                }
            }
            
            return isEqual;
        }
    } // inner class Key
   
       
    /**
     * Inner class encapsulates parsing of the XML DOCUMENT that defines
     * the meta-information.
     */
    private static class ModelParser extends DefaultHandler
    {
        // The name of the parser class
        private static final String DEFAULT_PARSER_NAME =
          "org.apache.xerces.parsers.SAXParser";
          
        // Local names
        private static final String CLASS_ELEMENT = "CLASS";
        private static final String REL_ELEMENT = "RELATIONSHIP";
        private static final String AUX_ELEMENT = "AUXCLASS";
        private static final String NAME_ATTR = "name";
        private static final String CLASS_ATTR = "class";
        private static final String CAT_ATTR = "category";
      
        /**
         * Name of the last CLASS element that loaded. It is set to "" when loading fails, which
         * makes later RELATIONSHIP and AUXCLASS elements be skipped until the next CLASS.
         */
        private String currentClass;  // from most recent "class" element
        
        /* Exception related strings */
        private static final String SAX_EXCEPTION = "standardException.saxException";

        /**
         * Metadata instance whose tables the callbacks fill.
         */
        private final ModelMetaData owner;
      
        /**
         * Constructor
         */
        private ModelParser(ModelMetaData owner) {
            this.owner = owner;
        }
        
        /**
         * Parse the model file with the Xerces SAX parser.
         * 
         * @throws ModelIntegrityException if the parser cannot be created or
         *         the file cannot be read or parsed
         */
        public void parse(File xmlFile) 
                throws ModelIntegrityException, FileNotFoundException
        {
	        // Every error message names the parser class through these tokens, whatever actually
	        // failed.
	        Object tokens[] = { DEFAULT_PARSER_NAME };
	        try {
        	    // The Xerces parser is created by class name, so a missing or uninstantiable
        	    // parser class surfaces as one of the reflective exceptions caught below.
        	    XMLReader parser = (XMLReader)
        	        Class.forName(DEFAULT_PARSER_NAME).newInstance();
        	    // do not resolve external entities
        	    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	    // This handler also receives errors; DefaultHandler ignores warnings and
        	    // recoverable errors but throws on fatal errors, which end up as
        	    // ModelIntegrityException.
        	    parser.setContentHandler(this);
        	    parser.setErrorHandler(this);
        	    // A missing file raises FileNotFoundException, a subclass of IOException, so it
        	    // also becomes a ModelIntegrityException here. The reader uses the platform
        	    // default character set.
        	    parser.parse(
        	        new InputSource(new FileReader(xmlFile)) );
        	    // If we get here, everything worked.
	        }
	        catch (ClassNotFoundException cnf) {
        	    throw new ModelIntegrityException
        	        (SAX_EXCEPTION, tokens, cnf);
	        }
	        catch (InstantiationException ie) {
        	    throw new ModelIntegrityException
        	        (SAX_EXCEPTION, tokens, ie);
	        }
	        catch (IllegalAccessException iae) {
        	    throw new ModelIntegrityException
        	        (SAX_EXCEPTION, tokens, iae);
	        }
	        catch (IOException ioe) {
        	    throw new ModelIntegrityException
        	        (SAX_EXCEPTION, tokens, ioe);
	    }
	        catch (SAXException se) {
        	    throw new ModelIntegrityException
        	        (SAX_EXCEPTION, tokens, se);
	        }
        }
        
        /**
        * **********************************************************
        * **********************************************************
        * * 		SAX HANDLER METHODS FROM DefaultHandler	      	 *
        * **********************************************************
        * **********************************************************
        */
      public void startDocument() { }
      
      public void startElement(
          String uri, String local, String raw, Attributes attrs)
      {
    	  // Element names are matched on the local name, ignoring case, so "class" and "CLASS" are
    	  // treated alike.
    	  if(local.compareToIgnoreCase(CLASS_ELEMENT) == 0) {
    		  String name = attrs.getValue(NAME_ATTR);
    		  try {
    			  // currentClass is set only after loadClass succeeds, so a failed class cannot
    			  // collect relationships or aux classes.
    			  owner.loadClass(name);
    			  currentClass = name;
    		  }
    		  catch (ClassNotFoundException ce) {
    			  Object tokens[] = {name + " not found in classpath."};
    			  SystemLog.getInstance().
                    logError( this, "[startElement()]", METADATA_NOT_FOUND, tokens);
    			  // A failed class is only logged and parsing continues with the next element.
    			  currentClass = ""; 
    		  }
    	  }
    	  else if(local.compareToIgnoreCase(REL_ELEMENT) == 0) {
    		  // Relationships are attached to the most recent valid CLASS, whether or not they are
    		  // nested inside it.
    		  if (currentClass.length() != 0) {
    			  String name = attrs.getValue(NAME_ATTR);
    			  String className = attrs.getValue(CLASS_ATTR);
    			  try {
    				  // A failure to load the relationship class is logged and that one
    				  // relationship is skipped.
    				  owner.loadRelationship(currentClass, name, className);
    			  }
    			  catch (ClassNotFoundException ce) {
    				  Object tokens[] = {name + " not found in classpath."};
    				  SystemLog.getInstance().
                        logError(this,"[startElement()]", METADATA_NOT_FOUND, tokens);
    			  }
    		  }
    	  }
    	  else if(local.compareToIgnoreCase(AUX_ELEMENT) == 0 
    			  && currentClass.length() != 0) {
    		  String name = attrs.getValue(NAME_ATTR);
    		  String category = attrs.getValue(CAT_ATTR);
    		  try {
    			  // loadClass has already cached currentClass in entityClassTable, so defineEntity
    			  // normally reuses it without loading again.
    			  owner.defineEntity(currentClass, name, category);
    		  }
    		  catch (ClassNotFoundException ce) {
    			  Object tokens[] = {name + " not found in classpath."};
    			  SystemLog.getInstance().
    			  logError(this, "[startElement()]", METADATA_NOT_FOUND, tokens);
    		  }
    	  }
      }
      
      /**
       * Nothing is reset at element end, so currentClass stays set until the next CLASS element.
       */
      public void endElement(String uri, String local, String raw) { }
    } // inner class ModelParser

}

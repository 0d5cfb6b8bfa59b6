package com.ibm.dsml.xml;

import com.ibm.directory.Entry;
import com.ibm.dsml.jndi.DSMLNamingException;

import java.io.Reader;

/**
 * An extension of the DSMLSAXParser that stores entries in a DSMLStore
 * instead of adding them to an in-memory Directory.
 */
public class DSMLToStoreSAXParser
   extends DSMLSAXParser
{
   private DSMLStore store; 
   
   /**
    * Constructor.
    * 
    * @param reader
    * @param store
    */
   public DSMLToStoreSAXParser(Reader reader, DSMLStore store)
   {
      super(reader);
      this.store = store;
      // Only true has an effect, so this call changes nothing in the store.
      store.setDone(false);
   }
   
   /**
    * If the parse throws, setDone(true) is skipped and no end marker is stored; the producer must
    * then put the exception for consumers.
    */
   public void parse() throws DSMLNamingException
   {
      store.setDone(false);
      super.parse();
      // Stores the end marker, so a consumer's get returns null after the last entry.
      store.setDone(true);
   }
   /**
    * An entry element has been read and its attributes, values and
    * objectclasses collected, put the entry into the store.
    */
   protected void entryRead(Entry entry)
   {
      // May block while the store is full, pacing the parse to the consumer.
      store.put(entry);
   }
   
}

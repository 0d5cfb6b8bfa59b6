package com.ibm.itim.workflow.model.type;

import java.util.Date;

/**
 * Value object whose fields all live in an OptimisticVOHelper keyed by the ActivityInfoOCFields
 * indices, so every getter and setter goes through the helper rather than through instance fields.
 */
public class ActivityInfoOC extends ActivityInfo implements ActivityInfoOCFields, OptimisticVO
{
	/*
	 * Activity types
	 */
	public static final int TYPE_WORKFLOW = 0;
	public static final int TYPE_STANDALONE = 1;

  /*
   * Upon creation the object's fields are initialized to non-null default values.
   */

  public ActivityInfoOC()
  {
    super();
    // Defaults use setValueNoMod so a new object starts with no fields marked as modified. Using
    // setValue here would make every fresh instance look changed.
    helper.setValueNoMod( ActivityInfoOCFields.ID, Long.valueOf( 0 ));
    helper.setValueNoMod( ActivityInfoOCFields.DETAIL, "" );
    helper.setValueNoMod( ActivityInfoOCFields.RESULT, "" );
    helper.setValueNoMod( ActivityInfoOCFields.LOCK_COUNT, Integer.valueOf( 0 ));
    helper.setValueNoMod( ActivityInfoOCFields.LOOP_COUNT, Integer.valueOf( 0 ));
    helper.setValueNoMod( ActivityInfoOCFields.LOOP_RUNCOUNT, Integer.valueOf( 0 ));
    helper.setValueNoMod( ActivityInfoOCFields.RETRIES, Integer.valueOf( 0 ));
    helper.setValueNoMod( ActivityInfoOCFields.PROCESS_ID, Long.valueOf( 0 ));
    helper.setValueNoMod( ActivityInfoOCFields.SUBPROCESS_ID, Long.valueOf( 0 ));
    helper.setValueNoMod( ActivityInfoOCFields.DESIGN_ID, "" );
    // A new activity starts in state "I".
    helper.setValueNoMod( ActivityInfoOCFields.STATE, "I" );
    helper.setValueNoMod( ActivityInfoOCFields.NAME, "" );
    helper.setValueNoMod( ActivityInfoOCFields.DESCRIPTION, "" );
    
  }
  
  /**
   * Clones this object together with its value helper.
   */
  public Object clone()
  {
	ActivityInfoOC actInfo = (ActivityInfoOC)super.clone();
    // The helper is cloned against the new instance, so the copy never shares a helper with the
    // original and changes to one leave the other unchanged.
    actInfo.helper = (OptimisticVOHelper) helper.clone( actInfo );
    return actInfo;
  }                    

  /**
   * @return String
   */
  public String getActivitySubType()
  {
    return (String)helper.getValue( ActivityInfoOCFields.ACTIVITY_SUBTYPE );
  }

  /**
   * @return String
   */
  public String getActivityType()
  {
    return (String)helper.getValue( ActivityInfoOCFields.ACTIVITY_TYPE );
  }

  /**
   * @return String
   */
  public String getDesignId()
  {
    return (String)helper.getValue( ActivityInfoOCFields.DESIGN_ID );
  }
  

  public int getIndex()
  {
    Integer index = (Integer) helper.getValue( ActivityInfoOCFields.INDEX);
    // INDEX gets no default in the constructor, so a missing value reads as 0 here.
    return index != null ? index.intValue() : 0;
  }

  /**
   * @return long
   */
  public long getProcessId()
  { 
    Long processId = (Long) helper.getValue( ActivityInfoOCFields.PROCESS_ID );
     return processId != null ? processId.longValue() : 0;
  }

  /**
   * @return long
   */
  public long getSubProcessId()
  {
    Long processId = (Long) helper.getValue( ActivityInfoOCFields.SUBPROCESS_ID );
     return processId != null ? processId.longValue() : 0;
  }

  /**
   * @return String
   */
  public String getDescription()
  {
    return (String)helper.getValue( ActivityInfoOCFields.DESCRIPTION );
  }
  /**
   * @return long
   */
  public long getId()
  {
    Long id = (Long) helper.getValue( ActivityInfoOCFields.ID );
     return id != null ? id.longValue() : 0;
  }
  /**
   * @return Date
   */
  public Date getLastModified()
  {
    return (Date)helper.getValue( ActivityInfoOCFields.LAST_MODIFIED );
  }
  /**
   * @return String
   */
  public String getName()
  {
    return (String)helper.getValue( ActivityInfoOCFields.NAME );
  }
  /**
   * @return short
   */
  public short getPriority()
  {
    Short priority = (Short) helper.getValue( ActivityInfoOCFields.PRIORITY );
    // PRIORITY also has no constructor default, so a missing value reads as 0.
    return priority != null ? priority.shortValue() : 0;
  }
  /**
   * @return String
   */
  public String getResult()
  {
    return (String)helper.getValue( ActivityInfoOCFields.RESULT );
  }
  
  public String getResultDetail()
  {
   return (String)helper.getValue( ActivityInfoOCFields.DETAIL );
  }
  
  public String getState()
  {
    return (String)helper.getValue( ActivityInfoOCFields.STATE );
  }
  /**
   * @return Date
   */
  public Date getTimeCompleted()
  {
    return (Date)helper.getValue( ActivityInfoOCFields.TIME_COMPLETED );
  }
  /**
   * @return Date
   */
  public Date getTimeStarted()
  {
    return (Date)helper.getValue( ActivityInfoOCFields.TIME_STARTED );
  }
  /**
   * @return the activity's design id
   */
  public String getActivityDefId()
  {
       // Reads the same DESIGN_ID field as getDesignId, so the two getters always agree.
       return (String)helper.getValue( ActivityInfoOCFields.DESIGN_ID );
  }
  /**
   * Sets the activity's design identifier.
   *
   * @param id  A String representing the design id of the activity.
   */
  public void setActivityDefId( String id )
  {
    //This is set, not modified! There's a difference!
    helper.setValue(  ActivityInfoOCFields.DESIGN_ID, id );
  }
  /**
   * @return the activity's subprocess id
   */
  public long getSubProcessID()
  {
    // Reads the same SUBPROCESS_ID field as getSubProcessId. The two spellings are
    // interchangeable.
    Long processId = (Long) helper.getValue( ActivityInfoOCFields.SUBPROCESS_ID );
    return processId != null ? processId.longValue() : 0;
  }
  
  /**
   * Sets the activity's subprocess id.
   *
   * @param subProcessId The id of the process instance associated with the activity.
   */
  public void setSubProcessID( long subProcessId )
  {
    helper.setValue( ActivityInfoOCFields.SUBPROCESS_ID, new Long( subProcessId ));
  }
  /**
   * @return int
   */
  public int getLoopCount()
  {
    Integer loopCount =  (Integer) helper.getValue( ActivityInfoOCFields.LOOP_COUNT );

    return loopCount != null ? loopCount.intValue() : 0;
  }

  public void setLoopCount( int loopCount )
  {
    // The value read here is thrown away. Only the setValue below changes state.
    helper.getValue( ActivityInfoOCFields.LOOP_COUNT );
    //This is a set, not a modify!
    helper.setValue(ActivityInfoOCFields.LOOP_COUNT, new Integer( loopCount ));
  }

  /**
   * Increments the loop count for this activity.
   *
   * @return The new loop count.
   */
  public int incrementLoopCount()
  {
    int loopCount = getLoopCount();
    // No overflow check: a count at Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
    loopCount++;
    helper.setValue( ActivityInfoOCFields.LOOP_COUNT, new Integer( loopCount ));
    return loopCount;
  }

  /**
   * @return int
   */
  public int getLoopRunCount()
  {
    Integer loopRunCount =  (Integer) helper.getValue( 
        ActivityInfoOCFields.LOOP_RUNCOUNT );
    return loopRunCount != null ? loopRunCount.intValue() : 0;
  }

  public void setLoopRunCount( int loopRunCount )
  {
    helper.setValue( ActivityInfoOCFields.LOOP_RUNCOUNT,
        new Integer( loopRunCount ));
  }

  /**
   * Decrements the run count for the activity.
   *
   * @return The new run count.
   */
  public int decrementLoopRunCount()
  {
    int loopRunCount = getLoopRunCount();
    // Nothing stops the run count at zero. Decrementing from 0 stores -1.
    loopRunCount--;
    helper.setValue( ActivityInfoOCFields.LOOP_RUNCOUNT, 
        new Integer( loopRunCount ));
    return loopRunCount;
  }

  /**
   * Gets the number of retries for an activity.
   *
   * @return The number of retries.
   */
  public int getRetryCount()
  {
    Integer retryCount =  (Integer) helper.getValue( ActivityInfoOCFields.RETRIES );
    return retryCount != null ? retryCount.intValue() : 0;
  }

  /**
   * Sets the number of retries for an activity.
   *
   * @param retries An int representing the number of retries for an activity.
   */
  public void setRetryCount( int retries )
  {
    helper.setValue( ActivityInfoOCFields.RETRIES, new Integer( retries ));
  }

  /**
   * Increments the retry count for the activity.
   *
   * @return The new retry count.
   */
  public int incrementRetryCount()
  {
    int retryCount = getRetryCount();
    retryCount++;
    helper.setValue( ActivityInfoOCFields.RETRIES, new Integer( retryCount ));
    return retryCount;
  }
  
  /**
   * Increases the lock count.
   *
   * @return The new lock count.
   */
  public int incrementLockCount()
  {
    // The read and the write are separate helper calls with no locking, so concurrent increments
    // on one instance can lose an update.
    int lockCount = getLockCount();
    lockCount++;
    helper.setValue( ActivityInfoOCFields.LOCK_COUNT, new Integer( lockCount ));
    return lockCount;
  }

  /**
   * Decreases the lock count.
   *
   * @return The new lock count.
   */
  public int decrementLockCount()
  {
      int lockCount = getLockCount();
      // The lock count is not clamped. Calling decrement more often than increment makes it
      // negative.
      lockCount--;
      helper.setValue( ActivityInfoOCFields.LOCK_COUNT, new Integer( lockCount ));
      return lockCount;
  }

  /**
   * Gets the lock count.
   *
   * @return The lock count.
   */
  public int getLockCount()
  {
    Integer lockCount =  (Integer) helper.getValue( ActivityInfoOCFields.LOCK_COUNT );
    return lockCount != null ? lockCount.intValue() : 0;
  }

  /**
   * Sets the lock count.
   *
   * @param count An int specifying the lock count.
   */
  public void setLockCount( int count )
  {
    helper.setValue( ActivityInfoOCFields.LOCK_COUNT, new Integer( count ));
  }
  
  /**
   * Package-private cache filled lazily by toString. An unsynchronized race only means the lookup
   * may run more than once, with the same result each time.
   */
  static Class activityInfoOCClass;

  public String toString()
  {
    StringBuffer result = new StringBuffer();

    // The lock is on a local buffer no other thread can see, so it serializes nothing.
    synchronized ( result )
    {
      result.append( "[" );

      // Look up the class once and cache it
      if ( activityInfoOCClass == null )
      {
        String className = "com.ibm.itim.workflow.model.type.ActivityInfoOC";
        // A ClassNotFoundException here surfaces as NoClassDefFoundError through classForName.
        activityInfoOCClass = classForName( className );
      }

      result.append( activityInfoOCClass.getName() );
      result.append( ": " );
      result.append( helper.toString()  );
      result.append( "]" );
    }

    return result.toString();
  }
  
  public void setId( long id )
  {
    helper.setValue( ActivityInfoOCFields.ID, new Long( id ));
  }

  /**
   * Set the priority.
   *
   * @param priority A short that indicates the priority.
   */
  public void setPriority( short priority )
  {
    helper.setValue( ActivityInfoOCFields.PRIORITY, new Short( priority ));
  }

  /**
   * Set the name of the activity.
   *
   * @param name A String that represents the name.
   */
  public void setName( String name )
  {
    helper.setValue( ActivityInfoOCFields.NAME, name );
  }

  /**
   * Set the description.
   *
   * @param description A String that represents the description.
   */
  public void setDescription( String description )
  {
    helper.setValue( ActivityInfoOCFields.DESCRIPTION, description );
  }

  /**
   * Set the state.
   *
   * @param state A String that represents the state.
   */
  public void setState( String state )
  {
    helper.setValue( ActivityInfoOCFields.STATE, state );
  }

  /**
   * Set the time the activity was started.
   *
   * @param timeStarted A Date that contains the time the activity was started.
   */
  public void setTimeStarted( Date timeStarted )
  {
    helper.setValue( ActivityInfoOCFields.TIME_STARTED, timeStarted );
  }

  /**
   * Sets the time the activity was completed.
   *
   * @param timeCompleted A Date that contains the time the activity was completed.
   */
  public void setTimeCompleted( Date timeCompleted )
  {
    helper.setValue( ActivityInfoOCFields.TIME_COMPLETED, timeCompleted );
  }

  /**
   * Set the result.
   *
   * @param result A String that represents the result.
   */
  public void setResult( String result )
  {
    helper.setValue( ActivityInfoOCFields.RESULT, result );
  }
  
  public void setResultDetail( String detail )
  {
    helper.setValue( ActivityInfoOCFields.DETAIL, detail );
  }

  /**
   * Sets when the activity was last modified.
   *
   * @param lastModified The date the activity was last modified.
   */
  public void setLastModified( Date lastModified )
  {
    helper.setValue( ActivityInfoOCFields.LAST_MODIFIED, lastModified );
  }

  /**
   * Sets the design id for the activity.
   *
   * @param id A String that represents the design id for the activity.
   */
  public void setDesignId( String id )
  {
    helper.setValue( ActivityInfoOCFields.DESIGN_ID, id );
  }

  /**
   * Sets the id of the process instance this activity is associated with.
   *
   * @param processId A long containing the id of the process instance associated with the
   * activity.
   */
  public void setProcessId( long processId )
  {
    helper.setValue( ActivityInfoOCFields.PROCESS_ID, new Long( processId ));
  }

  /**
   * Sets the id of the process instance associated with this activity.
   *
   * @param subProcessId The id of the process instance associated with the activity.
   */
   public void setSubProcessId( long subProcessId )
  {
    helper.setValue( ActivityInfoOCFields.SUBPROCESS_ID, new Long( subProcessId ));
  }

 
  /**
   * Sets the index associated with this activity within the process.
   *
   * @param index An int containing the index of this activity.
   */
   public void setIndex( int index )
  {
    helper.setValue( ActivityInfoOCFields.INDEX, new Integer( index ));
  }

  /**
   * Sets the type for this activity.
   *
   * @param activityType A String containing the type of activity.
   */
   public void setActivityType( String activityType )
  {
    helper.setValue( ActivityInfoOCFields.ACTIVITY_TYPE, activityType );
  }

  /**
   * Sets the sub type for this activity.
   *
   * @param activitySubType A String containing the sub type of activity.
   */
  public void setActivitySubType( String activitySubType )
  {
    helper.setValue( ActivityInfoOCFields.ACTIVITY_SUBTYPE, activitySubType );
  }

  public OptimisticVOHelper getVOHelper()
  {
    return helper;
  }

  /**
   * The fields that make up an activity should be the same if it is the same activity.
   * Therefore this method uses the equals method of the
   * OptimisticVOHelper object in order to compare field equality.
   */
  public boolean equals( Object compObj )
  {
    // Also returns false for null, because instanceof is false for null.
    if ( !( compObj instanceof ActivityInfoOC ))
    {
      return false;
    }
    ActivityInfoOC activityInfo = (ActivityInfoOC) compObj;

    return helper.equals( activityInfo.getVOHelper());
  }

    static Class classForName( String className )
    {
       // Turns the checked exception into an Error so callers such as toString need no throws
       // clause. Only the message is kept, not the cause.
       try {
          return Class.forName( className );
       } catch ( ClassNotFoundException e ) {
           throw new NoClassDefFoundError( e.getMessage());
       }
    }
  
  /**
   * The helper is built in a field initializer, which runs after super() returns and before the
   * constructor body, so the constructor's setValueNoMod calls already see it.
   */
  private OptimisticVOHelper helper = new OptimisticVOHelper( this, ActivityInfoOCFields.FIELD_CATEGORIES,
      ActivityInfoOCFields.FIELD_NAMES );
}

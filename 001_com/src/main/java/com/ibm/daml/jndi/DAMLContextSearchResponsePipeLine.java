package com.ibm.daml.jndi;

//
//  The DAMLContextSearchResponsePipeLine class is derived from DAMLContextSearchResponseHandler.
//  Overrides run so the response stream can be parsed on its own thread.
//
class DAMLContextSearchResponsePipeLine extends DAMLContextSearchResponseHandler implements Runnable
{
    DAMLContextSearchResponsePipeLine(java.io.InputStream inS, DAMLContextSearchResponseStore oStore)
            throws org.xml.sax.SAXException
    {
        super(inS, oStore);
        return;
    }

    /**
     * Parse failures are only logged at debug level, so run never propagates an exception to the
     * thread that started it.
     */
    public void run()
    {
        try
        {
            //
            // Process message as it becomes available, if any.
            //
            doParse();
        }
        catch (java.io.IOException oE)
        {
            com.ibm.itimagent.logging.Logger.getInstance().logException(com.ibm.log.Level.DEBUG_MIN, this, "run", oE,
                    null);
        }
        catch (org.xml.sax.SAXException oE)
        {
            com.ibm.itimagent.logging.Logger.getInstance().logException(com.ibm.log.Level.DEBUG_MIN, this, "run", oE,
                    null);
        }
        finally
        {
            // Always close the input stream, whatever the outcome of the parse.
            try
            {
                com.ibm.itimagent.logging.Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MAX, this, "run",
                        "closing input stream");
                // Closing in finally releases the stream even after a parse failure. Any Throwable
                // from close is logged and swallowed, so run still returns normally.
                close();
            }
            catch (Throwable excep)
            {
                com.ibm.itimagent.logging.Logger.getInstance().logException(com.ibm.log.Level.DEBUG_MIN, this, "run",
                        excep, "closing input stream");
            }
        }
        return;
    }
}

package com.ibm.itim.ui.api;

/**
 * An approval activity of a request; its result detail tells why it was approved or rejected.
 */
public interface ApprovalActivity extends Activity
{
}

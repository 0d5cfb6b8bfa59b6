/*
 * Holds a directory response's result code, matched DN, error message and type as strings, plus
 * referral and attribute vectors, filled by constructors or setters and read back by getters.
 * Every constructor overload funnels into the three- or five-argument form, and that form creates
 * the referral vector.
 */
package com.ibm.daml.model;

import com.ibm.directory.Attribute;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Base class for DAML response messages. It holds the attributes common to all
 * responses: response type, result code, matched DN, error message and
 * referrals, plus optional unmodified and returned attributes. Specific
 * response messages extend this class and inherit these attributes.
 */
public class Response extends Operation implements Serializable {

  private static final long serialVersionUID = 1223938940720953075L;

  private String resultCode;
  private String matchedDN;
  private String errorMessage;
  private String responseType;
  /**
   * This field never stays null, because every constructor chain assigns an empty or copied
   * vector, so addReferal can append without a check.
   */
  private Vector<String> referal = null;
  private Vector<Attribute> unmodAttributes = new Vector<Attribute>();
  private Vector<Attribute> returnedAttributes = null;

  public Response() {
    this("", "", "");
  }

  public Response(String responseType) {
    this(responseType, "", "");
  }

  public Response(String resultCode, String matchedDN) {
    this("", resultCode, matchedDN);
  }

  /**
   * The error message starts empty and there are no referrals; for example, new Response() leaves
   * responseType, resultCode and matchedDN all "".
   */
  public Response(String responseType, String resultCode, String matchedDN) {
    this.matchedDN = matchedDN;
    this.errorMessage = "";
    this.resultCode = resultCode;
    this.responseType = responseType;
    referal = new Vector<String>();
  }

  public Response(String responseType, String resultCode, String matchedDN, String errorMessage,
      Vector<String> referals) {
    this.resultCode = resultCode;
    this.matchedDN = matchedDN;
    this.errorMessage = errorMessage;
    this.responseType = responseType;
    // Copying the vector means later changes to the caller's list don't reach this response; a
    // null list throws NullPointerException here.
    referal = new Vector<String>(referals);
  }

  public Response(String resultCode, String matchedDN, String errorMessage, Vector<String> referals) {
    this("", resultCode, matchedDN, errorMessage, referals);
  }

  public boolean success() {
    // The check ignores case, so "SUCCESS" also counts; the default "" gives false, and a null
    // result code throws NullPointerException.
    return resultCode.equalsIgnoreCase("success");
  }

  public String getResponseType() {
    return responseType;
  }

  public String getResultCode() {
    return resultCode;
  }

  public String getDN() {
    return matchedDN;
  }

  public String getErrMessage() {
    return errorMessage;
  }

  public void addReferal(String referal) {
    this.referal.addElement(referal);
  }

  public void setResponseType(String responseType) {
    this.responseType = responseType;
  }

  public void setResultCode(String resultCode) {
    this.resultCode = resultCode;
  }

  public void setMatchedDN(String matchedDN) {
    this.matchedDN = matchedDN;
  }

  public void setErrMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public Collection<Attribute> getUnmodAttributes() {
    // Returns the live vector, not a copy, so the caller's changes alter this response.
    return unmodAttributes;
  }

  public void setUnmodAttributes(List<Attribute> attributes) {
    // The list is copied, so later changes to the caller's list aren't seen here.
    unmodAttributes = new Vector<Attribute>(attributes);
  }

  /**
   * Returns null until setReturnAttributes has been called.
   */
  public Collection<Attribute> getReturnedAttributes() {
    return returnedAttributes;
  }

  public void setReturnAttributes(Collection<Attribute> attributes) {
    returnedAttributes = new Vector<Attribute>(attributes);
  }

}

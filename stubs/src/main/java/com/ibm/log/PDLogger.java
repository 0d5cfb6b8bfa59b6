/*
 * Stand-in for the outside logging library's PDLogger (com.ibm.log): not the real library. It
 * hands every record on to a java.util.logging.Logger of the same name, with the source class and
 * method the callers give.
 */
package com.ibm.log;

import java.text.MessageFormat;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class PDLogger extends LogNode {
  private final Logger delegate;
  private String component;
  private Level level = Level.DEBUG_MIN;

  public PDLogger() {
    this(null);
  }

  public PDLogger(String name) {
    super(name);
    delegate = name == null ? Logger.getAnonymousLogger() : Logger.getLogger(name);
  }

  public String getComponent() {
    return component;
  }

  public void setComponent(String component) {
    this.component = component;
  }

  public Level getLevel() {
    return level;
  }

  public void setLevel(Level level) {
    this.level = level;
    delegate.setLevel(level.toJulLevel());
  }

  /** A logger with listeners of its own writes to them alone, not to the root's console too. */
  public void addLogEventListener(java.util.logging.Handler handler) {
    delegate.addHandler(handler);
    delegate.setUseParentHandlers(false);
  }

  public boolean isLoggable(Level lev) {
    return lev.getValue() >= level.getValue() || delegate.isLoggable(lev.toJulLevel());
  }

  public void text(Level lev, Object source, String method, String text) {
    log(lev, source, method, text, null);
  }

  public void text(Level lev, Object source, String method, String text, Object param) {
    log(lev, source, method, MessageFormat.format(text, param), null);
  }

  public void message(Level lev, Object source, String method, String key) {
    log(lev, source, method, key, null);
  }

  public void message(Level lev, Object source, String method, String key, Object[] params) {
    log(lev, source, method, params == null ? key : key + " " + java.util.Arrays.asList(params), null);
  }

  public void exception(Level lev, Object source, String method, Throwable t) {
    log(lev, source, method, String.valueOf(t), t);
  }

  public void exception(Level lev, Object source, String method, Throwable t, String text) {
    log(lev, source, method, text, t);
  }

  public void entry(Level lev, Object source, String method) {
    log(lev, source, method, "ENTRY", null);
  }

  public void entry(Level lev, Object source, String method, Object param) {
    log(lev, source, method, "ENTRY " + param, null);
  }

  public void exit(Level lev, Object source, String method) {
    log(lev, source, method, "RETURN", null);
  }

  public void exit(Level lev, Object source, String method, boolean result) {
    log(lev, source, method, "RETURN " + result, null);
  }

  public void exit(Level lev, Object source, String method, Object result) {
    log(lev, source, method, "RETURN " + result, null);
  }

  private void log(Level lev, Object source, String method, String text, Throwable t) {
    if (!isLoggable(lev))
      return;
    LogRecord rec = new LogRecord(lev.toJulLevel(), text);
    rec.setLoggerName(delegate.getName());
    rec.setSourceClassName(source instanceof String ? (String) source
        : source == null ? null : source.getClass().getName());
    rec.setSourceMethodName(method);
    rec.setThrown(t);
    delegate.log(rec);
  }
}

package com.dorreria.holaapp;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  // Address of the content server; a run points it elsewhere with -Dholaapp.server=http://host:port
  public static final String SERVER = System.getProperty("holaapp.server", "http://203.0.113.10");
}

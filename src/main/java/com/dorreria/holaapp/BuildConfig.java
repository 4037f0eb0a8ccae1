package com.dorreria.holaapp;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

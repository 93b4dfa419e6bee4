package com.briravio;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}

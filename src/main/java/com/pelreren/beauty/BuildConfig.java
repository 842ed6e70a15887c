package com.pelreren.beauty;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}

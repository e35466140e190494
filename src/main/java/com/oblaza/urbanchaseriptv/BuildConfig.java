package com.oblaza.urbanchaseriptv;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

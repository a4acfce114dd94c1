package cn.melvirio.simpleshopping;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}

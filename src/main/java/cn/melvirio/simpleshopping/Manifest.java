/*
 * Holds the custom permission name string used for JPush message delivery.
 */
package cn.melvirio.simpleshopping;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.melvirio.simpleshopping.permission.JPUSH_MESSAGE";
  }
}

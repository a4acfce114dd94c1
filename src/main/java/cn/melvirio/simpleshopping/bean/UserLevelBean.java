/*
 * Declares an empty type with no fields or methods.
 */
package cn.melvirio.simpleshopping.bean;

public class UserLevelBean {
}

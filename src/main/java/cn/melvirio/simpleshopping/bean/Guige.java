/*
 * Holds an id, price and num triple as strings, with no logic.
 */
package cn.melvirio.simpleshopping.bean;

public class Guige {
	public String id, price, num;

}

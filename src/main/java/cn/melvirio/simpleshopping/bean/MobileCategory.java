/*
 * One selectable category option with an id, a title, int price bounds and a checked flag.
 */
package cn.melvirio.simpleshopping.bean;

public class MobileCategory {
	public String id, title;
	public int startPrice, endPrice;
	public boolean isChecked;
}

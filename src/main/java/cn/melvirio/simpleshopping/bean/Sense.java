/*
 * Holds a title, content and date, all as strings.
 */
package cn.melvirio.simpleshopping.bean;

public class Sense {
	// "id": 1, "title": "234", "content": "<p>343453<\/p>", "date":
	// "2015-07-06"
	public String title, content, date;
}

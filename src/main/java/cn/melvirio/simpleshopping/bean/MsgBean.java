/*
 * Holds one message record as strings, including raw content and the counts kept as text.
 */
package cn.melvirio.simpleshopping.bean;

public class MsgBean {
	// "id": 13, "title": "123", "content": "<p>1234565666<\/p>",
	// "img_url": "uploads/20150723/1437645776.jpg", "date": "2015-07-23"
	public String id, title, content, img_url, date,  duration,peopleCount;
}

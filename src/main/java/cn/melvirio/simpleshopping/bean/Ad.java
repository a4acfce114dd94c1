/*
 * Plain data holder for one advertisement record, with every field kept as a string.
 */
package cn.melvirio.simpleshopping.bean;

public class Ad {
	// "id": 43, "title": "1", "link_url": "",
	// "img_url": "uploads/20150728/1438092439.jpg", "time": "1970-01-01"
	public String id, title, linkid, content, link_url, img_url, time;
}

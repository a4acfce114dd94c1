/*
 * Pairs a spec name and id with its list of MobileCategory options.
 */
package cn.melvirio.simpleshopping.bean;

import java.util.List;

public class FormatBean {
	public String id, Specname;
	public List<MobileCategory> cates;
}

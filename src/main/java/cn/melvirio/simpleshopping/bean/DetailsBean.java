/*
 * Groups item fields and accept_* delivery fields as public strings, with no logic.
 */
package cn.melvirio.simpleshopping.bean;

public class DetailsBean {
	public String type, name, desc, accept_name, accept_address, id, price,
			time, accept_area, accept_tel, accept_postcode, integ;
}

/*
 * Aggregates one product's display fields, image lists, spec groups and a single Critical;
 * formatid starts empty until a spec is chosen.
 */
package cn.melvirio.simpleshopping.bean;

import java.util.List;

public class Mobile {
	public String title,  old_price, price, sales_num, id,disc,quantity,tcount,area,product_parameters,notice,customer_service;
	public String  imgUrl,collection,image_detail;
	public List<String> image_list;
	public List<FormatBean> specsql;
	public String formatid = ""; // 选择的类型ID
	public String typs,integ;
	public Critical critical;

}

/*
 * Carries one goods record as strings, so even numeric values such as price and salesNum are kept
 * as text.
 */
package cn.melvirio.simpleshopping.bean;

public class GoodsIn {
	// "id": 1, "name": "商品名称", "price": "350", "salesNum": 545,
	// "specifications": "4.3", "args": "12GB/11RAM", "content":
	// "2015-07-06"},
	public String id, salesNum, name, price, specifications, args, content;
}

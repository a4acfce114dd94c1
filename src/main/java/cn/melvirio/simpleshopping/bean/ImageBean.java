/*
 * Describes one local image by its two paths and a mutable selection flag.
 */
package cn.melvirio.simpleshopping.bean;

public class ImageBean {
	public String imageId;
	public String thumbnailPath;// 缩略图路径
	public String imgPath;// 原始图路径
	public boolean isSelect;// 是否被选中
}

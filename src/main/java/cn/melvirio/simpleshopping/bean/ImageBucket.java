/*
 * Groups image items under one folder name; count starts at zero and is a separate field that
 * nothing keeps in step with imageList's size.
 */
package cn.melvirio.simpleshopping.bean;

import java.util.List;

/**
 * 
 * 封装一个文件夹下的所有的本地图片信息
 *
 */
public class ImageBucket {
	public int count = 0;// 每个文件夹下代表的本地图片个数
	public List<ImageItem> imageList;// 每个文件夹下的代表的本地图片信息
	public String bucketName;// 文件夹的名称
}

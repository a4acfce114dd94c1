/*
 * Represents one local image and starts unselected; being Serializable, it can be put into an
 * Intent or Bundle as an extra.
 */
package cn.melvirio.simpleshopping.bean;

import java.io.Serializable;

/**
 * 
 * 封装代表的每一张本地图片
 *
 */
public class ImageItem implements Serializable{
	public String imageId;
	// 缩略图路径  
    public String thumbnailPath; 
    // 原图路径  
    public String imagePath; 
    public boolean isSelected = false;
}

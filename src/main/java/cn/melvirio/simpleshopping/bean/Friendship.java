/*
 * Holds one friend-circle post: the author fields, message and time, plus lists of image paths,
 * likes and Critical comments.
 */
package cn.melvirio.simpleshopping.bean;

import java.util.List;

/**
 * 朋友圈实体类
 * 
 */
public class Friendship {
	public String id;
	public String userAva;
	public String userid;// 用户id
	public String username;
	public String msg;
	public String add_time;
	public List<String> imgList;
	public List<String> zanList;
	public List<Critical> criticalList;
}

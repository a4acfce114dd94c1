/*
 * Holds one comment entry as public string fields and has no behaviour of its own.
 */
package cn.melvirio.simpleshopping.bean;

/**
 * 评论
 * 
 */
public class Critical {
	public String id, userava, criticalUsername, credUsername, content, time;
}

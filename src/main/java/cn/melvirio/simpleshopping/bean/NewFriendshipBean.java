/*
 * One pushed activity item, where the int type decides which of the text fields are relevant.
 */
package cn.melvirio.simpleshopping.bean;

/**
 * 动态推送的消息全部实体
 */

public class NewFriendshipBean {
    public int type; // 0发表说说、1点赞、2评论
    // 说说部分..
    public String user_name;
    public String msg;
    public String community_id;
    // 评论部分..
    public String user_img;
    public String add_time;
    
}

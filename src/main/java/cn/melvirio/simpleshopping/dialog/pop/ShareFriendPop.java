/*
 * An empty PopupWindow subclass that adds no behavior of its own.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import android.widget.PopupWindow;

public class ShareFriendPop extends PopupWindow {
}

package cn.melvirio.simpleshopping.weight.wheeltime;

/**
 * 滚轮控件，目前只被OnWheelChangedListener和OnWheelScrollListener作为参数类型引用
 */
public class WheelView {
}

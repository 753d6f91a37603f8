package com.solnerio.app.bean;

/**
 * 我的评论
 */
public class MyPinglun {
}

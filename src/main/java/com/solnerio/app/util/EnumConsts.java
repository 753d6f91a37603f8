/*
 * Groups shared enums; OptionType holds three constants whose meaning is given by their callers.
 */
package com.solnerio.app.util;

/**
 * 公用的枚举常量。
 */
public class EnumConsts {

	/** 详情页的操作类型：举报、纠错、投诉 */
	public enum OptionType {
		TYPE_JB, TYPE_JC, TYPE_TS
	}
}

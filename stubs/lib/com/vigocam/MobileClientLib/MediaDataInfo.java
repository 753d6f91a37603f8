// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central): one audio or video packet
// from a camera (never delivered: the stand-in has no video).
package com.vigocam.MobileClientLib;

public class MediaDataInfo {

	public int nMediaFormat;
	public int nSubSeq;
	public int nFlipType;
	/** 摄像机时间，单位：秒，0表示没有 */
	public long tCameraTime;
	public byte[] pRawData;
	public int nRawLen;
}

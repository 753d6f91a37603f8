/*
 * Holds one HashMap<String, Integer> by reference. setMap stores the caller's map without copying,
 * and getMap returns null until setMap is called.
 */
package com.solnerio.app.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 可序列化的HashMap<String, Integer>包装，用于Bundle传递
 */
public class SerializableHashMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<String, Integer> map;

	public HashMap<String, Integer> getMap() {
		return map;
	}

	public void setMap(HashMap<String, Integer> map) {
		this.map = map;
	}
}

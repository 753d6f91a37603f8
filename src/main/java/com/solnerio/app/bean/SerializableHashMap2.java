/*
 * Holds one HashMap<String, Double> by reference. setMap stores the caller's map without copying,
 * and getMap returns null until setMap is called.
 */
package com.solnerio.app.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 可序列化的HashMap<String, Double>包装，用于Bundle传递
 */
public class SerializableHashMap2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<String, Double> map;

	public HashMap<String, Double> getMap() {
		return map;
	}

	public void setMap(HashMap<String, Double> map) {
		this.map = map;
	}
}

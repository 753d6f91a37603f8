/*
 * Read-only brand record with a name, an id and an enterprise name. It implements Serializable,
 * which lets it travel as an Intent extra or a Bundle value.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class BrandInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String brandname;
	private long id;
	private String enterprisename;

	public String getBrandname() {
		return brandname;
	}

	public long getId() {
		return id;
	}

	public String getEnterprisename() {
		return enterprisename;
	}
}

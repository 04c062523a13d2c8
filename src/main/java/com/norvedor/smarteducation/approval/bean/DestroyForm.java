/*
 * Serializable wrapper for a list of Destroy entries; the setter keeps the caller's list object
 * itself.
 */
package com.norvedor.smarteducation.approval.bean;

import java.io.Serializable;
import java.util.List;

public class DestroyForm implements Serializable {
	private List<Destroy> destroy;

	public List<Destroy> getDestroy() {
		return destroy;
	}

	public void setDestroy(List<Destroy> absents) {
		this.destroy = absents;
	}

}

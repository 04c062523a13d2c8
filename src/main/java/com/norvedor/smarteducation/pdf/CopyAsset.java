/*
 * Declares an asset copy call and a listener that receives its success or failure.
 */
package com.norvedor.smarteducation.pdf;

public interface CopyAsset {

	public void copy(String assetName, String destName);

	public interface Listener {
		void success(String fromFile, String toFile);

		void failure(Exception e);
	}
}

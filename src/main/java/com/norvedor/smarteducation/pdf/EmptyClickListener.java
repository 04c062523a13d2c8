/*
 * Supplies a click listener whose onClick ignores every click.
 */
package com.norvedor.smarteducation.pdf;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
	}
}

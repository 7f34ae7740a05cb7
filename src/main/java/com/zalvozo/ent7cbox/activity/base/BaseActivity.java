/*
 * Base class for plain screens: it drops any saved state, hides the title bar and supplies a no-op
 * click handler, so subclasses can register themselves as listener and call super.onClick.
 */
package com.zalvozo.ent7cbox.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

/**
 * Base of the ordinary screens: no title bar, saved state dropped, and an empty click handler that
 * subclasses override. Unlike BaseFragmentActivity it never opens the lock screen.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved state is discarded, so views and fragments are always created fresh.
		if (savedInstanceState != null) {
			savedInstanceState = null;
		}
		super.onCreate(savedInstanceState);
		// Done here so it runs before a subclass's setContentView, which has to come after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onClick(View v) {
	}
}

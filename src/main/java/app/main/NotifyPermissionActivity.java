/*
 * Base activity that asks for POST_NOTIFICATIONS in onCreate on API levels above 32, discarding
 * any exception, and offers a helper that makes the window full screen without a title.
 */
package app.main;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;

import androidx.core.app.ActivityCompat;

/**
 * 通知パーミッションリクエストを加えたActivity
 */
public abstract class NotifyPermissionActivity extends AppCompatActivity {
	public final int requestCode;
	
	public NotifyPermissionActivity() {
		new LinkedHashMap<>();
		requestCode = 112;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			final int sdkVersion = Build.VERSION.SDK_INT;
			// Above 32 means API 33 or later, the first level where this permission must be
			// requested at runtime.
			if (sdkVersion > 32) {
				final int requestCode = this.requestCode;
				final java.lang.String[] permissions = {
					"android.permission.POST_NOTIFICATIONS",
				};
				ActivityCompat.requestPermissions(this, permissions, requestCode);
			}
		} catch (Exception e) {
		}
	}
	
	public final void setFullScreen() {
		// Feature 1 is FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN; requestWindowFeature
		// must run before the content view is set, or it throws.
		this.requestWindowFeature(1);
		this.getWindow().setFlags(1024, 1024);
	}
}

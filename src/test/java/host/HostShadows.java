/*
 * Each nested class is a Robolectric shadow for one framework class. The tab and activity shadows
 * add no method beyond getParent, so the framework's own code runs for everything else.
 */
package host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part (what the phone does), named in robolectric.properties for every test and the
 * start. Robolectric replaces the tab classes with fakes that start no tab, answers getParent()
 * from a field of its own, gives toasts no view, and stops an embedded activity's launch on SDK 35.
 * These shadows hand that back to the real framework, so ActivityMKasa's tabs start their
 * activities as on a phone, and give toasts the view a phone gives an app targeting 29.
 */
public class HostShadows {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			// Reads the framework's own mParent field, which is set when an activity is embedded,
			// instead of the field Robolectric keeps.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/**
	 * These subclasses only carry the real getParent down to ActivityGroup and TabActivity, which
	 * are shadowed class by class.
	 */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParentActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Answering false for every intent keeps embedded activity launches on the normal
			// path.
			return false;
		}
	}

	@Implements(Toast.class)
	public static class PhoneToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			// ShadowToast still records the toast for later queries. The added layout holding a
			// TextView with the text is what a phone's toast has.
			Toast toast = ShadowToast.makeText(context, text, duration);
			LinearLayout layout = new LinearLayout(context);
			TextView textView = new TextView(context);
			textView.setText(text);
			layout.addView(textView);
			toast.setView(layout);
			return toast;
		}
	}
}

package br.com.f3.urbes;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's text toasts have no view, as on apps targeting Android 11 and later. The app
 * targets an earlier SDK, where a text toast has its view; this shadow gives it one.
 */
@Implements(Toast.class)
public class TextToastView extends ShadowToast {

	private View textView;

	@Implementation
	@Override
	protected View getView() {
		View view = super.getView();
		if (view != null) {
			return view;
		}
		if (textView == null) {
			textView = new TextView(RuntimeEnvironment.getApplication());
		}
		return textView;
	}
}

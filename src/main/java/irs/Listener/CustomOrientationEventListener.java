/*
 * Singleton that turns raw device angles into quarter-turn steps and passes them to registered
 * OrientationChangedListeners. The instance enables itself when it is built, using the application
 * context. When auto-rotate is on, each reading is rounded to 0, 90, 180 or 270, and only a change
 * from the stored angle notifies listeners, first through onChangFromTo and then through
 * onChanged.
 */
package irs.Listener;

import android.provider.Settings;
import android.view.OrientationEventListener;

import com.ixbeza.cardinal.genie.GenieApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomOrientationEventListener extends OrientationEventListener {
	private static CustomOrientationEventListener instance;

	private CustomOrientationEventListener() {
		super(GenieApplication.getContext());
		this.enable();
	}

	/**
	 * Double-checked lazy creation; the first call builds the listener, which also starts it.
	 */
	public static CustomOrientationEventListener getInstance() {
		if (instance == null) {
			synchronized (CustomOrientationEventListener.class) {
				if (instance == null) {
					instance = new CustomOrientationEventListener();
				}
			}
		}
		return instance;
	}

	/**
	 * Reads the ACCELEROMETER_ROTATION system setting; a missing setting counts as off.
	 */
	public boolean isAutoRotateOn() {
		try {
			if (android.provider.Settings.System.getInt(GenieApplication.getContext()
					.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1)
				return true;
		} catch (Settings.SettingNotFoundException e) {
		}
		return false;
	}

	private int mCurrentOrientation = 0;
	private List<OrientationChangedListener> orientationChangedListeners = new ArrayList<OrientationChangedListener>();

	/**
	 * A listener that is already registered is ignored, so each one is notified once per event.
	 */
	public void registerListener(OrientationChangedListener listener) {
		if (!orientationChangedListeners.contains(listener)) {
			orientationChangedListeners.add(listener);
		}
	}

	public void unrRegisterListener(OrientationChangedListener listener) {
		orientationChangedListeners.remove(listener);
	}

	/**
	 * The 270-to-0 wrap is rewritten as 270 to 360 so that both wrap directions become 90-degree
	 * steps. A positive step negates both angles; otherwise each angle becomes 360 minus itself.
	 * For example, 0→90 gives (0, -90), 90→0 gives (270, 360), and 270→0 gives (-270, -360).
	 */
	private void doChangeFromTo(int oriention) {
		int from = mCurrentOrientation;
		int to = oriention;
		if (this.mCurrentOrientation == 270 && oriention == 0) {
			to = 360;
		} else if (this.mCurrentOrientation == 0 && oriention == 270) {
			from = 360;
		}
		if (to - from > 0) {
			from = -from;
			to = -to;
		} else {
			from = 360 - from;
			to = 360 - to;
		}
		Iterator<OrientationChangedListener> itr = orientationChangedListeners
				.iterator();
		while (itr.hasNext()) {
			OrientationChangedListener listener = itr.next();
			if (listener != null) {
				listener.onChangFromTo(from, to);
			}
		}
	}

	@Override
	public void onOrientationChanged(int orientation) {
		boolean is_auto_rotate = isAutoRotateOn();
		// With auto-rotate off, every reading reports onChanged(0, 0) even when nothing changed,
		// and onChangFromTo is not called.
		if (!is_auto_rotate) {
			mCurrentOrientation = 0;
			Iterator<OrientationChangedListener> itr = orientationChangedListeners
					.iterator();
			while (itr.hasNext()) {
				OrientationChangedListener listener = itr.next();
				if (listener != null)
					listener.onChanged(mCurrentOrientation, 0);
			}
		} else {
			if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
				return; // 手机平放时，检测不到有效的角度
			// Rounds to the nearest multiple of 90, with halves rounding up. For example, 44 gives
			// 0, 45 gives 90, and 316 gives 360, which the next check turns into 0.
			orientation = (orientation + 45) / 90 * 90;
			if (orientation == 360) {
				orientation = 0;
			}
			if (orientation != mCurrentOrientation) {
				// must run while mCurrentOrientation still holds the previous value
				doChangeFromTo(orientation);
				// onChanged receives the previous angle, then the new one. Listeners must not
				// register or unregister inside a callback, because the ArrayList iterator would
				// throw.
				int previousOrientation = mCurrentOrientation;
				mCurrentOrientation = orientation;
				Iterator<OrientationChangedListener> itr = orientationChangedListeners
						.iterator();
				while (itr.hasNext()) {
					OrientationChangedListener listener = itr.next();
					if (listener != null)
						listener.onChanged(previousOrientation, orientation);
				}
			}
		}
	}

	/**
	 * Always 0, 90, 180 or 270, and held at 0 while auto-rotate is off.
	 */
	public int getCurrentOrientation() {
		return mCurrentOrientation;
	}
}

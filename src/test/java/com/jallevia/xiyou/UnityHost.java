/*
 * A Robolectric test run as a driver: it starts the manifest's launcher activity with its launch
 * intent, then replays the calls file through reflection, converting each text argument to its
 * parameter type. The main looper is idled after every call so dialogs and posted work finish
 * before the next line; log output is echoed to standard output and non-null results are printed.
 */
package com.jallevia.xiyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's part: launches the launcher activity, then makes the calls in the file named by
 * -Dcalls (one a line, "Method|arg|arg...", "#" lines skipped) as Unity's scripts do.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			// The -1 limit keeps trailing empty fields, so "Method|" passes one empty string while
			// "Method" alone passes none.
			String[] parts = line.split("\\|", -1);
			// The first declared method with that name and argument count wins, searching the
			// activity's class and then its superclasses; getDeclaredMethods has no set order, so
			// overloads with equal counts are not told apart.
			Method method = find(activity.getClass(), parts[0], parts.length - 1);
			Object[] args = new Object[parts.length - 1];
			for (int i = 0; i < args.length; i++) {
				args[i] = convert(method.getParameterTypes()[i], parts[i + 1]);
			}
			method.setAccessible(true);
			Object result = method.invoke(activity, args);
			shadowOf(Looper.getMainLooper()).idle();
			if (result != null) {
				System.out.println(parts[0] + " returned " + result);
			}
		}
	}

	private static Method find(Class<?> type, String name, int count) throws NoSuchMethodException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals(name) && method.getParameterTypes().length == count) {
					return method;
				}
			}
		}
		throw new NoSuchMethodException(name + " with " + count + " arguments");
	}

	private static Object convert(Class<?> type, String text) {
		if (type == int.class) {
			return Integer.parseInt(text);
		} else if (type == long.class) {
			return Long.parseLong(text);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(text);
		} else if (type == String[].class) {
			// A String[] argument is comma-separated, so "a,b" gives two elements; a parameter
			// type not listed here gets the raw text.
			return text.split(",");
		}
		return text;
	}
}

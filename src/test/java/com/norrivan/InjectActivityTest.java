/*
 * Robolectric tests of the first-start copy. A fresh start must copy bundled files into the app
 * data root and into target/copied, leave no working copy file behind, set the copied preference,
 * and finish. A start with the preference already set must finish at once and copy nothing.
 */
package com.norrivan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InjectActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Parent of the files directory, which is where top.txt and sub/inner.txt are expected.
	 */
	private final File dataRoot = context.getFilesDir().getParentFile();

	@Test
	public void firstStartCopiesTheBundledData() throws Exception {
		File copyPath = new File("target/copied");
		String[][] copied = {{"a/a1.txt", "alpha one\n"}, {"a/a2.txt", "alpha two\n"}, {"b/b1.txt", "beta\n"}};
		// Earlier runs leave files in this directory, so they are deleted to make the checks prove
		// this run copied them.
		for (String[] file : copied) {
			new File(copyPath, file[0]).delete();
		}
		InjectActivity activity = Robolectric.buildActivity(InjectActivity.class).setup().get();
		// DataCopyTask runs on its own thread and ends by posting message 1 to the main looper.
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		assertEquals("top\n", AssetUtilsTest.read(new File(dataRoot, "top.txt")));
		assertEquals("inner\n", AssetUtilsTest.read(new File(dataRoot, "sub/inner.txt")));
		assertFalse(new File(dataRoot, AssetUtils.COPY_FILE_NAME).exists());
		for (String[] file : copied) {
			assertEquals(file[1], AssetUtilsTest.read(new File(copyPath, file[0])));
		}
		assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("copied", false));
	}

	@Test
	public void laterStartCopiesNothing() {
		// Activity.getPreferences names its file after the activity class, so the flag is seeded
		// here.
		SharedPreferences preferences = context.getSharedPreferences("InjectActivity", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("copied", true).commit();
		InjectActivity activity = Robolectric.buildActivity(InjectActivity.class).setup().get();
		// The check happens in onCreate with no thread, so no waiting is needed.
		assertTrue(activity.isFinishing());
		assertFalse(new File(dataRoot, "top.txt").exists());
	}
}

/*
 * Robolectric tests for AssetUtils. They cover reading bundled assets raw or decoded, copying
 * asset folders to disk, reading the web label and channel id from manifest meta-data, opening a
 * URL, and logging that only happens while debug is on. The debug switch is static state, so it is
 * reset after every test.
 */
package com.norrivan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AssetUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void debugOff() {
		// Debug is shared static state, and turning it off here keeps the logging test from
		// depending on test order.
		AssetUtils.setDebug(false);
	}

	@Test
	public void readAssetDecodesByDefaultGivesRawBytesOnRequestAndNullWhenMissing() throws Exception {
		String json = new String(AssetUtils.readAsset(context, "xx_data"), "UTF-8");
		assertTrue(json, json.startsWith("{\"copy_path\":\"target/copied\""));
		byte[] raw = AssetUtils.readAsset(context, "xx_data", false);
		// The stored bytes are twice the length of the decoded text. For example, 40 decoded
		// characters come from 80 stored bytes.
		assertEquals(2 * json.length(), raw.length);
		assertEquals(json, new String(AssetUtils.decode(raw, raw.length), "UTF-8"));
		// A missing asset gives null, not an exception.
		assertNull(AssetUtils.readAsset(context, "no_such_asset"));
	}

	@Test
	public void copyAssetsCopiesFolderTreeWithAndWithoutCutPath() throws Exception {
		File destination = new File(context.getFilesDir(), "out");
		// With the flag true, only the last folder name is kept, so xxdata/a lands in out/a.
		AssetUtils.copyAssets(context, "xxdata/a", destination.getPath(), true);
		assertEquals("alpha one\n", read(new File(destination, "a/a1.txt")));
		assertEquals("alpha two\n", read(new File(destination, "a/a2.txt")));
		// With the flag false, the whole asset path is rebuilt under the destination, so the file
		// lands in out/xxdata/b and out/b is never made.
		AssetUtils.copyAssets(context, "xxdata/b", destination.getPath(), false);
		assertEquals("beta\n", read(new File(destination, "xxdata/b/b1.txt")));
		assertFalse(new File(destination, "b").exists());
	}

	@Test
	public void webLabelComesFromMetaDataElseTheAppLabel() throws Exception {
		assertEquals("Norrivan Web", AssetUtils.getWebLabel(context));
		// Removing the meta-data key makes the label fall back to the application label.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData.remove("xx_web_label");
		assertEquals("Norrivan", AssetUtils.getWebLabel(context));
	}

	@Test
	public void channelIdIsZeroPaddedToSixDigitsElseTheDefault() {
		// The meta-data value 42 is left-padded with zeros to six digits.
		assertEquals("000042", AssetUtils.getChannelId(context));
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData = null;
		assertEquals("000000", AssetUtils.getChannelId(context));
	}

	@Test
	public void openUrlStartsAViewActivity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AssetUtils.openUrl(activity, "https://example.org/page");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.org/page", started.getDataString());
	}

	@Test
	public void logWritesErrorLinesOnlyWhileDebugIsOn() {
		AssetUtils.log("hidden");
		// Nothing reaches the log under this tag while debug is still off.
		assertTrue(ShadowLog.getLogsForTag("xx.inject").isEmpty());
		AssetUtils.setDebug(true);
		AssetUtils.log("shown");
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("xx.inject").get(0);
		assertEquals(Log.ERROR, item.type);
		assertEquals("shown", item.msg);
	}

	/**
	 * Shared with InjectActivityTest to compare copied files as UTF-8 text.
	 */
	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}

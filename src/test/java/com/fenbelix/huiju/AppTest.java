package com.fenbelix.huiju;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.view.View;
import android.widget.TextView;

import com.MyApplication;
import com.MyPreference;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.ui.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import apiserver.ApiServer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared test base: starts the replacement server, points the app at it, and waits for the app's requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start(0);
		HttpApi.URL = server.url();
		HttpApi.Z_URL = server.url();
		HttpRequester.urlPath = server.url();
		HttpApi.Token = "";
		HttpApi.UserId = 0;
		HttpApi.YKLoginTag = 0;
		HttpApi.TCTag = 0;
		// images that the app saves (the launch ad's among them) go to the mounted external storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyApplication.activities.clear();
		// the app keeps one MyPreference for its one Application; each test has a new Application
		field(MyPreference.class, "instance").set(null, null);
		// and one dialog shown at a time, which an earlier test may have left open
		field(com.ab.util.AbDialogUtil.class, "sDialog").set(null, null);
	}

	/** A declared field made accessible: the app's and the server's state that no view or call shows. */
	protected static java.lang.reflect.Field field(Class<?> type, String name) {
		try {
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs the seeded user in with a fresh server session and stores it as LoginActivity does. */
	protected void loginAs(int userId) {
		com.alibaba.fastjson.JSONObject u = server.db().find("users", "userId", userId);
		com.alibaba.fastjson.JSONObject cfg = u.getJSONObject("cfg");
		String token = server.db().login(userId);
		MyPreference p = pref();
		p.setUserId(userId + "");
		p.setToken(token);
		p.setUID(u.getString("uid"));
		p.setHouseId(cfg.getString("houseId"));
		p.setCommunityId(cfg.getString("communityId"));
		p.setCityId(cfg.getString("cityId"));
		p.setCommunityIdxz(cfg.getString("communityId"));
		p.setCityIdxz(cfg.getString("cityId"));
		p.setNickName(u.getString("nickName"));
		p.setPhone(u.getString("mobile"));
		p.setUsername(u.getString("userName"));
		p.setHasLogin(true);
		p.setisFirstIn(true);
		HttpApi.Token = token;
		HttpApi.UserId = userId;
	}

	/** A small JPEG on the mounted external storage, as the gallery or the camera leaves it. */
	protected File photo(String name, int width) throws Exception {
		return photo(new File(Environment.getExternalStorageDirectory(), name), width, 48);
	}

	private File photo(File f, int width, int height) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** Adds a photo on a form: its grid's add tile, 相册, a JPEG as the gallery's content Uri, then the crop screen's copy. */
	protected void addPhoto(Activity form, int gridId, int width) throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		tapAddTile(form, gridId);
		pickFromAlbum(form, Uri.parse("content://gallery" + photo(System.nanoTime() + ".jpg", width).getPath()));
		crop(form, R.id.okBtn);
	}

	/**
	 * The storage card taken out (what it held is gone, and nothing is written to it until a photo is added again),
	 * then the form sent: its upload fails with this toast, and no progress dialog is left.
	 */
	protected void sendWithStorageGone(Activity form, int sendId, String failure) throws Exception {
		try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(Environment.getExternalStorageDirectory().toPath())) {
			all.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		click(form, sendId);
		waitForToast(failure);
		assertNull(field(com.ab.util.AbDialogUtil.class, "sDialog").get(null));
	}

	/** Picks a 59 px wide photo as the gallery's content Uri, then cancels its crop with 取消: the form must not keep it. */
	protected void cancelPhoto(Activity form, int gridId) throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		tapAddTile(form, gridId);
		pickFromAlbum(form, Uri.parse("content://gallery" + photo(System.nanoTime() + ".jpg", 59).getPath()));
		crop(form, R.id.cancelBtn);
	}

	/** Takes a photo on a form: its grid's add tile, 拍照, a width×height shot, then the crop screen's copy. */
	protected void shootPhoto(Activity form, int gridId, int width, int height) throws Exception {
		tapAddTile(form, gridId);
		shoot(form, width, height);
		crop(form, R.id.okBtn);
	}

	/** 拍照 in the photo chooser that shows: the camera writes a width×height JPEG to the file that the form names, then answers OK. */
	protected void shoot(Activity form, int width, int height) throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "media");
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		Intent camera = shadowOf(form).getNextStartedActivity();
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), width, height);
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private void tapAddTile(Activity form, int gridId) {
		AdapterView<?> grid = (AdapterView<?>) form.findViewById(gridId);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
	}

	private void pickFromAlbum(Activity form, Uri picked) {
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
	}

	private void crop(Activity form, int cropButton) {
		Intent cropping = shadowOf(form).getNextStartedActivity();
		CropImageActivity crop = launch(CropImageActivity.class, cropping);
		click(crop, cropButton);
		shadowOf(form).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	/** In the dialog that shows: the wheel scrolled down by rows and let come to rest, then the button. */
	protected void pickOnWheel(int wheelId, int rows, int buttonId) {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		android.view.ViewGroup wheel = (android.view.ViewGroup) d.findViewById(wheelId);
		ShadowLooper.idleMainLooper();
		wheel.scrollTo(0, rows * ((android.view.ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		d.findViewById(buttonId).performClick();
	}

	/**
	 * The gallery's MediaStore as the forms query it: the DATA column of content://gallery/path is /path. Under
	 * the media authority it also answers the scan that starting the camera asks for with the file's own Uri.
	 */
	public static class Gallery extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The sizes (w…_h…) in the image names that the server gave, sorted. */
	protected static java.util.List<String> sizes(Object imageNames) {
		java.util.List<String> sizes = new java.util.ArrayList<String>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(w\\d+_h\\d+)\\.").matcher(String.valueOf(imageNames));
		while (m.find()) sizes.add(m.group(1));
		java.util.Collections.sort(sizes);
		return sizes;
	}

	/** Names of the images the server has received (faceCode 7), kept with a record or not. */
	@SuppressWarnings("unchecked")
	protected java.util.Set<Object> uploads() throws Exception {
		return new java.util.HashSet<Object>(((java.util.Map<String, byte[]>) field(apiserver.Db.class, "files").get(server.db())).keySet());
	}

	protected MyPreference pref() {
		return MyPreference.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Idles the main looper until the condition holds (requests run on worker threads). */
	protected void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				if (Boolean.TRUE.equals(condition.call())) return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** Toasts shown before the test's last click() or up to the toast that it last waited for. */
	private int toastsBefore;

	/** Waits until a toast with this text is shown after the test's last click() or awaited toast, whatever the screens' loads toast around it. */
	protected void waitForToast(final String text) {
		final java.lang.reflect.Field toastText = field(ShadowToast.class, "text");
		waitFor(() -> {
			java.util.List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			for (int i = toastsBefore; i < shown.size(); i++)
				if (text.equals(toastText.get(org.robolectric.shadow.api.Shadow.extract(shown.get(i))))) {
					toastsBefore = i + 1;
					return true;
				}
			return false;
		});
	}

	protected <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		return c.get();
	}

	/** The activity that the given one started last, launched for real. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent started = shadowOf(from).getNextStartedActivity();
		if (started == null || !type.getName().equals(started.getComponent().getClassName()))
			fail("expected " + type.getSimpleName() + " to start, got " + started);
		return launch(type, started);
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null) fail("no view " + id);
		toastsBefore = ShadowToast.shownToastCount();
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

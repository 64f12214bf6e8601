/*
 * Decides whether the update server has a newer build and brings its files into the app's files
 * dir. check reads the local version.xml, fetches and parses the remote one and compares their
 * codes, leaving the remote text and parse in fields that checkUpdate and update use right after.
 * update streams each listed file to disk through writeWhole, posting progress to a handler. It
 * writes the remote version.xml only after every file, so the local code rises only after a
 * complete download.
 */
package com.rendarex.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.rendarex.cakeshop.CakeShopActivity;
import com.rendarex.sdk.AppVersion;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Compares the local version.xml with the update server's and downloads the files of a newer one
 * into the files dir. Codes: 0 up to date or done, 1 update waiting, 2 progress, 3 no server
 * answer, 4 no compatible CPU, 5 bad local file, 6 bad remote file, 7 download failed.
 */
public class Updater {
	private static final String TAG = "Updater";
	private static final String VERSION_FILE = "version.xml";
	private static final String SO_FILE = "libclient.so";

	private final Context mContext;
	/**
	 * Set by each check and read right after it: the raw text is saved as the new local file, and
	 * the parse drives the downloads.
	 */
	private String mRemoteXml = null;
	private Version mRemote = null;

	/** One parsed version.xml: its code, its so flag and its files with their sizes. */
	private static class Version {
		int code;
		/**
		 * Taken as 0 when the element has no so attribute; 1 means the update carries a native
		 * library, which needs a compatible CPU.
		 */
		int so;
		List<String> names = new ArrayList<String>();
		List<Long> sizes = new ArrayList<Long>();

		/**
		 * Sum of all file sizes, e.g. sizes 100 and 23 give 123; a version with no files gives 0.
		 */
		long totalSize() {
			long total = 0;
			for (long size : sizes) {
				total += size;
			}
			return total;
		}
	}

	public Updater(Context context) {
		mContext = context;
	}

	/** Copies the bundled version.xml into the files dir unless an installed one is there. */
	public void exportResource() {
		File local = new File(mContext.getFilesDir(), VERSION_FILE);
		if (local.exists()) {
			return;
		}
		try {
			InputStream in = mContext.getAssets().open(VERSION_FILE);
			try {
				writeWhole(in, local, null, null);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "exportResource failed: " + e);
		}
	}

	/**
	 * Only code 1 copies the total out, since only then is mRemote a newer, fully parsed version.
	 */
	public int checkUpdate() {
		int result = check();
		if (result == 1) {
			CakeShopActivity.totalSize = mRemote.totalSize();
		}
		Log.i(TAG, "checkUpdate: " + result);
		return result;
	}

	/** Runs on a worker thread and reports through the handler as UpdateActivity reads it. */
	public void update(Handler handler) {
		int result = check();
		if (result != 1) {
			handler.sendEmptyMessage(result);
			return;
		}
		long total = mRemote.totalSize();
		// A one-slot array so that writeWhole keeps adding to one count across all files, giving
		// progress over the whole update rather than per file.
		long[] done = new long[] { 0 };
		try {
			for (int i = 0; i < mRemote.names.size(); i++) {
				String name = mRemote.names.get(i);
				Bundle start = new Bundle();
				start.putString("DOWNLOAD_FILE", name);
				start.putLong("DOWNLOAD_TOTAL_SIZE", total);
				send(handler, start);
				InputStream in = new URL(baseUrl() + name).openStream();
				try {
					writeWhole(in, new File(mContext.getFilesDir(), name), handler, done);
				} finally {
					in.close();
				}
			}
			// Written last: if any file fails, the old local code stays and the next check offers
			// the same update again.
			writeWhole(new ByteArrayInputStream(mRemoteXml.getBytes("UTF-8")),
					new File(mContext.getFilesDir(), VERSION_FILE), null, null);
		} catch (IOException e) {
			Log.e(TAG, "update failed: " + e);
			handler.sendEmptyMessage(7);
			return;
		}
		handler.sendEmptyMessage(0);
	}

	public int getIsSoDownload() {
		Version local = readLocal();
		return local == null ? 0 : local.so;
	}

	public boolean haveDownloadSo() {
		return new File(getSoFullPath()).exists();
	}

	public String getSoFullPath() {
		return new File(mContext.getFilesDir(), SO_FILE).getAbsolutePath();
	}

	/**
	 * Checks run in a fixed order and the first failure wins: local file (5), server answer (3),
	 * remote parse (6), CPU for an update with so 1 (4); a remote code equal to or below the local
	 * one gives 0.
	 */
	private int check() {
		Version local = readLocal();
		if (local == null) {
			return 5;
		}
		mRemoteXml = AppVersion.executeHttpGet(baseUrl() + VERSION_FILE);
		if (mRemoteXml == null) {
			return 3;
		}
		mRemote = parse(new StringReader(mRemoteXml));
		if (mRemote == null) {
			return 6;
		}
		if (mRemote.so == 1 && !AppVersion.hasCompatibleCPU()) {
			return 4;
		}
		return mRemote.code > local.code ? 1 : 0;
	}

	/** The update server's folder: app_version_uriN, N the number in app_version. */
	private String baseUrl() {
		// Throws if app_version is not a whole number; e.g. app_version 0 selects
		// app_version_uri0.
		int env = Integer.parseInt(getString("app_version"));
		return getString("app_version_uri" + env);
	}

	private String getString(String name) {
		return mContext.getString(mContext.getResources().getIdentifier(name, "string", mContext.getPackageName()));
	}

	private Version readLocal() {
		try {
			Reader in = new InputStreamReader(new FileInputStream(new File(mContext.getFilesDir(), VERSION_FILE)), "UTF-8");
			try {
				return parse(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable local file returns null, which check reports as 5.
			return null;
		}
	}

	/** Parses a version.xml, or returns null where it is malformed. */
	private static Version parse(Reader xml) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(xml);
			Version version = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				// Each version element starts a new Version, so a second one drops the files read
				// before it, and file elements before any version are skipped; a missing code
				// attribute makes parseInt throw and the whole parse null.
				if ("version".equals(parser.getName())) {
					version = new Version();
					version.code = Integer.parseInt(parser.getAttributeValue(null, "code"));
					String so = parser.getAttributeValue(null, "so");
					version.so = so == null ? 0 : Integer.parseInt(so);
				} else if ("file".equals(parser.getName()) && version != null) {
					String name = parser.getAttributeValue(null, "name");
					if (name == null) {
						return null;
					}
					version.names.add(name);
					// A missing size attribute makes parseLong throw, which also ends in null; a
					// document with no version element returns null as well.
					version.sizes.add(Long.parseLong(parser.getAttributeValue(null, "size")));
				}
			}
			return version;
		} catch (Exception e) {
			Log.e(TAG, "bad version file: " + e);
			return null;
		}
	}

	/** Sends one progress message (what 2) with the given data. */
	private static void send(Handler handler, Bundle data) {
		Message msg = handler.obtainMessage(2);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Writes the stream to a temporary file beside the target, then renames it, so the target is
	 * written whole or not at all. With a handler, reports the bytes so far over all files.
	 */
	private static void writeWhole(InputStream in, File target, Handler handler, long[] done) throws IOException {
		target.getParentFile().mkdirs();
		// The .tmp file sits beside the target; if the write or the rename fails, the old target
		// is left as it was.
		File tmp = new File(target.getPath() + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				if (handler != null) {
					done[0] += n;
					Bundle progress = new Bundle();
					progress.putLong("DOWN_LOAD_SIZE", done[0]);
					send(handler, progress);
				}
			}
		} finally {
			out.close();
		}
		if (!tmp.renameTo(target)) {
			tmp.delete();
			throw new IOException("cannot write " + target);
		}
	}
}

package com.parse;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Test helper: resets Parse, puts rows on the local parse-server and serves local HTTP pages. */
public class Backend {
	public static final String URL = "http://localhost:1337/parse/";

	/** Parse can be initialised once per process; each test's Global.onCreate initialises it again. */
	public static void reset() {
		Parse.eventuallyQueue = null; // its onDestroy fails when it never started
		Parse.destroy();
	}

	/** A REST call with the master key; returns the answer's JSON. */
	public static JSONObject rest(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "cricapp");
		c.setRequestProperty("X-Parse-Master-Key", "cricapp-master-key");
		c.setRequestProperty("Content-Type", "application/json");
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
	}

	/** Empties className and puts rows (JSON objects) in it; returns the last row's objectId. */
	public static String rows(String className, String... rows) throws Exception {
		rest("DELETE", "purge/" + className, null);
		String id = null;
		for (String row : rows) {
			id = rest("POST", "classes/" + className, row).getString("objectId");
		}
		return id;
	}

	/** Serves body at path on 127.0.0.1; returns the page's URL. */
	public static String serve(String path, String body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Takes the wifi, mobile and active networks away. */
	public static void disconnect() {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setActiveNetworkInfo(null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	/** Presses a dialog's positive button and runs what it posted. */
	public static void clickOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, for at most 20 seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}

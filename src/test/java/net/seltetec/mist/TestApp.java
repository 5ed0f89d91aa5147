/*
 * Runs a loopback HTTP server that serves files from stubs/server, lets a test replace any of them
 * by exact path, and records every request it gets. The static initializer starts the server once
 * per JVM. launch clears the answers and the game's static singletons, then builds MainActivity
 * through Robolectric. waitFor repeatedly idles the main looper while polling a condition, so
 * callbacks that worker threads post back are delivered. launchSettled uses it to wait until the
 * patch panel is hidden. Tests then read requests and logs to see what the app fetched and logged.
 */
package net.seltetec.mist;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dalritra.AppUpdateModule.UdwChecker;
import com.dalritra.localizer.Localizer;
import com.dalritra.promotion.promotionManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The start as the tests use it: stubs/server on loopback, then MainActivity. */
public class TestApp {
	/**
	 * The port is fixed, so if another process holds it, create throws and the static initializer
	 * fails with UncheckedIOException, and every test that touches TestApp fails.
	 */
	public static final int PORT = 18765;
	public static final String BASE = "http://127.0.0.1:" + PORT;
	/** Answers that replace a file of stubs/server, by path. */
	public static final Map<String, String> answers = new ConcurrentHashMap<>();
	/** Every request, as path?query. */
	public static final List<String> requests = new CopyOnWriteArrayList<>();
	private static HttpServer server;

	static {
		startServer();
	}

	public static void startServer() {
		// Returns early if a server is already running, so a test that stopped the server can
		// start it again. The static initializer also calls this first.
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(exchange.getRequestURI().toString());
			// The path is resolved under stubs/server relative to the working directory. An
			// answers entry for the same exact path wins even when the file exists.
			Path file = Paths.get("stubs/server", path);
			byte[] body = answers.containsKey(path) ? answers.get(path).getBytes()
					: Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			// A 404 is sent with length -1, meaning no body. An empty answer has length 0, which
			// HttpServer takes as chunked; it still ends with an empty body when the stream
			// closes.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			exchange.close();
		});
		server.start();
	}

	public static void stopServer() {
		// Calling this twice in a row throws NullPointerException. startServer must run again
		// before later launches get answers.
		server.stop(0);
		server = null;
	}

	/** A fresh process: the game's singletons as at a new start; pathAndAnswer pairs replace files of stubs/server. */
	public static MainActivity launch(String... pathAndAnswer) throws Exception {
		// Answers never carry over between launches. Pairs are read as path then answer, so an odd
		// count throws ArrayIndexOutOfBoundsException on the last path.
		answers.clear();
		for (int i = 0; i < pathAndAnswer.length; i += 2)
			answers.put(pathAndAnswer[i], pathAndAnswer[i + 1]);
		requests.clear();
		// Nulling these statics makes the game build them anew, as on a first start, instead of
		// reusing ones left by an earlier launch in this JVM.
		UdwChecker.releaseInstance();
		clear(promotionManager.class, "pMgr");
		clear(Localizer.class, "final_langCode", "final_countyrCode");
		ShadowLog.clear();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** launch, then wait until the start-up's update check and patch are over. */
	public static MainActivity launchSettled(String... pathAndAnswer) throws Exception {
		MainActivity activity = launch(pathAndAnswer);
		waitFor(() -> {
			View patch = activity.findViewById(R.id.patch_text);
			return patch != null && ((View) patch.getParent()).getVisibility() == View.GONE;
		});
		return activity;
	}

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition has a 10-second limit. idle() runs every task that is due on the main
		// looper, so results posted from worker threads arrive between polls.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(5);
		}
	}

	/** The messages logged under tag, oldest first. */
	public static List<String> logs(String tag) {
		List<String> out = new CopyOnWriteArrayList<>();
		// Only entries logged since the last ShadowLog.clear are kept, and launch calls clear, so
		// this covers the current launch.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			out.add(item.msg);
		return out;
	}

	private static void clear(Class<?> type, String... names) throws Exception {
		for (String name : names) {
			// The field must be declared on that class itself. Setting it with a null target works
			// only for a static field; an instance field throws NullPointerException.
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}

/*
 * Every request of the app goes through getData, which callers use as a plain blocking call. The
 * answer and any error pass from the worker thread through a two-slot array, and any error becomes
 * an empty answer.
 */
package com.example.mkasa3;

import android.content.Context;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The client of the till's server. A request is an HTTP POST of param to <server>/<typ>, and the
 * answer is the body as text. The server address is the setting "server" of the preferences
 * NASTAVENI.
 */
public class ClassKomunikace {
	static final String NASTAVENI = "MKasa";

	/**
	 * Blocks until the answer is there, but talks to the server on a thread of its own, because a
	 * phone refuses network calls on the UI thread. On a failure it tells the user and returns "".
	 */
	public String getData(Context ctx, final int typ, final String param) {
		// Without a saved setting the default address is used.
		final String server = ctx.getSharedPreferences(NASTAVENI, Context.MODE_PRIVATE).getString("server", "http://localhost:8080");
		// Slot 0 holds the body and slot 1 the error text. The join below makes the worker's
		// writes visible here.
		final String[] odpoved = {"", ""};
		Thread vlakno = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// typ becomes the path, so typ 5 posts to /5 on the server.
					HttpURLConnection con = (HttpURLConnection) new URL(server + "/" + typ).openConnection();
					// Enabling output makes the connection send a POST.
					con.setDoOutput(true);
					OutputStream out = con.getOutputStream();
					out.write(param.getBytes("UTF-8"));
					out.close();
					InputStream in = con.getInputStream();
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					// Reads in 4096-byte chunks until the end of the stream.
					for (int n; (n = in.read(buf)) > 0; ) data.write(buf, 0, n);
					in.close();
					odpoved[0] = data.toString("UTF-8");
				} catch (Exception e) {
					// Any failure lands here, including an HTTP error status, on which
					// getInputStream throws.
					odpoved[1] = e.toString();
				}
			}
		});
		vlakno.start();
		try {
			vlakno.join();
		} catch (InterruptedException e) {
			odpoved[1] = e.toString();
		}
		// Any error text discards the body, so the caller only ever sees a full answer or "".
		if (!odpoved[1].isEmpty()) {
			Toast.makeText(ctx, "Chyba spojení se serverem: " + odpoved[1], Toast.LENGTH_LONG).show();
			return "";
		}
		return odpoved[0];
	}
}

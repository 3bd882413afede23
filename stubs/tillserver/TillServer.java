package tillserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the till's server, which can't be had here (it also drives the kitchen printers).
 * A small HTTP server on this machine over the sample restaurant in restaurace.json: it answers
 * the app's requests (POST /typ, the body is the parameter), keeps the bills in memory, numbers
 * kitchen tickets, pays and moves marked lines, and keeps each table's account note.
 */
public class TillServer {
	final JSONObject data;
	final HttpServer http;
	int dalsiBon = 1;

	public TillServer() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/tillserver/restaurace.json")), StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] odpoved;
				int kod = 200;
				try {
					String param = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					odpoved = odpovez(Integer.parseInt(ex.getRequestURI().getPath().substring(1)), param).getBytes(StandardCharsets.UTF_8);
				} catch (Exception e) {
					kod = 500;
					odpoved = e.toString().getBytes(StandardCharsets.UTF_8);
				}
				ex.sendResponseHeaders(kod, odpoved.length);
				OutputStream out = ex.getResponseBody();
				out.write(odpoved);
				out.close();
			}
		});
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * 1 settings, 2 price list, 3 code lists, 4 rooms and tables, 5 a table's bill, 6 save, 7 pay,
	 * 8 move ("from,to"), 9 kitchen, 17 vouchers. 6, 7 and 9 take {stul, ucet, pozn}; 5, 6, 7 and 9
	 * answer {ucet, pozn}.
	 */
	synchronized String odpovez(int typ, String param) throws JSONException {
		switch (typ) {
			case 1: return data.getJSONObject("nastaveni").toString();
			case 2: return data.getJSONObject("kaspol").toString();
			case 3: return data.getJSONObject("ciselniky").toString();
			case 4: return data.getJSONArray("mistnosti").toString();
			case 5: return ucet(param).toString();
			case 8: {
				String[] stoly = param.split(",");
				JSONObject z = ucet(stoly[0]).getJSONObject("ucet");
				JSONObject na = ucet(stoly[1]).getJSONObject("ucet");
				int por = maxPoradi(na);
				for (String key : oznacene(z)) {
					JSONObject pol = (JSONObject) z.remove(key);
					pol.remove("kasplatba");
					na.put(String.valueOf(++por), pol);
				}
				return "OK";
			}
			case 17: return data.getJSONObject("vouchery").toString();
		}
		JSONObject dotaz = new JSONObject(param);
		JSONObject ucet = ucet(dotaz.getString("stul"));
		JSONObject polozky = new JSONObject(dotaz.getString("ucet"));
		ucet.put("ucet", polozky);
		ucet.put("pozn", dotaz.getString("pozn"));
		if (typ == 7) {
			for (String key : oznacene(polozky)) polozky.remove(key);
		}
		if (typ == 9) {
			boolean novyBon = false;
			for (String key : klice(polozky)) {
				JSONObject pol = polozky.getJSONObject(key);
				if (Integer.parseInt(key) < 0) {
					polozky.remove(key);
				} else if (pol.getInt("pubobjbon") < 0) {
					pol.put("pubobjbon", dalsiBon);
					novyBon = true;
				}
			}
			if (novyBon) dalsiBon++;
		}
		return ucet(dotaz.getString("stul")).toString();
	}

	/**
	 * A table's bill, as the app last sent it.
	 */
	JSONObject ucet(String stul) throws JSONException {
		JSONObject ucty = data.getJSONObject("ucty");
		if (!ucty.has(stul)) ucty.put(stul, new JSONObject().put("pozn", "").put("ucet", new JSONObject()));
		return ucty.getJSONObject(stul);
	}

	static List<String> klice(JSONObject json) {
		List<String> klice = new ArrayList<String>();
		for (Iterator<String> it = json.keys(); it.hasNext(); ) klice.add(it.next());
		return klice;
	}

	/**
	 * The lines marked with kasplatba, or all when none is marked.
	 */
	static List<String> oznacene(JSONObject polozky) throws JSONException {
		List<String> oznacene = new ArrayList<String>();
		for (String key : klice(polozky)) {
			if (polozky.getJSONObject(key).has("kasplatba")) oznacene.add(key);
		}
		return oznacene.isEmpty() ? klice(polozky) : oznacene;
	}

	static int maxPoradi(JSONObject polozky) {
		int max = 0;
		for (String key : klice(polozky)) max = Math.max(max, Integer.parseInt(key));
		return max;
	}
}

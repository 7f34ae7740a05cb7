/*
 * Stand-in for the real server, which can't be had here: a small local HTTP server that answers
 * the app's calls (https/NdsSDK) from its own state. This file: reading a request (query, form,
 * multipart) and writing replies (JSON, text, file bytes).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

final class Wire {
	private Wire() {
	}

	/** One part of a multipart/form-data body. */
	static final class Part {
		String name, filename, contentType;
		byte[] data;
	}

	/** A parsed request: method, normalised path, parameters (query + form + text parts), parts. */
	static final class Req {
		final HttpExchange ex;
		final String method;
		final String path;
		final Map<String, List<String>> params = new LinkedHashMap<>();
		final List<Part> parts = new ArrayList<>();
		byte[] body = new byte[0];

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			// The URI is taken as sent: "//file/rename" would otherwise parse as host "file".
			String raw = ex.getRequestURI().toString();
			int schemeEnd = raw.indexOf("://");
			if (schemeEnd > 0 && schemeEnd < raw.indexOf('/') + 1) {
				int slash = raw.indexOf('/', schemeEnd + 3);
				raw = slash < 0 ? "/" : raw.substring(slash);
			}
			int q = raw.indexOf('?');
			String p = q < 0 ? raw : raw.substring(0, q);
			p = p.replaceAll("/{2,}", "/");
			if (p.length() > 1 && p.endsWith("/"))
				p = p.substring(0, p.length() - 1);
			this.path = p.isEmpty() ? "/" : p;
			if (q >= 0)
				form(raw.substring(q + 1), StandardCharsets.UTF_8);
			if (!"GET".equals(method) && !"HEAD".equals(method)) {
				body = readAll(ex.getRequestBody());
				String ct = header("Content-Type");
				String lower = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
				if (lower.startsWith("multipart/form-data"))
					multipart(ct);
				else if (lower.startsWith("application/x-www-form-urlencoded"))
					form(new String(body, StandardCharsets.ISO_8859_1), charset(ct));
			}
		}

		String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		String p(String name) {
			List<String> v = params.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		String p(String name, String dflt) {
			String v = p(name);
			return v == null ? dflt : v;
		}

		List<String> all(String name) {
			List<String> v = params.get(name);
			return v == null ? Collections.emptyList() : v;
		}

		private void add(String k, String v) {
			params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}

		private void form(String text, Charset cs) {
			for (String pair : text.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					add(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
				} catch (IllegalArgumentException bad) {
					add(k, v);
				}
			}
		}

		private void multipart(String ct) {
			String boundary = attr(ct, "boundary");
			if (boundary == null)
				return;
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
					break; // closing delimiter
				start = skipEol(start);
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int headLen = 4;
				if (headEnd < 0) {
					headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
					headLen = 2;
				}
				if (headEnd < 0)
					break;
				int next = indexOf(body, delim, headEnd + headLen);
				if (next < 0)
					break;
				int dataEnd = next;
				if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n')
					dataEnd -= 2;
				else if (dataEnd >= 1 && body[dataEnd - 1] == '\n')
					dataEnd -= 1;
				Part part = new Part();
				// Part headers: Content-Disposition names are taken as UTF-8 (ASCII in practice).
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				for (String line : head.split("\r?\n")) {
					int c = line.indexOf(':');
					if (c < 0)
						continue;
					String hn = line.substring(0, c).trim().toLowerCase(Locale.ROOT);
					String hv = line.substring(c + 1).trim();
					if (hn.equals("content-disposition")) {
						part.name = attr(hv, "name");
						part.filename = attr(hv, "filename");
					} else if (hn.equals("content-type")) {
						part.contentType = hv;
					}
				}
				int from = headEnd + headLen;
				part.data = new byte[Math.max(0, dataEnd - from)];
				System.arraycopy(body, from, part.data, 0, part.data.length);
				parts.add(part);
				if (part.name != null && part.filename == null)
					add(part.name, new String(part.data, charset(part.contentType)));
				pos = next;
			}
		}

		private int skipEol(int i) {
			if (i < body.length && body[i] == '\r')
				i++;
			if (i < body.length && body[i] == '\n')
				i++;
			return i;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[16384];
		for (int r; (r = in.read(buf)) > 0;)
			out.write(buf, 0, r);
		return out.toByteArray();
	}

	/** A parameter of a header value such as {@code multipart/form-data; boundary=x; charset=UTF-8}. */
	static String attr(String headerValue, String name) {
		if (headerValue == null)
			return null;
		for (String seg : headerValue.split(";")) {
			String s = seg.trim();
			int eq = s.indexOf('=');
			if (eq > 0 && s.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String v = s.substring(eq + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
					v = v.substring(1, v.length() - 1);
				return v;
			}
		}
		return null;
	}

	static Charset charset(String contentType) {
		String cs = attr(contentType, "charset");
		try {
			return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
		} catch (Exception e) {
			return StandardCharsets.UTF_8;
		}
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- replies -------------------------------------------------------------------------

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	/** JSON text with every non-ASCII character escaped, so any client charset reads it right. */
	static String jsonText(JsonElement e) {
		String s = GSON.toJson(e);
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x80)
				b.append(c);
			else
				b.append(String.format("\\u%04x", (int) c));
		}
		return b.toString();
	}

	static JsonObject code(String code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	static void json(HttpExchange ex, JsonElement e) throws IOException {
		send(ex, 200, "application/json;charset=UTF-8", jsonText(e).getBytes(StandardCharsets.UTF_8));
	}

	static void json(HttpExchange ex, int status, JsonElement e) throws IOException {
		send(ex, status, "application/json;charset=UTF-8", jsonText(e).getBytes(StandardCharsets.UTF_8));
	}

	static void text(HttpExchange ex, int status, String text) throws IOException {
		send(ex, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		ex.close();
	}

	/** Sends a file's bytes, byte for byte (the app's downloads send no Range). */
	static void file(HttpExchange ex, File f, String type) throws IOException {
		long len = f.length();
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, len == 0 ? -1 : len);
		if (len > 0) {
			try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
				in.transferTo(out);
			} catch (IOException clientGone) {
				// the app may abort mid-body (pause or delete); nothing to do
			}
		}
		ex.close();
	}
}

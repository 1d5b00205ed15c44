/* Part of the mainframe stand-in (stubs/): one request as the plug-ins send it (query, sign-on, body). */
package mainframe.stub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import com.ca.testingtools.common.HexUtil;
import com.sun.net.httpserver.HttpExchange;

public class StubRequest {
	private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	private final byte[] body;
	private final String contentType;
	private final String method;
	private final Users users;

	public StubRequest(HttpExchange exchange, Users users) throws IOException {
		this.users = users;
		method = exchange.getRequestMethod();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		contentType = type == null ? "" : type.split(";")[0].trim();
		body = exchange.getRequestBody().readAllBytes();
		parse(exchange.getRequestURI().getRawQuery());
		if (contentType.equals("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	private void parse(String query) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}
	}

	/** The first value of a parameter, or null. */
	public String param(String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/** The first value of a parameter, or the default. */
	public String param(String name, String defaultValue) {
		String value = param(name);
		return value == null ? defaultValue : value;
	}

	/** Every value of a repeated parameter. */
	public List<String> params(String name) {
		List<String> values = params.get(name);
		return values == null ? Collections.<String> emptyList() : values;
	}

	public Map<String, List<String>> allParams() {
		return params;
	}

	public String cmnd() {
		return param("cmnd", "");
	}

	public String user() {
		return param("user");
	}

	/** The password read back from the encoded epassw parameter, or null. */
	public String password() {
		String epassw = param("epassw");
		if (epassw == null || user() == null) {
			return null;
		}
		try {
			return HexUtil.decryptPassword(user(), epassw);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** True when user and epassw name a user of data/users.properties with that password. */
	public boolean signedOn() {
		return users.check(user(), password());
	}

	public String method() {
		return method;
	}

	public String contentType() {
		return contentType;
	}

	public byte[] body() {
		return body;
	}

	public String bodyText() {
		return new String(body, StandardCharsets.ISO_8859_1);
	}

	/** The POST body parsed as XML (text/xml bodies). */
	public Document bodyXml() throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
		} catch (Exception e) {
			throw new IOException("Bad XML body: " + e, e);
		}
	}

	/** The POST body read as one Java-serialized object. */
	public Object bodyObject() throws IOException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(body))) {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}
}

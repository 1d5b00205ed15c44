/* Part of the mainframe stand-in (stubs/): the ways a reply goes back (XML, attachment, multipart, object, status). */
package mainframe.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public class StubResponse {
	private final HttpExchange exchange;
	private boolean sent;

	public StubResponse(HttpExchange exchange) {
		this.exchange = exchange;
	}

	public boolean isSent() {
		return sent;
	}

	private void send(int status, String contentType, byte[] body) throws IOException {
		sent = true;
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A text/xml reply. */
	public void xml(Reply reply) throws IOException {
		send(200, "text/xml; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A single binary body sent as an attachment; the file name is sent unquoted, as the client reads it. */
	public void attachment(String contentType, String filename, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + filename);
		send(200, contentType, data);
	}

	/** multipart/mixed: the control XML first, then one part per attachment (file name to content). */
	public void multipart(Reply control, Map<String, byte[]> attachments, String contentType) throws IOException {
		String boundary = "stubboundary" + System.nanoTime();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String head = "--" + boundary + "\r\nContent-Type: text/xml\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(control.toString().getBytes(StandardCharsets.UTF_8));
		for (Map.Entry<String, byte[]> part : attachments.entrySet()) {
			String header = "\r\n--" + boundary + "\r\nContent-Type: " + contentType
					+ "\r\nContent-Disposition: attachment; filename=" + part.getKey() + "\r\n\r\n";
			out.write(header.getBytes(StandardCharsets.ISO_8859_1));
			out.write(part.getValue());
		}
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
		send(200, "multipart/mixed; boundary=" + boundary, out.toByteArray());
	}

	/** One Java-serialized object as the body. */
	public void object(Object value) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		}
		send(200, "application/octet-stream", bytes.toByteArray());
	}

	/** An HTTP error status; 422 carries its message in an h1 the way the client reads it. */
	public void sendStatus(int status, String message) throws IOException {
		String html = "<html><body><h1>HTTP Status " + status + " - " + message + "</h1></body></html>";
		send(status, "text/html", html.getBytes(StandardCharsets.UTF_8));
	}
}

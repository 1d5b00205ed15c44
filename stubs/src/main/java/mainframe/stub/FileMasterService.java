/*
 * Part of the mainframe stand-in (stubs/): filemaster/fmp requests of the data set tools (002-005).
 *
 * The operation of a request is named by the body, not always by cmnd (the client sends "Find"
 * for preferences, renames and replies to questions): a POST body <GUIRequest>/<MFResponse> is
 * dispatched on the name of its first child element (WildCardMember, Copy, DSNUtility, Edit ...),
 * a GET on cmnd (session, cancel, fdsn, wcdsn).
 *
 * How to add commands: each part keeps its commands in a class of its own (003's are in
 * FileMasterDataSetCommands) that registers them in the constructor below with
 * onOperation(bodyElementName, handler) or onCommand(cmnd, handler). The handlers get a
 * FileMasterService.Call (request, body operation element, session user) and answer through
 * reply()/send(). Sessions (uuid -> user) are kept here for every part.
 */
package mainframe.stub;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FileMasterService implements Service {

	/** One command of filemaster/fmp. */
	public interface Handler {
		void handle(Call call) throws IOException;
	}

	/** A request as the handlers see it. */
	public static class Call {
		public final StubRequest request;
		public final StubResponse response;
		/** The parsed body, or null for a GET. */
		public final Document body;
		/** The first child of the body root (the operation), or null for a GET. */
		public final Element operation;
		/** The user of the session (uuid), or the signed-on user. */
		public final String user;

		Call(StubRequest request, StubResponse response, Document body, Element operation, String user) {
			this.request = request;
			this.response = response;
			this.body = body;
			this.operation = operation;
			this.user = user;
		}

		/** The session uuid of the request. */
		public String uuid() {
			return request.param("uuid", "");
		}

		/** A reply with errorlevel 0: &lt;request&gt;&lt;filemaster cmd&gt;&lt;CMND&gt;, children go below. */
		public Reply reply() {
			Reply reply = new Reply("filemaster", request.cmnd());
			reply.command().setAttribute("GUIsession", uuid());
			return reply;
		}

		/** Adds &lt;name&gt;text&lt;/name&gt; to the reply's command element. */
		public Element text(Reply reply, Element parent, String name, String text) {
			Element element = reply.add(parent, name);
			element.appendChild(reply.document().createTextNode(text));
			return element;
		}

		/** Adds ReturnCode and the messages. */
		public void result(Reply reply, int returnCode, String... messages) {
			for (String message : messages) {
				if (message != null)
					text(reply, reply.command(), "Message", message);
			}
			text(reply, reply.command(), "ReturnCode", String.valueOf(returnCode));
		}

		public void send(Reply reply) throws IOException {
			response.xml(reply);
		}
	}

	private final File dataDir;
	private final FileMasterCatalog catalog;
	private final Map<String, Handler> operations = new ConcurrentHashMap<String, Handler>();
	private final Map<String, Handler> commands = new ConcurrentHashMap<String, Handler>();
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	public FileMasterService(File dataDir) {
		this.dataDir = dataDir;
		this.catalog = new FileMasterCatalog(dataDir);
		onCommand("session", this::session);
		onCommand("cancel", this::cancel);
		// 003 com.ca.filemaster: data sets, members, utilities, preferences
		new FileMasterDataSetCommands(this).register();
		// 002/004/005 register their command classes here, one line each.
		new EditorCommands(this).register(); // 004 com.ca.filemaster.editor: edit sessions
		new LayoutCommands(this).register(); // 002 com.ca.filemaster.layout: layouts, custom record layouts
		new SelectionCommands(this).register(); // 005 com.ca.filemaster.selection: selection criteria
	}

	public File dataDir() {
		return dataDir;
	}

	public FileMasterCatalog catalog() {
		return catalog;
	}

	/** A handler for a POST body whose operation element has that name. */
	public void onOperation(String elementName, Handler handler) {
		operations.put(elementName, handler);
	}

	/** A handler for a request without body, by cmnd. */
	public void onCommand(String cmnd, Handler handler) {
		commands.put(cmnd, handler);
	}

	/** The user of a session, or null when the uuid names no session. */
	public String sessionUser(String uuid) {
		return uuid == null ? null : sessions.get(uuid);
	}

	/** Starts a session of a user and returns its uuid (the edit commands start their own). */
	public String newSession(String user) {
		String uuid = UUID.randomUUID().toString();
		sessions.put(uuid, user);
		return uuid;
	}

	private static Element operation(Document body) {
		if (body == null || body.getDocumentElement() == null)
			return null;
		for (Node node = body.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element)
				return (Element) node;
		}
		return null;
	}

	@Override
	public void handle(StubRequest request, StubResponse response) throws IOException {
		Document body = request.body().length > 0 && request.bodyText().trim().startsWith("<") ? request.bodyXml() : null;
		Element operation = operation(body);
		Handler handler = operation != null ? operations.get(operation.getNodeName()) : commands.get(request.cmnd());
		String what = operation != null ? operation.getNodeName() : request.cmnd();
		if (handler == null) {
			response.xml(new Reply("filemaster", request.cmnd()).status(8, "Command not supported: " + what));
			return;
		}
		String user = "session".equals(request.cmnd()) ? request.user() : sessionUser(request.param("uuid"));
		if (user == null) {
			// the client drops the session and starts a new one
			Reply reply = new Reply("filemaster", request.cmnd()).status(32, "Session not found");
			reply.root().setAttribute("reason", Reply.encode("Sign on again"));
			response.xml(reply);
			return;
		}
		handler.handle(new Call(request, response, body, operation, user.toUpperCase()));
	}

	/** cmnd=session: signs on and starts a session; the command element carries uuid and user. */
	private void session(Call call) throws IOException {
		Reply reply = new Reply("filemaster", "session");
		if (!call.request.signedOn()) {
			reply.status(8, "Signon failed: user ID or password not valid");
			reply.root().setAttribute("reason", Reply.encode("Check the user ID and password"));
			call.send(reply);
			return;
		}
		reply.command().setAttribute("uuid", newSession(call.user));
		reply.command().setAttribute("user", call.user);
		call.send(reply);
	}

	/** cmnd=cancel: ends a session. */
	private void cancel(Call call) throws IOException {
		sessions.remove(call.uuid());
		call.send(call.reply());
	}
}

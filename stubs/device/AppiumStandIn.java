// Stand-in for an Appium server with a device, and for BrowserStack's session calls: it serves the
// W3C WebDriver protocol with Appium's extensions under /wd/hub, for an app described by a screens
// file (see README). It is not a device: it only shows the screens, taps, scrolls and types.
package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppiumStandIn {

	private static final String ELEMENT_KEY = "element-6066-11e4-a52e-4f735466cecf";
	private static final Pattern SESSION_PATH = Pattern.compile("/wd/hub/session/([^/]+)(/.*)?");
	private static final Pattern ELEMENT_PATH = Pattern.compile("/element/([^/]+)");
	private static final Pattern NETWORK_PATH = Pattern.compile("/app-automate/sessions/([^/]+)/update_network\\.json");

	private final HttpServer server;
	private final boolean browserStack;
	private Document app;
	private Element screen;
	private final Deque<Element> backStack = new ArrayDeque<>();
	private int scrollOffset;
	private boolean keyboardShown;
	private String sessionId;
	private final Map<String, Element> elements = new HashMap<>();
	private final Map<String, String> networkProfiles = new HashMap<>();

	/**
	 * Usage: AppiumStandIn screens.xml [port] [--browserstack]
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 1 && !args[1].startsWith("--") ? Integer.parseInt(args[1]) : 4723;
		start(args[0], port, List.of(args).contains("--browserstack"));
	}

	/**
	 * Serves the screens file on the port (0: any free one), in BrowserStack mode when asked.
	 */
	public static AppiumStandIn start(String screensFile, int port, boolean browserStack) throws Exception {
		return new AppiumStandIn(screensFile, port, browserStack);
	}

	private AppiumStandIn(String screensFile, int port, boolean browserStack) throws Exception {
		this.browserStack = browserStack;
		load(screensFile);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		log("listening on http://127.0.0.1:" + port() + "/wd/hub" + (browserStack ? " (BrowserStack mode)" : ""));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Shows the first screen of another screens file, with no back stack, scroll or keyboard.
	 */
	public synchronized void load(String screensFile) throws Exception {
		app = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(screensFile));
		elements.clear();
		showFirstScreen();
	}

	private void showFirstScreen() {
		backStack.clear();
		show((Element) app.getElementsByTagName("screen").item(0));
		keyboardShown = false;
	}

	/** The id of the screen on show. */
	public synchronized String screen() {
		return screen.getAttribute("id");
	}

	/** An attribute of the first node of the screens file that the XPath finds, or null. */
	public synchronized String attribute(String xpath, String name) throws Exception {
		Element found = (Element) XPathFactory.newInstance().newXPath().evaluate(xpath, app, XPathConstants.NODE);
		return found == null || !found.hasAttribute(name) ? null : found.getAttribute(name);
	}

	/** Whether the screen on show holds a node that the XPath finds, inside the window. */
	public synchronized boolean shows(String xpath) throws Exception {
		return !find(xpath).isEmpty();
	}

	public synchronized boolean keyboardShown() {
		return keyboardShown;
	}

	/** The network profile that BrowserStack's REST call last set for a session, or null. */
	public synchronized String networkProfile(String session) {
		return networkProfiles.get(session);
	}

	/** The id of the open session, or null when none is open. */
	public synchronized String session() {
		return sessionId;
	}

	private void show(Element next) {
		screen = next;
		scrollOffset = 0;
	}

	private static void log(String line) {
		System.out.println("[device] " + line);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JSONObject request = body.isBlank() ? new JSONObject() : new JSONObject(body);
		int status = 200;
		JSONObject answer = new JSONObject();
		String result;
		try {
			Object value = route(method, path, request);
			answer.put("value", value == null ? JSONObject.NULL : value);
			result = String.valueOf(value);
		} catch (DeviceError e) {
			status = e.status;
			answer.put("value", new JSONObject().put("error", e.error).put("message", e.getMessage()).put("stacktrace", ""));
			result = e.error + ": " + e.getMessage();
		} catch (Exception e) {
			status = 500;
			answer.put("value", new JSONObject().put("error", "unknown error").put("message", String.valueOf(e)).put("stacktrace", ""));
			result = "unknown error: " + e;
		}
		Matcher network = NETWORK_PATH.matcher(path);
		if (network.matches()) {
			answer = new JSONObject().put("networkProfile", networkProfiles.get(network.group(1)));
		}
		Matcher element = ELEMENT_PATH.matcher(path);
		String node = element.find() && elements.containsKey(element.group(1))
				? " [" + elements.get(element.group(1)).getAttribute("resource-id") + "]" : "";
		log(method + " " + path + node + (body.isBlank() ? "" : " " + request) + " -> " + result);
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Object route(String method, String path, JSONObject request) throws Exception {
		Matcher network = NETWORK_PATH.matcher(path);
		if (network.matches() && method.equals("PUT")) {
			networkProfiles.put(network.group(1), request.getString("networkProfile"));
			return request.getString("networkProfile");
		}
		if (path.equals("/wd/hub/session") && method.equals("POST")) {
			return newSession(request);
		}
		Matcher session = SESSION_PATH.matcher(path);
		if (!session.matches()) {
			throw new DeviceError(404, "unknown command", method + " " + path);
		}
		if (!session.group(1).equals(sessionId)) {
			throw new DeviceError(404, "invalid session id", session.group(1));
		}
		String command = session.group(2) == null ? "" : session.group(2);
		String[] parts = command.split("/");
		if (command.isEmpty() && method.equals("DELETE")) {
			sessionId = null;
			return null;
		}
		if (command.equals("/element") || command.equals("/elements")) {
			// Only xpath is served in this stub. Real Appium also takes strategies such as id,
			// accessibility id and class name, which get invalid selector here.
			if (!"xpath".equals(request.optString("using"))) {
				throw new DeviceError(400, "invalid selector", "only xpath is supported, not " + request.optString("using"));
			}
			List<Element> found = find(request.getString("value"));
			if (command.equals("/element")) {
				if (found.isEmpty()) {
					throw new DeviceError(404, "no such element", request.getString("value"));
				}
				return reference(found.get(0));
			}
			JSONArray references = new JSONArray();
			found.forEach(element -> references.put(reference(element)));
			return references;
		}
		if (parts.length >= 4 && parts[1].equals("element")) {
			return elementCommand(method, element(parts[2]), parts[3], parts.length > 4 ? parts[4] : null, request);
		}
		switch (command) {
		case "/window/rect":
			return new JSONObject().put("x", 0).put("y", 0).put("width", appWidth()).put("height", appHeight());
		// Input sources run one after another rather than in parallel as on a device, so a
		// two-finger gesture becomes two separate strokes; pauses and key actions do nothing.
		case "/actions":
			if (method.equals("POST")) {
				perform(request.getJSONArray("actions"));
			}
			return null;
		case "/source":
			return source();
		case "/execute/sync":
			return execute(request.getString("script"));
		case "/appium/device/hide_keyboard":
			if (!keyboardShown) {
				throw new DeviceError(500, "unknown error", "Soft keyboard not present, cannot hide keyboard");
			}
			keyboardShown = false;
			return null;
		case "/appium/device/press_keycode":
			// Only keycode 4 has an effect, and only to return from a goto. Every other keycode is
			// accepted and ignored, unlike on an Android device, where for example home leaves the
			// app.
			if (request.getInt("keycode") == 4 && !backStack.isEmpty()) {
				show(backStack.pop());
			}
			return null;
		default:
			throw new DeviceError(404, "unknown command", method + " " + command);
		}
	}

	private JSONObject newSession(JSONObject request) {
		JSONObject asked = new JSONObject();
		JSONObject w3c = request.optJSONObject("capabilities");
		List<JSONObject> sources = new ArrayList<>();
		sources.add(request.optJSONObject("desiredCapabilities"));
		if (w3c != null) {
			sources.add(w3c.optJSONObject("alwaysMatch"));
			JSONArray firstMatch = w3c.optJSONArray("firstMatch");
			sources.add(firstMatch == null || firstMatch.isEmpty() ? null : firstMatch.getJSONObject(0));
		}
		for (JSONObject source : sources) {
			if (source != null) {
				for (String name : source.keySet()) {
					// Capabilities are only echoed back without their appium: prefix; none is
					// checked or applied. Appium, by contrast, rejects a request that lacks the
					// capabilities it requires.
					asked.put(name.replaceFirst("^appium:", ""), source.get(name));
				}
			}
		}
		sessionId = UUID.randomUUID().toString();
		showFirstScreen();
		return new JSONObject().put("sessionId", sessionId).put("capabilities", asked);
	}

	private Object elementCommand(String method, Element element, String command, String name, JSONObject request) {
		switch (command) {
		case "click":
			click(element);
			return null;
		case "clear":
			element.setAttribute(typedField(element), "");
			return null;
		case "value":
			String typed = request.has("text") ? request.getString("text") : String.join("", toStrings(request.getJSONArray("value")));
			String field = typedField(element);
			element.setAttribute(field, element.getAttribute(field) + typed);
			keyboardShown = true;
			return null;
		case "text":
			for (String attribute : new String[] {"text", "value", "label"}) {
				if (element.hasAttribute(attribute)) {
					return element.getAttribute(attribute);
				}
			}
			return "";
		case "attribute":
			// As a device answers: enabled, displayed and checked "true" or "false"; text "" when
			// the node has none, and name (when the node sets none) as an alias of text
			if (name.equals("enabled") || name.equals("displayed")) {
				return String.valueOf(elementCommand(method, element, name, null, request));
			} else if (name.equals("checked")) {
				return String.valueOf(Boolean.parseBoolean(element.getAttribute(name)));
			} else if (name.equals("text") || name.equals("name")) {
				return element.getAttribute(element.hasAttribute(name) ? name : "text");
			}
			return element.hasAttribute(name) ? element.getAttribute(name) : null;
		case "displayed":
			return displayed(element);
		case "enabled":
			return !"false".equals(element.getAttribute("enabled"));
		case "location":
			return new JSONObject().put("x", bound(element, "x")).put("y", top(element));
		case "size":
			return new JSONObject().put("width", bound(element, "width")).put("height", bound(element, "height"));
		case "rect":
			return new JSONObject().put("x", bound(element, "x")).put("y", top(element))
					.put("width", bound(element, "width")).put("height", bound(element, "height"));
		default:
			throw new DeviceError(404, "unknown command", method + " element/" + command);
		}
	}

	/** The attribute that typing appends to and clearing empties: text, or value when only that is set. */
	private static String typedField(Element element) {
		return element.hasAttribute("text") || !element.hasAttribute("value") ? "text" : "value";
	}

	private static List<String> toStrings(JSONArray array) {
		List<String> strings = new ArrayList<>();
		array.forEach(item -> strings.add(String.valueOf(item)));
		return strings;
	}

	/** A goto shows that screen; otherwise checked, or a value of 0/1 (an iOS switch), toggles. */
	private void click(Element element) {
		if (element.hasAttribute("goto")) {
			NodeList screens = app.getElementsByTagName("screen");
			for (int i = 0; i < screens.getLength(); i++) {
				Element next = (Element) screens.item(i);
				if (next.getAttribute("id").equals(element.getAttribute("goto"))) {
					backStack.push(screen);
					show(next);
					return;
				}
			}
			throw new DeviceError(500, "unknown error", "no screen " + element.getAttribute("goto"));
		} else if (element.hasAttribute("checked")) {
			element.setAttribute("checked", String.valueOf(!Boolean.parseBoolean(element.getAttribute("checked"))));
		} else if (element.getAttribute("value").matches("[01]")) {
			element.setAttribute("value", element.getAttribute("value").equals("1") ? "0" : "1");
		}
	}

	/** A press, moves and a release: under 10 px it taps, otherwise a vertical move scrolls. */
	private void perform(JSONArray sources) {
		for (int s = 0; s < sources.length(); s++) {
			JSONArray actions = sources.getJSONObject(s).getJSONArray("actions");
			int x = 0, y = 0, downX = 0, downY = 0;
			for (int a = 0; a < actions.length(); a++) {
				JSONObject action = actions.getJSONObject(a);
				switch (action.getString("type")) {
				case "pointerMove":
					Object origin = action.opt("origin");
					int moveX = action.optInt("x"), moveY = action.optInt("y");
					if (origin instanceof JSONObject) {
						Element from = element(((JSONObject) origin).getString(ELEMENT_KEY));
						x = bound(from, "x") + bound(from, "width") / 2 + moveX;
						y = top(from) + bound(from, "height") / 2 + moveY;
					} else if ("pointer".equals(origin)) {
						x += moveX;
						y += moveY;
					} else {
						x = moveX;
						y = moveY;
					}
					break;
				case "pointerDown":
					downX = x;
					downY = y;
					break;
				case "pointerUp":
					// A long stroke only shifts the vertical scroll. Horizontal swipes, long
					// presses and flings have no other effect, unlike on a device.
					if (Math.hypot(x - downX, y - downY) < 10) {
						tap(x, y);
					} else {
						scrollOffset = Math.max(0, Math.min(scrollOffset + downY - y, contentHeight() - appHeight()));
					}
					break;
				default:
					break;
				}
			}
		}
	}

	private void tap(int x, int y) {
		Element hit = null;
		for (Element element : descendants(screen)) {
			if (displayed(element) && x >= bound(element, "x") && x <= bound(element, "x") + bound(element, "width")
					&& y >= top(element) && y <= top(element) + bound(element, "height")) {
				hit = element;
			}
		}
		if (hit != null) {
			click(hit);
		}
	}

	private Object execute(String script) {
		// Only BrowserStack's getSessionDetails executor is answered, and only in BrowserStack
		// mode. Any other script, Appium's mobile: commands included, fails with unknown method.
		if (browserStack && script.startsWith("browserstack_executor:") && script.contains("getSessionDetails")) {
			return new JSONObject().put("hashed_id", sessionId).put("name", "stand-in session").toString();
		}
		throw new DeviceError(405, "unknown method", "Method has not yet been implemented: " + script);
	}

	/** The nodes of the screen on show that the XPath finds and whose top lies inside the window. */
	private List<Element> find(String xpath) throws Exception {
		NodeList nodes;
		try {
			nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, hierarchy(), XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new DeviceError(400, "invalid selector", xpath);
		}
		List<Element> found = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element original = (Element) nodes.item(i).getUserData("original");
			if (original != null && top(original) >= 0 && top(original) < appHeight()) {
				found.add(original);
			}
		}
		return found;
	}

	/** A copy of the screen on show under a hierarchy root, each node pointing at its original. */
	private Document hierarchy() throws Exception {
		Document copy = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = copy.createElement("hierarchy");
		copy.appendChild(root);
		copyChildren(screen, root);
		return copy;
	}

	private static void copyChildren(Element from, Element to) {
		for (Node child = from.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				Element copy = (Element) to.getOwnerDocument().importNode(child, false);
				copy.setUserData("original", child, null);
				to.appendChild(copy);
				copyChildren((Element) child, copy);
			}
		}
	}

	private String source() throws Exception {
		StringWriter xml = new StringWriter();
		javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.transform(new DOMSource(hierarchy()), new StreamResult(xml));
		return xml.toString();
	}

	private static List<Element> descendants(Element parent) {
		List<Element> all = new ArrayList<>();
		NodeList nodes = parent.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			all.add((Element) nodes.item(i));
		}
		return all;
	}

	private JSONObject reference(Element element) {
		String id = UUID.randomUUID().toString();
		elements.put(id, element);
		return new JSONObject().put(ELEMENT_KEY, id).put("ELEMENT", id);
	}

	/** The node behind an element id; one of a screen no longer on show is stale. */
	private Element element(String id) {
		Element element = elements.get(id);
		Node parent = element;
		while (parent != null && !(parent instanceof Element && ((Element) parent).getTagName().equals("screen"))) {
			parent = parent.getParentNode();
		}
		if (parent != screen) {
			throw new DeviceError(404, "stale element reference", id);
		}
		return element;
	}

	private boolean displayed(Element element) {
		for (Node node = element; node instanceof Element && node != screen; node = node.getParentNode()) {
			if ("false".equals(((Element) node).getAttribute("displayed"))) {
				return false;
			}
		}
		return top(element) >= 0 && top(element) < appHeight();
	}

	private static int bound(Element element, String name) {
		return element.hasAttribute(name) ? Integer.parseInt(element.getAttribute(name)) : 0;
	}

	/** A fixed node (a header, a scroll view itself) stays in place when the screen scrolls. */
	private int top(Element element) {
		return bound(element, "y") - ("true".equals(element.getAttribute("fixed")) ? 0 : scrollOffset);
	}

	/** Scrolling stops where the lowest node of the screen on show reaches the window's bottom. */
	private int contentHeight() {
		int bottom = 0;
		for (Element element : descendants(screen)) {
			if (!"true".equals(element.getAttribute("fixed"))) {
				bottom = Math.max(bottom, bound(element, "y") + bound(element, "height"));
			}
		}
		return bottom;
	}

	private int appWidth() {
		return bound(app.getDocumentElement(), "width");
	}

	private int appHeight() {
		return bound(app.getDocumentElement(), "height");
	}

	private static class DeviceError extends RuntimeException {
		final int status;
		final String error;

		DeviceError(int status, String error, String message) {
			super(message);
			this.status = status;
			this.error = error;
		}
	}
}

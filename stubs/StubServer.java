/*
 * Stand-in for the messaging server, for trying the program here: it keeps users, messages,
 * subjects and followers in memory and answers the calls the workers make, in the XML of
 * src/main/schema/tibbr.xsd. Not the real server. JDK only:
 *   java stubs/StubServer.java <port> <login:password>...
 * The users get ids 1, 2, 3... in the order given; user 1 is the administrator.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer
{
	record User(int id, String login, String password) {}

	record Message(int id, String content, String createdAt, User author) {}

	record Subject(int id, String name, Set<String> followers) {}

	/** An answer: its status, its body and what it changed, for the request's line. */
	record Answer(int status, String body, String note) {}

	static final Map<String, User> users = new LinkedHashMap<>();
	static final Map<String, User> tokens = new HashMap<>();
	static final List<Message> messages = new ArrayList<>();
	static final Map<String, Subject> subjects = new LinkedHashMap<>();

	public static void main(String[] args) throws IOException
	{
		for (int i = 1; i < args.length; i++)
		{
			String[] lp = args[i].split(":", 2);
			users.put(lp[0], new User(i, lp[0], lp[1]));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		System.out.println("StubServer listening on http://127.0.0.1:" + args[0] + " with users " + users.keySet());
	}

	static void handle(HttpExchange ex) throws IOException
	{
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		Answer a;
		try
		{
			a = answer(method, path, query(ex.getRequestURI().getRawQuery()), ex.getRequestBody().readAllBytes());
		} catch (Exception e)
		{
			a = new Answer(400, "bad request: " + e, "");
		}
		System.out.println(method + " " + path + " " + a.status() + " " + (a.note().isEmpty() ? a.body() : a.note()));
		byte[] body = a.body().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("TIBBR_SERVER_VERSION", "stub-1.0");
		ex.getResponseHeaders().set("TIBBR_API_VERSION", "1");
		ex.getResponseHeaders().set("Content-Type", a.status() < 300 ? "application/xml" : "text/plain");
		ex.sendResponseHeaders(a.status(), 0); // chunked, with no Content-Length, as a streaming server answers
		ex.getResponseBody().write(body);
		ex.close();
	}

	static Answer answer(String method, String path, Map<String, String> q, byte[] body) throws Exception
	{
		if (path.equals("/a/users/login.xml"))
		{
			String login = q.get("params[login]"), password = q.get("params[password]");
			if (login == null && body.length > 0)
			{
				Document d = parse(body);
				login = text(d, "login");
				password = text(d, "password");
			}
			User u = users.get(login);
			if (u == null || !u.password().equals(password))
			{
				return new Answer(401, "wrong login or password for " + login, "");
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, u);
			return new Answer(200, userXml(u, "<auth-token>" + token + "</auth-token>"), "login " + login + " id " + u.id());
		}
		User me = tokens.get(q.get("auth_token"));
		if (me == null || q.get("client_key") == null)
		{
			return new Answer(401, "client_key and a valid auth_token are needed", "");
		}
		if (method.equals("POST") && path.equals("/a/messages.xml"))
		{
			String as = q.get("impersonate_user_login");
			User author = as == null ? me : users.get(as);
			if (author == null)
			{
				return new Answer(404, "no user " + as, "");
			}
			Message m = new Message(messages.size() + 1, text(parse(body), "content"),
					Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(), author);
			messages.add(m);
			return new Answer(201, "<message><id type=\"integer\">" + m.id() + "</id>" + messageXml(m) + "</message>",
					"message " + m.id() + " by " + author.login() + ": " + m.content());
		}
		if (method.equals("POST") && path.equals("/a/subjects.xml"))
		{
			String name = text(parse(body), "name");
			int dot = name.lastIndexOf('.');
			if (subjects.containsKey(name))
			{
				return new Answer(422, "subject " + name + " exists", "");
			}
			if (dot > 0 && !subjects.containsKey(name.substring(0, dot)))
			{
				return new Answer(422, "no parent subject " + name.substring(0, dot), "");
			}
			Subject s = new Subject(subjects.size() + 1, name, new LinkedHashSet<>());
			subjects.put(name, s);
			return new Answer(201, subjectXml(s), "subject " + s.id() + " " + name);
		}
		if (method.equals("PUT") && path.matches("/a/users/[^/]+/subscribe\\.xml"))
		{
			Subject s = subjects.values().stream().filter(x -> String.valueOf(x.id()).equals(q.get("params[subject_id]")))
					.findFirst().orElse(null);
			if (s == null)
			{
				return new Answer(404, "no subject " + q.get("params[subject_id]"), "");
			}
			String[] logins = String.valueOf(q.get("params[login_names]")).split(",");
			for (String login : logins)
			{
				if (!users.containsKey(login))
				{
					return new Answer(404, "no user " + login, "");
				}
			}
			s.followers().addAll(List.of(logins));
			return new Answer(200, subjectXml(s), "followers of " + s.name() + ": " + s.followers());
		}
		if (method.equals("GET") && path.equals("/a/users/1/impersonate.xml"))
		{
			User u = users.get(q.get("params[user_login]"));
			return u == null ? new Answer(404, "no user " + q.get("params[user_login]"), "")
					: new Answer(200, userXml(u, ""), "impersonate " + u.login());
		}
		if (method.equals("GET") && path.matches("/a/users/\\d+\\.xml"))
		{
			String id = path.substring("/a/users/".length(), path.length() - ".xml".length());
			User u = users.values().stream().filter(x -> String.valueOf(x.id()).equals(id)).findFirst().orElse(null);
			if (u == null)
			{
				return new Answer(404, "no user " + id, "");
			}
			StringBuilder b = new StringBuilder("<messages>");
			for (int i = messages.size() - 1; i >= 0; i--)
			{
				if (messages.get(i).author() == u)
				{
					b.append("<message>").append(messageXml(messages.get(i))).append("</message>");
				}
			}
			return new Answer(200, userXml(u, b + "</messages>"), "user " + u.login());
		}
		return new Answer(404, "unknown call " + method + " " + path, "");
	}

	static Map<String, String> query(String raw)
	{
		Map<String, String> q = new HashMap<>();
		if (raw != null)
		{
			for (String pair : raw.split("&"))
			{
				String[] kv = pair.split("=", 2);
				q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return q;
	}

	static Document parse(byte[] body) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
	}

	static String text(Document d, String tag)
	{
		NodeList n = d.getElementsByTagName(tag);
		return n.getLength() == 0 ? null : n.item(0).getTextContent();
	}

	static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String userXml(User u, String more)
	{
		return "<user><id type=\"integer\">" + u.id() + "</id><login>" + esc(u.login()) + "</login>" + more + "</user>";
	}

	static String messageXml(Message m)
	{
		return "<content>" + esc(m.content()) + "</content><created-at type=\"datetime\">" + m.createdAt()
				+ "</created-at><user><login>" + esc(m.author().login()) + "</login></user>";
	}

	static String subjectXml(Subject s)
	{
		return "<subject><id type=\"integer\">" + s.id() + "</id><name>" + esc(s.name()) + "</name></subject>";
	}
}

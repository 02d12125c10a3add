/*
 * Runs TibbrHelper's jobs end to end against StubServer, which is started as a separate java
 * process on a free local port for the whole class. A daemon thread copies everything the process
 * prints into stubOutput, and tests confirm what reached the server by waiting for the line it
 * prints per request. Statics and the stub's in-memory users, messages and subjects are shared by
 * all tests. The tests write under different users, subject names or message texts, so their
 * results do not depend on the order they run in.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import engine.ProcessEngine;
import engine.Statics;
import engine.TibbrCommands.WORK;
import workers.ImpersonateWorker;
import workers.LoginUserWorker;

/**
 * One test a job, against stubs/StubServer.java, which is started on a free port for the class.
 */
public class TibbrHelperTest
{
	/**
	 * The running JVM's own launcher, so the stub and the command-line runs use the same JDK that
	 * runs the tests.
	 */
	private static final String JAVA = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	private static Process stub;
	/**
	 * A StringBuffer, because the reader thread appends to it while test threads search it.
	 */
	private static final StringBuffer stubOutput = new StringBuffer();
	private static String server;

	@BeforeClass
	public static void startStub() throws Exception
	{
		// Port 0 lets the system pick a free port; this socket only reserves it and is closed when
		// the block ends, and the stub then binds that port itself.
		try (ServerSocket s = new ServerSocket(0))
		{
			server = "http://127.0.0.1:" + s.getLocalPort();
			// The stub numbers users in argument order, so admin is 1, bob 2 and carol 3; the
			// impersonate test relies on carol being 3.
			stub = new ProcessBuilder(JAVA, "stubs/StubServer.java", "" + s.getLocalPort(), "admin:secret", "bob:pw",
					"carol:pw").redirectErrorStream(true).start();
		}
		// Reads until the process ends; without this reader, waitForStub would see nothing and the
		// child could block on a full output pipe.
		Thread reader = new Thread(() -> {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(stub.getInputStream())))
			{
				for (String line; (line = r.readLine()) != null;)
				{
					stubOutput.append(line).append('\n');
				}
			} catch (Exception e)
			{
				// the stand-in has stopped
			}
		});
		// A daemon thread, so that it never keeps the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		// The stub prints "listening" only after its HTTP server has started, so requests made
		// after this are answered.
		waitForStub("listening");
	}

	@AfterClass
	public static void stopStub()
	{
		stub.destroy();
	}

	/** Waits up to ten seconds for the stand-in to print the text. */
	private static void waitForStub(String text) throws InterruptedException
	{
		// Polls at most 100 times, 100 ms apart, for about ten seconds in all. Text printed during
		// earlier tests also matches, so callers wait for text that includes an id or a unique
		// message.
		for (int i = 0; i < 100 && stubOutput.indexOf(text) < 0; i++)
		{
			Thread.sleep(100);
		}
		assertTrue("stand-in printed no [" + text + "] in:\n" + stubOutput, stubOutput.indexOf(text) >= 0);
	}

	/** Sets Statics as validateCommands does. */
	private static String[] validated(String... args)
	{
		// args[0] is the command name, and args[1] to args[3] are server, user and password; any
		// later arguments belong to the job.
		Statics.server = args[1];
		Statics.user = args[2];
		Statics.pass = args[3];
		return args;
	}

	private static int digest(WORK work, String... args) throws Exception
	{
		return ProcessEngine.instance.digest(work, validated(args));
	}

	@Test
	public void isAlive() throws Exception
	{
		// The stub sends stub-1.0 in its TIBBR_SERVER_VERSION header, and the check expects that
		// value copied into Statics.
		assertEquals(1, TibbrHelper.callOut(WORK.IS_ALIVE, server, "admin", "secret", null, null));
		assertEquals("stub-1.0", Statics.serverVersion);
		// A wrong password makes the stub answer 401, which must surface as an exception rather
		// than as 0.
		assertThrows(TibbrHelperException.class, () -> TibbrHelper.callOut(WORK.IS_ALIVE, server, "admin", "wrong", null, null));
		int closedPort;
		try (ServerSocket s = new ServerSocket(0))
		{
			closedPort = s.getLocalPort();
		}
		// Nothing listens on the released port, and a failed connection is expected to give 0, not
		// an exception.
		assertEquals(0, TibbrHelper.callOut(WORK.IS_ALIVE, "http://127.0.0.1:" + closedPort, "admin", "secret", null, null));
	}

	@Test
	public void createMessageAndLatestMessage() throws Exception
	{
		assertEquals(1, TibbrHelper.callOut(WORK.CREATE_MESSAGE, server, "carol", "pw", "news", "older"));
		assertEquals(1, TibbrHelper.callOut(WORK.CREATE_MESSAGE, server, "carol", "pw", "news", "newer"));
		String latest = TibbrHelper.getLatestMessage(server, "carol", "pw");
		// Expected form: timestamp^login^@subject text; the stub lists a user's messages newest
		// first, so "newer" must be returned.
		assertTrue(latest, latest.matches("\\d{4}-\\d\\d-\\d\\dT[^^]+\\^carol\\^@news newer"));
		assertThrows(TibbrHelperException.class, () -> TibbrHelper.getLatestMessage(server, "carol", "wrong"));
	}

	@Test
	public void createMessageAs() throws Exception
	{
		// The extra arguments are the subject, the text and the login to impersonate; dave is not
		// a stub user, so the second call must fail.
		assertEquals(1, digest(WORK.CREATE_MESSAGE_IMPERSONATION, "createmessageas", server, "admin", "secret", "news", "for bob", "bob"));
		assertTrue(TibbrHelper.getLatestMessage(server, "bob", "pw").endsWith("^bob^@news for bob"));
		assertThrows(TibbrHelperException.class,
				() -> digest(WORK.CREATE_MESSAGE_IMPERSONATION, "createmessageas", server, "admin", "secret", "news", "for nobody", "dave"));
	}

	@Test
	public void createSubject() throws Exception
	{
		// Matching on the id and on the closing newline ties the returned id to the exact subject
		// name, so that "a.b.c" cannot match a longer name.
		int id = digest(WORK.CREATE_SUBJECT_FOLLOW, "createsubject", server, "admin", "secret", "a.b.c", "public", "true");
		waitForStub("subject " + id + " a.b.c\n");
		id = digest(WORK.CREATE_SUBJECT_FOLLOW, "createsubject", server, "admin", "secret", "a.d", "public", "true");
		waitForStub("subject " + id + " a.d\n");
		Exception e = assertThrows(TibbrHelperException.class,
				() -> digest(WORK.CREATE_SUBJECT_FOLLOW, "createsubject", server, "admin", "secret", "a.b.c", "public", "true"));
		assertEquals("Subject [a.b.c] not created.", e.getMessage());
		// The follow flag is left out, and the expected message is the one for wrong arguments.
		e = assertThrows(TibbrHelperException.class, () -> TibbrHelper.callOut(WORK.CREATE_SUBJECT_FOLLOW, server, "admin", "secret", "x", "public"));
		assertEquals("Incorrect arguments..", e.getMessage());
	}

	@Test
	public void setFollowers() throws Exception
	{
		int id = digest(WORK.CREATE_SUBJECT_FOLLOW, "createsubject", server, "admin", "secret", "team", "private", "false");
		// The extras are the subject id and the follower logins, separated by commas.
		assertEquals(1, TibbrHelper.callOut(WORK.SET_FOLLOWERS, server, "admin", "secret", "" + id, "bob,carol"));
		waitForStub("followers of team: [bob, carol]");
	}

	@Test
	public void impersonate() throws Exception
	{
		// Statics must be set before doLogin, which in turn runs before the impersonation.
		String[] args = validated("imptest", server, "admin", "secret", "carol");
		LoginUserWorker.doLogin();
		assertEquals(3, ImpersonateWorker.doPost(args).getUser().getId().getIntValue());
	}

	@Test
	public void commandLine() throws Exception
	{
		// Given only the command name, the helper is expected to print the usage and still exit
		// with 0.
		Process p = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), "runtime.TibbrHelper", "isalive")
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		assertTrue(out, out.contains("Error: Incorrect number of arguments passed..") && out.contains("Usage:"));

		p = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), "runtime.TibbrHelper", "create_message",
				server, "admin", "secret", "news", "underscored").redirectErrorStream(true).start();
		// Draining the output keeps the child from blocking on a full pipe before waitFor; the
		// exit code 1 is the job's result.
		p.getInputStream().readAllBytes();
		assertEquals(1, p.waitFor());
		waitForStub("by admin: @news underscored");
	}
}

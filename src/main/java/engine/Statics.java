/*
 * Holds process-wide settings and session state as mutable static fields that other classes read
 * and write, plus builders for request URLs and query strings. Each endpoint path is appended to
 * server at call time, so changing server redirects every later URL. Several templates carry
 * placeholder tokens such as XXX, UUU, PPP, CCC, NNN, LLL and SSS that must be swapped for real
 * values; getLoginParams does this for the login query. It also configures log4j from a file and
 * prints command usage.
 */
package engine;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

public class Statics
{
	private Statics()
	{
		
	}

	public static String programName = "tibbrhelper"; // Name of the program (the
													// JAR file)
	public static String clientKey = "tibco"; // Default Pseudo-domain ID on
												// Tibbr

	public static int ERROR = -1; // Error code

	public static String server = "https://10.100.87.197"; // Tibbr server to
															// connect to

	public static String user = "demo_user"; // User to login as
											// (authenticate)
	public static String pass = "PASSWORD_PLACEHOLDER"; // Password to login with (for
											// authentication)
	public static String authToken = ""; // Authentication Token from login
	public static String id = ""; // ID of subject to set followers on,
									// OR, ID of Subject to create followers on
	public static String serverVersion = ""; // Server version (if
												// available)
	public static String apiVersion = ""; // API version (if
											// available)

	public static boolean serverAlive = false; // Has it been determined that
												// the server is alive? (i.e.,
												// Server has received HTTP
												// request and given HTTP
												// response

	public static final String LOG_PROPERTIES_FILE = "libs/log4J.properties";
	
	
	
	/**
	 * The file path is resolved against the working directory. If the file is missing or
	 * unreadable, the stack trace is printed and log4j is configured with empty properties.
	 */
	public static void initLogging()
	{
		// Initialize the Apache logger for logging
		Properties logProperties = new Properties();

		// try retrieve user defined log4j properties file
		try (FileInputStream in = new FileInputStream(LOG_PROPERTIES_FILE))
		{
			logProperties.load(in);
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		} catch (IOException e1)
		{
			e1.printStackTrace();
		}

		PropertyConfigurator.configure(logProperties);
	}
	/**
	 * Only returns the flag; nothing in this class sets it.
	 */
	public static boolean isServerAlive()
	{
		return serverAlive;
	}

	private static final String loginURL = "/a/users/login.xml";
	/**
	 * The XXX token is left in place by getLogoutUrl and the other getters, so the caller must
	 * replace it before sending.
	 */
	private static final String logoutURL = "/a/users/XXX/logout.xml";
	private static final String postCreateSubjectURL = "/a/subjects.xml";
	private static final String postMessageURL = "/a/messages.xml";
	private static final String subscribeUsersURL = "/a/users/XXX/subscribe.xml";
	private static final String impersonateURL = "/a/users/1/impersonate.xml";
	private static final String allUserInfoURL = "/a/users/XXX.xml";

	/**
	 * This starts with ? so it can follow the login URL directly. The other parameter strings
	 * start with & and must follow a query that is already open, such as the one from
	 * createAuthTokens.
	 */
	private static final String loginParams = "?params[login]=UUU&params[password]=PPP&params[remember_me]=false&client_key=CCC";
	public static final String logoutParams = "";
	public static final String postCreateSubjectParams = "";
	public static final String postMessageImpParams = "&impersonate_user_login=NNN";
	public static final String subscibeUsersParams = "&params[login_names]=LLL&params[subject_id]=SSS";
	public static final String impersonateUserParams = "&params[user_login]=NNN&params[complete]=true";
	public static final String getAllUserInfoParams = "&profile=complete";

	public static String getLoginUrl() {
		return server + loginURL;
	}

	public static String getLogoutUrl() {
		return server + logoutURL;
	}

	public static String getPostcreatesubjectUrl() {
		return server + postCreateSubjectURL;
	}

	public static String getPostmessageUrl() {
		return server + postMessageURL;
	}

	public static String getSubscribeusersUrl() {
		return server + subscribeUsersURL;
	}

	public static String getImpersonateUrl() {
		return server + impersonateURL;
	}
	
	public static String getAllUserInfo() {
		return server + allUserInfoURL;
	}

	/**
	 * Each value is URL-encoded before substitution, so a user "a b" becomes params[login]=a+b.
	 */
	public static String getLoginParams()
	{
		String p = loginParams;
		try
		{
			p = p.replace("UUU", URLEncoder.encode(user, "UTF-8"));
			p = p.replace("PPP", URLEncoder.encode(pass, "UTF-8"));
			p = p.replace("CCC", URLEncoder.encode(clientKey, "UTF-8"));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * Equal to the HTTP 422 status code.
	 */
	public static final int CANNOT_CREATE_SUBJECT = 422;

	/**
	 * Builds the opening query part. For example, clientKey "k" and authToken "t" give
	 * "?client_key=k&auth_token=t", to which the & parameter strings above can be appended.
	 */
	public static final String createAuthTokens()
	{
		StringBuffer b = new StringBuffer();
		try
		{
			b.append("?client_key=" + URLEncoder.encode(Statics.clientKey, "UTF-8"));
			b.append("&auth_token=" + URLEncoder.encode(Statics.authToken, "UTF-8"));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return b.toString();
	}

	/**
	 * Prints the error and the usage lines for four commands; it does not exit or return a code.
	 */
	public static void displayUsage(String error)
	{
		System.out.println("Error: " + error);

		System.out.println("\nUsage:\n");
		System.out.println(programName + " createmessage <server> <user> <password> <subject> <message>");
		System.out.println(programName
				+ " createsubject <server> <user> <password> <subject> <scope [public|private]> <allowchildren [true|false]>");
		System.out.println(programName + " setfollowers <server> <user> <password> <subject id> <user,user,user..>");
		System.out.println(programName + " isalive <server> <user> <password>");

	}
}

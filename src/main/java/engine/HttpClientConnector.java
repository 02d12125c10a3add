/*
 * Sends HTTP requests to the server through two static helpers. isAlive probes a URL with a POST
 * via Commons HttpClient and, on a 200 or 201 reply, copies the server and API version headers
 * into the shared Statics fields. execute sends a GET, POST or PUT through HttpURLConnection and
 * returns the response body as a string. Neither helper throws on network failure: isAlive returns
 * false and execute returns an empty string, so callers cannot tell a failure from an empty reply
 * by the result alone.
 */
package engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import runtime.TibbrHelper;
import runtime.TibbrHelperException;

public class HttpClientConnector
{
	private static Logger logger = Logger.getLogger(TibbrHelper.class);

	public enum POST_TYPE
	{
		GET, POST, PUT
	}

	/**
	 * The private constructor keeps the class static-only.
	 */
	private HttpClientConnector()
	{

	}

	/**
	 * 
	 * @param url
	 *            - server URL to post to
	 * @param requestBody
	 *            - optional XML request body
	 * @return true when the server answers, false when it can't be reached
	 * @throws TibbrHelperException
	 *             if the server answers with a status other than 200 or 201
	 */
	public static boolean isAlive(String url, String requestBody) throws TibbrHelperException
	{
		HttpClient client = new HttpClient();

		PostMethod postMethod = null;

		try
		{
			postMethod = new PostMethod(url);

			// Without a body the POST goes out with no entity.
			if (requestBody != null)
			{
				postMethod.setRequestEntity(new StringRequestEntity(requestBody, "text/xml", null));
			}

			int statusCode = client.executeMethod(postMethod);

			if ((statusCode == 200) || (statusCode == 201))
			{
				logger.info("Connected... SUCCESS, Server is up.");
				// Both version headers are stored in shared Statics fields, which the log lines
				// after the try block print. They are read before releaseConnection.
				Statics.serverVersion = postMethod.getResponseHeader("TIBBR_SERVER_VERSION").getValue();
				Statics.apiVersion = postMethod.getResponseHeader("TIBBR_API_VERSION").getValue();
				postMethod.releaseConnection();
			} else
			{
				System.err.println("Method failed: " + postMethod.getStatusLine());
				// Any other status, for example 404, is reported by throwing rather than by
				// returning false, so false means only that no answer arrived.
				throw new TibbrHelperException("HTTP call failed with status [" + statusCode + "]");
			}
		} catch (HttpException e)
		{
			// Something went wrong
			e.printStackTrace();
			return false;
		} catch (IOException e)
		{
			// Something else went wrong
			e.printStackTrace();
			return false;
		}

		logger.info("If available from server:");
		logger.info("\tServer Version: " + Statics.serverVersion);
		logger.info("\tAPI Version: " + Statics.apiVersion);
		return true;
	}

	public static String execute(String urlInfo, String requestBodyAsString, POST_TYPE postType)
	{
		logger.info("URL : " + urlInfo);
		HttpURLConnection httpConn = null;

		try
		{
			URL url = new URL(urlInfo);
			httpConn = (HttpURLConnection) url.openConnection();

			// Output is enabled for every method so that a body can be written whenever one is
			// given.
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);

			// The verb is set in both branches. Only when a body is present are the XML content
			// headers sent and the body written as UTF-8.
			if (requestBodyAsString != null)
			{
				httpConn.setRequestMethod(postType.toString());
				httpConn.setRequestProperty("Content-Type", "application/xml");
				httpConn.setRequestProperty("Request", "message");
				httpConn.setRequestProperty("Accept-Charset", "UTF-8;q=0.7,*;q=0.7");

				try
				{
					OutputStream out = httpConn.getOutputStream();
					OutputStreamWriter outWriter = new OutputStreamWriter(out, "UTF-8");
					outWriter.write(requestBodyAsString);
					outWriter.flush();
				} catch (Exception excep)
				{
					excep.printStackTrace();
				}
			} else
			{
				httpConn.setRequestMethod(postType.toString());
			}

			// getContentLength sends the request and reads the headers. A declared length of 0 or
			// 1 byte returns "" without reading the body, while -1 (unknown length) falls through
			// to reading the stream.
			if (httpConn.getContentLength() >= 0 && httpConn.getContentLength() <= 1)
				return "";

			InputStream in = httpConn.getInputStream();

			String ret = IOUtils.toString(in, "UTF-8");
			in.close();
			return ret;
		} catch (ConnectException cexcep)
		{
			System.out.println(cexcep.getLocalizedMessage());
			return "";

		} catch (Exception excep)
		{
			InputStream errStream;

			try
			{
				errStream = httpConn.getErrorStream();

				if (errStream != null)
				{
					InputStreamReader esreader = new InputStreamReader(errStream);
					BufferedReader inbreader = new BufferedReader(esreader);
					String errLine;
					while ((errLine = inbreader.readLine()) != null)
					{
						System.out.println(errLine);
					}
					esreader.close();
				}
				return "";
			} catch (Exception errexcep)
			{
				errexcep.printStackTrace();
				return "";
			}
		}
	}
}

/*
 * Looks up a user by login with a GET request and parses the reply as a UserDocument. The URL is
 * the impersonate URL, then the auth tokens and parameters, with NNN replaced by the login in
 * args[4].
 */
package workers;

import engine.HttpClientConnector;
import engine.Statics;

import noNamespace.UserDocument;

import org.apache.log4j.Logger;

import runtime.TibbrHelper;
import runtime.TibbrHelperException;

public class ImpersonateWorker {
	private static Logger logger = Logger.getLogger(TibbrHelper.class);

	private ImpersonateWorker(){}

	/**
	 * Looks up the login in args[4] with the complete profile. Throws TibbrHelperException when
	 * the request or parse fails.
	 */
	public static UserDocument doPost(String[] args) throws TibbrHelperException{
		logger.info("Impersonate : "+ args[4]);
		String impersonateUser = args[4];
		String url = Statics.getImpersonateUrl();
		String params = Statics.impersonateUserParams;
		UserDocument userDoc = null;

		url = url + Statics.createAuthTokens();
		url = url + params;
		url = url.replace("NNN", impersonateUser);
		logger.info("URL : "+url);
		
		try {
			String reply = HttpClientConnector.execute(url, null,HttpClientConnector.POST_TYPE.GET);
			userDoc = UserDocument.Factory.parse(reply);

			// The id is read inside the try block, so a reply that parses but has no user id is
			// also reported as not found.
			logger.info("Got userDoc..."+ userDoc.getUser().getId().getStringValue());
		} catch (Exception e) {
			throw new TibbrHelperException("User ["+impersonateUser+"] not found: " + e.getMessage());
		} 

		return userDoc;
	}
}

/*
 * Fetches the logged-in user's record and returns the first entry of its message list. The URL is
 * the user-info URL, then the auth tokens and parameters, with XXX replaced by Statics.id, so a
 * login must have set the id first. Each message's creation time is printed to standard output
 * before the method returns.
 */
package workers;

import engine.HttpClientConnector;
import engine.Statics;

import noNamespace.UserDocument;

import org.apache.log4j.Logger;

import runtime.TibbrHelper;
import runtime.TibbrHelperException;

public class GetAllUserInfo {
	private static Logger logger = Logger.getLogger(TibbrHelper.class);

	private GetAllUserInfo(){}

	public static UserDocument.User.Messages.Message doPost(String[] args) throws TibbrHelperException{
		logger.info("Getting details: "+ args[2]);
		String url = Statics.getAllUserInfo();
		String params = Statics.getAllUserInfoParams;
		UserDocument userDoc = null;
		url = url + Statics.createAuthTokens();
		url = url + params;
		url = url.replace("XXX", Statics.id);
		logger.info("URL : "+url);

		try {
			String reply = HttpClientConnector.execute(url, null,HttpClientConnector.POST_TYPE.GET);
			userDoc = UserDocument.Factory.parse(reply);
			for (UserDocument.User.Messages.Message m : userDoc.getUser().getMessages().getMessageArray()) {
				System.out.println(m.getCreatedAt());
			}

			logger.info("Got userDoc..."+ userDoc.getUser().getId().getStringValue());
		} catch (Exception e) {
			// Any failure, including a reply missing the user, messages or id element, is rethrown
			// as TibbrHelperException.
			throw new TibbrHelperException("User info not read: " + e.getMessage());
		} 

		// An empty message list makes this line throw.
		return userDoc.getUser().getMessages().getMessageArray()[0];
	}
}

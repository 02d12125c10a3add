package workers;

import engine.HttpClientConnector;
import engine.Statics;

import noNamespace.UserDocument;

import org.apache.log4j.Logger;

import runtime.TibbrHelper;
import runtime.TibbrHelperException;

public class LoginUserWorker {
	private static Logger logger = Logger.getLogger(TibbrHelper.class);
	private LoginUserWorker(){}
	/**
	 * Stores the auth token and id in Statics for later calls. If the request fails, both keep
	 * their previous values and TibbrHelperException is thrown.
	 */
	public static UserDocument doLogin() throws TibbrHelperException{
		String url = Statics.getLoginUrl();
		url = url + Statics.getLoginParams();
		logger.info("Login User : "+url);
		UserDocument userDoc = null;
		try {
			String reply = HttpClientConnector.execute(url, null,HttpClientConnector.POST_TYPE.GET);
			userDoc = UserDocument.Factory.parse(reply);

			Statics.authToken = userDoc.getUser().getAuthToken().getStringValue();
			Statics.id = userDoc.getUser().getId().getStringValue();
			logger.info("Setting auth/id.. "+ Statics.id);
		} catch (Exception e) {
			throw new TibbrHelperException("Login failed: " + e.getMessage());
		} 

		return userDoc;
	}
}

/*
 * Subscribes users to a subject with one PUT request. args[4] (the subject) and args[5] (the list
 * of names) are put into the SSS and LLL placeholders of the subscribe parameters, which are
 * appended after the auth tokens. The reply is not read.
 */
package workers;

import engine.HttpClientConnector;
import engine.Statics;

import org.apache.log4j.Logger;

import runtime.TibbrHelper;
import runtime.TibbrHelperException;

public class AddFollowersWorker {
	private static Logger logger = Logger.getLogger(TibbrHelper.class);

	private AddFollowersWorker(){}

	public static void doPost(String[] args) throws TibbrHelperException{
		String subject = args[4];
		String listOfNames = args[5];
		logger.info("Adding Followers.."+listOfNames);
		String url = Statics.getSubscribeusersUrl();
		String params = Statics.subscibeUsersParams;
		params = params.replace("LLL", listOfNames);
		params = params.replace("SSS", subject);

		url = url + Statics.createAuthTokens() + params;
		HttpClientConnector.execute(url, null,HttpClientConnector.POST_TYPE.PUT);

	}
}

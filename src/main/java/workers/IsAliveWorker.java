/*
 * Checks whether the login endpoint answers. It builds a login request from Statics.user and
 * Statics.pass, with a remember-me flag of type boolean set to "true", and returns what
 * HttpClientConnector.isAlive reports for the login URL. The credentials must be in Statics
 * beforehand, for example through TibbrHelper's argument check.
 */
package workers;

import engine.HttpClientConnector;
import engine.Statics;

import noNamespace.LoginRequestDocument;

import org.apache.log4j.Logger;

import runtime.TibbrHelper;
import runtime.TibbrHelperException;

public class IsAliveWorker {
	private static Logger logger = Logger.getLogger(TibbrHelper.class);
	private IsAliveWorker(){}
	public static boolean doPost() throws TibbrHelperException{
		logger.info("isAlive called..");
		String url = Statics.getLoginUrl();
		LoginRequestDocument.LoginRequest request = LoginRequestDocument.LoginRequest.Factory.newInstance();
		LoginRequestDocument.LoginRequest.Params params = request.addNewParams();
		params.setLogin(Statics.user);
		params.setPassword(Statics.pass);
		LoginRequestDocument.LoginRequest.Params.RememberMe rememberMe = params.addNewRememberMe();
		rememberMe.setType("boolean");
		rememberMe.setStringValue("true");
		// The XML text of the request is passed as the request content.
		return HttpClientConnector.isAlive(url, request.toString());
	}
}

/*
 * Posts a message on behalf of another user. The URL is the post-message URL, then the auth
 * tokens, then the impersonation parameters, with the NNN placeholder set to the login in args[6].
 * The body is a message XML document addressed to args[4], and the server's reply is parsed back
 * into a MessageDocument.
 */
package workers;

import engine.HttpClientConnector;
import engine.Statics;

import noNamespace.MessageDocument;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

import runtime.TibbrHelper;
import runtime.TibbrHelperException;

public class CreateMessageImpersonationWorker {
	private static Logger logger = Logger.getLogger(TibbrHelper.class);
	private CreateMessageImpersonationWorker(){}
	/**
	 * Needs args[4] target, args[5] text and args[6] the login to post as. Throws
	 * TibbrHelperException if the post fails or its reply can't be parsed.
	 */
	public static MessageDocument doPost(String[] args) throws TibbrHelperException{
		String target = args[4];
		String message = args[5];
		String userTarget = args[6];

		logger.info("Posting message as tibco-admin : "+ message);
		String url = Statics.getPostmessageUrl();
		url = url + Statics.createAuthTokens();
		url = url + Statics.postMessageImpParams;
		// The replace runs on the whole assembled URL, so every NNN in it becomes the login in
		// args[6].
		url = url.replace("NNN", userTarget);
		
		MessageDocument mSend = MessageDocument.Factory.newInstance();
		mSend.addNewMessage();
		MessageDocument mDoc = null;

		try {
			// For example, target "ops" and text "done" give the content "@ops done".
			mSend.getMessage().setContent("@"+target+" "+message);
			mSend.getMessage().addNewParentId();
			// The parent id element is present but marked nil, which posts the message at top
			// level and not as a reply.
			mSend.getMessage().getParentId().setNil(true);
			String reply = HttpClientConnector.execute(url, mSend.xmlText(),HttpClientConnector.POST_TYPE.POST);
			mDoc = MessageDocument.Factory.parse(reply);
		} catch (XmlException e) {
			throw new TibbrHelperException("Message not posted: " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDoc;
	}
}

/*
 * Creates a subject by posting subject XML documents; for a dotted name it creates each ancestor
 * level first. The values live in static fields shared by every caller. doPost(String[]) fills
 * them through setAllValues and then calls doPost(), while other callers set them with the setters
 * before calling doPost() directly. Statics.id must already be non-empty, as set by
 * LoginUserWorker.doLogin, because it becomes the owning user id.
 */
package workers;

import engine.HttpClientConnector;
import engine.Statics;

import noNamespace.SubjectDocument;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

import runtime.TibbrHelper;
import runtime.TibbrHelperException;

public class CreateSubjectWorker {
	private static Logger logger = Logger.getLogger(TibbrHelper.class);
	private CreateSubjectWorker(){}
	
	/**
	 * These fields keep their values between calls, so a later doPost() reuses whatever was set
	 * last.
	 */
	private static String name = "";
	private static String description = "";
	private static String scope = "";
	private static boolean allowChild = false;
	
	public static int doPost(String[] args) throws TibbrHelperException{
		setAllValues(args);
		SubjectDocument s = doPost();
		// Returns the integer id taken from the document that the final loop pass left in subject.
		return s.getSubject().getId().getIntValue();
	}
	public static SubjectDocument doPost() throws TibbrHelperException{
		logger.info("Creating Subject : "+ name);
		// Any empty value stops the call before a request is sent.
		if(name.equals("") || description.equals("") || scope.equals("") || Statics.id.equals("")){
			throw new TibbrHelperException("No Values set..");
		}
		String url = Statics.getPostcreatesubjectUrl();
		url = url + Statics.createAuthTokens();

		SubjectDocument subject = null;

		String completeElement = "";
		String[] elements = new String[]{name} ;
		if(name.contains(".")){
			// Splits on a literal dot. For example, "a.b.c" gives ["a","b","c"], and the loop
			// posts "a", then "a.b", then "a.b.c".
			elements = name.split("\\.");
		}
		int len = elements.length;
		// Each level of a dotted name is created in turn, parent before child
		for(int count = 0; count < len; count++){
			if(count == 0){
				completeElement+=elements[count];
			}else{
				completeElement+="."+elements[count];
			}
			logger.info("\tAttempting element : ["+count+"/"+(len)+"] : "+ elements[count] + " : "+completeElement);
			
			try {
				subject = SubjectDocument.Factory.newInstance();
				subject.addNewSubject();
				subject.getSubject().setName(completeElement);
				// The description sent is the same as the level's name, not the description field.
				subject.getSubject().setDescription(completeElement);
				subject.getSubject().addNewScope();
				subject.getSubject().getScope().setStringValue(scope);
				subject.getSubject().addNewUserId();
				subject.getSubject().getUserId().setStringValue(Statics.id);
				subject.getSubject().getUserId().setType("integer");
				subject.getSubject().addNewAllowChildren();
				subject.getSubject().getAllowChildren().setBooleanValue(allowChild);

				String reply = HttpClientConnector.execute(url, subject.xmlText(),HttpClientConnector.POST_TYPE.POST);
				// An empty reply for an intermediate level does not stop the loop; subject then
				// stays the document that was sent. An empty reply on the last level throws.
				if(reply.equals("")){
					if(count == len-1){
						throw new TibbrHelperException("Subject ["+name+"] not created.");
					}
				}
				else{
					subject = SubjectDocument.Factory.parse(reply);
				}
			} catch (XmlException e) {
				throw new TibbrHelperException("Subject ["+completeElement+"] not created: " + e.getMessage());
			} 
		}
		return subject;
	}
	
	public static void setAllValues(String[] args) throws TibbrHelperException{
		// Exactly seven arguments are needed. args[4] becomes both name and description, args[5]
		// the scope and args[6] the allow-children flag.
		if(args.length != 7){
			throw new TibbrHelperException("Incorrect arguments..");
		}
		name = args[4];
		description = args[4];
		scope = args[5];
		// parseBoolean is true only for "true" in any case; any other text gives false.
		allowChild = Boolean.parseBoolean(args[6]);
	}

	public static void setName(String name) {
		CreateSubjectWorker.name = name;
	}
	public static void setDescription(String description) {
		CreateSubjectWorker.description = description;
	}
	
	public static void setScope(String scope) {
		CreateSubjectWorker.scope = scope;
	}
	
	public static void setAllowChild(boolean allowChild) {
		CreateSubjectWorker.allowChild = allowChild;
	}
}

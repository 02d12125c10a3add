/*
 * Command-line entry point and static API for running one remote command. main passes the
 * arguments to validateCommands, which stores server, user and password in Statics and maps the
 * first argument to a WORK value. USERINFO work goes through getLatestMessage and its text is
 * printed; any other work goes to ProcessEngine.instance.digest, whose int becomes the exit code.
 * callOut and getLatestMessage build the same array layout for in-process callers: command,
 * server, user, password, then two extra slots. Credentials live in Statics, so the last validated
 * call sets them for every later one.
 */
package runtime;

import engine.ProcessEngine;
import engine.Statics;
import engine.TibbrCommands;

import org.apache.log4j.Category;

@SuppressWarnings("unused")
public class TibbrHelper {
	static final Category logger = Category.getInstance(TibbrHelper.class);
	public static void main(String[] args) {
		Statics.initLogging();
		logger.info("Starting TibbrHelper");
		// Starts at 0, so if anything below throws, usage is printed and the process still exits
		// with 0.
		int worked = 0;
		try {
			TibbrCommands.WORK work = validateCommands(args);
			if(work == TibbrCommands.WORK.USERINFO){
				String ret = getLatestMessage(args[1],args[2],args[3]);
				System.out.println(ret);
			}
			else{
				worked = ProcessEngine.instance.digest(work, args);
			}
		} catch (Exception e) {
			Statics.displayUsage(e.getMessage());
		}

		logger.info("Exit code :"+worked);
		System.exit(worked);
	}
	public static int callOut(TibbrCommands.WORK command, String server, String user, String pass, String topic, String message) throws Exception{
		String[] runArgs = new String[]{command.toString(), server, user, pass, topic, message};
		// The mapped WORK is discarded here; the call runs only so that server, user and pass are
		// stored in Statics before digest.
		validateCommands(runArgs);
		return ProcessEngine.instance.digest(command, runArgs);
	}
	public static String getLatestMessage(String server, String user, String pass) throws Exception{
		// The topic and message slots are null, but the array length of 6 passes the check for at
		// least four.
		String[] runArgs = new String[]{TibbrCommands.WORK.USERINFO.toString(), server, user, pass, null, null };
		TibbrCommands.WORK work = validateCommands(runArgs);
		return ProcessEngine.instance.processGetAllWork(work, runArgs);
	}
	/**
	 * Stores the server and credentials and maps the command argument to the work to run.
	 */
	private static TibbrCommands.WORK validateCommands(String[] args) throws TibbrHelperException {
		if(args.length < 4){
			throw new TibbrHelperException("Incorrect number of arguments passed..");
		}
		else{
			// Credentials are stored before the command is matched, so they are set even when the
			// result is ERROR.
			Statics.server = args[1];
			Statics.user = args[2];
			Statics.pass = args[3];
		}
		// This rewrites args[0] in the caller's array, so "create_message" and "CREATEMESSAGE"
		// both match "createmessage" and map to CREATE_MESSAGE.
		args[0] = args[0].replaceAll("_", "");
		if(args[0].equalsIgnoreCase("userinfo")){
			return TibbrCommands.WORK.USERINFO;
		}
		else if(args[0].equalsIgnoreCase("createmessage")){
			return TibbrCommands.WORK.CREATE_MESSAGE;
		}
		else if(args[0].equalsIgnoreCase("createmessageas")){
			return TibbrCommands.WORK.CREATE_MESSAGE_IMPERSONATION;
		}
		else if(args[0].equalsIgnoreCase("createsubject")){
			return TibbrCommands.WORK.CREATE_SUBJECT_FOLLOW;
		}
		else if(args[0].equalsIgnoreCase("setfollowers")){
			return TibbrCommands.WORK.SET_FOLLOWERS;
		}
		else if(args[0].equalsIgnoreCase("isalive")){
			return TibbrCommands.WORK.IS_ALIVE;
		}
		else if(args[0].equalsIgnoreCase("imptest")){
			return TibbrCommands.WORK.IMPTEST;
		}
		else{
			// An unknown command does not throw; it maps to ERROR.
			return TibbrCommands.WORK.ERROR;
		}
	}
}

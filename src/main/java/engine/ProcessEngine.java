/*
 * Dispatches a parsed command to its worker classes through a single shared instance. Every
 * command except IS_ALIVE calls LoginUserWorker.doLogin first, so each of those workers runs after
 * a login attempt.
 */
package engine;

import noNamespace.UserDocument;

import runtime.TibbrHelperException;

import workers.AddFollowersWorker;
import workers.CreateMessageImpersonationWorker;
import workers.CreateMessageWorker;
import workers.CreateSubjectWorker;
import workers.GetAllUserInfo;
import workers.ImpersonateWorker;
import workers.IsAliveWorker;
import workers.LoginUserWorker;

public class ProcessEngine
{
	/**
	 * Created eagerly; the private constructor prevents other instances.
	 */
	public static ProcessEngine instance = new ProcessEngine();

	private ProcessEngine()
	{
	}

	/**
	 * Returns 1 once the worker returns, the subject worker's own value for CREATE_SUBJECT_FOLLOW,
	 * 1 or 0 for the liveness check, and 0 for any command not listed here.
	 */
	public int digest(TibbrCommands.WORK work, String[] args) throws TibbrHelperException
	{
		switch (work)
		{

		case CREATE_MESSAGE:
			LoginUserWorker.doLogin();
			CreateMessageWorker.doPost(args);
			return 1;

		case CREATE_SUBJECT_FOLLOW:
			LoginUserWorker.doLogin();
			return CreateSubjectWorker.doPost(args);

		case SET_FOLLOWERS:
			LoginUserWorker.doLogin();
			AddFollowersWorker.doPost(args);
			return 1;

		case IS_ALIVE:
			return IsAliveWorker.doPost() ? 1 : 0;

		case CREATE_MESSAGE_IMPERSONATION:
			LoginUserWorker.doLogin();
			CreateMessageImpersonationWorker.doPost(args);
			return 1;

		case IMPTEST:
			LoginUserWorker.doLogin();
			ImpersonateWorker.doPost(args);
			return 1;

		default:
			break;
		}
		return 0;
	}

	/**
	 * The work argument is not used. The latest message's creation time, author login and content
	 * are joined with ^, giving time^login^text.
	 */
	public String processGetAllWork(TibbrCommands.WORK work, String[] args) throws TibbrHelperException
	{
		LoginUserWorker.doLogin();

		UserDocument.User.Messages.Message latest = GetAllUserInfo.doPost(args);

		String retString = latest.getCreatedAt().getStringValue() + "^" + latest.getUser().getLogin() + "^"
				+ latest.getContent().getStringValue();

		System.out.println("RETURN STRING : " + retString);

		return retString;
	}
}

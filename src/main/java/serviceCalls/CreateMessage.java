package serviceCalls;

import engine.ProcessEngine;
import engine.Statics;
import engine.TibbrCommands;

import org.apache.log4j.Category;

public class CreateMessage {
	static final Category logger = Category.getInstance(CreateMessage.class);
	/**
	 * Constructing this ends the JVM: it runs CREATE_MESSAGE on args and exits with its result, or 0
	 * after a failure.
	 */
	public CreateMessage(String[] args){
		Statics.initLogging();
		logger.info("Starting CreateMessage");
		int worked = 0;
		try {
			worked = ProcessEngine.instance.digest(TibbrCommands.WORK.CREATE_MESSAGE, args);
		} catch (Exception e) {
			Statics.displayUsage(e.getMessage());
		}

		logger.info("Exit code :"+worked);
		System.exit(worked);	
	}
}

package serviceCalls;

import engine.ProcessEngine;
import engine.Statics;
import engine.TibbrCommands;

import org.apache.log4j.Category;

public class CreateSubject {
	static final Category logger = Category.getInstance(CreateSubject.class);
	/**
	 * Constructing this ends the JVM: it runs IS_ALIVE on args and exits with its result, or 0
	 * after a failure.
	 */
	public CreateSubject(String[] args){
		Statics.initLogging();
		logger.info("Starting CreateSubject");
		int worked = 0;
		try {
			worked = ProcessEngine.instance.digest(TibbrCommands.WORK.IS_ALIVE, args);
		} catch (Exception e) {
			Statics.displayUsage(e.getMessage());
		}

		logger.info("Exit code :"+worked);
		System.exit(worked);	
	}
}

package serviceCalls;

import engine.ProcessEngine;
import engine.Statics;
import engine.TibbrCommands;

import org.apache.log4j.Category;

public class CreateSubject {
	static final Category logger = Category.getInstance(CreateSubject.class);
	/**
	 * Constructing this ends the JVM: it runs CREATE_SUBJECT_FOLLOW on args and exits with its result, or 0
	 * after a failure.
	 */
	public CreateSubject(String[] args){
		Statics.initLogging();
		logger.info("Starting CreateSubject");
		int worked = 0;
		try {
			worked = ProcessEngine.instance.digest(TibbrCommands.WORK.CREATE_SUBJECT_FOLLOW, args);
		} catch (Exception e) {
			Statics.displayUsage(e.getMessage());
		}

		logger.info("Exit code :"+worked);
		System.exit(worked);	
	}
}

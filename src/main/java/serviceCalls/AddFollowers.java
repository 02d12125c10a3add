package serviceCalls;

import engine.ProcessEngine;
import engine.Statics;
import engine.TibbrCommands;

import org.apache.log4j.Category;

public class AddFollowers {
	static final Category logger = Category.getInstance(AddFollowers.class);
	/**
	 * Constructing this ends the JVM: it runs SET_FOLLOWERS on args and exits with its result, or 0
	 * after a failure.
	 */
	public AddFollowers(String[] args){
		Statics.initLogging();
		logger.info("Starting AddFollowers");
		int worked = 0;
		try {
			worked = ProcessEngine.instance.digest(TibbrCommands.WORK.SET_FOLLOWERS, args);
		} catch (Exception e) {
			Statics.displayUsage(e.getMessage());
		}

		logger.info("Exit code :"+worked);
		System.exit(worked);	
	}
}

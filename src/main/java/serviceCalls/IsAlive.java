/*
 * Constructing an IsAlive runs IS_ALIVE work on args through ProcessEngine and then ends the JVM
 * with that result as its exit code, or with 0 after printing usage on a failure.
 */
package serviceCalls;

import engine.ProcessEngine;
import engine.Statics;
import engine.TibbrCommands;

import org.apache.log4j.Category;

public class IsAlive {
	static final Category logger = Category.getInstance(IsAlive.class);
	public IsAlive(String[] args){
		Statics.initLogging();
		logger.info("Starting IsAlive");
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

/*
 * Value listener that, on any parameter change, fetches the e-mail settings node from the project
 * node and has a new tester send a test message with it.
 */
package app.config;

import com.jalrerio.knxview.config.model.params.ParameterBase;

import app.address.ConfigNode;
import app.model.ValueListener;

/**
 * Runs the e-mail tester on the e-mail settings node. 
 *
 */
final class EmailTestRunner implements ValueListener {
	private ConfigApp app;
	
	EmailTestRunner(ConfigApp app) { this.app = app; }
	
	public final void accept(ParameterBase param) {
		ConfigNode email = app.projectModel.getProjectNode().getChildrenByKey().get("sectionId.email");
		
		EmailTester tester = new EmailTester(email, app.window);
		tester.sendTestEmail();
	}
}

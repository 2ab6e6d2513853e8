package app.config;

import com.jalrerio.knxview.config.model.params.ParameterBase;

import app.i18n.Messages;
import app.log.DebugLog;
import app.model.ValueListener;
import app.ui.Dialogs;
import app.ui3.Platform;

import java.util.List;

/**
 * Handles a platform change. If the project has conflicts with the new platform, the user is asked 
 * to confirm the change, otherwise the parameter is reverted. 
 *
 */
final class PlatformChangeHandler implements ValueListener {
	private ConfigApp app;
	
	PlatformChangeHandler(ConfigApp app) { this.app = app; }
	
	/**
	 * A name that matches no platform is reverted. Confirmation is asked only when not refreshing,
	 * and cancelling it reverts the parameter and leaves the project platform unchanged.
	 */
	public final void accept(ParameterBase param) {
		Platform newPlatform = Platform.findByFullName((String)param.getValue());
		if (newPlatform == null) {
			param.revert();
			return;
		}
		
		if (!app.isRefreshing()) {
			List conflictList = app.projectModel.getConfirmationMessages(newPlatform);
			if (!conflictList.isEmpty()) {
				StringBuffer conflictText = new StringBuffer();
				
				// One line per conflict, appended after the confirmation text.
				for (String conflict : (List<String>)conflictList) {
					conflictText.append("\n- ").append(conflict);
				}
				
				if (!Dialogs.confirmOkCancel(app.window, Messages.getString("general.platform.confirmation") + conflictText)) {
					param.revert();
					return;
				}
			}
		}
		
		DebugLog.debug("Changing to platform " + newPlatform);
		app.projectModel.setPlatform(newPlatform);
	}
}

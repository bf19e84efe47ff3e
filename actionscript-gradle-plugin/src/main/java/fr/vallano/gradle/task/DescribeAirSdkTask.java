/*
 * Gradle report task that fetches the "actionscript" extension from its project and prints that
 * extension's AIR SDK as text, stopping with an exception when no SDK is set.
 */
package fr.vallano.gradle.task;

import fr.vallano.gradle.actionscript.air.AirSdk;
import fr.vallano.gradle.actionscript.air.plugin.ActionScriptAirExtension;

import java.io.IOException;

import org.gradle.api.Project;
import org.gradle.api.tasks.diagnostics.AbstractReportTask;
import org.gradle.api.tasks.diagnostics.internal.ReportRenderer;
import org.gradle.api.tasks.diagnostics.internal.TextReportRenderer;

/**
 * The custom gradle task to display the Air SDK configuration.
 */
public class DescribeAirSdkTask extends AbstractReportTask {
	/**
	 * One renderer instance is both returned by getRenderer and written to by generate, so the
	 * printed SDK lands in the report output.
	 */
	private TextReportRenderer renderer = new TextReportRenderer();
	
	protected void generate(Project targetProject) throws IOException {
		Project project = this.getProject();
		// getByName throws if no extension has that name, and the cast fails if it is not an
		// ActionScriptAirExtension.
		ActionScriptAirExtension ext = (ActionScriptAirExtension) project.getExtensions().getByName("actionscript");
		AirSdk sdk = ext.getAirSdk();
		if(sdk == null) {
			throw new NullPointerException("A AIR SDK must be defined. It can be downloaded from ...");
		}
		// Prints the SDK's toString form.
		renderer.getTextOutput().println(sdk);
	}
	
	@Override
	protected ReportRenderer getRenderer() {
		return renderer;
	}
}

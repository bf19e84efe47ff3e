/*
 * Prints, as a Gradle text report, the AIR SDK resolved by the project's "actionscript" extension,
 * failing when none is found. The renderer made in the constructor is both handed to the report
 * framework and written to by generate.
 */
package fr.vallano.gradle.actionscript.air.task;

import fr.vallano.gradle.actionscript.air.AirSdk;
import fr.vallano.gradle.actionscript.air.plugin.ActionScriptAirExtension;

import java.io.IOException;

import org.gradle.api.Project;
import org.gradle.api.tasks.diagnostics.AbstractReportTask;
import org.gradle.api.tasks.diagnostics.internal.ReportRenderer;
import org.gradle.api.tasks.diagnostics.internal.TextReportRenderer;

public class DescribeAirSdkTask extends AbstractReportTask{

	private TextReportRenderer renderer;

    public DescribeAirSdkTask() {
        this.renderer = new TextReportRenderer();
    }

	@Override
	protected void generate(Project targetProject) throws IOException {
		// The cast holds only if the AIR extension is registered under the name "actionscript".
		ActionScriptAirExtension ext = (ActionScriptAirExtension) getProject().getExtensions().getByName("actionscript");
		AirSdk sdk = ext.getAirSdk();
		// Null means no SDK location was set and neither environment variable supplied one.
		if (sdk == null)
			throw new NullPointerException("A AIR SDK must be defined. It can be downloaded from ...");
		this.renderer.getTextOutput().println(sdk);
	}

	@Override
	protected ReportRenderer getRenderer() {
		return this.renderer;
	}

}

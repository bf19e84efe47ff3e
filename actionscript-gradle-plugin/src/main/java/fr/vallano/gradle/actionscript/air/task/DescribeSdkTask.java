/*
 * Report task that prints the string form of the configured SDK to the report output. setSdk must
 * be called first, or generate throws a NullPointerException.
 */
package fr.vallano.gradle.actionscript.air.task;

import fr.vallano.gradle.actionscript.sdk.Sdk;

import java.io.IOException;

import org.gradle.api.Project;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.diagnostics.AbstractReportTask;
import org.gradle.api.tasks.diagnostics.internal.ReportRenderer;
import org.gradle.api.tasks.diagnostics.internal.TextReportRenderer;

public class DescribeSdkTask extends AbstractReportTask {

	private TextReportRenderer renderer = new TextReportRenderer();

	@Input
	private Sdk sdk;

	public Sdk getSdk() {
		return sdk;
	}

	public void setSdk(Sdk sdk) {
		this.sdk = sdk;
	}

	@Override
	protected void generate(Project project) throws IOException {
		if (sdk == null)
			throw new NullPointerException("No SDK is defined");
		// The printed text is whatever the SDK's toString returns.
		renderer.getTextOutput().println(sdk);
	}

	@Override
	protected ReportRenderer getRenderer() {
		return renderer;
	}

}

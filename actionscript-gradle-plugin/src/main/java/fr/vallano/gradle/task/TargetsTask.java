/*
 * Report task that prints the name of each target in the project's actionscript extension.
 * generate feeds the targets to the renderer, and getRenderer returns that same renderer to the
 * report base class, which drives its output.
 */
package fr.vallano.gradle.task;

import fr.vallano.gradle.actionscript.target.AbstractTargetCompiler;
import fr.vallano.gradle.plugin.ActionScriptExtension;

import java.io.IOException;

import org.gradle.api.Project;
import org.gradle.api.tasks.diagnostics.AbstractReportTask;
import org.gradle.api.tasks.diagnostics.internal.ReportRenderer;
import org.gradle.api.tasks.diagnostics.internal.TextReportRenderer;

public class TargetsTask extends AbstractReportTask {

    private TargetReportRenderer renderer = new TargetReportRenderer();

    @Override
    protected void generate(Project ignored) throws IOException {
        // The passed project is ignored, so the task's own project is the one reported.
        Project project = getProject();
        ActionScriptExtension ext = (ActionScriptExtension) project.getExtensions().getByName("actionscript");
        // The all callback also runs for targets added later in the build. It assumes the extension
        // is registered; otherwise the cast fails.
        ext.getTargets().all(target -> renderer.addTarget(target));
    }

    @Override
    protected ReportRenderer getRenderer() {
        return this.renderer;
    }

    private static class TargetReportRenderer extends TextReportRenderer {
        /**
         * Writes only the name, one line per target, with no header or grouping.
         */
        public void addTarget(AbstractTargetCompiler target) {
            getTextOutput().println(target.getName());
        }
    }

}

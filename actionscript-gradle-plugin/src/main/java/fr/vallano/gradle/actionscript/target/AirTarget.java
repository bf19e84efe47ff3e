/*
 * Extends the SWF target's archive step for AIR builds. Library targets keep the plain SWF
 * archive. Application targets instead move the SWF under build/air/<target name>, register a task
 * that writes an application descriptor XML beside it, and return a Zip task that bundles the SWF
 * with that descriptor. The descriptor model is built on first request and cached.
 */
package fr.vallano.gradle.actionscript.target;

import fr.vallano.gradle.actionscript.CompileConfiguration;
import fr.vallano.gradle.actionscript.application.descriptor.AirAppDescriptor;
import fr.vallano.gradle.sourceset.LanguageSourceSet;
import fr.vallano.gradle.task.AbstractActionScriptArchiveTask;
import fr.vallano.gradle.task.GenerateAirAppDescriptor;

import java.io.File;

import javax.inject.Inject;

import org.gradle.api.Project;
import org.gradle.api.artifacts.Configuration;
import org.gradle.api.file.RegularFile;
import org.gradle.api.provider.Provider;
import org.gradle.api.tasks.bundling.AbstractArchiveTask;
import org.gradle.api.tasks.bundling.Zip;
import org.gradle.util.GUtil;

@Target(value = "air", extend = "swf", abstracted = true)
public class AirTarget extends SwfTarget {

	private static final long serialVersionUID = 1L;

	private AirAppDescriptor appDescriptor;

	@Inject
	public AirTarget(Project project, CompileConfiguration parentConfiguration) {
		super(project, parentConfiguration);
	}

	public AirAppDescriptor getAppDescriptor() {
		if (this.appDescriptor == null) {
			// Built once on first access through the overridable createAppDescriptor hook, then
			// reused.
			this.appDescriptor = this.createAppDescriptor();
		}
		return this.appDescriptor;
	}

	protected AirAppDescriptor createAppDescriptor() {
		return new AirAppDescriptor(this);
	}

	@Override
	public AbstractArchiveTask createArchiveTask(LanguageSourceSet sourceSet, Configuration compileClasspath, Configuration runtimeClasspath) {
		// The cast relies on the SWF target returning an ActionScript archive task.
		AbstractActionScriptArchiveTask swfTask = (AbstractActionScriptArchiveTask) super.createArchiveTask(sourceSet, compileClasspath, runtimeClasspath);
		if (!this.isLibrary()) {
			String name = this.getName();
			String sourceSetName = sourceSet.getName();
			swfTask.setDestinationDir(
					this.getProject().getBuildDir().toPath().resolve("air/" + name)
							.toFile());

			this.getProject().getLogger().info("Create AIR app descriptor task for {} target and {} sourceSet", name, sourceSetName);
			// The main source set adds no prefix, so for target "air" the task names become
			// generateAirApplication and generateAirAppDescriptor; a "test" source set gives
			// generateTestAirApplication.
			String depName = sourceSetName.equals("main") ? "" : sourceSetName;
			String taskName = GUtil.toLowerCamelCase("generate " + depName + " " + name + " application");
			Zip zip = this.getProject().getTasks().create(taskName, Zip.class);
			// Using the SWF task name as the classifier keeps zips from different source sets
			// apart.
			zip.getArchiveClassifier().set(swfTask.getName());
			taskName = GUtil.toLowerCamelCase("generate " + depName + " " + name + " app descriptor");
			GenerateAirAppDescriptor descriptorTask = this.getProject().getTasks().create(taskName,
					GenerateAirAppDescriptor.class);
			descriptorTask.setTarget(this);
			descriptorTask.setGroup("build");
			descriptorTask.setDescription("Create the " + sourceSetName
					+ " application descriptor xml file for target " + name + ".");
			Provider<RegularFile> swfFile = swfTask.getArchiveFile();
			descriptorTask.setSwfProvider(swfFile);
			// The descriptor is written in the SWF's directory as <project>-app-<SWF task
			// name>.xml, so it follows any later change to the SWF location.
			descriptorTask.setOutputFileProvider(swfFile.map(file -> new File(file.getAsFile().getParentFile(),
					this.getProject().getName() + "-app-" + swfTask.getName() + ".xml")));
			// The chain runs SWF, then descriptor, then zip; zip.from on the task pulls in its
			// output file.
			descriptorTask.dependsOn(swfTask);
			zip.dependsOn(descriptorTask);
			zip.from(swfFile, descriptorTask);
			return zip;
		} else {
			return swfTask;
		}
	}

}

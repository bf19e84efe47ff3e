/*
 * Builds an intermediate AIRI package from the project. The copy action ignores the copy stream
 * and resolves the descriptor to a single file. It then asks the ADT of the project's "air" SDK to
 * prepare the archive with buildParams(). Unlike the packaging tasks, it takes no target and no
 * keystore.
 */
package fr.vallano.gradle.actionscript.air.task;

import fr.vallano.gradle.actionscript.air.AirSdk;
import fr.vallano.gradle.plugin.ActionScriptExtension;

import java.io.File;

import org.gradle.api.internal.file.FileCollectionFactory;
import org.gradle.api.internal.file.copy.CopyAction;
import org.gradle.api.internal.file.copy.CopyActionProcessingStream;
import org.gradle.api.tasks.WorkResult;

/**
 * Build AIRI package of an application project.
 *
 */
public class Airi extends AbstractAirArchiveTask {

	public Airi() {
		// The extension fixes the archive file name, so the output ends in ".airi".
		getArchiveExtension().set("airi");
	}

	@Override
	protected CopyAction createCopyAction() {
		return new CopyAction() {

			@Override
			public WorkResult execute(CopyActionProcessingStream copyAction) {
				getProject().getLogger().info("Build artifact for {}", getProject().getName());

				AirSdk sdk = ((AirSdk) ((ActionScriptExtension) getProject().getExtensions().getByName("actionscript"))
						.getSdks().getAt("air"));
				FileCollectionFactory fcf = getFileCollectionFactory();
				File desc = fcf.resolving(descriptor).getSingleFile();

				sdk.getAdt().prepare(getArchiveFile().get().getAsFile(), desc, buildParams());

				return new WorkResult() {
					@Override
					public boolean getDidWork() {
						return true;
					}
				};
			}
		};
	}
}

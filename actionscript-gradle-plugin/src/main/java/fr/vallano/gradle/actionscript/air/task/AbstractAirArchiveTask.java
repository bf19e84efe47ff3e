package fr.vallano.gradle.actionscript.air.task;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.gradle.api.internal.file.FileCollectionFactory;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.tasks.Internal;
import org.gradle.api.tasks.bundling.AbstractArchiveTask;

/**
 * An archive built by the AIR packager from an application descriptor and the task's files.
 */
public abstract class AbstractAirArchiveTask extends AbstractArchiveTask {

	/**
	 * Any value the project can resolve to files; it is resolved only when the package is built.
	 */
	@Internal
	protected Object descriptor;

	/**
	 * The application descriptor, resolved as a file.
	 */
	public void descriptor(Object descriptor) {
		this.descriptor = descriptor;
	}

	@Internal
	protected FileCollectionFactory getFileCollectionFactory() {
		// Reaches a Gradle service through the internal ProjectInternal type.
		return ((ProjectInternal) getProject()).getServices().get(FileCollectionFactory.class);
	}

	/**
	 * The files of the task as packager arguments: each file with "-C" and the folder its path is
	 * relative to.
	 */
	protected List<String> buildParams() {
		List<String> params = new ArrayList<>();
		getSource().getAsFileTree().visit(details -> {
			// Directories are skipped; each file is passed by itself.
			if (!details.isDirectory()) {
				String path = details.getRelativePath().getPathString();
				String file = details.getFile().getAbsolutePath();
				// For /src/assets/img/a.png with relative path img/a.png, the base is /src/assets,
				// giving "-C /src/assets img/a.png".
				params.addAll(Arrays.asList("-C", new File(file.substring(0, file.length() - path.length())).getPath(), path));
			}
		});
		return params;
	}
}

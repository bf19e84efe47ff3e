/*
 * Packages an application into a signed archive with the ADT tool of the AIR SDK. Subclasses set
 * the archive extension, the default target and the enum class that target(String) parses names
 * against. When the task runs, the copy action ignores the copy stream and looks up the "air" SDK
 * on the project's "actionscript" extension. It resolves the descriptor and the keystore to one
 * file each and passes them, with the target and buildParams(), to packageApp, which writes the
 * archive file. The keystore must be set through keystore(...) before execution, or the build
 * fails.
 */
package fr.vallano.gradle.actionscript.air.task;

import fr.vallano.gradle.actionscript.air.AirSdk;
import fr.vallano.gradle.actionscript.air.tool.adt.AirTarget;
import fr.vallano.gradle.actionscript.air.tool.adt.SigningOptions;
import fr.vallano.gradle.actionscript.air.tool.adt.Target;
import fr.vallano.gradle.plugin.ActionScriptExtension;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.gradle.api.internal.file.FileCollectionFactory;
import org.gradle.api.internal.file.copy.CopyAction;
import org.gradle.api.internal.file.copy.CopyActionProcessingStream;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.Internal;
import org.gradle.api.tasks.WorkResult;

/**
 * Abstract class that contains everything that a Task has to package an app.
 *
 */
public abstract class AbstractAirPackageTask extends AbstractAirArchiveTask {

	/**
	 * As an input, a changed target makes the task out of date; it stays AIR unless a subclass
	 * constructor or the build script changes it.
	 */
	@Input
	protected Target target = AirTarget.AIR;

	protected Object keystore;

	public Target getTarget() {
		return target;
	}

	public void setTarget(Target target) {
		this.target = target;
	}

	/**
	 * Finds the constant by calling the static valueOf of getTargetClass() reflectively, hence the
	 * null receiver; "apk-captive-runtime" becomes "APK_CAPTIVE_RUNTIME", the reverse of
	 * Target.getValue().
	 */
	public void target(String t) {
		Class<? extends Target> c = getTargetClass();
		try {
			Method m = c.getMethod("valueOf", String.class);
			setTarget((Target) m.invoke(null, t.toUpperCase().replaceAll("-", "_")));
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			// An unknown name fails the build.
			throw new RuntimeException("Unknown target " + t, e);
		}
	}

	/**
	 * Only the chosen target is an input; the class it is parsed from is not.
	 */
	@Internal
	protected abstract Class<? extends Target> getTargetClass();

	public void keystore(Object keystore) {
		this.keystore = keystore;
		// The keystore counts as a task input, but is no copy source: it signs the package and is not
		// packaged.
		getInputs().files(keystore);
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
				// getSingleFile fails unless the descriptor resolves to exactly one file.
				File desc = fcf.resolving(descriptor).getSingleFile();

				// Building signing options
				SigningOptions opt = new SigningOptions();
				// Same single-file rule for the keystore, which must be set.
				if (keystore == null)
					throw new RuntimeException("No keystore is defined");
				opt.keystore = fcf.resolving(keystore).getSingleFile();
				// Every package is signed with a PKCS12 store type.
				opt.storetype = SigningOptions.Storetype.PKCS12;

				sdk.getAdt().packageApp(getArchiveFile().get().getAsFile(), target, opt, desc, buildParams());

				// Work is always reported, even when the output did not change.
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

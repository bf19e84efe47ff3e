/*
 * Android packaging: archives end in ".apk", the target starts as APK, and target(String) resolves
 * names against AndroidTarget, so "apk-debug" selects APK_DEBUG.
 */
package fr.vallano.gradle.actionscript.air.task;

import fr.vallano.gradle.actionscript.air.tool.adt.AndroidTarget;
import fr.vallano.gradle.actionscript.air.tool.adt.Target;

/**
 * Compiles APKs from application
 *
 */
public class Apk extends AbstractAirPackageTask {

	public Apk() {
		getArchiveExtension().set("apk");
		setTarget(AndroidTarget.APK);
	}

	@Override
	protected Class<? extends Target> getTargetClass() {
		return AndroidTarget.class;
	}

}

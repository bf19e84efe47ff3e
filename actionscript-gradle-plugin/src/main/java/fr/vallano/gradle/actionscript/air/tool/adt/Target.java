package fr.vallano.gradle.actionscript.air.tool.adt;

/**
 * Target interface implemented by different kind of targets.
 *
 * @see AirTarget
 * @see AndroidTarget
 */
public interface Target {

	public abstract String name();

	default String getValue() {
		// Lower-cases the name and turns underscores into dashes, e.g. APK_PROFILE becomes
		// "apk-profile".
		return name().toLowerCase().replaceAll("_", "-");
	}

}

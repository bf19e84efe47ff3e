/*
 * Android targets; Target.getValue() turns APK_DEBUG into "apk-debug".
 */
package fr.vallano.gradle.actionscript.air.tool.adt;

public enum AndroidTarget implements Target {
	APK,
	APK_CAPTIVE_RUNTIME,
	APK_DEBUG,
	APK_EMULATOR,
	APK_PROFILE
}

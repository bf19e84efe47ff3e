package fr.vallano.gradle.actionscript.air.plugin;

import fr.vallano.gradle.actionscript.air.AirSdk;
import fr.vallano.gradle.actionscript.air.AirSdkLoader;
import fr.vallano.gradle.language.Language;
import fr.vallano.gradle.plugin.ActionScriptExtension;

import java.io.File;
import java.util.Map;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.gradle.api.Project;
import org.gradle.api.provider.Property;
import org.gradle.api.provider.Provider;

public class ActionScriptAirExtension extends ActionScriptExtension {

	private final Property<File> sdkLocation;
	private final Provider<AirSdk> airSdk;

	@Inject
	public ActionScriptAirExtension(Project project, Language language) {
		super(project, language);
		this.sdkLocation = project.getObjects().property(File.class);
		// uses the AIR_HOME or FLEX_HOME environment variable as the
		// default location
		// (AIR_HOME takes precedence)
		Map<String, String> env = System.getenv();
		// getOrDefault evaluates FLEX_HOME eagerly, but AIR_HOME wins whenever it is set, even to
		// an empty value.
		String sdkPath = env.getOrDefault("AIR_HOME", env.get("FLEX_HOME"));
		if (sdkPath != null)
			this.sdkLocation.convention(new File(sdkPath));
		// The SDK is loaded lazily, each time the provider is queried, so a location set after
		// construction is still used; with no location there is no SDK.
		this.airSdk = sdkLocation.map(location -> new AirSdkLoader().load(project, location));
		// The "air" SDK of the sdks container is the one found here.
		getSdks().addLoader("air", c -> getAirSdk());
	}

	@Override
	public Stream<String> getTargetBasePackages() {
		return Stream.concat(
				super.getTargetBasePackages(),
				Stream.of("fr.vallano.gradle.actionscript.air.target"));
	}

	/**
	 * The path to the AIR SDK folder.
	 * 
	 */
	public File getSdkLocation() {
		return this.sdkLocation.getOrNull();
	}

	public void setSdkLocation(File location) {
		this.sdkLocation.set(location);
	}

	/**
	 * Returns null when no location was set or found; querying it runs the loader.
	 */
	public AirSdk getAirSdk() {
		return this.airSdk.getOrNull();
	}
}

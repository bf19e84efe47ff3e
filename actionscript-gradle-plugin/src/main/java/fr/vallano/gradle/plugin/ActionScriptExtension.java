/*
 * Holds the "actionscript" project configuration. It keeps the compile configuration, the
 * container of compilation targets, the SDK container, a library flag, the default target names
 * and the packages searched for target classes. The constructor builds every container once, the
 * getters expose those same instances, and the closure methods configure them in place. The AIR
 * packaging tasks read the "air" SDK through getSdks().
 */
package fr.vallano.gradle.plugin;

import fr.vallano.gradle.actionscript.CompileConfiguration;
import fr.vallano.gradle.actionscript.sdk.SdkContainer;
import fr.vallano.gradle.actionscript.sdk.internal.DefaultSdkContainer;
import fr.vallano.gradle.actionscript.target.TargetContainer;
import fr.vallano.gradle.actionscript.target.internal.DefaultTargetContainer;
import fr.vallano.gradle.language.Language;
import fr.vallano.gradle.plugin.language.LanguageExtension;

import groovy.lang.Closure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.gradle.api.Project;
import org.gradle.api.provider.ListProperty;

/**
 * ActionScript Gradle extension
 * 
 * 
 */
public class ActionScriptExtension extends LanguageExtension {

	/**
	 * Reading returns the convention ["swf"] until the build sets its own list, which replaces it.
	 */
	private final ListProperty<String> defaultTargets;

	/**
	 * Mutable list; setTargetPackages replaces the reference instead of adding to it.
	 */
	private List<String> targetPackages;

	private final DefaultTargetContainer targets;

	private final CompileConfiguration configuration;

	private final SdkContainer sdks;

	private boolean library;

	@Inject
	public ActionScriptExtension(Project project, Language language) {
		super(project, language);
		this.configuration = new CompileConfiguration(project);
		// Created through the object factory and handed this extension and the shared
		// configuration, so the targets compile against the same settings.
		this.targets = project.getObjects().newInstance(DefaultTargetContainer.class, project, this, configuration);
		this.defaultTargets = project.getObjects().listProperty(String.class);
		// A convention, not a value, so it applies only while nothing else is set.
		this.defaultTargets.convention(Arrays.asList("swf"));
		this.targetPackages = new ArrayList<String>();
		// The default entry is a slash-separated package path.
		this.targetPackages.add("fr/vallano/gradle/actionscript/target");
		this.sdks = project.getObjects().newInstance(DefaultSdkContainer.class, project);
	}

	/**
	 * @return the targets
	 */
	public TargetContainer getTargets() {
		return targets;
	}

	/**
	 * Applies the closure to the existing container and returns that same instance.
	 */
	public TargetContainer targets(Closure closure) {
		targets.configure(closure);
		return targets;
	}

	/**
	 * @return the configuration
	 */
	public CompileConfiguration getConfiguration() {
		return configuration;
	}

	public CompileConfiguration configuration(Closure closure) {
		// Making the configuration the delegate lets names in the closure that the owner does not
		// resolve reach the configuration, under the closure's current resolve strategy.
		closure.setDelegate(this.configuration);
		closure.run();
		return configuration;
	}

	public boolean isLibrary() {
		return library;
	}

	public void setLibrary(boolean library) {
		this.library = library;
	}

	/**
	 * @return the defaultTargets
	 */
	public List<String> getDefaultTargets() {
		return defaultTargets.get();
	}

	/**
	 * @param defaultTargets the defaultTargets to set
	 */
	public void setDefaultTargets(List<String> defaultTargets) {
		this.defaultTargets.set(defaultTargets);
	}

	public List<String> getTargetPackages() {
		return targetPackages;
	}

	/**
	 * The packages where target classes are looked up.
	 */
	public Stream<String> getTargetBasePackages() {
		// Streams whatever list is current, so it reflects a replacement made through
		// setTargetPackages.
		return targetPackages.stream();
	}

	/**
	 * Replacing the list also drops the default target package unless the new list includes it.
	 */
	public void setTargetPackages(List<String> targetPackages) {
		this.targetPackages = targetPackages;
	}

	/**
	 * @return the sdks
	 */
	public SdkContainer getSdks() {
		return sdks;
	}
}

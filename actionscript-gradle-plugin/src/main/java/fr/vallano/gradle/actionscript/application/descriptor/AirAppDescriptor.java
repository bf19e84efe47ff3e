/*
 * Copies, at construction, the descriptor values taken from the target's project: id, filename,
 * name and version number. Later changes to the project's group, name or version are not seen.
 */
package fr.vallano.gradle.actionscript.application.descriptor;

import fr.vallano.gradle.actionscript.target.AirTarget;

import org.gradle.api.Project;

/**
 * The data of an AIR application descriptor, taken from the project of the target.
 */
public class AirAppDescriptor {

	private final String id;
	private final String filename;
	private final String name;
	private final String versionNumber;

	public AirAppDescriptor(AirTarget target) {
		Project project = target.getProject();
		String group = project.getGroup().toString();
		// An empty group gives the bare project name. For example, group com.example and project
		// game give com.example.game.
		this.id = group.isEmpty() ? project.getName() : group + "." + project.getName();
		this.filename = project.getName();
		this.name = project.getName();
		this.versionNumber = project.getVersion().toString();
	}

	public String getId() {
		return id;
	}

	public String getFilename() {
		return filename;
	}

	public String getName() {
		return name;
	}

	public String getVersionNumber() {
		return versionNumber;
	}
}

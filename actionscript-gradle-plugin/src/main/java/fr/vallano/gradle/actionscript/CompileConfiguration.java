package fr.vallano.gradle.actionscript;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.gradle.api.Project;

/**
 * The compile settings of the ActionScript sources, set in the "configuration" block.
 */
public class CompileConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The project is transient, so it is not serialized and is null in a deserialized copy.
     */
    private final transient Project project;

    /**
     * Starts empty; getDefines hands out this same map, so entries added by callers change this
     * configuration.
     */
    private Map<String, String> defines = new HashMap<>();

    public CompileConfiguration(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    /**
     * The compiler defines, such as "CONFIG::release" to "true".
     */
    public Map<String, String> getDefines() {
        return defines;
    }

    public void setDefines(Map<String, String> defines) {
        this.defines = defines;
    }
}

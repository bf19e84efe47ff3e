package fr.vallano.gradle.task;

import fr.vallano.gradle.actionscript.CompileConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.royale.compiler.Messages;
import org.apache.royale.compiler.clients.problems.CompilerProblemCategorizer;
import org.apache.royale.compiler.clients.problems.ProblemFormatter;
import org.apache.royale.compiler.clients.problems.ProblemPrinter;
import org.apache.royale.compiler.clients.problems.ProblemQuery;
import org.apache.royale.compiler.clients.problems.WorkspaceProblemFormatter;
import org.apache.royale.compiler.config.Configuration;
import org.apache.royale.compiler.exceptions.ConfigurationException;
import org.apache.royale.compiler.internal.projects.RoyaleProject;
import org.apache.royale.compiler.internal.projects.RoyaleProjectConfigurator;
import org.apache.royale.compiler.internal.targets.AppSWFTarget;
import org.apache.royale.compiler.internal.targets.SWFTarget;
import org.apache.royale.compiler.problems.ICompilerProblem;
import org.apache.royale.compiler.projects.ProjectFactory;
import org.apache.royale.compiler.targets.ITarget;
import org.apache.royale.compiler.targets.ITargetSettings;
import org.apache.royale.swf.Header;
import org.apache.royale.swf.ISWF;
import org.apache.royale.swf.io.ISWFWriter;
import org.apache.royale.swf.io.ISWFWriterFactory;
import org.apache.royale.swf.io.SizeReportWritingSWFWriter;
import org.apache.tools.ant.BuildException;
import org.gradle.api.file.FileCollection;
import org.gradle.api.file.RegularFile;
import org.gradle.api.file.SourceDirectorySet;
import org.gradle.api.internal.file.copy.CopyAction;
import org.gradle.api.internal.file.copy.CopyActionProcessingStream;
import org.gradle.api.provider.Provider;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.InputFiles;
import org.gradle.api.tasks.Internal;
import org.gradle.api.tasks.Optional;
import org.gradle.api.tasks.WorkResult;
import org.gradle.api.tasks.bundling.AbstractArchiveTask;

/**
 * Gradle archive task that compiles ActionScript sources into a SWF with the Apache Royale
 * compiler. The copy action runs configure, then addDependencies, then build; later steps rely on
 * the project, configurator and problems set up by configure.
 */
public class AbstractActionScriptArchiveTask extends AbstractArchiveTask {

    @InputFiles
    private SourceDirectorySet sourceDirs;

    @InputFiles
    private FileCollection compileClasspath = getProject().files();

    @InputFiles
    private FileCollection runtimeClasspath = getProject().files();

    @InputFiles
    private Collection<File> compileDependencies;

    @InputFiles
    private Collection<File> runtimeDependencies;

    protected RoyaleProject project;
    protected RoyaleProjectConfigurator configurator;
    protected ProblemQuery problems;

    @Input
    private boolean debug;

    @Input
    @Optional
    private String debugPassword;

    @Input
    @Optional
    private String targetPlayer;

    @Input
    @Optional
    private Integer swfVersion;

    @Input
    @Optional
    private Provider<Map<String, String>> defines;

    /**
     * Compilation in debug mode or not.
     * @return true if the compilation is in debug mode, false otherwise.
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Setter for the compilation debug mode.
     * @param debug The new debug mode.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The password to debug the compiled swf.
     * @return The debug password or null if no password.
     */
    public String getDebugPassword() {
        return debugPassword;
    }

    /**
     * Setter for the debug password.
     * @param debugPassword The new debug password.
     */
    public void setDebugPassword(String debugPassword) {
        this.debugPassword = debugPassword;
    }

    /**
     * The defines set in the configuration, or an empty map if none.
     * @return The defines.
     */
    public Map<String, String> getDefines() {
        // Returns a fresh map when no defines are set, so the caller may add entries to it; with a
        // provider, the provider's own map is returned.
        if(defines != null && defines.isPresent())
            return defines.get();
        return new HashMap<>();
    }

    /**
     * Setter for the configuration defines.
     * @param defines The new defines.
     */
    public void setDefines(Map<String, String> defines) {
        // The map is wrapped in a provider, so later changes to the given map are still seen when
        // the task runs.
        this.defines = getProject().provider(() -> defines);
    }

    /**
     * Setter for the configuration defines.
     * @param defines The new defines.
     */
    public void setDefines(Provider<Map<String, String>> defines) {
        this.defines = defines;
    }

    /**
     * The target player defined in a String. <code>null</code> if none.
     * @return A String containing the version of the target player.
     */
    public String getTargetPlayer() {
        return targetPlayer;
    }

    /**
     * Setter for the target player.
     * @param targetPlayer The new target player.
     */
    public void setTargetPlayer(String targetPlayer) {
        this.targetPlayer = targetPlayer;
    }

    public void setSwfVersion(Integer swfVersion) {
        this.swfVersion = swfVersion;
    }

    public Integer getSwfVersion() {
        return this.swfVersion;
    }

    /**
     * @return null
     * @deprecated The configuration fields are now directly configured in the task.
     */
    @Deprecated
    @Internal
    public CompileConfiguration getCompileConfiguration() {
        return null;
    }

    /**
     * @deprecated The configuration fields are now directly configured in the task. This method only sets the
     * defines; other configuration fields should be set directly in the task.
     */
    @Deprecated
    public void setCompileConfiguration(CompileConfiguration compileConfiguration) {
        if (compileConfiguration != null) {
            // Only the defines are carried over from the old configuration object.
            setDefines(compileConfiguration.getDefines());
        }
    }

    /**
     * Source directories of the targeted sources.
     * @return The source directories.
     */
    public SourceDirectorySet getSourceDirs() {
        return sourceDirs;
    }

    /**
     * Setter for the source directories of the targeted sources.
     * @param sourceDirs The new sources directories.
     */
    public void setSourceDirs(SourceDirectorySet sourceDirs) {
        this.sourceDirs = sourceDirs;
        // The sources are also added to the archive's copy spec, so the copy action runs and
        // compiles them.
        from(sourceDirs);
    }

    /**
     * List of dependencies needed during compilation.
     * @return The compile dependencies.
     */
    public FileCollection getCompileClasspath() {
        return compileClasspath;
    }

    /**
     * Setter for the list of dependencies needed during compilation.
     * @param compileClasspath The new compile dependencies.
     */
    public void setCompileClasspath(FileCollection compileClasspath) {
        this.compileClasspath = compileClasspath;
        // The files are resolved once, at the time of the call, so later changes to the classpath
        // are not reflected here.
        this.compileDependencies = compileClasspath.getFiles();
    }

    /**
     * List of the dependencies needed at runtime.
     * @return The runtime dependencies.
     */
    public FileCollection getRuntimeClasspath() {
        return runtimeClasspath;
    }

    /**
     * Setter for the list of the dependencies needed at runtime.
     * @param runtimeClasspath The new runtime dependencies.
     */
    public void setRuntimeClasspath(FileCollection runtimeClasspath) {
        this.runtimeClasspath = runtimeClasspath;
        // Resolved once at call time, as in setCompileClasspath.
        this.runtimeDependencies = runtimeClasspath.getFiles();
    }

    /**
     * Settable list of the files needed at compile time.
     * @return The settable list of compile time dependencies.
     */
    public Collection<File> getCompileDependencies() {
        return compileDependencies;
    }

    /**
     * Setter for the list of dependencies needed at compile time.
     * @param compileDependencies The dependencies needed at compile time.
     */
    public void setCompileDependencies(Collection<File> compileDependencies) {
        this.compileDependencies = compileDependencies;
    }

    /**
     * Settable list of the files needed at runtime.
     * @return The settable list of runtime dependencies.
     */
    public Collection<File> getRuntimeDependencies() {
        return runtimeDependencies;
    }

    /**
     * Setter for the list of dependencies needed at runtime.
     * @param runtimeDependencies The dependencies needed at runtime.
     */
    public void setRuntimeDependencies(Collection<File> runtimeDependencies) {
        this.runtimeDependencies = runtimeDependencies;
    }

    /** Method to initialize the basic data of the <code>Configurator</code>. */
    protected void configure() {
        getProject().getLogger().info("Start SWF build");
        project = (RoyaleProject) ProjectFactory.createSimpleRoyaleProject();
        configurator = new RoyaleProjectConfigurator(Configuration.class);

        getProject().getLogger().debug("Configure target SWF build");
        configurator.setOutput(getArchiveFile().get().getAsFile());
        configurator.enableAccessibility(true);
        configurator.optimize(true);
        configurator.setExcludeNativeJSLibraries(true);
        configurator.allowSourcePathOverlap(false);
        configurator.useNetwork(true);
        if (targetPlayer != null) {
            // Accepts one to three dot-separated numbers, such as "11", "11.1" or "11.1.2". Any
            // other form fails before parsing, so parseInt only sees digits, though a very long
            // run of digits can still overflow it.
            if (!targetPlayer.matches("\\d+([.]\\d+){0,2}"))
                throw new RuntimeException("The target player version doesn't seems to be write");
            String[] version = targetPlayer.split("[.]");
            // Parts that are missing default to 0, so "11.1" becomes 11.1.0.
            int major = Integer.parseInt(version[0]), minor = 0, revision = 0;
            if (version.length > 1)
                minor = Integer.parseInt(version[1]);
            if (version.length > 2)
                revision = Integer.parseInt(version[2]);
            configurator.setTargetPlayer(major, minor, revision);
        }
        if (debug) {
            configurator.enableDebugging(true, debugPassword);
        }
        var defines = new HashMap<>(getDefines());
        // Always set, and it overrides any CONFIG::debug given by the user, so the sources can
        // branch on the debug flag. This writes into a copy, as the provider's map may be
        // read-only or the caller's own.
        defines.put("CONFIG::debug", Boolean.toString(debug));
        configurator.setDefineDirectives(defines);
        if (sourceDirs == null)
            throw new RuntimeException("No source directories are defined");
        // Source directories that do not exist are dropped before being handed to the compiler.
        Collection<File> srcDirs = sourceDirs.getSrcDirs().stream().filter(f -> f.exists()).collect(Collectors.toList());
        configurator.addSourcePath(srcDirs);
        // Applied now so the project is configured before addDependencies applies it again with
        // the library paths.
        configurator.applyToProject(project);

        // Collects the problems from every later step; the build fails if any of them is an error.
        problems = new ProblemQuery(configurator.getCompilerProblemSettings());
    }

    protected void addDependencies() {
        getProject().getLogger().info("Manage dependencies");
        if (compileDependencies != null && runtimeDependencies != null) {
            // A file that is also a runtime dependency is kept only on the library path and never
            // on the external path. For example, with compile {a,b} and runtime {b}, only a is
            // external. This replaces the field.
            compileDependencies = compileDependencies.stream().filter(f -> !runtimeDependencies.contains(f)).collect(Collectors.toList());
        }
        if (compileDependencies != null) {
            configurator.addExternalLibraryPath(compileDependencies);
        }
        if (runtimeDependencies != null) {
            configurator.addLibraryPath(runtimeDependencies);
        }
        // Applied again so the library paths reach the project.
        configurator.applyToProject(project);
    }

    /** Method to build the swf file.*/
    protected void build() {
        getProject().getLogger().info("Build archive");

        getProject().getLogger().debug("Create SWF settings");
        ITargetSettings targetSettings = configurator.getTargetSettings(ITarget.TargetType.SWF);

        getProject().getLogger().debug("Get configuration");
        Configuration config = configurator.getConfiguration();

        // The swf version is set on the configuration after the target settings have been read
        // above.
        if (this.swfVersion != null)
            try {
                config.setSwfVersion(null, this.swfVersion);
            } catch (ConfigurationException e) {
                throw new RuntimeException("Failed to define the SWF version", e);
            }

        Messages.setLocale(config.getToolsLocale());

        project.apiReportFile = config.getApiReport();

        problems.addAll(configurator.getConfigurationProblems());
        problems.addAll(project.getFatalProblems());

        // Stops before building when configuration or fatal problems exist; the caller reports
        // them.
        if (problems.hasErrors())
            return;

        getProject().getLogger().debug("Create SWF target");
        Header.Compression compression = Header.decideCompression(targetSettings.useCompression(),
                targetSettings.getSWFVersion(), targetSettings.isDebugEnabled());
        ISWFWriterFactory swfWriterFactory = SizeReportWritingSWFWriter.getSWFWriterFactory(targetSettings.getSizeReport());

        File outputFile = new File(config.getOutput());

        // The target writes nothing; the writer below writes the file, and only when the build had
        // no errors.
        SWFTarget target = new AppSWFTarget(project, targetSettings, null);

        List<ICompilerProblem> problemsBuildingSWF = new ArrayList<ICompilerProblem>();
        ISWF swf = target.build(problemsBuildingSWF);
        problems.addAll(problemsBuildingSWF);

        if (problems.hasErrors())
            return;

        ISWFWriter writer = swfWriterFactory.createSWFWriter(swf, compression, targetSettings.isDebugEnabled(),
                targetSettings.isTelemetryEnabled());
        try {
            writer.writeTo(outputFile);
        } catch (IOException e) {
            throw new RuntimeException("Failed creating the SWF file", e);
        }
    }

    @Override
    protected CopyAction createCopyAction() {
        return new CopyAction() {
            @Override
            public WorkResult execute(CopyActionProcessingStream action) {
                getProject().getLogger().info("Build artifact for {}", getProject().getName());

                configure();
                addDependencies();

                // Configuration problems are added here and again in build, so the same problems
                // may appear twice in the list.
                problems.addAll(configurator.getConfigurationProblems());

                if (!problems.hasErrors())
                    build();

                // Errors from any step are printed to stderr and then fail the task; warnings
                // alone do not fail it.
                if (problems.hasErrors()) {
                    ProblemFormatter f = new WorkspaceProblemFormatter(project.getWorkspace(),
                            new CompilerProblemCategorizer(configurator.getCompilerProblemSettings()));
                    ProblemPrinter p = new ProblemPrinter(f, System.err);
                    p.printProblems(problems.getProblems());

                    throw new BuildException("Fatal build problems");
                }

                return new WorkResult() {
                    @Override
                    public boolean getDidWork() {
                        // Always reports work done, so the task is never seen as up to date
                        // through this result.
                        return true;
                    }
                };
            }
        };
    }
}

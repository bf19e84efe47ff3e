/*
 * Wires ActionScript build targets into Gradle's dependency configurations and publishing.
 * configure declares the target and debug attributes, then for every source set and every target
 * registers per-target copies of the source set's configurations and links them into an
 * inheritance chain; it also builds a debug source set that mirrors main. After project
 * evaluation, createTasks adds default targets if none were declared, and for each non-test source
 * set and concrete target it creates an archive task and publishes its output through the target's
 * default configuration. languageConvention is set in configure and read by
 * configureTargetConfigs, so configure must run first.
 */
package fr.vallano.gradle.plugin;

import fr.vallano.gradle.actionscript.target.AbstractTargetCompiler;
import fr.vallano.gradle.actionscript.target.Target;
import fr.vallano.gradle.actionscript.target.TargetContainer;
import fr.vallano.gradle.language.Language;
import fr.vallano.gradle.plugin.language.LanguageConvention;
import fr.vallano.gradle.plugin.language.LanguageExtension;
import fr.vallano.gradle.plugin.language.LanguagePluginConvention;
import fr.vallano.gradle.sourceset.LanguageSourceSet;
import fr.vallano.gradle.sourceset.LanguageSourceSetContainer;
import fr.vallano.gradle.sourceset.internal.DefaultLanguageSourceSet;
import fr.vallano.gradle.task.ActionScriptCompile;
import fr.vallano.gradle.task.TargetsTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.inject.Inject;

import org.gradle.api.NamedDomainObjectProvider;
import org.gradle.api.Project;
import org.gradle.api.artifacts.Configuration;
import org.gradle.api.artifacts.ConfigurationContainer;
import org.gradle.api.artifacts.ConfigurationPublications;
import org.gradle.api.artifacts.PublishArtifact;
import org.gradle.api.attributes.Attribute;
import org.gradle.api.attributes.AttributesSchema;
import org.gradle.api.component.AdhocComponentWithVariants;
import org.gradle.api.internal.artifacts.dsl.LazyPublishArtifact;
import org.gradle.api.internal.plugins.DefaultArtifactPublicationSet;
import org.gradle.api.model.ObjectFactory;
import org.gradle.api.tasks.TaskContainer;
import org.gradle.api.tasks.TaskProvider;
import org.gradle.api.tasks.bundling.AbstractArchiveTask;
import org.gradle.util.GUtil;

public class ActionScriptPluginConvention extends LanguageConvention {

  /**
   * The attribute key to provide debug compatibility between debug and release versions
   */
  public static final Attribute<Boolean> DEBUG_ATTRIBUTE = Attribute.of("actionscript.debug", Boolean.class);
  /**
   * The debug sourceSet name
   */
  public static final String DEBUG_SOURCE_SET_NAME = "debug";
  /**
   * Base configuration names copied for each source set and target pair; "default" is skipped only
   * for the test source set, in both createTargetConfigs and configureTargetConfigs.
   */
  private static final List<String> CONFIGURATIONS = Arrays.asList("default", "implementation",
      "compileOnly", "runtimeOnly", "compileClasspath", "runtimeClasspath",
      "embed", "embedClasspath");

  protected Map<String, Configuration> initialConfigs;
  private final ObjectFactory objectFactory;
  private ActionScriptExtension extension;
  private LanguagePluginConvention languageConvention;

  /**
   * Gradle builds this through injection, so the arguments come from the plugin's instantiation.
   */
  @Inject
  public ActionScriptPluginConvention(Project project, Language language, LanguageExtension extension, ObjectFactory objectFactory) {
    super(project, language, extension);
    this.objectFactory = objectFactory;
  }

  @Override
  public void configure() {
    getProject().getLogger().info("Configure ActionScriptConvention");
    AttributesSchema attributesSchema = getProject().getDependencies().getAttributesSchema();
    // Each attribute is checked first, so one already declared in the schema is left as it is.
    if (!attributesSchema.hasAttribute(Target.TARGET_ATTRIBUTE))
      attributesSchema.attribute(Target.TARGET_ATTRIBUTE);
    if (!attributesSchema.hasAttribute(DEBUG_ATTRIBUTE))
      attributesSchema.attribute(DEBUG_ATTRIBUTE);

    ConfigurationContainer configurations = getProject().getConfigurations();
    TaskContainer tasks = getProject().getTasks();

    // Assumes the "language" plugin convention is present and is a LanguagePluginConvention; if it
    // is absent, the null fails at the getSourceSets call below.
    languageConvention = (LanguagePluginConvention) getProject().getConvention().getPlugins().get("language");
    extension = (ActionScriptExtension) getExtension();
    LanguageSourceSetContainer sourceSets = languageConvention.getSourceSets();
    createBaseTasks(extension, tasks);
    // Shallow snapshot of the configurations that exist before any per-source-set or per-target
    // ones are registered here.
    initialConfigs = new HashMap<>(configurations.getAsMap());
    TargetContainer targets = extension.getTargets();
    // Register the embed and target configurations of each sourceSet
    sourceSets.all(s -> {
      // embed is a bucket: not consumable, not resolvable and not transitive. For source sets
      // other than main it also extends the configuration named "embed".
      NamedDomainObjectProvider<Configuration> embed = configurations.register(((DefaultLanguageSourceSet) s).getConfigName("embed"), config -> {
        config.setVisible(false);
        config.setDescription("Embed dependencies for " + s.getName() + ".");
        config.setCanBeConsumed(false);
        config.setCanBeResolved(false);
        config.setTransitive(false);
        if (!"main".equals(s.getName())) {
          getProject().getLogger().debug("{} extendsFrom {}", config, "embed");
          config.extendsFrom(configurations.getByName("embed"));
        }
      });
      // Resolvable view of embed; embed.get() realizes the lazily registered embed configuration
      // so it can be added as a parent.
      configurations.register(((DefaultLanguageSourceSet) s).getConfigName("embedClasspath"), config -> {
        config.setVisible(false);
        config.setDescription("Embed classpath for " + s.getName() + ".");
        config.setCanBeConsumed(false);
        config.setCanBeResolved(true);
        config.setTransitive(false);
        config.extendsFrom(embed.get());
      });
      // targets.all also fires for targets added later, including default targets created in
      // createTasks, so their configurations exist before createTargetBuildTask looks them up.
      targets.all(target -> {
        createTargetConfigs(target.getName(), s, configurations);
        configureTargetConfigs(target, s, configurations);
      });
    });
    // Runs after the sourceSets.all callback is registered, so creating the debug source set also
    // gives it embed and per-target configurations.
    createDebugSourceSet(sourceSets, configurations);
    getProject().afterEvaluate(p -> createTasks());
  }

  protected void createDebugSourceSet(LanguageSourceSetContainer sourceSets, ConfigurationContainer configurations) {
    getProject().getLogger().info("Create ActionScript debug sourceSet");
    // Get the debug sourceSet
    DefaultLanguageSourceSet debug = (DefaultLanguageSourceSet) sourceSets.maybeCreate(DEBUG_SOURCE_SET_NAME);
    LanguageSourceSet main = sourceSets.getAt("main");

    // Get the default configuration
    Configuration defaultConfig = configurations.getAt("default");
    // Each source directory set of main is added to debug's set of the same name; getAt throws if
    // debug has no set of that name.
    main.all(d -> {
      debug.getAt(d.getName()).source(d);
    });

    // Create the debug configurations
    Configuration debugConfig = configurations.create(DEBUG_SOURCE_SET_NAME, c -> {
      c.setDescription("Debug elements configuration");
      c.setVisible(defaultConfig.isVisible());
      c.setCanBeConsumed(defaultConfig.isCanBeConsumed());
      c.setCanBeResolved(defaultConfig.isCanBeResolved());
    });
    // Debug's declared dependency configurations inherit main's, so dependencies declared for main
    // also apply to debug.
    configurations.getAt(debug.getConfigName("implementation")).extendsFrom(configurations.getAt("implementation"));
    configurations.getAt(debug.getConfigName("compileOnly")).extendsFrom(configurations.getAt("compileOnly"));
    configurations.getAt(debug.getConfigName("runtimeOnly")).extendsFrom(configurations.getAt("runtimeOnly"));

    // The debug configuration extends the debug runtime classpath
    debugConfig.extendsFrom(configurations.getAt(debug.getConfigName("runtimeClasspath")));
  }

  protected void createBaseTasks(ActionScriptExtension extension, TaskContainer tasks) {
    getProject().getLogger().info("Create ActionScript base tasks");
    String taskName = "actionScriptTargets";
    getProject().getLogger().debug("Create task {}", taskName);
    // maybeCreate returns the existing task if configure runs more than once, so the task is never
    // duplicated.
    TargetsTask targetsTask = tasks.maybeCreate(taskName, TargetsTask.class);
    targetsTask.setGroup("help");
    targetsTask.setImpliesSubProjects(true);
    targetsTask.setDescription("Displays the ActionScript build targets declared in root project '"
        + getProject().getName() + "'.");
  }

  protected void createTargetConfigs(String name, LanguageSourceSet sourceSet, ConfigurationContainer configurations) {
    getProject().getLogger().info("Create {} target {} configurations", sourceSet.getName(), name);
    // Drops a name only when it is "default" and the source set is test; every other pair passes.
    CONFIGURATIONS.stream().filter(n -> !"default".equals(n) || !"test".equals(sourceSet.getName())).forEach(baseConfig -> {
      Configuration config = configurations.getAt(((DefaultLanguageSourceSet) sourceSet).getConfigName(baseConfig));
      String configName = getConfigName(baseConfig, name, sourceSet);
      getProject().getLogger().info("Create configuration {}", configName);
      // Registered lazily, but provider.get() below realizes it at once so the variant can be
      // added immediately.
      NamedDomainObjectProvider<Configuration> provider = configurations.register(configName,
          newConfig -> {
            newConfig.setVisible(config.isVisible());
            newConfig.setCanBeConsumed(config.isCanBeConsumed());
            newConfig.setCanBeResolved(config.isCanBeResolved());
            newConfig.setDescription(config.getDescription() + " [target : " + name + "]");
            // Only resolvable or consumable configurations get attributes; buckets carry none.
            // DEBUG_ATTRIBUTE is true only for the debug source set.
            if (newConfig.isCanBeResolved() || newConfig.isCanBeConsumed()) {
              newConfig.getAttributes().attribute(Target.TARGET_ATTRIBUTE, name);
              newConfig.getAttributes().attribute(DEBUG_ATTRIBUTE, DEBUG_SOURCE_SET_NAME.equals(sourceSet.getName()));
            }
          });
      Configuration conf = provider.get();
      // The per-target default configuration becomes a variant of the "actionscript" component,
      // which must already exist; the empty action keeps the variant details unchanged.
      if ("default".equals(baseConfig)) {
        AdhocComponentWithVariants component = (AdhocComponentWithVariants) getProject().getComponents().getByName("actionscript");
        getProject().getLogger().info("Create actionscript variant {}", configName);
        component.addVariantsFromConfiguration(conf, details -> {
        });
      }
    });

  }

  /**
   * Looks configurations up with getAt, so createTargetConfigs must already have registered them
   * for this target and source set.
   */
  protected void configureTargetConfigs(AbstractTargetCompiler target, LanguageSourceSet sourceSet, ConfigurationContainer configurations) {
    String name = target.getName();
    getProject().getLogger().info("Configure {} target {} configurations", sourceSet.getName(), name);
    LanguageSourceSet main = languageConvention.getSourceSets().getByName("main");
    CONFIGURATIONS.stream().filter(n -> !"default".equals(n) || !"test".equals(sourceSet.getName())).forEach(baseConfig -> {
      Configuration config = configurations.getAt(((DefaultLanguageSourceSet) sourceSet).getConfigName(baseConfig));
      String configName = getConfigName(baseConfig, name, sourceSet);
      Configuration newConfig = configurations.getAt(configName);
      // Maps parent names. For target "air" on main, parent "implementation" does not start with
      // "main", so it becomes "airImplementation". On test, "testImplementation" starts with
      // "test", so it becomes getConfigName("Implementation", "air", test).
      copyConfigurationProperties(config, newConfig,
          conf -> conf.startsWith(sourceSet.getName()) ? getConfigName(conf.substring(sourceSet.getName().length()), name, sourceSet) : GUtil.toLowerCamelCase(name + " " + conf));
      // Only bucket configurations get inheritance links; resolvable and consumable copies inherit
      // through their parents instead.
      if (!newConfig.isCanBeConsumed() && !newConfig.isCanBeResolved()) {
        // A target whose parent is another target inherits that target's copy of the same base
        // configuration; a top-level target inherits the source set's own configuration.
        if (target.getParentConfiguration() instanceof AbstractTargetCompiler) {
          AbstractTargetCompiler parent = (AbstractTargetCompiler) target.getParentConfiguration();
          getProject().getLogger().debug("{} extendsFrom {}", newConfig, getConfigName(baseConfig, parent.getName(), sourceSet));
          newConfig.extendsFrom(configurations.getAt(getConfigName(baseConfig, parent.getName(), sourceSet)));
        } else {
          getProject().getLogger().debug("{} extendsFrom {}", newConfig, config);
          newConfig.extendsFrom(config);
        }
        // Non-main source sets also inherit main's copy for the same target, so dependencies
        // declared on main's target configurations apply to them.
        if (!"main".equals(sourceSet.getName())) {
          getProject().getLogger().debug("{} extendsFrom {}", newConfig, getConfigName(baseConfig, name, main));
          newConfig.extendsFrom(configurations.getAt(getConfigName(baseConfig, name, main)));
        }
      }
    });
  }

  /**
   * Links destination to the renamed counterparts of every configuration that source currently
   * extends.
   */
  private void copyConfigurationProperties(Configuration source, Configuration destination, Function<String, String> namer) {
    Set<Configuration> ext = source.getExtendsFrom();
    String configName = destination.getName();
    List<String> extList = new ArrayList<>();
    if (!ext.isEmpty()) {
      ext.stream().forEach(conf -> {
        extList.add(namer.apply(conf.getName()));
      });
    }
    if (!extList.isEmpty()) {
      // configureEach applies to existing and later configurations, so a matching parent
      // registered after this call is still linked.
      getProject().getConfigurations().configureEach(c -> {
        if (extList.contains(c.getName())) {
          getProject().getLogger().debug("{} extendsFrom {}", configName, c.getName());
          destination.extendsFrom(c);
        }
      });
    }
  }

  /**
   * "default" maps to an empty suffix. For target "air", base "compileClasspath" passes "air
   * compileClasspath" to the source set's getConfigName, and "default" passes "air ".
   */
  private String getConfigName(String configName, String targetName, LanguageSourceSet sourceSet) {
    String name = configName;
    if ("default".equals(name))
      name = "";
    return ((DefaultLanguageSourceSet) sourceSet).getConfigName(targetName + " " + name);
  }

  protected void createTargetBuildTask(AbstractTargetCompiler target, LanguageSourceSet sourceSet, TaskContainer tasks, ConfigurationContainer configurations) {

    String sourceSetName = sourceSet.getName();
    // Test source sets and abstract targets get no archive task.
    if (!"test".equals(sourceSetName)) {
      if (target.getIsAbstract())
        return;
      String name = target.getName();
      String depName = sourceSetName.equals("main") ? "" : sourceSetName;
      // main gives "compile actionscript" and debug gives "compile debug actionscript" before
      // camel-casing; getAt throws if that compile task is absent.
      String languageTaskName = GUtil.toLowerCamelCase("compile " + depName + " actionscript");
      ActionScriptCompile languageTask = (ActionScriptCompile) tasks.getAt(languageTaskName);
      // The archive task gets the debug flag and the target's compile, runtime and embed
      // classpaths for this source set.
      TaskProvider<? extends AbstractArchiveTask> task = target.createArchiveTask(sourceSet,
          DEBUG_SOURCE_SET_NAME.equals(sourceSetName),
          configurations.getAt(getConfigName("compileClasspath", name, sourceSet)),
          configurations.getAt(getConfigName("runtimeClasspath", name, sourceSet)),
          configurations.getAt(getConfigName("embedClasspath", name, sourceSet)));
      getProject().getLogger().info("Create target {} build task for sourceSet {}", name, sourceSet.getName());
      languageTask.dependsOn(task);
      getProject().getLogger().debug("Archive task {} created", task.getName());
      // LazyPublishArtifact wraps the task provider, so the archive task is not realized just to
      // publish it.
      PublishArtifact artifact = new LazyPublishArtifact(task);
      Configuration conf = getProject().getConfigurations().getAt(getConfigName("default", name, sourceSet));
      DefaultArtifactPublicationSet artifacts = getProject().getExtensions().getByType(DefaultArtifactPublicationSet.class);
      // The artifact is registered as a publication candidate, on the target's default
      // configuration through the artifact handler, and as an outgoing artifact of that
      // configuration.
      artifacts.addCandidate(artifact);
      getProject().artifacts(handler -> handler.add(conf.getName(), artifact));
      ConfigurationPublications publications = conf.getOutgoing();
      publications.getArtifacts().add(artifact);
    }
  }

  /**
   * Runs from afterEvaluate, once the build script has declared its targets.
   */
  public void createTasks() {
    LanguagePluginConvention languageConvention = (LanguagePluginConvention) getProject().getConvention().getPlugins().get("language");
    ActionScriptExtension extension = (ActionScriptExtension) getExtension();
    LanguageSourceSetContainer sourceSets = languageConvention.getSourceSets();
    TargetContainer targets = extension.getTargets();
    TaskContainer tasks = getProject().getTasks();
    ConfigurationContainer configurations = getProject().getConfigurations();
    // Default targets are added only when none were declared, and each is created non-abstract so
    // it gets a build task.
    if (targets.isEmpty()) {
      List<String> defaultTargets = extension.getDefaultTargets();
      getProject().getLogger().debug("Add default targets : {}", defaultTargets);
      defaultTargets.stream().forEach(t -> {
        // Skips a name already created, so a repeated entry in the default list creates a single
        // target.
        if (targets.findByName(t) == null) {
          targets.create(t, target -> {
            target.setIsAbstract(false);
          });
        }
      });
    }
    // For every source set and target pair, including debug and the default targets just created,
    // createTargetBuildTask decides whether a task is built.
    sourceSets.all(s -> extension.getTargets()
        .all(target -> {
          createTargetBuildTask(target, s, tasks, configurations);
        }));
  }

}

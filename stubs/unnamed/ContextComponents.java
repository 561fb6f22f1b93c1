package unnamed;

import android.content.Context;

/**
 * Stand-in for the SDK's context-bound component: create makes one from the app, its context and
 * its configuration.
 */
public class ContextComponents {
    public final AppDependency app;
    public final Context context;
    public final ConfigDependency config;

    public ContextComponents(AppDependency app, Context context, ConfigDependency config) {
        this.app = app;
        this.context = context;
        this.config = config;
    }

    public static ContextComponents create(AppDependency app, Context context, ConfigDependency config) {
        return new ContextComponents(app, context, config);
    }
}

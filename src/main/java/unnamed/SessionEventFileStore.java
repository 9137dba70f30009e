/*
 * Event file store for SessionEvent records whose file-count limit and per-file size limit can be
 * replaced at run time. Until setAnalyticsSettings receives a non-null value, both limits come
 * from EventFileStore. Passing null later restores those defaults.
 */
package unnamed;

import android.content.Context;

import com.crashlytics.android.answers.SessionEvent;

import java.io.IOException;
import java.util.UUID;

class SessionEventFileStore extends EventFileStore<SessionEvent> {
    private static final String FILE_PREFIX = "sa";
    private static final String TAP_EXTENSION = ".tap";
    private Address analyticsSettings;

    SessionEventFileStore(Context context, FilesDirProvider filesDirProvider, ParserContext parserContext, RollOverCoordinator rollOverCoordinator) throws IOException {
        super(context, filesDirProvider, parserContext, rollOverCoordinator, 100);
    }

    @Override
    protected String generateFileName() {
        // Yields names like sa_<random UUID>_<timeProvider time>.tap. The random UUID keeps names
        // distinct even when two files are created at the same time.
        return "sa_" + UUID.randomUUID().toString() + "_" + this.timeProvider.currentTime() + TAP_EXTENSION;
    }

    @Override
    protected int getMaxFilesToKeep() {
        if (this.analyticsSettings == null) {
            return super.getMaxFilesToKeep();
        }
        return this.analyticsSettings.maxFilesToKeep;
    }

    @Override
    protected int getMaxByteSizePerFile() {
        if (this.analyticsSettings == null) {
            return super.getMaxByteSizePerFile();
        }
        return this.analyticsSettings.maxByteSizePerFile;
    }

    void setAnalyticsSettings(Address analyticsSettings) {
        this.analyticsSettings = analyticsSettings;
    }
}

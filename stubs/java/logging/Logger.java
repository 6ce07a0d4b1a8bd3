// Stand-in for Firebase Performance's internal AndroidLogger (its logger singleton), which
// perf/config/LocalConfigCache (firebase-perf's DeviceCacheManager) holds; only getInstance() is called.
package logging;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }
}

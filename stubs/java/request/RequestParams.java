// Stand-in for the job-queue library's request parameters (DelayedTask's sync kind).
package request;

import java.util.HashMap;

public class RequestParams extends HashMap<String, String> {
}

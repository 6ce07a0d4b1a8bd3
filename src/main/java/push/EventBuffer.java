package push;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.storage.AppEventEntry;

/**
 * App events stored since the uploader last ran.
 */
public class EventBuffer extends ConcurrentLinkedQueue<AppEventEntry> {
}

/*
 * Callbacks for an event's start, progress updates and finish, each given the event id.
 */
package unnamed;

public interface EventListener {

    void onUpdate(String event, String eventId, int current);

    void onFinish(String event, String eventId, int finishStatus);

    void onStart(String event, String eventId, int startSpeed);

}

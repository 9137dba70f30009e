/*
 * A "levelEnd" event whose chained setters record the level name, score and success in the
 * attributes held by BaseEvent.
 */
package unnamed;

public class LevelEndEvent extends BaseEvent<LevelEndEvent> {
    static final String LEVEL_NAME = "levelName";

    static final String SUCCESS = "success";

    static final String SCORE = "score";

    static final String LEVEL_END = "levelEnd";

    @Override
    String getEventName() {
        return LEVEL_END;
    }

    public LevelEndEvent setLevelName(String levelName){
        attributes.putAttr(LEVEL_NAME, levelName);
        return this;
    }

    public LevelEndEvent setScore(Number score){
        attributes.putDuration(SCORE, score);
        return this;
    }

    public LevelEndEvent setSuccess(boolean success){
        // Stored as the text "true" or "false" rather than as a boolean.
        attributes.putAttr(SUCCESS, success?"true":"false");
        return this;
    }
}

package surveys;

/**
 * Posted on the event bus once the user has finished (answered or skipped) a survey.
 */
public class SurveyFinishedEvent {
}

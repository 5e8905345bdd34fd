package ads.agent.base;

/**
 * Base of the event reporters.
 */
public class ReporterBase {
}

package ads.agent.base;

/**
 * Declares no members of its own, so it carries only what ActivityProvider declares.
 */
public interface NativeAdBridgeContract extends ActivityProvider {

}

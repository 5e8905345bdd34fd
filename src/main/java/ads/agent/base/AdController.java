/*
 * One shared instance whose two calls release ads in Storage, notifyResult by id and removeAd by
 * name. Both drop the ad's native data, its info and its queue places.
 */
package ads.agent.base;

/**
 * The registry of live ads, kept in {@link Storage}: an ad leaves it when its result is in or when
 * it is removed by name.
 */
public class AdController {
    private static final AdController instance = new AdController();

    public static AdController getInstance() {
        return instance;
    }

    public void notifyResult(int id) {
        Storage.getInstance().entry(id).apply();
    }

    public void removeAd(String name) {
        Storage.getInstance().removeByName(name);
    }
}

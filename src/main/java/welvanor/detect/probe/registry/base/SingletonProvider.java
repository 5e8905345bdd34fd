package welvanor.detect.probe.registry.base;

import java.util.HashMap;
import java.util.Map;

public abstract class SingletonProvider {

  /**
   * 이 메서드를 호출하면
   * InstanceMap 객체 내 사전에 해당 클래스 타입이 저장되어 있는 지 확인한다.
   * 만약 저장 되어있다면, 저장된 값을 리턴하고,
   * 아니라면 새롭게 객체를 만들어서 저장한 뒤 리턴한다.
   */
  public static synchronized <E extends SingletonProvider> SingletonProvider getInstance(
      Class<E> clazz) {
    if (InstanceMap.getInstances().containsKey(clazz)) {
      return (SingletonProvider) InstanceMap.getInstances().get(clazz);
    }
    SingletonProvider instance = null;
    try {
      instance = clazz.newInstance();
      InstanceMap.getInstances().put(clazz, instance);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    }
    return instance;
  }

  public static final class InstanceMap {
    public static Map<Class<? extends SingletonProvider>, SingletonProvider> instances =
        new HashMap<>();

    public static Map getInstances() {
      return instances;
    }
  }
}

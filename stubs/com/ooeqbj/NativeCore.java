// Stand-in for the game's native library behind com.ooeqbj.NativeCore (a JNI method whose
// library is not in the sources). The native check can't run on the JVM, so it never passes.
package com.ooeqbj;

public class NativeCore {
    public static boolean VmdvXt(String key) {
        return false;
    }
}

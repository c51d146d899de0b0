// Stand-in for React Native 0.40 (bridge needs native libraries): walks the keys of a bridge map.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {

    boolean hasNextKey();

    String nextKey();
}

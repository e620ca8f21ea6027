// Stand-in for the Naver Maps SDK (see README): how a camera move would be animated.
package com.naver.maps.map;

public enum CameraAnimation {
    None, Linear, Fly
}

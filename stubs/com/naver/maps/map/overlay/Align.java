// Stand-in for the Naver Maps SDK (see README): where a caption sits beside its marker.
package com.naver.maps.map.overlay;

/**
 * Only Top is defined here; the SDK's Align also has Bottom, Left, Right and Center, among others.
 */
public enum Align {
    Top
}

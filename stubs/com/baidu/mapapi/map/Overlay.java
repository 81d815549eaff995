/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves. Written from
 * the app's call sites; not the SDK's code. A plain stand-in that lets the code run: it draws
 * no map.
 */
package com.baidu.mapapi.map;

/** Something added to the map. */
public abstract class Overlay {
    /** Takes it off the map again: the stand-in draws none. */
    public void remove() {
    }
}

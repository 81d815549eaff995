/*
 * A Thread subclass with no added members, so it behaves as a plain Thread.
 */
package com.dallavan.hospital.jinshan.update;

class UpdateThread extends Thread {
}

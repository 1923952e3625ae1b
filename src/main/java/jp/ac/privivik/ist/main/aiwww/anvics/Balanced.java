/*
 * Marker interface with no members for items that Balancer lays out.
 */
package jp.ac.privivik.ist.main.aiwww.anvics;

public interface Balanced {
}

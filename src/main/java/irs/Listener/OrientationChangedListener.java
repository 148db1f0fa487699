/*
 * Receives orientation changes as old/new angles and as from/to pairs.
 */
package irs.Listener;

public interface OrientationChangedListener {
  public abstract void onChanged(int originalOrientation, int currentOrientation);
  public abstract void onChangFromTo(int from, int to);
}

/*
 * Four directions: left, up, right, down.
 */
package IR.TelroNo;

public enum MoveType {
	Left,
	Up,
	Right,
	Down;
}

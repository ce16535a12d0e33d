package com.draviria.animaltown.feature.grotto;

/**
 * A cell of a square grotto board, encoded as one integer: x * BASE + y (so "12" is x 1, y 2).
 * Adding two values translates one position by the other, which is how a pattern's cell
 * offsets are laid onto an anchor cell.
 */
public class Position {
	public static final int BASE = 10;

	private final int value;

	public Position(int value) {
		this.value = value;
	}

	public static Position getFromXY(int x, int y) {
		return new Position(x * BASE + y);
	}

	public int getValue() {
		return value;
	}

	public int getX() {
		return value / BASE;
	}

	public int getY() {
		return value % BASE;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Position && ((Position) o).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}
}

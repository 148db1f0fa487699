/*
 * Abstract base for markers. It holds a name, an emissivity value and a flag for whether that
 * value is set independently, all fixed at construction. Subclasses add their own geometry.
 */
package IR.ObraLin.Marker;

public abstract class Marker {
	private String name;
	private boolean independentEmissivity;
	private float emissivity;

	/**
	 * Marker name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Marker emissivity flag
	 */
	public boolean isIndependentEmissivity() {
		return independentEmissivity;
	}

	/**
	 * Marker emissivity
	 */
	public float getEmissivity() {
		return emissivity;
	}

	public Marker(String name, boolean independentEmissivity, float emissivity) {

		this.name = name;
		this.independentEmissivity = independentEmissivity;
		this.emissivity = emissivity;
	}

	/**
	 * Each subclass shown returns one fixed constant. Callers can check it before casting to reach
	 * that subclass's geometry getter.
	 */
	public abstract MarkerType getMarkerType();

}

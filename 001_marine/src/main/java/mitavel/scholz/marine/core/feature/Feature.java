/*
 * Carries one movement feature's value with its range and an optional joint. Equality and hashing
 * use only the id and the joint, so a feature keeps its identity in hash-based collections while
 * its value and range change.
 */
package mitavel.scholz.marine.core.feature;

import java.util.Objects;

import mitavel.scholz.marine.core.entity.JointEnum;

/**
 * A named movement quality with its value and range, optionally tied to a joint. Two features are
 * equal when their id and joint are.
 */
public class Feature {

	private String name;
	private String id;
	private Float minValue;
	private Float maxValue;
	private Float value;
	private JointEnum joint;

	public Feature() { }

	public Feature(String name, String id, Float minValue, Float maxValue, Float value, JointEnum joint) {
		this.name = name;
		this.id = id;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.value = value;
		this.joint = joint;
	}

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getId() { return id; }

	public void setId(String id) { this.id = id; }

	public Float getMinValue() { return minValue; }

	public void setMinValue(Float minValue) { this.minValue = minValue; }

	public Float getMaxValue() { return maxValue; }

	public void setMaxValue(Float maxValue) { this.maxValue = maxValue; }

	public Float getValue() { return value; }

	public void setValue(Float value) { this.value = value; }

	public JointEnum getJoint() { return joint; }

	public void setJoint(JointEnum joint) { this.joint = joint; }

	@Override
	public boolean equals(Object other) {
		// Objects.equals lets two features with no id match each other. A null joint equals only a
		// null joint, so a feature with no joint never equals a joint's feature of the same id.
		return other instanceof Feature && Objects.equals(id, ((Feature) other).id)
				&& joint == ((Feature) other).joint;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, joint);
	}
}

package mitavel.scholz.marine.core.entity;

import mitavel.scholz.marine.core.feature.JointPosition;

/**
 * Provides an encoded version of the performer position at a specific
 * timestamp. 
 */
public class PerformerPosition {

  // position for each joint
  private JointPosition[] positions;

  // snapshot time
  private long timestamp;
  
  // {@link JointEnum} located at the leftmost side of the body
  private JointPosition leftmost;
  // {@link JointEnum} located at the rightmost side of the body
  private JointPosition rightmost;
  // {@link JointEnum} located at the foremost side of the body
  private JointPosition foremost;
  // {@link JointEnum} located at the backmost side of the body
  private JointPosition backmost;
  // {@link JointEnum} located at the uppermost side of the body
  private JointPosition uppermost;
  // {@link JointEnum} located at the lowermost side of the body
  private JointPosition lowermost;

  // vertical axis rotation angle
  private float bodyOrientation;

  /**
   * Default constructor. Creates an instance of this class
   * without postures.
   */
  public PerformerPosition() {
    this.positions = new JointPosition[23];
  }

  /**
   * Sets the specified {@link JointPosition} to this PerformerPosition's 
   * joints positions array.
   * 
   * @param position The position to be updated.
   */
  public void setPosition(JointPosition position) {
    if (position != null) {
      this.positions[position.getJoint().getIndex()] = position;
      this.updateBoundaries(position);
    }
  }

  /**
   * Retrieves the position of the specified {@link JointEnum}
   * for this PerformerPosition.
   * 
   * @param joint The base point to check the specified position.
   * @return The specified position.
   */
  public JointPosition getPosition(JointEnum joint) {
    return (joint != null ? this.positions[joint.getIndex()] : null);
  }

  /**
   * @return the positions
   */
  public JointPosition[] getPositions() {
    return positions;
  }

  /**
   * @param positions the positions to set
   */
  public void setPositions(JointPosition[] positions) {
    for (JointPosition position : positions) {
      this.setPosition(position);
    }
  }

  /**
   * @param bodyOrientation the bodyOrientation to set
   */
  public void setBodyOrientation(float bodyOrientation) {
    this.bodyOrientation = bodyOrientation;
  }

  /**
   * @return the bodyOrientation
   */
  public float getBodyOrientation() {
    return bodyOrientation;
  }

  /**
   * @param timestamp the timestamp to set
   */
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * @return the timestamp
   */
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Get the leftmost position of the body.
   * 
   * @return The leftmost position of the body.
   */
  public JointPosition getLeftmost() {
    return this.leftmost;
  }
  
  /**
   * Get the rightmost position of the body.
   * 
   * @return The rightmost position of the body.
   */
  public JointPosition getRightmost() {
    return this.rightmost;
  }
  
  /**
   * Get the foremost position of the body.
   * 
   * @return The foremost position of the body.
   */
  public JointPosition getForemost() {
    return this.foremost;
  }
  
  /**
   * Get the backmost position of the body.
   * 
   * @return The backmost position of the body.
   */
  public JointPosition getBackmost() {
    return this.backmost;
  }
  
  /**
   * Get the uppermost position of the body.
   * 
   * @return The uppermost position of the body.
   */
  public JointPosition getUppermost() {
    return this.uppermost;
  }
  
  /**
   * Get the lowermost position of the body.
   * 
   * @return The lowermost position of the body.
   */
  public JointPosition getLowermost() {
    return this.lowermost;
  }
  
  /////////////////////////////////////////////////////////////////////////////
  /**
   * Updates the posture boundaries with the specified position.
   */
  private void updateBoundaries(JointPosition jPos) {
    // leftmost position
    updateLeftmostPosition(jPos);
    // rightmost position
    updateRightmostPosition(jPos);
    // foremost position
    updateForetmostPosition(jPos);
    // backmost position
    updateBackmostPosition(jPos);
    // uppermost position
    updateUppermostPosition(jPos);
    // lowermost position
    updateLowermostPosition(jPos);
  }

  private void updateLeftmostPosition(JointPosition jPos) {
    if ((this.leftmost == null || jPos.getX() < this.leftmost.getX())) {
      this.leftmost = jPos;
    }
  }

  private void updateRightmostPosition(JointPosition jPos) {
    if ((this.rightmost == null || jPos.getX() > this.rightmost.getX())) {
      this.rightmost = jPos;
    }
  }

  private void updateForetmostPosition(JointPosition jPos) {
    if ((this.foremost == null || jPos.getZ() < this.foremost.getZ())) {
      this.foremost = jPos;
    }
  }

  private void updateBackmostPosition(JointPosition jPos) {
    if ((this.backmost == null || jPos.getZ() > this.backmost.getZ())) {
      this.backmost = jPos;
    }
  }

  private void updateUppermostPosition(JointPosition jPos) {
    if ((this.uppermost == null || jPos.getY() > this.uppermost.getY())) {
      this.uppermost = jPos;
    }
  }

  private void updateLowermostPosition(JointPosition jPos) {
    if ((this.lowermost == null || jPos.getY() < this.lowermost.getY())) {
      this.lowermost = jPos;
    }
  }

}
